/*
 * Shows a player-record list from a records web service, first as a four-row preview and then,
 * after the more button is pressed, as the full list. init stores the query values and starts
 * GetPlayerRecordMain. That task clears the adapter, fetches in the background, and on the UI
 * thread fills ListViewAdapter.m_listData and resizes the ListView to fit its rows.
 * InternalListener handles the more button, which reruns the task with allDataFlag true, and
 * forwards other events to the listener given in setOnListener. CommonValue.DATA_LEAGUE_ID, which
 * TopSubLayout toggles, picks which service each request goes to.
 */
package com.welvano.main.playerrecord;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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

import org.json.JSONException;

public class PlayerRecordLayout extends MyFrameLayout {

	/**
	 * Receives the more and info button clicks once setOnListener has attached it, and passes
	 * events on to the listener set there.
	 */
	private final InternalListener iListener = new InternalListener();

	private ListViewAdapter m_adapter;
	private ListView m_list;
	
	/**
	 * Inflated once in the constructor and reused as the list header whenever a response has zero
	 * rows.
	 */
	private View viewEmpty;

	// 필수 파라미터
	private String season_id = "";
	/**
	 * These stay empty until init fills them; every request sends them, except group_sc, which is
	 * sent only for league 2.
	 */
	private String game_flag = "";
	private String t_id = ""; // 구단별 조회(t_id에 값이 있음)
	private String pageType = "";
	private String group_sc = ""; // 퓨처스 리그 조회 시 함께 전달됨

	// custom constructor
	public PlayerRecordLayout(Context context) {
		super(context);
		viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
		// Must run after viewEmpty is set and before init, because the task reads m_list and
		// m_adapter.
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_playerrecord, this, true);

		m_adapter = new ListViewAdapter();

		m_list = (ListView) findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);
	}

	@Override
	public void init() {

	}

	public void init(String season_id, String game_flag, String t_id, String pageType, String group_sc) {
		this.init();

		this.season_id = season_id;
		this.game_flag = game_flag;
		this.t_id = t_id;
		this.pageType = pageType;
		this.group_sc = group_sc;
		// The first load is the preview (allDataFlag false), so at most four rows are shown.
		new GetPlayerRecordMain(false).execute();
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);

		findViewById(R.id.btn_more).setOnClickListener(iListener);
		findViewById(R.id.iv_record_info).setOnClickListener(iListener);
	}

	@Override
	public void destroy() {

	}

	// AsyncTask Class
	protected class GetPlayerRecordMain extends AsyncTask<String, Void, Void> {

		private final String tag9 = this.getClass().getSimpleName();

		/**
		 * false keeps at most four rows and may show the more button; true keeps every row.
		 */
		private boolean allDataFlag = false;

		private JContainer m_jInfoRecord;

		/**
		 * Rows shown before this run, put back only when a full load fails.
		 */
		private ArrayList<JContainer> m_prevData;

		public GetPlayerRecordMain(boolean allDataFlag) {
			this.allDataFlag = allDataFlag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			iListener.openProgress(true);

			// The list is emptied before fetching: getCount returns 0 while m_listData is null.
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			m_prevData = m_adapter.m_listData;
			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(tag, tag9, pageType);
			
			WSComp comp = null;
			
			// 퓨처스 리그
			if (CommonValue.DATA_LEAGUE_ID == 2) {
				// League 2 goes to the futures service and also sends group_sc; any other league
				// id goes to the regular service.
				comp = new WSComp("FuturesRecord.asmx", pageType);
				comp.addParam("group_sc", group_sc);
			} else {
				comp = new WSComp("Record.asmx", pageType);
			}
			
			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("season_id", season_id);
			comp.addParam("game_flag", game_flag);
			comp.addParam("t_id", t_id);
			comp.addParam("myteam_id", getMyTeamCode());
			
			m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (!Utils.isNull(m_jInfoRecord) && m_jInfoRecord.isSuccess()) {

				// With four rows or fewer there is nothing more to load, so the button's
				// container is hidden. On the full load it stays as the click handler left it,
				// which is hidden.
				if (m_jInfoRecord.getArray("list").size() <= 4) {
					((FrameLayout) findViewById(R.id.btn_more).getParent()).setVisibility(View.GONE);
				} else {
					// On the full load the container stays hidden.
					if (allDataFlag)
						;
					else
						((FrameLayout) findViewById(R.id.btn_more).getParent()).setVisibility(View.VISIBLE);
				}

				// Removing the earlier empty header first stops headers from piling up over
				// repeated loads.
				if(m_list.getHeaderViewsCount() > 0){
					m_list.removeHeaderView(viewEmpty);
				}
				if (m_jInfoRecord.getArray("list").size() == 0) {
					
					try {
						m_list.addHeaderView(viewEmpty);
					} catch (Exception e) {}
					
				} else {

					// Preview case: for 10 rows, only the first 4 are copied, and the more button
					// was made visible above.
					if (!allDataFlag) {
						ArrayList<JContainer> listItem = new ArrayList<JContainer>();
						for (JContainer item : m_jInfoRecord.getArray("list")) {
							listItem.add(item);
							if (listItem.size() == 4) {
								break;
							}
						}
						m_adapter.m_listData = listItem;
					} else {
						m_adapter.m_listData = m_jInfoRecord.getArray("list");
					}

					// 리스트 높이를 항목 높이의 합으로 맞춤
					int totalHeight = 0;
					// Each row is measured at most as wide as the list with free height, so
					// totalHeight is the sum of the rows' natural heights.
					int desiredWidth = MeasureSpec.makeMeasureSpec(m_list.getWidth(), MeasureSpec.AT_MOST);
					for (int i = 0; i < m_adapter.getCount(); i++) {
						View listItem = m_adapter.getView(i, null, m_list);
						listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
						totalHeight += listItem.getMeasuredHeight();
					}

					ViewGroup.LayoutParams params = m_list.getLayoutParams();
					// Adds the dividers between rows; for example, 4 rows of 120 px with a 2 px
					// divider give 480 + 3*2 = 486 px, so every row fits without the list
					// scrolling.
					params.height = totalHeight + (m_list.getDividerHeight() * (m_adapter.getCount() - 1));
					m_list.setLayoutParams(params);
				}
				// Reached only on a successful response. When a more press fails, the previous rows are restored.
				m_adapter.notifyDataSetChanged();
			} else if (allDataFlag) {
				m_adapter.m_listData = m_prevData;
				m_adapter.notifyDataSetChanged();
				((FrameLayout) findViewById(R.id.btn_more).getParent()).setVisibility(View.VISIBLE);
			}

			iListener.openProgress(false);
		}

	}

	// adapter
	protected class ListViewAdapter extends BaseAdapter {

		public ArrayList<JContainer> m_listData;

		@Override
		public int getCount() {
			// A null list counts as empty, which is how onPreExecute clears the view.
			return Utils.isNull(m_listData) ? 0 : m_listData.size();
		}

		@Override
		public Object getItem(int position) {
			return Utils.isNull(m_listData) ? null : m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared by every getView call and reassigned on each one, so it is only valid inside the
		 * current call.
		 */
		private ViewHolder m_holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// A new row view gets its child views looked up once and kept in a ViewHolder
				// stored as its tag.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_playerrecord_list, null);
				m_holder = new ViewHolder();

				m_holder.tv_part_nm = (TextView) convertView.findViewById(R.id.tv_part_nm);

				m_holder.tv_rank1_rank_no = (TextView) convertView.findViewById(R.id.tv_rank1_rank_no);
				m_holder.tv_rank1_p_nm = (TextView) convertView.findViewById(R.id.tv_rank1_p_nm);
				m_holder.tv_rank1_t_nm = (TextView) convertView.findViewById(R.id.tv_rank1_t_nm);
				m_holder.iv_rank1_t_nm = (ImageView) convertView.findViewById(R.id.iv_rank1_t_nm);
				m_holder.tv_rank1_record_va = (TextView) convertView.findViewById(R.id.tv_rank1_record_va);

				m_holder.tv_rank2_rank_no = (TextView) convertView.findViewById(R.id.tv_rank2_rank_no);
				m_holder.tv_rank2_p_nm = (TextView) convertView.findViewById(R.id.tv_rank2_p_nm);
				m_holder.tv_rank2_t_nm = (TextView) convertView.findViewById(R.id.tv_rank2_t_nm);
				m_holder.iv_rank2_t_nm = (ImageView) convertView.findViewById(R.id.iv_rank2_t_nm);
				m_holder.tv_rank2_record_va = (TextView) convertView.findViewById(R.id.tv_rank2_record_va);

				// The layout's own background and colors for the second rank are saved here so a
				// recycled view can be restored after the rank-1 styling.
				m_holder.bg_rank2_rank_no = m_holder.tv_rank2_rank_no.getBackground();
				m_holder.color_rank2_rank_no = m_holder.tv_rank2_rank_no.getTextColors();
				m_holder.color_rank2_record_va = m_holder.tv_rank2_record_va.getTextColors();

				convertView.setTag(m_holder);
			} else {
				m_holder = (ViewHolder) convertView.getTag();
			}

			// Only called when getCount is above zero, so m_listData is not null here.
			final JContainer info = m_listData.get(position);

			try {

				// The regex replacement turns each space into a line break, so "home run" shows on
				// two lines.
				m_holder.tv_part_nm.setText(info.getString("part_nm").replaceAll(" ", "\\\n"));

				// myteam에 대한 예외처리
				m_holder.tv_rank1_t_nm.setVisibility(View.GONE);
				m_holder.iv_rank1_t_nm.setVisibility(View.GONE);
				// The logo replaces the team name only when the user has a team, this rank holder
				// belongs to it, and t_id is empty (a league-wide query, not a per-team one).
				if (isMyTeam() && getMyTeamCode().equals(info.getObj("rank1").getString("t_id")) && t_id.length() == 0) {
					m_holder.iv_rank1_t_nm.setVisibility(View.VISIBLE);
					m_holder.iv_rank1_t_nm.setBackgroundResource(
							CommonValue.getInstance().getTeamImageSmall(info.getObj("rank1").getString("t_id"), season_id));
				} else {
					m_holder.tv_rank1_t_nm.setVisibility(View.VISIBLE);
					m_holder.tv_rank1_t_nm.setText(info.getObj("rank1").getString("t_nm"));
				}
				m_holder.tv_rank1_record_va.setText(info.getObj("rank1").getString("record_va"));
				m_holder.tv_rank1_rank_no.setText(String.format("%s위", info.getObj("rank1").getString("rank_no")));
				m_holder.tv_rank1_p_nm.setText(info.getObj("rank1").getString("p_nm"));

				// myteam에 대한 예외처리
				m_holder.tv_rank2_t_nm.setVisibility(View.GONE);
				m_holder.iv_rank2_t_nm.setVisibility(View.GONE);
				if (isMyTeam() && getMyTeamCode().equals(info.getObj("rank2").getString("t_id")) && t_id.length() == 0) {
					m_holder.iv_rank2_t_nm.setVisibility(View.VISIBLE);
					m_holder.iv_rank2_t_nm.setBackgroundResource(
							CommonValue.getInstance().getTeamImageSmall(info.getObj("rank2").getString("t_id"), season_id));
				} else {
					m_holder.tv_rank2_t_nm.setVisibility(View.VISIBLE);
					m_holder.tv_rank2_t_nm.setText(info.getObj("rank2").getString("t_nm"));
				}
				m_holder.tv_rank2_record_va.setText(info.getObj("rank2").getString("record_va"));
				// An empty rank_no shows no text instead of a lone suffix.
				m_holder.tv_rank2_rank_no.setText(
						info.getObj("rank2").getString("rank_no").length() > 0 ? String.format("%s위", info.getObj("rank2").getString("rank_no")) : "");
				m_holder.tv_rank2_p_nm.setText(info.getObj("rank2").getString("p_nm"));
				
				// A second entry ranked "1" gets the rank-1 badge and colors; any other rank puts
				// back the saved defaults so styling does not carry over to a recycled row.
				if(info.getObj("rank2").getString("rank_no").equals("1")){
					m_holder.tv_rank2_rank_no.setBackgroundResource(R.drawable.ico_rankedno1);
					m_holder.tv_rank2_rank_no.setTextColor(Color.parseColor("#ffffff"));
					m_holder.tv_rank2_record_va.setTextColor(Color.parseColor("#c61c22"));
				} else {
					m_holder.tv_rank2_rank_no.setBackgroundDrawable(m_holder.bg_rank2_rank_no);
					m_holder.tv_rank2_rank_no.setTextColor(m_holder.color_rank2_rank_no);
					m_holder.tv_rank2_record_va.setTextColor(m_holder.color_rank2_record_va);
				}

				// The row's data is stored on the view itself, so the click handler reads the row
				// currently bound to it.
				convertView.setTag(R.id.key_value_1, info);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iListener.startEvent(Utils.EventType.view_playerrecord_record, (JContainer) v.getTag(R.id.key_value_1), pageType);
					}
				});

			} catch (JSONException e) {
			}

			return convertView;
		}

	}

	// ViewHolder
	protected class ViewHolder {

		TextView tv_part_nm;

		TextView tv_rank1_rank_no;
		TextView tv_rank1_p_nm;
		TextView tv_rank1_t_nm;
		ImageView iv_rank1_t_nm;
		TextView tv_rank1_record_va;

		TextView tv_rank2_rank_no;
		TextView tv_rank2_p_nm;
		TextView tv_rank2_t_nm;
		ImageView iv_rank2_t_nm;
		TextView tv_rank2_record_va;

		/**
		 * Original styling of the second-rank views, read once when the row is inflated.
		 */
		Drawable bg_rank2_rank_no;
		ColorStateList color_rank2_rank_no;
		ColorStateList color_rank2_record_va;
	}

	// Event - Listener
	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onClick(View v) {

			Say.d(PlayerRecordLayout.this.tag, tag9, "onClick");

			// Offline only shows a toast; the click is still handled below.
			if (PlayerRecordLayout.this.isNotConnectedAvailable()) {
				PlayerRecordLayout.this.toast(PlayerRecordLayout.this.getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
			case R.id.btn_more:

				((FrameLayout) v.getParent()).setVisibility(View.GONE);
				// The more container is hidden before the full load; onPostExecute shows it again
				// only if that load fails.
				new GetPlayerRecordMain(true).execute();

				break;
			case R.id.iv_record_info:
				startEvent(Utils.EventType.call_support_faq);
				break;
			}
		}
	}


}
