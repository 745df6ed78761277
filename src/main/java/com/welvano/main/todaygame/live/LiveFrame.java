/*
 * Builds the live-game screen: a row of four tabs whose content view is created inside m_container
 * on selection and destroyed when another tab is chosen. It also shows a full-size popup for a
 * player-change event and toggles a collapsible area for other stadiums. The constructor inflates
 * the layout and finds the views. init(View) must then supply dataView, whose tags hold the game
 * data, and it selects the relay tab. One shared InternalListener receives clicks and events from
 * the tabs, the child layouts, the popup and the other-stadium area. startTimer and stopTimer are
 * forwarded to whichever child layout currently exists.
 */
package com.welvano.main.todaygame.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.main.todaygame.CommonSubLayoutOtherStadium;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class LiveFrame extends MyFrameLayout {

	/**
	 * Shared by every tab button, child layout, the other-stadium area and the popup. It handles
	 * their clicks and events here and passes the rest to the listener given through
	 * setOnListener.
	 */
	private final InternalListener iListener = new InternalListener();

	private FrameLayout m_container;
	private LinearLayout btn_live_relay;
	private LinearLayout btn_live_pitch_relay;
	private LinearLayout btn_live_record;
	private LinearLayout btn_live_cheer;
	private CommonSubLayoutOtherStadium m_subLayoutOtherStadium;
	private LinearLayout btn_bar_other_stadium;
	private LinearLayout area_bottom_layout;

	private LiveRelayLayout m_layoutRelay;
	private LivePitchRelayLayout m_layoutPitchRelay;
	private LiveRecordLayout m_layoutRecord;
	private LiveCheerLayout m_layoutCheer;
	/**
	 * Non-null exactly while the popup is on screen; checkViewCloseState and backKeyDown decide by
	 * testing it.
	 */
	private ChangePossiblePopupView m_viewChangePossible;

	/**
	 * Game data is read from this view's tags (key_option_live_yn, key_gday_ds, key_g_id). Each
	 * child layout's init reads it, so it must be set before any tab content is created.
	 */
	private View dataView;

	public LiveFrame(Context context) {
		super(context);
		preInit();
	}
	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frame_sub_todaygame_live, this, true);

		m_container = (FrameLayout)findViewById(R.id.m_container);
		btn_live_relay = (LinearLayout)findViewById(R.id.btn_live_relay);
		btn_live_pitch_relay = (LinearLayout)findViewById(R.id.btn_live_pitch_relay);
		btn_live_record = (LinearLayout)findViewById(R.id.btn_live_record);
		btn_live_cheer = (LinearLayout)findViewById(R.id.btn_live_cheer);
		btn_bar_other_stadium = (LinearLayout)findViewById(R.id.btn_bar_other_stadium);
		area_bottom_layout = (LinearLayout)findViewById(R.id.area_bottom_layout);
		m_subLayoutOtherStadium = (CommonSubLayoutOtherStadium)findViewById(R.id.area_other_stadium);
		m_subLayoutOtherStadium.setOnListener(iListener);
	}
	@Override
	public void init() {
		btn_live_relay.setOnClickListener(iListener);
		btn_live_pitch_relay.setOnClickListener(iListener);
		btn_live_record.setOnClickListener(iListener);
		btn_live_cheer.setOnClickListener(iListener);
		// The click goes through iListener.onClick to showLayout, which creates the relay layout
		// with dataView. The click listeners must therefore be attached first, and dataView must
		// already be set.
		btn_live_relay.performClick();

		btn_bar_other_stadium.setOnClickListener(iListener);
	}

	public void init(View dataView) {
		this.dataView = dataView;

		// toString() on a missing tag throws a NullPointerException, so the tag is required. Only
		// "Y" shows the pitch-relay tab and its divider; any other value hides both.
		if(dataView.getTag(R.id.key_option_live_yn).toString().equals("Y")){
			btn_live_pitch_relay.setVisibility(View.VISIBLE);
			findViewById(R.id.line_live_pitch_relay).setVisibility(View.VISIBLE);
		}
		else{
			btn_live_pitch_relay.setVisibility(View.GONE);
			findViewById(R.id.line_live_pitch_relay).setVisibility(View.GONE);
		}

		init();
	}

	/**
	 * True while the popup is open, which is the case in which backKeyDown has something to close.
	 */
	public boolean checkViewCloseState() {

		if(!Utils.isNull(m_viewChangePossible)){
			return true;
		}

		return false;
	}
	public void backKeyDown() {

		if(!Utils.isNull(m_viewChangePossible)){
			showChangePossiblePop(false, null);
		}
	}
	
	@Override
	public void destroy() {
		// Only the children's timers are stopped here; the child layouts stay attached.
		stopTimer();
	}

	/**
	 * Null children are skipped. After showLayout, at most one of the four exists.
	 */
	public void startTimer() {
		if(!Utils.isNull(m_layoutCheer)){
			m_layoutCheer.startTimer();
		}

		if(!Utils.isNull(m_layoutRelay)){
			m_layoutRelay.startTimer();
		}

		if(!Utils.isNull(m_layoutPitchRelay)){
			m_layoutPitchRelay.startTimer();
		}

		if(!Utils.isNull(m_layoutRecord)){
			m_layoutRecord.startTimer();
		}
	}
	public void stopTimer() {
		if(!Utils.isNull(m_layoutCheer)){
			m_layoutCheer.stopTimer();
		}

		if(!Utils.isNull(m_layoutRelay)){
			m_layoutRelay.stopTimer();
		}

		if(!Utils.isNull(m_layoutPitchRelay)){
			m_layoutPitchRelay.stopTimer();
		}

		if(!Utils.isNull(m_layoutRecord)){
			m_layoutRecord.stopTimer();
		}
	}

	private void showLayout(View view) {

		// All four are torn down first, so m_container never holds more than one. The chosen
		// layout is also removed and then rebuilt. For example, clicking the relay tab while relay
		// is shown destroys that instance and creates a new one.
		showRelayLayout(false);
		showPitchRelayLayout(false);
		showRecordLayout(false);
		showCheerLayout(false);
		switch (view.getId()) {
			case R.id.btn_live_relay:
				showRelayLayout(true);
				break;

			case R.id.btn_live_pitch_relay:
				showPitchRelayLayout(true);
				break;

			case R.id.btn_live_record:
				showRecordLayout(true);
				break;

			case R.id.btn_live_cheer:
				showCheerLayout(true);
				break;

			default:
				break;
		}
	}

	/**
	 * Returns false when the layout is already in the requested state, and true when it was
	 * created or destroyed.
	 */
	private boolean showRelayLayout(boolean isShow) {
		Say.d(tag, "showRelayLayout isShow[" + isShow + "]");

		if(isShow){
			if(m_layoutRelay != null){
				return false;
			}

			m_layoutRelay = new LiveRelayLayout(getContext());
			m_layoutRelay.setOnListener(iListener);
			// Attached to the container before init, so the child is in the hierarchy when it
			// reads dataView.
			m_container.addView(m_layoutRelay);
			m_layoutRelay.init(dataView);
		}
		else{
			if(m_layoutRelay == null){
				return false;
			}

			// Detached before destroy, then the field is cleared so the next show builds a new
			// instance.
			m_container.removeView(m_layoutRelay);
			m_layoutRelay.destroy();
			m_layoutRelay = null;
		}

		return true;
	}
	private boolean showPitchRelayLayout(boolean isShow) {
		Say.d(tag, "showPitchRelayLayout isShow[" + isShow + "]");

		if(isShow){
			if(m_layoutPitchRelay != null){
				return false;
			}

			m_layoutPitchRelay = new LivePitchRelayLayout(getContext());
			m_layoutPitchRelay.setOnListener(iListener);
			m_container.addView(m_layoutPitchRelay);
			m_layoutPitchRelay.init(dataView);
		}
		else{
			if(m_layoutPitchRelay == null){
				return false;
			}

			m_container.removeView(m_layoutPitchRelay);
			m_layoutPitchRelay.destroy();
			m_layoutPitchRelay = null;
		}

		return true;
	}

	private boolean showRecordLayout(boolean isShow) {
		Say.d(tag, "showRecordLayout isShow[" + isShow + "]");

		if(isShow){
			if(m_layoutRecord != null){
				return false;
			}

			m_layoutRecord = new LiveRecordLayout(getContext());
			m_layoutRecord.setOnListener(iListener);
			m_container.addView(m_layoutRecord);
			m_layoutRecord.init(dataView);
		}
		else{
			if(m_layoutRecord == null){
				return false;
			}

			m_container.removeView(m_layoutRecord);
			m_layoutRecord.destroy();
			m_layoutRecord = null;
		}

		return true;
	}

	private boolean showCheerLayout(boolean isShow) {
		Say.d(tag, "showRecordLayout isShow[" + isShow + "]");

		if(isShow){
			if(m_layoutCheer != null){
				return false;
			}

			m_layoutCheer = new LiveCheerLayout(getContext());
			m_layoutCheer.setOnListener(iListener);
			m_container.addView(m_layoutCheer);
			m_layoutCheer.init(dataView);
		}
		else{
			if(m_layoutCheer == null){
				return false;
			}

			m_container.removeView(m_layoutCheer);
			m_layoutCheer.destroy();
			m_layoutCheer = null;
		}

		return true;
	}

	private boolean showChangePossiblePop(boolean isShow, JContainer dJCont) {
		Say.d(tag, "showChangePossiblePop isShow[" + isShow + "]");

		if(isShow){
			if(m_viewChangePossible != null){
				return false;
			}

			m_viewChangePossible = new ChangePossiblePopupView(getContext());
			m_viewChangePossible.setOnListener(iListener);
			// Added to this frame rather than m_container, and at full size, so it covers both the
			// tab row and the tab content.
			addView(m_viewChangePossible, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_viewChangePossible.startAnimation(MyAnimation.leftIn(null));
			m_viewChangePossible.init(dJCont);
		}
		else{
			if(m_viewChangePossible == null){
				return false;
			}

			m_viewChangePossible.startAnimation(MyAnimation.leftOut(null));
			((ViewManager)m_viewChangePossible.getParent()).removeView(m_viewChangePossible);
			m_viewChangePossible.destroy();
			m_viewChangePossible = null;
		}

		return true;
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

			// While disconnected, every event is dropped after the toast.
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type) {
				case view_change_possible_player:
					showChangePossiblePop(true, event.dataJCont);
					break;

				default:
					// Other event types go to the base listener's handling.
					super.onEvent(event);
					break;
			}
		}

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			// The toast does not stop the click; the switch below still runs.
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
				case R.id.btn_popup_close:
					backKeyDown();
					break;

				case R.id.btn_live_relay:
				case R.id.btn_live_pitch_relay:
				case R.id.btn_live_record:
				case R.id.btn_live_cheer:

					// Choosing any tab closes the other-stadium area and deselects its bar.
					if(!Utils.isNull(m_subLayoutOtherStadium)){
						m_subLayoutOtherStadium.destroy();
						btn_bar_other_stadium.setSelected(false);
					}

					if(!v.isSelected()){
						// Only even-indexed children of the tab row are cleared. Tab buttons must
						// therefore sit at even positions, with other views between them.
						for (int i = 0; i < ((LinearLayout)v.getParent()).getChildCount(); i += 2) {
							((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
						}
						v.setSelected(true);
					}
					showLayout(v);

					// After the local switch, the click is also passed to the base listener.
					super.onClick(v);
					break;

				case R.id.btn_preview:
				case R.id.btn_review:
				case R.id.btn_live:
					super.onClick(v);
					break;

				case R.id.btn_bar_other_stadium:

					if(!btn_bar_other_stadium.isSelected()){
						btn_bar_other_stadium.setSelected(true);
						// The first four characters of key_gday_ds go in the first argument, then
						// the full value and the game id. The tag must be at least four characters
						// long or substring throws.
						m_subLayoutOtherStadium.init(dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4), dataView.getTag(R.id.key_gday_ds).toString(), dataView.getTag(R.id.key_g_id).toString());
						Utils.setScreenName(getContext(), "CommonSubLayoutOtherStadium_LIVE_" + CommonValue.DATA_LEAGUE_ID);
					}
					else{
						btn_bar_other_stadium.setSelected(false);
						m_subLayoutOtherStadium.destroy();
					}
					break;

				default:
					break;
			}
		}
	}
}
