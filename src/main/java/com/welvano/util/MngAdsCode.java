/*
 * Process-wide holder, reached through a lazily created singleton, for a list of banner ad entries
 * and an index into that list.
 */
package com.welvano.util;

import com.welvano.api.JContainer;

import java.util.ArrayList;

public class MngAdsCode {
	
	private static MngAdsCode m_this;
	
	/**
	 * 클래스 구현
	 * @return MngAdsCode 인스턴스 
	 */
	public static MngAdsCode getInstance(){
		if (m_this == null) {
			m_this = new MngAdsCode();
        }
        return m_this;
    }
	
	private ArrayList<JContainer> adBannerCode = null;
	private int adBannerCodeNum = 0;
	
	public void setAdBannerCode(ArrayList<JContainer> adBannerCode) {
		this.adBannerCode = adBannerCode;
	}
	
	public void addAdBannerCodeNum() {
		adBannerCodeNum++;
	}
	
	public ArrayList<JContainer> getAdBannerCodes() {
		return adBannerCode;
	}
	
	/**
	 * Returns the ad_cd number of the entry at the current index. It returns 1 when no list is set
	 * or the index has run past the end; for example, with 2 entries and index 2 it returns 1.
	 */
	public int getAdBannerCode() {
		int adCode = 1;
		if ( adBannerCode != null 
				&& adBannerCodeNum < adBannerCode.size() ) {
			adCode = adBannerCode.get(adBannerCodeNum).getNumber("ad_cd");
		}
		return adCode;
	}
}
