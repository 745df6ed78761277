/*
 * A player search screen. The search bar action or the search button starts GetPlayerSearch. It
 * clears the list, sends the URL-encoded search text to the service, and either gives the returned
 * "list" array to ListViewAdapter or shows an empty-result header. Each row shows name, team, back
 * number and position, and its record button starts a personal-record event with p_id and t_id.
 * Construction also starts GetCheckAD, which shows or hides an ad image whose tap opens an event
 * popup or sends an ad event and then runs SetCPC; init(String) can prefill the search and run it
 * at once.
 */
package com.welvano.main.search;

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
import com.welvano.comlayout.SearchBarLayout;
import com.welvano.comlayout.TopCommonSubLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 메인 선수검색 레이아웃
 */
public class PlayerSearchLayout extends MyFrameLayout {

	private final InternalListener iListener = new InternalListener();
	
	/*
	 * - Binding component
	 */
	private TopCommonSubLayout m_subLayoutTop;
	private SearchBarLayout m_layoutSearchBar;
	private ListViewAdapter m_adapter;
	private ListView m_list;
	private TextView btn_player_search;
	
	//리스트 결과 없을시 보여줄 뷰
	private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

	/*
	 * - Global variable
	 */
	private  boolean keyFlag = false;
	
	public PlayerSearchLayout(Context context) {
		super(context);
		preInit();
	}

	/**
	 * preinit method
	 * 1. bind component
	 * 2. create global variable
	 */
	@Override
	public void preInit() {
		/* bind component */
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_player_search, this, true);
		
		m_subLayoutTop = (TopCommonSubLayout) findViewById(R.id.layout_top);
		m_layoutSearchBar 	= (SearchBarLayout) findViewById(R.id.m_searchbar);
		btn_player_search = (TextView) findViewById(R.id.btn_player_search);
		
		Utils.ConvertTextView(viewEmpty.findViewById(R.id.tv_no_data_txt)).setText("검색 결과가 없습니다.");
		
		m_adapter 		= new ListViewAdapter();
		m_list 			= (ListView) findViewById(R.id.m_list);
		// Zero height with weight 1 lets the list take the remaining space in its vertical
		// LinearLayout parent.
		m_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		m_list.setAdapter(m_adapter);
		
		Utils.setScreenName(this.getContext(), tag);
		
		// The ad check starts at construction, before init; its result only affects area_ad and
		// iv_ad.
		new GetCheckAD().execute();
	}
 
	/**
	 * init method
	 * 1. set listener component
	 * 2. init global variable & component
	 */
	@Override
	public void init() {
		m_subLayoutTop.setOnListener(iListener);
		m_subLayoutTop.setTitle("선수검색");
		
		m_layoutSearchBar.setOnListener(iListener);
		
		btn_player_search.setOnClickListener(iListener);
	}

	/**
	 * init method (overload)
	 * 1. set global variable
	 * 2. view component
	 */
	public void init(String value) {
		init();
		// A null or empty value leaves the search bar as it is and starts no search.
		if (!Utils.isNull(value) && value.length() > 0) {
			m_layoutSearchBar.setSearchValue(value);
			new GetPlayerSearch().execute();
		}
	}

	/**
	 * 키보드 상태 플래그 갱신
	 * @param visibleState visible state(키보드 상태 기반)
	 */
	public void keyboardState(int visibleState){
		// keyFlag turns true on VISIBLE, and turns false on GONE only if it was true; other values
		// such as INVISIBLE leave it unchanged.
		if(visibleState==View.VISIBLE){
			keyFlag=true;
		}
		if(keyFlag&&visibleState==View.GONE){
			keyFlag = false;
		}
	}
	
	/**
	 * set listener
	 */
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		// layout_block gets its click listener here rather than in init; the switch has no case
		// for it, so a tap only runs the connectivity check and closes the keyboard.
		findViewById(R.id.layout_block).setOnClickListener(iListener);
	}

	/**
	 * get JContainer
	 * @param eventUrl event url
	 */
	private JContainer getJConEvent(String eventUrl) {
		// Wraps the ad link as event_url for view_event_show; if put throws, the object is left
		// empty.
		JSONObject m_jObj = new JSONObject();
		try {
			m_jObj.put("event_url",eventUrl);
		} catch (JSONException e) {
		}
		return new JContainer(m_jObj);
	}
	
	/**
	 * destroy method
	 */
	@Override
	public void destroy() {
	}

	/**
	 * listener class
	 */
	protected class InternalListener extends MyInternal.MyListener implements View.OnTouchListener {
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			// When offline, every click stops here, including the back button.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			closeKeyboard();

			switch (v.getId()) {
			case R.id.btn_top_back:
				super.onClick(v);
				break;
			
			case R.id.btn_search_bar:
			case R.id.btn_player_search:
				// Only an empty string is rejected, so text made only of spaces still starts a
				// search.
				if (m_layoutSearchBar.getSearchValue().length() == 0) {
					toast("검색조건을 입력하세요.");
					return;
				}
				new GetPlayerSearch().execute();
				break;
			}
		}

	}
	
	protected class ViewHolder {
		TextView tv_p_nm;
		TextView tv_t_nm;
		TextView tv_back_no;
		TextView tv_pos_nm;
		LinearLayout btn_record;
	}
	protected class ListViewAdapter extends BaseAdapter{
		/**
		 * Null means no rows: getCount returns 0 and getItem returns null; GetPlayerSearch assigns
		 * this field directly.
		 */
		public ArrayList<JContainer> m_listData;
		private ViewHolder m_holder;
		@Override
		public int getCount() {
			if(Utils.isNull(m_listData)){
				return 0;
			}
			else{
				return m_listData.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if(Utils.isNull(m_listData)){
				return null;
			}
			else{
				return m_listData.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Ignores position and item: it replaces the data with a new empty list and refreshes the
		 * view.
		 */
		public void add(int position, JContainer item){
			m_adapter.m_listData = new ArrayList<JContainer>();
			m_adapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view with a null tag is inflated anew with a fresh holder; otherwise the holder is
			// read back from the view's tag.
			if(convertView==null || convertView.getTag()==null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_player_list, null);
				
				m_holder = new ViewHolder();
				m_holder.tv_p_nm = (TextView) convertView.findViewById(R.id.tv_p_nm);
				m_holder.tv_t_nm = (TextView) convertView.findViewById(R.id.tv_t_nm);
				m_holder.tv_back_no = (TextView) convertView.findViewById(R.id.tv_back_no);
				m_holder.tv_pos_nm = (TextView) convertView.findViewById(R.id.tv_pos_nm);
				m_holder.btn_record = (LinearLayout) convertView.findViewById(R.id.btn_record);
			}
			else{
				m_holder = (ViewHolder) convertView.getTag();
			}
			final JContainer tempJCon = m_listData.get(position);
			m_holder.tv_p_nm.setText(tempJCon.getString("p_nm"));
			m_holder.tv_t_nm.setText(tempJCon.getString("t_nm"));
			// Prefixes the number with '#', e.g. back_no "7" shows as "#7".
			m_holder.tv_back_no.setText("#"+ String.format("%s", tempJCon.getString("back_no")));
			m_holder.tv_pos_nm.setText(tempJCon.getString("pos_nm"));
			
			// The IDs are stored on the button, so the click listener reads them from the clicked
			// view rather than from the row position.
			m_holder.btn_record.setTag(R.id.key_p_id, tempJCon.getString("p_id"));
			m_holder.btn_record.setTag(R.id.key_t_id, tempJCon.getString("t_id"));
			m_holder.btn_record.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					JSONObject m_jObj = new JSONObject();
					try {
						m_jObj.put("p_id", v.getTag(R.id.key_p_id).toString());
						m_jObj.put("t_id", v.getTag(R.id.key_t_id).toString());
						iListener.startEvent(Utils.EventType.view_player_personal_record,new JContainer(m_jObj));
					} catch (JSONException e) {
					}
				}
			});
			
			return convertView;
		}
	}
	
	/** 광고 체크 */
	protected class GetCheckAD extends AsyncTask<Integer, Void, Void> {

		JContainer m_jInfoImg = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			WSComp comp = new WSComp("General.asmx", "GetCheckAD");
			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("tag", 5003);
			comp.addParam("inch","");
			
			m_jInfoImg = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The ad is shown only when the reply succeeds, "list" is non-null with at least one
			// element, and that first element has a non-empty link; otherwise the area is hidden
			// and the tag cleared.
			if(!Utils.isNull(m_jInfoImg) && m_jInfoImg.isSuccess() && !Utils.isNull(m_jInfoImg.getArray("list")) && m_jInfoImg.getArray("list").size()!=0 && m_jInfoImg.getArray("list").get(0).getString("link").length()!=0){
				findViewById(R.id.area_ad).setVisibility(View.VISIBLE); 

				ImageView iv_ad = (ImageView) findViewById(R.id.iv_ad);
				
				String imgUrl;
				imgUrl = Utils.getUrlFileNameEncode(m_jInfoImg.getArray("list").get(0).getString("image") );
				Picasso.with(getContext()).load(imgUrl).fit().into(iv_ad); // 이미지 세팅

				if(m_jInfoImg.getArray("list").get(0).getString("link").length()==0){
					iv_ad.setTag("");
				} 
				else {
					iv_ad.setTag(m_jInfoImg.getArray("list").get(0).getString("link"));
					iv_ad.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// If event_pop_yn is "Y", the link opens as an event popup; any other
							// value sends an ad event carrying the link.
							if (!Utils.isNull((String) v.getTag())) {
								if(m_jInfoImg.getArray("list").get(0).getString("event_pop_yn").equals("Y")){
									iListener.startEvent(Utils.EventType.view_event_show, 
											getJConEvent(v.getTag().toString()));
								}else {
									iListener.onEvent(new MyEvent(Utils.EventType.ad, true, (String) v.getTag()));
								}
								
							}
							// SetCPC runs on every tap, whichever branch ran, with the same 5003
							// value used in the check request.
							new SetCPC(5003).execute();
						}
					});
				}
			}else{
				findViewById(R.id.area_ad).setVisibility(View.GONE);
				findViewById(R.id.iv_ad).setTag("");
			}
		}
	}
	
	protected class GetPlayerSearch extends AsyncTask<Integer, Void, Void> {
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The scroll is reset and the old data dropped before the request, so earlier results
			// aren't shown during loading.
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
			
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			Say.d(tag, tag9, " search value [" + m_layoutSearchBar.getSearchValue() +"]");
			try {
				// The text is URL-encoded as UTF-8 before being sent as p_nm; e.g. a space becomes
				// "+".
				String searchEncode = URLEncoder.encode(m_layoutSearchBar.getSearchValue(), "UTF-8");
				
				WSComp comp = new WSComp("Record.asmx", "GetPlayerSearch");
				comp.addParam("userse", SharedSet.getInstance().userse());
				comp.addParam("phoneType", 0);
				comp.addParam("p_nm", searchEncode);
				
				m_jInfo = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
				
			} catch (Exception e) {
				// Failures are only logged; onPostExecute then works with whatever m_jInfo holds.
				Say.e(tag,e.getMessage());
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(!Utils.isNull(m_jInfo)){ 
				// The empty header is removed before the result is examined, so it never appears
				// twice.
				if(m_list.getHeaderViewsCount() > 0)
					m_list.removeHeaderView(viewEmpty);
						
				if(m_jInfo.getArray("list").size() > 0){
					m_adapter.m_listData = m_jInfo.getArray("list");
				}else{
					try {
						m_list.addHeaderView(viewEmpty);
					} catch (Exception e) {
					}
				}
				
				// After a non-null reply the list either has rows or has just received the empty
				// header, so the ad area is hidden in either case.
				if(m_list.getHeaderViewsCount() > 0 || m_jInfo.getArray("list").size() > 0)
					findViewById(R.id.area_ad).setVisibility(View.GONE);
					
				m_adapter.notifyDataSetChanged();
			}
			
			// Progress is closed even when the reply is null.
			iListener.openProgress(false);
		}
	}
}
