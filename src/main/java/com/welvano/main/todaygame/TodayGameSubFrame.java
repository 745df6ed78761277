/*
 * Hosts one game screen (preview, live or review) in a container under a shared top bar, and lays
 * report, block-user and PaResultPopupView popups over itself. init(View) picks the screen from
 * the id of the view that opened it. Each frame and popup reports back through the same
 * InternalListener, which turns popup events into calls to the show methods below. Every show
 * method creates its view on the first request, removes and destroys it on close, and returns
 * false when nothing changes. While a report or block popup is open the frame timers are stopped,
 * and back presses and close_popup events close popups in a fixed order before the live frame is
 * consulted.
 */
package com.welvano.main.todaygame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.comlayout.TopCommonSubLayout;
import com.welvano.main.todaygame.live.LiveFrame;
import com.welvano.main.todaygame.preview.PreviewFrame;
import com.welvano.main.todaygame.review.ReviewFrame;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class TodayGameSubFrame extends MyFrameLayout
{

	/**
	 * Receives events and clicks from the top bar, the hosted frame and every popup. It handles
	 * popup and title events here and passes the rest to the listener set through setOnListener.
	 */
	private final InternalListener iListener  = new InternalListener();

	private TopCommonSubLayout m_subLayoutTop;
	/**
	 * Holds the game frame. Popups are added to this layout itself, after the inflated content, so
	 * they draw above both the container and the top bar.
	 */
	private FrameLayout m_container;
	
	private PreviewFrame m_framePreview;
	private ReviewFrame m_frameReview;
	private LiveFrame m_frameLive;
	

	private ReportPopupView m_viewPopupReport;
	private BlockUserPopupView m_viewPopupBlock;
	private PaResultPopupView m_viewPaResult;
	
	public TodayGameSubFrame(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.frame_sub_todaygame, this, true);
		
		m_subLayoutTop= (TopCommonSubLayout) findViewById(R.id.layout_top);
		m_container= (FrameLayout) findViewById(R.id.m_container);
	}

	@Override
	public void init() {
		m_subLayoutTop.setOnListener(iListener);

		// Setting a listener makes the view clickable so it absorbs taps; onClick has no case for
		// its id, so those taps do nothing.
		findViewById(R.id.layout_block).setOnClickListener(iListener);
	}
	
	/**
	 * Calls only the frames that currently exist and skips null ones, so this does nothing before
	 * init(View) or after a frame is closed.
	 */
	public void startTimer()
	{
		if( m_framePreview!= null ) m_framePreview.startTimer();
		if( m_frameReview!= null ) m_frameReview.startTimer();
		if( m_frameLive!= null ) m_frameLive.startTimer();
	}
	
	public void stopTimer()
	{
		if( m_framePreview!= null ) m_framePreview.stopTimer();
		if( m_frameReview!= null ) m_frameReview.stopTimer();
		if( m_frameLive!= null ) m_frameLive.stopTimer();
	}
	
	/**
	 * Entry point after construction: registers the listeners, then shows the frame that matches
	 * the id of the button that opened this screen.
	 */
	public void init(View view) 
	{
		init();
		
		switch(view.getId())
		{
			case R.id.btn_preview: 
			{
				showPreviewFrame(true, view);
				break;
			}
			case R.id.btn_live: 
			{
				showLiveFrame(true, view);
				break;
			}
			case R.id.btn_review: 
			{
				showReviewFrame(true, view);
				break;			
			}
			case R.id.tv_highlight_title: 
			{
				showReviewFrame(true, view);
				break;			
			}
			case R.id.btn_record_preview: 
			{
				showPreviewFrame(true, view);
				break;
			}
			// The status tag decides the frame. With no tag, a back event is sent and nothing is
			// shown; "3" opens the review frame; any other value, such as "1", opens the live
			// frame.
			case R.id.btn_record_live_or_end: 
			{
				if(view.getTag(R.id.key_gstatus_cd) == null)
				{
					iListener.startEvent(Utils.EventType.back);
					return;
				}
				// Status "3" is a finished game
				if( view.getTag(R.id.key_gstatus_cd).toString().equals("3") )
				{
					showReviewFrame(true, view);
				}
				else
				{
					showLiveFrame(true, view);
				}				
				break;
			}
		}
	
		
	}
	
	/**
	 * Returns true if any popup is open, or if a live frame exists and has something of its own
	 * to close.
	 */
	public boolean checkViewCloseState()
	{
		boolean isClose = false;
		
		if( !Utils.isNull(m_viewPopupReport) ) isClose = true;
		
		if( !Utils.isNull(m_viewPaResult) ) isClose = true;
		
		if( !Utils.isNull(m_viewPopupBlock) ) isClose = true;
		
		// Asking the live frame lets a back press close that frame's own open views before this
		// screen is left.
		if( !Utils.isNull(m_frameLive) && m_frameLive.checkViewCloseState() ) isClose = true;
		
		return isClose;
	}
	
	/**
	 * Closes at most one thing per call, in the order result popup, report popup, block popup,
	 * then whatever the live frame has open; if none of these applies, nothing happens. Example:
	 * with both the report and result popups open, the first call closes the result popup and the
	 * second closes the report popup.
	 */
	public void backKeyDown()
	{
		if( !Utils.isNull(m_viewPaResult) ) showPaResultPopupView(false, null);
		else if( !Utils.isNull(m_viewPopupReport) ) showReportPopupView(false, null);
		else if( !Utils.isNull(m_viewPopupBlock) ) showBlockPopupView(false);
		else if(  !Utils.isNull(m_frameLive) && m_frameLive.checkViewCloseState() )
		{
			m_frameLive.backKeyDown();
		}
	}
	
	@Override
	public void setOnListener(MyInternal.MyListener l) {
		iListener.setListener(l);
	}
	
	@Override
	public void destroy() {
		// Only the timers are stopped; hosted frames and popups stay attached.
		stopTimer();
	}
	
	/**
	 * Returns true when the frame was added or removed and false when it was already in the
	 * requested state, so repeated calls change nothing. The other show methods follow the same
	 * pattern.
	 */
	private boolean showPreviewFrame( boolean isShow,View view)
	{
		Say.d( tag, "showPreviewFrame isShow["+ isShow + "]");
		if( isShow==true )
		{		
			if(m_framePreview != null) return false;
			
			// The listener is set and the frame attached before init(view), so events the frame
			// raises during init already reach iListener.
			m_framePreview = new PreviewFrame(getContext()); 
			m_framePreview.setOnListener(iListener);
			m_container.addView(m_framePreview);				
			m_framePreview.init(view);
		}
		else
		{
			if(m_framePreview == null) return false;
			
			m_container.removeView(m_framePreview);
			m_framePreview.destroy();
			m_framePreview = null;
		}		
		return true;
	}	
	
	private boolean showReviewFrame( boolean isShow, View view)
	{
		Say.d( tag, "showReviewFrame isShow["+ isShow + "]");
		if( isShow==true )
		{		
			if(m_frameReview != null) return false;
			
			m_frameReview = new ReviewFrame(getContext()); 
			m_frameReview.setOnListener(iListener);
			m_container.addView(m_frameReview);
			m_frameReview.init(view);
		}
		else
		{
			if(m_frameReview == null) return false;
			
			m_container.removeView(m_frameReview);
			m_frameReview.destroy();
			m_frameReview = null;
		}		
		return true;
	}
	private boolean showLiveFrame( boolean isShow, View view)
	{
		Say.d( tag, "showLiveFrame isShow["+ isShow + "]");
		if( isShow==true )
		{		
			if(m_frameLive != null) return false;
			
			m_frameLive = new LiveFrame(getContext()); 
			m_frameLive.setOnListener(iListener);
			m_container.addView(m_frameLive);
			m_frameLive.init(view);
		}
		else
		{
			if(m_frameLive == null) return false;
			
			m_container.removeView(m_frameLive);
			m_frameLive.destroy();
			m_frameLive = null;
		}		
		return true;
	}

	/**
	 * The report popup pauses all frame timers while it is shown and restarts them on close.
	 * list_se is passed to the popup as the reported item's sequence.
	 */
	private boolean showReportPopupView( boolean isShow, String list_se )
	{
		Say.d( tag, "showReportPopupView isShow["+ isShow + "]");
		
		if( isShow==true )
		{		
			if(m_viewPopupReport != null) return false;
			
			m_viewPopupReport = new ReportPopupView(getContext()); 
			m_viewPopupReport.setOnListener(iListener);
			addView(m_viewPopupReport, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) );
			m_viewPopupReport.init(list_se);
			
			stopTimer();
			
		}
		else
		{
			if(m_viewPopupReport == null) return false;
			
			((ViewManager) m_viewPopupReport.getParent()).removeView(m_viewPopupReport);
			m_viewPopupReport.destroy();
			m_viewPopupReport = null;
			
			startTimer();
		}		
		return true;
	}	
	
	private boolean showBlockPopupView( boolean isShow )
	{
		Say.d( tag, "showBlockPopupView isShow["+ isShow + "]");
		
		if( isShow==true )
		{		
			if(m_viewPopupBlock != null) return false;
			
			m_viewPopupBlock = new BlockUserPopupView(getContext()); 
			m_viewPopupBlock.setOnListener(iListener);
			addView(m_viewPopupBlock, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) );
			m_viewPopupBlock.init();
			
			stopTimer();
		}
		else
		{
			if(m_viewPopupBlock == null) return false;
			
			((ViewManager) m_viewPopupBlock.getParent()).removeView(m_viewPopupBlock);
			m_viewPopupBlock.destroy();
			m_viewPopupBlock = null;
			
			startTimer();
		}		
		return true;
	}
	
	/**
	 * Unlike the report and block popups, this popup leaves the frame timers running.
	 */
	private boolean showPaResultPopupView( boolean isShow,JContainer jInfo )
	{
		Say.d( tag, "showBlockPopupView isShow["+ isShow + "]");
		
		if( isShow==true )
		{		
			if(m_viewPaResult != null) return false;
			
			m_viewPaResult = new PaResultPopupView(getContext()); 
			m_viewPaResult.setOnListener(iListener);
			addView(m_viewPaResult, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) );
			m_viewPaResult.init(jInfo);
		}
		else
		{
			if(m_viewPaResult == null) return false;
			
			((ViewManager) m_viewPaResult.getParent()).removeView(m_viewPaResult);
			m_viewPaResult.destroy();
			m_viewPaResult = null;
		}		
		return true;
	}
		
	protected class InternalListener extends MyInternal.MyListener 
	{
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event)
		{
			Say.d( tag, tag9, "onEvent type[ "+event.type.toString()+" ]" );
			// When offline, every event is dropped after the toast, including close_popup and
			// events that would otherwise be forwarded.
			if(isNotConnectedAvailable())
			{
				toast(getResources().getString(R.string.disconnected) );
				return;
			}
			
			switch(event.type)
			{
				case show_progress:   
				{
					super.onEvent(event);
					break;
				}
				case show_popup_report:
				{
					showReportPopupView(true, event.dataString);
					break;
				}
				case show_popup_user_block:
				{
					showBlockPopupView(true);
					break;
				}
				case close_popup:
				{
					// Closing goes through backKeyDown, so it closes the highest-priority open
					// popup rather than necessarily the view that sent the event.
					backKeyDown();				
					break;
				}
				
				case view_player_pa_result:
				{
					showPaResultPopupView(true, event.dataJCont);
					break;
				}
				default: super.onEvent(event); break;
			
			}
		}	
		@Override
		public void onClick(View view)
		{
			Say.d( tag, tag9, "onClick" );
			if(isNotConnectedAvailable()) toast(getResources().getString(R.string.disconnected) );
			// Unlike onEvent, clicks are still handled after the offline toast.
			switch(view.getId())
			{
				case R.id.btn_live: 
				case R.id.btn_preview: 
				case R.id.btn_review: 			
				{
					super.onClick(view);
					break;
				}
				
				case R.id.btn_top_back:
					super.onClick(view);
					break;
					
				case R.id.btn_review_search:
				case R.id.btn_review_summary:
				case R.id.btn_review_cheer:
				case R.id.btn_review_highlight:
				case R.id.btn_review_record:
					
				case R.id.btn_preview_victory_predict:
				case R.id.btn_preview_lineup:
				case R.id.btn_preview_weather:
				case R.id.btn_preview_cheer:
				case R.id.btn_preview_sunbal:
					
				case R.id.btn_live_record:
				case R.id.btn_live_relay:
				case R.id.btn_live_pitch_relay:
				case R.id.btn_live_cheer:
					
				{
					// The clicked tab's tag holds its title text; the tag must be non-null or
					// toString throws. Ids not listed in this switch are ignored.
					m_subLayoutTop.setTitle(view.getTag().toString());
					break;
				}
				
					
			}
			
		}
	}	
}
