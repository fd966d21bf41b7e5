/*
 * Turns lyric text into a map from whole-second keys to line text. Each line starting with "[" and
 * containing a comma has the part before the first comma read as milliseconds, divided by 1000 and
 * stored as a decimal string. The map is one instance field cleared on every parser call, so each
 * call returns the same object and overwrites earlier results.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import com.ellaza.meldeza.launcher.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class QrcParser {

    private HashMap<String, String> lyricList = new HashMap<String, String>();

    public HashMap<String, String> parser(String lyricContent) {
    	lyricList.clear();
        byte[] srcbuf = null;
        // getBytes and InputStreamReader both use the platform default charset, so the text comes
        // back unchanged.
        srcbuf = lyricContent.getBytes();
        InputStream is = new ByteArrayInputStream(srcbuf);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                parserLine(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lyricList;
    }

    /**
     * Example: "[12345,2000]word(12345,300)" gives key "12" and value "word". Integer division
     * truncates, so 12999 also gives 12, and a later line in the same second replaces the earlier
     * one.
     */
    private void parserLine(String line) {
        if (line.contains(",")) {
            // "["与第一个","之间是毫秒时间戳，按秒存入
            int splitIndex = line.indexOf(",");
            if (line.startsWith("[")) {
                String timeStr = line.substring(1, splitIndex);
                String strValue = parseContent(line);
                if (StringUtil.isNumeric(timeStr)) {
                    int time = Integer.parseInt(timeStr);
                    time = time/1000;
                    lyricList.put(time + "", strValue);
                }

            }
        }
    }
    
    /**
     * Removes every "(digits,digits)" and "[digits,digits]" group, including the leading tag;
     * empty digit runs such as "(,)" also match.
     */
    public String parseContent(String line){

        line = line.replaceAll("\\([0-9]*,[0-9]*\\)", "");
        line=line.replaceAll("\\[[0-9]*,[0-9]*\\]", "");
        
        return line;
    }

}
