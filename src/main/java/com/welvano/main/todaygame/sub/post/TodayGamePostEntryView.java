/*
 * Shows one team's registered players for a game in four lists (pit, cat, infield and outfield),
 * with two tabs that switch between the away team and the home team. init copies the game date,
 * team names and team ids from tags on a calling view and clicks the away tab. Each tab click
 * selects that tab and starts a GetEntrydaily task. The task calls a web service off the UI thread
 * and keeps the reply in m_jInfo, then on the UI thread hands the four arrays to their adapters,
 * sizes the lists and closes the progress indicator.
 */
package com.welvano.main.todaygame.sub.post;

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

import org.json.JSONObject;

public class TodayGamePostEntryView extends MyFrameLayout {
	
	private final InternalListener iListener = new InternalListener();
	private String gday_ds;
	private ListView m_list_pit;
	private ListViewPlayerAdapter m_adapter_pit;
	private ListView m_list_cat;
	private ListViewPlayerAdapter m_adapter_cat;
	private ListView m_list_infield;
	private ListViewPlayerAdapter m_adapter_infield;
	private ListView m_list_outfield;
	private ListViewPlayerAdapter m_adapter_outfield;
	private TextView btn_tab_away_team;
	private TextView btn_tab_home_team;
	
	/**
	 * Field initializers run after super(context) returns, so getContext() is already usable here.
	 * Each list gets its own placeholder view, which is passed with that list to
	 * setListViewHeight.
	 */
	View viewEmpty1 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty2 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty3 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty4 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	
	public TodayGamePostEntryView(Context context) {
		super(context);
		preInit();
	}

	
	@Override
	public void preInit() {
		LayoutInflater la = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		la.inflate(R.layout.layout_todaygame_post_entry, this, true);
		
		findViewById(R.id.layout_block).setOnClickListener(iListener);
		findViewById(R.id.btn_post_top_back).setOnClickListener(iListener);
		
		btn_tab_away_team = (TextView) findViewById(R.id.btn_tab_away_team);
		btn_tab_home_team = (TextView) findViewById(R.id.btn_tab_home_team);
		btn_tab_away_team.setOnClickListener(iListener);
		btn_tab_home_team.setOnClickListener(iListener);
		
		findViewById(R.id.btn_top_menu).setOnClickListener(iListener);
		
		m_adapter_pit = new ListViewPlayerAdapter();
		m_list_pit = (ListView) findViewById(R.id.m_list_pit);
		m_list_pit.setAdapter(m_adapter_pit);
		
		m_adapter_cat = new ListViewPlayerAdapter();
		m_list_cat = (ListView) findViewById(R.id.m_list_cat);
		m_list_cat.setAdapter(m_adapter_cat);
		
		m_adapter_infield = new ListViewPlayerAdapter();
		m_list_infield = (ListView) findViewById(R.id.m_list_infield);
		m_list_infield.setAdapter(m_adapter_infield);
		
		m_adapter_outfield = new ListViewPlayerAdapter();
		m_list_outfield = (ListView) findViewById(R.id.m_list_outfield);
		m_list_outfield.setAdapter(m_adapter_outfield);
	}
	
	/**
	 * Each tag read here must be set on item_view, because toString is called on it directly and a
	 * null tag throws NullPointerException. gday_ds is stored before the click below because the
	 * task that click starts reads it.
	 */
	public void init(View item_view) {
		
		gday_ds = item_view.getTag(R.id.key_gday_ds).toString();
		
		btn_tab_away_team.setText(item_view.getTag(R.id.key_t_nm_away).toString());
		btn_tab_home_team.setText(item_view.getTag(R.id.key_t_nm_home).toString());
		btn_tab_away_team.setTag(R.id.key_t_id, item_view.getTag(R.id.key_t_id_away).toString());
		btn_tab_home_team.setTag(R.id.key_t_id, item_view.getTag(R.id.key_t_id_home).toString());
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(String.format("%s 엔트리", item_view.getTag(R.id.key_sr_nm).toString()));
		
		btn_tab_away_team.performClick();
	}
	
	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = getClass().getSimpleName();
		
		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}
			
			switch (v.getId()) {
			
			case R.id.btn_post_top_back :
				super.onClick(v);
				break ;
				
			case R.id.btn_tab_away_team :
			case R.id.btn_tab_home_team :
				
				// Deselecting every child of the tab's parent and then selecting v leaves v as the
				// only selected child. This relies on both tabs sharing a LinearLayout parent, as
				// the cast requires.
				for (int i = 0 ; i < ((LinearLayout) v.getParent()).getChildCount() ; i++) {
					((LinearLayout) v.getParent()).getChildAt(i).setSelected(false);
				}
				v.setSelected(true);
				
				
				// The team id comes from the tag set in init, and each click starts a new task, so
				// switching tabs fetches the entry again.
				new GetEntrydaily(v.getTag(R.id.key_t_id).toString()).execute();
				
				break ;
			
			case R.id.btn_top_menu :
				startEvent(Utils.EventType.top_layout_menu_click);
				break ;
			}
		}
	}
	
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		// The outside listener is handed to iListener rather than replacing it, because iListener
		// is the one already attached to the buttons.
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void init() {
		
	}
	
	/**
	 * Fetches the entry for one team id on the stored game date. onPreExecute and onPostExecute
	 * run on the UI thread around doInBackground, so the progress indicator opens before the call
	 * and closes after it, whether the call succeeds or fails.
	 */
	protected class GetEntrydaily extends AsyncTask<String, Void, Void> {
		private final String tag9 = getClass().getSimpleName();
		private String t_id;
		
		public GetEntrydaily(String t_id) {
			this.t_id = t_id;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(tag, tag9, "le_id [" + CommonValue.DATA_LEAGUE_ID + "] gday_ds [" + gday_ds + "] t_id [" + t_id + "]");
			WSComp comp = new WSComp("Record.asmx", "GetEntrydaily");
			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType",0);
			comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
			comp.addParam("gday_ds", gday_ds);
			comp.addParam("t_id", t_id);
			m_jInfo = APICall.getInstance().GetWebServiceData("https://data.example/ws/", comp);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Only a non-null, successful reply updates the lists; on any other reply the lists
			// keep what they showed before. The first element of the "entry" array supplies all
			// four player arrays.
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
				Utils.ConvertTextView(viewEmpty1.findViewById(R.id.tv_no_data_txt)).setText("등록선수가 없습니다.");
				Utils.ConvertTextView(viewEmpty2.findViewById(R.id.tv_no_data_txt)).setText("등록선수가 없습니다.");
				Utils.ConvertTextView(viewEmpty3.findViewById(R.id.tv_no_data_txt)).setText("등록선수가 없습니다.");
				Utils.ConvertTextView(viewEmpty4.findViewById(R.id.tv_no_data_txt)).setText("등록선수가 없습니다.");
				m_adapter_pit.m_listData = m_jInfo.getArray("entry").get(0).getArray("pit");
				setListViewHeight(m_adapter_pit, m_list_pit, viewEmpty1);
				m_adapter_cat.m_listData = m_jInfo.getArray("entry").get(0).getArray("cat");
				setListViewHeight(m_adapter_cat, m_list_cat, viewEmpty2);
				m_adapter_infield.m_listData = m_jInfo.getArray("entry").get(0).getArray("infield");
				setListViewHeight(m_adapter_infield, m_list_infield, viewEmpty3);
				m_adapter_outfield.m_listData = m_jInfo.getArray("entry").get(0).getArray("outfield");
				setListViewHeight(m_adapter_outfield, m_list_outfield, viewEmpty4);
			}
			
			// Posting defers the scroll to a later turn of the UI message queue, after the list
			// changes above. It runs whether or not the fetch succeeded.
			findViewById(R.id.layout_block).post(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.layout_block).scrollTo(0, 0);
				}
			});
			iListener.openProgress(false);
		}
	}
	
	/**
	 * One class serves all four lists. GetEntrydaily replaces m_listData wholesale. A null list
	 * makes getCount report zero rows, so ListView does not ask getView for any row.
	 */
	protected class ListViewPlayerAdapter extends BaseAdapter {
		private ViewHolderPlayer m_holder;
		public ArrayList<JContainer> m_listData;
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			// A new row is inflated and its subviews kept in a ViewHolderPlayer tag; a recycled
			// row gets its holder back from that tag, so the findViewById lookups run only once
			// per row view.
			if (convertView == null) {
				result = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_entry_player_list, null);
				m_holder = new ViewHolderPlayer();
				m_holder.tv_p_nm = (TextView) result.findViewById(R.id.tv_p_nm);
				m_holder.tv_back_no = (TextView) result.findViewById(R.id.tv_back_no);
				m_holder.tv_hittype_sc = (TextView) result.findViewById(R.id.tv_hittype_sc);
				m_holder.btn_record = (LinearLayout) result.findViewById(R.id.btn_record);
				result.setTag(m_holder);
			} else {
				result = convertView;
				m_holder = (ViewHolderPlayer) result.getTag();
			}
			
			JContainer data = m_listData.get(position);
			m_holder.tv_p_nm.setText(data.getString("p_nm"));
			m_holder.tv_back_no.setText(String.format("#%s", data.getString("back_no")));
			m_holder.tv_hittype_sc.setText(data.getString("hittype_sc"));
			// The ids are stored on the button itself because rows are recycled. The click handler
			// reads them from the clicked view, so it sees the player most recently bound to that
			// row.
			m_holder.btn_record.setTag(R.id.key_p_id, data.getString("p_id"));
			m_holder.btn_record.setTag(R.id.key_t_id, data.getString("t_id"));
			m_holder.btn_record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click sends a view_player_personal_record event carrying p_id and t_id
					// in a JContainer; if building it throws, the exception is caught and nothing
					// more happens.
					JSONObject json = new JSONObject();
					try {
						json.put("p_id", v.getTag(R.id.key_p_id).toString());
						json.put("t_id", v.getTag(R.id.key_t_id).toString());
						iListener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(json));
					} catch (Exception e) {
						
					}
				}
			});
			
			return result;
		}
		
	}
	
	protected class ViewHolderPlayer {
		TextView tv_p_nm;
		TextView tv_back_no;
		TextView tv_hittype_sc;
		LinearLayout btn_record;
	}
}
