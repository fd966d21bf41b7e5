/*
 * Holds the settings an engine reads: a positioning mode from LocationMode, separate network and
 * GPS scan intervals, a GPS coordinate type, a result format and a GPS expiry. Setters normalise
 * their input instead of throwing. Unknown modes and result types fall back to a default,
 * intervals and expiry are raised to a floor, and unrecognised coordinate types are ignored. Some
 * fields are package-private, so same-package code can write them directly without passing the
 * setters' floors.
 */
package com.ellaza.android.location;

public final class LocationClientOption {

    public static final String COORTYPE_CN = "cn";
    public static final String COORTYPE_WD = "wd";

    /**
     * 定位模式设置，默认为使用网络定位
     *
     */
    public class LocationMode {

        /**
         * The values are hex bit flags: GPS_ONLY is 0x1 and NETWORK_ONLY is 0x10. From GPS_FIRST
         * on, each mode ORs one more bit onto the mode before it, giving 0x11, 0x111 and 0x1111.
         */
        final public static int GPS_ONLY = 1;

        final public static int NETWORK_ONLY = 0x0010; // 网络

        final public static int GPS_FIRST = 0x0001 | 0x0010; // gps优先

        final public static int GPS_FIRST_DELAY = 0x0100 | GPS_FIRST; // gps优先,打开延时

        final public static int GPS_AND_NETWORK = 0x1000 | GPS_FIRST_DELAY; // gps和网络

    }

    /**
     * 数据来源类型
     */
    public enum HostType {
        QF ,
        WIRELESS;

        /**
         * Returns both constants, QF then WIRELESS, in a fresh array.
         */
        public static HostType[] valuesCopy() {
            return HostType.values().clone();
        }
    }

    /**
     * 指定定位优先级，取值见 LocationMode
     */
    private int priority = LocationMode.NETWORK_ONLY;

    /**
     * Nothing in this class assigns it and setHostType is empty, so getHostType always returns
     * WIRELESS.
     */
    private HostType hostType = HostType.WIRELESS;

    /**
     * 获取HostType
     * @return 当前的数据来源类型
     */
    public final HostType getHostType(){
        return hostType;
    }
    /**
     * 设置HostType，不起作用
     * @param type
     */
    @Deprecated
    public final void setHostType(HostType type){
    }
    /**
     * scanSpanNetWork    为使用网络定位请求时间间隔
     * scanSpanGPS      为使用GPS定位请求时间间隔
     */
    private long scanSpanNetWork = LocationDefaults.DEFAULT_SCAN_SPAN; 
    /**
     * Package-private with a default of 1000 ms; only setScanSpanGPS enforces the 1000 ms floor.
     */
    long scanSpanGPS = 1000L;

    /**
     * 返回结果格式，取值 0、1、2
     */
    private int resultType = LocationDefaults.DEFAULT_RESULT_TYPE;

    /**
     * 获取设定的定位策略
     * @return LocationMode 中的取值
     */
    public final int getPriority() {
        return priority;
    }

    /**
     * 设置定位策略
     * 默认为 LocationMode.NETWORK_ONLY
     * @param priority 如果是无效参数，会变为 LocationMode.NETWORK_ONLY
     */
    public final void setPriority(int priority) {
        LocationLog.log("priority set" + priority);
        // Only the five LocationMode values are kept. For example, 0x0100 alone or 2 reaches the
        // default branch and becomes NETWORK_ONLY.
        switch (priority) {
            case LocationMode.GPS_ONLY:
                this.priority = LocationMode.GPS_ONLY;
                break;
            case LocationMode.NETWORK_ONLY:
                this.priority = LocationMode.NETWORK_ONLY;
                break;
            case LocationMode.GPS_FIRST:
                this.priority = LocationMode.GPS_FIRST;
                break;
            case LocationMode.GPS_FIRST_DELAY://gpsfirst_delay
                this.priority = LocationMode.GPS_FIRST_DELAY;
                break;
            case LocationMode.GPS_AND_NETWORK:
                this.priority = LocationMode.GPS_AND_NETWORK;
                break;
            default:
                this.priority = LocationMode.NETWORK_ONLY;
                break;
        }
    }

    /**
     * 获得设定的网络请求时间间隔
     */
    public final long getScanSpanNetWork() {
        return scanSpanNetWork;
    }

    /**
     * 设置网络请求时间间隔
     * @param scanSpanNetWork 数值不小于LocationDefaults.DEFAULT_SCAN_SPAN(应用层不可见)
     */
    public final void setScanSpanNetWork(long scanSpanNetWork) {
        // Values are raised with Math.max, so zero, negative or small spans become
        // LocationDefaults.DEFAULT_SCAN_SPAN.
        this.scanSpanNetWork = Math.max(LocationDefaults.DEFAULT_SCAN_SPAN, scanSpanNetWork);
    }

    /**
     * 获得GPS定位时间间隔
     */
    public final long getScanSpanGPS() {
        return scanSpanGPS;
    }

    /**
     * 设置GPS定位时间间隔
     * @param scanSpanGPS 数值不小于1000毫秒
     */
    public final void setScanSpanGPS(long scanSpanGPS) {
        // For example, 500 becomes 1000, while 3000 is kept.
        this.scanSpanGPS = Math.max(1000L, scanSpanGPS);
    }

    /**
     * GPS返回的坐标系类型，暂时只支持"cn", "wd"
     */
    private String gpsCoorType = LocationClientOption.COORTYPE_CN;

    /**
     * 获得所设定的GPS返回坐标系
     */
    public final String getGPSCoorType() {
        return gpsCoorType;
    }

    /**
     * 设置GPS返回坐标系
     * coorType  取值 COORTYPE_CN 或 COORTYPE_WD，默认为 COORTYPE_CN
     * 无效参数会被忽略
     */
    public final void setGPSCoorType(String coorType) {
        if ((coorType != null)) {
            // Trimming lets " wd " match. The comparison is case-sensitive, though, so "WD" is
            // ignored and the previous value stays.
            String buffer = coorType.trim();
            if ((COORTYPE_CN.equals(buffer))
                    || (COORTYPE_WD.equals(buffer))) {
                gpsCoorType = buffer;
            }
        }
    }

    /**
     * 获得指定的返回结果格式
     */
    public final int getResultType() {
        return resultType;
    }

    /**
     * 设定返回结果格式
     * 取值 0、1、2，其他值按 2 处理
     */
    public final void setResultType(int resultType) {
        // For example, 5 or -1 is stored as 2.
        switch (resultType) {
            case 0:
            case 1:
            case 2:
                this.resultType = resultType;
                break;
            default:
                this.resultType = 2;
        }
    }

    /**
     * gps最长过期时间，默认20 秒
     * 
     */
    long gpsExpire = 20000L;
    /**
     * Set by setGpsExpire even when the requested value was raised to 20000.
     */
    boolean gpsExpireSet=false;
    
    public final long getGpsExpire() {
        return gpsExpire;
    }
    /**
     * 设置gps最长过期时间，不小于20 秒
     */
    public final void setGpsExpire(long gpsExpire) {
        // For example, 5000 becomes 20000, while 60000 is kept.
        this.gpsExpire = Math.max(20000L, gpsExpire);
        this.gpsExpireSet = true;
    }
    

}
