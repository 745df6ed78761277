/*
 * Shows a team's player entry roster for the selected league in a scrolling screen. The today tab
 * lists players registered and removed on a date plus the current entry split into pitchers,
 * catchers, infielders and outfielders; the all tab shows only the four position lists. The
 * constructor inflates the layout and caches the area containers. init(ds, teamId, view) then
 * builds fresh adapters, sets the title and visibility, and starts one of two AsyncTasks that call
 * a web service and store the reply in the shared m_jInfo field. Back on the UI thread they fill
 * the adapters, scroll back to the top and close the progress indicator, while record buttons in
 * rows report the row's p_id and t_id through the shared InternalListener.
 */
package com.welvano.main.menu.entry;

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

public class EntrySubLayout extends MyFrameLayout{
	/**
	 * Single listener used for layout clicks, row record-button events and progress open/close;
	 * setOnListener hands it the outer listener that actually handles these.
	 */
	private final InternalListener iListener = new InternalListener();
	/* notifier */
	public EntryFrame entryFrame = null;
	/* View */
	private ListViewRegUnregAdapter m_adapter_reg, m_adapter_unreg;
	private ListViewPlayerAdapter m_adapter_pit, m_adapter_cat, m_adapter_infield, m_adapter_outfield;
	private ListView m_list_reg, m_list_unreg, m_list_pit, m_list_cat, m_list_infield, m_list_outfield;
	private LinearLayout area_today_reg_unreg;
	private LinearLayout area_entry_pit, area_entry_cat, area_entry_infield, area_entry_outfield;
	
	/**
	 * Placeholder views handed to setListViewHeight with each list: 1 and 2 go with the reg and
	 * unreg lists, 4 to 7 with pit, cat, infield and outfield. Field initializers run after
	 * super(context) returns, so getContext() is already set here.
	 */
	View viewEmpty1 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty2 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty3 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty4 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty5 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty6 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmpty7 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

	/* create */
	public EntrySubLayout(Context context) {
		super(context);
		// Runs after the field initializers above, so the placeholder views exist before the
		// layout is inflated.
		preInit();
	}

	@Override
	public void preInit() {
		// main menu에서 상속받은 parent가 해당 layout을 현재 container에 그릴 준비를 한다.
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_main_menu_entry, this, true);

		// Cached because setLayoutEntryArea and the tab switch toggle these containers on every
		// init call.
		area_today_reg_unreg = (LinearLayout) findViewById(R.id.area_today_reg_unreg);
		area_entry_pit = (LinearLayout) findViewById(R.id.area_entry_pit);
		area_entry_cat = (LinearLayout) findViewById(R.id.area_entry_cat);
		area_entry_infield = (LinearLayout) findViewById(R.id.area_entry_infield);
		area_entry_outfield = (LinearLayout) findViewById(R.id.area_entry_outfield);
	}

	/**
	 * Each call creates new adapters whose m_listData is null, so the lists show zero rows until a
	 * task fills them; calling it again discards the previous data.
	 */
	@Override
	public void init() {
		// 각 상세 button에 대한 event listen set을 한다.

		findViewById(R.id.layout_block).setOnClickListener(iListener);

		// reg
		m_adapter_reg = new ListViewRegUnregAdapter();
		m_list_reg = (ListView) findViewById(R.id.m_list_reg);
		m_list_reg.setAdapter(m_adapter_reg);

		// unreg
		m_adapter_unreg = new ListViewRegUnregAdapter();
		m_list_unreg = (ListView) findViewById(R.id.m_list_unreg);
		m_list_unreg.setAdapter(m_adapter_unreg);

		// pit
		m_adapter_pit = new ListViewPlayerAdapter();
		m_list_pit = (ListView) findViewById(R.id.m_list_pit);
		m_list_pit.setAdapter(m_adapter_pit);

		// cat
		m_adapter_cat = new ListViewPlayerAdapter();
		m_list_cat = (ListView) findViewById(R.id.m_list_cat);
		m_list_cat.setAdapter(m_adapter_cat);

		// infield
		m_adapter_infield = new ListViewPlayerAdapter();
		m_list_infield = (ListView) findViewById(R.id.m_list_infield);
		m_list_infield.setAdapter(m_adapter_infield);

		// outfield
		m_adapter_outfield = new ListViewPlayerAdapter();
		m_list_outfield = (ListView) findViewById(R.id.m_list_outfield);
		m_list_outfield.setAdapter(m_adapter_outfield);
		
		
		// Only the reg and unreg placeholders get fixed text here; the four position placeholders
		// are worded by whichever task completes, because the text differs between the today and
		// all tabs.
		Utils.ConvertTextView(viewEmpty1.findViewById(R.id.tv_no_data_txt)).setText("오늘 등록된 선수가 없습니다.");
		Utils.ConvertTextView(viewEmpty2.findViewById(R.id.tv_no_data_txt)).setText("오늘 말소된 선수가 없습니다.");
	}
	
	/**
	 * ds is sent as gday_ds only by the today tab; view is the pressed tab button, and an id
	 * matching neither tab case starts no task.
	 */
	public void init(String ds, String teamId,View view) {
		init();
		
		// League id 1 selects the first-team title; any other value selects the futures title.
		if (CommonValue.DATA_LEAGUE_ID == 1) {
			Utils.ConvertTextView(findViewById(R.id.tv_entry_title)).setText("1군 엔트리");
		} else {
			Utils.ConvertTextView(findViewById(R.id.tv_entry_title)).setText("퓨처스 엔트리");
		}
		
		// Example: teamId "" leaves GONE, hiding the title and the four position areas while the
		// chosen task still runs with an empty t_id.
		int visibility = View.GONE;
		if (teamId.length() != 0) {
			visibility = View.VISIBLE;
		}
		setLayoutEntryArea(visibility);
		
		
		switch(view.getId()){
		case R.id.btn_tab_today_entry:
			findViewById(R.id.area_entry_top).setVisibility(View.VISIBLE);
			area_today_reg_unreg.setVisibility(View.VISIBLE);
			// Argument order matters: GetEntrydaily reads param[0] as the date and param[1] as the
			// team id.
			new GetEntrydaily().execute(ds, teamId);
			break;
		case R.id.btn_tab_all_entry:
			findViewById(R.id.area_entry_top).setVisibility(View.GONE);
			area_today_reg_unreg.setVisibility(View.GONE);
			// Only the team id is passed, read as param[0].
			new GetEntrydailyAll().execute(teamId);
		}
	}

	/**
	 * The reg/unreg area is left out here; its visibility is set by the tab switch in init.
	 */
	private void setLayoutEntryArea(int visibility) {
		findViewById(R.id.tv_entry_title).setVisibility(visibility);
		area_entry_pit.setVisibility(visibility);
		area_entry_cat.setVisibility(visibility);
		area_entry_infield.setVisibility(visibility);
		area_entry_outfield.setVisibility(visibility);
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {

	}

	/* 리스트 객체들 */
	protected class ListViewRegUnregAdapter extends BaseAdapter {
		/**
		 * Assigned directly by the tasks; null counts as an empty list, so getCount returns 0 and
		 * getItem returns null.
		 */
		public ArrayList<JContainer> m_listData;
		/**
		 * Reassigned on every getView call, so it only describes the row being bound in that call.
		 */
		private ViewHolderRegUnreg m_holder = null;

		@Override
		public int getCount() {
			if (Utils.isNull(m_listData))
				return 0;
			return m_listData.size();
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
			// A recycled row already carries its holder in its tag, so inflation and the
			// findViewById lookups happen only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_main_menu_entry_reg_unreg_list, null);

				m_holder = new ViewHolderRegUnreg();
				m_holder.tv_pos_nm = (TextView) convertView.findViewById(R.id.tv_pos_nm);
				m_holder.tv_t_nm = (TextView) convertView.findViewById(R.id.tv_t_nm);
				m_holder.tv_p_nm = (TextView) convertView.findViewById(R.id.tv_p_nm);
				m_holder.tv_back_no = (TextView) convertView.findViewById(R.id.tv_back_no);
				m_holder.tv_hittype_sc = (TextView) convertView.findViewById(R.id.tv_hittype_sc);
				m_holder.btn_record = (LinearLayout) convertView.findViewById(R.id.btn_record);

				convertView.setTag(m_holder);
			} else {
				m_holder = (ViewHolderRegUnreg) convertView.getTag();
			}

			// No null check is needed here because the list asks for positions below getCount,
			// which is 0 while m_listData is null.
			JContainer jData = m_listData.get(position);
			
			//pos_nm
			m_holder.tv_pos_nm.setText(jData.getString("job_sc"));
			//t_nm
			m_holder.tv_t_nm.setText(jData.getString("t_nm"));
			//p_nm
			m_holder.tv_p_nm.setText(jData.getString("p_nm"));
			//back_no
			m_holder.tv_back_no.setText(String.format("#%s",jData.getString("back_no")));
			//hittype_sc
			m_holder.tv_hittype_sc.setText(jData.getString("hittype_sc"));
			
			// 공통적으로 사용될 Tag (p_id / t_id --> 선수의 개인기록실 화면으로 이동 할 때 필요함.
			m_holder.btn_record.setTag(R.id.key_p_id, jData.getString("p_id"));
			// Ids are re-tagged on every bind so a recycled row reports the player it currently
			// shows, not the one it was first inflated for.
			m_holder.btn_record.setTag(R.id.key_t_id, jData.getString("t_id"));
			m_holder.btn_record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click reads the ids from the tapped view's tags at click time and wraps
					// them in a JContainer; any exception, such as from put, is swallowed and no
					// event is sent.
					JSONObject jData = new JSONObject();
					try {
						jData.put("p_id", v.getTag(R.id.key_p_id).toString());
						jData.put("t_id", v.getTag(R.id.key_t_id).toString());
						iListener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(jData));
					} catch (Exception e) {
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Same recycling and tagging scheme as the reg/unreg adapter but with three text fields; one
	 * instance backs each of the four position lists.
	 */
	protected class ListViewPlayerAdapter extends BaseAdapter {
		public ArrayList<JContainer> m_listData;
		private ViewHolderPlayer m_holder = null;

		@Override
		public int getCount() {
			if (Utils.isNull(m_listData))
				return 0;
			return m_listData.size();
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
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_main_menu_entry_player_list, null);

				m_holder = new ViewHolderPlayer();
				m_holder.tv_p_nm = (TextView) convertView.findViewById(R.id.tv_p_nm);
				m_holder.tv_back_no = (TextView) convertView.findViewById(R.id.tv_back_no);
				m_holder.tv_hittype_sc = (TextView) convertView.findViewById(R.id.tv_hittype_sc);
				m_holder.btn_record = (LinearLayout) convertView.findViewById(R.id.btn_record);

				convertView.setTag(m_holder);
			} else {
				m_holder = (ViewHolderPlayer) convertView.getTag();
			}

			JContainer jData = m_listData.get(position);
			m_holder.tv_p_nm.setText(jData.getString("p_nm"));
			// Example: a back_no of "27" is shown as "#27".
			m_holder.tv_back_no.setText(String.format("#%s",jData.getString("back_no")));
			m_holder.tv_hittype_sc.setText(jData.getString("hittype_sc"));

			// 공통적으로 사용될 Tag (p_id / t_id --> 선수의 개인기록실 화면으로 이동 할 때 필요함.
			m_holder.btn_record.setTag(R.id.key_p_id, jData.getString("p_id"));
			m_holder.btn_record.setTag(R.id.key_t_id, jData.getString("t_id"));
			m_holder.btn_record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject jData = new JSONObject();
					try {
						jData.put("p_id", v.getTag(R.id.key_p_id).toString());
						jData.put("t_id", v.getTag(R.id.key_t_id).toString());
						iListener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(jData));
					} catch (Exception e) {
					}
				}
			});
			return convertView;
		}
	}

	protected class ViewHolderRegUnreg {
		TextView tv_pos_nm, tv_t_nm, tv_p_nm, tv_back_no, tv_hittype_sc;
		LinearLayout btn_record;
	}

	protected class ViewHolderPlayer {
		TextView tv_p_nm, tv_back_no, tv_hittype_sc;
		LinearLayout btn_record;
	}

	protected class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}

	/* internal */
	protected class InternalListener extends MyInternal.MyListener {
		/**
		 * Simple class name passed as the second log tag next to tag.
		 */
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onClick(View view) {
			Say.d(tag, tag9, "onClick");

			// When the network is unavailable a toast is shown; otherwise the click only produces
			// the log line.
			if (isNotConnectedAvailable()) {
				// 네트워크 끊김...
				toast(getResources().getString(R.string.disconnected));
			}
			view.getId();
		}
	}

	/* async */
	protected class GetEntrydailyAll extends AsyncTask<String, Void, Void> {
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Opened before the background call and closed at the end of onPostExecute whether or
			// not the call succeeded.
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... param) {
			Say.d(tag, tag9, "le_id ["+CommonValue.DATA_LEAGUE_ID+"] t_id ["+param[0]+"]");
			// API call
			WSComp comp = new WSComp("Record.asmx", "GetEntrydailyAll");
			// Request parameters: userSe from the shared settings singleton, phoneType fixed at 0,
			// the current league id and the team id.
			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
			comp.addParam("t_id", param[0]);

			// Runs off the UI thread; both tasks write this same m_jInfo field, which
			// onPostExecute reads back on the UI thread.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On a null or unsuccessful reply the adapters are left as init created them, but the
			// scroll reset and progress close below still run.
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
	
				// All-tab wording for the four position placeholders; GetEntrydaily sets different
				// text on the same views.
				Utils.ConvertTextView(viewEmpty4.findViewById(R.id.tv_no_data_txt)).setText("등록선수가 없습니다.");
				Utils.ConvertTextView(viewEmpty5.findViewById(R.id.tv_no_data_txt)).setText("등록선수가 없습니다.");
				Utils.ConvertTextView(viewEmpty6.findViewById(R.id.tv_no_data_txt)).setText("등록선수가 없습니다.");
				Utils.ConvertTextView(viewEmpty7.findViewById(R.id.tv_no_data_txt)).setText("등록선수가 없습니다.");
				
				// pit
				m_adapter_pit.m_listData = m_jInfo.getArray("pit");
				// Each list's data is assigned before setListViewHeight is called with its
				// adapter, list and placeholder, so that call sees the new rows.
				setListViewHeight(m_adapter_pit, m_list_pit, viewEmpty4);

				// cat
				m_adapter_cat.m_listData = m_jInfo.getArray("cat");
				setListViewHeight(m_adapter_cat, m_list_cat, viewEmpty5);

				// infield
				m_adapter_infield.m_listData = m_jInfo.getArray("infield");
				setListViewHeight(m_adapter_infield, m_list_infield, viewEmpty6);

				// outfield
				m_adapter_outfield.m_listData = m_jInfo.getArray("outfield");
				setListViewHeight(m_adapter_outfield, m_list_outfield, viewEmpty7);
				
			}
			
			// Posted so the scroll reset runs in a later UI-thread message, after this callback
			// has returned, rather than immediately.
			findViewById(R.id.layout_block).post(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.layout_block).scrollTo(0, 0);
				}
			});
			
			iListener.openProgress(false);
		}
	}
	
	/* async */
	protected class GetEntrydaily extends AsyncTask<String, Void, Void> {
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... param) {
			Say.d(tag, tag9, "le_id ["+CommonValue.DATA_LEAGUE_ID+"] gday_ds ["+param[0]+"] t_id ["+param[1]+"]");
			// API call
			WSComp comp = new WSComp("Record.asmx", "GetEntrydaily");
			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
			// Date parameter comes from the ds argument of init; the team id follows as param[1].
			comp.addParam("gday_ds", param[0]);
			
			comp.addParam("t_id", param[1]);

			m_jInfo = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
				// Only values longer than 7 characters are reformatted to yyyy.MM.dd and sent to
				// entryFrame; shorter or empty values leave the frame's date unchanged. entryFrame
				// must be assigned before this branch runs.
				String gdaDate = m_jInfo.getString("gday_ds");
				if (gdaDate.length() > 7){
					gdaDate = Utils.getDateFormat(gdaDate, "yyyy.MM.dd");
					entryFrame.setEntryDate(gdaDate);
				}
	
				// reg
				m_adapter_reg.m_listData = m_jInfo.getArray("regi");
				// "regi" feeds the registered list and "cancel" the removed list, each with its
				// own fixed placeholder text.
				setListViewHeight(m_adapter_reg, m_list_reg, viewEmpty1);
	
				// unreg
				m_adapter_unreg.m_listData = m_jInfo.getArray("cancel");
				setListViewHeight(m_adapter_unreg, m_list_unreg, viewEmpty2);
				
				// Today-tab wording for the position placeholders; unlike the all tab, the
				// position arrays below are read from the first element of the "entry" array, so
				// the reply needs at least one element there.
				Utils.ConvertTextView(viewEmpty4.findViewById(R.id.tv_no_data_txt)).setText("등록된 엔트리가 없습니다.");
				Utils.ConvertTextView(viewEmpty5.findViewById(R.id.tv_no_data_txt)).setText("등록된 엔트리가 없습니다.");
				Utils.ConvertTextView(viewEmpty6.findViewById(R.id.tv_no_data_txt)).setText("등록된 엔트리가 없습니다.");
				Utils.ConvertTextView(viewEmpty7.findViewById(R.id.tv_no_data_txt)).setText("등록된 엔트리가 없습니다.");
				
				// pit
				m_adapter_pit.m_listData = m_jInfo.getArray("entry").get(0).getArray("pit");
				setListViewHeight(m_adapter_pit, m_list_pit, viewEmpty4);

				// cat
				m_adapter_cat.m_listData = m_jInfo.getArray("entry").get(0).getArray("cat");
				setListViewHeight(m_adapter_cat, m_list_cat, viewEmpty5);

				// infield
				m_adapter_infield.m_listData = m_jInfo.getArray("entry").get(0).getArray("infield");
				setListViewHeight(m_adapter_infield, m_list_infield, viewEmpty6);

				// outfield
				m_adapter_outfield.m_listData = m_jInfo.getArray("entry").get(0).getArray("outfield");
				setListViewHeight(m_adapter_outfield, m_list_outfield, viewEmpty7);
				
			}
			
			findViewById(R.id.layout_block).post(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.layout_block).scrollTo(0, 0);
				}
			});
			
			// Closes the progress opened in onPreExecute, on both the success and the failure
			// path.
			iListener.openProgress(false);
		}
	}
}
