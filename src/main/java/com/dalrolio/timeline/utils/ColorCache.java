/*
 * Keeps the parsed color int for the last "r:g:b" string it was given and parses again only when
 * the string changes. Parsing is lazy, so nothing is parsed until a color is asked for.
 */
package com.dalrolio.timeline.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.dalrolio.chatservice.util.LogUtil;

import java.io.Serializable;

public class ColorCache implements Serializable {
    private static final String TAG = "ColorCache";
    
    private String color;
    private boolean hasCache;
    private int cache;
    
    /**
     * Example: getColor("255:0:0") parses once and returns Color.rgb(255, 0, 0); calling it again
     * with the same string returns the cached int without parsing.
     */
    public int getColor(String newColor) {
        if(isChange(newColor)){
            clear();
        }
        color = newColor;
        return getCache();
    }

    /**
     * Two nulls count as unchanged, so a repeated null string is parsed only once.
     */
    private boolean isChange(String newColor) {
        if(color == null){
            return newColor != null;
        }
        return !color.equals(newColor);
    }

    private int getCache() {
        if(!hasCache){
            init();
        }
        return cache;
    }

    private void init() {
        cache = parseColor(color);
        hasCache = true;
    }
    private void clear() {
        hasCache = false;
        cache = -1;
    }
    // parses "r:g:b" into a color int, -1 when invalid
    private static int parseColor(String corner){
        try{
            if(TextUtils.isEmpty(corner)){
                return -1;
            }
            // Parts after the third are ignored, so "1:2:3:4" parses as 1, 2, 3. A non-numeric
            // part throws and lands in the catch.
            String[] cornerStr = corner.split(":");
            if(cornerStr == null || cornerStr.length < 3){
                return -1;
            }
            int[] cornerArray = new int[3];
            for(int i= 0;i < 3;i++){
                cornerArray [i] = Integer.parseInt(cornerStr[i]);
            }
            return Color.rgb(cornerArray[0],cornerArray[1],cornerArray[2]);
        }catch (Exception e){
            LogUtil.printVariablesWithFuctionName(3, TAG, "error:", e);
            return -1;
        }
    }

}
