/*
 * Shows a popup that lists the users the current user has blocked, each with a button to unblock
 * them. init creates the adapter, attaches it to the list and starts GetUserBlockList. Tapping a
 * row's button opens a confirm dialog. Confirming runs SetUserBlock with that row's user_se and
 * part_sc "N", and a successful response reloads the list. When the list comes back empty, a
 * reused empty-message view is shown as the list header.
 */
package com.welvano.main.todaygame;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

public class BlockUserPopupView extends MyFrameLayout {
	// 	선언부 --------------------------------------------------------------------------------------------------------
	private final InternalListener	iListener	= new InternalListener();

	private AlertDialogLayout		dialog_confirmAlert;
	private ListView				m_list;

	/**
	 * Inflated once in preInit and reused, so removeHeaderView gets back the same instance that
	 * addHeaderView added.
	 */
	private View					viewEmpty;
	private ListViewAdapter			m_adapter;


	// 생성자 --------------------------------------------------------------------------------------------------------
	public BlockUserPopupView(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_popup_user_block, this, true);

		viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
		Utils.ConvertTextView(viewEmpty.findViewById(R.id.tv_no_data_txt)).setText("차단된 유저가 없습니다");
		
		Utils.setScreenName(getContext(), tag);

	}

	@Override
	public void init() {
		findViewById(R.id.btn_popup_close).setOnClickListener(iListener);
		findViewById(R.id.layout_block).setOnClickListener(iListener);
		
		// The adapter is created here, and GetUserBlockList depends on it existing before it runs.
		m_adapter = new ListViewAdapter();
		
		m_list = findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);

		// Starts the first load as soon as the views are wired.
		new GetUserBlockList().execute();
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	public void showAlertDialog(final String block_user_se) {
		AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
		builder.setMessage("해당 유저의 차단을 해제하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// block_user_se is the user_se that the row's button carried in its
						// key_seq tag.
						new SetUserBlock().execute(block_user_se);
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog_confirmAlert = builder.create();
		dialog_confirmAlert.show();
	}

	@Override
	public void destroy() {
	}

	// 리스너 --------------------------------------------------------------------------------------------------------
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(BlockUserPopupView.this.tag, tag9, "onClick");

			if (isNotConnectedAvailable()) toast(getResources().getString(R.string.disconnected));

			closeKeyboard();

			switch (v.getId()) {
			case R.id.btn_cancel:
			case R.id.btn_popup_close:
				// The close and cancel buttons both raise close_popup; other ids, including
				// layout_block, fall through to default.
				startEvent(Utils.EventType.close_popup);
				break;
			default:
				break;
			}
		}
	}

	protected class SetUserBlock extends AsyncTask<String,Void,Void> {
		private final String tag9 = getClass().getSimpleName();

		private JContainer m_jInfoBlock;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(BlockUserPopupView.this.tag, tag9, "block_user_se ["+params[0]+"] part_sc [N]");
			WSComp comp = new WSComp("Cheer.asmx", "SetUserBlock");
			comp.addParam("userSe"			, SharedSet.getInstance().userse());
			comp.addParam("phoneType"		, 0);
			comp.addParam("block_user_se"	, params[0]);
			comp.addParam("part_sc"			, "N");
			m_jInfoBlock = APICall.getInstance().GetWebServiceData("https://data.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null response closes the progress without a message, and a failed one shows the
			// server's message; the progress indicator is closed in both cases.
			if (!Utils.isNull(m_jInfoBlock)) {
				if (m_jInfoBlock.isSuccess()) {
					// Reloads the list so that the unblocked user disappears from it.
					new GetUserBlockList().execute();
				} else {
					toast(m_jInfoBlock.resultMsg());
				}
			}

			iListener.openProgress(false);
		}
	}

	protected class GetUserBlockList extends AsyncTask<Integer, Void, Void> {
		private final String tag9 = getClass().getSimpleName();

		private JContainer	m_jInfoBlock;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Scrolls to the top and empties the adapter, so old rows vanish while the request
			// runs.
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);

			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			Say.d(BlockUserPopupView.this.tag, tag9);

			WSComp comp = new WSComp("Cheer.asmx", "GetUserBlockList");
			comp.addParam("userSe"		, SharedSet.getInstance().userse());
			comp.addParam("phoneType"	, 0);
			m_jInfoBlock = APICall.getInstance().GetWebServiceData("https://data.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!Utils.isNull(m_jInfoBlock) && m_jInfoBlock.isSuccess()) {
				// viewEmpty is the only header this class adds, so any header present is removed
				// before the result decides whether to show it again.
				if (m_list.getHeaderViewsCount() > 0) {
					m_list.removeHeaderView(viewEmpty);
				}

				if (m_jInfoBlock.getArray("list").size() > 0) {
					// The adapter holds the returned list directly; an empty list leaves
					// m_listData null from onPreExecute and adds the empty header instead.
					m_adapter.m_listData = m_jInfoBlock.getArray("list");
				} else {
					try {
						m_list.addHeaderView(viewEmpty);
					} catch (Exception e) {}
				}

				// On a null or failed response this is skipped, and the list stays blank because
				// onPreExecute already cleared it.
				m_adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * One shared holder field that getView points at whichever row it is binding at the moment.
	 */
	private ViewHolder m_holder;

	protected class ViewHolder {
		TextView tv_nick_nm;
		TextView btn_block_clear;
	}

	protected class ListViewAdapter extends BaseAdapter {
		public ArrayList<JContainer> m_listData;

		@Override
		public int getCount() {
			// A null list counts as zero rows, which is how onPreExecute blanks the view.
			return Utils.isNull(m_listData) ? 0 : m_listData.size();
		}

		@Override
		public Object getItem(int position) {
			return Utils.isNull(m_listData) ? null : m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored on a recycled row, and inflates a new row only when there
			// is none.
			if (convertView != null && convertView.getTag() != null) {
				m_holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_common_user_block_list, null);

				m_holder = new ViewHolder();
				m_holder.tv_nick_nm			= convertView.findViewById(R.id.tv_nick_nm);
				m_holder.btn_block_clear	= convertView.findViewById(R.id.btn_block_clear);

				convertView.setTag(m_holder);
			}

			JContainer cna = m_listData.get(position);

			m_holder.tv_nick_nm.setText(cna.getString("nick_nm"));

			// The row's user_se is kept on the button under key_seq, because the shared click
			// listener reads it from the clicked view.
			m_holder.btn_block_clear.setTag(R.id.key_seq, cna.getString("user_se"));
			m_holder.btn_block_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertDialog(v.getTag(R.id.key_seq).toString());
				}
			});

			return convertView;
		}
	}
}
