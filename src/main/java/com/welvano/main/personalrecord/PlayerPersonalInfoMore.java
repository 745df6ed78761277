/*
 * Shows a player's profile as a list of title and content rows. preInit inflates the container and
 * reports the screen name through Utils.setScreenName. init(JContainer) fills in the name with
 * back number and the team image for the current static league id, then rebuilds the rows for
 * school, birth date, draft, entry year with payment, and salaries. getItem inflates one row for
 * each call. The internal listener checks connectivity and closes the keyboard before any click
 * handling.
 */
package com.welvano.main.personalrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Utils;

public class PlayerPersonalInfoMore extends MyFrameLayout {
	
	private LinearLayout area_personal_info_list;
	private TextView tv_player;
	private ImageView iv_team;

	private final InternalListener iListener = new InternalListener();

	public PlayerPersonalInfoMore(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_player_personal_info_more, this, true);	
		area_personal_info_list = (LinearLayout) findViewById(R.id.area_personal_info_list);
		tv_player = (TextView) findViewById(R.id.tv_player);
		iv_team = (ImageView) findViewById(R.id.iv_team);
		Utils.setScreenName(getContext(), tag);
	}

	@Override
	public void init() {
	}
	
	/**
	 * Expects the keys p_nm, back_no, t_id, school_if, birth_ds, draft_if, career_if and
	 * payment_if, plus an array under "list". Because removeAllViews runs first, a repeat call
	 * replaces the rows instead of appending to them.
	 */
	public void init(JContainer data){
		init();
		// The name and back number are joined as "name #number", for example "Kim #10".
		tv_player.setText(String.format("%s #%s", data.getString("p_nm"), data.getString("back_no")));
		// The image depends on the global league id at call time, so the player's t_id is looked
		// up under whichever league is active.
		iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(data.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), CommonValue.DATA_SEASON_ID_1));
		area_personal_info_list.removeAllViews();
		area_personal_info_list.addView(getItem("출신교 및 팀 이력", data.getString("school_if")));
		area_personal_info_list.addView(getItem("생년월일", data.getString("birth_ds")));
		area_personal_info_list.addView(getItem("지명순위", data.getString("draft_if")));
		area_personal_info_list.addView(getItem("입단년도 및 계약금", String.format("%s %s", data.getString("career_if"), data.getString("payment_if"))));
		// Each list entry becomes "season: salary", with a newline between entries and none after
		// the last. Two entries give "s1: a\ns2: b". An empty list gives "-", so the salary row is
		// always present.
		if(data.getArray("list").size() > 0){
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < data.getArray("list").size(); i++) {
				str.append(String.format("%s: %s", data.getArray("list").get(i).getString("season_id"), data.getArray("list").get(i).getString("salary_if")));
				if(i != data.getArray("list").size() -1){
					str.append("\n");
				}
			}
			area_personal_info_list.addView(getItem("최근 3년 연봉", str.toString()));
		}else{
			area_personal_info_list.addView(getItem("최근 3년 연봉", "-"));
		}
	}
	
	/**
	 * The row is inflated with a null parent, so its root layout_* attributes are ignored and
	 * addView applies default LinearLayout params.
	 */
	public LinearLayout getItem(String title, String contents){
		LinearLayout llItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_info_more_list, null);
		Utils.ConvertTextView(llItem.findViewById(R.id.tv_title)).setText(title);
		Utils.ConvertTextView(llItem.findViewById(R.id.tv_contents)).setText(contents);
		return llItem;
	}

	/**
	 * This only stores the listener; unlike the top bars, it does not call init.
	 */
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
	}

	protected class InternalListener extends MyInternal.MyListener implements View.OnTouchListener {
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			closeKeyboard();

			switch (v.getId()) {
				
			}
		}
	}
}
