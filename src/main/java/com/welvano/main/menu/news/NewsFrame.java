/*
 * Shows a news screen with two tabs. Each tab swaps in one content layout inside m_container, and
 * a "more" overlay can sit on top of the whole frame. The constructor calls preInit to inflate and
 * find views, and init wires the tab clicks, so init must run before any click works. init(View)
 * picks the starting tab through performClick, which routes through InternalListener.onClick: it
 * updates the selection styling, then showLayout closes every layout and opens the chosen one.
 * Child layouts receive the same iListener, so their clicks and events come back to this frame.
 */
package com.welvano.main.menu.news;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class NewsFrame extends MyFrameLayout
{
	/**
	 * One listener serves both tab buttons and every child layout created here. This is how a
	 * child's "more" click or title event reaches onClick and onEvent below.
	 */
	private final InternalListener iListener = new InternalListener();

	// ---------------------------------------------
	private FrameLayout m_container;
	/**
	 * The tab buttons are FrameLayouts, not Buttons, because onClick reads their child views at
	 * index 0 and index 2.
	 */
	private FrameLayout btn_tab_kbo_report_material;
	private FrameLayout btn_tab_kbo_league_news;

	/**
	 * Each layout field is non-null only while that layout is attached. The show methods use null
	 * as their "closed" state.
	 */
	private NewsInjuryLayout m_layoutInjury;
	private NewsKboLeagueLayout m_layoutKboLeague;
	private NewsKboLeagueMoreLayout m_layoutKboLeagueMore;
	private NewsReportMaterialLayout m_layoutReportMaterial;
	private NewsTodayFuturesLayout m_layoutTodayFutures;

	// ---------------------------------------------
	public NewsFrame(Context context)
	{
		super(context);
		// The views are found here, in the constructor, so that init and setDate can use them
		// straight away.
		preInit();
	}

	@Override
	public void preInit()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frame_sub_menu_news, this, true);

		// ====================================================================
		m_container = (FrameLayout) findViewById( R.id.m_container );
		btn_tab_kbo_report_material = (FrameLayout) findViewById( R.id.btn_tab_kbo_report_material );
		btn_tab_kbo_league_news = (FrameLayout) findViewById( R.id.btn_tab_kbo_league_news );
	}

	@Override
	public void init()
	{
		// This relies on preInit having filled the button fields; it would throw if they were
		// still null.
		btn_tab_kbo_report_material.setOnClickListener( iListener );
		btn_tab_kbo_league_news.setOnClickListener( iListener );
	}

	public void init( View v )
	{
		init();

		// When opened from the news sub-frame view, its key_idx tag chooses the tab: 1 opens
		// league news, and any other value opens report material. Opening from any other view
		// always starts on league news.
		if( v.getId() == R.id.id_menu_sub_frame_news )
		{
			// performClick goes through InternalListener.onClick, so while offline the tab click
			// is dropped after the toast and no content layout is opened.
			if( Utils.convertNumber( v.getTag( R.id.key_idx ) ) != 1 )
				btn_tab_kbo_report_material.performClick();
			else
				btn_tab_kbo_league_news.performClick();
		}
		else
		{
			btn_tab_kbo_league_news.performClick();
		}
	}

	/**
	 * Returns true while the "more" overlay is open, which tells the caller that a back press
	 * should close the overlay through backKeyDown.
	 */
	public boolean checkViewCloseState()
	{
		return !Utils.isNull( m_layoutKboLeagueMore);
	}

	public void backKeyDown()
	{
		if( !Utils.isNull( m_layoutKboLeagueMore) )
		{
			showKboLeagueMoreLayout( false );
		}
	}

	/**
	 * The date is forwarded only to layouts that currently exist; a closed layout simply misses
	 * it.
	 */
	public void setDate( String ymd )
	{
		if( !Utils.isNull( m_layoutKboLeagueMore) )
			m_layoutKboLeagueMore.setDate( ymd );

		if( !Utils.isNull( m_layoutTodayFutures) )
			m_layoutTodayFutures.setDate( ymd );
	}

	/**
	 * All five layouts are closed first, so at most one tab's content is attached afterwards. Any
	 * view id other than the two tabs leaves everything closed.
	 */
	private void showLayout( View view )
	{
		showReportMaterialLayout(false);
		showKboLeagueLayout(false);
		showInjuryLayout(false);
		showTodayFuturesLayout(false);
		showKboLeagueMoreLayout(false);

		switch (view.getId())
		{
			case R.id.btn_tab_kbo_report_material:
				showReportMaterialLayout(true);
				break;
			case R.id.btn_tab_kbo_league_news:
				showKboLeagueLayout(true);
				break;
		}
	}

	/**
	 * Returns false when the layout is already in the requested state, so repeated calls create
	 * nothing twice; returns true when it was created or removed.
	 */
	private boolean showReportMaterialLayout(boolean isShow)
	{
		Say.d(tag, "showReportMaterialLayout isShow[" + isShow + "]");

		if (isShow)
		{
			if (m_layoutReportMaterial != null)
				return false;

			m_layoutReportMaterial = new NewsReportMaterialLayout(getContext());
			m_layoutReportMaterial.setOnListener(iListener);
			m_container.addView(m_layoutReportMaterial);
			m_layoutReportMaterial.init();

			// After the layout is attached, a title-change event carrying this tab's title string
			// is raised.
			iListener.startEvent(Utils.EventType.top_layout_title_change, "KBO 보도자료");
		}
		else
		{
			if (m_layoutReportMaterial == null)
				return false;

			m_container.removeView(m_layoutReportMaterial);

			// The layout is removed from the container before destroy and then nulled, so the next
			// show builds a fresh instance.
			m_layoutReportMaterial.destroy();
			m_layoutReportMaterial = null;                                    // 객체 삭제
		}

		return true;
	}

	private boolean showKboLeagueLayout(boolean isShow)
	{
		Say.d(tag, "showKboLeagueLayout isShow[" + isShow + "]");

		if (isShow)
		{
			if (m_layoutKboLeague != null)
				return false;

			m_layoutKboLeague = new NewsKboLeagueLayout(getContext());
			m_layoutKboLeague.setOnListener(iListener);
			m_container.addView(m_layoutKboLeague);
			m_layoutKboLeague.init();

			iListener.startEvent(Utils.EventType.top_layout_title_change, "KBO 리그 뉴스");
		}
		else
		{
			if (m_layoutKboLeague == null)
				return false;

			m_container.removeView(m_layoutKboLeague);

			m_layoutKboLeague.destroy();
			m_layoutKboLeague = null;                                            // 객체 삭제
		}

		return true;
	}

	/**
	 * Unlike the tab layouts, the overlay is added to this frame itself, so it covers the tabs
	 * too. Removal goes through getParent, which matches wherever it was attached. No title event
	 * is raised.
	 */
	private boolean showKboLeagueMoreLayout(boolean isShow)
	{
		Say.d(tag, "showKboLeagueMoreLayout isShow[" + isShow + "]");

		if (isShow)
		{
			if (m_layoutKboLeagueMore != null)
				return false;

			m_layoutKboLeagueMore = new NewsKboLeagueMoreLayout(getContext());
			m_layoutKboLeagueMore.setOnListener(iListener);
			addView(m_layoutKboLeagueMore);
			m_layoutKboLeagueMore.init();
		}
		else
		{
			if (m_layoutKboLeagueMore == null)
				return false;

			((ViewManager) m_layoutKboLeagueMore.getParent()).removeView(m_layoutKboLeagueMore);

			m_layoutKboLeagueMore.destroy();
			m_layoutKboLeagueMore = null;
		}

		return true;
	}

	private boolean showInjuryLayout(boolean isShow)
	{
		Say.d(tag, "showInjuryLayout isShow[" + isShow + "]");

		if (isShow)
		{
			if (m_layoutInjury != null)
				return false;

			m_layoutInjury = new NewsInjuryLayout(getContext());
			m_layoutInjury.setOnListener(iListener);
			m_container.addView(m_layoutInjury);
			m_layoutInjury.init();

			iListener.startEvent(Utils.EventType.top_layout_title_change, "부상뉴스");
		}
		else
		{
			if (m_layoutInjury == null)
				return false;

			m_container.removeView(m_layoutInjury);

			m_layoutInjury.destroy();
			m_layoutInjury = null;                                            // 객체 삭제
		}

		return true;
	}

	private boolean showTodayFuturesLayout(boolean isShow)
	{
		Say.d(tag, "showTodayFuturesLayout isShow[" + isShow + "]");

		if (isShow)
		{
			if (m_layoutTodayFutures != null)
				return false;

			m_layoutTodayFutures = new NewsTodayFuturesLayout(getContext());
			m_layoutTodayFutures.setOnListener(iListener);
			m_container.addView(m_layoutTodayFutures);
			m_layoutTodayFutures.init();

			iListener.startEvent(Utils.EventType.top_layout_title_change, "KBO 그래픽");
		}
		else
		{
			if (m_layoutTodayFutures == null)
				return false;

			m_container.removeView(m_layoutTodayFutures);

			m_layoutTodayFutures.destroy();
			m_layoutTodayFutures = null;                                    // 객체 삭제
		}

		return true;
	}

	/**
	 * The outer listener is stored in iListener, and events that this frame does not consume are
	 * passed on to it.
	 */
	@Override
	public void setOnListener( MyInternal.MyListener listener )
	{
		iListener.setListener( listener );
	}

	@Override
	public void destroy()
	{

	}

	protected class InternalListener extends MyInternal.MyListener
	{
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onClick( View v )
		{
			Say.d( tag, tag9, "onClick" );
			// Offline, the toast stops the tab switches; the other clicks still run.
			if( isNotConnectedAvailable() )
			{
				toast( getResources().getString(R.string.disconnected) );
				if( v.getId() == R.id.btn_tab_kbo_report_material || v.getId() == R.id.btn_tab_kbo_league_news ) return;
			}

			switch( v.getId() )
			{
				case R.id.btn_tab_kbo_report_material:    // KBO 보도자료
				case R.id.btn_tab_kbo_league_news:            // KBO 리그뉴스
				{
					// Clicking the tab that is already selected does nothing, so its content is
					// not rebuilt.
					if( !v.isSelected() )
					{
						// The loop steps by two, so only the even-indexed children of the tab row
						// are reset. For each one, child 0 is the text set back to normal weight
						// and child 2 is hidden.
						for( int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i += 2 )
						{
							((LinearLayout) v.getParent()).getChildAt(i).setSelected( false );
							Utils.ConvertTextView( ((FrameLayout)((LinearLayout) v.getParent()).getChildAt( i )).getChildAt( 0 ) ).setTypeface( null, Typeface.NORMAL );
							((FrameLayout)((LinearLayout) v.getParent()).getChildAt( i )).getChildAt( 2 ).setVisibility( View.GONE );
						}

						// The clicked tab is marked selected, shows its child 2 and gets bold
						// text, and only then is its content shown.
						v.setSelected( true );
						((FrameLayout)v).getChildAt( 2 ).setVisibility( View.VISIBLE );
						Utils.ConvertTextView( ((FrameLayout)v).getChildAt( 0 ) ).setTypeface( Typeface.DEFAULT_BOLD );
						showLayout( v );
					}

					break;
				}
				// This click comes from a child layout through the shared iListener and opens the
				// overlay over the whole frame.
				case R.id.btn_more_kbo_league_news:    // KBO 리그뉴스 더보기
				{
					showKboLeagueMoreLayout(true);
					break;
				}

				case R.id.calendar:
				{
					// Calendar clicks are handled by the base listener.
					super.onClick( v );

					break;
				}
			}
		}

		@Override
		public void onEvent(MyEvent event)
		{
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
			// While offline, every event is dropped after the toast, including those that would be
			// passed to the base listener.
			if (isNotConnectedAvailable())
			{
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type)
			{
				// These two combo box events are consumed here; every other event type goes to the
				// base listener.
				case combobox_changed_item:
					break;
				case combobox_complete_set_team:

					break;

				default:
					super.onEvent(event);
					break;
			}
		}
	}

}
