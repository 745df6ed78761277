/*
 * Collects a web service name, a web method name and an ordered list of name and value pairs for
 * one call. addParam stores the value's toString, so a null value throws NullPointerException.
 * getParams hands back the list itself rather than a copy.
 */
package com.welvano.api;

import java.util.ArrayList;
import java.util.List;

public class WSComp {
	private List<Param> params;
	private String WSname;
	private String WMname;
	
	
	public WSComp(String WebServiceName, String WebMethodName) {
		this.WSname = WebServiceName;
		this.WMname = WebMethodName;
		
		params = new ArrayList<Param>();
	}

	
	public void addParam(String paramName, Object paramValue) {
		params.add(new Param(paramName, paramValue.toString()));
	}
	
	public String getWebServiceName() {
		return this.WSname;
	}
	
	public String getWebMethodName() {
		return this.WMname;
	}
	
	public List<Param> getParams() {
		return this.params;
	}
	
	public class Param {
		public String paramName;
		public String paramValue;
		
		public Param(String paramName, String paramValue) {
			this.paramName = paramName;
			this.paramValue = paramValue;
		}
	}
}
