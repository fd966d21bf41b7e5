/*
 * Holds one parsed voice-service reply: five plain string fields with getters and setters, plus
 * many accessors that each pull a single value out of the detail JSON text when called. Each
 * detail accessor builds a new JSONObject from detail on every call and reads one key. It falls
 * back to an empty string, or 0 for getOption, when the key is missing, is JSON null, or the text
 * will not parse. Nothing is cached, so setDetail must run before any accessor, and a later
 * setDetail changes every result after it. getPoiOption and getPoiType work as a pair: the first
 * yields a key inside the option object and the second looks that key up again.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 搜狗解析
 */

public class SougouBean {

    private String answer;

    private String intention;

    private String input; //原声 （听到一）

    /**
     * Raw JSON object text that every accessor below parses; the other four fields are only
     * stored, returned and printed, and no method here reads them.
     */
    private String detail;

    private String responde;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getResponde() {
        return responde;
    }

    public void setResponde(String responde) {
        this.responde = responde;
    }

    @Override
    public String toString() {
        // Each field is wrapped in quotes, so a null field prints as 'null', which cannot be told
        // apart from the four-letter string.
        return "SougouBean{" +
                "answer='" + answer + '\'' +
                ", intention='" + intention + '\'' +
                ", input='" + input + '\'' +
                ", detail='" + detail + '\'' +
                ", responde='" + responde + '\'' +
                '}';
    }

    //音乐相关
    public String getCmd() {
        // The empty string is returned when detail is null or not a JSON object, when cmd is
        // absent, or when cmd holds JSON null; every string accessor below follows this pattern
        // with its own key.
        String cmd = "";

        try {
            // Parsing happens on each call rather than once in setDetail, so calling several
            // accessors parses the same text again each time.
            JSONObject jsonObject = new JSONObject(detail);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the default in place.
            if (jsonObject != null && !jsonObject.isNull("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
        } catch (Exception e) {

        }
        // Any exception from parsing or from getString is caught and dropped, so callers never see
        // an error and cannot tell a missing key from a failed parse.
        return cmd;
    }

    public String getMusicCmd() {
        String music_cmd = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("music_cmd")) {
                music_cmd = jsonObject.getString("music_cmd");
            }
        } catch (Exception e) {

        }
        return music_cmd;
    }

    public String getAction() {
        String action = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("action")) {
                action = jsonObject.getString("action");
            }
        } catch (Exception e) {

        }
        return action;
    }

    public String getMusician() {
        String musician = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("musician")) {
                musician = jsonObject.getString("musician");
            }
        } catch (Exception e) {

        }
        return musician;
    }

    public String getMusic() {
        String music = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("music")) {
                music = jsonObject.getString("music");
            }
        } catch (Exception e) {

        }
        return music;
    }

    public String getKeyword() {
        String keyword = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("keyword")) {
                keyword = jsonObject.getString("keyword");
            }
        } catch (Exception e) {

        }
        return keyword;
    }

    public String getStyle() {
        String style = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("style")) {
                style = jsonObject.getString("style");
            }
        } catch (Exception e) {

        }
        return style;
    }

    public String getInstrument() {
        String instrument = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("instrument")) {
                instrument = jsonObject.getString("instrument");
            }
        } catch (Exception e) {

        }
        return instrument;
    }

    public String getScene() {
        String scene = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("scene")) {
                scene = jsonObject.getString("scene");
            }
        } catch (Exception e) {

        }
        return scene;
    }

    public String getLanguage() {
        String language = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("language")) {
                language = jsonObject.getString("language");
            }
        } catch (Exception e) {

        }
        return language;
    }

    public String getMood() {
        String mood = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("mood")) {
                mood = jsonObject.getString("mood");
            }
        } catch (Exception e) {

        }
        return mood;
    }

    public String getToptype() {
        // The method name differs from the JSON key: this reads top_type.
        String top_type = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("top_type")) {
                top_type = jsonObject.getString("top_type");
            }
        } catch (Exception e) {

        }
        return top_type;
    }

    public String getKey() {
        String key = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("key")) {
                key = jsonObject.getString("key");
            }
        } catch (Exception e) {

        }
        return key;
    }

    //微信相关
    public String getSource() {
        String source = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("source")) {
                source = jsonObject.getString("source");
            }
        } catch (Exception e) {

        }
        return source;
    }

    public int getOption() {
        // Unlike the string accessors, the default here is 0, so a stored option of 0 and a
        // missing option look the same to callers.
        int option = 0;

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("option")) {
                // getInt throws when option holds a JSON object, as it does in the replies read by
                // getPoiOption, and the catch then yields 0; for example {"option":{"a":{}}} gives
                // 0 here.
                option = jsonObject.getInt("option");
            }
        } catch (Exception e) {

        }
        return option;
    }


    //电话相关
    public String getTelnumber() {
        // Reads the key number, not telnumber; the phone accessors that follow also read keys that
        // differ from their method names.
        String number = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("number")) {
                number = jsonObject.getString("number");
            }
        } catch (Exception e) {

        }
        return number;
    }

    public String getName() {
        String name = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("name")) {
                name = jsonObject.getString("name");
            }
        } catch (Exception e) {

        }
        return name;
    }

    public String getItem() {
        String item = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("item")) {
                item = jsonObject.getString("item");
            }
        } catch (Exception e) {

        }
        return item;
    }

    public String getTelhotline() {
        // Reads the key hotline.
        String hotline = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("hotline")) {
                hotline = jsonObject.getString("hotline");
            }
        } catch (Exception e) {

        }
        return hotline;
    }

    public String getCalltype() {
        // Reads the key call_type.
        String call_type = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("call_type")) {
                call_type = jsonObject.getString("call_type");
            }
        } catch (Exception e) {

        }
        return call_type;
    }

    //早晚安 模式
    public String getMode() {
        String mode = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("mode")) {
                mode = jsonObject.getString("mode");
            }
        } catch (Exception e) {

        }
        return mode;
    }

    //故事
    public String getEvent() {
        String event = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("event")) {
                event = jsonObject.getString("event");
            }
        } catch (Exception e) {

        }
        return event;
    }


    //广播
    public String getType() {
        String type = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("type")) {
                type = jsonObject.getString("type");
            }
        } catch (Exception e) {

        }
        return type;
    }


    //新闻
    public String getNewsContentType() {
        // Reads the key news_content_type.
        String news_content_type = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("news_content_type")) {
                news_content_type = jsonObject.getString("news_content_type");
            }
        } catch (Exception e) {

        }
        return news_content_type;
    }


    //poi
    public String getPoiOption() {
        /**
         * 返回 option 中的第一个 POI 类型键
         */
        String option = "";

        // Returns the empty string when option is missing, null, not an object, or an object with
        // no keys. For {"option":{"a":{"type":"t"}}} it returns "a".
        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("option")) {
                JSONObject jsonop = jsonObject.getJSONObject("option");
                // Which key comes first depends on the JSONObject's iteration order, so when there
                // are several keys this code does not fix which one is chosen.
                Iterator<String> iterator = jsonop.keys();
                if (iterator.hasNext()) {
                    return iterator.next();
                }

            }
        } catch (Exception e) {

        }
        // Reached only when no key was returned early; option is never reassigned, so this is the
        // empty string.
        return option;
    }

    public String getPoiType(String option) {
        // Takes a key such as one returned by getPoiOption and reads detail.option[key].type, or
        // returns the empty string.
        String type = "";

        try {
            JSONObject jsonObject = new JSONObject(detail);
            if (jsonObject != null && !jsonObject.isNull("option")) {
                JSONObject jsonop = jsonObject.getJSONObject("option");
                // The lookup is skipped when the named entry is absent or JSON null.
                if (jsonop != null && !jsonop.isNull(option)) {
                    JSONObject jsonpoi = jsonop.getJSONObject(option);
                    // If the entry is not an object or has no type, getJSONObject or getString
                    // throws and the catch returns the empty string; with the example above,
                    // getPoiType("a") gives "t".
                    type = jsonpoi.getString("type");

                }

            }
        } catch (Exception e) {

        }
        return type;
    }
}
