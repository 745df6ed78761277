/*
 * Provides a search field with clear and search buttons, whose layout variant and hint come from
 * the SearchBar styleable attributes. The constructor reads these and preInit inflates the
 * matching layout. Views are looked up and wired only in init, which setOnListener calls, so
 * getSearchValue and setSearchValue need setOnListener to have run first. The inner
 * InternalListener clears the field, or tags the search button with the current text and passes
 * the click on.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;

public class SearchBarLayout extends MyFrameLayout {
	private final InternalListener iListener = new InternalListener();

	private EditText et_search_value;
	private LinearLayout btn_clear;
	private LinearLayout btn_search_bar;
	
	private String searchBarType;
	private String searchBarHint;

	public SearchBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 1 holds the bar type and index 0 the hint; either may be null when the attribute
		// is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
		this.searchBarType = a.getString(1);
		this.searchBarHint = a.getString(0);
		a.recycle();
		preInit();
	}
	
	public SearchBarLayout(Context context) {
		this(context, null);
	}
	
	@Override
	public void preInit(){
		// A missing type falls back to "1"; a value other than "1" or "2" inflates nothing.
		if(this.searchBarType == null){
			this.searchBarType = "1";
		}
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(this.searchBarType.equalsIgnoreCase("1")){
			inflater.inflate(R.layout.sub_layout_search_bar_1, this, true);
		}else if(this.searchBarType.equalsIgnoreCase("2")){
			inflater.inflate(R.layout.sub_layout_search_bar_2, this, true);
		}
	}
	
	@Override
	public void init(){
		this.et_search_value = (EditText)findViewById(R.id.et_search_value);
		this.btn_clear = (LinearLayout)findViewById(R.id.btn_clear);
		this.btn_search_bar = (LinearLayout)findViewById(R.id.btn_search_bar);
		
		if(this.searchBarHint != null){
			this.et_search_value.setHint(this.searchBarHint);
		}
		
		this.et_search_value.setOnClickListener(iListener);
		this.btn_clear.setOnClickListener(iListener);
		this.btn_search_bar.setOnClickListener(iListener);
		
		// Enter or D-pad centre on key down takes the same path as tapping the search button.
		// Returning true consumes that key down, while key up and other keys pass through.
		this.et_search_value.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:
							btn_search_bar.performClick();
							return true;
					}
				}
				return false;
			}
		});
	}
	
	public String getSearchValue() {
		return et_search_value.getText().toString();
	}

	public void setSearchValue(String str) {
		et_search_value.setText(str);
	}

	@Override
	public void destroy(){
		
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		// Because init runs here, each call finds the views again and re-registers the listeners.
		init();
	}

	protected class InternalListener extends MyInternal.MyListener{
		private final String tag9 = getClass().getSimpleName();
	
		@Override
		public void onEvent(MyEvent event){
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
			// When disconnected, every event is dropped after the toast; otherwise only
			// show_progress reaches the base listener.
			if(isNotConnectedAvailable()){
				Toast.makeText(SearchBarLayout.this.getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
				return;
			}
			switch(event.type){
			case show_progress:
				super.onEvent(event);
				break;
			}
		}
	
		@Override
		public void onClick(View v){
			Say.d(tag, tag9, "onClick");
			// Unlike onEvent, this check does not return, so the click is still handled after the
			// toast.
			if(isNotConnectedAvailable()){
				Toast.makeText(SearchBarLayout.this.getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
			}
			
			switch(v.getId()){
			case R.id.btn_clear:
				closeKeyboard();
				et_search_value.setText("");
				break;
				
			case R.id.btn_search_bar:
				closeKeyboard();
				// The text is stored on the button under key_value_1 before super.onClick, so the
				// receiving listener can read the query from the clicked view.
				btn_search_bar.setTag(R.id.key_value_1, et_search_value.getText().toString());

				super.onClick(v);
				break;
			}
		}
	}
}
