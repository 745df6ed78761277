/*
 * Shows a popup with a team's last ten games: date, opponent, win/draw/loss and both teams' runs.
 * init(seasonId, t_id) creates the adapter, sets the title from the team name and starts
 * GetLastTeamRecord. That task fetches the games from the record service, then passes the list to
 * the adapter or adds an empty placeholder header. The close button sends a back event through the
 * internal listener, and setOnListener supplies the outer listener. init must run before the task,
 * because the task uses m_list and m_adapter, which init creates.
 */
package com.welvano.main.teamrank;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class LastTeamRecordView extends MyFrameLayout {
	private final InternalListener iListener = new InternalListener();

	private TextView tv_last_record_team_nm;
	private LinearLayout btn_popup_close;

	private View layout_block;
	private ListView m_list;
	private ListViewAdapter m_adapter;

	private View viewEmpty = LayoutInflater.from(getContext())
			.inflate(R.layout.cust_item_empty, null);

	private String teamNm;
	private String strSeasonId = "";

	public LastTeamRecordView(Context context) {
		super(context);

		/** 공통 부분 선언 **/
		preInit();
	}

	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_last_team_record_popup, this, true);

		tv_last_record_team_nm = (TextView) findViewById(R.id.tv_last_record_team_nm);
		btn_popup_close = (LinearLayout) findViewById(R.id.btn_popup_close);
		btn_popup_close.setOnClickListener(iListener);

		// Gets the internal listener too, so taps on it are taken, though onClick has no case for
		// its id.
		layout_block = findViewById(R.id.layout_block);
		layout_block.setOnClickListener(iListener);
	}

	public void init() {
		m_adapter = new ListViewAdapter();
		m_list = (ListView) findViewById(R.id.m_list);
		// Zero height with weight 1 makes the list fill the popup's remaining vertical space
		// instead of sizing to its rows.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

		m_list.setLayoutParams(lp);

		m_list.setAdapter(m_adapter);
	}

	/**
	 * init() must create m_list and m_adapter before the task's onPreExecute scrolls and clears
	 * them.
	 */
	public void init(String strSeasonId, String t_id) {
		init();

		this.strSeasonId = strSeasonId;

		this.teamNm = CommonValue.getInstance().getTeamName(t_id, strSeasonId);
		tv_last_record_team_nm.setText(String.format("%s 최근 10경기",
				this.teamNm));
		new GetLastTeamRecord().execute(strSeasonId, t_id);
	}

	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	public void destroy() {

	}

	protected class ViewHolder {
		TextView tv_gdate;
		TextView tv_vsteam;
		TextView tv_result;
		TextView tv_team_run;
		TextView tv_vsteam_run;
	}

	protected class ListViewAdapter extends BaseAdapter {
		/**
		 * Null until a non-empty result arrives; getCount reports 0 until then.
		 */
		public ArrayList<JContainer> m_listData;

		private ViewHolder m_holder;

		@Override
		public int getCount() {
			if (Utils.isNull(m_listData))
				return 0;
			else
				return m_listData.size();
		}

		@Override
		public Object getItem(int position) {
			if (Utils.isNull(m_listData))
				return null;
			else
				return m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_last_team_record_list, null);

				m_holder = new ViewHolder();
				m_holder.tv_gdate = (TextView) convertView
						.findViewById(R.id.tv_gdate);
				m_holder.tv_vsteam = (TextView) convertView
						.findViewById(R.id.tv_vsteam);
				m_holder.tv_result = (TextView) convertView
						.findViewById(R.id.tv_result);
				m_holder.tv_team_run = (TextView) convertView
						.findViewById(R.id.tv_team_run);
				m_holder.tv_vsteam_run = (TextView) convertView
						.findViewById(R.id.tv_vsteam_run);

				convertView.setTag(m_holder);
			} else {
				m_holder = (ViewHolder) convertView.getTag();
			}

			final JContainer item = m_listData.get(position);

			m_holder.tv_gdate.setText(item.getString("gdate"));
			m_holder.tv_vsteam.setText(CommonValue.getInstance().getTeamName(
					item.getString("vs_team"), strSeasonId));
			// The first flag equal to "1" sets the label, checked in the order win, draw, loss; if
			// none is "1" the text is left unchanged.
			if (item.getString("win").equals("1")) {
				m_holder.tv_result.setText("승");
			} else if (item.getString("draw").equals("1")) {
				m_holder.tv_result.setText("무");
			} else if (item.getString("lose").equals("1")) {
				m_holder.tv_result.setText("패");
			}
			m_holder.tv_team_run.setText(item.getString("team_run"));
			m_holder.tv_vsteam_run.setText(item.getString("vsteam_run"));

			return convertView;
		}
	}

	protected class GetLastTeamRecord extends AsyncTask<String, Void, Void> {
		private final String tag9 = getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			// The adapter is refreshed only in onPostExecute.
			m_adapter.m_listData = null;
		}

		@Override
		protected Void doInBackground(String... arg) {
			// arg[0] is the season id and arg[1] the team id, in the order init passes them.
			Say.d(tag, tag9, "season_id [" + arg[0] + "] t_id [" + arg[1]
					+ "]");

			Utils.setScreenName(getContext(), tag + "_"
					+ CommonValue.DATA_LEAGUE_ID);
			WSComp wsComp = new WSComp("Record.asmx", "GetLast10TeamRecord");
			wsComp.addParam("userSe", SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			wsComp.addParam("season_id", arg[0]);
			// game_flag is fixed at 0 for this request.
			wsComp.addParam("game_flag", 0);
			wsComp.addParam("t_id", arg[1]);

			// The result is read in onPostExecute on the UI thread.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://records.example/ws/",
					wsComp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On failure the list stays empty and only the progress is closed.
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
				if (m_list.getHeaderViewsCount() > 0) {
					m_list.removeHeaderView(viewEmpty);
				}

				if (m_jInfo.getArray("list").size() == 0) {
					try {
						m_list.addHeaderView(viewEmpty);
					} catch (Exception e) {

					}
				} else {
					m_adapter.m_listData = m_jInfo.getArray("list");
				}
				m_adapter.notifyDataSetChanged();
			}

			iListener.openProgress(false);
		}
	}

	/**
	 * 내부 리스너
	 */
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
			case R.id.btn_popup_close:
				// Closing sends a back event to the outer listener.
				startEvent(Utils.EventType.back);
				break;
			}
		}
	}
}
