/*
 * Keeps values in one HashMap under int or String keys and returns them as strings via toString.
 */
package com.welvano.mycomp;

import com.welvano.util.Utils;

import java.util.HashMap;

// Fragment 전달 처리 모아놓음
public class DataContainer {
    /**
     * Int keys are boxed to Integer, so key 1 and key "1" are separate entries.
     */
    private HashMap hm = new HashMap();

    public void setValue(int key, String value){
        hm.put(key, value);
    }

    public void setValue(String key, String value){
        hm.put(key, value);
    }

    public String getValue(int key){
        return Utils.isNull(hm.get(key)) ? null : hm.get(key).toString();
    }

    public String getValue(String key){
        return Utils.isNull(hm.get(key)) ? null : hm.get(key).toString();
    }

    public boolean isData(int key){
        return (hm != null && hm.containsKey(key)) ? true : false;
    }
}
