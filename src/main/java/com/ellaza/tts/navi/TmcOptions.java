/*
 * Plain holder for traffic options: whether rerouting is on, how often a reroute is checked, and
 * how often route colors update. The constructor order differs from the field order, so pass the
 * enable flag first, then the reroute interval, then the color interval.
 */
package com.ellaza.tts.navi;

public class TmcOptions {
    /**
     * 路线颜色更新的间隔
     */
    public int routeColorUpdateInterval;
    /**
     * 是否启用tmc重算
     */
    public boolean enableTmcReroute;
    /**
     * 重算检查的间隔
     */
    public int rerouteCheckInterval;
    
    
    public TmcOptions(boolean enableTmcReroute, int rerouteCheckInterval, int routeColorUpdateInterval) {
        this.enableTmcReroute = enableTmcReroute;
        this.rerouteCheckInterval = rerouteCheckInterval;
        this.routeColorUpdateInterval = routeColorUpdateInterval;
    }
    
    /**
     * Prints the fields in constructor order, not declaration order.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        
        builder.append("TmcOptions [enableTmcReroute=");
        builder.append(enableTmcReroute);
        builder.append(", rerouteCheckInterval=");
        builder.append(rerouteCheckInterval);
        builder.append(", routeColorUpdateInterval=");
        builder.append(routeColorUpdateInterval);
        builder.append("]");
        
        return builder.toString();
    }
}
