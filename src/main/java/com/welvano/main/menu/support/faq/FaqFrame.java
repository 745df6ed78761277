/*
 * Shows a FAQ screen with a row of category tabs above an expandable list of question and answer
 * pairs. init runs GetCategoryList, which fetches FAQ categories from the web service, builds one
 * tab per category after a leading 전체 tab, and clicks one of them. Each tab click stores its code
 * in part_cd and runs GetFaqList, which fetches the matching FAQ items into the adapter. Both
 * tasks show a progress indicator through iListener while they run. Tapping a question toggles its
 * answer and posts a list redraw; the expansion state is kept per row view.
 */
package com.welvano.main.menu.support.faq;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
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
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CustomListViewAdapter;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqFrame extends MyFrameLayout {
	private final InternalListener iListener = new InternalListener();

	private LinearLayout 	frm_category;
	private TextView 		tv_category_item;
	private ListView 		m_list;
	private ListViewAdapter m_adapter;
	private View 			viewEmpty;
	/**
	 * Category code sent by GetFaqList; a tab click sets it just before the request, and it is
	 * empty for the 전체 tab.
	 */
	private String			part_cd;

	public FaqFrame(Context context) {
		super(context);

		// Inflated once and reused as the list header shown when a FAQ request returns no rows, so
		// the same instance can be removed later.
		viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

		part_cd = "";
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater Li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Li.inflate(R.layout.layout_main_menu_support_faq, this, true);

		m_adapter = new ListViewAdapter();
		m_list = (ListView) findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);

		frm_category = (LinearLayout) findViewById(R.id.frm_category);
		tv_category_item = (TextView) findViewById(R.id.tv_category_item);

		// 화면 이름 등록
		Utils.setScreenName(getContext(), tag);
	}

	@Override
	public void init() {
		// With no name given, GetCategoryList ends by clicking the first tab.
		new GetCategoryList().execute();
	}

	public void init(String str) {
		// The string is matched against the displayed category names to pick the tab that is
		// clicked.
		new GetCategoryList(str).execute();
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {}

	protected class ListViewAdapter extends CustomListViewAdapter {
		@SuppressWarnings("unchecked")
		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			if(v==null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_support_faq, null);

				// Child views are looked up once per inflated row and kept in viewMap, which is
				// stored as the row tag; on later calls the map is read back from the recycled
				// view instead.
				viewMap = new HashMap<>();
				viewMap.put("frm_ask", 			v.findViewById(R.id.frm_ask));
				viewMap.put("tv_ask", 			v.findViewById(R.id.tv_ask));
				viewMap.put("btn_expand", 	v.findViewById(R.id.btn_expand));
				viewMap.put("frm_answer", 	v.findViewById(R.id.frm_answer));
				viewMap.put("tv_answer", 		v.findViewById(R.id.tv_answer));
				viewMap.put("vo", null);

				v.setTag(viewMap);
				v.findViewById(R.id.frm_answer).setTag(pos);
			} else {
				viewMap = (HashMap) v.getTag();
			}
			JContainer jInfo = m_listData.get(pos);

			try{

				((TextView)viewMap.get("tv_ask")).setText(jInfo.getString("board_tt"));

				// 답변 텍스트 표시 (태그 이미지 처리 포함)
				new SetTextImageGetter((TextView)viewMap.get("tv_answer"), Utils.getBoardTagImgNameConvert(jInfo.getString("board_ct"))).execute();

				((LinearLayout)viewMap.get("frm_ask")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// v is frm_ask, whose tag is the whole row view set below; btn_expand is
						// looked up inside frm_ask and frm_answer inside the row.
						View vv = (View) v.getTag();
						View expand = v.findViewById(R.id.btn_expand);
						View ans = vv.findViewById(R.id.frm_answer);

						if(expand.isSelected()) {
							expand.setSelected(false);
							ans.setVisibility(GONE);
						} else {
							expand.setSelected(true);
							ans.setVisibility(VISIBLE);
						}

						// The redraw is posted through InvalidateList instead of calling
						// invalidate directly in the handler.
						new InvalidateList().execute();
					}
				});
				((View) viewMap.get("frm_ask")).setTag(v);

				// Expansion state lives in the row view, not in the item. When a recycled row is
				// bound to a different JContainer instance it is collapsed, while binding the same
				// instance again keeps it open. A reloaded list with new instances therefore
				// collapses every row.
				if(viewMap.get("vo") != jInfo) {
					((View) viewMap.get("btn_expand")).setSelected(false);
					((View) viewMap.get("frm_answer")).setVisibility(GONE);
				}
				viewMap.put("vo", jInfo);	// VO 저장
			} catch(Exception e) { }
			return v;
		}
	}

	/**
	 * 리스트 강제 갱신용
	 */
	protected class InvalidateList extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Sleeps 10 ms off the UI thread, so the invalidate in onPostExecute runs in a
				// later UI-thread pass, after the click handler has returned.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			m_list.invalidate();
		}
	}

	protected class GetFaqList extends AsyncTask<String , Void , Void> {
		private JContainer m_jInfoFaq;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator stays open for the request's duration and is closed in
			// onPostExecute.
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp cp = new WSComp("Board.asmx", "GetBoardFAQList");
			cp.addParam("userSe", SharedSet.getInstance().userse());
			cp.addParam("phoneType", 0);
			// Only page 1 is requested, with an empty search text; part_cd limits the result to
			// the selected category.
			cp.addParam("currentPage", 1);
			cp.addParam("search_va", "");
			cp.addParam("part_cd", part_cd);

			m_jInfoFaq = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", cp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(!Utils.isNull(m_jInfoFaq) && m_jInfoFaq.isSuccess()) {
				// The only header this frame adds is viewEmpty, so any header present is removed
				// before the check, and an empty result adds it back. Example: a category with 0
				// rows shows the empty view, and switching to one with 5 rows removes it.
				if(m_list.getHeaderViewsCount() > 0) m_list.removeHeaderView(viewEmpty);
				if( m_jInfoFaq.getArray("list").size() == 0 ) {
					try { m_list.addHeaderView(viewEmpty); }
					catch(Exception e) {  }
				}

				// Adapter data is replaced only on success; otherwise the previous list stays and
				// only the progress indicator closes.
				m_adapter.m_listData = m_jInfoFaq.getArray("list");
				m_adapter.notifyDataSetChanged();
			}
			iListener.openProgress(false);
		}
	}

	protected class GetCategoryList extends AsyncTask<String , Void , Void> {
		private JContainer m_jInfoCategory;
		private String categoryType = "";

		public GetCategoryList(String str) {
			categoryType = str;
		}

		public GetCategoryList() {
			categoryType = "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			WSComp cp = new WSComp("General.asmx", "GetCodeList");
			cp.addParam("userSe", SharedSet.getInstance().userse());
			cp.addParam("phoneType", 0);
			cp.addParam("part_sc", "FAQ");

			m_jInfoCategory = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", cp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On failure the previous tabs stay in place and no FAQ request is started.
			if( !Utils.isNull( m_jInfoCategory ) && m_jInfoCategory.isSuccess() ) {
				// 기존 카테고리 삭제 후 다시 생성
				frm_category.removeAllViews();

				// 결과값을 얻었으면 카테고리 구성
				ArrayList<JContainer> m_category = new ArrayList<JContainer>();
				try {
					// Index 0 is a built-in 전체 tab, whose empty part_cd GetFaqList sends as it is.
					JSONObject obj = new JSONObject();
					obj.put("code_se", "");
					obj.put("part_cd", "");
					obj.put("part_nm", "전체");
					m_category.add(0, new JContainer(obj));
				} catch(JSONException e) { Say.e(e.toString()); }

				for( int i = 0 ; i < m_jInfoCategory.getArray( "list" ).size() ; i++ ) {
					try {
						JSONObject obj = new JSONObject();
						obj.put( "code_se" , m_jInfoCategory.getArray( "list" ).get( i ).getString( "code_se" ) );
						obj.put( "part_cd" , m_jInfoCategory.getArray( "list" ).get( i ).getString( "part_cd" ) );
						obj.put( "part_nm" , m_jInfoCategory.getArray( "list" ).get( i ).getString( "part_nm" ) );
						// Server items follow at i+1, so two returned categories A and B give the
						// order [전체, A, B].
						m_category.add( i+1 , new JContainer( obj ) );
					} catch( JSONException e ) { Say.e( e.toString() ); }
				}


				for( JContainer category : m_category ) {
					// Each tab copies layout params, colors, text size and gravity from the
					// tv_category_item template; the size uses COMPLEX_UNIT_PX because getTextSize
					// returns pixels.
					TextView tv_category_item_temp = new TextView(getContext());
					tv_category_item_temp.setLayoutParams(tv_category_item.getLayoutParams());
					tv_category_item_temp.setText(category.getString("part_nm"));
					tv_category_item_temp.setTextColor(tv_category_item.getTextColors());
					tv_category_item_temp.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_category_item.getTextSize());
					tv_category_item_temp.setGravity(tv_category_item.getGravity());
					// The tag carries the category's JContainer, which the click handler reads
					// back for part_cd.
					tv_category_item_temp.setTag(category);

					tv_category_item_temp.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							JContainer cat = (JContainer) v.getTag();
							// Every tab is reset to unselected and normal weight, then the clicked
							// one is selected and bolded.
							for (int i = 0; i < frm_category.getChildCount(); i++) {
								frm_category.getChildAt(i).setSelected(false);
								((TextView) frm_category.getChildAt(i)).setTypeface(tv_category_item.getTypeface(), Typeface.NORMAL);
							}
							v.setSelected(true);
							((TextView) v).setTypeface(tv_category_item.getTypeface(), Typeface.BOLD);

							part_cd = cat.getString("part_cd");

							// Every tab click, including the performClick calls below, starts a
							// new GetFaqList request.
							new GetFaqList().execute();
						}
					});
					frm_category.addView(tv_category_item_temp);
				}

				// categoryType is compared with the displayed names (part_nm), not with codes; for
				// example "기록" clicks the tab labelled 기록.
				if ( categoryType.length() == 0 ) {
					( (TextView) frm_category.getChildAt( 0 ) ).performClick();		// 첫번째 선택
				} else {
					boolean findSetClick = false;
					// Every matching tab is clicked, so duplicate names each fire a request and
					// the last match ends up selected.
					for( int i = 0; i < frm_category.getChildCount(); i++ ) {
						if (frm_category.getChildAt( i ) instanceof TextView) {
							if (((TextView) frm_category.getChildAt( i )).getText().toString().equals( categoryType )) {
								( frm_category.getChildAt( i ) ).performClick();
								findSetClick = true;
							}
						}
					}
					// With no match, the 전체 tab at index 0 is clicked.
					if ( !findSetClick ) {
						( (TextView) frm_category.getChildAt( 0 ) ).performClick();        // 첫번째 선택
					}
				}
			}
			// The progress indicator opened in onPreExecute is closed whether or not the request
			// succeeded.
			iListener.openProgress(false);
		}
	}

	// 현재 화면에서 발생되는 이벤트의 매개역할을 할 내부 이벤트리스너
	protected class InternalListener extends MyInternal.MyListener {
		private final String className = getClass().getSimpleName();	// 로그용 클래스 이름

		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, className, "onEvent type[ "+event.type.toString()+" ]");

			if(isNotConnectedAvailable()) {toast(getResources().getString(R.string.disconnected)); return;}

			// 이 화면에서는 이벤트를 상위 리스너로 전달하지 않음
			Utils.EventType eventType = event.type;
			switch(eventType) {
				default:
					break;
			}
		}

		@Override
		public void onClick(View v) {
			// Only logs the click and shows the disconnected toast when offline; nothing else is
			// triggered.
			Say.d(tag, className, "onClick");

			if(isNotConnectedAvailable()) {toast(getResources().getString(R.string.disconnected));}
		}
	}//end iListener
}
