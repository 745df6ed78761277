/*
 * A popup view with four record-category tabs. init(game_flag, menu_type) stores the flag and
 * clicks the matching tab in code. A tab click selects that tab alone and starts GetRecordTypeList
 * with the tab's tag. That task clears area_list, queries the service in the background, and fills
 * the list with clickable text rows separated by thin divider lines. Row clicks and the close
 * button go to the outer listener through the base onClick, and preInit must bind the tab fields
 * before init attaches listeners.
 */
package com.welvano.main.playerrecord.sub;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class RecordSubView extends MyFrameLayout {

	private final InternalListener iListener = new InternalListener();	

	/**
	 * - Binding component
	 */
	LinearLayout area_list;
	private TextView btn_tab_1, btn_tab_2, btn_tab_3, btn_tab_4;
	
	/**
	 * Set by init(String, String) and sent as both game_flag and sr_id in every request; it stays
	 * empty if only init() is called.
	 */
	private String game_flag = "";
	
	public RecordSubView(Context context) {
		super(context);
		preInit();
	}
	
	/**
	 * preinit method
	 * 1. bind component
	 **/
	@Override
	public void preInit() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_playerrecord_record_popup, this, true);
		
		area_list		= (LinearLayout) findViewById(R.id.area_list);
		
		//tab button
		btn_tab_1		= (TextView) findViewById(R.id.btn_tab_1);
		btn_tab_2		= (TextView) findViewById(R.id.btn_tab_2);
		btn_tab_3		= (TextView) findViewById(R.id.btn_tab_3);
		btn_tab_4		= (TextView) findViewById(R.id.btn_tab_4);
		
	}
	
	/**
	 * init method
	 * 1. set listener component
	 * 2. init global variable & component
	 **/
	@Override
	public void init() {
		/* set listener */
		findViewById(R.id.layout_block).setOnClickListener(iListener);
		findViewById(R.id.btn_popup_close).setOnClickListener(iListener);
		
		btn_tab_1.setOnClickListener(iListener);
		btn_tab_2.setOnClickListener(iListener);
		btn_tab_3.setOnClickListener(iListener);
		btn_tab_4.setOnClickListener(iListener);
	}
	
	/**
	 * init method (overload)
	 * 2. init global variable & component
	 **/
	public void init(String game_flag, String menu_type) {
		init();

		this.game_flag = game_flag;
		
		// Each tab accepts two spellings, e.g. "PIT" or "GetPlayerRecordPitMain" select tab 2; any
		// other value, including an empty string, falls through to tab 4.
		if (menu_type.equals("GetPlayerRecordBatMain") || menu_type.equals("BAT")) {
			// performClick goes through InternalListener, so the tab is selected and its list
			// loads just as on a user tap; this needs the listeners that init() at the top has
			// just set.
			btn_tab_1.performClick();
	    } else if (menu_type.equals("GetPlayerRecordPitMain") || menu_type.equals("PIT")) {
	    	btn_tab_2.performClick();
	    } else if (menu_type.equals("GetPlayerRecordDepenMain") || menu_type.equals("DEPEN")) {
	    	btn_tab_3.performClick();
	    } else {
	    	btn_tab_4.performClick();
	    }	
		
	}
	
	/**
	 * destroy method
	 **/
	@Override
	public void destroy() {
	}
	
	/**
	 * set listener 
	 **/
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}
	
	/**
	 * listener class for component
	 **/
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			// Only a warning; the switch below still runs.
			if (isNotConnectedAvailable()) {
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
			}

			switch (v.getId()) {
			case R.id.btn_popup_close:
				super.onClick(v);
				break;
			case R.id.btn_tab_1:
			case R.id.btn_tab_2:
			case R.id.btn_tab_3:
			case R.id.btn_tab_4:
				// Tapping the tab that is already selected does nothing, so repeated taps don't
				// start another load.
				if (!v.isSelected()) {
					// The tabs are expected to share one LinearLayout parent; every sibling is
					// deselected so only the tapped tab stays selected.
					for (int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i++) {
						((LinearLayout) v.getParent()).getChildAt(i).setSelected(false);
					}
					v.setSelected(true);
					// The tab's view tag becomes type_sc for the request and is also stored on
					// every row built from the reply.
					new GetRecordTypeList(v.getTag().toString()).execute();
				}
				break;
			// Rows built by getLayoutTextItem carry this id, so the outer listener receives them
			// with their part code, part name and type tags.
			case R.id.id_list_item:
				super.onClick(v);
				break;
			default:
				break;
			}
		}
	}

	protected class GetRecordTypeList extends AsyncTask<String, Void, Void> {
		private final String tag9 =  this.getClass().getSimpleName();
		private String type_sc = "";
		private JContainer m_jInfoRecord;
		
		public GetRecordTypeList(String type_sc) {
			this.type_sc = type_sc;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
			area_list.removeAllViews();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			WSComp comp = new WSComp("General.asmx", "GetRecordTypeList");
			comp.addParam("userSe", SharedSet.getInstance().userse());	
			comp.addParam("phoneType", 0);	
			comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
			comp.addParam("game_flag", game_flag);	
			comp.addParam("type_sc", type_sc);
			comp.addParam("sr_id", game_flag);	

			m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On a null or failed reply the list stays empty; the progress indicator is closed in
			// either case.
			if(!Utils.isNull(m_jInfoRecord) && m_jInfoRecord.isSuccess()) {
				ArrayList<JContainer> list = m_jInfoRecord.getArray("list");
				for (JContainer jDataRecord : list) {
					// Each row is followed by a divider, so n items add 2n children to area_list.
					area_list.addView(getLayoutTextItem(jDataRecord.getString("part_nm"), jDataRecord.getString("part_sc"), type_sc));
					area_list.addView(getLayoutLine());
				}
			}
			iListener.openProgress(false);
		}
		
		/**
		 * @brief 선수 정보 선택(기록실 타입 리스트)  
		 */
		private TextView getLayoutTextItem(String part_nm, String part_sc, String type_sc) {
			TextView tv = new TextView(getContext());
			tv.setText(part_nm);
			// Pixels divided by density give dp, which setTextSize(float) takes as sp; e.g. 36 px
			// at density 2.0 gives 18.
			tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_18) / getResources().getDisplayMetrics().density);
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setPadding(0, 30, 0, 30);
			tv.setGravity(Gravity.CENTER);
			tv.setId(R.id.id_list_item);
			tv.setTag(R.id.key_sc_cd_1, part_sc);
			tv.setTag(R.id.key_sc_nm_1, part_nm);
			tv.setTag(R.id.key_sc_cd, type_sc);
			tv.setOnClickListener(iListener);
			return tv;
		}
		
		private View getLayoutLine() {
			View line_view = new View(getContext());
			line_view.setBackgroundColor(Color.parseColor("#717071"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Height is forced to 1 pixel over MATCH_PARENT, so the view draws a full-width
			// hairline.
			lp.height = 1;
			line_view.setLayoutParams(lp);
			return line_view;
		}
	}
}
