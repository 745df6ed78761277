/*
 * Wraps one JSON object and reads fields from it with defaults in place of exceptions. A missing
 * or unreadable key yields an empty string, 0, 0.0, null or an empty list, depending on the
 * getter. The public getters delegate to protected helpers, and array elements are wrapped as new
 * containers. isSuccess and resultMsg read the result_cd and result_msg fields of a response.
 */
package com.welvano.api;

import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JContainer {
    public ArrayList<JContainer> m_listData;

    protected JSONObject json;
    
    public JContainer(final JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
    	return json;
    }
    
    public ArrayList<JContainer> getArray(String key) {
        return getList(key);
    }

    public String getString(String key) {
        return getDataNull(key);
    }

    public int getNumber(String key) {
    	return getValue(key);
    }
    
    public double getDouble(String key){
    	return getValueDouble(key);
    }
    
    public JSONObject getObj(String key){
    	return getValueJObj(key);
    }

    /**
     * Works like getDataNull but falls back to "-" instead of an empty string, which suits text
     * shown on screen.
     */
    protected String getData(String key) {
        if (Utils.isNull(json)) {
            return "-";
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(json.getString(key));
            if(Utils.isNull(sb)){
            	return "-";
            }
            return sb.toString();
        } catch (JSONException e) {
            return "-";
        }
    }

    protected String getDataNull(String key) {
        if (Utils.isNull(json)) {
            return "";
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(json.getString(key));
            if(Utils.isNull(sb)){
            	return "";
            }
            return sb.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    protected int getValue(String key) {
    	if (Utils.isNull(json)) {
    		return 0;
    	}
    	
    	try {
    		return json.getInt(key);
        } catch (JSONException e) {
        	return 0;
        }
    }
    
    protected JSONObject getValueJObj(String key) {
    	if (Utils.isNull(json)) {
    		return null;
    	}
    	
    	try {
    		return json.getJSONObject(key);
        } catch (JSONException e) {
        	return null;
        }
    }

    protected double getValueDouble(String key) {
    	if (Utils.isNull(json)) {
    		return 0.0;
    	}
    	
    	try {
    		return json.getDouble(key);
        } catch (JSONException e) {
        	return 0.0;
        }
    }
    
    /**
     * A key that is missing or not an array gives an empty list. If an element is not an object,
     * the loop stops there, and the elements read before it are still returned.
     */
    private ArrayList<JContainer> getList(String key) {
        ArrayList<JContainer> list = null;
        try {
            list = new ArrayList<JContainer>();
            JSONArray ja = json.getJSONArray(key);
            for(int i=0,len=ja.length();i<len;i++){
            	list.add(new JContainer(ja.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }

        return list;
    }
    
	/**
	 * True only when result_cd reads as the text 100, compared ignoring case.
	 */
	public boolean isSuccess() {
		return isData("result_cd", "100");		
	}

    public String resultMsg() {
        return getString("result_msg");
    }
    
    /**
     * Returns false when there is no object, when the key is missing, or when the text differs
     * from compare.
     */
    protected boolean isData(final String key, final String compare) {
    	if (Utils.isNull(json)) {
    		return false;
    	}
    	
    	try {
    		StringBuilder sb = new StringBuilder();
    		sb.append(json.getString(key));
    		if(Utils.isNull(sb)){
    			return false;
    		}
    		return sb.toString().equalsIgnoreCase(compare);
    	} catch (JSONException e) {
    		return false;
    	}
    }
}
