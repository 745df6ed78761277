/*
 * Shows live batting and pitching records for one team of a game at a time, refreshed by a
 * ten-second polling loop. init(View) reads the date, game id and team names from the tags of a
 * caller's view, stores the season and game ids, and tags each team button with a team id cut from
 * the game id; it then calls init(), which attaches the adapters and clicks the away button. A
 * team click restarts the Handler timer, and each tick starts a GetGameRecord task whose
 * onPostExecute replaces both adapters' data. destroy() stops the timer, and every tap is
 * forwarded as an event through iListener to the listener given to setOnListener.
 */
package com.welvano.main.todaygame.live;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.main.todaygame.live.sub.CommonSubLayoutGameInfo;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRecordLayout extends MyFrameLayout {
	/**
	 * Shared by the team, refresh and change-player buttons, the top sub layout and the clickable
	 * cells in both lists, so all their events reach the one listener given to setOnListener.
	 */
	private final InternalListener iListener = new InternalListener();
	
	private LinearLayout layout_ad;
	private ImageView img_ad;
	private CommonSubLayoutGameInfo m_sub_layout_top;
	private TextView btn_live_away;
	private TextView btn_live_home;
	private ImageView btn_refresh;
	private TextView btn_change_possible_player;
	private ListView m_list_1;
	private ListView m_list_2;
	private ListViewAdapterBat m_adapter_1;
	private ListViewAdapterPit m_adapter_2;
	
	/**
	 * Each list gets its own empty view, passed to setListViewHeight together with that list
	 * whenever new data arrives.
	 */
	private View viewEmpty1 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null); 
	private View viewEmpty2 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null); 
	
	/**
	 * Both ids stay empty until init(View) runs; after that they go into every record request and
	 * into the parameters of the PA result and change-player events.
	 */
	private String season_id = "";
	private String g_id = "";
	
	public LiveRecordLayout(Context context) {
		super(context);
		
		preInit();
	}
	
	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_live_record, this, true);
		
		m_sub_layout_top = findViewById(R.id.sub_layout_top);
		btn_live_away = findViewById(R.id.btn_live_away);
		btn_live_home = findViewById(R.id.btn_live_home);
		
		btn_refresh = findViewById(R.id.btn_refresh);
		btn_change_possible_player = findViewById(R.id.btn_change_possible_player);
		
		// 화면명 등록
		Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
		
		// League 2 hides the ad area; any other league loads the native ad instead.
		if (CommonValue.DATA_LEAGUE_ID == 2) {
			layout_ad = findViewById(R.id.layout_ad);
			layout_ad.setVisibility(View.GONE);
		}
		else {
			// Native Ad 세팅
			setNativeAd(502);
		}
	}
	
	@Override
	public void init() {
        // Needs the team id tags that init(View) puts on the team buttons, because the away click
        // made here reads the clicked button's tag and calls toString() on it.
        m_adapter_1 = new ListViewAdapterBat();
        m_list_1 = findViewById(R.id.m_list_1);
        m_list_1.setAdapter(m_adapter_1);
        
        m_adapter_2 = new ListViewAdapterPit();
        m_list_2 = findViewById(R.id.m_list_2);
        m_list_2.setAdapter(m_adapter_2);
		
        btn_live_away.setOnClickListener(iListener);
        btn_live_home.setOnClickListener(iListener);
        
        btn_refresh.setOnClickListener(iListener);
        btn_change_possible_player.setOnClickListener(iListener);
        
        // 원정 '기록실황'으로 디폴트 선택
        btn_live_away.performClick();
        
		if (CommonValue.DATA_LEAGUE_ID == 2) {
			btn_change_possible_player.setVisibility(View.GONE);
		}
		else {
			btn_change_possible_player.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Example: a date tag of "20240501" gives season "2024", and a game id "20240501ABCD0" gives
	 * away id "AB" (chars 8 to 9) and home id "CD" (chars 10 to 11). The game id must be at least
	 * 12 characters, or substring throws.
	 */
	public void init(View pView) {
		Say.d(tag, "init", "g_id [" + pView.getTag(R.id.key_g_id).toString() + "]"
				+ " g_year [" + pView.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "]");
		
		m_sub_layout_top.setOnListener(iListener);
		m_sub_layout_top.setData(pView.getTag(R.id.key_gday_ds).toString().substring(0, 4),
								pView.getTag(R.id.key_g_id).toString());
		
        season_id = pView.getTag(R.id.key_gday_ds).toString().substring(0, 4);
        g_id = pView.getTag(R.id.key_g_id).toString();
		
		btn_live_away.setText(pView.getTag(R.id.key_t_nm_away).toString());
		btn_live_home.setText(pView.getTag(R.id.key_t_nm_home).toString());
		
		btn_live_away.setTag(R.id.key_t_id, pView.getTag(R.id.key_g_id).toString().substring(8, 10));
		btn_live_home.setTag(R.id.key_t_id, pView.getTag(R.id.key_g_id).toString().substring(10, 12));
		
		init();
	}
	
	@Override
	public void destroy() {
		stopTimer();
	}

	/**
	 * Queues tick 0 to run at once, so the first fetch does not wait the ten seconds.
	 */
	public void startTimer() {
		m_timer.sendEmptyMessage(0);
	}
	
	/**
	 * Drops only the pending tick; a GetGameRecord task that has already started still runs and
	 * fills the lists.
	 */
	public void stopTimer() {
		m_timer.removeMessages(0);
	}
	
	protected class InternalListener extends MyInternal.MyListener {
		private final String className = this.getClass().getSimpleName();
		
		/**
		 * While offline, no click has any effect beyond the toast: the selection, labels and timer
		 * stay unchanged.
		 */
		@Override
		public void onClick(View v) {
			Say.d(LiveRecordLayout.this.tag, className, "onClick");
			
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
			switch (v.getId()) {
			case R.id.img_ad:
				iListener.startEvent(Utils.EventType.go_instagram);
				break;
				
			case R.id.btn_live_away:
			case R.id.btn_live_home:
				// Clicking the team that is already selected does nothing. A new selection moves
				// the change-player button's team tag to that team, resets its label, and restarts
				// the timer so the next fetch asks for the new team at once.
				if (!v.isSelected()) {
					btn_live_away.setSelected(false);
					btn_live_home.setSelected(false);
					v.setSelected(true);
					
					btn_change_possible_player.setText("교체가능선수 보기");
					btn_change_possible_player.setTag(R.id.key_t_id, v.getTag(R.id.key_t_id).toString());
					
					// Stopping first removes the pending delayed tick; without it the old tick and
					// the new one would each reschedule themselves and run two polling loops.
					stopTimer();
					startTimer();
				}
				break;
				
			// selected_t_id comes from this button's own tag, set on the last team selection. A
			// JSONException is swallowed, so the event is still sent with whatever keys were put
			// before it.
			case R.id.btn_change_possible_player:
				JSONObject jParam = new JSONObject();
				try {
					jParam.put("away_t_id", btn_live_away.getTag(R.id.key_t_id).toString());
					jParam.put("home_t_id", btn_live_home.getTag(R.id.key_t_id).toString());
					
					jParam.put("away_t_nm", btn_live_away.getText().toString());
					jParam.put("home_t_nm", btn_live_home.getText().toString());
					jParam.put("selected_t_id", v.getTag(R.id.key_t_id).toString());
					
					jParam.put("season_id", season_id);
					jParam.put("g_id", g_id);
				} catch (JSONException e) {}
				
				iListener.startEvent(Utils.EventType.view_change_possible_player, new JContainer(jParam));
				break;
				
			// Fetches at once and restarts the ten-second countdown from now.
			case R.id.btn_refresh:
				stopTimer();
				startTimer();
				break;
			}
		}
	}
	
	@Override
	public void setOnListener(MyInternal.MyListener mlistener) {
		iListener.setListener(mlistener);
	}
	
	/**
	 * The no-argument Handler runs messages on the thread that created this view. Each tick asks
	 * for the home team's records if home is selected, otherwise the away team's.
	 */
	private Handler m_timer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Say.d(tag, "handler timer....playing......");
			
			// 네트워크 연결은 확인하여 노티
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			else {
				if (btn_live_home.isSelected()) {
					new GetGameRecord().execute(btn_live_home.getTag(R.id.key_t_id).toString());
				} else {
					new GetGameRecord().execute(btn_live_away.getTag(R.id.key_t_id).toString());
				}
			}

			// A new task starts every tick, whether or not the previous request has finished.
			m_timer.sendEmptyMessageDelayed(0, 10000); // 10초
		}
	};	

	/* -------------------------------------
	 * 타자 ListView용 Adapter
	 */
	protected class ListViewAdapterBat extends BaseAdapter {
		/**
		 * Replaced as a whole by GetGameRecord.onPostExecute; while it is null the list shows zero
		 * rows.
		 */
		public ArrayList<JContainer> m_listData;
		/**
		 * Overwritten on every getView call, so it is valid only within that call.
		 */
		private ViewHolderBat m_holder;

		@Override
		public int getCount() {
			if (Utils.isNull(m_listData)) {
				return 0;
			}
			return m_listData.size();
		}

		@Override
		public Object getItem(int position) {
			if (Utils.isNull(m_listData)) {
				return null;
			}
			return m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its holder when possible; only a new row is inflated and
			// has its eight cells looked up.
			View convertView1 = convertView;
			if (convertView1 == null) {
				convertView1 = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_review_record_hitter_list, null);

				m_holder = new ViewHolderBat();
				m_holder.tv_td_1 = convertView1.findViewById(R.id.tv_td_1);
				m_holder.tv_td_2 = convertView1.findViewById(R.id.tv_td_2);
				m_holder.tv_td_3 = convertView1.findViewById(R.id.tv_td_3);
				m_holder.tv_td_4 = convertView1.findViewById(R.id.tv_td_4);
				m_holder.tv_td_5 = convertView1.findViewById(R.id.tv_td_5);
				m_holder.tv_td_6 = convertView1.findViewById(R.id.tv_td_6);
				m_holder.tv_td_7 = convertView1.findViewById(R.id.tv_td_7);
				m_holder.tv_td_8 = convertView1.findViewById(R.id.tv_td_8);

				convertView1.setTag(m_holder);
			} else {
				m_holder = (ViewHolderBat) convertView.getTag();
			}

			JContainer item = m_listData.get(position);

			// A "-" marks a row whose batting order matches the row before it, as set in
			// onPostExecute. Orders "1", "1", "2" display as "1번 …", " - …", "2번 …".
			if (item.getString("batorder_no").equals("-")) {
				m_holder.tv_td_1.setText(Html.fromHtml(" " + item.getString("batorder_no") + " " + item.getString("p_nm") 
						+ " (" + item.getString("pos_nm") + ")"));
			} else {
				m_holder.tv_td_1.setText(Html.fromHtml(item.getString("batorder_no") + "번 " + item.getString("p_nm") 
						+ " (" + item.getString("pos_nm") + ")"));
			}
			
			m_holder.tv_td_1.setSelected(true);
			// Passing iListener routes the name link's events through the same forwarding listener
			// as the rest of the screen.
			AddPlayerPageLink(m_holder.tv_td_1, item.getString("p_nm"), item.getString("p_id"), item.getString("t_id"), iListener);

			m_holder.tv_td_2.setText(item.getString("ab_cn"));
			// The underline marks the at-bat count as tappable; the ids are stored in tags on each
			// bind, so a click reports the row currently bound to a recycled view.
			m_holder.tv_td_2.setPaintFlags(m_holder.tv_td_2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			// 타수 클릭 시 PA 결과 화면으로 이동
	        m_holder.tv_td_2.setTag(R.id.key_season_id, season_id);
	        m_holder.tv_td_2.setTag(R.id.key_g_id, g_id);
	        m_holder.tv_td_2.setTag(R.id.key_p_id, item.getString("p_id"));
	        
	        m_holder.tv_td_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		        	JSONObject jParam = new JSONObject();
		        	try {
						jParam.put("season_id", v.getTag(R.id.key_season_id).toString());
						jParam.put("g_id", v.getTag(R.id.key_g_id).toString());
						jParam.put("p_id", v.getTag(R.id.key_p_id).toString());
						iListener.startEvent(Utils.EventType.view_player_pa_result, new JContainer(jParam));
					} catch (JSONException e) {}
				}
			});
	        
			m_holder.tv_td_3.setText(item.getString("hit_cn"));
			m_holder.tv_td_4.setText(item.getString("run_cn"));
			m_holder.tv_td_5.setText(item.getString("hr_cn"));
			m_holder.tv_td_6.setText(item.getString("rbi_cn"));
			m_holder.tv_td_7.setText(item.getString("bbhp_cn"));
			m_holder.tv_td_8.setText(item.getString("kk_cn"));

			return convertView1;
		}
	}

	protected class ViewHolderBat {
		TextView tv_td_1;
		TextView tv_td_2;
		TextView tv_td_3;
		TextView tv_td_4;
		TextView tv_td_5;
		TextView tv_td_6;
		TextView tv_td_7;
		TextView tv_td_8;
		TextView tv_td_9;
		TextView tv_td_10;
	}

	/* -------------------------------------
	 * 투수 ListView용 Adapter
	 */
	protected class ListViewAdapterPit extends BaseAdapter {
		public ArrayList<JContainer> m_listData;
		private ViewHolderPit m_holder;

		@Override
		public int getCount() {
			if (Utils.isNull(m_listData)) {
				return 0;
			}
			return m_listData.size();
		}

		@Override
		public Object getItem(int position) {
			if (Utils.isNull(m_listData)) {
				return null;
			}
			return m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View convertView1 = convertView;
			if (convertView1 == null) {
				convertView1 = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_review_record_pitcher_list, null);

				m_holder = new ViewHolderPit();
				m_holder.tv_td_1 = convertView1.findViewById(R.id.tv_td_1);
				m_holder.tv_td_2 = convertView1.findViewById(R.id.tv_td_2);
				m_holder.tv_td_3 = convertView1.findViewById(R.id.tv_td_3);
				m_holder.tv_td_4 = convertView1.findViewById(R.id.tv_td_4);
				m_holder.tv_td_5 = convertView1.findViewById(R.id.tv_td_5);
				m_holder.tv_td_6 = convertView1.findViewById(R.id.tv_td_6);
				m_holder.tv_td_7 = convertView1.findViewById(R.id.tv_td_7);
				m_holder.tv_td_8 = convertView1.findViewById(R.id.tv_td_8);

				convertView1.setTag(m_holder);
			} else {
				m_holder = (ViewHolderPit) convertView.getTag();
			}

			JContainer item = m_listData.get(position);

			// The underlined pitcher name opens that pitcher's personal record, using the player
			// and team ids tagged on each bind.
			m_holder.tv_td_1.setText(item.getString("p_nm"));
			m_holder.tv_td_1.setPaintFlags(m_holder.tv_td_1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			m_holder.tv_td_1.setTag(R.id.key_p_id, item.getString("p_id"));
			m_holder.tv_td_1.setTag(R.id.key_t_id, item.getString("t_id"));
			m_holder.tv_td_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    JSONObject jParam = new JSONObject();
				    try {
						jParam.put("p_id", v.getTag(R.id.key_p_id).toString());
						jParam.put("t_id", v.getTag(R.id.key_t_id).toString());
						iListener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(jParam));
					} catch (JSONException e) {}
				}
			});

			// The win/loss/save cell gets colored text but is then set GONE, so it takes no space
			// in the row.
			m_holder.tv_td_2.setText(getWLSConvertHtml(item.getString("wls_nm")));
			m_holder.tv_td_2.setVisibility(View.GONE);
			
			m_holder.tv_td_3.setText(item.getString("inn_no"));
			// Pairs two values in one cell: bf_cn "25" and strike_cn "60" display as "25(60)", and
			// the next two cells follow the same pattern.
			m_holder.tv_td_4.setText(String.format("%s(%s)", item.getString("bf_cn"), item.getString("strike_cn")));
			m_holder.tv_td_5.setText(String.format("%s(%s)", item.getString("hit_cn"), item.getString("hr_cn")));
			m_holder.tv_td_6.setText(item.getString("bbhp_cn"));
			m_holder.tv_td_7.setText(item.getString("kk_cn"));
			m_holder.tv_td_8.setText(String.format("%s(%s)", item.getString("run_cn"), item.getString("er_cn")));

			return convertView1;
		}
	}

	protected class ViewHolderPit {
		TextView tv_td_1;
		TextView tv_td_2;
		TextView tv_td_3;
		TextView tv_td_4;
		TextView tv_td_5;
		TextView tv_td_6;
		TextView tv_td_7;
		TextView tv_td_8;
	}

	/* -------------------------------------
	 * API 호출 Async
	 * 기록 기본 정보
	 */
	protected class GetGameRecord extends AsyncTask<String, Void, Void> {
		private final String className = this.getClass().getSimpleName();

		/**
		 * Filled in doInBackground and read in onPostExecute; stays null if the call returned
		 * nothing.
		 */
		private JContainer m_jInfoRecord;

		/**
		 * The progress dialog opened here is closed at the end of onPostExecute, whether or not
		 * the request succeeded.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... paramStrings) {
			// Reads season_id and g_id from the outer view when the task runs, so it picks up
			// their values as they are then; the team id is the single execute argument.
			Say.d(tag, className, "season_id [" + season_id + "] g_id [" + g_id + "] t_id [" + paramStrings[0] + "]");

			// League 2 queries the FuturesLive service and every other league the Live service,
			// each with the same GetGameRecord method and parameters.
			WSComp ws = CommonValue.DATA_LEAGUE_ID == 2 ? 
					new WSComp("FuturesLive.asmx", "GetGameRecord") : 
					new WSComp("Live.asmx", "GetGameRecord"); // 실시간
			
			ws.addParam("userSe", SharedSet.getInstance().userse());
			ws.addParam("phoneType", 0);
			ws.addParam("season_id", season_id);
			ws.addParam("g_id", g_id);
			ws.addParam("t_id", paramStrings[0]);
			m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://records.example/ws/", ws);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On a failed or empty response both lists keep their previous data, so one bad tick
			// does not blank the screen.
			if (!Utils.isNull(m_jInfoRecord) && m_jInfoRecord.isSuccess()) {

				ArrayList<JContainer> listData = new ArrayList<JContainer>();

				// Holds the order of the last row that showed a number; "-" rows leave it
				// unchanged, so a run of equal orders such as "3", "3", "3" becomes "3", "-", "-".
				String batOrder = "";
				
				for (JContainer jCon : m_jInfoRecord.getArray("bat")) {
					JSONObject row = new JSONObject();
					
					// A missing key ends the copying for that row at that point, but the partial
					// row is still added to the list.
					try {
						row.put("p_nm", jCon.getString("p_nm"));

						// 같은 타순이 이어지면 '-'로 표시
						if (jCon.getString("batorder_no").equals(batOrder)) {
							row.put("batorder_no", "-");
						} else {
							row.put("batorder_no", jCon.getString("batorder_no"));
							batOrder = jCon.getString("batorder_no");
						}

						row.put("p_id", jCon.getString("p_id"));
						row.put("t_id", jCon.getString("t_id"));
						row.put("pos_nm", jCon.getString("pos_nm"));
						row.put("ab_cn", jCon.getString("ab_cn"));
						row.put("run_cn", jCon.getString("run_cn"));
						row.put("hit_cn", jCon.getString("hit_cn"));
						row.put("hr_cn", jCon.getString("hr_cn"));
						row.put("rbi_cn", jCon.getString("rbi_cn"));
						row.put("bbhp_cn", jCon.getString("bbhp_cn"));
						row.put("kk_cn", jCon.getString("kk_cn"));
						row.put("sb_cn", jCon.getString("sb_cn"));
						row.put("cs_cn", jCon.getString("cs_cn"));
					} catch (JSONException e) {}
					
					listData.add(new JContainer(row));
				}

				m_adapter_1.m_listData = listData;
				setListViewHeight(m_adapter_1, m_list_1, viewEmpty1);

				// Pitching rows go to the adapter unchanged, with no reshaping like the batting
				// rows get.
				m_adapter_2.m_listData = m_jInfoRecord.getArray("pit");
				setListViewHeight(m_adapter_2, m_list_2, viewEmpty2);
			}

			iListener.openProgress(false);
		}
	}
	
	/* 승/패 글자에 색 적용 */
	private Spanned getWLSConvertHtml(String wls) {
		// Each win character is wrapped in a red font tag and each loss character in a blue one,
		// e.g. "승" becomes "<font color='#c61c22'>승</font>". The tags added by the first pass
		// contain no loss character, so the second pass cannot alter them.
		wls = wls.replaceAll("승", "<font color='#c61c22'>승</font>");
		wls = wls.replaceAll("패", "<font color='#005bac'>패</font>");

		return Html.fromHtml(wls);
	}
}
