/*
 * Shows one team's record against each opponent for a season. Calling init(seasonId, game_flag,
 * t_id, group_sc) binds the adapter to the list and starts a GetTeamVSTeam task. That task opens
 * the progress indicator and clears the list on the UI thread, calls the web service in the
 * background, and on success hands the response's "list" array to the adapter. seasonId is kept so
 * each row can resolve its opponent logo for that season, and clicks go through InternalListener,
 * which only warns when there is no connection.
 */
package com.welvano.main.teamrank;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class TeamScoreLayout extends MyFrameLayout {

	private final InternalListener iListener = new InternalListener();
	private ListViewAdapter m_adapter;
	private ListView m_list;
	/**
	 * Inflated once when the layout is built and handed to setListViewHeight after each successful
	 * load.
	 */
	private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	private String seasonId = "";
	/**
	 * Caches one row's child views and is stored as that row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	protected class ViewHolder{
		ImageView iv_team;
		TextView tv_game_cn;
		TextView tv_win_cn;
		TextView tv_lose_cn;
		TextView tv_same_cn;
		TextView tv_wra_rt;
		TextView tv_avg_run_rt;
		TextView tv_avg_r_rt;
	}
	public TeamScoreLayout(Context context) {
		super(context);
		preInit();
	}


	@Override
	public void preInit() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_teamrank_team_score, this, true);
	}
	
	@Override
	public void init() {
		m_adapter = new ListViewAdapter();
		m_list = (ListView)findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);
	
	}
	
	/**
	 * Use this overload to load data, not plain init(). seasonId is saved before the task starts
	 * so getView resolves logos for the same season, and the three strings go to execute in the
	 * order doInBackground reads them: season, game flag, team id.
	 */
	public void init(String seasonId, String game_flag,String t_id, String group_sc){
		init();
		this.seasonId = seasonId;
		new GetTeamVSTeam(group_sc).execute(seasonId, game_flag,t_id);
		
	}
	
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
		
	}
	
	protected class ListViewAdapter extends BaseAdapter{
		/**
		 * A scratch reference that is reassigned on every getView call, while each row's own
		 * holder lives in that row's tag.
		 */
		private ViewHolder m_holder;
		/**
		 * Stays null until a load succeeds; getCount treats null as zero rows, and onPreExecute
		 * sets it back to null to blank the list.
		 */
		public ArrayList<JContainer> m_listData;
		
		@Override
		public int getCount() {
			if ( Utils.isNull(m_listData) )
				return 0;
			
			return m_listData.size();
		}

		@Override
		public Object getItem(int position) {
			if ( Utils.isNull(m_listData) )
				return null;
			
			return m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if ( convertView == null ){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_teamrank_team_score_list, null);
				m_holder = new ViewHolder();
				m_holder.iv_team = (ImageView) convertView.findViewById(R.id.iv_team);
				m_holder.tv_game_cn = (TextView) convertView.findViewById(R.id.tv_game_cn);
				m_holder.tv_win_cn = (TextView) convertView.findViewById(R.id.tv_win_cn);
				m_holder.tv_lose_cn = (TextView) convertView.findViewById(R.id.tv_lose_cn);
				m_holder.tv_same_cn = (TextView) convertView.findViewById(R.id.tv_same_cn);
				m_holder.tv_wra_rt = (TextView) convertView.findViewById(R.id.tv_wra_rt);
				m_holder.tv_avg_run_rt = (TextView) convertView.findViewById(R.id.tv_avg_run_rt);
				m_holder.tv_avg_r_rt = (TextView) convertView.findViewById(R.id.tv_avg_r_rt);
				
				convertView.setTag(m_holder);
			}else
				m_holder = (ViewHolder)convertView.getTag();
			
			JContainer jData = m_listData.get(position);
			// The logo is looked up by the opponent's id (vs_t_id), not this team's, together with
			// the season saved in init.
			m_holder.iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(jData.getString("vs_t_id"),seasonId));
			
			m_holder.tv_game_cn.setText(jData.getString("game_cn"));
			m_holder.tv_win_cn.setText(jData.getString("win_cn"));
			m_holder.tv_lose_cn.setText(jData.getString("lose_cn"));
			m_holder.tv_same_cn.setText(jData.getString("same_cn"));
			m_holder.tv_wra_rt.setText(jData.getString("wra_rt"));
			m_holder.tv_avg_run_rt.setText(jData.getString("avg_run_rt"));
			m_holder.tv_avg_r_rt.setText(jData.getString("avg_r_rt"));

			// A win rate of 0.5 or more gets the first color and anything below 0.5 gets the
			// second, so "0.500" takes the first.
			if(jData.getDouble("wra_rt") >=0.5){
				m_holder.tv_wra_rt.setTextColor(Color.parseColor("#c61c22"));
			} else if(jData.getDouble("wra_rt") < 0.5) {
				m_holder.tv_wra_rt.setTextColor(Color.parseColor("#005bac"));
			} else {
				m_holder.tv_wra_rt.setTextColor(Color.parseColor("#3e3a39"));
			}
			
			return convertView;
		}
	}
	
	protected class InternalListener extends MyInternal.MyListener{
		private final String tag = getClass().getSimpleName();
		@Override
		public void onClick(View view) {
			Say.d(TeamScoreLayout.this.tag, tag, "onClick");
			if (isNotConnectedAvailable())
				toast(getResources().getString(R.string.disconnected));
			switch (view.getId()) {
			
			default:
				break;
			}
		}
	
		
	}
	
	protected class GetTeamVSTeam extends AsyncTask<String, Void, Void> {
		private final String tag = getClass().getSimpleName();
		private String group_sc= "";
		public GetTeamVSTeam(String group_sc){
			this.group_sc = group_sc;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);

			// Scrolls to the top and empties the list before the request, so rows from an earlier
			// query are not shown while loading.
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp comp;
			Say.d(TeamScoreLayout.this.tag, tag, "season_id [" + params[0] + "] game_flag [" + params[1]+ "] t_id [" + params[2]+ "]");
			Utils.setScreenName(getContext(), TeamScoreLayout.this.tag+"_"+CommonValue.DATA_LEAGUE_ID);
			// League id 2 uses the futures service and is the only case that sends group_sc; every
			// other league calls the regular record service without it.
			if(CommonValue.DATA_LEAGUE_ID == 2) {//퓨처스 경우
				comp = new WSComp("FuturesRecord.asmx", "GetTeamVSTeam");
				comp.addParam("group_sc", this.group_sc);
			}else {
				comp = new WSComp("Record.asmx", "GetTeamVSTeam");
			}
	    	comp.addParam("userSe", SharedSet.getInstance().userse());
	    	comp.addParam("phoneType", 0);
	    	comp.addParam("season_id",  params[0]);
	    	
	    	comp.addParam("game_flag",  params[1]);
	    	comp.addParam("t_id",  params[2]);
	    	
	    	// This blocking call runs on the background thread, and its result goes into the
	    	// inherited m_jInfo field that onPostExecute reads.
	    	m_jInfo = APICall.getInstance().GetWebServiceData("https://stats.example/ws/", comp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On a null or unsuccessful response the list stays empty from onPreExecute, and the
			// progress indicator is closed either way.
			if ( Utils.isNull(m_jInfo) == false && m_jInfo.isSuccess() ){
				m_adapter.m_listData = m_jInfo.getArray("list");
				setListViewHeight(m_adapter, m_list, viewEmpty);
			}
			
			iListener.openProgress(false);
		}
	}
}
