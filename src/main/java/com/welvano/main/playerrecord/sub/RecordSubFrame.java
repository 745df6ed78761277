/*
 * Shows a ranked list of player records for one record category, filtered by season, team and
 * either game flag or group, and reloads it from a web service whenever a filter or the category
 * changes. InternalListener routes the events: a season change rebuilds the team combo, other
 * combo changes and a completed team load start a GetPlayerRecord task, and tapping the title
 * opens a RecordSubView overlay whose item click picks a new category. GetPlayerRecord picks the
 * service method and column headers from type_sc, and ListViewAdapter lays out rows for the same
 * record type. The argument-taking init must run before any fetch, so that type_sc and the top
 * layout's category tag hold values.
 */
package com.welvano.main.playerrecord.sub;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.main.teamrank.sub.TopSubLayoutRecord;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecordSubFrame extends MyFrameLayout {
	
	private TopSubLayoutRecord m_subLayoutTop;
	
	private ListView m_list;
	private ListViewAdapter m_adapter;
	/**
	 * One listener instance serves the top layout, all four combo boxes, the block area, the
	 * overlay and the row clicks, and setOnListener passes outward events through it.
	 */
	private final InternalListener iListener = new InternalListener();
	
	private ComboBoxLayout m_layoutComboBoxTeam;
	private ComboBoxLayout m_layoutComboBoxGameFlag;
	private ComboBoxLayout m_layoutComboBoxSeason;
	private ComboBoxLayout m_layoutComboBoxGroupSc;
	
	/**
	 * Non-null exactly while the category overlay is attached; showRecordView, checkViewCloseState
	 * and backKeyDown all rely on this.
	 */
	private RecordSubView m_viewRecord;
	/**
	 * Record category code, set by init and replaced when an overlay item is picked; each new
	 * GetPlayerRecord reads it to choose the service method.
	 */
	private String type_sc;
	
	/**
	 * Field initializers run after the super constructor, so getContext() is available here; this
	 * one view instance is added as a list header for empty results and removed again on the next
	 * load.
	 */
	private View viewEmpty = LayoutInflater.from(getContext()).inflate(
			R.layout.cust_item_empty, null);
	
	/**
	 * Header labels for the value columns, rewritten by each GetPlayerRecord to match its record
	 * type.
	 */
	private TextView tv_th_4, tv_th_5;

	public RecordSubFrame(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frame_sub_playerrecord_record, this, true);
		
		m_subLayoutTop = (TopSubLayoutRecord)findViewById(R.id.layout_top);
		m_layoutComboBoxTeam = (ComboBoxLayout)findViewById(R.id.btn_combobox_team);
		m_layoutComboBoxGameFlag = (ComboBoxLayout)findViewById(R.id.btn_combobox_gameflag);
		m_layoutComboBoxSeason = (ComboBoxLayout)findViewById(R.id.btn_combobox_season);
		m_layoutComboBoxGroupSc = (ComboBoxLayout)findViewById(R.id.btn_combobox_group_sc);
		
		m_adapter = new ListViewAdapter();
		m_list = (ListView)findViewById(R.id.m_list);
		// Height 0 with weight 1 makes the list take whatever space the filter rows above leave in
		// a LinearLayout parent.
		m_list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		m_list.setAdapter(m_adapter);
		
		tv_th_4 = (TextView)findViewById(R.id.tv_th_4);
		tv_th_5 = (TextView)findViewById(R.id.tv_th_5);
	}
	
	@Override
	public void init() {
		m_subLayoutTop.setOnListener(iListener);
		m_layoutComboBoxGameFlag.setOnListener(iListener);
		m_layoutComboBoxSeason.setOnListener(iListener);
		m_layoutComboBoxTeam.setOnListener(iListener);
		m_layoutComboBoxGroupSc.setOnListener(iListener);
		findViewById(R.id.layout_block).setOnClickListener(iListener);
	}
	/**
	 * Rebuilds the team combo for the newly selected season, keeping the current team code when
	 * the combo exists and falling back to getMyTeamCode otherwise.
	 */
	private void setComboBoxTeam() {
		//팀 지정
		m_layoutComboBoxTeam.setBuilder(11, m_layoutComboBoxSeason.getComboBoxCode(),
				String.valueOf(CommonValue.DATA_LEAGUE_ID),
				Utils.isNull(m_layoutComboBoxTeam) ? getMyTeamCode() : m_layoutComboBoxTeam.getComboBoxCode());
	}
	/**
	 * Applies the caller's saved filters; the team combo is built last because its builder reads
	 * the season code just set on the season combo.
	 */
	public void init(String in_season, String in_game_flag, String in_t_id, 
			JContainer jSubTop, String type_sc, String in_group_sc) {
		init();
		
		// doInBackground sends this tag as part_sc, so it must be set before any fetch.
		m_subLayoutTop.setTag(R.id.key_sc_cd_1, jSubTop.getString("part_sc"));
		m_subLayoutTop.setTitleText(jSubTop.getString("part_nm"));
		
		m_layoutComboBoxGameFlag.setBuilder(R.array.combo_game_flag_search_type, 
				R.array.combo_game_flag_search_type_code, in_game_flag);
		
		//시즌 콤보 박스 초기화
		m_layoutComboBoxSeason.setBuilderSeason(Utils.convertNumber(getSeasonId()), 3, Utils.convertNumber(in_season));
		m_layoutComboBoxGroupSc.setBuilder(R.array.combo_group_sc_search_type, 
				R.array.combo_group_sc_search_type_code, in_group_sc);
		
		// League 2 filters by group instead of game flag; doInBackground sends group_sc only for
		// that league.
		if (CommonValue.DATA_LEAGUE_ID == 2) {
			m_layoutComboBoxGameFlag.setVisibility(View.GONE);
			m_layoutComboBoxGroupSc.setVisibility(View.VISIBLE);
		} else {
			m_layoutComboBoxGameFlag.setVisibility(View.VISIBLE);
			m_layoutComboBoxGroupSc.setVisibility(View.GONE);
		}
		
		
		this.type_sc = type_sc;
		//팀 지정
		m_layoutComboBoxTeam.setBuilder(11, m_layoutComboBoxSeason.getComboBoxCode(),
				String.valueOf(CommonValue.DATA_LEAGUE_ID), in_t_id);
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
		
	}
	/**
	 * Returns true while the overlay is open, so the caller can send the back key here instead of
	 * leaving the screen.
	 */
	public boolean checkViewCloseState() {
		if (Utils.isNull(m_viewRecord)) {
			return false;
		}
		return true;
	}
	public void backKeyDown() {
		if (!Utils.isNull(m_viewRecord)) {
			showRecordView(false);
		}
	}
	
	/**
	 * Returns false when the overlay is already in the requested state, so calling it twice to
	 * show adds only one overlay.
	 */
	private boolean showRecordView(boolean isShow) {
		Say.d(tag, "showRecordView isShow[" + isShow + "]");
		if (isShow) {
			if (m_viewRecord != null)
				return false;
			m_viewRecord = new RecordSubView(getContext());
			m_viewRecord.setOnListener(iListener);
			this.addView(m_viewRecord, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			m_viewRecord.init(m_layoutComboBoxGameFlag.getComboBoxCode(), type_sc);
		} else {
			
			if (m_viewRecord == null)
				return false;
			
			// Detaches from whatever parent holds it, destroys it and clears the field so the next
			// show builds a fresh overlay.
			ViewManager parent = (ViewManager)m_viewRecord.getParent();
			parent.removeView(m_viewRecord);
			m_viewRecord.destroy();
			m_viewRecord = null;
		}
		return true;
	}
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();
		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
			// While disconnected, events are dropped after the toast, and no fetch starts.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			switch(event.type) {
			case combobox_complete_set_team:
				new GetPlayerRecord().execute();
				break;
			case combobox_changed_item:
				// A season change only rebuilds the team list for that season; no fetch starts
				// here, and records load when a combobox_complete_set_team event arrives.
				if (event.dataNum == R.id.btn_combobox_season) {
					setComboBoxTeam();
					return;
				}
				new GetPlayerRecord().execute();
				break;
			default:
				super.onEvent(event);
				break;
			}
		}
		
		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			if (isNotConnectedAvailable()) {
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
			}
			switch(v.getId()) {
			case R.id.tv_top_title:
			case R.id.btn_top_title:
				showRecordView(true);
				break;
			case R.id.id_list_item:
				// The picked item's tags carry the category code, name and type; copying them to
				// the top layout changes the part_sc sent and the title shown, and the overlay
				// closes before the reload.
				m_subLayoutTop.setTag(R.id.key_sc_cd_1, v.getTag(R.id.key_sc_cd_1).toString());
				m_subLayoutTop.setTitleText(v.getTag(R.id.key_sc_nm_1).toString());
				type_sc = v.getTag(R.id.key_sc_cd).toString();
				showRecordView(false);
				new GetPlayerRecord().execute();
				break;
			case R.id.btn_popup_close:
				backKeyDown();
				break;
			case R.id.btn_top_back:
				super.onClick(v);
				break;
			}
		}
	};
	
	protected class ViewHolder {
		LinearLayout area_item;
		TextView tv_td_1, tv_td_2, tv_td_4, tv_td_5;
		ImageView iv_td_3;
	}
	protected class ListViewAdapter extends BaseAdapter {
		public ArrayList<JContainer> m_listData;
		/**
		 * Shared holder field, reassigned on every getView call, so it is valid only within the
		 * current call.
		 */
		private ViewHolder m_holder;
		private String recordType = "";
		@Override
		public int getCount() {
			if (Utils.isNull(m_listData))
				return 0;
			return m_listData.size();
		}
		
		public void setRecordType(String recordType) {
			this.recordType = recordType;
		}
		
		@Override
		public Object getItem(int position) {
			if (Utils.isNull(m_listData))
				return null;
			return m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.item_playerrecord_sub_frame_record_list, null);
				m_holder = new ViewHolder();
				m_holder.area_item = (LinearLayout)convertView.findViewById(R.id.area_item);
				m_holder.tv_td_1 = (TextView)convertView.findViewById(R.id.tv_td_1);
				m_holder.tv_td_2 = (TextView)convertView.findViewById(R.id.tv_td_2);
				m_holder.iv_td_3 = (ImageView)convertView.findViewById(R.id.iv_td_3);
				m_holder.tv_td_4 = (TextView)convertView.findViewById(R.id.tv_td_4);
				m_holder.tv_td_5 = (TextView)convertView.findViewById(R.id.tv_td_5);
				convertView.setTag(m_holder);
			} else {
				m_holder = (ViewHolder)convertView.getTag();
			}
			

			JContainer jData = m_listData.get(position);
			
			// Ranks 1 to 5 are shaded and others are white, e.g. rank 3 gets gray and rank 6
			// white; both branches set a colour because rows are recycled.
			if (jData.getNumber("rank_no") <= 5) {
				m_holder.area_item.setBackgroundColor(Color.parseColor("#ecedee"));
			} else {
				m_holder.area_item.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			m_holder.tv_td_1.setText(jData.getString("rank_no"));
			m_holder.tv_td_2.setText(Html.fromHtml(String.format("<font color='#007AFF'><u>%s</u></font>", jData.getString("p_nm"))));
			m_holder.iv_td_3.setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(jData.getString("t_id"), m_layoutComboBoxSeason.getComboBoxCode()));

			// Bat and Pit show one value column; Depen shows position then value; anything else
			// shows value then record_ds, matching the headers set in the GetPlayerRecord
			// constructor.
			if (recordType.equals("GetPlayerRecordBat") 
					|| recordType.equals("GetPlayerRecordPit")
					) {
				m_holder.tv_td_4.setVisibility(View.VISIBLE);
				m_holder.tv_td_5.setVisibility(View.GONE);
				m_holder.tv_td_4.setText(jData.getString("record_va"));
				
			} else {
				if (recordType.equals("GetPlayerRecordDepen")) {
					m_holder.tv_td_4.setVisibility(View.VISIBLE);
					m_holder.tv_td_5.setVisibility(View.VISIBLE);
					m_holder.tv_td_4.setText(jData.getString("pos_nm"));
					m_holder.tv_td_5.setText(jData.getString("record_va"));
				} else {
					m_holder.tv_td_4.setVisibility(View.VISIBLE);
					m_holder.tv_td_5.setVisibility(View.VISIBLE);
					m_holder.tv_td_4.setText(jData.getString("record_va"));
					m_holder.tv_td_5.setText(jData.getString("record_ds"));
				}
			}
			
			// Ids travel on the row view, so a recycled row's click reads the ids of its current
			// item.
			m_holder.area_item.setTag(R.id.key_p_id, jData.getString("p_id"));
			m_holder.area_item.setTag(R.id.key_t_id, jData.getString("t_id"));
			m_holder.area_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					JSONObject j = new JSONObject();
					try {
						j.put("p_id", v.getTag(R.id.key_p_id).toString());
						j.put("t_id", v.getTag(R.id.key_t_id).toString());
						// The season is read from the combo at click time, not when the row was
						// bound.
						j.put("season_id", m_layoutComboBoxSeason.getComboBoxCode());
						
						iListener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(j));
					} catch (Exception e) {
					}
				}
			});
			return convertView;
		}
		
	}
	
	protected class GetPlayerRecord extends AsyncTask<String, Void, Void> {
		private JContainer m_jInfoRecord;
		private final String tag9 = getClass().getSimpleName();
		private String recordType = "";

		/**
		 * Runs on the caller's thread and touches header views; both code forms map to one method,
		 * e.g. "BAT" and "GetPlayerRecordBatMain" both give GetPlayerRecordBat, and any unmatched
		 * code falls to tracking.
		 */
		public GetPlayerRecord() {
			// Pick the record service and the list headers from the current record type
			if (type_sc.equals("GetPlayerRecordBatMain") || type_sc.equals("BAT")) {
				recordType = "GetPlayerRecordBat";
				tv_th_4.setText(m_subLayoutTop.getTitleText());
				tv_th_4.setVisibility(View.VISIBLE);
				tv_th_5.setVisibility(View.GONE);
			} else if (type_sc.equals("GetPlayerRecordPitMain") || type_sc.equals("PIT")) {
				recordType = "GetPlayerRecordPit";
				tv_th_4.setText(m_subLayoutTop.getTitleText());
				tv_th_4.setVisibility(View.VISIBLE);
				tv_th_5.setVisibility(View.GONE);
			} else if (type_sc.equals("GetPlayerRecordDepenMain") || type_sc.equals("DEPEN")){
				recordType = "GetPlayerRecordDepen";
				tv_th_4.setText("포지션");
				tv_th_5.setText(m_subLayoutTop.getTitleText());
				tv_th_4.setVisibility(View.VISIBLE);
				tv_th_5.setVisibility(View.VISIBLE);
			} else {
				recordType = "GetPlayerRecordTracking";
				tv_th_4.setText(m_subLayoutTop.getTitleText());
				tv_th_5.setText("날짜");
				tv_th_4.setVisibility(View.VISIBLE);
				tv_th_5.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the data first means old rows never show under the new headers while
			// loading.
			iListener.openProgress(true);
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			
			Utils.setScreenName(getContext(), tag + "_" + recordType + "_" + CommonValue.DATA_LEAGUE_ID);
			WSComp compInfo = null;
			// League 2 calls FuturesRecord.asmx with group_sc, and other leagues call Record.asmx;
			// the remaining parameters are shared, including game_flag even when its combo is
			// hidden.
			if (CommonValue.DATA_LEAGUE_ID == 2) {
				compInfo = new WSComp("FuturesRecord.asmx", recordType);
				compInfo.addParam("group_sc", m_layoutComboBoxGroupSc.getComboBoxCode());
			} else {
				compInfo = new WSComp("Record.asmx", recordType);
			}
			compInfo.addParam("userSe", SharedSet.getInstance().userse());
			compInfo.addParam("phoneType", 0);
			compInfo.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());
			compInfo.addParam("game_flag", m_layoutComboBoxGameFlag.getComboBoxCode());
			compInfo.addParam("part_sc", m_subLayoutTop.getTag(R.id.key_sc_cd_1).toString());
			compInfo.addParam("myteam_id", SharedSet.getInstance().teamCode());
			compInfo.addParam("t_id", m_layoutComboBoxTeam.getComboBoxCode());
			m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://records.example/ws/", compInfo);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// On a null or failed result the list stays empty from onPreExecute, and only the
			// progress closes.
			if (!Utils.isNull(m_jInfoRecord) && m_jInfoRecord.isSuccess()) {

                // Removing the empty header first keeps at most one instance attached across
                // repeated loads.
                if (m_list.getHeaderViewsCount() > 0)
                    m_list.removeHeaderView(viewEmpty);

                // For an empty result the adapter data stays null, so getCount returns 0 and only
                // the empty header shows.
                if (m_jInfoRecord.getArray("list").size() == 0) {
                    try {
                        m_list.addHeaderView(viewEmpty);
                    } catch (Exception e) {
                    }
                } else {
                    // Type and data are set together so rows bind with the same layout the headers
                    // were given.
                    m_adapter.setRecordType(recordType);
                    m_adapter.m_listData = m_jInfoRecord.getArray("list");
                }
                m_adapter.notifyDataSetChanged();
				
			}
			// Runs on every outcome, so the progress opened in onPreExecute always closes.
			iListener.openProgress(false);
		}
	}

}
