/*
 * Static helpers for the strings the navigation views show or send: splitting a distance into
 * number and unit, parsing numbers with a 0 fallback, stripping HTML, detecting Chinese text,
 * trimming half-width and full-width spaces, two kinds of percent-encoding, phone checks, and
 * reshaping Chinese time strings for display and speech. There is no shared state; isNull and trim
 * are the only helpers other methods here depend on.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 获取距离的数字部分，过滤非数字字符
     * @param distance 距离
     * @return 距离数字
     */
    public static String getNumFromDistance(String distance) {
        // Keeps only digits and dots, e.g. "12.3km" gives "12.3"; every dot is kept, so "1.2.3m"
        // gives "1.2.3".
        return distance.replaceAll("[^\\d\\.]", "");
    }

    /**
     * 获取距离的单位部分，过滤数字部分<br>
     * 注：这个方法假设距离的单位是不含数字的字符串
     *
     * @param distance 距离
     * @return 距离单位
     */
    public static String getUnitFromDistance(String distance) {
        // The reverse of getNumFromDistance: "12.3km" gives "km".
        return distance.replaceAll("[\\d\\.]", "");
    }

    /**
     * 格式化日期时间
     * @param format 格式
     * @param date 日期-时间
     * @return
     */
    public static String format(String format, Date date) {
        // A new SimpleDateFormat is built per call with the default locale, so no formatter is
        // shared between threads.
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * String转为Double
     * @param str
     * @return
     */
    public static double str2Double(String str) {
        // Returns 0 for null, empty or unparseable input, e.g. "abc", printing the exception
        // instead of throwing it.
        double d = 0;
        if (str != null && !"".equals(str)) {
            try {
                d = Double.parseDouble(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    public static int str2Int(String str) {
        // As str2Double, so "12.5" or an out-of-range value such as "3000000000" also gives 0.
        int i = 0;
        if (str != null && !"".equals(str)) {
            try {
                i = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * 去除字符串中的HMTL标签语义
     * @param sourceInput  源字符串
     * @return 去除HTML标签后的字符串
     */
    public static String splitAndFilterString(String sourceInput) {

        String sHtmlReserved = "";
        if (sourceInput != null && !sourceInput.trim().equals("")) {
            // Entities are removed first, then whole tags, then any leftover ( / > ) < chars, so
            // parentheses in plain text go too. "<b>A&amp;(B)</b>" gives "AB". Null or blank input
            // gives "".
            sHtmlReserved = sourceInput.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "").replaceAll("[(/>)<]",
                    "");
        }
        return sHtmlReserved;
    }

    /**
     * 判断一个字符串是否全是中文
     * @param source
     * @return
     */
    public static boolean isChinese(String source) {

        boolean isChinese = false;
        if (source == null)
            throw new NullPointerException("source");
        // A string holding only spaces counts as not Chinese, and so does one whose trim returns
        // null, because the scan below finds a one-byte character.
        if (!"".equals(StringUtil.trim(source))) {
            isChinese = true;
            char[] temp = source.toCharArray();
            for (char c : temp) {
                String s = String.valueOf(c);
                // Any character that encodes to a single byte in the default charset, such as an
                // ASCII letter, digit or space, makes the result false: "北京" gives true and "北京1"
                // gives false.
                if (s.getBytes().length < 2) {
                    isChinese = false;
                    break;
                }
            }
        }

        return isChinese;

    }

    /**
     * 取出字符串中的空格
     * @param source
     * @return
     */
    public static String trim(String source) {
        // Returns null, not "", when isNull holds, e.g. for null, "", "null" or only ASCII
        // whitespace; otherwise each pass removes at most one U+0020 or U+3000 from each end, and
        // the length-many passes are always enough.
        if (!isNull(source)) {
            boolean hasStart = true;
            boolean hasEnd = true;
            int length = source.length();
            el: for (int i = 1; i <= length; i++) {
                if (hasStart && source.length() > 0) {
                    char start = source.charAt(0);
                    if (start == 32 || start == 12288) {
                        // 32 半角空格 12288 全角空格
                        source = source.substring(1, source.length());
                    } else {
                        hasStart = false;
                    }
                }
                // The end check needs at least two characters left, so a lone remaining space is
                // removed by the start check on the next pass.
                if (hasEnd && source.length() > 1) {
                    char end = source.charAt(source.length() - 1);

                    if (end == 32 || end == 12288) {
                        // 32 半角空格 12288 全角空格
                        source = source.substring(0, source.length() - 1);
                    } else {
                        hasEnd = false;
                    }
                }
                if (!hasStart && !hasEnd)
                    break el;
            }
            return source;
        }
        return null;
    }

    /**
     * 判断字符串是否为null
     * @param inputStr
     * @return
     */
    public static boolean isNull(Object inputStr) {
        // Treats the literal text "null" and anything whose toString() is blank by String.trim as
        // null too; any Object is accepted.
        return (inputStr == null || "".equals(inputStr) || "null".equals(inputStr) || ""
                .equals(inputStr.toString().trim()));
    }

    /***************************************************************************
     * 检查正则表达式
     *
     * @param reg
     * @param string
     * @return
     */
    public static boolean checkMatcher(String reg, String string) {
        // The pattern is compiled on every call, and matches() needs the whole string to match,
        // not just a part of it.
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * URLEncoder编码
     * @param text
     * @return
     */
    public static String encodeUTF8(String text) {
        String ret = text;
        try {
            if (ret == null) {
                ret = "";
            } else {
                ret = URLEncoder.encode(text, "UTF-8");
                // The second pass encodes the output of the first, so "a b" becomes "a+b" and then
                // "a%2Bb"; null input gives "".
                ret = URLEncoder.encode(ret, "UTF-8");
            }
        } catch (Exception e) {
        }

        return ret;
    }

    public static String nullToEmptyString(String text) {
        if (text == null || "".equals(text)) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // find() succeeds on any matching substring, so "x1234567y" counts as valid because its
        // seven digits match the second alternative.
        String phoneExpression = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
        Pattern p = Pattern.compile(phoneExpression);
        Matcher m = p.matcher(phoneNumber);
        while (m.find()) {
            isValid = true;
        }
        return isValid;
    }

    // 去掉时间中的"0小时/0分
    public static String formatTime(String timestr) {
        String time;
        if (isNull(timestr)) {
            time = "";
        } else {
            // The lookbehind keeps "10小时" intact; e.g. "0小时25分30秒" becomes "25分30秒" here and "25分"
            // after the cut below.
            time = timestr.replaceAll("(?<!\\d)0小时", "");
            time = time.replaceAll("(?<!\\d)0分", "");
            if (time.indexOf("分") != -1) {
                time = time.substring(0, time.indexOf("分") + 1);
            }

        }
        return time;
    }

    /**
     * URLEncoder注册编码 ,特有
     * @param text
     * @return
     */
    public static String encodeUTF8ForRegister(String text) {
        String escaped = "";
        if (text != null && text != "") {
            StringBuffer escapeBuffer = new StringBuffer(text.length() * 9);
            try {
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    // Only characters above 255, space and % are encoded, as their UTF-8 bytes in
                    // upper-case hex, e.g. "a b%" gives "a%20b%25" and "中" gives "%E4%B8%AD";
                    // everything else, including & and =, is copied as is.
                    if (ch > 255 || ch == ' ' || ch == '%') {
                        byte[] chBytes = String.valueOf(ch).getBytes("utf-8");
                        for (int j = 0; j < chBytes.length; j++) {
                            // Masking with 0xFF makes each byte unsigned; every encoded byte is at
                            // least 0x20, so toHexString always yields two digits.
                            escapeBuffer.append('%').append(Integer.toHexString(chBytes[j] & 0xFF).toUpperCase());
                        }
                    } else {
                        escapeBuffer.append(ch);
                    }
                }
                escaped = escapeBuffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // On failure the result is null, unlike the "" returned for null or empty input.
                escaped = null;
            }
        } else {
            escaped = "";
        }
        return escaped;
    }

    /**
     * 判断字符串是否包含中文字符
     * @param str
     * @return
     */
    public static boolean isContainCHZN(String str) {
        boolean isContainCHZN = false;

        if (str == null)
            throw new NullPointerException("str");
        if (!"".equals(StringUtil.trim(str))) {
            // A character counts as Chinese if it falls in the range 一 to 龥; one such character
            // anywhere is enough.
            Pattern p = Pattern.compile("[一-龥]");
            int len = str.length();
            for (int i = 0; i < len; i++) {
                char s = str.charAt(i);

                String ss = String.valueOf(s);

                if (p.matcher(ss).matches()) {
                    isContainCHZN = true;
                    break;
                }
            }

        }

        return isContainCHZN;

    }

    // 截取最后一次出现lastPosStr之前的部分
    public static String cutStringByLast(String cuttedStr, String lastPosStr) {
        if (isNull(cuttedStr)) {
            cuttedStr = "";
        } else {

            // Cuts at the last occurrence, e.g. ("a.b.c", ".") gives "a.b"; without any occurrence
            // the string comes back unchanged, and null, blank or "null" input gives "".
            if (cuttedStr.lastIndexOf(lastPosStr) != -1) {
                cuttedStr = cuttedStr.substring(0, cuttedStr.lastIndexOf(lastPosStr));
            }

        }
        return cuttedStr;
    }

    /**
     * 将分钟语音替换为播报的标准语音
     * @param str
     * @return
     */
    public static String replaceMin(String str) {
        if (str == null || "".equals(str)) {
            return "";
        }
        // Every "分" becomes "分钟" and "约" is put in front, e.g. "25分" gives "约25分钟".
        str = "约" + str.replace("分", "分钟");
        return str;
    }

    /**
     * 针对某些特殊的字符进行过滤
     * @param c
     * @return
     */
    public static String characterFilter(String c) {

        // Escapes + / ? % # & = * in this order with replaceAll; each indexOf check only skips the
        // regex when that character is absent, and null input throws.
        if (c.indexOf("+") != -1) {
            c = c.replaceAll("\\+", "%2B");
        }
        if (c.indexOf("/") != -1) {
            c = c.replaceAll("/", "%2F");
        }
        if (c.indexOf("?") != -1) {
            c = c.replaceAll("\\?", "%3F");
        }
        if (c.indexOf("%") != -1) {
            c = c.replaceAll("%", "%25");
        }
        if (c.indexOf("#") != -1) {
            c = c.replaceAll("#", "%23");
        }
        if (c.indexOf("&") != -1) {
            c = c.replaceAll("&", "%26");
        }
        if (c.indexOf("=") != -1) {
            c = c.replaceAll("=", "%3D");
        }
        if (c.indexOf("*") != -1) {
            c = c.replaceAll("\\*", "%2a");
        }
        return c;
    }

    /**
     * 将字符串中的非字母和数字（即去掉符号） 替换成""
     * @param str
     * @return
     */
    public static String replaceString(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        // Only ASCII letters and digits survive, e.g. "北京A-1" gives "A1".
        String reg = "[^a-zA-Z0-9]";
        str = str.replaceAll(reg, "");
        return str;
    }

    public static boolean isequals(String equalsstr) {

        // True only for exactly "全国"; null or any other text gives false.
        if ("全国".equals(equalsstr)) {
            return true;
        } else {
            return false;
        }

    }

}
