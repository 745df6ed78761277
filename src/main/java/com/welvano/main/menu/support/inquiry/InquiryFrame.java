/*
 * Shows a two-tab inquiry screen, a write form and a list, by swapping one child inside
 * frm_container. During construction the layout is inflated, both tab buttons share iListener and
 * a click on the write tab is simulated, so the form shows first. Each tab click drops the current
 * child and builds a new frame, hands it the same iListener and marks the matching button
 * selected. The write frame gets a back-reference so that a successful submit can call
 * goInquiryList.
 */
package com.welvano.main.menu.support.inquiry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvano.R;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;

public class InquiryFrame extends MyFrameLayout{
	/**
	 * One instance is the click handler for both tabs and is also passed to every child frame, so
	 * events from children reach the same handler and the outer listener stored by setOnListener.
	 */
	private final InternalListener iListener = new InternalListener();
	
	private FrameLayout btn_inquiry_list;
	private FrameLayout btn_inquiry_write;
	private FrameLayout frm_container;
	
	
	public InquiryFrame(Context context) {
		super(context);
		preInit();
	}
	
	@Override
	public void preInit(){
		LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalInflater.inflate(R.layout.layout_main_menu_support_inquiry, this, true);
		btn_inquiry_write	= (FrameLayout)	findViewById(R.id.btn_inquiry_write);
		btn_inquiry_list    = (FrameLayout) findViewById(R.id.btn_inquiry_list);
		frm_container    	= (FrameLayout) findViewById(R.id.frm_container);
		
		btn_inquiry_write.setOnClickListener(this.iListener);
		btn_inquiry_list.setOnClickListener(this.iListener);
		
		// Must run after the buttons and frm_container are looked up and wired, because the click
		// path uses all three.
		iListener.onClick(btn_inquiry_write);
	}

	/**
	 * Reuses the tab click path, so the list frame is rebuilt from scratch and refetches page 1
	 * rather than showing earlier state.
	 */
	public void goInquiryList(){
		iListener.onClick(btn_inquiry_list);
	}
	
//	 ###############################################################################
//	   LISTENER
//	 ###############################################################################
	@Override
	public void setOnListener(MyInternal.MyListener listener){
		this.iListener.setListener(listener);
	}
	
	@Override
	public void init() {}
	
	@Override
	public void destroy() {}
	
	protected class InternalListener extends MyInternal.MyListener {
		final private String tag9 = this.getClass().getSimpleName();
		
		@Override
		public void onEvent(MyEvent evt){
			Say.d(tag, tag9, "onEvent type[ " + evt.type.toString() + " ]");
			
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
		    switch(evt.type){
			    case back:
					break;
		    }
		}
		
		@Override
		public void onClick(View v){
			Say.d(tag, tag9, "onClick");
			
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
			}
			
			InquiryWriteFrame inquiryWriteFrame;
			InquiryListFrame  inquiryListFrame;
			// Each branch replaces the single child with a new instance, so switching tabs loses
			// typed text or the loaded page of the other tab.
			switch(v.getId()){
				
				case R.id.btn_inquiry_write:
					inquiryWriteFrame = new InquiryWriteFrame(getContext());
					
					frm_container.removeAllViews();
					frm_container.addView(inquiryWriteFrame);
					
					inquiryWriteFrame.setOnListener(iListener);
					inquiryWriteFrame.init();
					
					// Only the write frame gets this reference; it is dereferenced there after a
					// successful submit.
					inquiryWriteFrame.setParent(InquiryFrame.this);
					
					btn_inquiry_write.setSelected(true);
					btn_inquiry_list.setSelected(false);
					
					break;
				case R.id.btn_inquiry_list:
					inquiryListFrame = new InquiryListFrame(getContext());
					
					frm_container.removeAllViews();
					frm_container.addView(inquiryListFrame);
					
					inquiryListFrame.setOnListener(iListener);
					// For the list frame this starts the request for page 1; the write frame's
					// init does nothing.
					inquiryListFrame.init();
					
					btn_inquiry_write.setSelected(false);
					btn_inquiry_list.setSelected(true);
					
					break;
			}
		}
	}

}
