/*
 * Provides a shared top bar with a back frame, a title, a menu button, a league toggle and a
 * community search button. The constructor runs preInit, which inflates the layout and caches the
 * views. Click listeners are attached only when setOnListener calls init, which also syncs the
 * league toggle with the static CommonValue.DATA_LEAGUE_ID. The toggle writes that shared static
 * value and raises an event, so code reading it sees the change. Back and search clicks are handed
 * on to the base listener.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class TopCommonSubLayout extends MyFrameLayout {

	private final InternalListener iListener = new InternalListener();

	private FrameLayout btn_top_back;	// BackButton
	private TextView tv_top_title;		// Title Text
	
	private ImageButton btn_top_menu;			// Top Menu
	private ImageButton btn_top_league_ck;		// League Check Button
	private ImageButton btn_search_community;	// Search Button for Community
	
	public TopCommonSubLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		preInit();
	}
	
	public TopCommonSubLayout(Context context) {
		this(context, null);
	}
	
	@Override
	public void preInit(){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_layout_top_common, this, true);
		
		btn_top_back 		= (FrameLayout) findViewById(R.id.btn_top_back);
		tv_top_title 		= (TextView) findViewById(R.id.tv_top_title);
		
		btn_top_menu 			= (ImageButton) findViewById(R.id.btn_top_menu);
		btn_top_league_ck 		= (ImageButton) findViewById(R.id.btn_top_league_ck);
		btn_search_community	= (ImageButton) findViewById(R.id.btn_search_community);
	}
	
	@Override
	public void init(){
		btn_top_back.setOnClickListener(iListener);
		btn_top_menu.setOnClickListener(iListener);
		btn_top_league_ck.setOnClickListener(iListener);
		btn_search_community.setOnClickListener(iListener);
		
		setLayoutLeague();
	}
	
	/**
	 * ID 1 shows the toggle unselected and ID 2 selected; any other value leaves its state
	 * unchanged.
	 */
	public void setLayoutLeague(){
		if(CommonValue.DATA_LEAGUE_ID == 1){
			btn_top_league_ck.setSelected(false);
		}else if(CommonValue.DATA_LEAGUE_ID == 2){
			btn_top_league_ck.setSelected(true);
		}
	}
	
	public void setTitle(String title){
		tv_top_title.setText(title);
	}
	
	public void setCommunitySearchVisibility(int visibility) {
		btn_search_community.setVisibility(visibility);
	}
	
	public void setLayoutMainContents() {
		// Hides only the back frame's first child; the frame itself stays.
		btn_top_back.getChildAt(0).setVisibility(View.GONE);
		btn_top_menu.setVisibility(View.GONE);
		btn_top_league_ck.setVisibility(View.VISIBLE);
	}

	public void setLayoutMenuButtonVisibility(int visibility) {
		btn_top_menu.setVisibility(visibility);
	}

	@Override
	public void destroy(){
		
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		// Because init runs here, each call re-registers the listeners and re-syncs the league
		// toggle from CommonValue.
		init();
	}
	
	protected class InternalListener extends MyInternal.MyListener{
		private final String tag9 = getClass().getSimpleName();
	
		@Override
		public void onEvent(MyEvent event){
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			// When connected, every event type, show_progress included, is forwarded to the base
			// listener.
			switch(event.type){
			case show_progress:
				super.onEvent(event);
				break;
			default:
				super.onEvent(event);
				break;
			}
		}
	
		@Override
		public void onClick(View v){
			Say.d(tag, tag9, "onClick");
			// The toast stops only the league toggle; other clicks are still handled below.
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				if(v.getId() == R.id.btn_top_league_ck) return;
			}
			
			// Runs for every click that passes the connection check, before the click's own case.
			closeKeyboard();

			switch(v.getId()){
			case R.id.btn_top_back:
				super.onClick(v);
				break;
				
			case R.id.btn_search_community:
				super.onClick(v);
				break;
			
			case R.id.btn_top_league_ck:
				// The selection flips and the league ID follows it, with selected meaning 2 and
				// unselected 1; changed_league_id_top_layout is then raised.
				if(v.isSelected()){
					v.setSelected(false);
					CommonValue.DATA_LEAGUE_ID = 1;
				}else{
					v.setSelected(true);
					CommonValue.DATA_LEAGUE_ID = 2;
				}
				startEvent(Utils.EventType.changed_league_id_top_layout);
				break;
				
			case R.id.btn_top_menu:
				
				// The menu click goes out through startEvent rather than super.onClick.
				startEvent(Utils.EventType.top_layout_menu_click);
				
			default:break;
			}
		}
	}
}
