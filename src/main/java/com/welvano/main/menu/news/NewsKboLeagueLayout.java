/*
 * Shows a KBO league news screen: a main image carousel with a row of selector dots, and a
 * headline list beneath it. preInit inflates the layout and finds the views, which init needs for
 * its click and touch handlers, so preInit must run first. init then starts GetNewsKBOMainList,
 * which fetches the feed off the UI thread and, on success, fills the list from the "bottom" array
 * and builds one dot per "main" item. Clicking a dot loads its image into iv_main_image and copies
 * its board tags onto it. Swiping that image clicks a neighbouring dot, and tapping it or a list
 * row opens viewNewsPop.
 */
package com.welvano.main.menu.news;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsKboLeagueLayout extends MyFrameLayout {

	/**
	 * One instance handles both clicks and touches on the image. The fetch task also uses it to
	 * show and hide progress, and viewNewsPop uses it to raise the popup event.
	 */
	final private InternalListener iListener = new InternalListener();

	private ListViewAdapter m_adapter;
	private ListView m_list;

	private LinearLayout area_image_button;
	private ImageView iv_main_image;

	/**
	 * X position recorded at ACTION_DOWN, compared at ACTION_UP to tell a swipe from a tap.
	 */
	float m_downXValue = 0;

	/**
	 * Passed to setListViewHeight once data arrives.
	 */
	private View viewEmpty;

	public NewsKboLeagueLayout(Context context) {
		super(context);
		viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_main_menu_news_league, this, true);


		area_image_button = (LinearLayout) findViewById(R.id.area_image_button);
		iv_main_image = (ImageView) findViewById(R.id.iv_main_image);


		m_adapter = new ListViewAdapter();
		m_list = (ListView)findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);

		Utils.setScreenName(getContext(), tag);
	}

	@Override
	public void init() {

		findViewById(R.id.layout_block).setOnClickListener(iListener);
		findViewById(R.id.btn_more_kbo_league_news).setOnClickListener(iListener);
		iv_main_image.setOnTouchListener(iListener);
		iv_main_image.setOnClickListener(iListener);

		area_image_button.setOnClickListener(iListener);

		(new GetNewsKBOMainList()).execute();

	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(final View v) {
			Say.d(tag, tag9, "onClick");

			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {

			case R.id.btn_more_kbo_league_news:
				// Passes the more-news click on to the base listener's handling.
				super.onClick(v);
				break;

			case R.id.iv_main_image:
				// The image only carries these tags after a dot has been clicked, so a tap before
				// the feed has loaded is ignored.
				if(Utils.isNull(v.getTag(R.id.key_seq))
						|| Utils.isNull(v.getTag(R.id.key_sc_cd))
						|| Utils.isNull(v.getTag(R.id.key_title)))
					break;

				viewNewsPop(v.getTag(R.id.key_seq).toString(),v.getTag(R.id.key_sc_cd).toString(),v.getTag(R.id.key_title).toString());

				break;

			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While disconnected the touch is consumed here, so neither a swipe nor a tap takes
			// effect.
			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:


				m_downXValue =  event.getX();
				break;

			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:
				float currentX =  event.getX();

				int pos = 0;

				// pos ends as the index of the selected dot; if none is selected it stays 0.
				for(int i=0;i<area_image_button.getChildCount();i++){
					if(area_image_button.getChildAt(i).isSelected()) pos = i;
				}

				// swipe to the left: show the next image, wrapping to the first
				if(m_downXValue - currentX > 120 && Math.abs(m_downXValue - currentX) > 200)
				{
					if(area_image_button.getChildCount() > 1){
						int sPos = 0;

						// Example with 3 dots: pos 2 leaves sPos at 0, wrapping to the first; pos
						// 1 gives 2.
						if(pos < area_image_button.getChildCount()-1){
							sPos = pos+1;
						}

						area_image_button.getChildAt(sPos).performClick();
					}
				}
				// swipe to the right: show the previous image, wrapping to the last
				else if(currentX - m_downXValue > 120 && Math.abs(m_downXValue - currentX) > 200 )
				{
					if(area_image_button.getChildCount() > 1){

						int ePos = 0;

						// Example with 3 dots: pos 0 gives ePos 2, wrapping to the last; pos 2
						// gives 1.
						if(pos > 0){
							ePos = pos-1;
						}else{
							ePos = area_image_button.getChildCount()-1;
						}

						area_image_button.getChildAt(ePos).performClick();
					}
				}else{
					// A move of 200 pixels or less counts as a tap, e.g. down at 500 and up at
					// 350. Because onTouch returns true, the normal click would not fire on its
					// own, so it is raised here and reaches onClick via iv_main_image.
					iv_main_image.performClick();
				}
				break;
			}
			return true;
		}
	}

	protected class ListViewAdapter extends BaseAdapter{
		/**
		 * Assigned directly by the fetch task; null until the first successful load, so getCount
		 * returns 0.
		 */
		public ArrayList<JContainer>  m_listData;
		private ViewHolder m_holder;

		@Override
		public int getCount() {
			if(Utils.isNull(m_listData)){
				return 0;
			}else{
				return m_listData.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if(Utils.isNull(m_listData)){
				return null;
			}else{
				return m_listData.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if(Utils.isNull(v))
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());
				// New rows get a ViewHolder stored as the view tag, and recycled rows reuse it.
				// m_holder is a shared field, reassigned on every call.
				v = inflater.inflate(R.layout.item_main_menu_news_kbo_league, null);

				m_holder = new ViewHolder();

				m_holder.tv_board_tt = (TextView)v.findViewById(R.id.tv_board_tt);
				m_holder.iv_new_yn = (LinearLayout) v.findViewById(R.id.iv_new_yn);

				v.setTag(m_holder);
			}else{
				m_holder = (ViewHolder) v.getTag();
			}

			JContainer jCon = m_listData.get(position);

			m_holder.tv_board_tt.setText(jCon.getString("board_tt"));

			// Any value other than "Y" hides the marker, which a recycled row needs to reset.
			if(jCon.getString("new_yn").equals("Y")){
				m_holder.iv_new_yn.setVisibility(View.VISIBLE);;
			}else{
				m_holder.iv_new_yn.setVisibility(View.GONE);
			}

			// The row carries its current item's values as tags, so the click listener reads
			// whatever item the row was last bound to.
			v.setTag(R.id.key_seq, jCon.getString("board_se"));
			v.setTag(R.id.key_sc_cd, jCon.getString("board_sc_cd"));
			v.setTag(R.id.key_title, jCon.getString("board_tt"));
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewNewsPop(v.getTag(R.id.key_seq).toString(),v.getTag(R.id.key_sc_cd).toString(),v.getTag(R.id.key_title).toString());
				}
			});

			return v;
		}
	}

	protected class ViewHolder{
		TextView tv_board_tt;
		LinearLayout iv_new_yn;
	}

	protected class GetNewsKBOMainList extends AsyncTask<String, Void, Void> {

		private JContainer m_jInfoNews;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Opened on the UI thread before the request; onPostExecute closes it whether or not
			// the call succeeded.
			iListener.openProgress(true);

		}

		@Override
		protected Void doInBackground(String... params) {

			WSComp comp = new WSComp("Board.asmx", "GetNewsKBOMainList");
			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);

			m_jInfoNews = APICall.getInstance().GetWebServiceData("https://kbojson.stats-feed.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// On a null or failed response, the list and dots keep their previous contents.
			if(!Utils.isNull(m_jInfoNews) && m_jInfoNews.isSuccess())
			{

				m_adapter.m_listData = m_jInfoNews.getArray("bottom");				
				setListViewHeight(m_adapter, m_list, viewEmpty);

				setLayoutImageArea();
			}

			iListener.openProgress(false);
		}

		private void setLayoutImageArea(){
			// Clears old dots so a reload does not append duplicates.
			area_image_button.removeAllViewsInLayout();

			for(int i=0;i<m_jInfoNews.getArray("main").size();++i)
			{
				JContainer jcon = m_jInfoNews.getArray("main").get(i);

				ImageView iv = new ImageView(getContext());

				iv.setBackgroundResource(R.drawable.selector_main_visual_navi);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);          
				params.leftMargin = 8;
				params.rightMargin = 8;
				iv.setLayoutParams(params);

				iv.setTag(R.id.key_seq,jcon.getString("board_se"));
				iv.setTag(R.id.key_sc_cd,jcon.getString("board_sc_cd"));
				iv.setTag(R.id.key_title,jcon.getString("board_tt"));
				iv.setTag(R.id.key_img_lk, jcon.getString("img_url"));
				// key_idx stores the dot's position in the "main" array, which is copied onto the
				// main image on click.
				iv.setTag(R.id.key_idx, i);

				iv.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {

						// Deselects every dot while noting the previously selected index, which is
						// stored on the main image as key_value_1 (-1 if none was selected).
						int pSelect = -1;
						for(int i=0;i<area_image_button.getChildCount();i++){
							if(area_image_button.getChildAt(i).isSelected()) pSelect = i;
							area_image_button.getChildAt(i).setSelected(false);
						}

						v.setSelected(true);

						iv_main_image.setTag(R.id.key_value_1, pSelect);
						iv_main_image.setTag(R.id.key_idx, v.getTag(R.id.key_idx));

						Picasso.with(getContext())
						.load(v.getTag(R.id.key_img_lk).toString())
						.fit().into(iv_main_image);

						iv_main_image.setTag(R.id.key_seq,v.getTag(R.id.key_seq).toString());
						iv_main_image.setTag(R.id.key_sc_cd,v.getTag(R.id.key_sc_cd).toString());
						iv_main_image.setTag(R.id.key_title,v.getTag(R.id.key_title).toString());
					}
				});

				area_image_button.addView(iv);

			}

			// Selecting the first dot loads its image and tags, so the carousel starts on item 0.
			if(area_image_button.getChildCount() > 0) area_image_button.getChildAt(0).performClick();

			// The dot row stays hidden for a single item, but INVISIBLE still keeps its space in
			// the layout.
			if(area_image_button.getChildCount() > 1){
				area_image_button.setVisibility(View.VISIBLE);
			}else{
				area_image_button.setVisibility(View.INVISIBLE);
			}

		}



	}

	/**
	 * Builds the popup request from the chosen item's board values, with a fixed heading and a
	 * fixed "hasImage" scope. The item's own code is sent as board_sc_cd.
	 */
	private void viewNewsPop(String board_se,String board_sc_cd,String board_title){
		JSONObject object = new JSONObject();
		try {
			object.put("boardScCd", "hasImage");
			object.put("boardSe", board_se);
			object.put("boardTitle", "KBO 리그 뉴스");
			object.put("board_sc_cd", board_sc_cd);
			object.put("method", "GetNewsView");
		} catch (JSONException e) {
		}

		JContainer jCon = new JContainer(object);

		// The popup itself is opened by whoever receives the show_popup event through the
		// listener.
		iListener.startEvent(Utils.EventType.show_popup, jCon);
	}

	@Override
	public void destroy() {
	}
}
