/*
 * Each execution first cancels the last task that the same concrete subclass started, then records
 * itself in the shared static map under its class name.
 */
package com.welvano.util;

import android.os.AsyncTask;

import java.util.HashMap;

public abstract class AsyncSingleTask  extends AsyncTask<String , Void, Void>{

	protected static HashMap<String, AsyncSingleTask> tasks 
	                       = new HashMap<String, AsyncSingleTask>();
	
	@Override
	protected void onPreExecute() {
		String name = getClass().getName();
		try {
			// With no earlier task, get returns null and the exception is swallowed; the finally
			// block still registers this task.
			tasks.get(name).cancel(true);
		} catch (Exception e) {
		} finally {
			tasks.put(name, this);
		}
		super.onPreExecute();
	}
  @Override
  protected abstract Void doInBackground(String... params);
}
