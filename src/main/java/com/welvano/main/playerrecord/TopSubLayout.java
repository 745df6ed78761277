/*
 * Builds the top bar of the player-record screen, with a title, a player-search button and a
 * league toggle. setOnListener stores the outer listener and calls init, which wires both buttons
 * and matches the toggle to CommonValue.DATA_LEAGUE_ID. Pressing the toggle switches that shared
 * league id between 1 and 2, which is the value PlayerRecordLayout reads to pick its service, and
 * then raises a league-changed event.
 */
package com.welvano.main.playerrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class TopSubLayout extends MyFrameLayout {

	private final InternalListener iListener = new InternalListener();

	private TextView tv_top_title;
	private FrameLayout btn_player_search;
	private ImageButton btn_top_league_ck;
	

	// custom constructor
	public TopSubLayout(Context context) {
		this(context, null);
	}

	public TopSubLayout(Context context, AttributeSet attr) {
		super(context, attr);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_layout_top_playerrecord, this, true);

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		btn_player_search = (FrameLayout) findViewById(R.id.btn_player_search);
		btn_top_league_ck = (ImageButton) findViewById(R.id.btn_top_league_ck);
	}

	@Override
	public void init() {
		btn_player_search.setOnClickListener(iListener);
		btn_top_league_ck.setOnClickListener(iListener);
		// Syncs the toggle with the current league id, which other screens may have changed.
		setLayoutLeague();
	}
	
	// 1: KBO 리그, 2: 퓨처스 리그
	public void setLayoutLeague(){
		
		// A league id other than 1 or 2 leaves the toggle's selection as it is.
		if(CommonValue.DATA_LEAGUE_ID == 1)
		{
			btn_top_league_ck.setSelected(false);
		}else if(CommonValue.DATA_LEAGUE_ID == 2)
		{
			btn_top_league_ck.setSelected(true);
		}
	}

	public void setTitle(String title) {
		tv_top_title.setText(title);
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		// init runs here, so the buttons only respond after a listener is set.
		iListener.setListener(listener);

		init();
	}

	@Override
	public void destroy() {

	}

	// Event - Listener
	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onClick(View v) {

			Say.d(TopSubLayout.this.tag, tag9, "onClick");

			// When offline this shows a toast; only the league toggle stops, other clicks are still handled.
			if (TopSubLayout.this.isNotConnectedAvailable()) {
				Toast.makeText(TopSubLayout.this.getContext(), TopSubLayout.this.getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
				if (v.getId() == R.id.btn_top_league_ck) return;
			}

			switch (v.getId()) {
			case R.id.btn_player_search:
				startEvent(Utils.EventType.view_player_search_area);
				break;
			case R.id.btn_top_league_ck:
				// Selected means league 2: a press flips both the button state and the shared id,
				// for example from 2 to 1.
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
