/*
 * Settings menu frame with member, my-team and my-player buttons, each opening a full-size
 * sub-frame layered over the menu. One InternalListener takes clicks from this frame and from
 * every sub-frame it creates, then forwards events to the listener given through setOnListener.
 * The constructor inflates the layout, and init must be called afterwards to wire the buttons and
 * build the login prompt. Each sub-frame field is non-null only while that sub-frame is shown.
 */
package com.welvano.main.menu.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.welvano.R;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.main.menu.setting.member.MemberFrame;
import com.welvano.main.menu.setting.myplayer.MyPlayerFrame;
import com.welvano.main.menu.setting.myteam.MyTeamFrame;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class SettingFrame extends MyFrameLayout {
	/**
	 * Shared listener: wired to the buttons in init, handed to each sub-frame, and the path to the
	 * outer listener.
	 */
	private final InternalListener iListener = new InternalListener();

	public SettingFrame(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		// Runs from the constructor, so only the layout and screen name are set here; click wiring
		// waits for init.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frame_sub_menu_setting, this, true);

		Utils.setScreenName(getContext(), tag);
	}

	/**
	 * Builds the login prompt once. Confirming it simulates a tap on the member button, which goes
	 * through InternalListener and opens the member sub-frame; cancelling only dismisses it.
	 */
	private void setLoginAlert() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
		builder.setMessage("로그인이 필요한 서비스입니다.\n로그인 페이지로 이동하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						(SettingFrame.this.findViewById(R.id.btn_setting_member_set)).performClick();
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		dialog_loginAlert = builder.create();
	}

	private AlertDialogLayout dialog_loginAlert;
	@Override
	public void init() {
		findViewById(R.id.layout_block).setOnClickListener(iListener);
		findViewById(R.id.btn_setting_member_set).setOnClickListener(iListener);
		findViewById(R.id.btn_setting_myteam_set).setOnClickListener(iListener);
		findViewById(R.id.btn_setting_myplayer_set).setOnClickListener(iListener);
		// Must run in init because onClick shows dialog_loginAlert for logged-out team and player
		// taps.
		setLoginAlert();
	}

	public void setTopTitle() {
		if (!Utils.isNull(m_subFrameMember)) m_subFrameMember.setTopTitle();
	}

	public void keyboardState(int state) {
		if (!Utils.isNull(m_subFrameMember)) m_subFrameMember.keyboardState(state);
	}

	/**
	 * True while any sub-frame is open, meaning a back press has something to close in this frame.
	 */
	public boolean checkViewCloseState() {
		return !Utils.isNull(m_subFrameMember)
				|| !Utils.isNull(m_subFrameMyTeam)
				|| !Utils.isNull(m_subFrameMyPlayer);
	}

	public void backKeyDown() {
		// The title is reset first so that the menu title shows again after a sub-frame closes; an
		// open member frame then sets its own title over it.
		iListener.startEvent(Utils.EventType.top_layout_title_change, "로그인/설정");
		if (!Utils.isNull(m_subFrameMember)) m_subFrameMember.setTopTitle();
		// A sub-frame that still has an inner view open handles the back press itself; otherwise
		// the sub-frame is removed. Only the first open frame, in member, team, player order, is
		// affected.
		if (!Utils.isNull(m_subFrameMember)) {
			if (m_subFrameMember.checkViewCloseState()) m_subFrameMember.backKeyDown();
			else showMemberSubFrame(false);
		}	else {
			if (!Utils.isNull(m_subFrameMyTeam)) {
				if (m_subFrameMyTeam.checkViewCloseState()) m_subFrameMyTeam.backKeyDown();
				else showMyTeamSubFrame(false);
			} else {
				if (!Utils.isNull(m_subFrameMyPlayer)) showMyPlayerSubFrame(false);
			}
		}
	}

	private MemberFrame m_subFrameMember;
	/**
	 * Returns false and does nothing when the frame is already in the requested state, so a
	 * repeated tap never stacks a second copy; the team and player variants follow the same rule.
	 */
	private boolean showMemberSubFrame(boolean isShow) {
		Say.d(tag, "showMemberSubFrame isShow["+isShow+"]");
		if(isShow) {
			if(m_subFrameMember != null) return false;
			m_subFrameMember = new MemberFrame(getContext());
			m_subFrameMember.setOnListener(iListener);
			// The sub-frame covers this whole frame and, added last, is
			// drawn above the menu.
			this.addView(m_subFrameMember, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_subFrameMember.init();
		} else {
			if(m_subFrameMember == null) return false;
			((ViewManager)m_subFrameMember.getParent()).removeView(m_subFrameMember);
			// Destroyed after detaching and then nulled, so the next show builds a fresh instance
			// and checkViewCloseState sees it as closed.
			m_subFrameMember.destroy();
			m_subFrameMember = null;
		}
		return true;
	}

	private MyTeamFrame m_subFrameMyTeam;
	public boolean showMyTeamSubFrame(boolean isShow) {
		Say.d(tag, "showMyTeamSubFrame isShow["+isShow+"]");
		if(isShow) {
			if(m_subFrameMyTeam != null) return false;
			m_subFrameMyTeam = new MyTeamFrame(getContext());
			m_subFrameMyTeam.setOnListener(iListener);
			this.addView(m_subFrameMyTeam, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_subFrameMyTeam.init();
		} else {
			if(m_subFrameMyTeam == null) return false;
			((ViewManager)m_subFrameMyTeam.getParent()).removeView(m_subFrameMyTeam);
			m_subFrameMyTeam.destroy();
			m_subFrameMyTeam = null;
		}
		return true;
	}

	private MyPlayerFrame m_subFrameMyPlayer;
	private boolean showMyPlayerSubFrame(boolean isShow) {
		Say.d(tag, "showMyPlayerSubFrame isShow["+isShow+"]");
		if(isShow) {
			if(m_subFrameMyPlayer != null) return false;
			m_subFrameMyPlayer = new MyPlayerFrame(getContext());
			m_subFrameMyPlayer.setOnListener(iListener);
			this.addView(m_subFrameMyPlayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_subFrameMyPlayer.init();
		} else {
			if(m_subFrameMyPlayer == null) return false;
			((ViewManager)m_subFrameMyPlayer.getParent()).removeView(m_subFrameMyPlayer);
			m_subFrameMyPlayer.destroy();
			m_subFrameMyPlayer = null;
		}
		return true;
	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();;
		@Override
		public void onClick(View view) {
			Say.d(SettingFrame.this.tag, tag9, "onClick");
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}
			// My team / my player settings require a logged-in user
			switch(view.getId()){
				case R.id.btn_setting_myteam_set:
				case R.id.btn_setting_myplayer_set:{
					// Without a user the prompt is shown and the click ends here, before any
					// sub-frame opens or the title changes.
					if(!SharedSet.getInstance().isUserse()){
						dialog_loginAlert.show();
						return;
					}
					break;
				}
			}

			switch(view.getId()){
				case R.id.btn_setting_member_set:{
					showMemberSubFrame(true);
					break;
				}
				case R.id.btn_setting_myteam_set:{
					showMyTeamSubFrame(true);
					break;
				}
				case R.id.btn_setting_myplayer_set:{
					showMyPlayerSubFrame(true);
					break;
				}
				// Clicks on the blocking layout end here without a title change.
				case R.id.layout_block:{
					return;
				}
				// Passed to the base listener handling, skipping the title change.
				case R.id.btn_customer_center:{
					super.onClick(view);
					return;
				}
			}

			// Reached after a sub-frame opens: the clicked view is treated as a LinearLayout whose
			// first child is a TextView, and that label becomes the top title, so tapping the
			// my-team button shows its own caption.
			startEvent(Utils.EventType.top_layout_title_change, Utils.ConvertTextView(Utils.ConvertLinearLayout(view).getChildAt(0)).getText().toString());
		}
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
	}
}
