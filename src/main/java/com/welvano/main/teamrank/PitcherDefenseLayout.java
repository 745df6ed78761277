/*
 * Shows a team ranking table of pitching and defense categories, where each row names the
 * category, a top team and a second team, loaded from a web service in the background. init stores
 * season, game type and group in fields that GetTeamRecordPitMain reads on its worker thread. The
 * task clears the list first. On the UI thread it fills ListViewAdapter with the first four rows,
 * or with all rows after the more button is tapped. The list's height is then fixed to the sum of
 * its measured rows, so it grows with the data instead of scrolling on its own. InternalListener
 * handles the more and info taps, and rows forward their taps through it.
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

public class PitcherDefenseLayout extends MyFrameLayout
{
	/**
	 * Shared by button clicks, row clicks and the loading task for progress display and event
	 * dispatch; the outer listener it forwards to is set by setOnListener.
	 */
	private final InternalListener	iListener = new InternalListener();

	private ListView 				m_list;

	private ListViewAdapter 		m_adapter;

	/**
	 * Inflated once with this view. It is used as a list header when a response has no rows and is
	 * removed before each new result is shown.
	 */
	private View					viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

	/**
	 * Filled by init and read by the loading task; each stays empty until init runs, and group_sc
	 * is only sent for league 2.
	 */
	private String					season_id = "";
	private String					game_flag = "";
	private String					group_sc  = "";

	public PitcherDefenseLayout(Context context)
	{
		super(context);

		preInit();
	}

	/**
	 * Inflates the layout into this view and binds the adapter, which starts with no data, so the
	 * list is empty until the first load finishes.
	 */
	@Override
	public void preInit()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_teamrank_pitcher_defense, this, true);

		m_adapter = new ListViewAdapter();
		m_list	= (ListView)findViewById(R.id.m_list);

		m_list.setAdapter(m_adapter);
	}

	/**
	 * Stores the query values before starting the task, because the task reads these fields rather
	 * than its execute arguments.
	 */
	public void init(String season_id, String game_flag, String group_sc)
	{
		init();

		this.season_id 	= season_id;
		this.game_flag 	= game_flag;
		this.group_sc  	= group_sc;

		// false selects the compact load that keeps at most four rows.
		new GetTeamRecordPitMain(false).execute();
	}

	@Override
	public void init() {

	}

	/**
	 * Both buttons go to iListener, whose onClick dispatches on the view id.
	 */
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);

		findViewById(R.id.btn_more).setOnClickListener(iListener);
		findViewById(R.id.iv_record_info).setOnClickListener(iListener);
	}

	@Override
	public void destroy() {

	}

	protected class InternalListener extends MyInternal.MyListener{
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v)
		{
			Say.d(tag,tag9, "onClick");

			// When offline a toast is shown, but the switch below still runs, so a more tap still
			// starts a request.
			if(isNotConnectedAvailable())
			{
				toast(getResources().getString(R.string.disconnected));
			}

			int id = v.getId();

			switch(id)
			{
				case R.id.btn_more:
				{
					((FrameLayout)v.getParent()).setVisibility(View.GONE);
					// Hides the frame that holds the more button, then reloads with all rows. With
					// the flag set, onPostExecute shows the button again only if that load fails.
					new GetTeamRecordPitMain(true).execute(season_id, game_flag);
				}
				break;

				case R.id.iv_record_info:
				{
					// Opens the support FAQ through the outer listener.
					startEvent(Utils.EventType.call_support_faq);
				}
				break;
			}
		}
	}

	/**
	 * Arguments passed to execute are ignored; every query value comes from the outer fields.
	 */
	protected class GetTeamRecordPitMain extends AsyncTask<String, Void, Void>
	{
		private final String tag9 = getClass().getSimpleName();

		private JContainer m_jInfoRecord;
		/**
		 * true for the full load after the more button; it decides how many rows are kept and how
		 * the more button is shown.
		 */
		private boolean		allDataFlag = false;

		public GetTeamRecordPitMain(boolean allDataFlag)
		{
			this.allDataFlag = allDataFlag;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			iListener.openProgress(true);

			// Scrolls to the top and empties the adapter so old rows are gone while the request
			// runs.
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);

			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);

			WSComp comp;

			// League 2 calls a separate service and also sends group_sc; every other league uses
			// the shared record service without it.
			if( CommonValue.DATA_LEAGUE_ID == 2 ){
				comp = new WSComp("FuturesRecord.asmx", "GetTeamRecordPitMain");
				comp.addParam("group_sc", group_sc);
			}
			else {
				comp = new WSComp("Record.asmx", "GetTeamRecordPitMain");
			}

			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("season_id", season_id);
			comp.addParam("game_flag", game_flag);

			comp.addParam("myteam_id", getMyTeamCode());
			// Blocking network call on the worker thread. Its result is kept in a field for
			// onPostExecute, and a null result leaves the list empty as cleared in onPreExecute.
			m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://records-api.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if( !Utils.isNull(m_jInfoRecord) )
			{
				if( m_jInfoRecord.isSuccess() )
				{
					// Four or fewer rows leave nothing more to show, so the more frame hides. With
					// more rows it is shown only in compact mode, so after a full load it stays
					// hidden: 7 rows shows it in compact mode, and the same 7 keep it hidden after
					// more.
					if( m_jInfoRecord.getArray("list").size() <= 4 ){
						((FrameLayout)findViewById(R.id.btn_more).getParent()).setVisibility(View.GONE);
					}
					else if( !allDataFlag ){
						((FrameLayout)findViewById(R.id.btn_more).getParent()).setVisibility(View.VISIBLE);
					}

					// This class only adds viewEmpty as a header; removing it first keeps repeated
					// empty results from stacking it.
					if( m_list.getHeaderViewsCount() > 0){
						m_list.removeHeaderView(viewEmpty);
					}

					if( m_jInfoRecord.getArray("list").size() == 0 )
					{
						// A failing addHeaderView is ignored, leaving the list without the empty
						// notice.
						try {
							m_list.addHeaderView(viewEmpty);
						}
						catch(Exception e){}
					}
					else
					{
						if (!allDataFlag) {
							// Copies at most the first four rows; with 9 rows the loop stops right
							// after the fourth add.
							ArrayList<JContainer> tempList = new ArrayList<JContainer>();

							for (JContainer data : m_jInfoRecord.getArray("list")) {

								tempList.add(data);

								if (tempList.size() == 4) {
									break;
								}
							}

							m_adapter.m_listData = tempList;
						} else {
							m_adapter.m_listData = m_jInfoRecord.getArray("list");
						}

						// Each row is inflated fresh and measured at no more than the list's
						// current width, and the list height is set to fit them all. Example: 4
						// rows of 120px with a 2px divider give 480 + 2 * 3 = 486px.
						int totalHeight = 0;

						int desiredWidth = View.MeasureSpec.makeMeasureSpec(m_list.getWidth(), View.MeasureSpec.AT_MOST);

						for (int i = 0; i < m_adapter.getCount(); i++) {
							View listItem = m_adapter.getView(i, null, m_list);
							listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
							totalHeight += listItem.getMeasuredHeight();
						}

						ViewGroup.LayoutParams params = m_list.getLayoutParams();
						params.height = totalHeight + (m_list.getDividerHeight() * (m_adapter.getCount() - 1));

						m_list.setLayoutParams(params);
					}

					m_adapter.notifyDataSetChanged();
				}
			}

			if( allDataFlag && (Utils.isNull(m_jInfoRecord) || !m_jInfoRecord.isSuccess()) ){
				((FrameLayout)findViewById(R.id.btn_more).getParent()).setVisibility(View.VISIBLE);
			}

			// Progress closes on every path, including a null or failed response.
			iListener.openProgress(false);
		}

	}

	/**
	 * Per-row cache of child views, plus the rank2 label's background and text colors as inflated,
	 * which getView restores on rows that are not first place.
	 */
	protected class ViewHolder
	{
		TextView  		tv_part_nm, tv_rank1_rank_no, tv_rank1_t_nm, tv_rank1_record_va, tv_rank2_rank_no, tv_rank2_t_nm, tv_rank2_record_va;
		ImageView		iv_rank1_t_nm, iv_rank2_t_nm;
		Drawable		bg_rank2_rank_no;
		ColorStateList	tc_rank2_rank_no, tc_rank2_record_va;
	}

	protected class ListViewAdapter extends BaseAdapter
	{
		/**
		 * Null means no rows, which getCount and getItem treat as empty. It is set directly by the
		 * loading task, which then calls notifyDataSetChanged.
		 */
		public ArrayList<JContainer>	m_listData;
		/**
		 * Only holds the holder of the row being bound by the current getView call.
		 */
		private ViewHolder				m_holder;

		public ListViewAdapter()
		{
		}

		public int getCount()
		{
			if( Utils.isNull(m_listData) )
				return 0;

			return m_listData.size();
		}

		public Object getItem(int position)
		{
			if( Utils.isNull(m_listData) )
				return null;

			return m_listData.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;

			if( v == null )
			{
				LayoutInflater vi = LayoutInflater.from(getContext());

				v = vi.inflate(R.layout.item_teamrank_pitcher_defense_list, null);

				m_holder = new ViewHolder();

				m_holder.tv_part_nm			= (TextView)v.findViewById(R.id.tv_part_nm);
				m_holder.tv_rank1_rank_no	= (TextView)v.findViewById(R.id.tv_rank1_rank_no);
				m_holder.tv_rank1_t_nm		= (TextView)v.findViewById(R.id.tv_rank1_t_nm);
				m_holder.iv_rank1_t_nm		= (ImageView)v.findViewById(R.id.iv_rank1_t_nm);
				m_holder.tv_rank1_record_va	= (TextView)v.findViewById(R.id.tv_rank1_record_va);
				m_holder.tv_rank2_rank_no	= (TextView)v.findViewById(R.id.tv_rank2_rank_no);
				m_holder.tv_rank2_t_nm		= (TextView)v.findViewById(R.id.tv_rank2_t_nm);
				m_holder.iv_rank2_t_nm		= (ImageView)v.findViewById(R.id.iv_rank2_t_nm);
				m_holder.tv_rank2_record_va	= (TextView)v.findViewById(R.id.tv_rank2_record_va);

				// Captured right after inflation, before any highlight is applied, so these are
				// the layout defaults.
				m_holder.bg_rank2_rank_no	= m_holder.tv_rank2_rank_no.getBackground();
				m_holder.tc_rank2_rank_no	= m_holder.tv_rank2_rank_no.getTextColors();
				m_holder.tc_rank2_record_va	= m_holder.tv_rank2_record_va.getTextColors();

				v.setTag(m_holder);
			}
			else
			{
				m_holder = (ViewHolder)v.getTag();
			}

			final JContainer	data = m_listData.get(position);

			try
			{
				// In a replaceAll replacement the backslash escapes the following newline, so each
				// space becomes a line break: "A B" shows as two lines.
				m_holder.tv_part_nm.setText(data.getString("part_nm").replaceAll(" ","\\\n"));

				// Name and logo are both hidden first so a recycled row shows only the one chosen
				// below.
				m_holder.tv_rank1_t_nm.setVisibility(View.GONE);
				m_holder.iv_rank1_t_nm.setVisibility(View.GONE);

				// 내 팀이면 로고로 대체
				if( isMyTeam() && getMyTeamCode().equals(data.getObj("rank1").getString("t_id"))) {

					m_holder.iv_rank1_t_nm.setVisibility(View.VISIBLE);

					m_holder.iv_rank1_t_nm.setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(data.getObj("rank1").getString("t_id"), season_id));
				}
				else{

					m_holder.tv_rank1_t_nm.setVisibility(View.VISIBLE);

					m_holder.tv_rank1_t_nm.setText(data.getObj("rank1").getString("t_nm"));
				}

				m_holder.tv_rank1_record_va.setText(data.getObj("rank1").getString("record_va"));
				m_holder.tv_rank1_rank_no.setText(String.format("%s위",data.getObj("rank1").getString("rank_no")));

				m_holder.tv_rank2_t_nm.setVisibility(View.GONE);
				m_holder.iv_rank2_t_nm.setVisibility(View.GONE);

				// 내 팀이면 로고로 대체
				if( isMyTeam() && getMyTeamCode().equals(data.getObj("rank2").getString("t_id")))
				{
					m_holder.iv_rank2_t_nm.setVisibility(View.VISIBLE);

					m_holder.iv_rank2_t_nm.setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(data.getObj("rank2").getString("t_id"), season_id));
				}
				else
				{
					m_holder.tv_rank2_t_nm.setVisibility(View.VISIBLE);

					m_holder.tv_rank2_t_nm.setText(data.getObj("rank2").getString("t_nm"));
				}

				m_holder.tv_rank2_record_va.setText(data.getObj("rank2").getString("record_va"));
				// An empty rank_no leaves the label blank instead of showing the suffix alone.
				m_holder.tv_rank2_rank_no.setText(data.getObj("rank2").getString("rank_no").length() > 0 ? String.format("%s위",data.getObj("rank2").getString("rank_no")) : "");

				// A second team ranked 1 gets the first-place badge with white and red text. Any
				// other row restores the saved defaults, which a recycled, previously highlighted
				// row would otherwise keep.
				if( data.getObj("rank2").getString("rank_no").equals("1") )
				{
					m_holder.tv_rank2_rank_no.setBackgroundResource(R.drawable.ico_rankedno1);
					m_holder.tv_rank2_rank_no.setTextColor(Color.parseColor("#ffffff"));
					m_holder.tv_rank2_record_va.setTextColor(Color.parseColor("#c61c22"));
				}
				else
				{
					m_holder.tv_rank2_rank_no.setBackgroundDrawable(m_holder.bg_rank2_rank_no);
					m_holder.tv_rank2_rank_no.setTextColor(m_holder.tc_rank2_rank_no);
					m_holder.tv_rank2_record_va.setTextColor(m_holder.tc_rank2_record_va);
				}

				// The row data is stored on the view and read back by the click handler, so a tap
				// reports the entry the row holds at that moment.
				v.setTag(R.id.key_value_1, data);

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iListener.startEvent(Utils.EventType.view_teamrank_record, (JContainer) v.getTag(R.id.key_value_1), "TEAM_PIT");
					}
				});

			}
			catch(JSONException	e)
			{
			}

			// If a key is missing, the JSONException is swallowed and the row is still returned.
			// Fields set before the failure show new values, and the rest keep what the recycled
			// view showed.
			return v;
		}
	}
}
