/*
 * Lets the user change their email-style login id. The id part and a domain, taken from the combo
 * box or from the "직접입력" typed field, are joined as "id@domain". GetUserIDOverlap checks that id
 * whenever a field loses focus, the keyboard hides or the combo changes, and SetChangeUserID
 * submits it after confirm. The key_bool tag on tv_et_id_valid is true only after a successful
 * check and is reset by any text edit; the key_bool tag on btn_confirm marks a pending confirm
 * that the next check result carries through. init must follow preInit, which finds the views it
 * wires.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.net.URLEncoder;

public class PersonalInfoModifyEmail extends MyFrameLayout {

	private static final int COLOR_SUCC = Color.parseColor("#147dad");
	private static final int COLOR_FAIL = Color.parseColor("#ff4b4e");

	/**
	 * One listener handles clicks, focus changes, touches and combo events; events it does not
	 * handle go to its base class.
	 */
	private final InternalListener iListener = new InternalListener();

	private ComboBoxLayout m_layoutComboBoxEmail;
	private EditText et_id, et_email_type;
	private TextView tv_et_id_valid;
	private TextView btn_confirm;

	public PersonalInfoModifyEmail(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {

		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_main_menu_member_info_modify_email,
				this, true);

		et_id = (EditText) findViewById(R.id.et_id);
		et_email_type = (EditText) findViewById(R.id.et_email_type);
		m_layoutComboBoxEmail = (ComboBoxLayout) findViewById(R.id.btn_combobox_email);

		tv_et_id_valid = (TextView) findViewById(R.id.tv_et_id_valid);
		btn_confirm = (TextView) findViewById(R.id.btn_confirm);

		Utils.setScreenName(getContext(), tag);
	}

	@Override
	public void init() {

		btn_confirm.setOnClickListener(iListener);
		m_layoutComboBoxEmail.setOnListener(iListener);

		m_layoutComboBoxEmail.setBuilder(
				R.array.combo_menu_setting_member_email_search_type,
				R.array.combo_menu_setting_member_email_search_type_code);
		m_layoutComboBoxEmail.setInitText("선택");
		// The typed-domain area starts hidden; onEvent shows it when the combo picks "직접입력".
		findViewById(R.id.area_combobox_etc).setVisibility(View.GONE);

		et_id.setOnFocusChangeListener(iListener);
		et_email_type.setOnFocusChangeListener(iListener);

		et_id.setOnTouchListener(iListener);
		et_email_type.setOnTouchListener(iListener);

		et_id.addTextChangedListener(new GenericTextWatcher(et_id));
		et_email_type
				.addTextChangedListener(new GenericTextWatcher(et_email_type));

		findViewById(R.id.btn_et_id_clear).setOnClickListener(iListener);
		findViewById(R.id.btn_et_email_type_clear).setOnClickListener(
				iListener);

		// Both flags start false: no confirm is pending, and the id counts as unchecked until an
		// overlap check succeeds.
		btn_confirm.setTag(R.id.key_bool, false);

		tv_et_id_valid.setText("");
		tv_et_id_valid.setTextColor(COLOR_FAIL);
		tv_et_id_valid.setTag(R.id.key_bool, false);
	}

	/**
	 * userId arrives AES-encoded and is decoded only for the tv_u_id label; if decoding throws,
	 * the label stays unset and init still runs.
	 */
	public void init(String userId) {

		try {
			Utils.ConvertTextView(findViewById(R.id.tv_u_id)).setText(
					APICall.getInstance().AES_Decode(userId));
		} catch (Exception e) {
		}

		this.init();
	}

	/**
	 * keyFlag makes only a shown-then-hidden keyboard trigger a check: VISIBLE then GONE runs
	 * checkData once, and a second GONE with no VISIBLE in between runs nothing.
	 */
	private boolean keyFlag = false;

	// View.VISIBLE: keyboard shown, View.GONE: keyboard hidden
	public void keyboardState(int state) {
		if (state == View.VISIBLE) {
			keyFlag = true;
		}
		if (this.keyFlag && state == View.GONE) {
			this.keyFlag = false;
			checkData();
		}
	}

	/**
	 * focusOutEditText is set only for the length of one onFocusChange call;
	 * keyboardHiddenEditText holds the last field released by a touch and is kept. focusFlag turns
	 * false after a successful change, so focus loss while leaving the screen runs no check.
	 */
	private EditText keyboardHiddenEditText, focusOutEditText;
	private boolean focusFlag = true;

	/**
	 * A focus-out field takes priority over the last touched field. Both fields lead to
	 * checkEmail, so the choice only decides whether any check runs; if neither is recorded,
	 * nothing happens.
	 */
	private void checkData() {
		EditText etView = null;
		if (!Utils.isNull(focusOutEditText)) {
			etView = focusOutEditText;
		} else if (!Utils.isNull(keyboardHiddenEditText)) {
			etView = keyboardHiddenEditText;
		}

		if (Utils.isNull(etView)) {
		} else {
			int id = etView.getId();
			switch (id) {
			case R.id.et_id:
				checkEmail();
				break;
			case R.id.et_email_type:
				checkEmail();
				break;
			}
		}
	}

	private void checkEmail() {
		Say.e("checkEmail");

		// Validity is reset to false with the fail color before any branch, so a stale success
		// never survives a new check; only a successful server reply turns it back on.
		tv_et_id_valid.setTag(R.id.key_bool, false);
		tv_et_id_valid.setTextColor(COLOR_FAIL);

		if (et_id.getText().toString().length() == 0) {
			tv_et_id_valid.setText("아이디를 입력해 주세요.");
		} else if (et_id.getText().toString().length() > 0
				&& (m_layoutComboBoxEmail.getComboBoxCode().length() > 0 || et_email_type
						.getText().toString().length() > 0)) {
			// The server check runs only when an id and a domain, either a combo code or typed
			// text, are both present; an id with no domain gets the second prompt instead.
			new GetUserIDOverlap().execute();
		} else {
			tv_et_id_valid.setText("아이디를 확인해 주세요.");
		}
	}

	public class GetUserIDOverlap extends AsyncTask {

		private JContainer m_jInfoUserId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			String userId = String
					.format("%s@%s",
							et_id.getText().toString(),
							m_layoutComboBoxEmail.getComboBoxCode().length() > 0 ? m_layoutComboBoxEmail
									.getComboBoxCode() : et_email_type
									.getText().toString());
			Say.d(tag, "GetUserIDOverlap", "userId[" + userId + "]");

			try {
				// Newlines are stripped from the AES output before it is URL-encoded as UTF-8 for
				// the request parameter.
				userId = URLEncoder.encode(
						APICall.getInstance().AES_Encode(userId)
								.replace("\n", ""), "UTF-8");
			} catch (Exception e) {
				Say.e(tag, e.getMessage());
			}

			WSComp param = new WSComp("Member.asmx", "GetUserIDOverlap");
			param.addParam("user_id", userId);
			param.addParam("phoneType", 0);

			m_jInfoUserId = APICall.getInstance().GetWebServiceData(
					"https://json.service.example/ws/", param);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// A null reply leaves the message and both flags as they were, so a pending confirm
			// stays pending until a later check returns.
			if (!Utils.isNull(m_jInfoUserId)) {
				if (m_jInfoUserId.isSuccess()) {
					tv_et_id_valid.setText("사용 가능한 아이디 입니다.");
					tv_et_id_valid.setTextColor(COLOR_SUCC);
					tv_et_id_valid.setTag(R.id.key_bool, true);
				} else {
					// A server refusal shows its result_msg in the fail color set by checkEmail,
					// with validity still false.
					tv_et_id_valid.setText(m_jInfoUserId.getString("result_msg"));
				}
				// The pending confirm is cleared before setUserIdChange runs, so it is used once
				// and a later check does not submit again.
				if ((Boolean) btn_confirm.getTag(R.id.key_bool)) {
					btn_confirm.setTag(R.id.key_bool, false);
					setUserIdChange();
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Posts a runnable 50 ms later on a Handler created on the calling thread. The runnable reads
	 * the validity flag at that moment: false toasts the current message and drops the pending
	 * confirm, true starts SetChangeUserID.
	 */
	private void setUserIdChange() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (!(Boolean) tv_et_id_valid.getTag(R.id.key_bool)) {
					toast(tv_et_id_valid.getText().toString());
					btn_confirm.setTag(R.id.key_bool, false);
				} else {
					new SetChangeUserID().execute();
				}
			}
		}, 50);
	}

	public class SetChangeUserID extends AsyncTask {

		private JContainer m_jInfoChange;
		private String tag9 = this.getClass().getSimpleName();

		String shared_user_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			String userId = String
					.format("%s@%s",
							et_id.getText().toString(),
							m_layoutComboBoxEmail.getComboBoxCode().length() > 0 ? m_layoutComboBoxEmail
									.getComboBoxCode() : et_email_type
									.getText().toString());

			try {
				// shared_user_id keeps the AES-encoded id before URL encoding; that is the form
				// stored in SharedSet on success.
				userId = URLEncoder.encode(
						shared_user_id = APICall.getInstance().AES_Encode(
								userId).replace("\n", ""), "UTF-8");
			} catch (Exception e) {
				Say.e(tag, e.getMessage());
			}

			WSComp param = new WSComp("Member.asmx", "SetChangeUserID");
			param.addParam("userSe", SharedSet.getInstance().userse());
			param.addParam("new_user_id", userId);
			param.addParam("phoneType", 0);
			param.addParam("ip_if", "");

			m_jInfoChange = APICall.getInstance().GetWebServiceData(
					"https://json.service.example/ws/", param);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			if (!Utils.isNull(m_jInfoChange)) {
				if (m_jInfoChange.isSuccess()) {
					toast(m_jInfoChange.resultMsg());

					// The stored id is updated before leaving. focusFlag is cleared first so
					// fields losing focus during gotoBack start no further overlap check.
					SharedSet.getInstance().userId(shared_user_id);
					focusFlag = false;
					iListener.gotoBack();
				} else {
					toast(m_jInfoChange.resultMsg());
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Attached to both input fields: it strips spaces as they are typed and marks the id unchecked
	 * after every edit.
	 */
	private class GenericTextWatcher implements TextWatcher {

		private View view;

		private GenericTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// spaces are not allowed in the input
			if (s.toString().contains(" ")) {
				// The switch has only a default, so every watched field is handled alike. setText
				// re-enters onTextChanged, but the new text has no spaces, so it stops there; "a
				// b" becomes "ab" with the cursor at 2.
				switch (this.view.getId()) {
				default:
					((EditText) this.view).setText(s.toString().replaceAll(" ",
							""));
					((EditText) this.view)
							.setSelection(((EditText) this.view).length());
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit, including the space stripping and the clear buttons, invalidates an
			// earlier successful check.
			tv_et_id_valid.setTag(R.id.key_bool, false);
		}
	}

	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// focusOutEditText is set only for this call so checkData picks it, then cleared so
			// later keyboard-hide checks fall back to keyboardHiddenEditText.
			if (!hasFocus && focusFlag) {
				focusOutEditText = (EditText) v;
				checkData();
				focusOutEditText = null;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch unconsumed, so the field still gets it even when
			// offline.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return false;
			}

			// On finger-up, the touched field is recorded so a later keyboard hide knows which
			// field to check.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.et_id:
				case R.id.et_email_type:
					keyboardHiddenEditText = (EditText) v;
					break;
				}
			}
			return false;
		}

		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type) {
			case combobox_changed_item:
				// dataNum carries the id of the combo that changed. "직접입력" swaps the combo for the
				// typed-domain area; any other choice is checked at once.
				if (event.dataNum == R.id.btn_combobox_email) {
					if (m_layoutComboBoxEmail.getComboBoxText().equals("직접입력")) {
						m_layoutComboBoxEmail.setVisibility(View.GONE);
						findViewById(R.id.area_combobox_etc).setVisibility(
								View.VISIBLE);
					} else {
						checkEmail();
					}
				}
				break;
			default:
				super.onEvent(event);
			}
		}

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			// Unlike onTouch and onEvent, being offline here stops only confirm; other clicks are
			// still handled after the toast.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				if (v.getId() == R.id.btn_confirm) return;
			}

			closeKeyboard();

			switch (v.getId()) {
			case R.id.btn_confirm:
				// Confirm is marked pending. It goes to setUserIdChange at once if the input is
				// incomplete or already validated, and setUserIdChange decides by the validity
				// flag; otherwise the next GetUserIDOverlap result finishes it through the pending
				// flag.
				btn_confirm.setTag(R.id.key_bool, true);
				if (!(et_id.getText().toString().length() > 0 && (m_layoutComboBoxEmail
						.getComboBoxCode().length() > 0 || et_email_type
						.getText().toString().length() > 0))
						|| (Boolean) tv_et_id_valid.getTag(R.id.key_bool)) {
					setUserIdChange();
				}
				break;
			case R.id.btn_et_id_clear:
				// After clearing, checkEmail runs at once so the message matches the now-empty
				// field.
				et_id.setText("");
				checkEmail();
				break;
			case R.id.btn_et_email_type_clear:
				et_email_type.setText("");
				checkEmail();
				break;
			}
		}
	}

	/**
	 * Events that InternalListener passes to its base class reach the listener given here.
	 */
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {

	}
}
