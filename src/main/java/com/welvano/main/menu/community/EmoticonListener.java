/*
 * Callback contract for emoticon loading: full set delivered, keyword update delivered, or failure
 * with a message.
 */
package com.welvano.main.menu.community;

import java.util.ArrayList;

public abstract class EmoticonListener {
	public abstract void onEmoticonSetComplete(ArrayList<Emoticons.Emoticon> emoticons);
	public abstract void onEmoticonUpdateComplete(ArrayList<Emoticons.Emoticon> emoticons, String keyWord);
	public abstract void onEmoticonSetFailure(String errMsg);
}
