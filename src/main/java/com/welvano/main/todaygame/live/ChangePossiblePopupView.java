/*
 * Shows a popup listing the pitchers and batters a team can still bring in during a live game,
 * with one tab per team. The host must call setOnListener before init(JContainer), because init
 * picks a tab with performClick and that tab's click handler is what starts a GetBench request.
 * GetBench sends season_id, g_id and the tab's team id to the GetBench web service. Then, on the
 * UI thread, it hands the "pit" and "bat" arrays to the two adapters. Row record buttons and the
 * close button report back through the shared InternalListener.
 */
package com.welvano.main.todaygame.live;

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
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChangePossiblePopupView extends MyFrameLayout{
	private final InternalListener iListener = new InternalListener();
	private ListView m_list_pit, m_list_bat;
	private ListViewAdapterPit m_adapter_pit;
	private ListViewAdapterBat m_adapter_bat;
	private TextView btn_away, btn_home;
	// empty views shown when a list has no players
	View viewEmptyPit = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	View viewEmptyBat = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

	/**
	 * Set by init(JContainer) before it clicks a tab, so each GetBench request sends the current
	 * game's values.
	 */
	private String season_id = "";
	private String g_id = "";

	public ChangePossiblePopupView(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void destroy() {
	}

	@Override
	public void init() {
	}

	/**
	 * Labels the two tabs and stores each team id as that tab's key_t_id tag, which GetBench later
	 * receives as its parameter.
	 */
	public void init(JContainer pInfo) {
		btn_away.setText(pInfo.getString("away_t_nm"));
		btn_home.setText(pInfo.getString("home_t_nm"));
		btn_away.setTag(R.id.key_t_id, pInfo.getString("away_t_id"));
		btn_home.setTag(R.id.key_t_id, pInfo.getString("home_t_id"));
		season_id = pInfo.getString("season_id");
		g_id = pInfo.getString("g_id");

		// Away is selected only if selected_t_id equals away_t_id; a missing or unmatched
		// selected_t_id falls back to home.
		if(pInfo.getString("away_t_id").equals(pInfo.getString("selected_t_id"))) {
			// performClick reaches InternalListener only if setOnListener already ran; that click
			// starts the first bench load.
			btn_away.performClick();
		} else {
			btn_home.performClick();
		}
	}

	@Override
	public void preInit() {
		// Inflates the popup into this view and wires both lists to their adapters; adapter data
		// starts null, so getCount returns 0 until the first reply arrives.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_popup_todaygame_change_possible_player, this, true);

		btn_away = (TextView) findViewById(R.id.btn_away);
		btn_home = (TextView) findViewById(R.id.btn_home);

		m_adapter_pit = new ListViewAdapterPit();
		m_list_pit = (ListView) this.findViewById(R.id.m_list_pit);
		m_list_pit.setAdapter(m_adapter_pit);

		m_adapter_bat = new ListViewAdapterBat();
		m_list_bat = (ListView) this.findViewById(R.id.m_list_bat);
		m_list_bat.setAdapter(m_adapter_bat);

		// Sets the no-players message on each empty view; these views are later passed to
		// setListViewHeight along with their lists.
		TextView txtPit = Utils.ConvertTextView(viewEmptyPit.findViewById(R.id.tv_no_data_txt));
		txtPit.setText("교체 가능한 선수가 없습니다.");
		TextView txtBat = Utils.ConvertTextView(viewEmptyBat.findViewById(R.id.tv_no_data_txt));
		txtBat.setText("교체 가능한 선수가 없습니다.");

		Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
	}

	@Override
	public void setOnListener(MyInternal.MyListener pListener) {
		iListener.setListener(pListener);
		// layout_block gets the listener too, and its case in onClick does nothing, so taps on it
		// are consumed by that view.
		this.findViewById(R.id.layout_block).setOnClickListener(iListener);

		this.findViewById(R.id.btn_popup_close).setOnClickListener(iListener);
		btn_away.setOnClickListener(iListener);
		btn_home.setOnClickListener(iListener);
	}

	protected class ViewHolderPit {
		TextView tv_p_nm;
		TextView tv_hittype_sc;
		LinearLayout btn_record;
	}

	/**
	 * Pitcher list adapter; GetBench replaces m_listData wholesale, and a null list reads as empty
	 * in getCount and getItem.
	 */
	protected class ListViewAdapterPit extends BaseAdapter {
		private ViewHolderPit m_holder;
		public ArrayList<JContainer> m_listData;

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

		/**
		 * Reuses convertView when given and reads its ViewHolderPit from the tag, otherwise
		 * inflates a row and stores a new holder; m_holder only holds the row currently being
		 * bound.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = convertView;
			if (ret == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ret = inflater.inflate(R.layout.item_todaygame_change_possible_pit_list, null);

				m_holder = new ViewHolderPit();
				m_holder.tv_p_nm = (TextView) ret.findViewById(R.id.tv_p_nm);
				m_holder.tv_hittype_sc = (TextView) ret.findViewById(R.id.tv_hittype_sc);
				m_holder.btn_record = (LinearLayout) ret.findViewById(R.id.btn_record);
				ret.setTag(m_holder);
			} else {
				m_holder = (ViewHolderPit) ret.getTag();
			}

			final JContainer jo = m_listData.get(position);
			// Shows the name followed by the back number, e.g. a name X with back_no 17 gives "X
			// (#17)".
			m_holder.tv_p_nm.setText(String.format("%s (#%s)", jo.getString("p_nm"), jo.getString("back_no")));
			m_holder.tv_hittype_sc.setText(jo.getString("hittype_sc"));
			// The ids are stored as tags on the button and read back from the clicked view, so the
			// handler uses the row currently bound to that button.
			m_holder.btn_record.setTag(R.id.key_p_id, jo.getString("p_id"));
			m_holder.btn_record.setTag(R.id.key_t_id, jo.getString("t_id"));
			m_holder.btn_record.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a p_id/t_id payload and raises view_player_personal_record through
					// InternalListener; any exception, such as from a missing tag, is dropped and
					// the click does nothing.
					JSONObject obj = new JSONObject();
					try {
						obj.put("p_id", v.getTag(R.id.key_p_id).toString());
						obj.put("t_id", v.getTag(R.id.key_t_id).toString());
						JContainer info = new JContainer(obj);
						iListener.startEvent(Utils.EventType.view_player_personal_record, info);
					} catch (Exception ex) {}
				}
			});
			return ret;
		}
	}

	protected class ViewHolderBat {
		TextView tv_pos_nm;
		TextView tv_p_nm;
		TextView tv_hittype_sc;
		LinearLayout btn_record;
	}

	/**
	 * Batter list adapter, built the same way as ListViewAdapterPit.
	 */
	protected class ListViewAdapterBat extends BaseAdapter {
		private ViewHolderBat m_holder;
		public ArrayList<JContainer> m_listData;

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
			View ret = convertView;
			if (ret == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ret = inflater.inflate(R.layout.item_todaygame_change_possible_bat_list, null);

				m_holder = new ViewHolderBat();
				m_holder.tv_pos_nm = (TextView) ret.findViewById(R.id.tv_pos_nm);
				m_holder.tv_p_nm = (TextView) ret.findViewById(R.id.tv_p_nm);
				m_holder.tv_hittype_sc = (TextView) ret.findViewById(R.id.tv_hittype_sc);
				m_holder.btn_record = (LinearLayout) ret.findViewById(R.id.btn_record);
				ret.setTag(m_holder);
			} else {
				m_holder = (ViewHolderBat) ret.getTag();
			}

			final JContainer jo = m_listData.get(position);
			// Unlike the pitcher row, each batter row also shows the position name.
			m_holder.tv_pos_nm.setText(jo.getString("pos_nm"));
			m_holder.tv_p_nm.setText(String.format("%s (#%s)", jo.getString("p_nm"), jo.getString("back_no")));
			m_holder.tv_hittype_sc.setText(jo.getString("hittype_sc"));
			m_holder.btn_record.setTag(R.id.key_p_id, jo.getString("p_id"));
			m_holder.btn_record.setTag(R.id.key_t_id, jo.getString("t_id"));
			m_holder.btn_record.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("p_id", v.getTag(R.id.key_p_id).toString());
						obj.put("t_id", v.getTag(R.id.key_t_id).toString());
						JContainer info = new JContainer(obj);
						iListener.startEvent(Utils.EventType.view_player_personal_record, info);
					} catch (Exception ex) {}
				}
			});
			return ret;
		}
	}

	/**
	 * Loads the bench for one team; params[0] is the team id taken from the clicked tab's key_t_id
	 * tag.
	 */
	protected class GetBench extends AsyncTask<String, Void, Void> {
		private final String simpleName = GetBench.this.getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Progress is shown on the UI thread before the request and hidden in onPostExecute
			// whether or not the call succeeded.
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(tag, simpleName, "le_id [" + CommonValue.DATA_LEAGUE_ID + "] t_id [" + params[0] + "]");

			// Runs off the UI thread; the reply is stored in m_jInfo, which onPostExecute then
			// reads on the UI thread.
			WSComp wsComp = new WSComp("Live.asmx", "GetBench");
			wsComp.addParam("userSe", SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			wsComp.addParam("season_id", season_id);
			wsComp.addParam("g_id", g_id);
			wsComp.addParam("t_id", params[0]);
			m_jInfo = APICall.getInstance().GetWebServiceData("https://data.example/ws/", wsComp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On failure or a null reply, both lists keep their previous data and no tab stays
			// selected, so either tab can be tapped again.
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
				// Each adapter takes its array straight from the reply, and then setListViewHeight
				// receives that list together with its empty view.
				m_adapter_pit.m_listData = m_jInfo.getArray("pit");
				setListViewHeight(m_adapter_pit, m_list_pit, viewEmptyPit);
				m_adapter_bat.m_listData = m_jInfo.getArray("bat");
				setListViewHeight(m_adapter_bat, m_list_bat, viewEmptyBat);
			} else {
				btn_away.setSelected(false);
				btn_home.setSelected(false);
			}

			// The scroll reset is posted rather than run at once, so it is queued behind the list
			// updates made above.
			ChangePossiblePopupView.this.findViewById(R.id.layout_block).post(new Runnable() {
				@Override
				public void run() {
					ChangePossiblePopupView.this.findViewById(R.id.layout_block).scrollTo(0, 0);
				}
			});

			iListener.openProgress(false);
		}
	};

	/**
	 * Routes clicks from the tabs, the close button and the background block, and forwards events
	 * to the parent listener.
	 */
	protected class InternalListener extends MyInternal.MyListener {
		private final String simpleName = InternalListener.this.getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, simpleName, "onClick");
			// The disconnected toast does not end handling; the switch below still runs.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
			case R.id.layout_block:
				break;
			case R.id.btn_away:
			case R.id.btn_home:
				// Tapping the tab that is already selected does nothing, so no duplicate request
				// starts; otherwise selection moves to the tapped tab before its bench loads.
				if (!v.isSelected()) {
					btn_away.setSelected(false);
					btn_home.setSelected(false);
					v.setSelected(true);

					new GetBench().execute(v.getTag(R.id.key_t_id).toString());
				}
				break;
			case R.id.btn_popup_close:
				// Closing is left to the base MyListener handling.
				super.onClick(v);
				break;
			}
		}

		@Override
		public void onEvent(MyEvent myEvent) {
			Say.d(tag, simpleName, "onEvent type[ " + myEvent.type.toString() + " ]");
			// Unlike onClick, events are dropped entirely while disconnected.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (myEvent.type) {
			default:
				super.onEvent(myEvent);
				break;
			}
		}
	};
}
