/*
 * Builds the top bar of the my-team screen. preInit inflates the layout and finds three buttons
 * and a team image. setOnListener stores the outer listener and then runs init, which wires the
 * clicks and syncs the league toggle and team image to the static CommonValue.DATA_LEAGUE_ID. The
 * setting and team-set clicks are passed to the outer listener. The league button switches the
 * shared id between 1 and 2 and fires changed_league_id_top_layout. While offline, every click
 * only shows a toast.
 */
package com.welvano.main.myteam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

/** 마이팀 top */
public class TopSubLayout extends MyFrameLayout {

	private ImageButton btn_top_setting;
	private ImageButton btn_direct_my_team_set;
	private ImageButton btn_top_league_ck;
	private ImageView iv_my_team;

	/**
	 * One listener serves all three buttons; super.onClick can forward only after setOnListener
	 * has given it the outer listener.
	 */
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
		inflater.inflate(R.layout.sub_layout_top_myteam, this, true);
		btn_top_setting = (ImageButton) findViewById(R.id.btn_top_setting);
		btn_direct_my_team_set = (ImageButton) findViewById(R.id.btn_direct_my_team_set);
		btn_top_league_ck = (ImageButton) findViewById(R.id.btn_top_league_ck);
		iv_my_team = (ImageView) findViewById(R.id.iv_my_team);
	}

	@Override
	public void init() {
		btn_top_setting.setOnClickListener(iListener);
		btn_direct_my_team_set.setOnClickListener(iListener);
		btn_top_league_ck.setOnClickListener(iListener);
		setLayoutLeague();
		setLayoutMyTeamChange();
	}

	/**
	 * Only ids 1 (unselected) and 2 (selected) change the toggle; any other value leaves its state
	 * as it was. It is public so callers can resync after the shared id changes elsewhere.
	 */
	public void setLayoutLeague() {
		if (CommonValue.DATA_LEAGUE_ID == 1) {
			btn_top_league_ck.setSelected(false);
		} else if (CommonValue.DATA_LEAGUE_ID == 2) {
			btn_top_league_ck.setSelected(true);
		}
	}

	/**
	 * League 2 takes the futures team code with league string "2". Every other id, such as 1 or 0,
	 * falls to the else branch and uses teamCode with "1".
	 */
	public void setLayoutMyTeamChange() {
		if(CommonValue.DATA_LEAGUE_ID == 2){
			iv_my_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(SharedSet.getInstance().teamCodeFutures(), "2", CommonValue.DATA_SEASON_ID_1));
		}
		else{
    		iv_my_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(SharedSet.getInstance().teamCode(), "1", CommonValue.DATA_SEASON_ID_1));

		}
	}

	/**
	 * init runs only from here, so clicks are not wired until a listener is set; each further call
	 * registers the same listener again and resyncs the views.
	 */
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
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			if (isNotConnectedAvailable()) {
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
				return;
			}

			switch (v.getId()) {
				case R.id.btn_top_setting:
				case R.id.btn_direct_my_team_set:
					super.onClick(v);
					break;

				case R.id.btn_top_league_ck:
					// The button's selected state decides the new value: selected means league 2
					// is active, so a click sets it back to 1, and an unselected button moves to
					// 2.
					if (v.isSelected()) {
						v.setSelected(false);
						CommonValue.DATA_LEAGUE_ID = 1;
					} else {
						v.setSelected(true);
						CommonValue.DATA_LEAGUE_ID = 2;
					}
					startEvent(Utils.EventType.changed_league_id_top_layout);
					break;
			}
		}
	}
}
