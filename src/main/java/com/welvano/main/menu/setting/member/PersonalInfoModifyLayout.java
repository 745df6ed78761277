/*
 * Hosts the personal-info editing screen. It sets the top title, loads the user's id, phone number
 * and nickname through GetUserInfo, and shows one of three sub-forms (email, phone, nickname) in
 * m_container depending on which tab button is selected. showLayout removes and destroys every
 * existing form before creating the chosen one, so at most one form exists. Each new form gets the
 * matching loaded value. The first successful load opens the email tab when no form exists yet,
 * and keyboardState passes keyboard changes on to the email or nickname form.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class PersonalInfoModifyLayout extends MyFrameLayout {

	/**
	 * Sub-forms receive this same listener as their outer listener, so events they do not handle
	 * reach this screen's handler.
	 */
	private final InternalListener iListener = new InternalListener();

	private FrameLayout m_container;
	private TextView btn_modify_email;
	private TextView btn_modify_phone;
	private TextView btn_modify_nickname;

	private PersonalInfoModifyEmail m_layoutEmail;
	private PersonalInfoModifyPhone m_layoutPhone;
	private PersonalInfoModifyNickname m_layoutNickname;

	/**
	 * Filled by GetUserInfo and null until its reply arrives; a form opened before then receives
	 * null.
	 */
	private String user_id;
	private String phone_no;
	private String nick_nm;

	public PersonalInfoModifyLayout(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {

		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_main_menu_member_info_modify, this,
				true);

		m_container = (FrameLayout) findViewById(R.id.m_container);
		btn_modify_email = (TextView) findViewById(R.id.btn_modify_email);
		btn_modify_phone = (TextView) findViewById(R.id.btn_modify_phone);
		btn_modify_nickname = (TextView) findViewById(R.id.btn_modify_nickname);
	}

	@Override
	public void init() {

		// Top 타이틀 변경
		iListener.startEvent(Utils.EventType.top_layout_title_change, "개인정보 수정");

		// onClick has no case for layout_block, so a click on it only shows the offline toast when
		// disconnected and closes the keyboard.
		findViewById(R.id.layout_block).setOnClickListener(iListener);

		findViewById(R.id.btn_customer_center).setOnClickListener(iListener);
		findViewById(R.id.btn_modify_email).setOnClickListener(iListener);
		findViewById(R.id.btn_modify_phone).setOnClickListener(iListener);
		findViewById(R.id.btn_modify_nickname).setOnClickListener(iListener);

		// 사용자 정보조회
		new GetUserInfo().execute();
	}

	/**
	 * The email form takes priority and the phone form gets no keyboard events; since only one
	 * form exists at a time, the nickname branch runs only when email is absent.
	 */
	public void keyboardState(int state) {
		if (!Utils.isNull(m_layoutEmail))
			m_layoutEmail.keyboardState(state);
		else if (!Utils.isNull(m_layoutNickname))
			m_layoutNickname.keyboardState(state);
	}

	public class GetUserInfo extends AsyncTask {

		private JContainer m_jInfoInfo;
		private String tag9 = this.getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			WSComp param = new WSComp("Member.asmx", "GetUserInfo");
			param.addParam("userSe", SharedSet.getInstance().userse());
			param.addParam("phoneType", 0);

			m_jInfoInfo = APICall.getInstance().GetWebServiceData(
					"https://json.service.example/ws/", param);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// A null or failed reply leaves the stored values and any open form unchanged.
			if (!Utils.isNull(m_jInfoInfo) && m_jInfoInfo.isSuccess()) {
				user_id = m_jInfoInfo.getString("user_id");
				phone_no = m_jInfoInfo.getString("phone_no");
				nick_nm = m_jInfoInfo.getString("nick_nm");

				// The email tab is opened only when no form is shown, so a later reply does not
				// replace the user's choice. performClick goes through onClick, so tab selection
				// states are updated too.
				if (Utils.isNull(m_layoutEmail)
						&& Utils.isNull(m_layoutNickname)
						&& Utils.isNull(m_layoutPhone)) {
					btn_modify_email.performClick();
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Each hide does nothing when that form is absent, so all three can be called before the one
	 * chosen form is shown.
	 */
	private void showLayout(View v) {

		showModifyEmailLayout(false);
		showModifyPhoneLayout(false);
		showModifyNicknameLayout(false);

		switch (v.getId()) {
		case R.id.btn_modify_email:
			showModifyEmailLayout(true);
			break;
		case R.id.btn_modify_phone:
			showModifyPhoneLayout(true);
			break;
		case R.id.btn_modify_nickname:
			showModifyNicknameLayout(true);
			break;
		}
	}

	/**
	 * True creates, wires, adds and initializes the email form, returning false if it already
	 * exists; false removes and destroys it and clears the field, returning false if there was
	 * none.
	 */
	private boolean showModifyEmailLayout(boolean state) {

		Say.d(tag, "showModifyEmailLayout isShow[" + state + "]");

		if (state) {
			if (m_layoutEmail != null)
				return false;
			m_layoutEmail = new PersonalInfoModifyEmail(getContext());
			m_layoutEmail.setOnListener(iListener);
			m_container.addView(m_layoutEmail);
			// init runs after the form is attached and given its listener, and receives the
			// AES-encoded user_id that the form decodes itself.
			m_layoutEmail.init(user_id);

		} else {
			if (m_layoutEmail == null)
				return false;
			m_container.removeView(m_layoutEmail);
			m_layoutEmail.destroy();
			m_layoutEmail = null;
		}
		return true;
	}

	/**
	 * Same pattern as the email form, with phone_no as the initial value.
	 */
	private boolean showModifyPhoneLayout(boolean state) {

		Say.d(tag, "showModifyPhoneLayout isShow[" + state + "]");

		if (state) {
			if (m_layoutPhone != null)
				return false;
			m_layoutPhone = new PersonalInfoModifyPhone(getContext());
			m_layoutPhone.setOnListener(iListener);
			m_container.addView(m_layoutPhone);
			m_layoutPhone.init(phone_no);

		} else {
			if (m_layoutPhone == null)
				return false;
			m_container.removeView(m_layoutPhone);
			m_layoutPhone.destroy();
			m_layoutPhone = null;
		}
		return true;
	}

	/**
	 * Same pattern again, with nick_nm as the initial value.
	 */
	private boolean showModifyNicknameLayout(boolean state) {

		Say.d(tag, "showModifyNicknameLayout isShow[" + state + "]");

		if (state) {
			if (m_layoutNickname != null)
				return false;
			m_layoutNickname = new PersonalInfoModifyNickname(getContext());
			m_layoutNickname.setOnListener(iListener);
			m_container.addView(m_layoutNickname);
			m_layoutNickname.init(nick_nm);

		} else {
			if (m_layoutNickname == null)
				return false;
			m_container.removeView(m_layoutNickname);
			m_layoutNickname.destroy();
			m_layoutNickname = null;
		}
		return true;
	}

	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			// Unlike the email form's confirm button, being offline stops nothing here: the toast
			// is shown and the click is still handled.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			closeKeyboard();

			switch (v.getId()) {
			case R.id.btn_modify_email:
			case R.id.btn_modify_nickname:
			case R.id.btn_modify_phone:
				// Clicking the tab that is already selected does nothing, so the open form and its
				// typed input are kept.
				if (v.isSelected())
					break;
				btn_modify_email.setSelected(false);
				btn_modify_phone.setSelected(false);
				btn_modify_nickname.setSelected(false);
				v.setSelected(true);
				showLayout(v);
				break;
			// Customer-center clicks go to the base listener.
			case R.id.btn_customer_center:
				super.onClick(v);
				break;
			}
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
