/*
 * Lets a signed-in user change the password by typing the current password, a new one and its
 * repeat. The new password and its repeat are checked when either field loses focus or when the
 * soft keyboard hides. checkPassword and checkPasswordConfirm record each verdict on a message
 * view as text, as colour and as a Boolean tag under R.id.key_bool, and the confirm button reads
 * those tags before anything is sent. The field to validate is chosen through focusOutEditText,
 * set only during a focus change, or keyboardHiddenEditText, set when a password field is touched.
 * When all checks pass, SetChangePasswordIf encrypts both passwords, calls the member web service
 * and, on success, returns to the previous screen.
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
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 비밀번호를 변경하는 레이아웃
 *
 */

public class PasswordChangeLayout extends MyFrameLayout {
    /**
     * Message colours: COLOR_SUCC marks a passed check, and COLOR_FAIL marks a failed or
     * not-yet-passed one.
     */
    private static final int COLOR_SUCC = Color.parseColor("#147dad");
    private static final int COLOR_FAIL = Color.parseColor("#ff4b4e");
    // 내부 이벤트 리스너
    private final InternalListener iListener = new InternalListener();

    /**
     * focusOutEditText is non-null only while onFocusChange runs checkData; keyboardHiddenEditText
     * keeps the new-password field touched most recently, for validation when the keyboard hides.
     */
    private EditText et_now_pw, et_pw, et_pw_confirm, focusOutEditText,
            keyboardHiddenEditText;
    private TextView tv_et_pw_valid, tv_et_pw_confirm_valid;
    private boolean keyFlag = false; // 키보드가 올라온 상태인지 여부 (키보드가 내려갈 때 밸리데이션 수행)
    private boolean focusFlag = true; // 데이터를 검증하고 다른 화면으로 전환되어야 할 때, 포커스가 빠져나와 밸데이션 로직이 2번 수행되는 것을 방지하기 위한 플래그 값

    public PasswordChangeLayout(Context context) {
        super(context);
        preInit();
    }

    /********************************************************************************************
     * 초기 생성한다.
     *******************************************************************************************/
    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_member_pw_change, this, true);

        this.et_now_pw = (EditText) findViewById(R.id.et_now_pw);
        this.et_pw = (EditText) findViewById(R.id.et_pw);
        this.et_pw_confirm = (EditText) findViewById(R.id.et_pw_confirm);

        this.tv_et_pw_valid = (TextView) findViewById(R.id.tv_et_pw_valid);
        this.tv_et_pw_confirm_valid = (TextView) findViewById(R.id.tv_et_pw_confirm_valid);
        Utils.setScreenName(getContext(), tag);
    }

    @Override
    public void init() {
        // 상단 타이틀 변경 이벤트
        iListener.startEvent(Utils.EventType.top_layout_title_change, "비밀번호 변경");

        // 클릭 이벤트를 잡기 위한 리스너 연결
        findViewById(R.id.layout_block).setOnClickListener(iListener);
        findViewById(R.id.btn_customer_center).setOnClickListener(iListener);
        findViewById(R.id.btn_confirm).setOnClickListener(iListener);
        findViewById(R.id.btn_et_now_pw_clear).setOnClickListener(iListener);
        findViewById(R.id.btn_et_pw_clear).setOnClickListener(iListener);
        findViewById(R.id.btn_et_pw_confirm_clear).setOnClickListener(iListener);

        // Only the two new-password fields get focus and touch handlers; the current-password
        // field is only checked for emptiness, on confirm.
        et_pw.setOnFocusChangeListener(iListener);
        et_pw_confirm.setOnFocusChangeListener(iListener);

        et_pw.setOnTouchListener(iListener);
        et_pw_confirm.setOnTouchListener(iListener);

        // EditText에 있는 모든 띄어쓰기 제거 로직 수행
        et_now_pw.addTextChangedListener(new GenericTextWatcher(et_now_pw));
        et_pw.addTextChangedListener(new GenericTextWatcher(et_pw));
        et_pw_confirm.addTextChangedListener(new GenericTextWatcher(et_pw_confirm));

        // The message tags are not set here, so they stay null until the first check runs.
        tv_et_pw_valid.setText("비밀번호는 공백 없이, 영문과 숫자를 포함하여 10자\n이상이어야 합니다.");
        tv_et_pw_confirm_valid.setText("");
    }

    /* 비밀번호, 비밀번호 확인 밸리데이션 로직 수행 */
    private void checkData() {
        EditText etv;
        // A focus-out field takes priority over the last touched one; keyboardState arrives here
        // with focusOutEditText null, so it falls back to the touched field. If neither is set, or
        // the field is not one of the two new-password boxes, nothing is validated.
        if (!Utils.isNull(focusOutEditText)) {
            etv = focusOutEditText;
        } else {
            etv = keyboardHiddenEditText;
        }
        if (!Utils.isNull(etv)) {
            switch (etv.getId()) {
                case R.id.et_pw:
                    checkPassword();
                    break;
                case R.id.et_pw_confirm:
                    checkPasswordConfirm();
                    break;
            }
        }
    }

    /* 비밀번호가 유효한지 여부 확인 (영문, 숫자가 섞여있는지 여부 및 길이 확인) */
    private void checkPassword() {
        Say.e("checkPassword");
        // Each run starts from the failed state, with a false tag and the fail colour; only the
        // last branch switches to success.
        tv_et_pw_valid.setTag(R.id.key_bool, false);
        tv_et_pw_valid.setTextColor(COLOR_FAIL);
        String p = et_pw.getText().toString();
        // The pattern requires at least one letter and one digit anywhere and a total length of 6
        // to 100; the 10-character minimum is checked separately below, and bb rejects any
        // character that is not an ASCII letter or digit.
        Pattern pattern = Pattern.compile("^(?=.*[a-zA-Z]+)(?=.*[0-9]+).{6,100}$");
        Matcher match = pattern.matcher(p);
        boolean bb = p.matches("[0-9a-zA-Z]*");

        if (p.length() < 10) {
            tv_et_pw_valid.setText("비밀번호는 공백 없이, 영문과 숫자를 포함하여 10자\n이상이어야 합니다.");
        } else if (p.length() >= 10 && !match.matches() || !bb) {
            tv_et_pw_valid.setText("영문과 숫자 조합만 가능합니다.");
        } else {
            tv_et_pw_valid.setText("사용 가능한 비밀번호 입니다.");
            tv_et_pw_valid.setTextColor(COLOR_SUCC);
            tv_et_pw_valid.setTag(R.id.key_bool, true);
        }
        // The repeat is checked again on every run, so editing the new password after a match at
        // once replaces the match message.
        checkPasswordConfirm();
    }

    /* 비밀번호 확인 유효한지 여부 (비밀번호와 일치하고, 입력값이 있는 여부 확인) */
    private void checkPasswordConfirm() {
        Say.e("checkPasswordConfirm");
        tv_et_pw_confirm_valid.setTag(R.id.key_bool, false);
        tv_et_pw_confirm_valid.setTextColor(COLOR_FAIL);
        tv_et_pw_confirm_valid.setText("");

        // 유효성 검증처리중 만약 password 부분이 올바르지 않다면 해당 로직처리를 하지 않는다.
        if (!Boolean.TRUE.equals(tv_et_pw_valid.getTag(R.id.key_bool))) {
            // Returning here leaves the repeat tag false and its message blank, so on confirm the
            // password's own message is the one shown.
            return;
        }

        String p = et_pw_confirm.getText().toString();
        // The comparison is exact and case-sensitive; by this point GenericTextWatcher has already
        // stripped spaces from both fields.
        if (p.length() == 0) {
            tv_et_pw_confirm_valid.setText("비밀번호를 확인해 주세요.");
        } else if (!p.equals(et_pw.getText().toString())) {
            tv_et_pw_confirm_valid.setText("비밀번호가 일치하지 않습니다.");
        } else {
            tv_et_pw_confirm_valid.setText("비밀번호가 일치합니다.");
            tv_et_pw_confirm_valid.setTextColor(COLOR_SUCC);
            tv_et_pw_confirm_valid.setTag(R.id.key_bool, true);
        }
    }

    /**
     * 키보드가 사라질 경우 focus out 이벤트 처리 <br>
     * 그리고, 키보드가 나타났을 경우 처리<br><br>
     * 키보드를 내릴 때 focus out 이벤트가 발생하지 않아서, <br>
     * 이 함수에서 처리함
     *
     * @param state
     *            키보드의 상태
     */
    public void keyboardState(int state) {

        // Validation runs only when a VISIBLE is followed by a GONE. A GONE with no VISIBLE before it
        // is ignored, and repeated GONEs trigger validation only once.
        if (state == View.VISIBLE)
            keyFlag = true;
        if (keyFlag && state == View.GONE) {
            keyFlag = false;
            checkData();
        }
    }

    /********************************************************************************************
     * 이벤트에 따라 클릭 및 이벤트를 처리할 리스너 등록 <br>
     * <br>
     * <font color="red"><b>주의 : 부모 리스너에서 최종적으로 사용하는 클래스</b></font>
     *
     * @param listener 이벤트 리스너
     *******************************************************************************************/
    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    /* 비밀번호를 변경할 수 있는 모든 조건이 만족되었을 경우 비밀번호 변경 처리 */
    private void setPasswordChange() {
        // A Handler created without arguments posts to the current thread's looper, so during a
        // click the checks below run on the UI thread 50 ms later, after the click handler,
        // including closeKeyboard, has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Both tags were set by the checks in the confirm click before this was posted, so
                // the casts read values set on this attempt; a failed password message is shown in
                // preference to a failed repeat message.
                if(!(Boolean) tv_et_pw_valid.getTag(R.id.key_bool)) {
                    toast(tv_et_pw_valid.getText().toString());
                } else if (!(Boolean) tv_et_pw_confirm_valid.getTag(R.id.key_bool)) {
                    toast(tv_et_pw_confirm_valid.getText().toString());
                } else {
                    // A fresh task is created for each attempt, since an AsyncTask instance can
                    // run only once.
                    SetChangePasswordIf setPwIf = new SetChangePasswordIf();
                    setPwIf.execute();
                }
            }
        }, 50);
    }

    @Override
    public void destroy() {
    }

    /**********************************************************************************************
     *
     * 비밀번호 변경 요청을 서버로 전송
     *
     *******************************************************************************************/
    public class SetChangePasswordIf extends AsyncTask {

        private final String tag9 = this.getClass().getSimpleName();
        /**
         * Written on the background thread and read in onPostExecute on the UI thread; it stays
         * null when no reply object was produced.
         */
        private JContainer m_jInfoPw;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            String old_password_if = et_now_pw.getText().toString();
            String new_password_if = et_pw.getText().toString();
            Say.d(tag, tag9, "SetChangePasswordIf");

            try {
                // Each password is AES-encoded through APICall, line breaks in the encoded text
                // are removed, and the result is URL-encoded as UTF-8. An exception here is only
                // logged, and the request below is still built and sent.
                old_password_if = APICall.getInstance().AES_Encode(old_password_if).replace("\n", "");
                old_password_if = URLEncoder.encode(old_password_if, "UTF-8");

                new_password_if = APICall.getInstance().AES_Encode(new_password_if).replace("\n", "");
                new_password_if = URLEncoder.encode(new_password_if, "UTF-8");
            } catch (Exception ex) {
                Say.e(tag, ex.getMessage());
            }

            WSComp comp = new WSComp("Member.asmx", "SetChangePasswordIf");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("old_password_if", old_password_if);
            comp.addParam("new_password_if", new_password_if);
            comp.addParam("ip_if", "");
            m_jInfoPw = APICall.getInstance().GetWebServiceData("https://api.baseball-data.example/ws/", comp);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(!Utils.isNull(m_jInfoPw)) {
                if (m_jInfoPw.isSuccess()) {
                    toast(m_jInfoPw.resultMsg());
                    // Clearing focusFlag stops onFocusChange from validating again as the fields
                    // lose focus while the screen is left.
                    focusFlag = false;
                    iListener.gotoBack();
                } else {
                    toast(m_jInfoPw.resultMsg());
                }
            }
            super.onPostExecute(result);
        }
    }

    /* 입력 필드의 공백 제거 로직 수행 */
    private class GenericTextWatcher implements TextWatcher {
        /**
         * The EditText this watcher edits; each of the three fields gets its own instance.
         */
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String str = s.toString();
            // setText fires onTextChanged again, but the new text has no spaces, so it stops after
            // one extra call. The cursor is then put at the end, so 'ab c' becomes 'abc' with the
            // cursor after 'c'. Only the space character is removed, not tabs or other whitespace.
            if (str.contains(" ")) {
                str = str.replaceAll(" ", "");
                ((EditText) view).setText(str);
                ((EditText) view).setSelection(((EditText) view).length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**********************************************************************************************
     *
     * 이벤트 처리를 위한 Internal 리스너
     *
     **********************************************************************************************/
    protected class InternalListener extends MyInternal.MyListener {

        private final String tag9 = this.getClass().getSimpleName();

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While offline, a touch only shows the disconnected toast, and the field is not
            // recorded for keyboard-hide validation.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return false;
            }

            // Only a completed touch, on release, on a new-password field is recorded. Returning
            // false lets the EditText handle the touch as usual, so focus and cursor placement
            // still work.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                switch (view.getId()) {
                    case R.id.et_pw:
                    case R.id.et_pw_confirm:
                        keyboardHiddenEditText = (EditText) view;
                        break;

                }
            }
            return false;
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            // Validation runs on focus loss only, and while focusFlag is true. focusOutEditText is
            // set just for this call, so checkData picks this field over the last touched one.
            if (!b) {
                if (focusFlag) {
                    focusOutEditText = (EditText) view;
                    checkData();
                    focusOutEditText = null;
                }
            }
        }

        @Override
        public void onClick(View view) {
            Say.d(tag, tag9, "onClick");

            if(isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                if (view.getId() == R.id.btn_confirm) {
                    return;
                }
            }

            // Reached for every view when online, and when offline for every view except the
            // confirm button.
            closeKeyboard();
            switch (view.getId()) {
                case R.id.btn_confirm:
                    // Both checks run here, so the tags match the current text even if no focus or
                    // keyboard event has fired since the last edit.
                    checkPassword();
                    checkPasswordConfirm();

                    // The current password is only checked for being empty here.
                    if (et_now_pw.getText().toString().length() == 0) {
                        toast("현재 비밀번호를 입력하세요.");
                    } else {
                        setPasswordChange();
                    }
                    break;
                case R.id.btn_customer_center:
                    super.onClick(view);
                    break;
                case R.id.btn_et_pw_clear:
                    et_pw.setText("");
                    break;
                case R.id.btn_et_now_pw_clear:
                    et_now_pw.setText("");
                    break;
                case R.id.btn_et_pw_confirm_clear:
                    et_pw_confirm.setText("");
                    break;
            }
        }
    }
}
