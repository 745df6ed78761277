/*
 * Shows a popup with two tabs, where picking a tab fetches a list of record categories from the
 * web service and fills a vertical list with them. The constructor inflates the layout and looks
 * up the views. init(game_flag, tab_opt) wires the click handlers, stores the flag and simulates a
 * tab click, which starts the first load. Each tab click clears the list and runs
 * GetRecordTypeList with the tab's view tag as the category type. Each result gets a clickable
 * text row, which carries its code and name as tags, followed by a one-pixel divider. Close and
 * row clicks are handed to the parent listener through super.onClick.
 */
package com.welvano.main.teamrank.sub;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
	// 	선언부 ---------------------------------------------------------------------------------------------------------
	private final InternalListener	iListener	= new InternalListener();

	/**
	 * Stays empty until init(String, String) sets it; GetRecordTypeList reads it on the background
	 * thread and sends it as game_flag.
	 */
	private String					game_flag	= "";

	// 화면구성 요소
	LinearLayout	area_list;
	// 버튼

	private TextView btn_tab_1;
	private TextView btn_tab_2;

	// 	생성자 --------------------------------------------------------------------------------------------------------

	public RecordSubView(Context context) {
		super(context);
		// Builds the views here so that init and the tab fields can use them right after
		// construction.
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_popup_teamrank_record, this, true);
		
		area_list	= findViewById(R.id.area_list);
		
		btn_tab_1 	= findViewById(R.id.btn_tab_1);
		btn_tab_2	= findViewById(R.id.btn_tab_2);	
	}

	@Override
	public void init() {
		// The layout_block click reaches onClick but matches no case in the switch, so only the
		// connectivity check runs for it.
		findViewById(R.id.layout_block).setOnClickListener(iListener);

		findViewById(R.id.btn_popup_close).setOnClickListener(iListener);
		

		btn_tab_1.setOnClickListener(iListener);
		btn_tab_2.setOnClickListener(iListener);		
	}

	public void init(String game_flag, String tab_opt) {
		init();
		
		// Set before the performClick below, because that click starts the fetch that sends this
		// flag.
		this.game_flag	= game_flag;

		// "TEAM_BAT" selects the second tab and any other value selects the first; performClick
		// goes through InternalListener.onClick, so the tab is marked selected and its list
		// loaded.
		if (tab_opt.equals("TEAM_BAT")) btn_tab_2.performClick();
		else 							btn_tab_1.performClick();
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
	}

	// 리스너 --------------------------------------------------------------------------------------------------------
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(RecordSubView.this.tag, tag9, "onClick");

			// The toast only warns; the switch below still runs.
			if (isNotConnectedAvailable()) {
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
			}

			switch (v.getId()) {
			case R.id.btn_popup_close:	super.onClick(v); break;
			case R.id.btn_tab_1:
			case R.id.btn_tab_2:
				// A click on the tab that is already selected does nothing, so it does not reload
				// the same list.
				if (!v.isSelected()) {

					// Clears every child of the tabs' shared parent before selecting v, so exactly
					// one tab stays selected.
					LinearLayout linear = (LinearLayout) v.getParent();

					for (int i=0; i<linear.getChildCount(); i++) {
						linear.getChildAt(i).setSelected(false);
					}

					v.setSelected(true);

					// The tab's view tag becomes type_sc in the request.
					new GetRecordTypeList(v.getTag().toString()).execute();
				}

				break;
			// Rows built by getLayoutTextItem carry this id, so their clicks end up here.
			case R.id.id_list_item: super.onClick(v); break;
			default: break;
			}
		}
	}

	protected class GetRecordTypeList extends AsyncTask<String, Void, Void>{
		private final String tag9 = getClass().getSimpleName();

		private JContainer	m_jInfoRecord;
		private String		type_sc = "";

		public GetRecordTypeList(String type_sc) {
			this.type_sc = type_sc;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			iListener.openProgress(true);

			// The list is cleared before the request, so it stays empty if the call fails.
			area_list.removeAllViews();
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp comp = new WSComp("General.asmx", "GetRecordTypeList");
			comp.addParam("userSe"		, SharedSet.getInstance().userse());
			comp.addParam("phoneType"	, 0);
			comp.addParam("le_id"		, CommonValue.DATA_LEAGUE_ID);
			comp.addParam("game_flag"	, game_flag);

			comp.addParam("type_sc"		, type_sc);
			comp.addParam("sr_id"		, "0");

			m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://data.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On a null or failed response no rows are added, but the progress indicator is still
			// closed below.
			if (!Utils.isNull(m_jInfoRecord) && m_jInfoRecord.isSuccess()) {
				ArrayList<JContainer> list = m_jInfoRecord.getArray("list");

				for (JContainer j:list) {
					area_list.addView(getLayoutTextItem(j.getString("part_nm"), j.getString("part_sc")));
					area_list.addView(getLayoutLine());
				}
			}

			iListener.openProgress(false);
		}

		private TextView getLayoutTextItem(String title, String tag) {
			TextView tv = new TextView(getContext());
			tv.setText(title);
			// Converts the pixel dimension back into a scale-independent value, because
			// setTextSize(float) takes sp; for example, 36 px at density 2.0 gives 18.
			tv.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.dp_size_18) / getResources().getDisplayMetrics().density);
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setPadding(0, 30, 0, 30);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setId(R.id.id_list_item);
			// Stores the code and the title under resource keys, so a click handler can read both
			// from the clicked row.
			tv.setTag(R.id.key_sc_cd_1, tag);
			tv.setTag(R.id.key_sc_nm_1, title);
			tv.setOnClickListener(iListener);

			return tv;
		}

		private View getLayoutLine() {
			View v = new View(getContext());
			v.setBackgroundColor(Color.parseColor("#717071"));

			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Overrides the MATCH_PARENT height with 1 px, so the view draws as a thin full-width
			// divider.
			lParam.height = 1;
			v.setLayoutParams(lParam);

			return v;
		}
	}
}
