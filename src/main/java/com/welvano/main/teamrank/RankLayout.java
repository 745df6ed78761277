/*
 * Shows a season's team standings table in a ListView. init(season_id, game_flag, group_sc) sets
 * up the adapter and starts a GetTeamRank task. The task clears old rows and shows progress, calls
 * a web service picked by CommonValue.DATA_LEAGUE_ID, then either shows an empty-state header or
 * gives the returned list to the adapter. game_flag "1" switches both header and rows to a single
 * previous-rank column; other values show last-ten-games and streak columns instead. Rows raise a
 * popup event through iListener when game_flag is "0" and the league id is 1.
 */
package com.welvano.main.teamrank;

import android.content.Context;
import android.os.AsyncTask;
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
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RankLayout extends MyFrameLayout {
	private final InternalListener iListener = new InternalListener();
	private ListView m_list;
	private ListViewAdapter m_adapter;

	private String seasonId;
	/**
	 * Inflated once, when the layout is built; the same view is added as a list header when a
	 * result has no rows.
	 */
	private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	private boolean adViewFlag = false;

	public RankLayout(Context context) {
		super(context);
		// Inflating here means the child views exist before init() and the GetTeamRank constructor
		// look them up with findViewById.
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_teamrank_rank, this, true);
	}

	@Override
	public void init() {
		m_adapter = new ListViewAdapter();

		m_list = (ListView) findViewById(R.id.m_list);
		// Zero height with weight 1 makes the list take the space left over when its parent is a
		// LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		m_list.setLayoutParams(params);
		m_list.setAdapter(m_adapter);
	}

	/**
	 * init() must run before the task is built, because onPreExecute uses m_list and m_adapter.
	 * seasonId is read later by getView and by the row click handler.
	 */
	public void init(String season_id, String game_flag, String group_sc) {
		init();
		adViewFlag = true;
		seasonId = season_id;
		// The task constructor runs on this calling thread and sets the header columns before the
		// request starts.
		new GetTeamRank(game_flag, group_sc).execute(season_id);
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
	}

	protected class ListViewAdapter extends BaseAdapter {
		/**
		 * Stays null until a non-empty result arrives; getCount and getItem treat null as an empty
		 * list.
		 */
		public ArrayList<JContainer> m_listData;
		private ViewHolder m_holder;
		private String game_flag;

		public ListViewAdapter() {
		}

		/**
		 * onPostExecute sets this just before assigning m_listData, so getView has a flag whenever
		 * it has rows to bind.
		 */
		public void setGameFlag(String game) {
			game_flag = game;
		}

		public int getCount() {
			if(Utils.isNull(m_listData)) {
				return 0;
			}
			return m_listData.size();
		}

		public Object getItem(int i) {
			if(Utils.isNull(m_listData)) {
				return null;
			}
			return m_listData.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Builds a ViewHolder for each new row and stores it in the view's tag, so recycled rows
		 * skip the findViewById lookups.
		 */
		public View getView(int i, View view, ViewGroup viewgroup) {
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_teamrank_rank_list, null);
				m_holder = new ViewHolder();
				m_holder.tv_rank_no = (TextView) view.findViewById(R.id.tv_rank_no);
				m_holder.iv_team = (ImageView) view.findViewById(R.id.iv_team);
				m_holder.tv_game_cn = (TextView) view.findViewById(R.id.tv_game_cn);
				m_holder.tv_win_cn = (TextView) view.findViewById(R.id.tv_win_cn);
				m_holder.tv_lose_cn = (TextView) view.findViewById(R.id.tv_lose_cn);
				m_holder.tv_same_cn = (TextView) view.findViewById(R.id.tv_same_cn);
				m_holder.tv_wra_rt = (TextView) view.findViewById(R.id.tv_wra_rt);
				m_holder.tv_gb_cn = (TextView) view.findViewById(R.id.tv_gb_cn);
				m_holder.tv_ten_game_result = (TextView) view.findViewById(R.id.tv_ten_game_result);
				m_holder.tv_continue_if = (TextView) view.findViewById(R.id.tv_continue_if);
				m_holder.tv_exhibition_record = (TextView) view.findViewById(R.id.tv_exhibition_record);
				m_holder.area_list = (LinearLayout) view.findViewById(R.id.area_list);
				view.setTag(m_holder);
			} else {
				m_holder = (ViewHolder) view.getTag();
			}

			JContainer jList = m_listData.get(i);

			m_holder.area_list.setVisibility(View.VISIBLE);
			// The team id is stored on the row container, so the click handler reads the id of the
			// tapped row from the view it receives.
			m_holder.area_list.setTag(R.id.key_t_id, jList.getString("t_id"));
			if(game_flag.equals("0")) {
				if(CommonValue.DATA_LEAGUE_ID==1) {
					m_holder.area_list.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JSONObject j = new JSONObject();
							try {
								j.put("t_id", v.getTag(R.id.key_t_id).toString());
								j.put("season_id", seasonId);
								iListener.startEvent(Utils.EventType.last_team_rank_popup, new JContainer(j));
							} catch (Exception e) {
							}
						}
					});
				}
			}

			// All optional columns are hidden first and then re-shown by flag, because a recycled
			// row keeps the visibility of its previous bind.
			m_holder.tv_exhibition_record.setVisibility(View.GONE);
			m_holder.tv_ten_game_result.setVisibility(View.GONE);
			m_holder.tv_continue_if.setVisibility(View.GONE);

			if(game_flag.equals("1")) {
				m_holder.tv_exhibition_record.setVisibility(View.VISIBLE);
			} else {
				m_holder.tv_ten_game_result.setVisibility(View.VISIBLE);
				m_holder.tv_continue_if.setVisibility(View.VISIBLE);
			}
			
			m_holder.tv_rank_no.setText(jList.getString("rank_no"));
			m_holder.iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jList.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), seasonId));
			m_holder.tv_game_cn.setText(jList.getString("game_cn"));
			m_holder.tv_win_cn.setText(jList.getString("win_cn"));
			m_holder.tv_lose_cn.setText(jList.getString("lose_cn"));
			m_holder.tv_same_cn.setText(jList.getString("same_cn"));
			m_holder.tv_wra_rt.setText(jList.getString("wra_rt"));
			// A games-behind value of exactly "0.0" is shown as "-"; any other text is shown as
			// is.
			m_holder.tv_gb_cn.setText(jList.getString("gb_cn").equals("0.0") ? "-" : jList.getString("gb_cn"));
			// Draws are shown only when there are some. For example, ten_win_cn 6, ten_same_cn 1
			// and ten_lose_cn 3 give "6W-1D-3L", while 7 wins, 0 draws and 3 losses give "7W-3L".
			m_holder.tv_ten_game_result.setText((jList.getNumber("ten_same_cn") > 0 ? String.format("%sW-%sD-%sL", jList.getString("ten_win_cn"), jList.getString("ten_same_cn"), jList.getString("ten_lose_cn")) : String.format("%sW-%sL", jList.getString("ten_win_cn"), jList.getString("ten_lose_cn"))));
			m_holder.tv_continue_if.setText(jList.getString("continue_if"));
			m_holder.tv_exhibition_record.setText(jList.getString("prev_rank_no"));

			// my_team_yn "Y" picks the highlighted style. Setting a style on every text column on
			// each bind resets rows that were highlighted before being recycled.
			int resStyle = jList.getString("my_team_yn").equals("Y") ? R.style.style_table_data_img_contain_row_s_myteam : R.style.style_table_data_img_contain_row_s;
			m_holder.tv_rank_no.setTextAppearance(getContext(), resStyle);
			m_holder.tv_game_cn.setTextAppearance(getContext(), resStyle);
			m_holder.tv_win_cn.setTextAppearance(getContext(), resStyle);
			m_holder.tv_lose_cn.setTextAppearance(getContext(), resStyle);
			m_holder.tv_same_cn.setTextAppearance(getContext(), resStyle);
			m_holder.tv_wra_rt.setTextAppearance(getContext(), resStyle);
			m_holder.tv_gb_cn.setTextAppearance(getContext(), resStyle);
			m_holder.tv_ten_game_result.setTextAppearance(getContext(), resStyle);
			m_holder.tv_continue_if.setTextAppearance(getContext(), resStyle);
			m_holder.tv_exhibition_record.setTextAppearance(getContext(), resStyle);

			return view;
		}

	}

	protected class ViewHolder {
		TextView tv_rank_no;
		ImageView iv_team;
		TextView tv_game_cn;
		TextView tv_win_cn;
		TextView tv_lose_cn;
		TextView tv_same_cn;
		TextView tv_wra_rt;
		TextView tv_gb_cn;
		TextView tv_ten_game_result;
		TextView tv_continue_if;
		TextView tv_exhibition_record;
		LinearLayout area_list;

	}

	protected class GetTeamRank extends AsyncTask<String , Void , Void> {
		/**
		 * Used only as a label in the debug log.
		 */
		private final String className = this.getClass().getSimpleName();
		private String game_flag;
		private String group_sc;

		public GetTeamRank(String game, String group) {
			game_flag = game;
			group_sc = group;

			// The header columns are set the same way getView sets the row columns, so headings
			// line up with the data for the chosen game_flag.
			findViewById(R.id.tv_regular_record_1).setVisibility(View.GONE);
			findViewById(R.id.tv_regular_record_2).setVisibility(View.GONE);
			findViewById(R.id.tv_exhibition_record).setVisibility(View.GONE);

			if(game_flag.equals("1")) {
				findViewById(R.id.tv_exhibition_record).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tv_regular_record_1).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_regular_record_2).setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
			// Each load starts at the top with the previous rows dropped.
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			m_adapter.m_listData = null;
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(tag, className, "season_id [" + params[0] + "] game_flag [" + game_flag + "]" );

			Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);

			WSComp ws;
			// League id 2 uses the FuturesRecord service and is the only case that sends group_sc;
			// every other id uses Record.
			if(CommonValue.DATA_LEAGUE_ID==2) {
				ws = new WSComp("FuturesRecord.asmx", "GetTeamRank");
				ws.addParam("group_sc", group_sc);
			} else {
				ws = new WSComp("Record.asmx", "GetTeamRank");
			}
			ws.addParam("userSe", SharedSet.getInstance().userse());
			ws.addParam("phoneType", 0);
			ws.addParam("season_id", params[0]);
			ws.addParam("game_flag", game_flag);
			ws.addParam("myteam_id", getMyTeamCode());
			// The response is kept in m_jInfo for onPostExecute to read on the UI thread;
			// doInBackground itself returns nothing.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://records.example/ws/", ws);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On a null or unsuccessful response, the adapter is not given new data and no header
			// change is made. The progress indicator is closed in either case.
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
				// Any earlier empty-state header is removed first, so repeated loads do not stack
				// it.
				if(m_list.getHeaderViewsCount()>0) m_list.removeHeaderView(viewEmpty);

				if(m_jInfo.getArray("list").size() == 0) {
					try {
						// Exceptions from adding the header are caught and ignored.
						m_list.addHeaderView(viewEmpty);
					} catch(Exception e) {}
				} else {
					m_adapter.setGameFlag(game_flag);
					m_adapter.m_listData = m_jInfo.getArray("list");
				}

				m_adapter.notifyDataSetChanged();

			}
			iListener.openProgress(false);
		}

	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String className = this.getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, className, "onClick");

			// The toast only warns; the switch below runs whether or not a connection is
			// available.
			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch(v.getId()) {

			}
		}

	}

}
