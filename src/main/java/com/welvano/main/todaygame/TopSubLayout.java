/*
 * Shows the top bar for today's games, with a home button and a league toggle whose state mirrors
 * the global CommonValue.DATA_LEAGUE_ID. setOnListener stores the listener and then calls init,
 * which registers the click handler and syncs the toggle with the current league, so no separate
 * init call is needed.
 */
package com.welvano.main.todaygame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class TopSubLayout extends MyFrameLayout
{

	private final InternalListener iListener = new InternalListener();
	private FrameLayout btn_home_todaygame;
	private ImageButton btn_top_league_ck;

	public TopSubLayout(Context context) {
		this(context, null);
	}
	public TopSubLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.sub_layout_top_todaygame, this, true);
		
		btn_home_todaygame=(FrameLayout) findViewById(R.id.btn_home_todaygame);
		btn_top_league_ck=(ImageButton) findViewById(R.id.btn_top_league_ck);
		
	}
	@Override
	public void init() {
		btn_home_todaygame.setOnClickListener(iListener);
		btn_top_league_ck.setOnClickListener(iListener);
		setLayoutLeague();
	}
	@Override
	public void setOnListener(MyInternal.MyListener l) {
		iListener.setListener(l);
		// Listeners are registered here, so taps are ignored until a listener has been set.
		init();
	}
	@Override
	public void destroy() {
	}
	protected class InternalListener extends MyInternal.MyListener 
	{
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View view) 
		{
			Say.d( tag, tag9, "onClick" );
			// When offline, the league toggle is refused so the global league does not change,
			// while the home button is still forwarded.
			if(isNotConnectedAvailable())
			{
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
				if(view.getId() == R.id.btn_top_league_ck) return;
			}
			switch(view.getId())
			{
			// Selected means league 2. A tap on a selected toggle returns to league 1, and a tap
			// on an unselected one moves to league 2. Listeners learn of the change through
			// changed_league_id_top_layout.
			case R.id.btn_top_league_ck:
				// Toggles between league 1 and league 2
				if(view.isSelected())
				{
					view.setSelected(false);
					CommonValue.DATA_LEAGUE_ID =1; 
					
				}
				else
				{
					view.setSelected(true);
					CommonValue.DATA_LEAGUE_ID =2;
				}
				startEvent(Utils.EventType.changed_league_id_top_layout);
				break;
			
			case R.id.btn_home_todaygame: 		
			{
				super.onClick(view);
				break;
			}							
			}
		}
	}
	/**
	 * Sets the toggle from the global league: 1 means unselected and 2 means selected. Any other
	 * value leaves the toggle as it was.
	 */
	public void setLayoutLeague()
	{
		if(CommonValue.DATA_LEAGUE_ID ==1)
		{   
			
			btn_top_league_ck.setSelected(false);
		}
		else if(CommonValue.DATA_LEAGUE_ID ==2)
		{
			
			btn_top_league_ck.setSelected(true);
			
		}
	}
}
