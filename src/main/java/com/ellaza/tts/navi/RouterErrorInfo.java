package com.ellaza.tts.navi;

/**
 * Router error code, one of the Type values, plus an optional message. The constructor is private,
 * so no other Java class can create instances.
 */
public class RouterErrorInfo {
    /**
     * Codes 0 to 18; 0 (None) is the only value meaning success. Ori, dest and waypoint variants
     * tell which route point failed.
     */
    public class Type {
        /** const for when no error has occured */
        public static final int None                = 0;
        /** const for origin and destination being too near */
        public static final int OriDestTooNear      = 1;
        /** const for setting the origin failed */
        final public static int SetOriFailed        = 2;
        /** const for setting the destination failed */
        final public static int SetDestFailed       = 3;
        /** const for computing the route failed */
        final public static int ComputeFailed       = 4;
        /** const for missing data subfiles */
        final public static int MissingSubfiles     = 5;
        /** const for not enough memory */
        final public static int NotEnoughMemory     = 6;
        
        /** const for network error */
        final public static int NetworkError        = 7;
        /** const for no offline data at ori*/
        final public static int oriNoData           = 8;
        /** const for no offline data at dest*/
        final public static int destNoData          = 9;
        /** const for no offline data at waypoint*/
        final public static int waypointNoData      = 10;
        /** const for auth error at ori*/
        final public static int oriAuthError        = 11;
        /** const for auth error at dest*/
        final public static int destAuthError       = 12;
        /** const for auth error at waypoint*/
        final public static int waypointAuthError   = 13;
        /** const for an illegal call*/
        final public static int illegalCall         = 14;
        /** const for guid mismatch at ori*/
        final public static int oriGuidMismatch     = 15;
        /** const for guid mismatch at dest*/
        final public static int destGuidMismatch    = 16;
        /** const for guid mismatch at waypoint*/
        final public static int waypointGuidMismatch = 17;
        /** base data is invalid or missing **/
        final public static int baseDataInvalidOrMissing = 18;
    }

    /**
     * Defaults to Type.None.
     */
    public int errCode = 0;
    /**
     * May be null; toString then prints "null".
     */
    public String additionalMessage = null;

    private RouterErrorInfo(int errCode, String additionalMessage) {
        this.errCode = errCode;
        this.additionalMessage = additionalMessage;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RouterErrorInfo [errCode=");
        builder.append(errCode);
        builder.append(", additionalMessage=");
        builder.append(additionalMessage);
        builder.append("]");
        return builder.toString();
    }
    
}
