/*
 * Builds the top bar of the player personal-record screen, with a back area, a title, a menu
 * button and a league toggle. preInit inflates and finds the views. setOnListener stores the outer
 * listener and then runs init, which wires the clicks and syncs the toggle from the static league
 * id. Back is forwarded to the outer listener, menu fires top_layout_menu_click, and the toggle
 * switches the shared id between 1 and 2 and fires changed_league_id_top_layout. While offline,
 * events are dropped after a toast, and back is the only click that still proceeds.
 */
package com.welvano.main.personalrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class TopSubLayout extends MyFrameLayout {

	private TextView tv_top_title;
	private FrameLayout btn_top_back;
	private ImageButton btn_top_menu;
	private ImageButton btn_top_league_ck;
	
	private final InternalListener iListener = new InternalListener();

	public TopSubLayout(Context context) {
		this(context, null);
	}

	public TopSubLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		preInit();
	}
	
	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_layout_top_player_personal_record, this, true);
		btn_top_back = (FrameLayout) findViewById(R.id.btn_top_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		btn_top_menu = (ImageButton) findViewById(R.id.btn_top_menu);
		btn_top_league_ck = (ImageButton) findViewById(R.id.btn_top_league_ck);
	}

	@Override
	public void init() {
		btn_top_back.setOnClickListener(iListener);
		btn_top_menu.setOnClickListener(iListener);
		btn_top_league_ck.setOnClickListener(iListener);
		// Only ids 1 and 2 set the toggle; any other value leaves its selection unchanged.
		if(CommonValue.DATA_LEAGUE_ID == 1){
			btn_top_league_ck.setSelected(false);
		}else if(CommonValue.DATA_LEAGUE_ID == 2){
			btn_top_league_ck.setSelected(true);
		}
	}

	public void setTitle(String title) {
		tv_top_title.setText(title);
	}

	/**
	 * Hiding only the first child of the back frame keeps the frame itself clickable. This assumes
	 * the inflated layout gives it at least one child. The menu is hidden and the league toggle is
	 * shown.
	 */
	public void setLayoutMainContents() {
		btn_top_back.getChildAt(0).setVisibility(View.GONE);
		btn_top_menu.setVisibility(View.GONE);
		btn_top_league_ck.setVisibility(View.VISIBLE);
	}

	/**
	 * vis takes a View visibility constant such as View.GONE or View.VISIBLE.
	 */
	public void setLayoutMenuButtonVisibility(int vis) {
		btn_top_menu.setVisibility(vis);
	}

	public void setLayoutLeagueButtonVisibility(int vis) {
		btn_top_league_ck.setVisibility(vis);
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		init();
	}

	@Override
	public void destroy() {
	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();
		
		@Override
		public void onEvent(MyEvent e) {
			Say.d(tag, tag9, "onEvent type[ " + e.type.toString() + " ]");
			if (isNotConnectedAvailable()) {
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
				return;
			}

			switch (e.type) {
			case show_progress:
				super.onEvent(e);
				break;
			default:
				super.onEvent(e);
				break;
			}
		};

		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			// Offline shows the toast here, and only the back click is still handled below.
			if (isNotConnectedAvailable()) {
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
				if (v.getId() != R.id.btn_top_back) {
					return;
				}
			}

			// This runs before every handled click, including back while offline.
			closeKeyboard();
			switch (v.getId()) {

				case R.id.btn_top_back:
					super.onClick(v);
					break;
	
				case R.id.btn_top_menu:
					startEvent(Utils.EventType.top_layout_menu_click);
					break;
				
				case R.id.btn_top_league_ck:
					// A selected toggle means league 2 is active, so the click returns the id to
					// 1; otherwise it selects the toggle and sets 2.
					if(v.isSelected()){
						v.setSelected(false);
						CommonValue.DATA_LEAGUE_ID = 1;
					}else{
						v.setSelected(true);
						CommonValue.DATA_LEAGUE_ID = 2;
					}
					startEvent(Utils.EventType.changed_league_id_top_layout);
					break;
			}
		}
	}
}
