/*
 * Wraps a native route-plan object, held as a long handle, and forwards settings and an ordered
 * list of destination points to it through static native calls. Each public method that touches
 * the plan first checks that the handle is non-zero, logs, and then passes the handle to its
 * native counterpart. With a zero handle it logs a warning and returns 0, false or null. The point
 * helpers treat index 0 as the start point, the last index as the end point and the entries
 * between as way points, translating way point numbers into list indices. mCreated records whether
 * this wrapper created the native object and so must free it in finalize.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;
import com.ellaza.tts.mapdal.PoiFavorite;

public class RoutePlan {

    /**
     * Named values for setRule and getRule. The wrapper passes the int through without checking it
     * against these.
     */
    public class Rule {
        public final static int recommended = 0;
        public final static int shortest = 1;
        public final static int fastest = 2;
        public final static int economic = 3;
        public final static int walk = 4;
    }
    
    /**
     * Values returned by verify, which errCodeToString turns into text through native code. A zero
     * handle makes verify return 0, the same value as none.
     */
    public class ErrorCode {
        public final static int none = 0;
        public final static int incomplete = 1;
        public final static int noRoadAroundStartPoint = 2;
        public final static int noRoadAroundEndPoint = 3;
        public final static int noRoadAroundViaPoint = 4;
        
        public final static int startEndTooNear = 5;
        public final static int startViaTooNear = 6;
        public final static int endStartTooNear = 7;
        public final static int endViaTooNear = 8;
        public final static int viaStartTooNear = 9;
        public final static int viaEndTooNear = 10;
        public final static int viaViaTooNear = 11;
    }

    private static final String TAG = "[RoutePlan]";

    /**
     * Native handle. 0 means there is no native object, and the methods test for it before calling
     * native code.
     */
    private long mRoutePlan;
    /**
     * True only when this wrapper made the native object through nativeCreate. Only then does
     * finalize free it; wrappers built around an existing handle leave that object alive.
     */
    private boolean mCreated;
    
    public RoutePlan() {
        mRoutePlan = 0;
        mCreated = false;

        mRoutePlan = nativeCreate();
        mCreated = true;
    }

    /**
     * Wraps an existing handle without taking ownership. mCreated stays false, so finalize clears
     * the field but never calls nativeCleanup.
     */
    private RoutePlan(long plan) {
        mRoutePlan = 0;
        mCreated = false;

        mRoutePlan = plan;
    }

    /**
     * Makes a new native object owned by this wrapper and copies plan's contents into it; plan
     * must be non-null. The copy has its own handle, so equals reports it as different from plan.
     */
    public RoutePlan(RoutePlan plan) {
        mRoutePlan = 0;
        mCreated = false;

        mRoutePlan = nativeCreate();
        nativeCopy(mRoutePlan, plan.getRoutePlan());
        mCreated = true;
    }
    
    public long getRoutePlan() {
        return mRoutePlan;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        // Folds the 64-bit handle into an int. For example, handle 0x100000002 XOR 0x1 is
        // 0x100000003, which truncates to 3, and 31 + 3 gives 34.
        int result = prime + (int) (mRoutePlan ^ (mRoutePlan >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RoutePlan other = (RoutePlan) obj;
        if (mRoutePlan != other.mRoutePlan)
            return false;
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mRoutePlan != 0) {
                if (mCreated) {
                    Logger.d(4, TAG, "[finalize]");
                
                    nativeCleanup(mRoutePlan);
                    mCreated = false;
                }
                
                mRoutePlan = 0;
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Copies plan's native contents into this object's existing native object. A null plan, or one
     * whose handle is zero, only logs a warning.
     */
    public void copy(RoutePlan plan) {
        if (plan != null) {
            Logger.d(4, TAG, "[copy]");
            
            long planNative = plan.getRoutePlan();
            if (planNative != 0) {
                nativeCopy(mRoutePlan, planNative);
            } else {
                Logger.w(TAG, "[copy] -> Native Object of Parameter `plan` is NULL!");
            }
        } else {
            Logger.w(TAG, "[copy] -> Parameter `plan` is null!");
        }
    }
    
    public void setOrigionOrientation(short orientation) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[setOrigionOrientation] -> orientation = " + 
                    orientation);
            
            nativeSetOrigionOrientation(mRoutePlan, orientation);
        } else {
            Logger.w(TAG, "[setOrigionOrientation] -> RoutePlan Native Object is NULL!");
        }
    }
    
    public int getOrigionOrientation() {
        if (mRoutePlan != 0) {
            // The native value is a short and is widened to int on return.
            short orientation = nativeGetOrigionOrientation(mRoutePlan);
            Logger.d(4, TAG, "[getOrigionOrientation] -> orientation = " + 
                    orientation);
            
            return orientation;
        } else {
            Logger.w(TAG, "[getOrigionOrientation] -> RoutePlan Native Object is NULL!");
        }
        
        return 0;
    }
    
    public void setRule(int rule) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[setRule] -> rule = " + rule);
            
            nativeSetRule(mRoutePlan, rule);
        } else {
            Logger.w(TAG, "[setRule] -> RoutePlan Native Object is NULL!");
        }
    }
    
    public int getRule() {
        if (mRoutePlan != 0) {
            int rule = nativeGetRule(mRoutePlan);
            Logger.d(4, TAG, "[getRule] -> rule = " + rule);
            
            return rule;
        } else {
            Logger.w(TAG, "[getRule] -> RoutePlan Native Object is NULL!");
        }
        
        return 0;
    }
    
    public void setAvoidRoadType(int avoid) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[setAvoidRoadType] -> avoid = " + avoid);
            
            nativeSetAvoidRoadType(mRoutePlan, avoid);
        } else {
            Logger.w(TAG, "[setAvoidRoadType] -> RoutePlan Native Object is NULL!");
        }
    }
    
    public void setUseTmc(boolean use) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[setUseTmc] -> use = " + use);
            
            nativeSetUseTmc(mRoutePlan, use);
        } else {
            Logger.w(TAG, "[setUseTmc] -> RoutePlan Native Object is NULL!");
        }
    }
    
    public boolean getUseTmc() {
        if (mRoutePlan != 0) {
            boolean use = nativeGetUseTmc(mRoutePlan);
            Logger.d(4, TAG, "[getUseTmc] -> use = " + use);
            
            return use;
        } else {
            Logger.w(TAG, "[getUseTmc] -> RoutePlan Native Object is NULL!");
        }
        
        return false;
    }
    
    public int getAvoidRoadType() {
        if (mRoutePlan != 0) {
            int avoid_type = nativeGetAvoidRoadType(mRoutePlan);
            Logger.d(4, TAG, "[getAvoidRoadType] -> type = " + avoid_type);
            
            return avoid_type;
        } else {
            Logger.w(TAG, "[getAvoidRoadType] -> RoutePlan Native Object is NULL!");
        }
        
        return 0;
    }
    
    public int getDestinationNum() {
        if (mRoutePlan != 0) {
            int number = nativeGetDestinationNum(mRoutePlan);
            Logger.d(4, TAG, "[getDestinationNum] -> number = " + number);
            
            return number;
        } else {
            Logger.w(TAG, "[getDestinationNum] -> RoutePlan Native Object is NULL!");
        }
        
        return 0;
    }
    
    /**
     * Returns the object the native side builds for the entry at index. With a zero handle the
     * result is null.
     */
    public PoiFavorite getDestination(int index) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[getDestination] -> index = " + index);
            
            return nativeGetDestination(mRoutePlan, index);
        } else {
            Logger.w(TAG, "[getDestination] -> RoutePlan Native Object is NULL!");
        }
        
        return null;
    }
    
    /**
     * Once the handle is set, favorite, favorite.pos and favorite.displayPos are read field by
     * field. Each must be non-null, or a NullPointerException is thrown before native code runs.
     */
    public void setDestination(int index, PoiFavorite favorite) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[setDestination] -> index = " + index);
            
            nativeSetDestination(mRoutePlan, index, favorite.type, favorite.pos.x,
                    favorite.pos.y, favorite.displayPos.x, favorite.displayPos.y, favorite.poiId,
                    favorite.childPoiNum, favorite.name, favorite.address, favorite.phoneNumber,
                    favorite.regionName, favorite.typeName);
        } else {
            Logger.w(TAG, "[setDestination] -> RoutePlan Native Object is NULL!");
        }
    }
    
    /**
     * Uses the same field mapping as setDestination, but inserts the entry at index instead of
     * replacing it.
     */
    public void insertDestination(int index, PoiFavorite favorite) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[insertDestination] -> index = " + index);
            
            nativeInsertDestination(mRoutePlan, index, favorite.type, favorite.pos.x,
                    favorite.pos.y, favorite.displayPos.x, favorite.displayPos.y, favorite.poiId,
                    favorite.childPoiNum, favorite.name, favorite.address, favorite.phoneNumber,
                    favorite.regionName, favorite.typeName);
        } else {
            Logger.w(TAG, "[insertDestination] -> RoutePlan Native Object is NULL!");
        }
    }
    
    /**
     * Appends by inserting at the current count. An empty list gets its first entry at 0; a list
     * of three gets the new entry at 3.
     */
    public void addDestination(PoiFavorite favorite) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[addDestination]");
            
            int index = getDestinationNum();
            insertDestination(index, favorite);
        } else {
            Logger.w(TAG, "[addDestination] -> RoutePlan Native Object is NULL!");
        }
    }
    
    public void removeDestination(int index) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[removeDestination] -> index = " + index);
            
            nativeRemoveDestination(mRoutePlan, index);
        } else {
            Logger.w(TAG, "[removeDestination] -> RoutePlan Native Object is NULL!");
        }
    }
    
    public void clearDestinations() {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[clearDestinations]");
            
            nativeClearDestination(mRoutePlan);
        } else {
            Logger.w(TAG, "[clearDestinations] -> RoutePlan Native Object is NULL!");
        }
    }
    
    public void swapDestinations(int index1, int index2) {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[swapDestinations] -> index1 = " + 
                    index1 + ", index2 = " + index2);
            
            nativeSwapDestinations(mRoutePlan, index1, index2);
        } else {
            Logger.w(TAG, "[swapDestinations] -> RoutePlan Native Object is NULL!");
        }
    }
    
    public int verify(int index) {
        if (mRoutePlan != 0) {
            int errCode = nativeVerify(mRoutePlan, index);
            Logger.d(4, TAG, "[verify] ->index = " + index + ", errorCode = " + 
                    errCode);
            
            return errCode;
        } else {
            Logger.w(TAG, "[verify] -> RoutePlan Native Object is NULL!");
        }
        
        return 0;
    }
    
    /**
     * The native call needs no handle, but this method still returns null whenever the handle is
     * zero.
     */
    public String errCodeToString(int errCode) {
        if (mRoutePlan != 0) {
            String str = nativeErrCodeToString(errCode);
            Logger.d(4, TAG, "[errCodeToString] -> errCode = " + errCode + 
                    ", errString = " + str);
            
            return str;
        } else {
            Logger.w(TAG, "[errCodeToString] -> RoutePlan Native Object is NULL!");
        }
        
        return null;
    }
    
    public void updateStartPointByGps() {
        if (mRoutePlan != 0) {
            Logger.d(4, TAG, "[updateStartPointByGps]");
            
            nativeUpdateStartPointByGps(mRoutePlan);
        } else {
            Logger.w(TAG, "[updateStartPointByGps] -> RoutePlan Native Object is NULL!");
        }
    }
    
    /**
     * Returns the native success flag, and also false when the handle is zero.
     */
    public boolean save(String filename) {
        if (mRoutePlan != 0) {
            boolean save = nativeSave(mRoutePlan, filename);
            Logger.d(4, TAG, "[save] -> fileName = " + filename + ", save " + save);
            
            return save;
        } else {
            Logger.w(TAG, "[save] -> RoutePlan Native Object is NULL!");
        }
        
        return false;
    }
    
    /**
     * Loads into the existing native object. It returns false on native failure or when the handle
     * is zero.
     */
    public boolean load(String filename) {
        if (mRoutePlan != 0) {
            boolean load = nativeLoad(mRoutePlan, filename);
            Logger.d(4, TAG, "[load] -> fileName = " + filename + ", load " + load);
            
            return load;
        } else {
            Logger.w(TAG, "[load] -> RoutePlan Native Object is NULL!");
        }
        
        return false;
    }

    
    /**
     * Overwrites index 0 when the list has entries, and otherwise adds the first entry. The handle
     * is not checked here: with a zero handle the count reads 0, and addDestination only logs a
     * warning.
     */
    public void setStartPoint(PoiFavorite start) {
        Logger.d(4, TAG, "[setStartPoint]");
        
        int startNumIndex = 0;
        int number = getDestinationNum();
        if (number == 0) {
            addDestination(start);
        } else {
            setDestination(startNumIndex, start);
        }
    }
    
    /**
     * Needs a start point first, so with no entries nothing changes and false is returned. With
     * exactly one entry the end is appended at index 1. With more entries the last one is
     * replaced; for example, four entries replace index 3.
     */
    public boolean setEndPoint(PoiFavorite end) {
        boolean retVal = false;

        int number = getDestinationNum();
        if (number >= 1) {
            if (number == 1) {
                addDestination(end);
                retVal = true;
            } else {
                setDestination((number - 1), end);
                retVal = true;
            }
        }
        
        Logger.d(4, TAG, "[setEndPoint] -> " + retVal);
        return retVal;
    }
    
    /**
     * Inserts before the last entry so the end point stays last. With start and end only (2
     * entries), the way point goes to index 1 and the count becomes 3. It is refused with fewer
     * than two entries, or when the count is exactly five, which is three way points.
     */
    public boolean addWayPoint(PoiFavorite via) {
        boolean retVal = false;

        int number = getDestinationNum();
        if (number >= 2 && number != 5) {
            insertDestination((number - 1), via);
            retVal = true;
        }
        
        Logger.d(4, TAG, "[addWayPoint] -> " + retVal);
        return retVal;
    }
    
    /**
     * Way point index i maps to list index i + 1, skipping the start point. i must be from 0 to 2
     * and below the way point count. With 4 entries there are 2 way points, so 0 and 1 are
     * accepted and 2 is refused.
     */
    public boolean setWayPoint(int index, PoiFavorite via) {
        boolean retVal = false;
        
        int number = getDestinationNum();
        if (index >= 0 && number > 2 && index <= 2 && index < (number - 2)) {
            setDestination((index + 1), via);
            retVal = true;
        }
        
        Logger.d(4, TAG, "[setWayPoint] -> " + retVal);
        return retVal;
    }
    
    public int getWayPointNumber() {
        int number = getDestinationNum();
        // Start and end are not counted, so 5 entries give 3, and 0 to 2 entries give 0.
        number = (number <= 2) ? 0 : (number - 2);
        
        Logger.d(4, TAG, "[getWayPointNumber] -> number = " + number);
        return number;
    }
    
    /**
     * Uses the same range check and the same i + 1 mapping as setWayPoint.
     */
    public boolean removeWayPoint(int index) {
        boolean retVal = false;
        int number = getDestinationNum();
        if (index >= 0 && number > 2 && index <= 2 && index < (number - 2)) {
            removeDestination(index + 1);
            retVal = true;
        }
        
        Logger.d(4, TAG, "[removeWayPoint] -> index = " + index + ", " + retVal);
        return retVal;
    }
    
    public void removeAllWayPoint() {
        Logger.d(4, TAG, "[removeAllWayPoint]");
        
        int number = getDestinationNum();
        if (number > 2) {
            // The loop runs number - 2 times and removes index 1 each time. With 5 entries, i
            // takes the values 1, 2 and 3, giving three removals, which matches the way point
            // count.
            int wayPointCount = number - 1;
            for (int i = 1; i < wayPointCount; ++i) {
                removeDestination(1);
            }
        }
    }
    
    public boolean hasStartPoint() {
        int number = getDestinationNum();
        Logger.d(4, TAG, "[hasStartPoint] -> " + (number >= 1));
        
        // A single entry is enough to count as a start point.
        return (number >= 1) ? true : false;
    }

    public boolean hasDestinationPoint() {
        int number = getDestinationNum();
        Logger.d(4, TAG, "[hasDestinationPoint] -> " + (number >= 2));
        
        // At least two entries are needed, so the end point exists alongside the start.
        return (number >= 2) ? true : false;
    }
    

    /**
     * The natives are static, and those acting on a plan take its handle as a plain long. That
     * handle is the only link between a wrapper and its native object.
     */
    private native static long nativeCreate();
    private native static void nativeCleanup(long planNative);
    private native static void nativeCopy(long dstPlan, long srcPlan);

    private native static void nativeSetOrigionOrientation(long plan, short orientation);
    private native static short nativeGetOrigionOrientation(long plan);
    
    private native static void nativeSetRule(long plan, int rule);
    private native static int nativeGetRule(long plan);
    private native static void nativeSetAvoidRoadType(long plan, int avoid);
    private native static boolean nativeGetUseTmc(long plan);
    private native static void nativeSetUseTmc(long plan, boolean use);
    private native static int nativeGetAvoidRoadType(long plan);
    private native static boolean nativeIsFull(long plan);

    private native static int nativeGetDestinationNum(long plan);
    private native static PoiFavorite nativeGetDestination(long plan, int index);
    /**
     * Takes the favorite's fields flattened into separate arguments, in the order setDestination
     * and insertDestination pass them.
     */
    private native static void nativeSetDestination(long plan, int index, int type, int offsetX,
            int offsetY, int offsetXForShow, int offsetYForShow, long poiId, int childPoiNumber,
            String name, String addressName, String phoneNumber, String regionName,
            String typeName);
    private native static void nativeInsertDestination(long plan, int index, int type, int offsetX,
            int offsetY, int offsetXForShow, int offsetYForShow, long poiId, int childPoiNumber,
            String name, String addressName, String phoneNumber, String regionName,
            String typeName);
    private native static void nativeRemoveDestination(long plan, int index);
    private native static void nativeClearDestination(long plan);
    private native static void nativeSwapDestinations(long plan, int index1, int index2);
    /**
     * Returns one of the ErrorCode values for the entry at index.
     */
    private native static int nativeVerify(long plan, int index);

    private native static String nativeErrCodeToString(int errCode);

    private native static void nativeUpdateStartPointByGps(long plan);
    
    private native static boolean nativeSave(long plan, String fileName);
    private native static boolean nativeLoad(long plan, String fileName);
}
