/*
 * Hosts the login-event screen: the shared top bar and a MemberFrame inflated from
 * view_event_login, plus an optional full-screen PopupView. Its InternalListener is given to the
 * top bar, the member frame and the popup, so their events arrive at onEvent. onEvent retitles the
 * bar, opens or closes the popup, or raises pop_event_login_success, and it passes any other event
 * to the base handling. Back-key and close-state queries go to the popup first when one is open,
 * and otherwise to the member frame.
 */
package com.welvano.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.comlayout.TopCommonSubLayout;
import com.welvano.main.menu.setting.member.MemberFrame;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class EventLoginView extends MyFrameLayout
{
	private final InternalListener iListener = new InternalListener();
	
	private TopCommonSubLayout m_subLayoutTop;
	private MemberFrame m_subLayoutMemberFrame;
	private PopupView m_viewPopup;
	
	public EventLoginView(Context context)
	{
		super(context);
		preInit();
	}

	@Override
	public void preInit()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_event_login, this, true);
		
		m_subLayoutTop = (TopCommonSubLayout)findViewById(R.id.layout_top);
		m_subLayoutTop.setLayoutMenuButtonVisibility(View.GONE);
		
		m_subLayoutMemberFrame = (MemberFrame)findViewById(R.id.layout_member_frame);
	}

	@Override
	public void init()
	{
		m_subLayoutTop.init();
		m_subLayoutMemberFrame.init();
		//개인정보 변경, 비밀번호 변경 버튼과 CS 영역 숨김
		m_subLayoutMemberFrame.setLayoutPersonalModifyButtonVisibility(View.GONE);
		m_subLayoutMemberFrame.setLayoutPwChangeButtonVisibility(View.GONE);
		m_subLayoutMemberFrame.setLayoutCsAreaGone();
		
		// The changed_my_team_code case in onEvent turns this kind of event into
		// pop_event_login_success, but only when SharedSet reports isUserse.
		iListener.startEvent(Utils.EventType.changed_my_team_code);
	}

	@Override
	public void destroy()
	{
	}

	@Override
	public void setOnListener(final MyInternal.MyListener listener)
	{
		iListener.setListener(listener);
		
		// The children are wired to this view's listener rather than the caller's, so their events
		// pass through onEvent first.
		m_subLayoutTop.setOnListener(iListener);
		m_subLayoutMemberFrame.setOnListener(iListener);
	}

	public boolean checkViewCloseState()
	{
		// An open popup always counts as closable. Otherwise the member frame decides, and the
		// result is false when the frame is null.
		return !Utils.isNull(m_viewPopup) ? true : !Utils.isNull(m_subLayoutMemberFrame) ? m_subLayoutMemberFrame.checkViewCloseState() : false;
	}
	public void backKeyDown()
	{
		if (!Utils.isNull(m_viewPopup))
		{
			showPopupView(false, null);
		}
		else if( !Utils.isNull(m_subLayoutMemberFrame))
		{
			m_subLayoutMemberFrame.backKeyDown();
		}
	}
	
	public void keyboardState(final int state)
	{
		if( !Utils.isNull(m_subLayoutMemberFrame))
		{
			m_subLayoutMemberFrame.keyboardState(state);
		}
	}

	/**
	 * Returns false when the popup is already in the requested state, so repeated open or close
	 * requests do nothing. Opening adds the popup at full size over the content before init fills
	 * it from cont. Closing removes it from its parent, destroys it and clears the field so it can
	 * open again.
	 */
	private boolean showPopupView(final boolean isShow, final JContainer cont)
	{
		Say.d(tag, "showPopupView isShow[" + isShow + "]");
		if( isShow )
		{
			if( null != m_viewPopup )
				return false;

			m_viewPopup = new PopupView(getContext());
			m_viewPopup.setOnListener(iListener);
			addView(m_viewPopup, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			m_viewPopup.init(cont);
		}
		else
		{
			if( null == m_viewPopup )
				return false;

			((ViewManager) m_viewPopup.getParent()).removeView(m_viewPopup);
			m_viewPopup.destroy();
			m_viewPopup = null;
		}
		return true;
	}

	protected class InternalListener extends MyInternal.MyListener
	{
		private final String tag9 = this.getClass().getSimpleName();
		
		@Override
		public void onEvent(final MyEvent e)
		{
			Say.d(tag, tag9, "onEvent type[ " + e.type.toString() + " ]");
			
			// While offline, the event is dropped after a toast.
			if( true == isNotConnectedAvailable() )
			{
				toast( getResources().getString(R.string.disconnected) );
				return;
			}

			switch (e.type)
			{
			case top_layout_title_change:
				m_subLayoutTop.setTitle( e.dataString );
				break;
			case changed_my_team_code:
				if( SharedSet.getInstance().isUserse() )
				{
					startEvent(Utils.EventType.pop_event_login_success);
				}
				break;
			case show_popup:
				showPopupView(true, e.dataJCont);
				break;
			case close_popup:
				showPopupView(false, null);
				break;
			default:
				super.onEvent(e);
				break;
			}
		}
		
		@Override
		public void onClick(View v)
		{
			Say.d(tag, tag9, "onClick");
			
			if( true == isNotConnectedAvailable() )
			{
				toast( getResources().getString(R.string.disconnected) );
			}
			
			// Unlike onEvent, there is no return after the offline toast, so the back button is
			// still passed on while offline; other ids are ignored.
			switch( v.getId() )
			{
			case R.id.btn_top_back:
			{
				super.onClick(v);
				break;
			}
			}
		}
	}
}
