/*
 * Static logging helpers that join their arguments and write them under one fixed tag. Each level
 * is gated by its own compile-time flag, and with every flag false as shown, nothing reaches Log.
 */
package com.welvano.util;

import android.util.Log;

public class Say {

	private static final String _tag = "SAY_UI";

	// for Debugging
	private static final boolean isD = false;
	private static final boolean isDv = false;
	private static final boolean isDe = false;
	private static final boolean isDi = false;
	private static final boolean isDw = false;
	private static final boolean isDd = false;


	public static void d(String... msgs) {
		if (isD)
			Log.d(_tag, parseMsg(msgs));
	}

	public static void w(String... msgs) {
		if (isDw)
			Log.w(_tag, parseMsg(msgs));
	}

	public static void v(String... msgs) {
		if (isDv)
			Log.v(_tag, parseMsg(msgs));
	}

	public static void i(String... msgs) {
		if (isDi)
			Log.i(_tag, parseMsg(msgs));
	}


	public static void e(String... msgs) {
		if (isDe)
			Log.e(_tag, parseMsg(msgs));
	}


	/**
	 * Joins the arguments with " ==> " and then cuts at the last marker. For example,
	 * ("tag","msg") builds "tag ==> msg ==> " and returns "tag ==> msg " with one trailing space.
	 */
	private static String parseMsg(String... objs) {
		if (objs == null)
			return "";
		StringBuilder builder = new StringBuilder();
		for (String obj : objs) {
			builder.append(obj);
			builder.append(" ==> ");
		}
		int rear = builder.toString().lastIndexOf("==>");
		return builder.toString().substring(0, rear);
	}
}
