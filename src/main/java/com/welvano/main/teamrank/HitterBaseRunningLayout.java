/*
 * Shows a team-ranking table of base-running records, one row per record category, each with the
 * teams ranked first and second. init(seasonId, gameFlag, group_sc) stores the query values and
 * starts GetTeamRecordBatMain. That task empties the list, calls the record web service, then
 * shows either the first four rows or all of them and sets the ListView's height to the total
 * height of its rows. The more button, handled in InternalListener, hides its container and reruns
 * the task with the full-data flag. preInit creates the adapter and list that the task uses, and
 * the buttons only respond after setOnListener has been called.
 */
package com.welvano.main.teamrank;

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

public class HitterBaseRunningLayout extends MyFrameLayout {
	/**
	 * Used by both buttons, by each row's click and by the fetch task to open and close progress;
	 * setOnListener attaches the outer listener to it.
	 */
	private final InternalListener iListener = new InternalListener();

	private ListViewAdapter m_adapter;

	private ListView m_list;

	/**
	 * Placeholder added as a list header when the service returns no rows; it is inflated once, so
	 * the next load can remove the same instance by reference.
	 */
	private View viewEmpty = LayoutInflater.from(getContext())
			.inflate(R.layout.cust_item_empty, null);

	/**
	 * Kept from init so that the more button's second request sends the same query; the task reads
	 * these fields, not its execute arguments, and season_id also selects the team images in
	 * getView.
	 */
	private String season_id = "";
	private String game_flag = "";
	private String group_sc = "";

	public HitterBaseRunningLayout(Context context) {
		super(context);

		/** 공통 부분 선언 **/
		preInit();
	}

	/**
	 * Runs once from the constructor, so m_adapter and m_list exist before any task touches them.
	 */
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.layout_teamrank_hitter_base_running, this,
				true);

		m_adapter = new ListViewAdapter();
		m_list = (ListView) findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);
	}

	/**
	 * The no-argument init called here has an empty body; the task started afterwards is the first
	 * load, which shows at most four rows.
	 */
	public void init(String seasonId, String gameFlag, String group_sc) {
		init();
		this.season_id = seasonId;
		this.game_flag = gameFlag;
		this.group_sc = group_sc;
		new GetTeamRecordBatMain(false).execute();
	}

	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		findViewById(R.id.btn_more).setOnClickListener(iListener); // 더보기
		findViewById(R.id.iv_record_info).setOnClickListener(iListener); // 기록지표 설명
	}

	public void init() {

	}

	public void destroy() {

	}

	/**
	 * Holds one row's child views plus the second-rank badge's original background and text
	 * colours, so a recycled row that once showed a first place can be restored.
	 */
	protected class ViewHolder {
		TextView tv_part_nm;

		TextView tv_rank1_rank_no;
		TextView tv_rank1_t_nm;
		ImageView iv_rank1_t_nm;
		TextView tv_rank1_record_va;

		TextView tv_rank2_rank_no;
		TextView tv_rank2_t_nm;
		ImageView iv_rank2_t_nm;
		TextView tv_rank2_record_va;

		Drawable rank2RankNoBg;
		ColorStateList rank2RankNoColors;
		ColorStateList rank2RecordVaColors;
	}

	protected class ListViewAdapter extends BaseAdapter {
		/**
		 * Null before the first load and while a load runs; getCount and getItem treat null as
		 * empty.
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
			// A recycled row reuses the holder stored in its tag, so only new rows are inflated
			// and looked up.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_teamrank_pitcher_defense_list, null);

				m_holder = new ViewHolder();
				m_holder.tv_part_nm = (TextView) convertView
						.findViewById(R.id.tv_part_nm);

				m_holder.tv_rank1_rank_no = (TextView) convertView
						.findViewById(R.id.tv_rank1_rank_no);
				m_holder.tv_rank1_t_nm = (TextView) convertView
						.findViewById(R.id.tv_rank1_t_nm);
				m_holder.iv_rank1_t_nm = (ImageView) convertView
						.findViewById(R.id.iv_rank1_t_nm);
				m_holder.tv_rank1_record_va = (TextView) convertView
						.findViewById(R.id.tv_rank1_record_va);

				m_holder.tv_rank2_rank_no = (TextView) convertView
						.findViewById(R.id.tv_rank2_rank_no);
				m_holder.tv_rank2_t_nm = (TextView) convertView
						.findViewById(R.id.tv_rank2_t_nm);
				m_holder.iv_rank2_t_nm = (ImageView) convertView
						.findViewById(R.id.iv_rank2_t_nm);
				m_holder.tv_rank2_record_va = (TextView) convertView
						.findViewById(R.id.tv_rank2_record_va);
				// Captured before any rank-specific styling, so these are the layout's default
				// look.
				m_holder.rank2RankNoBg = m_holder.tv_rank2_rank_no.getBackground();
				m_holder.rank2RankNoColors = m_holder.tv_rank2_rank_no.getTextColors();
				m_holder.rank2RecordVaColors = m_holder.tv_rank2_record_va.getTextColors();

				convertView.setTag(m_holder);
			} else {
				m_holder = (ViewHolder) convertView.getTag();
			}

			final JContainer item = m_listData.get(position);

			try {
				// Each space in the category name becomes a line break, so a two-word name appears
				// on two lines.
				m_holder.tv_part_nm.setText(item.getString("part_nm")
						.replaceAll(" ", "\\\n"));

				// Both team views are hidden first and then exactly one is shown: the user's own
				// team gets its small image for this season, any other team its name text.
				m_holder.tv_rank1_t_nm.setVisibility(View.GONE);
				m_holder.iv_rank1_t_nm.setVisibility(View.GONE);
				// 내구단인지 체크 후 이미지/텍스트 노출 컨트롤
				if (isMyTeam()
						&& getMyTeamCode().equals(
								item.getObj("rank1").getString("t_id"))) {
					m_holder.iv_rank1_t_nm.setVisibility(View.VISIBLE);
					m_holder.iv_rank1_t_nm.setBackgroundResource(CommonValue
							.getInstance().getTeamImageSmall(
									item.getObj("rank1").getString("t_id"),
									season_id));
				} else {
					m_holder.tv_rank1_t_nm.setVisibility(View.VISIBLE);
					m_holder.tv_rank1_t_nm.setText(item.getObj("rank1")
							.getString("t_nm"));
				}

				m_holder.tv_rank1_record_va.setText(item.getObj("rank1")
						.getString("record_va"));
				m_holder.tv_rank1_rank_no.setText(String.format("%s위", item.getObj("rank1")
						.getString("rank_no")));

				// Same choice for the second entry, so a recycled row keeps neither view from its
				// previous item.
				m_holder.tv_rank2_t_nm.setVisibility(View.GONE);
				m_holder.iv_rank2_t_nm.setVisibility(View.GONE);
				// 내구단인지 체크 후 이미지/텍스트 노출 컨트롤
				if (isMyTeam()
						&& getMyTeamCode().equals(
								item.getObj("rank2").getString("t_id"))) {
					m_holder.iv_rank2_t_nm.setVisibility(View.VISIBLE);
					m_holder.iv_rank2_t_nm.setBackgroundResource(CommonValue
							.getInstance().getTeamImageSmall(
									item.getObj("rank2").getString("t_id"),
									season_id));
				} else {
					m_holder.tv_rank2_t_nm.setVisibility(View.VISIBLE);
					m_holder.tv_rank2_t_nm.setText(item.getObj("rank2")
							.getString("t_nm"));
				}

				m_holder.tv_rank2_record_va.setText(item.getObj("rank2")
						.getString("record_va"));
				// An empty rank_no leaves the badge blank instead of showing the suffix alone.
				m_holder.tv_rank2_rank_no
						.setText(item.getObj("rank2").getString("rank_no")
								.length() > 0 ? String.format("%s위", item
								.getObj("rank2").getString("rank_no")) : "");
				// When the second entry's rank is "1" it gets the first-place badge and red record
				// text; otherwise the saved defaults are restored, which a recycled row needs.
				if (item.getObj("rank2").getString("rank_no").equals("1")) {
					// 순위별 색 적용
					m_holder.tv_rank2_rank_no
							.setBackgroundResource(R.drawable.ico_rankedno1);
					m_holder.tv_rank2_rank_no.setTextColor(Color
							.parseColor("#ffffff"));
					m_holder.tv_rank2_record_va.setTextColor(Color
							.parseColor("#c61c22"));
				} else {
					m_holder.tv_rank2_rank_no.setBackgroundDrawable(m_holder.rank2RankNoBg);
					m_holder.tv_rank2_rank_no.setTextColor(m_holder.rank2RankNoColors);
					m_holder.tv_rank2_record_va.setTextColor(m_holder.rank2RecordVaColors);
				}

				// The item goes into a keyed tag because the plain tag already holds the
				// ViewHolder; the click handler reads it back and sends it with "TEAM_BAT".
				convertView.setTag(R.id.key_value_1, item);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						iListener
								.startEvent(
										Utils.EventType.view_teamrank_record,
										(JContainer) v
												.getTag(R.id.key_value_1),
										"TEAM_BAT");
					}
				});
			} catch (JSONException e) {

			}

			return convertView;
		}
	}

	/**
	 * allDataFlag false shows up to four rows on the first load; true shows every row after the
	 * more button is tapped.
	 */
	protected class GetTeamRecordBatMain extends AsyncTask<String, Void, Void> {
		private final String tag9 = getClass().getSimpleName();
		private JContainer m_jInfoRecord;
		private boolean allDataFlag = false;

		public GetTeamRecordBatMain(boolean allDataFlag) {
			this.allDataFlag = allDataFlag;
		}

		/**
		 * Runs on the UI thread before the request: it shows progress, scrolls to the top and
		 * empties the list so old rows disappear while loading.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(String... arg) {

			Utils.setScreenName(getContext(), tag + "_"
					+ CommonValue.DATA_LEAGUE_ID);
			String serviceName = "Record.asmx";
			// League id 2 switches to the futures service, and only that service is sent group_sc.
			if (CommonValue.DATA_LEAGUE_ID == 2) {
				serviceName = "FuturesRecord.asmx";
			}
			WSComp wsComp = new WSComp(serviceName, "GetTeamRecordBatMain");
			if (CommonValue.DATA_LEAGUE_ID == 2) {
				wsComp.addParam("group_sc", group_sc);
			}
			wsComp.addParam("userSe", SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			wsComp.addParam("season_id", season_id);
			wsComp.addParam("game_flag", game_flag);
			wsComp.addParam("myteam_id", getMyTeamCode());

			// Runs off the UI thread; the result is read only in onPostExecute.
			m_jInfoRecord = APICall.getInstance().GetWebServiceData(
					"https://records.example/ws/", wsComp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!Utils.isNull(m_jInfoRecord) && m_jInfoRecord.isSuccess()) {
				// With four rows or fewer there is nothing more to load, so the button's parent
				// container is hidden. The full load never reshows it, because the click handler
				// already hid it.
				if (m_jInfoRecord.getArray("list").size() <= 4) {
					((FrameLayout) findViewById(R.id.btn_more).getParent())
							.setVisibility(View.GONE);
				} else {
					if (!allDataFlag) {
						((FrameLayout) findViewById(R.id.btn_more).getParent())
								.setVisibility(View.VISIBLE);
					}
				}

				// Removes an empty placeholder left by an earlier load before deciding whether to
				// add it again.
				if (m_list.getHeaderViewsCount() > 0) {
					m_list.removeHeaderView(viewEmpty);
				}

				if (m_jInfoRecord.getArray("list").size() == 0) {
					try {
						// Any exception is swallowed, leaving the list empty.
						m_list.addHeaderView(viewEmpty);
					} catch (Exception e) {

					}
				} else {
					if (allDataFlag) {
						m_adapter.m_listData = m_jInfoRecord.getArray("list");
					} else {
						// Copies at most the first four rows; with 10 rows the loop stops right
						// after adding the fourth.
						ArrayList<JContainer> rtnArr = new ArrayList<JContainer>();
						for (JContainer jItem : m_jInfoRecord
								.getArray("list")) {
							rtnArr.add(jItem);
							if (rtnArr.size() == 4)
								break;
						}
						m_adapter.m_listData = rtnArr;
					}

					// expand the listview to the full height of its items
					{
						// Measures each row at the list's width with unbounded height and sets the
						// list height to the sum plus dividers, e.g. 4 rows of 120px with 2px
						// dividers give 480 + 2*3 = 486, so every row shows without the list
						// scrolling.
						int totalHeight = 0;
						ListViewAdapter mAdapter = m_adapter;
						int desiredWidth = View.MeasureSpec.makeMeasureSpec(
								m_list.getWidth(), View.MeasureSpec.AT_MOST);
						for (int i = 0; i < mAdapter.getCount(); i++) {
							// Passing null inflates a fresh row for measuring instead of reusing
							// one.
							View mView = mAdapter.getView(i, null, m_list);

							mView.measure(
								desiredWidth,
								View.MeasureSpec
										.makeMeasureSpec(
												0,
												View.MeasureSpec.UNSPECIFIED));

							totalHeight += mView.getMeasuredHeight();
						}
						ViewGroup.LayoutParams params = m_list.getLayoutParams();
						params.height = totalHeight
								+ (m_list.getDividerHeight() * (mAdapter
										.getCount() - 1));
						m_list.setLayoutParams(params);

					}
				}
				// Needed on every success path, including the empty one, because onPreExecute had
				// nulled the data.
				m_adapter.notifyDataSetChanged();
			} else if (allDataFlag) {
				((FrameLayout) findViewById(R.id.btn_more).getParent())
						.setVisibility(View.VISIBLE);
			}

			// Closes the progress opened in onPreExecute, whether the request succeeded or failed.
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

			// Only shows a warning when offline; the switch still runs, so the more button still
			// starts a request.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
			case R.id.btn_more: // 더보기
				((FrameLayout) v.getParent()).setVisibility(View.GONE);
				new GetTeamRecordBatMain(true).execute(season_id, game_flag);
				break;
			case R.id.iv_record_info: // 기록지표 설명
				startEvent(Utils.EventType.call_support_faq);
				break;
			}
		}
	}
}
