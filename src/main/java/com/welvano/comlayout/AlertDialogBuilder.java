/*
 * Gives a chainable front to AlertDialogLayout. The constructor creates the layout at once, each
 * setter forwards to it and returns the builder, create returns the layout without displaying it,
 * and show attaches it to the screen. Every call works on that one layout instance, so create and
 * show return the same object.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogBuilder {
	private AlertDialogLayout alertDialogLayout = null;
	
	public AlertDialogBuilder(final Context context) {
		alertDialogLayout = new AlertDialogLayout(context);
	}
	
	public AlertDialogBuilder setTitle(final String title) {
		alertDialogLayout.setTitle(title);
		return this;
	}
	
	public AlertDialogBuilder setMessage(final String message) {
		alertDialogLayout.setMessage(message);
		return this;
	}
	
	public AlertDialogBuilder setCancelable(Boolean cancelable) {
		alertDialogLayout.setCancelable(cancelable);
		return this;
	}
	
	public AlertDialogBuilder setPositiveButton(final String title,final DialogInterface.OnClickListener listener){
		alertDialogLayout.setPositiveButton(title, listener);
		return this;
	}
	
	public AlertDialogBuilder setNegativeButton(final String title,final DialogInterface.OnClickListener listener){
		alertDialogLayout.setNegativeButton(title, listener);
		return this;
	}
	
	public AlertDialogLayout create() {
		return alertDialogLayout;
	}
	
	public AlertDialogLayout show() {
		alertDialogLayout.show();
		return alertDialogLayout;
	}
	
}
