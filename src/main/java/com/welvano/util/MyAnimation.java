/*
 * Loads six slide animations from resources once and hands them out as shared static instances.
 * Each getter attaches the given listener before returning the animation. init must run before any
 * getter, or the fields are still null. Because each animation is a single shared object, a new
 * listener replaces the one set by the previous caller of the same getter.
 */
package com.welvano.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welvano.R;

public class MyAnimation {
	
	private static Animation m_animRightIn;
	private static Animation m_animRightOut;
	private static Animation m_animLeftIn;
	private static Animation m_animLeftOut;
	private static Animation m_animDownIn;
	private static Animation m_animDownOut;
	
	// 초기화
	public static void init(Context ctx) {
		// By resource name, rightIn and leftOut move right to left, rightOut and leftIn move left
		// to right, downIn moves up and downOut moves down.
		m_animRightIn = AnimationUtils.loadAnimation(ctx, R.anim.from_right_to_left_in);
		m_animRightOut = AnimationUtils.loadAnimation(ctx, R.anim.from_left_to_right_out);
		m_animLeftIn = AnimationUtils.loadAnimation(ctx, R.anim.from_left_to_right_in);
		m_animLeftOut = AnimationUtils.loadAnimation(ctx, R.anim.from_right_to_left_out);
		m_animDownIn = AnimationUtils.loadAnimation(ctx, R.anim.from_down_to_up_in);
		m_animDownOut = AnimationUtils.loadAnimation(ctx, R.anim.from_up_to_down_out);
	}

	/** <=== IN */
	static public Animation rightIn(Animation.AnimationListener listener) {
		m_animRightIn.setAnimationListener(listener);
		return m_animRightIn;
	}
	
	/** ===> OUT */
	static public Animation rightOut(Animation.AnimationListener listener) {
		m_animRightOut.setAnimationListener(listener);
		return m_animRightOut;
	}
	
	/** ===> IN */
	static public Animation leftIn(Animation.AnimationListener listener) {
		m_animLeftIn.setAnimationListener(listener);
		return m_animLeftIn;
	}

	/** <=== OUT */
	static public Animation leftOut(Animation.AnimationListener listener) {
		m_animLeftOut.setAnimationListener(listener);
		return m_animLeftOut;
	}
	
	/** Down to Up In*/
	static public Animation downIn(Animation.AnimationListener listener) {
		m_animDownIn.setAnimationListener(listener);
		return m_animDownIn;
	}
	
	/** Up to Down Out*/
	static public Animation downOut(Animation.AnimationListener listener) {
		m_animDownOut.setAnimationListener(listener);
		return m_animDownOut;
	}
	
	
}
