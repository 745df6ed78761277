/*
 * Shows a game's scoring plays for one team at a time, with two team toggle buttons above a list.
 * init(View) reads the season, game id and team names from a caller's view tags, stores them, and
 * clicks the away button. The click listener selects the pressed button and starts a GetRun task
 * for that button's team id. GetRun calls the GetRun web service on a background thread, stores
 * the reply in m_jInfo, then rebuilds area_list on the UI thread with one row per "list" entry,
 * each holding its "livetext" lines. setOnListener must run before init, because a click only
 * reaches InternalListener once it is attached.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONException;

public class ReviewSearchLayoutRun  extends MyFrameLayout {
    /**
     * Both are set in init(View) and read by every GetRun request; season_id is the first four
     * characters of the game date tag.
     */
    private String season_id,g_id;
	
	private TextView btn_review_away, btn_review_home;
	private LinearLayout area_list;
	
	/**
	 * One shared listener handles both team buttons and shows or hides the progress indicator
	 * around each request.
	 */
	private final InternalListener iListener 	= new InternalListener();
	
	/**
	 * Caches the child views of one inflated run row so each is looked up once.
	 */
	protected class ViewHolder
	{
		TextView tv_inn_info;
		TextView tv_score_info;
		
		TextView tv_result_summary_onbase;
		TextView tv_result_ct;
	
	    ImageView iv_base_1;
	    ImageView iv_base_2;
	    ImageView iv_base_3;
	    TextView tv_game_info;

	    LinearLayout sub_list_livetext;

	}
	public ReviewSearchLayoutRun(Context context) {
		super(context);
		preInit();
	}
	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_review_search_run, this, true);
		
		btn_review_away = (TextView) findViewById(R.id.btn_review_away);
		btn_review_home = (TextView) findViewById(R.id.btn_review_home);
		area_list = (LinearLayout) findViewById(R.id.area_list);
 
	}

	// Loads the away team's runs first
	@Override
	public void init() {
		
		btn_review_away.performClick();
	}
	/**
	 * The view must carry the key_g_id, key_gday_ds, key_t_nm_away and key_t_nm_home tags; a
	 * missing tag throws on toString(), and a date tag shorter than four characters throws on
	 * substring.
	 */
	public void init(View view) {
	
		 Say.d(tag, "init", "g_id ["+view.getTag(R.id.key_g_id).toString()+"] g_year ["+view.getTag(R.id.key_gday_ds).toString().substring(0,4)+"]");
		 season_id =  view.getTag(R.id.key_gday_ds).toString().substring(0,4);
	     g_id =  view.getTag(R.id.key_g_id).toString();
	     btn_review_away.setText(view.getTag(R.id.key_t_nm_away).toString());
	     btn_review_home.setText(view.getTag(R.id.key_t_nm_home).toString());
	     // team ids are encoded in the game id
	     btn_review_away.setTag(R.id.key_t_id,g_id.substring(8, 10));
	     // Characters 8–9 give the away id and 10–11 the home id, so g_id needs at least 12
	     // characters; these tags are what a click sends to GetRun as t_id.
	     btn_review_home.setTag(R.id.key_t_id,g_id.substring(10, 12));
		Utils.setScreenName(getContext(),tag+"_"+CommonValue.DATA_LEAGUE_ID);
	    // Called last so the away click already sees season_id and g_id set.
	    init();	
		
	}
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		btn_review_away.setOnClickListener(iListener);
		btn_review_home.setOnClickListener(iListener);
	}
	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 							= this.getClass().getSimpleName();
		@Override
		public void onClick(View v)
		{
			Say.d(tag, tag9, "onClick");

			// When offline, the click only shows a toast and leaves the selection unchanged, so
			// the same button can be pressed again later.
			if(isNotConnectedAvailable()) { toast(getResources().getString(R.string.disconnected)); return; }

			switch(v.getId()) 
			{
			case R.id.btn_review_away:
			case R.id.btn_review_home:
				
				// Tapping the already selected button does nothing, which avoids duplicate
				// requests; switching clears both buttons and selects the pressed one before
				// loading.
				if(!v.isSelected())
				{
					btn_review_away.setSelected(false);
					btn_review_home.setSelected(false);
					v.setSelected(true);
					new GetRun(v.getTag(R.id.key_t_id).toString()).execute();
				}
				
				break;
		
			}
		}
	}
	
	@Override
	public void destroy() {
		
	}
	/**
	 * Each instance is single-use and carries one team id; the execute() params are not read.
	 */
	protected class GetRun extends AsyncTask<String, Void, Void> {

		private final String tag9 	= this.getClass().getSimpleName();
		private String t_id;
		private LinearLayout listView;
		private ViewHolder m_holder;
		public GetRun(String t_id) {
			super();
			this.t_id = t_id;
		}
	
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			Say.d(tag, tag9, "season_id ["+season_id+"] g_id ["+g_id+"] t_id ["+t_id+"]");
			WSComp m_ws;
			// League id 2 queries the FuturesLive service; every other id queries Live.
			if(CommonValue.DATA_LEAGUE_ID==2){
				   m_ws = new WSComp("FuturesLive.asmx", "GetRun");
			}else{			
				   m_ws = new WSComp("Live.asmx", "GetRun");
			}
			m_ws.addParam("userSe", SharedSet.getInstance().userse());
			m_ws.addParam("phoneType", 0);
			m_ws.addParam("season_id", season_id);
			m_ws.addParam("g_id", g_id);
			m_ws.addParam("t_id", t_id);
			// The reply goes to the shared m_jInfo field, which onPostExecute reads; the Void
			// return carries nothing.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", m_ws);
			
			return null;
		}
	
		@Override
		protected void onPostExecute(Void v) {
			
			// On a null or failed reply the previous rows stay on screen, and the progress is
			// still closed below.
			if(!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
		         area_list.removeAllViews();
				 for(JContainer c :m_jInfo.getArray("list"))
				 {
					   // Each row is inflated anew without a parent; a holder is built when the
					   // row has no tag and stored as its tag.
					   listView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_run_list, null);
						if(Utils.isNull(listView.getTag()))
						{
							m_holder = new ViewHolder();

							m_holder.tv_inn_info = (TextView) listView.findViewById(R.id.tv_inn_info);
							m_holder.tv_score_info = (TextView) listView.findViewById(R.id.tv_score_info);
								
								m_holder.tv_result_summary_onbase = (TextView) listView.findViewById(R.id.tv_result_summary_onbase);
								m_holder.tv_result_ct = (TextView) listView.findViewById(R.id.tv_result_ct);
								
								m_holder.iv_base_1 = (ImageView) listView.findViewById(R.id.iv_base_1);
								m_holder.iv_base_2 = (ImageView) listView.findViewById(R.id.iv_base_2);
								m_holder.iv_base_3 = (ImageView) listView.findViewById(R.id.iv_base_3);
								
								m_holder.tv_game_info = (TextView) listView.findViewById(R.id.tv_game_info);

								m_holder.sub_list_livetext = (LinearLayout) listView.findViewById(R.id.sub_list_livetext);
						
							listView.setTag(m_holder);
						}else{
							m_holder = (ViewHolder) listView.getTag();
						}
						
						m_holder.tv_inn_info.setText(String.format("%s회%s", c.getString("inn_no"), c.getString("tb_nm")));
						// highlight the score of the selected team
						m_holder.tv_score_info.setText(Html.fromHtml(String.format("%s %s : %s %s", 
								     c.getString("away_t_nm"),
								     c.getString("away_t_id").equals(t_id)? String.format("<font color='#e50012'>%s</font>",c.getString("away_score_cn")):c.getString("away_score_cn"),
								     c.getString("home_t_id").equals(t_id)? String.format("<font color='#e50012'>%s</font>",c.getString("home_score_cn")):c.getString("home_score_cn"),
								     c.getString("home_t_nm"))));
						
						m_holder.tv_result_summary_onbase.setText(c.getString("batresult_ct"));
						   // If the entry has no "bat" object, tv_result_ct keeps its layout text
						   // while the other fields are still filled.
						   try {
							m_holder.tv_result_ct.setText(String.format("%s번타자 | %s %s구 %s", 
									c.getString("batorder_no"), 
									c.getObj("bat").getString("p_nm"), 
									c.getString("last_ballcount_no"), 
									c.getString("batresult_ct")));
						} catch (JSONException e) {
							// no batter info for this entry
						}
							
							// All three icons are hidden first, then each is shown when base_if
							// contains its digit; for example, "13" shows first and third and
							// hides second.
							m_holder.iv_base_1.setVisibility(View.GONE);
							m_holder.iv_base_2.setVisibility(View.GONE);
							m_holder.iv_base_3.setVisibility(View.GONE);
							if(c.getString("base_if").indexOf("1")>-1) m_holder.iv_base_1.setVisibility(View.VISIBLE);
							if(c.getString("base_if").indexOf("2")>-1) m_holder.iv_base_2.setVisibility(View.VISIBLE);
							if(c.getString("base_if").indexOf("3")>-1) m_holder.iv_base_3.setVisibility(View.VISIBLE);
							m_holder.tv_game_info.setText(String.format("%sB %sS %sO", c.getString("ball_cn"), c.getString("strike_cn"), c.getString("out_cn")));

							// Each "livetext" entry becomes one sub-row, in array order.
							m_holder.sub_list_livetext.removeAllViews();
							for(JContainer c2 :c.getArray("livetext"))
							{
								   LinearLayout subView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_run_list_sub_list, null);
								                subView.findViewById(R.id.tv_text).setVisibility(View.VISIBLE);
									            Utils.ConvertTextView(subView.findViewById(R.id.tv_text)).setText(c2.getString("livetext_ct"));
									            m_holder.sub_list_livetext.addView(subView);
							}
							// Rows are appended in the order of the "list" array.
							area_list.addView(listView);
					 
				 }

			}
			// Runs on every outcome, so the progress opened in onPreExecute is always closed.
			iListener.openProgress(false);
		
		}
	
	}
}
