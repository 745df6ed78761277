/*
 * Hosts a menu sub-screen: a top title bar over a container that holds the section frames
 * (support, news, community, settings, member, podcast), each created on demand. The constructor
 * inflates the layout, and an init call wires the listeners, so the view can be used right after
 * it is built. The init variants pick which frame to open. backKeyDown, checkViewCloseState and
 * keyboardState pass work on to whichever frames exist, in a fixed order of priority. One shared
 * InternalListener receives events and clicks from the title bar and from every child frame, and
 * passes unhandled ones to the outer listener.
 */
package com.welvano.main.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvano.R;
import com.welvano.comlayout.TopCommonSubLayout;
import com.welvano.main.menu.community.CommunityFrame;
import com.welvano.main.menu.news.NewsFrame;
import com.welvano.main.menu.podcast.PodcastFrame;
import com.welvano.main.menu.setting.SettingFrame;
import com.welvano.main.menu.setting.member.MemberFrame;
import com.welvano.main.menu.support.SupportFrame;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class MenuSubFrame extends MyFrameLayout{

    /**
     * Parent view for the child frames; each showXxxFrame call adds its frame here and removes it
     * again when closing.
     */
    private FrameLayout m_container;
	private TopCommonSubLayout m_subLayoutTop; // 상단 내부
	
	
	/**
	 * A null field means that frame is not open; the show methods and backKeyDown rely on this.
	 */
	private SettingFrame m_frameSetting;
	private SupportFrame m_frameSupport;
	private PodcastFrame m_FramePodcast;
	private NewsFrame m_frameNews;
    private CommunityFrame m_frameCommunity;
	private MemberFrame m_subFrameMember;

	/**
	 * One instance is shared by the top bar and all child frames, so the outer listener set
	 * through setOnListener receives everything they report.
	 */
	private final InternalListener iListener = new InternalListener();

	public MenuSubFrame(Context context) {
		super(context);		
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frame_sub_menu, this, true);
		m_subLayoutTop = (TopCommonSubLayout)findViewById(R.id.layout_top); // 상단 내부
		m_container = (FrameLayout) findViewById(R.id.m_container);
	}

	/**
	 * Wires the title bar and the blocking layer to the shared listener. Every init variant calls
	 * this first, so the listeners are set again on each call.
	 */
	@Override
	public void init() {
		m_subLayoutTop.setOnListener(iListener);
		findViewById(R.id.layout_block).setOnClickListener(iListener);
	}
	
	/**
	 * Opens the frame that matches the id of the clicked menu view. An id with no matching case
	 * only wires the listeners and opens nothing.
	 */
	public void init(View v)
	{
		init();
		
		switch (v.getId()) {
		
			case R.id.btn_main_menu_notice_cs: // 하단 - 공지사항/고객센터
				m_subLayoutTop.setTitle("고객센터");
				showSupportFrame(true);
				break;
			case R.id.btn_main_menu_injury_news: 	// 하단 - 해외야구 부상뉴스
			case R.id.id_menu_sub_frame_news: 	
			case R.id.btn_main_menu_injury_news_futures: 	// 하단 - 해외야구 부상뉴스
			case R.id.btn_myteam_bd_news_all:
				showNewsFrame(true, v);
				break;
            case R.id.btn_main_menu_community:
            case R.id.id_menu_sub_frame_community:
                // Any non-null tag under key_value_1 opens the community frame in news mode; the
                // value of the tag itself is ignored.
                boolean isNews = !Utils.isNull(v.getTag(R.id.key_value_1));
                showCommunityFrame(true, isNews);
                break;
            case R.id.btn_main_menu_setting: // 하단 - 로그인/설정
			case R.id.btn_top_setting: // 탑네비 - 로그인/설정
				m_subLayoutTop.setTitle("로그인/설정");
				showSettingFrame(true);
				break;
			// Opens settings and then jumps straight to its my-team sub screen.
			case R.id.btn_direct_my_team_set: // 자주쓰는메뉴 - 마이팀 설정
				m_subLayoutTop.setTitle("마이팀 설정");
				showSettingFrame(true);
				m_frameSetting.showMyTeamSubFrame(true);
                // Marks the settings frame with this id. backKeyDown checks the mark so that back
                // also closes this whole sub-screen.
                m_frameSetting.setId(R.id.btn_direct_my_team_set);
				break;

		}

	}
	
	public void initLayoutLogin()
	{
		init();
		m_subLayoutTop.setTitle("로그인/계정 설정");
		showMemberSubFrame(true);
	}

	/**
	 * Builds the support frame directly and calls its FAQ-record init in place of the usual
	 * init(). If a support frame already exists, only the title changes.
	 */
	public void initLayoutFaqRecord()
	{
		init();
		m_subLayoutTop.setTitle("고객센터");
		
		if( m_frameSupport == null )
	    {
	    	m_frameSupport = new SupportFrame(getContext());
	    	m_frameSupport.setOnListener( iListener );;   	
	    	m_container.addView(m_frameSupport);
	    	m_frameSupport.initLayoutFaqRecord();
	    }	
	}

    /**
     * Passes the keyboard state only to the settings and community frames, and only when they are
     * open.
     */
    public void keyboardState(int keyboardState) {
        if (!Utils.isNull(m_frameSetting))
            m_frameSetting.keyboardState(keyboardState);
        if (!Utils.isNull(m_frameCommunity))
            m_frameCommunity.keyboardState(keyboardState);
    }

    /**
     * Follows the same priority order as backKeyDown. The first open frame found decides the
     * result, and with no frame open the result is false.
     */
    public boolean checkViewCloseState() {
        boolean checked = false;

        // 메인 팝업을 확인한다.
        if (!Utils.isNull(m_frameSupport)) {
            // While support is open, the result only says whether a settings frame also exists
            // beneath it, and support is not asked itself.
            checked = !Utils.isNull(m_frameSetting);
        } else if (!Utils.isNull(m_subFrameMember)) {
            checked = m_subFrameMember.checkViewCloseState();
        } else if (!Utils.isNull(m_frameNews)) {
            checked = m_frameNews.checkViewCloseState();
        } else if (!Utils.isNull(m_frameSetting)) {
            checked = m_frameSetting.checkViewCloseState();
        } else if (!Utils.isNull(m_frameCommunity)) {
            checked = m_frameCommunity.checkViewCloseState();
        }

		return checked;
	}
	
	/**
	 * Support can open on top of member or settings, so it is checked first. Closing it gives the
	 * title back to the frame underneath. Otherwise only the first open frame in the order member,
	 * news, settings, community handles the key.
	 */
	public void backKeyDown()
	{
		if(!Utils.isNull(m_frameSupport)) // 고객센터
		{
			showSupportFrame(false);
			
			if( !Utils.isNull(m_subFrameMember) )
				m_subFrameMember.setTopTitle();
			if( !Utils.isNull(m_frameSetting) )
				m_frameSetting.setTopTitle();
		}
		else if (!Utils.isNull(m_subFrameMember)) // 로그인/계정 설정
			m_subFrameMember.backKeyDown();
		else if (!Utils.isNull(m_frameNews)) 
			m_frameNews.backKeyDown();
		else if (!Utils.isNull(m_frameSetting)) // 로그인/설정
        {
            // Reached directly from the my-team shortcut. After the settings frame handles back, a
            // back event also goes to the outer listener.
            if(m_frameSetting.getId() == R.id.btn_direct_my_team_set)
            {   m_frameSetting.backKeyDown();
                iListener.startEvent(Utils.EventType.back);
            }
            else
                m_frameSetting.backKeyDown();
        }
        else if (!Utils.isNull(m_frameCommunity))
            m_frameCommunity.backKeyDown();
			
	}
	
	public void setDate( String date )
	{
		// A null date, or a news frame that is not open, leaves everything unchanged. Otherwise
		// the string is formatted with the pattern "yyyyMMdd" before it reaches the news frame.
		if( date != null )
		{
			if( !Utils.isNull(m_frameNews) )
				m_frameNews.setDate(Utils.getDateFormat( date, "yyyyMMdd" ));
		}
	}

    public void setTopCommunitySearchVisibility(int visibility) {
        m_subLayoutTop.setCommunitySearchVisibility(visibility);
    }

	/**
	 * Like the other show methods, this returns true only when it changes state. For example,
	 * calling it with true twice adds one frame, and the second call returns false.
	 */
	public boolean showCommunityFrame(boolean bShow, boolean isNews) {
		Say.d(tag, "showCommunityFrame isShow[" + bShow + "]");

		if (bShow) {
            if (m_frameCommunity != null)
                return false;

			m_subLayoutTop.setCommunitySearchVisibility(View.VISIBLE);

            m_frameCommunity = new CommunityFrame(getContext());
			// The community frame gets a reference to this view through m_parent, which no other
			// child frame is given.
			m_frameCommunity.m_parent = this;
			m_frameCommunity.setOnListener(iListener);
			m_container.addView(m_frameCommunity);
            m_frameCommunity.init(isNews);

		} else {
            if (m_frameCommunity == null)
                return false;

            m_container.removeView(m_frameCommunity);
            m_frameCommunity.destroy();
            m_frameCommunity = null;

		}
		return true;
	}
	
	
	public boolean showPodcastFrame( boolean bShow )
	{
		Say.d(tag, "showPodcastFrame isShow[" + bShow + "]");
		
		if( bShow )
		{
			if( m_FramePodcast != null )
				return false;
			
			// Unlike the other frames, init() runs here before the listener is set and before the
			// frame is added to the container.
			m_FramePodcast = new PodcastFrame( getContext() );
			m_FramePodcast.init();
			m_FramePodcast.setOnListener( iListener );;			
			m_container.addView(m_FramePodcast);
		}
		else
		{
			if( m_FramePodcast == null )
				return false;
			
			m_container.removeView(m_FramePodcast);
			
			m_FramePodcast.destroy();
			m_FramePodcast = null;				
		}
		
		return true;
	}
	
	
	public boolean showNewsFrame( boolean bShow, View v )
	{
		Say.d(tag, "showNewsFrame isShow[" + bShow + "]");
		
		if( bShow )
		{
			if( m_frameNews != null )
				return false;
			
			m_frameNews = new NewsFrame( getContext() );
			m_frameNews.setOnListener( iListener );
			m_container.addView(m_frameNews);			
			// The clicked view goes to the news frame, which chooses its content from it.
			m_frameNews.init( v );
			
		}		
		else
		{
			if( m_frameNews == null )
				return false;
			
			m_container.removeView(m_frameNews);
			
			m_frameNews.destroy();
			m_frameNews = null;				
		}
		
		return true;
	}
	
	
	
	
	/**
	 * Closing removes the view before destroy() and clears the field, so a later call with true
	 * builds a new settings frame.
	 */
	private boolean showSettingFrame( boolean bShow )
	{
		Say.d(tag, "m_frameSetting isShow[" + bShow + "]");
		
		if( bShow )
		{
			if( m_frameSetting != null )
				return false;
			
			m_frameSetting = new SettingFrame( getContext() );		
			m_frameSetting.setOnListener( iListener );			
			m_container.addView(m_frameSetting);
			m_frameSetting.init();
			
		}		
		else
		{
			if( m_frameSetting == null )
				return false;

			m_container.removeView(m_frameSetting);

			m_frameSetting.destroy();
			m_frameSetting = null;				
		}
		
		return true;
	}	

	private boolean showSupportFrame( boolean bShow )
	{
		Say.d(tag, "showSupportFrame isShow[" + bShow + "]");
		
		if( bShow )
		{
			if( m_frameSupport != null )
				return false;
			
			m_frameSupport = new SupportFrame(getContext());
			m_frameSupport.setOnListener( iListener );			
			m_container.addView(m_frameSupport);
			m_frameSupport.init();
			
		}		
		else
		{
			if( m_frameSupport == null )
				return false;
			
			m_container.removeView(m_frameSupport);
			
			m_frameSupport.destroy();
			m_frameSupport = null;				
		}
		
		return true;
	}
	
	private boolean showMemberSubFrame( boolean bShow )
	{
		Say.d(tag, "showMemberSubFrame isShow[" + bShow + "]");
		
		if( bShow )
		{
			if( m_subFrameMember != null )
				return false;
			
			m_subFrameMember = new MemberFrame( getContext() );
			m_subFrameMember.setOnListener( iListener );
			m_container.addView(m_subFrameMember);			
			m_subFrameMember.init();
		}		
		else
		{
			if( m_subFrameMember == null )
				return false;
			
			m_container.removeView(m_subFrameMember);
			m_subFrameMember.destroy();
			m_subFrameMember = null;				
		}
		
		return true;
	}	

	/**
	 * Keeps this view's own InternalListener in place and stores the outer listener inside it, so
	 * the child frames stay wired to it.
	 */
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}
	
	/**
	 * Does nothing here; child frames are destroyed only through the show methods with false.
	 */
	@Override
	public void destroy() {		
	}	


  /**
   * Handles title-change events here and hands the other events on to the outer listener through
   * the parent class.
   */
  protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event) {			
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
			// With no connection, every event is dropped after a toast.
			if( isNotConnectedAvailable() )
			{
			    toast( getResources().getString(R.string.disconnected) );
			    return;
			}

			switch (event.type) {	
				case top_layout_title_change:
					m_subLayoutTop.setTitle(event.dataString);
					break;
				default: super.onEvent(event);
			}
		}

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			// Unlike onEvent, the click is still handled after the toast.
			if( isNotConnectedAvailable() )
			{
			    toast( getResources().getString(R.string.disconnected) );
			}
			
			
			// Calendar and back clicks go on to the outer listener. The customer-center click
			// opens support over the current frame.
			switch (v.getId())
			{
				case R.id.calendar:
					super.onClick(v);
					break;
					
				case R.id.btn_customer_center: // 고객센터
					m_subLayoutTop.setTitle("고객센터");				
					showSupportFrame(true);
					break;			
				case R.id.btn_top_back: // 상단 - 뒤로가기
					super.onClick(v);
					break;

                case R.id.btn_search_community:
                    if (!Utils.isNull(m_frameCommunity))
                        m_frameCommunity.showCommunitySearch(true);
                    break;
				default: break;
			}
		}
	}
 
}
