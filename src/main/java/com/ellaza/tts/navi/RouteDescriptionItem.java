/*
 * Holds one entry of a route description: display text, a distance, an icon code, a map position,
 * whether it sits under another entry, and the span of segment indices it covers. Items are built
 * only through the private constructor, which fills every field at once. After that the fields are
 * public and can be read or changed directly. TurnIconID groups the named integer codes, and
 * toString prints every field for logging.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;

public class RouteDescriptionItem {
    /**
     * Private, so Java code outside this class cannot create items. name and title both receive
     * the title argument, so they start out equal. x and y are packed into a new Point held in
     * position.
     */
    private RouteDescriptionItem(String title, String subtitle, int distance, int iconId,
            int x, int y, boolean isChild, int startSegIndex, int endSegIndex) {
        this.name = title;
        this.title = title;
        this.subtitle = subtitle;
        this.distance = distance;
        this.iconId = iconId;
        position = new Point(x, y);
        this.isChild = isChild;
        this.startSegIndex = startSegIndex;
        this.endSegIndex = endSegIndex;
    }
    
    @Override
    public String toString() {
        // position is printed through Point's own toString, so its coordinates appear nested
        // inside this string.
        return "RouteDescriptionItem [name=" + name + ", title=" + title + 
                ", subtitle=" + subtitle + ", distance=" + distance + 
                ", iconId=" + iconId + ", position=" + position + 
                ", isChild=" + isChild + ", startSegIndex=" + startSegIndex + 
                ", endSegIndex=" + endSegIndex + "]";
    }
    
    /**
     * Starts as the same string as title, but it is a separate field, so reassigning one later
     * leaves the other unchanged.
     */
    public String name;
    public String title;
    public String subtitle;
    public int distance;
    public int iconId;
    public Point position;
    public boolean isChild;
    /**
     * startSegIndex and endSegIndex are stored exactly as given, with no check on their order or
     * range.
     */
    public int startSegIndex;
    public int endSegIndex;
    
    /**
     * Inner class holding only constants. The codes run from 0 to 52, with no entry for 41 or 42.
     */
    public class TurnIconID {
        public static final int None = 0;
        public static final int Arrival = 1;
        public static final int TurnAround = 2;
        public static final int EnterMainRoute = 3;
        public static final int EnterRotary = 4;
        public static final int GoStraight = 5;
        public static final int LeaveMainRoute = 6;
        public static final int LeaveRotary = 7;
        public static final int TurnLeft = 8;
        public static final int TurnRight = 9;
        public static final int TurnSlightlyLeft = 10;
        public static final int TurnSlightlyRight = 11;
        public static final int Rotary1 = 12;
        public static final int Rotary2 = 13;
        public static final int Rotary3 = 14;
        public static final int Rotary4 = 15;
        public static final int Rotary5 = 16;
        public static final int Rotary6 = 17;
        public static final int Rotary7 = 18;
        public static final int Rotary8 = 19;
        public static final int Rotary9 = 20;
        public static final int KeepLeft = 21;
        public static final int KeepRight = 22;
        public static final int TurnHardLeft = 23;
        public static final int TurnHardRight = 24;
        public static final int TurnLeftKeepLeft = 25;
        public static final int TurnLeftKeepRight = 26;
        public static final int TurnRightKeepLeft = 27;
        public static final int TurnRightKeepRight = 28;
        public static final int EnterTunnel = 29;
        public static final int TakeFerry = 30;
        public static final int Start = 31;
        public static final int WayPoints1 = 32;
        public static final int WayPoints2 = 33;
        public static final int WayPoints3 = 34;
        public static final int IC = 35;
        public static final int DR = 36;
        public static final int Overpass = 37;
        public static final int WindOverpass = 38;
        public static final int StraightKeepLeft = 39;
        public static final int StraightKeepRight = 40;
        
        public static final int Stair = 43;
        public static final int Underpass = 44;
        public static final int Footbridge = 45;
        public static final int Square = 46;
        public static final int Bridge = 47;
        public static final int Park = 48;
        
        public static final int ThreeWayForkLeft = 49;
        public static final int ThreeWayForkMiddle = 50;
        public static final int ThreeWayForkRight = 51;
        
        public static final int WayPoints4 = 52;
        
        /**
         * Each left-hand variant equals its base code plus 1000: TurnAround 2 becomes 1002 and
         * Rotary9 20 becomes 1020. Only turn-around, rotary entry and exit, and the nine rotary
         * exits have such a variant.
         */
        public static final int TurnAroundOnLeftHand = 1002;
        
        public static final int EnterRotaryOnLeftHand = 1004;
        public static final int LeaveRotaryOnLeftHand = 1007;
        
        public static final int Rotary1OnLeftHand = 1012;
        public static final int Rotary2OnLeftHand = 1013;
        public static final int Rotary3OnLeftHand = 1014;
        public static final int Rotary4OnLeftHand = 1015;
        public static final int Rotary5OnLeftHand = 1016;
        public static final int Rotary6OnLeftHand = 1017;
        public static final int Rotary7OnLeftHand = 1018;
        public static final int Rotary8OnLeftHand = 1019;
        public static final int Rotary9OnLeftHand = 1020;
    }
}
