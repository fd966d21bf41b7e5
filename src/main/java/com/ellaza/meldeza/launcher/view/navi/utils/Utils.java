/*
 * Static helpers for a navigation screen: they turn point pairs into compass words and distance
 * strings, format times, data sizes and speeds, and check device state such as network, GPS and
 * installed packages. Point coordinates are integers, and the geographic helpers divide them by
 * 100000 to get degrees. Distance comes from the NaviManager singleton, and the angle math stays
 * local. The class also holds shared static state: a letter-to-digit table read by getLocationNum,
 * a Handler used to post alerts, the last accepted click time, and the per-degree scale fields
 * that calculateDirection writes on each call.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.view.navi.bean.CalculateAngleBean;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: <通用方法>
 */
public class Utils {

    /**
     * 用来存放经纬度的字符对应下标
     */
    private static Hashtable<String, String> locationKey = new Hashtable<String, String>();

    static {
        // Substitution table read by getLocationNum: each key letter stands for one decimal digit,
        // so "bea" becomes "120".
        locationKey.put("a", "0");
        locationKey.put("b", "1");
        locationKey.put("e", "2");
        locationKey.put("f", "3");
        locationKey.put("n", "4");
        locationKey.put("m", "5");
        locationKey.put("k", "6");
        locationKey.put("l", "7");
        locationKey.put("g", "8");
        locationKey.put("h", "9");

        // Passing '-' through lets an encoded string produce a negative number.
        locationKey.put("-", "-");
    }

    /**
     * Created when the class loads, so it is bound to the Looper of the thread that first touches
     * Utils; posted alerts run on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * 判断字符串是否为空
     *
     * @param inputStr
     * @return
     */
    public static boolean isNull(Object inputStr) {
        // Works on any Object through toString(), so blank text and the literal string "null" both
        // count as empty, as well as a real null.
        if (inputStr == null || "".equals(inputStr) || "null".equals(inputStr) || "".equals(inputStr.toString().trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取assets中的文件内容
     *
     * @param mContext
     * @return
     */
    public static String getDataFromLoacl(Context mContext, String fileName) {
        String cityStr = "";
        try {
            // The buffer size comes from available() and is filled by a single read; on
            // IOException the caller gets "" rather than null.
            InputStream fis = mContext.getResources().getAssets().open(fileName);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            cityStr = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return cityStr;
    }

    /**
     * 描述:获取方位距离POI地点信息
     *
     * @param start
     * @param end
     * @return String
     */
    public static String getPOIPlaceMessage(Point start, Point end) {
        String place = "";
        // getAngle can return a negative value (down to -180), so it is shifted into 0..360 before
        // formatPlace buckets it.
        int angle = getAngle(start, end);
        if (angle < 0) {
            angle += 360;
        }
        int distance = getDistance(start, end);
        place = formatPlace(angle, distance);
        return place;
    }

    /**
     * 描述：方向描述
     *
     * @param arrivePoint
     * @param billerPoint
     * @return String
     */
    public static String formatDirection(Point arrivePoint, Point billerPoint) {
        String angleStr = "";
        int angle = getAngle(arrivePoint, billerPoint);

        // Negative angles from getAngle are moved into 0..360 first.
        if (angle < 0) {
            angle += 360;
        }
        // Angle 0 means the +x direction and angles grow counterclockwise, so 90 (larger y) reads
        // as north. A whole-degree int can never equal a 22.5-style boundary, so every value lands
        // in exactly one bucket.
        if (angle < 22.5 || angle > 337.5) {
            angleStr = "正东";

        } else if (angle > 22.5 && angle < 67.5) {
            angleStr = "东北";
        } else if (angle > 67.5 && angle < 112.5) {
            angleStr = "正北";
        } else if (angle > 112.5 && angle < 157.5) {
            angleStr = "西北";
        } else if (angle > 157.5 && angle < 202.5) {
            angleStr = "正西";
        } else if (angle > 202.5 && angle < 247.5) {
            angleStr = "西南";
        } else if (angle > 247.5 && angle < 292.5) {
            angleStr = "正南";
        } else if (angle > 292.5 && angle < 337.5) {
            angleStr = "东南";
        }
        return angleStr;
    }

    /**
     * 描述：格式化距离
     *
     * @param arrivePoint
     * @param billerPoint
     * @return String
     */
    public static String formatDis(Point arrivePoint, Point billerPoint) {
        String disStr = "";
        int distance = getDistance(arrivePoint, billerPoint);
        // Right-aligned through formatStringLength: 250 gives "     250m", and 2500 becomes
        // 2500/1000 = 2, giving "     2km". The km value is truncated, not rounded.
        if (distance < 1000) {
            disStr = formatStringLength(distance + "", 8) + "m";
        } else if (distance < 1000000000) {
            disStr = formatStringLength(distance / 1000 + "", 6) + "km";
        } else {
            disStr = formatStringLength(distance + "", 8) + "m";
        }
        return disStr;
    }

    /**
     * 描述：计算角度
     *
     * @param arrivePoint
     * @param billerPoint
     * @return int
     */
    public static int getAngle(Point arrivePoint, Point billerPoint) {
        int angle = 0;
        // The result is the direction from arrivePoint to billerPoint, in whole degrees in
        // -180..180.
        int x = billerPoint.x - arrivePoint.x;
        int y = billerPoint.y - arrivePoint.y;
        // When both points are equal, the hypotenuse is 0, so cos and acos become NaN and the int
        // cast yields 0.
        double hypotenuse = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        // 斜边长度
        double cos = x / hypotenuse;
        double radian = Math.acos(cos);
        // 求出弧度
        angle = (int) (180 / (Math.PI / radian));
        // 用弧度算出角度

        if (y < 0) {
            // acos only covers 0..180, so the sign of y chooses the lower half-plane. Example:
            // (3,-3) gives acos(0.707)=45, then -45.
            angle = -angle;
        } else if (y == 0 && x < 0) {
            // Points on the negative x axis are set to 180 directly.
            angle = 180;
        }
        return angle;
    }

    /**
     * 描述：获取距离
     *
     * @param arrivePoint
     * @param billerPoint
     * @return int
     */
    public static int getDistance(Point arrivePoint, Point billerPoint) {
        // Every distance formatter in this class that takes Point arguments gets its value from
        // here, and treats the result as metres.
        return NaviManager.getNaviManager().getDistance(arrivePoint, billerPoint);
    }

    /**
     * 描述：距离转化字符串
     *
     * @param distance
     * @return String
     */
    public static String disFormatStr(int distance) {
        String disStr = "";
        // Three tiers, each padded to a fixed width: 2500 gives "     2千米", and 2500000 gives
        // 2500000/1000/1000 = 2, padded to width 4 as "   2千公里". All divisions truncate.
        if (distance < 1000) {
            disStr = formatStringLength(distance + "", 8) + "米";
        } else if (distance < 1000000) {
            disStr = formatStringLength(distance / 1000 + "", 6) + "千米";
        } else if (distance < 1000000000) {
            disStr = formatStringLength(distance / 1000 / 1000 + "", 4) + "千公里";
        } else {
            disStr = formatStringLength(distance + "", 8) + "米";
        }
        return disStr;
    }

    /**
     * 描述：格式化地点
     *
     * @param angle
     * @param distance
     */
    public static String formatPlace(int angle, int distance) {
        String disStr = "";
        String angleStr = "";
        // Values of 1000000000 and above match no tier, so only the direction word is returned.
        if (distance < 1000) {
            disStr = distance + "米";
        } else if (distance < 1000000) {
            disStr = distance / 1000 + "千米";
        } else if (distance < 1000000000) {
            disStr = distance / 1000 / 1000 + "千公里";
        }

        // Uses the same counterclockwise-from-+x buckets as formatDirection, so callers must pass
        // an angle already shifted into 0..360.
        if (angle < 22.5 || angle > 337.5) {
            angleStr = "正东";
        } else if (angle > 22.5 && angle < 67.5) {
            angleStr = "东北";
        } else if (angle > 67.5 && angle < 112.5) {
            angleStr = "正北";
        } else if (angle > 112.5 && angle < 157.5) {
            angleStr = "西北";
        } else if (angle > 157.5 && angle < 202.5) {
            angleStr = "正西";
        } else if (angle > 202.5 && angle < 247.5) {
            angleStr = "西南";
        } else if (angle > 247.5 && angle < 292.5) {
            angleStr = "正南";
        } else if (angle > 292.5 && angle < 337.5) {
            angleStr = "东南";
        }

        return angleStr + disStr;
    }

    /**
     * 格式化字符串长度
     *
     * @return String
     */
    public static String formatStringLength(String srcString, int len) {
        // Prepends ten spaces and keeps the last len characters, so a short value is
        // right-aligned: "42" with len 6 gives "    42". Text longer than len keeps only its last
        // len characters.
        String retStr = "          ";
        retStr += srcString;
        retStr = retStr.substring(retStr.length() - len);
        return retStr;
    }

    /**
     * 描述：判断Link对应的nid
     *
     * @param link
     * @return String
     */
    public static final String checkNidFromLink(String link) {
        String s = null;
        String tmpLink = null;
        // The link must contain '&' somewhere, or null is returned even when "q=" is present.
        if (link != null && link.length() != 0 && link.indexOf("&") != -1) {
            if (link != null && link.contains("q=")) {
                // Takes the text after the first "q=" up to the next '&': "x?q=123&t=1" yields
                // "123". If there is no "q=", tmpLink stays null and so does the result.
                tmpLink = link.substring(link.indexOf("q=") + 2);
                if (tmpLink.indexOf('&') != -1) {
                    tmpLink = tmpLink.substring(0, tmpLink.indexOf('&'));
                }
            }
            s = tmpLink;
        }
        return s;
    }

    /**
     * 检测网络状态
     *
     * @return
     */
    public static final boolean checkNetState(Context mContext) {
        boolean netSataus = false;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // 3 is WifiManager.WIFI_STATE_ENABLED; an enabled Wi-Fi radio counts as online without
        // looking at the active network.
        if (wifiManager.getWifiState() == 3) {
            netSataus = true;
        } else {
            ConnectivityManager cManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                netSataus = true;
            }
        }
        return netSataus;
    }

    /**
     * 检测GPS状态
     *
     * @return
     */
    public static boolean checkGPSState(Context context) {
        boolean gps = true;
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {
            // Devices without a GPS provider report false. Any exception from the location service
            // also gives false.
            if (alm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                gps = alm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? true : false;
            } else {
                gps = false;
            }
        } catch (Exception ex) {
            gps = false;
        }
        return gps;
    }

    /**
     * 打开GPS
     */
    public static void openGPS(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The context must be an Activity, since it is cast for startActivityForResult; the result
        // comes back to that Activity with request code 101.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    /**
     * 描述：格式化字符串
     *
     * @param souce
     * @param def
     * @return String
     */
    public static String formatStr(String souce, String def) {
        // Whitespace-only text is not treated as empty and is returned unchanged.
        if (souce == null || TextUtils.isEmpty(souce)) {
            return def;
        }
        return souce;
    }

    /**
     * 描述：字符串转换为double
     *
     * @param str
     * @return double
     */
    public static double str2Double(String str) {
        double d = 0;
        try {
            // Null, empty or unparseable input all give 0, so 0 cannot be told apart from a failed
            // parse.
            if (str != null && !"".equals(str))
                d = Double.parseDouble(str);
        } catch (Exception ex) {

        }
        return d;
    }

    /**
     * 检测应用是否安装-通过包名判断
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The GET_UNINSTALLED_PACKAGES flag also matches packages that are removed but still
            // have data kept; an unknown name throws NameNotFoundException, which maps to false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 特征码转换经纬度xy
     *
     * @param str
     * @return 经/纬度int
     */
    public static int getLocationNum(String str) {
        int num = -1;
        try {
            StringBuffer info = new StringBuffer();
            // A character missing from locationKey appends the text "null", which makes parseInt
            // throw, so the method returns -1. Null input also ends in -1, as does the valid input
            // "-b".
            for (int index = 0; index < str.length(); index++) {
                info.append(locationKey.get(String.valueOf(str.charAt(index))));
            }
            num = Integer.parseInt(info.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static void showToast(final ActivityInterface aif, final int msg) {
        // Posting defers the alert to the Handler's thread even when called from a worker thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                aif.showAlert(msg);
            }
        });
    }

    public static String encodeUTF8ForRegister(String text) {
        if (text == null || text == "") {
            return "";
        }
        // Capacity covers the worst case of three UTF-8 bytes per char, each written as "%XX" (9
        // chars).
        StringBuffer escapeBuffer = new StringBuffer(text.length() * 9);
        int index = 0;
        try {
            for (; index < text.length(); index++) {
                char ch = text.charAt(index);
                // Characters up to 255 are copied raw, except space and '%', which are escaped so
                // a decoder cannot misread them.
                if (ch <= 255 && ch != ' ' && ch != '%') {
                    escapeBuffer.append(ch);
                } else {
                    // Each UTF-8 byte is masked to 0..255 and written as upper-case hex: '中'
                    // becomes "%E4%B8%AD" and space becomes "%20".
                    byte[] chBytes = String.valueOf(ch).getBytes("utf-8");
                    for (int byteIndex = 0; byteIndex < chBytes.length; byteIndex++) {
                        escapeBuffer.append('%')
                                .append(Integer.toHexString(((int) chBytes[byteIndex]) & 255).toUpperCase());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return escapeBuffer.toString();
    }

    /**
     * 防止快速多次点击
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Any call within 2000 ms of the last accepted click reports a fast click and does not
        // reset the timer.
        if (time - lastClickTime < 2000) {
            return true;
        }
        // Only accepted clicks move the window forward, so constant tapping still lets one click
        // through every 2 seconds.
        lastClickTime = time;
        return false;
    }

    /**
     * 算角度
     *
     * @param cenPoint
     * @param targetP
     * @return
     */
    public static String calculateDirection(Point cenPoint, Point targetP) {
        String direction = "";
        int centerX = cenPoint.x;// 我的目的地X
        int centerY = cenPoint.y;// 我的目的地y
        int designatedX = targetP.x;// 周边X
        int designatedY = targetP.y;// 周边y

        // Integer coordinates are scaled to degrees: x is longitude and y is latitude, so 11634567
        // becomes 116.34567.
        double startLon = centerX / 100000.0, startLat = centerY / 100000.0;
        double endLon = designatedX / 100000.0, endLat = designatedY / 100000.0;

        if (startLon == endLon && startLat == endLat) {
            direction = "正中";
        } else {
            double angl;
            if (endLon == startLon) {
                // The bearing here runs clockwise from north, so straight north is given as 360
                // and straight east as 90.
                angl = endLat > startLat ? 360 : 180;
            } else if (endLat == startLat) {
                angl = endLon > startLon ? 90 : 270;
            } else {
                // Kilometres spanned by one degree of longitude and of latitude at the start
                // point, measured on the sphere. These are written to the shared static fields,
                // and dividing by cosineElevation leaves them unchanged while it stays 1.
                kmPerDegreeX = distanceOfSphere(startLon, startLat, (startLon + 1.0), startLat)
                        / cosineElevation;
                kmPerDegreeY = distanceOfSphere(startLon, startLat, startLon, (startLat + 1.0))
                        / cosineElevation;
                // atan of east-west km over north-south km gives the angle away from the north
                // axis, in 0..90, before the quadrant is applied.
                angl = Math.toDegrees(Math.atan(kmPerDegreeX * (Math.abs(endLon - startLon))
                        / (kmPerDegreeY * (Math.abs(endLat - startLat)))));
                if (endLon > startLon && endLat > startLat) {
                    // 东北象限，角度不变
                } else if (endLon < startLon && endLat > startLat) {
                    // Northwest: mirror across north. Southwest adds 180, and southeast mirrors to
                    // 180-angle, so 30 east of south becomes 150.
                    angl = (360 - angl);
                } else if (endLon < startLon && endLat < startLat) {
                    angl += 180;
                } else if (endLon > startLon && endLat < startLat) {
                    angl = (180 - angl);
                }

            }

            // Only the four cardinal ranges use strict bounds, so an exact 22.5 counts as 东北; the
            // final else collects 292.5..337.5 as 西北.
            if (angl < 22.5 || angl > 337.5) {
                direction = "北";
            } else if (angl >= 22.5 && angl <= 67.5) {
                direction = "东北";
            } else if (angl > 67.5 && angl < 112.5) {
                direction = "东";
            } else if (angl >= 112.5 && angl <= 157.5) {
                direction = "东南";
            } else if (angl > 157.5 && angl < 202.5) {
                direction = "南";
            } else if (angl >= 202.5 && angl <= 247.5) {
                direction = "西南";
            } else if (angl > 247.5 && angl < 292.5) {
                direction = "西";
            } else {
                direction = "西北";
            }
        }
        return direction;
    }

    /**
     * 半径
     */
    public static double RADIUS = 6371.004;

    /**
     * 计算球面距离
     *
     * @param startLon 起始经度
     * @param startLat 起始纬度
     * @param endLon   结束经度
     * @param endLat   结束纬度
     * @return
     */
    public static double distanceOfSphere(double startLon, double startLat, double endLon, double endLat) {
        double startLon1 = Math.toRadians(startLon);
        double startLat1 = Math.toRadians(startLat);
        double endLon1 = Math.toRadians(endLon);
        double endLat1 = Math.toRadians(endLat);
        // Spherical law of cosines, with RADIUS in kilometres, so one degree of latitude comes out
        // near 111.2 km.
        return RADIUS
                * Math.acos(Math.cos(endLat1) * Math.cos(startLat1) * Math.cos(endLon1 - startLon1) + Math.sin(endLat1)
                * Math.sin(startLat1));
    }

    /**
     * Scratch values that calculateDirection overwrites on each call; nothing else in this class
     * reads them.
     */
    private static double kmPerDegreeX;
    private static double kmPerDegreeY;
    private static double cosineElevation;
    static {
        // cosineElevation starts at 1 and nothing here changes it, so it acts as a neutral
        // divisor.
        kmPerDegreeX = 0;
        kmPerDegreeY = 0;
        cosineElevation = 1;
    }

    /**
     * 格式化转向距离
     *
     * @param distance
     */
    public static String getTurnDis(int distance) {
        String dis;
        // 123456 gives round(123.456) = "123km".
        if (distance >= 100000) {
            dis = Math.round((float) distance / 1000) + "km";
        } else if (distance >= 1000 && distance < 100000) {
            // Rounds to one decimal: 2345 gives round(23.45)=23, then 2.3, so "2.3km"; 3000 gives
            // "3.0km", which is trimmed to "3km".
            dis = Math.round((float) distance / 100) / 10f + "km";
            if (dis.contains(".0km")) {
                dis = dis.replace(".0km", "km");
            }
        } else if (distance < 1000 && distance >= 150) {
            // Rounds to the nearest 50 m: 987 gives round(19.74)=20, so 1000m, which is then shown
            // as "1km".
            dis = Math.round((float) distance / 50) * 50 + "m";
            if (dis.equals("1000m")) {
                dis = "1km";
            }
        } else if (distance < 150 && distance >= 15) {
            // Rounds to the nearest 10 m (44 gives 40m); below 15 m, and for negative input, the
            // raw value is kept.
            dis = Math.round((float) distance / 10) * 10 + "m";
        } else {
            dis = distance + "m";
        }
        return dis;
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public static String formatTime(int time) {
        int cvTime = Math.abs(time);
        StringBuffer sb = new StringBuffer();
        // Seconds become H:MM:SS using the absolute value, and hours are not capped: 3725 gives
        // "01:02:05". Zero hours still print as "00:".
        int tmp = cvTime / 3600;
        if (tmp == 0) {
            sb.append("00:");
        }
        if (tmp > 0) {
            sb.append(formatTime1(tmp) + ":");
        }
        // Minutes and seconds are taken from the remainder after whole hours.
        tmp = cvTime % 3600;
        int tmp1 = tmp / 60;
        sb.append(formatTime1(tmp1) + ":");
        tmp = tmp % 60;
        sb.append(formatTime1(tmp));
        return sb.toString();
    }

    public static String formatTime1(int time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    /**
     * 格式化时间，中文组合
     *
     * @param time
     * @return
     */
    public static String formatTimeCN(int time) {
        int cvTime = Math.abs(time);
        StringBuffer sb = new StringBuffer();

        // Seconds are dropped: 3900 gives "1小时5分钟", with minutes always shown once hours exist,
        // even as "0分钟".
        int tmp = cvTime / 3600;
        if (tmp > 0) {
            sb.append(tmp + "小时");

            int fenzhong = cvTime % 3600 / 60;
            if (tmp > 0) {
                sb.append(fenzhong + "分钟");
            }
        } else {
            // Under one hour, only non-zero minutes are written, so anything below 60 seconds
            // returns an empty string.
            int fenzhong = cvTime % 3600 / 60;
            if (fenzhong > 0) {
                sb.append(fenzhong + "分钟");
            }
        }

        return sb.toString();
    }

    /**
     * 格式化时间，英文组合
     *
     * @param time
     * @return
     */
    public static String formatTimeEN(int time) {
        int cvTime = Math.abs(time);
        StringBuffer sb = new StringBuffer();
        int tmp = cvTime / 3600;
        if (tmp > 0) {
            sb.append(tmp + "h");

            int fenzhong = cvTime % 3600 / 60;
            if (tmp > 0) {
                sb.append(fenzhong + "min");
            }
        } else {
            // Like formatTimeCN, except that anything below one minute shows as "1min" instead of
            // nothing.
            int fenzhong = cvTime % 3600 / 60;
            if (fenzhong > 0) {
                sb.append(fenzhong + "min");
            } else {
                sb.append("1min");
            }
        }

        return sb.toString();
    }

    /**
     * 格式化数据大小，单位M，G，非整数时保留一位小数
     *
     * @param size
     * @return
     */
    public static String formatDataSize(long size) {
        String formatStr = null;


        // Units are binary: MiB and GiB.
        long MEGABTE = 1024l * 1024l;
        long GIGABTE = 1024l * 1024l * 1024l;
        long GIG100MBTE = MEGABTE * 100;


        if (size < GIGABTE) {
            // Below 100 MiB, a size that is not a whole number of MiB keeps one decimal (1572864
            // gives "1.5M"). From 100 MiB up, the value is truncated to whole MiB, so 150.7 MiB
            // gives "150M".
            if (size < GIG100MBTE && size % MEGABTE != 0) {
                formatStr = String.format(Locale.getDefault(), "%.1fM", size * 1.0 / MEGABTE);
            } else {
                formatStr = (size / MEGABTE) + "M";
            }
        } else {

            // The decimal uses the default Locale, so some locales print a comma instead of a
            // point.
            if (size % GIGABTE != 0) {
                formatStr = String.format(Locale.getDefault(), "%.1fG", size * 1.0 / GIGABTE);
            } else {
                formatStr = (size / GIGABTE) + "G";
            }
        }

        return formatStr;
    }

    /**
     * 获取车头方向字符串描述
     *
     * @param heading
     * @return
     */
    public static String getHeading(int heading) {
        // A single +360 only normalises values down to -360; anything lower stays negative,
        // matches no bucket, and returns "".
        if (heading < 0)
            heading = 360 + heading;
        if (heading > 360)
            heading = heading % 360;
        String re = "";
        // Clockwise from north with about 45-degree sectors: -90 becomes 270, which is 正西. Both 0
        // and 360 map to 正北.
        if ((heading >= 0 && heading <= 23) || (heading <= 360 && heading > 338)) {
            re = "正北";
        } else if (heading <= 68 && heading > 23) {
            re = "东北";
        } else if (heading <= 113 && heading > 68) {
            re = "正东";
        } else if (heading <= 158 && heading > 113) {
            re = "东南";
        } else if (heading <= 203 && heading > 158) {
            re = "正南";
        } else if (heading <= 248 && heading > 203) {
            re = "西南";
        } else if (heading <= 293 && heading > 248) {
            re = "正西";
        } else if (heading <= 338 && heading > 293) {
            re = "西北";
        }
        return re;
    }

    /**
     * 格式化千米 单位
     *
     * @param meter
     * @return
     */
    public static String formatKMen(int meter) {
        String str;
        if (meter < 1000) {
            str = meter + "m";
        } else {
            // Works in tenths of a kilometre: 1550 gives 15.5, which rounds to 16, so "1.6km";
            // 2000 gives 20, which divides evenly, so "2km".
            double km = (meter * 10.0 / 1000d);
            int tmp = (int) Math.round(km);

            if (tmp % 10 == 0) {
                str = tmp / 10 + "km";
            } else {
                str = (double) (tmp) / 10 + "km";
            }
        }

        return str;
    }

    public static String formatKMH(float meter) {
        // Treats the input as metres per second and multiplies by 3.6: 10 gives "36km/h".
        int cv = Math.round((meter * 3600) / 1000f);

        return cv + "km/h";
    }

    public static String formatDis(int distance) {
        String disStr = "";
        if (distance < 1000) {
            disStr = distance + "m";
        } else if (distance < 1000000000) {
            // Truncates to tenths and prints a double, so 1234 gives "1.2km" and 2000 gives
            // "2.0km"; 1000000000 and above return "".
            disStr = (distance / 100) / 10d + "km";
        }
        return disStr;
    }

    public static boolean isMobileNO(String mobiles) {
        // Matches the whole string as 11 digits: 1, then 3, 4, 5, 7 or 8, then a third digit (any
        // digit except 4 after 14, 15 or 17), then eight more digits. Null input throws.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[^4,\\D])|(15[^4,\\D])|(17[^4,\\D])|(18[0,1-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();

    }

    public static String getAngleABStr(Point pointA, Point pointB) {
        double heading = getAngleAB(pointA, pointB);

        String re = null;
        // Same clockwise-from-north sectors as getHeading. When both points coincide, the angle is
        // NaN and no branch matches, so null is returned.
        if ((heading >= 0 && heading <= 23) || (heading <= 360 && heading > 338)) {
            re = "正北";
        } else if (heading <= 68 && heading > 23) {
            re = "东北";
        } else if (heading <= 113 && heading > 68) {
            re = "正东";
        } else if (heading <= 158 && heading > 113) {
            re = "东南";
        } else if (heading <= 203 && heading > 158) {
            re = "正南";
        } else if (heading <= 248 && heading > 203) {
            re = "西南";
        } else if (heading <= 293 && heading > 248) {
            re = "正西";
        } else if (heading <= 338 && heading > 293) {
            re = "西北";
        }
        return re;
    }

    private static double getAngleAB(Point pointA, Point pointB) {
        // Each point's integer coordinates are scaled to degrees and wrapped in a
        // CalculateAngleBean, whose fields the angle math below reads.
        CalculateAngleBean A = new CalculateAngleBean(pointA.x / 100000.0, pointA.y / 100000.0);
        CalculateAngleBean B = new CalculateAngleBean(pointB.x / 100000.0, pointB.y / 100000.0);

        double dx, dy;

        // Radian differences are scaled by fields of A before the ratio is taken, so the east and
        // north offsets are compared in matching units.
        dx = (B.m_RadLo - A.m_RadLo) * A.Ed;

        dy = (B.m_RadLa - A.m_RadLa) * A.Ec;
        // Angle off the north-south axis in 0..90. When dy is 0, dx/dy is infinite and atan gives
        // 90.
        double angle = Math.atan(Math.abs(dx / dy)) * 180 / Math.PI;

        double dLo = B.m_Longitude - A.m_Longitude;
        double dLa = B.m_Latitude - A.m_Latitude;
        // East-south maps to 180-angle, west-south to 180+angle, and west-north to 360-angle;
        // east-north stays as it is. Example: due west gives 90, which becomes 270.
        if (dLo > 0 && dLa <= 0) {
            angle = (90 - angle + 90);
        } else if (dLo <= 0 && dLa < 0) {
            angle = angle + 180;
        } else if (dLo < 0 && dLa >= 0) {
            angle = 90 - angle + 270;
        }
        return angle;
    }
}
