/*
 * Turns WeatherInfo data into Chinese text for speech and display, and turns weather codes into
 * drawable IDs. A weather code indexes weatherArr, and getWeatherIcon maps the same codes to
 * drawables. Wind power, wash index and air index are each mapped to a label by range, and an
 * out-of-range value gives an empty string. A day/night flag is fixed once, when the singleton is
 * created, and getWeatherIcon uses it to choose between moon and sun drawables.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;

import com.ellaza.meldeza.launcher.model.WeatherInfo;
import com.meldeza.welink.launcher.R;

import java.util.Calendar;

/**
 * 天气管理类
 */
public class WeatherManager {
    private static WeatherManager instance;
    /**
     * Set only in the constructor, so the day/night choice does not change while the instance
     * lives.
     */
    private boolean isNight = true;

    /**
     * The index is the weather code, so code 8 gives 小雨. There are 39 entries, covering codes 0 to
     * 38, and both 0 and 27 give 无.
     */
    private String[] weatherArr = new String[] {"无", "晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨",
            "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "小到中雪", "中雪", "大到中雪",
            "大雪", "大到暴雪", "暴雪", "雾", "冻雨", "沙尘暴", "扬沙", "浮沉", "无", "强沙尘暴", "飑线",
            "龙卷风", "吹雪", "轻雾", "小雨到中雨", "中雨到大雨", "大雨到暴雨", "暴雨到大暴雨",
            "大暴雨到特大暴雨", "霾"};

    private WeatherManager(Context context) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(c.HOUR_OF_DAY);
        // hour is an int, so hours 6 to 18 count as day (6:00 to 18:59) and 19:00 to 5:59 counts
        // as night. The context argument is not used.
        if (hour > 5.5 && hour < 18.5) {
            isNight = false;
        } else {
            isNight = true;
        }
    }

    /**
     * Only the first call constructs the instance, so the time of that first call decides isNight.
     */
    public static WeatherManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new WeatherManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 拼接天气、天气指数等语音合成所需要格式
     */
    public String montageTTSStr(WeatherInfo wi) {
        StringBuilder stringBuilder = new StringBuilder();
        // 获取天气
        stringBuilder.append(wi.getLocation());
        // The icon string is parsed as an int. Codes below 39 index weatherArr and larger codes
        // fall back to 无. A negative code or a non-numeric string throws.
        if (weatherArr.length > Integer.parseInt(wi.getWeatherIcon())) {
            stringBuilder.append(weatherArr[Integer.parseInt(wi.getWeatherIcon())]);
        } else {
            stringBuilder.append(weatherArr[0]);
        }
        // 最高气温和最底气温 41~23度
        String tem = wi.getWeatherList().get(0).getTemperature();
        if (tem.contains("-")) {
            tem = tem.replaceAll("-", "零下");
        }
        String[] tems = tem.split("~");
        stringBuilder.append("最高气温" + tems[1] + "度,最低气温" + tems[0] + "度,");
        // 拼接风力描述
        stringBuilder.append(formatWindAndIndex(wi.getWindDirection(), wi.getWindPower()));

        // Key 1 of the first day's air map is treated as a 1-based wash index. For example, 3
        // becomes formatWashIndex(2), giving 较不适宜洗车. If the key is missing, the wash sentence is
        // left out.
        Integer washIndex = wi.getWeatherList().get(0).getAirMap().get(1);

        if (washIndex != null) {
            stringBuilder.append(formatWashIndex(washIndex - 1) + "洗车.");
        }

        return stringBuilder.toString();
    }

    /**
     * 格式化天气状况
     */
    public String formatWeatherIndex(WeatherInfo wi) {
        StringBuilder stringBuilder = new StringBuilder();
        // Same lookup as in montageTTSStr, without location, temperature or wind.
        if (weatherArr.length > Integer.parseInt(wi.getWeatherIcon())) {
            stringBuilder.append(weatherArr[Integer.parseInt(wi.getWeatherIcon())]);
        } else {
            stringBuilder.append(weatherArr[0]);
        }
        return stringBuilder.toString();
    }

    /**
     * 将风力等级格式化为字符串
     */
    public String formatWindAndIndex(String windDirect, String windPower) {
        String Wind = "";
        // 根据风力等级获取风的描述,超出范围则为空
        int windPower1 = Integer.parseInt(windPower);
        // A power from 0 to 12 indexes the labels below, so 5 gives 清风. Any other number returns
        // an empty string, and a non-number throws NumberFormatException.
        if (windPower1 >= 0 && windPower1 < 13) {
            String[] windDirArr = new String[]{"无风", "软风", "轻风", "微风", "和风", "清风",
                    "强风", "疾风", "大风 ", "烈风", "狂风", "暴风", "飓风"};
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(windDirArr[windPower1]);
            Wind = stringBuffer.toString();
        }
        return Wind;
    }

    /**
     * 将洗车指数转为汉字
     */

    public String formatWashIndex(int washIndex) {
        String result = "";
        // Expects a 0-based index from 0 to 3; any other value gives an empty string.
        if (washIndex >= 0 && washIndex < 4) {
            String[] washIndexArr = new String[]{"适宜", "较适宜", "较不适宜", "不宜"};
            result = washIndexArr[washIndex];
        }
        return result;
    }

    /**
     * 判断空气指数等级
     */
    public String airIndexJudge(int index) {
        String result = "";
        String[] airIndexArr = new String[]{"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
        // Bands are 0–50 优, 51–100 良, 101–150 轻度污染, 151–200 中度污染 and 201–300 重度污染. 300 itself
        // falls in 重度污染 because that branch is tested first. Values above 300 give 严重污染, and
        // negative values give an empty string.
        if (index >= 0 && index <= 50) {
            result = airIndexArr[0];
        } else if (index >= 51 && index <= 100) {
            result = airIndexArr[1];
        } else if (index >= 101 && index <= 150) {
            result = airIndexArr[2];
        } else if (index >= 151 && index <= 200) {
            result = airIndexArr[3];
        } else if (index >= 201 && index <= 300) {
            result = airIndexArr[4];
        } else if (index >= 300) {
            result = airIndexArr[5];
        }
        return result;
    }

    /**
     * 获取天气图标
     *
     * @param weatherIcon 以逗号分隔,取第一项
     * @param isCurrDay   是否为当天
     */
    public int getWeatherIcon(String weatherIcon, boolean isCurrDay) {
        // 部分天气分白天和晚上
        int iconNumDay = Integer.parseInt(weatherIcon.split(",")[0]);
        // Only the first comma-separated code is used, and isCurrDay is never read. Codes 1, 2, 4
        // and 14 choose a moon or sun drawable by isNight, and 36 and 37 share one drawable.
        // Unmatched codes up to 38 other than 27 (0 or negative) give sun_small, while 27 and
        // codes above 38 give ic_big_unknown.
        return iconNumDay == 1 ? isNight ? R.drawable.ic_big_clearly_moon
                : R.drawable.ic_big_clearly_sun //晴
                : iconNumDay == 2 ? isNight ? R.drawable.ic_big_cloudy_moon
                : R.drawable.ic_big_cloudy_sun //多云
                : iconNumDay == 3 ? R.drawable.ic_big_overcast//阴
                : iconNumDay == 4 ? isNight ? R.drawable.ic_big_shower_moon
                : R.drawable.ic_big_shower  //阵雨
                : iconNumDay == 5 ? R.drawable.ic_big_thundershower//雷阵雨
                : iconNumDay == 6 ? R.drawable.ic_big_thundershowerwithhail//雷阵雨伴有冰雹
                : iconNumDay == 7 ? R.drawable.ic_big_sleet //雨夹雪
                : iconNumDay == 8 ? R.drawable.ic_big_lightrain //小雨
                : iconNumDay == 9 ? R.drawable.ic_big_moderaterain //中雨
                : iconNumDay == 10 ? R.drawable.ic_big_heavyrain //大雨
                : iconNumDay == 11 ? R.drawable.ic_big_rainstorm //暴雨
                : iconNumDay == 12 ? R.drawable.ic_big_downpour//大暴雨
                : iconNumDay == 13 ? R.drawable.ic_big_extraordinaryrainstorm//特大暴雨
                : iconNumDay == 14 ? isNight ? R.drawable.ic_big_snowflurry_moon
                : R.drawable.ic_big_snowflurry_sun//阵雪
                : iconNumDay == 15 ? R.drawable.ic_big_lightsnow//小雪
                : iconNumDay == 16 ? R.drawable.ic_big_lighttomoderatesnow//小到中雪
                : iconNumDay == 17 ? R.drawable.ic_big_moderatesnow//中雪
                : iconNumDay == 18 ? R.drawable.ic_big_moderatetoheavysnow//大到中雪
                : iconNumDay == 19 ? R.drawable.ic_big_heavysnow//大雪
                : iconNumDay == 20 ? R.drawable.ic_big_heavysnowtosnowstorm//大到暴雪
                : iconNumDay == 21 ? R.drawable.ic_big_snowstorm//暴雪
                : iconNumDay == 22 ? R.drawable.ic_big_foggy//雾
                : iconNumDay == 23 ? R.drawable.ic_big_icerain//冻雨
                : iconNumDay == 24 ? R.drawable.ic_big_duststorm//沙尘暴
                : iconNumDay == 25 ? R.drawable.ic_big_sand//扬沙
                : iconNumDay == 26 ? R.drawable.ic_big_dust//浮沉
                : iconNumDay == 28 ? R.drawable.ic_big_sandstorm//强沙尘暴
                : iconNumDay == 29 ? R.drawable.ic_big_squallline//飑线
                : iconNumDay == 30 ? R.drawable.ic_big_cyclone//龙卷风
                : iconNumDay == 31 ? R.drawable.ic_big_blowsnow//吹雪
                : iconNumDay == 32 ? R.drawable.ic_big_slightfog//轻雾
                : iconNumDay == 33 ? R.drawable.ic_big_lighttmoderaterain//小雨到中雨
                : iconNumDay == 34 ? R.drawable.ic_big_moderatetoheavyrain//中雨到大雨
                : iconNumDay == 35 ? R.drawable.ic_big_heavyraintorainstorm//大雨到暴雨
                : (iconNumDay == 36 || iconNumDay == 37) ? R.drawable.ic_big_rainstormtoheavyrainstorm
                : iconNumDay == 38 ? R.drawable.ic_big_haze//霾
                : iconNumDay <= 38 && iconNumDay != 27 ? R.drawable.sun_small
                : R.drawable.ic_big_unknown;
    }
}
