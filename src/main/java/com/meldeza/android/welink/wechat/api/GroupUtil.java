/*
 * Static helpers for group chat handling. The fixed strings are used to recognise chat hints and
 * group system messages. The methods join member locations into one delimited string, return a
 * regex capture group, and make a random id. None of the methods keep state between calls.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.model.GroupMemberLocations;
import com.meldeza.android.welink.wechat.model.MemberLocation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GroupUtil {
    //聊天页面的提示语
    public static String friendVerifyHint = "请先发送朋友验证请求，对方验证通过后，才能聊天。";
    //系统消息 加入群聊、移出群聊  的文字
    public static String groupJoinedText = "加入了群聊";
    public static String groupLeftText = "移出群聊";

    public static String geocoderPath = "geocoder?coord=";


    /**
     * Each location is written as key, underscore, value, with "|" only between entries, so keys a
     * and b with values 1 and 2 give "a_1|b_2". An empty list gives "".
     */
    public static String formatMemberLocations(GroupMemberLocations groupMembersLocation) {
        StringBuilder builder = new StringBuilder();

        List<MemberLocation> locations = groupMembersLocation.getLocations();
        int length = locations.size();

        if (length != 0) {
            for (int index = 0; index < length; index++) {
                MemberLocation memberLocation = locations.get(index);
                builder.append(memberLocation.getKey())
                        .append("_")
                        .append(memberLocation.getValue());

                if (index != length - 1) {
                    builder.append("|");
                }
            }

            return builder.toString();
        }

        return "";
    }


    /**
     * Keeps capture group 1 of the last match, not the first. No match yields "". The regex needs
     * at least one group, or Matcher.group(1) throws.
     */
    public static String extractRegexGroup(String input, String regex) {
        String result = "";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            result = matcher.group(1);

        }
        return result;
    }

    /**
     * The id is always 16 characters: "e" followed by 15 digits. Each digit is from 0 to 8,
     * because Math.random() times 9 is below 9 and the cast truncates it.
     */
    public static String generateRandomId() {
        StringBuilder builder = new StringBuilder();
        builder.append("e");
        for (int i = 0; i < 15; i++) {
            builder.append((int) (Math.random() * 9));
        }
        return builder.toString();
    }

}
