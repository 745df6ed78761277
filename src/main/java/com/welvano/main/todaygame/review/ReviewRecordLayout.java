/*
 * Shows the batting and pitching records of one team for a reviewed game, with two buttons that
 * switch between the away team and the home team. init(View) reads the season year, game id, team
 * names and team ids from tags on the passed game view, then init() attaches the two list adapters
 * and clicks the away button. A click on an unselected team button starts a GetGameRecord task,
 * which calls the GetGameRecord web service for that team. On success the task fills both adapters
 * and scrolls back to the top. Clicks on player names and at-bat counts in the rows are passed to
 * the outer listener as events.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewRecordLayout extends MyFrameLayout {
	
	// *********************
	// Fields
	// *********************
	private CommonSubLayoutGameInfo m_sub_layout_top;
	
	/**
	 * Away and home selectors. Each carries its team id under key_t_id, set in init(View), and the
	 * click handler keeps at most one of them selected.
	 */
	private TextView btn_review_away;
	private TextView btn_review_home;
	
	private ListView m_list_1;
	/**
	 * Hitter adapter. GetGameRecord replaces its data as a whole on success, and the list stays
	 * null (zero rows) until then.
	 */
	private ListViewAdapterBat m_adapter_1;
	private ListView m_list_2;
	private ListViewAdapterPit m_adapter_2;
	
	/**
	 * Shared by both team buttons and by the row click handlers. It also holds the outer listener
	 * used for the progress display and for player events.
	 */
	private final InternalListener iListener = new InternalListener();
	
	/**
	 * Field initializers run after super(context), so getContext() already returns the context
	 * here. Each list has its own empty view, passed to setListViewHeight together with that list.
	 */
	private View viewEmpty1 = LayoutInflater.from(this.getContext()).inflate(R.layout.cust_item_empty, null);
	private View viewEmpty2 = LayoutInflater.from(this.getContext()).inflate(R.layout.cust_item_empty, null);
	
	/**
	 * Season year and game id used for the request and for the row tags. Both are empty until
	 * init(View) sets them, so init(View) must run before any team click.
	 */
	private String season_id = "";
	private String g_id = "";
	
	// *********************
	// Constructor
	// *********************
	public ReviewRecordLayout(Context context) {
		super(context);
		// Called from the constructor so the child views exist before init or setOnListener
		// touches them.
		preInit();
	}

	// *********************
	// TodayGame Methods
	// *********************
	@Override
	public void preInit() {
		// Inflate XML.
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this frame and the
		// findViewById calls below can find them.
		mInflater.inflate(R.layout.layout_todaygame_review_record, this, true);
		m_sub_layout_top = (CommonSubLayoutGameInfo) findViewById(R.id.sub_layout_top);
		
		btn_review_away = (TextView) findViewById(R.id.btn_review_away);
		btn_review_home = (TextView) findViewById(R.id.btn_review_home);
				
		Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
	}

	@Override
	public void init() {
		// List(hitter)
		m_adapter_1 = new ListViewAdapterBat();
		m_list_1 = (ListView) findViewById(R.id.m_list_1);
		m_list_1.setAdapter(m_adapter_1);
		
		// List(pitcher)
		m_adapter_2 = new ListViewAdapterPit();
		m_list_2 = (ListView) findViewById(R.id.m_list_2);
		m_list_2.setAdapter(m_adapter_2);
		
		// OnClicks
		btn_review_away.setOnClickListener(iListener);
		btn_review_home.setOnClickListener(iListener);
		
		// Loads the away team through the same path as a user click. If the away button is already
		// selected, the listener returns early and no request is made.
		btn_review_away.performClick();
	}
	
	/**
	 * Expects the game view to carry tags for game id, game day and both team names. gday_ds must
	 * have at least four characters and g_id at least twelve, or substring throws. Example: a g_id
	 * of "abcdefghijkl" gives the away id "ij" and the home id "kl".
	 */
	public void init(View vGameInfo) {
		// Parameter
		Say.d(tag, "init", "g_id [" + vGameInfo.getTag(R.id.key_g_id).toString() + "] g_year [" + vGameInfo.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "]");
		// The first four characters of gday_ds serve as the season id for both the header and the
		// request.
		m_sub_layout_top.setData(vGameInfo.getTag(R.id.key_gday_ds).toString().substring(0, 4), vGameInfo.getTag(R.id.key_g_id).toString());
		
		season_id = vGameInfo.getTag(R.id.key_gday_ds).toString().substring(0, 4);
		g_id = vGameInfo.getTag(R.id.key_g_id).toString();
		
		btn_review_away.setText(vGameInfo.getTag(R.id.key_t_nm_away).toString());
		btn_review_home.setText(vGameInfo.getTag(R.id.key_t_nm_home).toString());
		
		// Team ids are taken from positions 8-10 (away) and 10-12 (home) of the game id
		btn_review_away.setTag(R.id.key_t_id, vGameInfo.getTag(R.id.key_g_id).toString().substring(8, 10));
		btn_review_home.setTag(R.id.key_t_id, vGameInfo.getTag(R.id.key_g_id).toString().substring(10, 12));
		
		// Init
		init();
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		// Forwards the outer listener to iListener, which the task uses for progress and the
		// adapters use for events.
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
		
	}
	

	// *********************
	// Inner Classes - Listener
	// *********************
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = this.getClass().getSimpleName();
		
		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			// With no connection the click only shows a toast and leaves the selection unchanged,
			// so the same button can be tried again.
			if(isNotConnectedAvailable()) { toast(getResources().getString(R.string.disconnected)); return; }
			
			switch(v.getId()) {
				case R.id.btn_review_away:
				case R.id.btn_review_home:
					// Clicking the team that is already selected does nothing, which avoids a
					// repeated request.
					if(v.isSelected()) return;
					
					btn_review_away.setSelected(false);
					btn_review_home.setSelected(false);
					v.setSelected(true);
					
					GetGameRecord gGetGameRecord = new GetGameRecord();
					// The team id tag set in init(View) becomes params[0] of the task. A new task
					// is created for each click because an AsyncTask instance can be executed only
					// once.
					gGetGameRecord.execute(v.getTag(R.id.key_t_id).toString());
					break;
				default: break;
			}
		}
	}

	// *********************
	// Inner Methods
	// *********************
	private Spanned getWLSConvertHtml(String wls_nm){
		// Wraps every occurrence of each of the two characters in a font tag with its own color,
		// then parses the result as HTML, so the rest of wls_nm shows as plain text. wls_nm must
		// not be null.
		wls_nm = wls_nm.replaceAll("승", "<font color='#c61c22'>승</font>");
		wls_nm = wls_nm.replaceAll("패", "<font color='#005bac'>패</font>");
		return Html.fromHtml(wls_nm);
	}
	
	// ************************
	// Inner Classes - Tasks
	// ************************
	protected class GetGameRecord extends AsyncTask<String, Void, Void> {
		private final String tag9 = this.getClass().getSimpleName();
		private JContainer m_jInfoRecord;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress display opens on the UI thread before the request and is closed in
			// onPostExecute whatever the outcome.
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(tag, tag9, "season_id [" + season_id + "] g_id [" + g_id + "] t_id [" + params[0] + "]");
			WSComp sComp;
			// League id 2 sends the request to a different service file. Every other value uses
			// Live.asmx.
			if(CommonValue.DATA_LEAGUE_ID == 2) sComp = new WSComp("FuturesLive.asmx", "GetGameRecord");
			else sComp = new WSComp("Live.asmx", "GetGameRecord");
			sComp.addParam("userSe", SharedSet.getInstance().userse());
			sComp.addParam("phoneType", 0);
			sComp.addParam("season_id", season_id);
			sComp.addParam("g_id", g_id);
			sComp.addParam("t_id", params[0]);
			// Runs on the background thread. The result is kept in a field so that onPostExecute,
			// which runs on the UI thread, can read it.
			m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://json.example/ws/", sComp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null result or a failed response leaves both lists as they were, and only the
			// progress display is closed.
			if(!Utils.isNull(m_jInfoRecord)) {
				if(m_jInfoRecord.isSuccess()) {
					// Adapter (Hitter) - repeated batting order numbers are shown as "-"
					ArrayList<JContainer> recordList = new  ArrayList<JContainer>();
					// m_bat_1 holds the last batting order shown, so a row whose order equals it
					// is marked "-". Example: orders 1, 1, 2 become 1, -, 2, and 1, 1, 1 become 1,
					// -, -. Only adjacent rows are compared.
					String m_bat_1 = "";
					for(JContainer jInfoItem : m_jInfoRecord.getArray("bat")) {
						// Each row's fields are copied into a new object so the batting order can
						// be rewritten. If a put fails, the partly filled object is still added.
						JSONObject jObj = new JSONObject();
						try {
							jObj.put("p_nm", jInfoItem.getString("p_nm"));
							if(jInfoItem.getString("batorder_no").equals(m_bat_1)){
								jObj.put("batorder_no", "-");
							} else {
								jObj.put("batorder_no", jInfoItem.getString("batorder_no"));
								m_bat_1 = jInfoItem.getString("batorder_no");
							}
							jObj.put("p_id", jInfoItem.getString("p_id"));
							jObj.put("t_id", jInfoItem.getString("t_id"));
							jObj.put("pos_nm", jInfoItem.getString("pos_nm"));
							jObj.put("ab_cn", jInfoItem.getString("ab_cn"));
							jObj.put("run_cn", jInfoItem.getString("run_cn"));
							jObj.put("hit_cn", jInfoItem.getString("hit_cn"));
							jObj.put("hr_cn", jInfoItem.getString("hr_cn"));
							jObj.put("rbi_cn", jInfoItem.getString("rbi_cn"));
							jObj.put("bbhp_cn", jInfoItem.getString("bbhp_cn"));
							jObj.put("kk_cn", jInfoItem.getString("kk_cn"));
							jObj.put("sb_cn", jInfoItem.getString("sb_cn"));
							jObj.put("cs_cn", jInfoItem.getString("cs_cn"));
						} catch (JSONException je){}
						recordList.add(new JContainer(jObj));
					}
					// The hitter list is rebuilt and assigned as a whole, while the pitcher array
					// is used as returned.
					m_adapter_1.m_listData = recordList;
					setListViewHeight(m_adapter_1, m_list_1, viewEmpty1);
					
					// Adapter (Pitcher)
					m_adapter_2.m_listData = m_jInfoRecord.getArray("pit");
					setListViewHeight(m_adapter_2, m_list_2, viewEmpty2);
					
					// ScrollView Top
					findViewById(R.id.scroll_view).post(new Runnable() {
						@Override
						public void run() {
							findViewById(R.id.scroll_view).scrollTo(0, 0);
						}
					});
				}
			}
			iListener.openProgress(false);
		}
	}
	
	// ************************
	// Inner Classes - Adapters
	// ************************
	protected class ListViewAdapterBat extends BaseAdapter {
		public ArrayList<JContainer> m_listData;
		private ViewHolderBat m_holder;

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows before the first
			// successful load.
			if(Utils.isNull(m_listData)) return 0;
			return m_listData.size();
		}
		@Override
		public Object getItem(int i) {
			if(Utils.isNull(m_listData)) return null;
			return m_listData.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			// Row views are inflated only when none is recycled. The holder kept in the view tag
			// spares repeated findViewById calls on reused rows.
			if(view == null) {
				LayoutInflater mInflater = LayoutInflater.from(ReviewRecordLayout.this.getContext());
				view = mInflater.inflate(R.layout.item_todaygame_review_record_hitter_list, null);
				
				m_holder = new ViewHolderBat();
				m_holder.tv_td_1 = (TextView) view.findViewById(R.id.tv_td_1);
				m_holder.tv_td_2 = (TextView) view.findViewById(R.id.tv_td_2);
				m_holder.tv_td_3 = (TextView) view.findViewById(R.id.tv_td_3);
				m_holder.tv_td_4 = (TextView) view.findViewById(R.id.tv_td_4);
				m_holder.tv_td_5 = (TextView) view.findViewById(R.id.tv_td_5);
				m_holder.tv_td_6 = (TextView) view.findViewById(R.id.tv_td_6);
				m_holder.tv_td_7 = (TextView) view.findViewById(R.id.tv_td_7);
				m_holder.tv_td_8 = (TextView) view.findViewById(R.id.tv_td_8);
				
				view.setTag(m_holder);
			} else {
				m_holder = (ViewHolderBat) view.getTag();
			}
			
			JContainer jInfoItem = m_listData.get(i);
			
			// Rows marked "-" by GetGameRecord show the dash after a space and with no suffix.
			// Other rows show the order number with a fixed suffix, then the name and the position
			// in parentheses.
			if(jInfoItem.getString("batorder_no").equals("-")){
				m_holder.tv_td_1.setText(" "+jInfoItem.getString("batorder_no") + " " + jInfoItem.getString("p_nm") + " (" + jInfoItem.getString("pos_nm") + ")");
			} else {
				m_holder.tv_td_1.setText(jInfoItem.getString("batorder_no") + "번 " + jInfoItem.getString("p_nm") + " (" + jInfoItem.getString("pos_nm") + ")");
			}
			
			AddPlayerPageLink(m_holder.tv_td_1, jInfoItem.getString("p_nm"), jInfoItem.getString("p_id"), jInfoItem.getString("t_id"), iListener);
				
			m_holder.tv_td_2.setText(jInfoItem.getString("ab_cn"));
			// Underlined to mark the at-bat count as clickable. The ids are set as tags on every
			// bind, so a reused row's click reads the current player.
			m_holder.tv_td_2.setPaintFlags(m_holder.tv_td_2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			m_holder.tv_td_2.setTag(R.id.key_season_id, season_id);
			m_holder.tv_td_2.setTag(R.id.key_g_id, g_id);
			m_holder.tv_td_2.setTag(R.id.key_p_id, jInfoItem.getString("p_id"));
			m_holder.tv_td_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject jObj = new JSONObject();
					try {
						jObj.put("season_id", v.getTag(R.id.key_season_id).toString());
						jObj.put("g_id", v.getTag(R.id.key_g_id).toString());
						jObj.put("p_id", v.getTag(R.id.key_p_id).toString());
						// Sends the season, game and player ids as a view_player_pa_result event.
						// If a put fails, the click is dropped silently.
						iListener.startEvent(Utils.EventType.view_player_pa_result, new JContainer(jObj));
					} catch (JSONException je){}
				}
			});
				
			m_holder.tv_td_3.setText(jInfoItem.getString("hit_cn"));
			m_holder.tv_td_4.setText(jInfoItem.getString("run_cn"));
			m_holder.tv_td_5.setText(jInfoItem.getString("hr_cn"));
			m_holder.tv_td_6.setText(jInfoItem.getString("rbi_cn"));
			m_holder.tv_td_7.setText(jInfoItem.getString("bbhp_cn"));
			m_holder.tv_td_8.setText(jInfoItem.getString("kk_cn"));
			
			return view;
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
	
	protected class ListViewAdapterPit extends BaseAdapter {
		public ArrayList<JContainer> m_listData;
		private ViewHolderPit m_holder;

		@Override
		public int getCount() {
			if(Utils.isNull(m_listData)) return 0;
			return m_listData.size();
		}
		@Override
		public Object getItem(int i) {
			if(Utils.isNull(m_listData)) return null;
			return m_listData.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			if(view == null) {
				LayoutInflater mInflater = LayoutInflater.from(ReviewRecordLayout.this.getContext());
				view = mInflater.inflate(R.layout.item_todaygame_review_record_pitcher_list, null);
				
				m_holder = new ViewHolderPit();
				m_holder.tv_td_1 = (TextView) view.findViewById(R.id.tv_td_1);
				m_holder.tv_td_2 = (TextView) view.findViewById(R.id.tv_td_2);
				m_holder.tv_td_3 = (TextView) view.findViewById(R.id.tv_td_3);
				m_holder.tv_td_4 = (TextView) view.findViewById(R.id.tv_td_4);
				m_holder.tv_td_5 = (TextView) view.findViewById(R.id.tv_td_5);
				m_holder.tv_td_6 = (TextView) view.findViewById(R.id.tv_td_6);
				m_holder.tv_td_7 = (TextView) view.findViewById(R.id.tv_td_7);
				m_holder.tv_td_8 = (TextView) view.findViewById(R.id.tv_td_8);
				
				view.setTag(m_holder);
			} else {
				m_holder = (ViewHolderPit) view.getTag();
			}
			
			JContainer jInfoItem = m_listData.get(i);
			
			m_holder.tv_td_1.setText(jInfoItem.getString("p_nm"));
			// The pitcher name is underlined. Its click sends the player and team ids, stored as
			// tags on every bind, as a view_player_personal_record event.
			m_holder.tv_td_1.setPaintFlags(m_holder.tv_td_1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			m_holder.tv_td_1.setTag(R.id.key_p_id, jInfoItem.getString("p_id"));
			m_holder.tv_td_1.setTag(R.id.key_t_id, jInfoItem.getString("t_id"));
			m_holder.tv_td_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject jObj = new JSONObject();
					try {
						jObj.put("p_id", v.getTag(R.id.key_p_id).toString());
						jObj.put("t_id", v.getTag(R.id.key_t_id).toString());
						iListener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(jObj));
					} catch (JSONException je){}
				}
			});
				
			// The win/loss text goes through getWLSConvertHtml to color its two marker characters.
			m_holder.tv_td_2.setText(getWLSConvertHtml(jInfoItem.getString("wls_nm")));
			m_holder.tv_td_3.setText(jInfoItem.getString("inn_no"));
			// Compound cells show one value followed by a second in parentheses. Example: bf_cn 25
			// and strike_cn 60 give "25(60)".
			m_holder.tv_td_4.setText(jInfoItem.getString("bf_cn") + "(" + jInfoItem.getString("strike_cn") + ")");
			m_holder.tv_td_5.setText(jInfoItem.getString("hit_cn") + "(" + jInfoItem.getString("hr_cn") + ")");
			m_holder.tv_td_6.setText(jInfoItem.getString("bbhp_cn"));
			m_holder.tv_td_7.setText(jInfoItem.getString("kk_cn"));
			m_holder.tv_td_8.setText(jInfoItem.getString("run_cn") + "(" + jInfoItem.getString("er_cn") + ")");
			
			return view;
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
}
