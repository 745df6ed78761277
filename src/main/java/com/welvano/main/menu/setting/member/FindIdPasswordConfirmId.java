/*
 * Result screen of the ID lookup: it shows the found user ID, decoded from its encoded form, with
 * buttons for login, password lookup and customer center. Their clicks close the keyboard and go
 * to the base listener handling, which reaches the listener set through setOnListener.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;

public class FindIdPasswordConfirmId extends MyFrameLayout {

	private TextView tv_u_id;
	private TextView btn_login_page;
	private TextView btn_find_pw_page;
	private LinearLayout btn_customer_center;

	private final InternalListener iListener = new InternalListener();

	public FindIdPasswordConfirmId(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_main_menu_member_confirm_id, this, true);

		tv_u_id = findViewById(R.id.tv_u_id);
		btn_login_page = findViewById(R.id.btn_login_page);
		btn_find_pw_page = findViewById(R.id.btn_find_pw_page);
		btn_customer_center = findViewById(R.id.btn_customer_center);

	}

	@Override
	public void init() {
		findViewById(R.id.layout_block).setOnClickListener(iListener);

		btn_login_page.setOnClickListener(iListener);
		btn_find_pw_page.setOnClickListener(iListener);
		btn_customer_center.setOnClickListener(iListener);

	}

	/**
	 * Entry point when an encoded ID is available: it wires the buttons first, then decodes with
	 * APICall's AES_Decode. If decoding throws, the ID view keeps its layout text.
	 */
	public void init(String code_u_id) {
		init();
		try {
			tv_u_id.setText(APICall.getInstance().AES_Decode(code_u_id));
		} catch (Exception e) {

		}
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
	}

	protected class InternalListener extends MyInternal.MyListener{
		private final String tag9 = getClass().getSimpleName();;
		@Override
		public void onClick(View view) {
			Say.d(FindIdPasswordConfirmId.this.tag, tag9, "onClick");
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}
			// The keyboard is closed on every click, including taps on the blocking layout, which
			// match no case and go no further.
			closeKeyboard();
			switch(view.getId()){
				case R.id.btn_customer_center:
				case R.id.btn_find_pw_page:
				case R.id.btn_login_page:{
					super.onClick(view);
					break;
				}
			}
		}
	}
}
