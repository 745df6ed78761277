/*
 * Shows the user's submitted inquiries as a paged list whose rows expand to reveal content and
 * answers. init loads page 1 through GetList, and the page navigation control reruns the same task
 * for other pages. GetList calls the board web service off the UI thread. Back on the UI thread it
 * resets navigation, toggles an empty-placeholder header and hands the list array to the adapter.
 * The adapter binds each row with one view per answer, and tapping a row header toggles its body
 * and answers and then schedules a delayed list invalidation.
 */
package com.welvano.main.menu.support.inquiry;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.PageNavigationLayout;
import com.welvano.comlayout.PageNavigationListener;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CustomListViewAdapter;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class InquiryListFrame extends MyFrameLayout {
	private final InternalListener iListener = new InternalListener();
	
	private ListViewAdapter       m_adapter;
	private ListView              m_list;
	private PageNavigationLayout  m_navigation;
	
	public InquiryListFrame(Context context) {
		super(context);
		preInit();
	}
	
	@Override
	public void preInit(){
		LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalInflater.inflate(R.layout.layout_main_menu_support_inquiry_list, this, true);
		
		m_adapter    = new ListViewAdapter();
		m_list		= (ListView)         findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);
		
		m_navigation = (PageNavigationLayout) findViewById(R.id.m_navigation);
		// Every page change starts a new GetList with the chosen index converted to a string;
		// pages are not cached.
		m_navigation.setPageNavigationListener(new NoticePageNavigationListner());
		
		Utils.setScreenName(getContext(), tag);
	}
	
	@Override
	public void init() {
		// Page numbers start at 1; doInBackground parses the string back into targetPage for the
		// navigation control.
		new GetList().execute("1");
	}
	
    /*
     *  PageNavigationListener
     */
	protected class NoticePageNavigationListner extends PageNavigationListener{

		@Override
		public void onSelectChanged(int pageIndex) {
			new GetList().execute(Integer.toString(pageIndex));
		}
	}
    /*
     *  ListView Adapter
     */
	private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

	protected class ListViewAdapter extends CustomListViewAdapter{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once per new row and kept in a name-keyed map stored as the
			// row's tag; recycled rows take the map from the tag instead of searching again.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_support_inquiry_list, null);
				viewMap = new HashMap<>();
				viewMap.put("frm_ask",      convertView.findViewById(R.id.frm_ask));
				
				viewMap.put("tv_part_nm",   convertView.findViewById(R.id.tv_part_nm));
				viewMap.put("tv_ask_tt",    convertView.findViewById(R.id.tv_ask_tt));
				
				viewMap.put("tv_ask_ct",    convertView.findViewById(R.id.tv_ask_ct));
				viewMap.put("tv_date",      convertView.findViewById(R.id.tv_date));
				
				viewMap.put("btn_answer",   convertView.findViewById(R.id.btn_answer));
				viewMap.put("btn_expand",   convertView.findViewById(R.id.btn_expand));
				
				viewMap.put("frm_ask_ct",   convertView.findViewById(R.id.frm_ask_ct));
				viewMap.put("frm_answer_list",      convertView.findViewById(R.id.frm_answer_list));			
				
				convertView.setTag(viewMap);
			}
			else {
				viewMap = (HashMap) convertView.getTag();
			}
			
			// Each bind first resets the row to collapsed, because a recycled view may still carry
			// the expanded state of a different position.
			final JContainer container = m_listData.get(position);
			((View)viewMap.get("btn_expand")).setSelected(false);
			((View)viewMap.get("frm_ask_ct")).setVisibility(View.GONE);
			((View)viewMap.get("frm_answer_list")).setVisibility(View.GONE);
			


			// An exception from any data read stops binding for this row without notice, leaving
			// only the views set so far updated.
			try {
				
				((TextView)viewMap.get("tv_part_nm")).setText("["+container.getString("part_nm")+"]" );
				((TextView)viewMap.get("tv_ask_tt")).setText(container.getString("board_tt"));

				((TextView)viewMap.get("tv_date")).setText(container.getString("reg_dt"));
				((TextView)viewMap.get("tv_ask_ct")).setText(container.getString("board_ct"));
				
				LinearLayout frm_answer_list = ((LinearLayout)viewMap.get("frm_answer_list"));
				// Answer views are rebuilt on every bind, and clearing first keeps a recycled row
				// from piling up another row's answers.
				frm_answer_list.removeAllViews();
				
				ArrayList<JContainer> m_answer = container.getArray("answer");
				// INVISIBLE rather than GONE keeps the answer marker's space, so headers with and
				// without answers line up.
				if(m_answer.size()>0){
					((View)viewMap.get("btn_answer")).setVisibility(View.VISIBLE);
				} else {
					((View)viewMap.get("btn_answer")).setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < m_answer.size(); i++) {
					LinearLayout answer_item = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_support_inquiry_answer_list, null);
					
					TextView tv_answer = (TextView)answer_item.findViewById(R.id.tv_answer);
					// The answer body is first converted by Utils.getBoardTagImgNameConvert, and
					// SetTextImageGetter's task then fills the text view.
					new SetTextImageGetter(tv_answer, Utils.getBoardTagImgNameConvert(m_answer.get(i).getString("board_ct"))).execute();
					frm_answer_list.addView(answer_item);
				}
				
				((LinearLayout)viewMap.get("frm_ask")).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The header's tag is the whole row view, set just after this listener is
						// attached, which lets the click reach the body and answer containers
						// outside the header.
						View tag = (View) v.getTag();
						View toggle = v.findViewById(R.id.btn_expand);
						
						View frm_ask_ct     = tag.findViewById(R.id.frm_ask_ct);
						View frm_answer_list = tag.findViewById(R.id.frm_answer_list);
						
						// The expand button's selected state is the only record of whether the row
						// is open; the body and answer list always follow it together.
						if(toggle.isSelected()) {
							toggle.setSelected(false);
							frm_ask_ct.setVisibility(View.GONE);
							frm_answer_list.setVisibility(View.GONE);
						} else {
							toggle.setSelected(true);
							frm_ask_ct.setVisibility(View.VISIBLE);
							frm_answer_list.setVisibility(View.VISIBLE);
						}				
						
						//ListView 재조정
						new InvalidateList().execute();
					}
				});
				((View)viewMap.get("frm_ask")).setTag(convertView);
				
			} catch (Exception e) {
			}
			
			return convertView;
		}
	}
	
	protected class InvalidateList extends AsyncTask<String, Void , Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Only a 10 ms pause off the UI thread; onPostExecute then invalidates the list
				// after this click handler has returned.
				Thread.sleep(10);
				return null;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
				
		@Override
		protected void onPostExecute(Void result) {
			m_list.invalidate();
		}
	}
	
    /*
     *  서버로 부터 자료 읽어옴
     */
	protected class GetList extends AsyncTask<String, Void , Void> {

		/**
		 * Remembers which page was requested so the navigation control can mark it once the
		 * response arrives.
		 */
		private int targetPage;
		private JContainer m_jInfoList;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}
		
		@Override
		protected Void doInBackground(String... param) {
			// WebService
			WSComp wsComp = new WSComp("Board.asmx", "GetBoardQNAList");
			wsComp.addParam("userSe", SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			
			wsComp.addParam("currentPage", param[0]);
			
			targetPage  = Integer.parseInt(param[0]);
			// May return null, which onPostExecute checks before reading anything.
			m_jInfoList = APICall.getInstance().GetWebServiceData("https://api.stats-app.example/ws/", wsComp);
				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			//성공했으면
			if(!Utils.isNull(m_jInfoList)){
				// On a null or unsuccessful response the list and navigation keep their previous
				// contents and only the progress indicator closes. On success the navigation is
				// rebuilt from total count, page size, a fixed 10 and targetPage.
				if(m_jInfoList.isSuccess()){
					//Set navigation
					m_navigation.init(m_jInfoList.getNumber("totcount_cn"), m_jInfoList.getNumber("pageSize"), 10, targetPage);
					
					// The header is removed before checking the size, so an empty page shows
					// exactly one placeholder and a non-empty page shows none.
					if(m_list.getHeaderViewsCount()>0) { m_list.removeHeaderView(viewEmpty); }
					if(m_jInfoList.getArray("list").size() == 0){
						try {
							m_list.addHeaderView(viewEmpty);
						} catch (Exception e) {
						}
					}
					
					// The adapter's data is replaced outright, not appended, and the notify call
					// redraws the rows from the new page.
					m_adapter.m_listData = m_jInfoList.getArray("list");
					m_adapter.notifyDataSetChanged();
				}
			}
   			// Runs on every path, closing the progress opened in onPreExecute.
   			iListener.openProgress(false);
		}
	}

	
//	 ###############################################################################
//	   LISTENER
//	 ###############################################################################
	@Override
	public void setOnListener(MyInternal.MyListener listener){
		this.iListener.setListener(listener);
	}

	@Override
	public void destroy() {}
	
	protected class InternalListener extends MyInternal.MyListener {
		final private String tag9 = this.getClass().getSimpleName();
		
		@Override
		public void onEvent(MyEvent evt){
			Say.d(tag, tag9, "onEvent type[ " + evt.type.toString() + " ]");
			
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
		    switch(evt.type){
			    case back:
					break;
		    }
		}
		
		@Override
		public void onClick(View v){
			Say.d(tag, tag9, "onClick");
			
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
			}
			
			switch(v.getId()){
				
			}
		}
	}

}
