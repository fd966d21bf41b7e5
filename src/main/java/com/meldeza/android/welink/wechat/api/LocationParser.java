/*
 * Turns an XML string into a LocationInfo by walking pull-parser events and reading the attributes
 * of each "location" start tag. The result object is created before parsing starts, so callers
 * always get one back, possibly with nothing set. Any parse or number-format error ends the walk
 * early. Fields already copied stay in the returned object.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Xml;

import com.meldeza.android.welink.wechat.model.LocationInfo;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public final class LocationParser {

    /**
     * Label and poi name end up holding the values from the last location element that carries
     * them, because each later tag overwrites them through the setters.
     */
    public static LocationInfo parseLocation(String xmlString) {
        LocationInfo locationInfo = new LocationInfo();

        XmlPullParser pullParser = Xml.newPullParser();

        try {
            pullParser.setInput(new StringReader(xmlString));
            int eventType = pullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        name = pullParser.getName();

                        // The order of attributes within the tag does not matter. Each one is
                        // matched by name, and names not listed are ignored.
                        if ("location".equals(name)) {
                            int attributeCount = pullParser.getAttributeCount();

                            for (int index = 0; index < attributeCount; index++) {
                                String attributeName = pullParser.getAttributeName(index);

                                if ("x".equals(attributeName)) {
                                    String value = pullParser.getAttributeValue(index);
                                    // Double.parseDouble throws on a non-numeric x. Control then
                                    // jumps to the catch below and skips every attribute after it,
                                    // including a label or poiname later in the same tag.
                                    double lat = Double.parseDouble(value);
                                } else if ("y".equals(attributeName)) {
                                    String value = pullParser.getAttributeValue(index);
                                    double lng = Double.parseDouble(value);
                                } else if ("scale".equals(attributeName)) {
                                    String value = pullParser.getAttributeValue(index);

                                    int scale = Integer.parseInt(value);
                                } else if ("label".equals(attributeName)) {
                                    String value = pullParser.getAttributeValue(index);
                                    locationInfo.setLabel(value);
                                } else if ("maptype".equals(attributeName)) {
                                    String value = pullParser.getAttributeValue(index);
                                } else if ("poiname".equals(attributeName)) {
                                    String value = pullParser.getAttributeValue(index);
                                    locationInfo.setPoiName(value);
                                }
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }

                // obtain next event and loop
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            // Failures are only printed. The partly filled LocationInfo is still returned below.
            e.printStackTrace();
        }


        return locationInfo;
    }
}
