/*
 * Provides a top bar for record screens, with a back button, a title text, a title button and a
 * menu button. setOnListener stores the outer listener and then calls init, which wires all four
 * clicks. Back and title clicks are passed on through super.onClick, and the menu click raises the
 * top_layout_menu_click event. The String setTag/getTag pair stores its value on the title view
 * instead of on the layout itself.
 */
package com.welvano.main.teamrank.sub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class TopSubLayoutRecord extends MyFrameLayout {
	// 	선언부 ---------------------------------------------------------------------------------------------------------
	private final InternalListener	iListener	= new InternalListener();

	private TextView		tv_top_title;
	private FrameLayout		btn_top_back;
	private ImageButton		btn_top_title;
	private ImageButton		btn_top_menu;

	// 	생성자 ---------------------------------------------------------------------------------------------------------


	public TopSubLayoutRecord(Context context) {
		super(context);
		// Both constructors call preInit, so the bar builds its views whether it is created in
		// code or inflated from XML.
		preInit();
	}

	public TopSubLayoutRecord(Context context, AttributeSet attrs) {
		super(context, attrs);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.sub_layout_top_team_player_record, this, true);

		btn_top_back 	= findViewById(R.id.btn_top_back);
		tv_top_title	= findViewById(R.id.tv_top_title);

		btn_top_title	= findViewById(R.id.btn_top_title);
		btn_top_menu	= findViewById(R.id.btn_top_menu);
	}



	@Override
	public void init() {
		tv_top_title.setOnClickListener(iListener);

		btn_top_title.setOnClickListener(iListener);
		btn_top_back.setOnClickListener(iListener);
		btn_top_menu.setOnClickListener(iListener);
	}


	public void setTitleText(String title) {
		tv_top_title.setText(title);
	}

	public String getTitleText() {
		return tv_top_title.getText().toString();
	}

	/**
	 * Puts the tag on tv_top_title, not on this layout; getTag below reads it back and calls
	 * toString on it, so setTag should be called first.
	 */
	public void setTag(String tag) {
		tv_top_title.setTag(tag);
	}

	@Override
	public String getTag() {
		return tv_top_title.getTag().toString();
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);

		// Click wiring happens only here, so the buttons do nothing until a listener has been
		// supplied.
		init();
	}

	@Override
	public void destroy() {

	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(TopSubLayoutRecord.this.tag, tag9, "onClick");

			if (isNotConnectedAvailable()) {
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
			}

			switch (v.getId()) {
			case R.id.btn_top_back: 	super.onClick(v); 								break;
			case R.id.btn_top_title:
			// The title text and the title button share the same handling.
			case R.id.tv_top_title: 	super.onClick(v); 								break;
			case R.id.btn_top_menu: 	startEvent(Utils.EventType.top_layout_menu_click); break;
			default: break;
			}
		}
	}
}
