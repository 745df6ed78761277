/*
 * Holds received push payloads in memory under sequential integer ids. A lazily created shared
 * instance owns the map, and the id returned when a payload is stored is the key that later
 * lookups use.
 */
package com.welvano;

import com.welvano.util.SharedSet;

import java.util.HashMap;

public class GCMPushValue {
	private HashMap<Integer , Value> values = null ;
	private SharedSet sharedSet = SharedSet.getInstance();
	
	private static GCMPushValue m_this = null ;
	
	public static GCMPushValue getInstance() {
		if (m_this == null)
			m_this = new GCMPushValue();
		
		return m_this;
	}
	
	public GCMPushValue() {
		this.values = new HashMap<Integer, Value>();
		// Key 0 is taken by null, so stored payloads start at id 1. Looking up 0, or an id never
		// handed out, returns null.
		this.values.put(0, null) ;
	}
	
	public int setPushValue(String menu , String gid , String title , String msg) {
		// The new id is the map size before insertion: with only key 0 present, the first call
		// returns 1 and the next returns 2.
		int id = this.values.size() ;
		this.values.put(id, new Value(menu, gid, title, msg));
		return id ;
	}
	
	public Value getPushValue(int id) {
		return this.values.get(id) ;
	}
	
	
	public class Value {
        private String menu , gid , title , msg ;

        public Value(String menu , String gid , String title , String msg) {
            this.menu = menu ;
            this.gid = gid ;
            this.title = title ;
            this.msg = msg ;
        }

        public String menu() { return this.menu ;}
        public String gid() { return this.gid ; }
        public String title() { return this.title ; }
        public String msg() { return this.msg ; }
    }


}
