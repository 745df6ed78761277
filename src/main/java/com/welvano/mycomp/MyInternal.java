/*
 * Declares setup, teardown and listener-registration methods for implementing components, plus a
 * chaining listener that routes app events and standard Android UI callbacks upward. A MyListener
 * attached to widgets forwards each callback to the MyListener given through setListener, which
 * forwards to its own parent, so calls climb a chain of listeners. startEvent, openProgress and
 * gotoBack wrap their arguments in a MyEvent and feed it into the same onEvent path. Where a link
 * has no parent, the call is logged and dropped unless a subclass overrides that method.
 */
package com.welvano.mycomp;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.welvano.api.JContainer;
import com.welvano.util.Say;
import com.welvano.util.Utils.EventType;

public interface MyInternal {
	/**
	 * Holds the same string value as Context.LAYOUT_INFLATER_SERVICE.
	 */
	public static final String SERVICE = "layout_inflater";
	/**
	 * Shortcuts for LayoutParams sizes: MATCH fills the parent and WRAP sizes to the content.
	 */
	public static final int MATCH = LayoutParams.MATCH_PARENT;
	public static final int WRAP = LayoutParams.WRAP_CONTENT;
		
	public void preInit();
	public void init();
	public void destroy();
	public void setOnListener(MyListener listener);
	
	// MyView Listener  
	public static interface Listener {
		/**
		 * Receives the MyEvent objects built by the startEvent helpers, openProgress and gotoBack.
		 */
		public abstract void onEvent(MyEvent event);
		/**
		 * Item-click variant that carries a JContainer payload beside the standard AdapterView
		 * arguments.
		 */
		public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id, JContainer param);
	}
	
	// UI Component Listener
	public static class MyListener implements Listener,
		OnClickListener, 
		AnimationListener,
		OnCheckedChangeListener,
		OnItemClickListener,
		OnItemSelectedListener,
		OnTouchListener,
		OnFocusChangeListener
	{
		/**
		 * Uses the runtime class name, so log lines name the concrete subclass rather than
		 * MyListener.
		 */
		private final String tag = this.getClass().getSimpleName();
		/**
		 * Parent link in the forwarding chain. It stays null until setListener is called, and
		 * while it is null every forwarded callback is dropped.
		 */
		protected MyListener listener = null;
		
		/** 상위 MyListener set*/
		public void setListener(MyListener listener) {
			// Replaces any earlier parent; passing null cuts the chain at this link.
			this.listener = listener;
		}
		
		/** listener 확인 */
		public boolean isListener() {
			// Every forwarding method shares this guard. A missing parent is logged on each
			// dropped call instead of throwing, so the failure stays quiet.
			if ( listener == null ) {
				Say.e(tag, "parent listener null");
				return false;
			}
			return true;
		}
		
		/** progress open close */
		public void openProgress(boolean isShow) {
			Say.d(tag, "openProgress isShow[" + isShow + "]");
			// Opening and closing share one event type; the boolean inside the MyEvent tells the
			// receiver which one is meant.
			onEvent(new MyEvent(EventType.show_progress, isShow));
		}
		
		/** gotoBack */
		public void gotoBack() {
			Say.d(tag, "gotoBack");
			onEvent(new MyEvent(EventType.back));
		}

		/** START EVENT */
		public void startEvent(EventType eventType) {
			// Unlike openProgress, no tag is passed, so Say logs this message on its own.
			Say.d("startEvent ["+eventType.toString()+"]");
			// The startEvent overloads differ only in which MyEvent constructor they pick. All of
			// them end in onEvent, so a subclass that overrides onEvent sees every one.
			onEvent(new MyEvent(eventType));
		}
		/** START EVENT */
		public void startEvent(EventType eventType, String param) {
			Say.d("startEvent ["+eventType.toString()+"] param ["+param+"]");
			onEvent(new MyEvent(eventType, param));
		}
		/** START EVENT */
		public void startEvent(EventType eventType, JContainer param) {
			Say.d("startEvent ["+eventType.toString()+"]");
			onEvent(new MyEvent(eventType, param));
		}
		/** START EVENT */
		public void startEvent(EventType eventType, JContainer param, String param2) {
			Say.d("startEvent ["+eventType.toString()+"]");
			onEvent(new MyEvent(eventType, param, param2));
		}
		
		/** START EVENT */
		public void startEvent(EventType eventType, boolean param) {
			Say.d("startEvent ["+eventType.toString()+"] boolean ["+param+"]");
			onEvent(new MyEvent(eventType, param));
		}
		/** START EVENT */
		public void startEvent(EventType eventType, boolean param, String param2) {
			Say.d("startEvent ["+eventType.toString()+"] boolean ["+param+"] string ["+param2+"]");
			onEvent(new MyEvent(eventType, param, param2));
		}
		/** START EVENT */
		public void startEvent(EventType eventType, int param) {
			Say.d("startEvent ["+eventType.toString()+"] int ["+param+"]");
			onEvent(new MyEvent(eventType, param));
		}
		
		/** START EVENT */
		public void startEvent(EventType eventType, int param, JContainer param2) {
			Say.d("startEvent ["+eventType.toString()+"] int ["+param+"] JContainer ["+param2+"]");
			onEvent(new MyEvent(eventType, param, param2));
		}
		
		/** START EVENT */
		public void startEvent(EventType eventType, int param, JContainer param2, String param3) {
			Say.d("startEvent ["+eventType.toString()+"] int ["+param+"] JContainer ["+param2+"] param3 ["+param3+"]");
			onEvent(new MyEvent(eventType, param, param2, param3));
		}
		
		/** START EVENT */
		public void startEvent(EventType eventType, DataContainer data) {
			Say.d("startEvent ["+eventType.toString()+"] DataContainer");
			onEvent(new MyEvent(eventType, data));
		}
		
		/** START EVENT */
		public void startEvent(EventType eventType, View view) {
			Say.d("startEvent ["+eventType.toString()+"] View");
			onEvent(new MyEvent(eventType, view));
		}
		
		@Override
		public void onEvent(MyEvent event) {
			if ( ! isListener() ) return;
			// Passes the same event object up unchanged, so every link in the chain sees one
			// instance.
			listener.onEvent(event);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ( ! isListener() ) return;
			// Calls the parent's four-argument overload, which keeps the plain AdapterView click
			// separate from the JContainer variant.
			listener.onItemClick(parent, view, position, id);
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if ( ! isListener() ) return;
			listener.onCheckedChanged(group, checkedId);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if ( ! isListener() ) return;
			listener.onAnimationStart(animation);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if ( ! isListener() ) return;
			// Animation callbacks are forwarded too. Because MyListener is an AnimationListener,
			// it can be handed to the MyAnimation getters so that a parent reacts when an
			// animation ends.
			listener.onAnimationEnd(animation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if ( ! isListener() ) return;
			listener.onAnimationRepeat(animation);
		}

		@Override
		public void onClick(View view) {
			if ( ! isListener() ) return;
			listener.onClick(view);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id, JContainer container) {
			if ( ! isListener() ) return;
			// Keeps the JContainer payload as the call climbs the chain.
			listener.onItemClick(parent, view, position, id, container);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if ( ! isListener() ) return;
			listener.onItemSelected(parent, view, position, id);
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			if ( ! isListener() ) return;
			listener.onNothingSelected(parent);
			
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false even when there is no parent, so the touch is never consumed.
			if ( ! isListener() ) return false;
			listener.onTouch(v, event);
			// The parent's result is ignored. This link always returns false, so the view's own
			// touch handling, including any click, still runs.
			return false;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if ( ! isListener() ) return;
			listener.onFocusChange(v, hasFocus);
		}

	};
}
