/*
 * Runs a two-step member sign-up screen inside a custom frame layout. Step 1 collects consent on
 * the terms checkboxes; step 2 collects an email-style ID, a password, a nickname, a name and a
 * phone number, then submits them. Field checks fire on focus loss, when the soft keyboard hides,
 * on clear buttons, on combobox changes and on the join button. ID and nickname availability come
 * from web-service lookups in background tasks, which set ckEmail and ckNickName; editing those
 * fields resets the flags. init must be called after construction to attach listeners and reset
 * the form through initLayout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberJoinLayout extends MyFrameLayout {

    /**
     * Asks the web service whether the nickname in et_nickname is free. onPostExecute turns the
     * answer into the message under the field and into ckNickName, which the join button checks.
     */
    protected class GetNickNMOverlap extends AsyncTask<String, Void, Void> {
        JContainer m_jInfoNick;


        protected GetNickNMOverlap() {

        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(String... param) {

            try {
                // The nickname is read on the background thread when the task runs. It is
                // URL-encoded as UTF-8 but not AES-encoded, unlike the ID in the other requests.
                String encNick_NM = URLEncoder.encode(et_nickname.getText().toString(), "UTF-8");

                WSComp wsComp = new WSComp("Member.asmx", "GetNickNMOverlap");
                wsComp.addParam("nick_nm", encNick_NM);
                wsComp.addParam("phoneType", 0);

                m_jInfoNick = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
            }
            catch (Exception e) {
                // An encoding or call failure is only logged and leaves m_jInfoNick null, so
                // onPostExecute takes its null branch.
                Say.e(tag, e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A null container sets ckNickName false without touching the message, so the field
            // keeps whatever text it showed before.
            if (!Utils.isNull(m_jInfoNick)) {

                if (m_jInfoNick.isSuccess()) {
                    tv_et_nickname_valid.setTextColor(COLOR_SUCC);
                    tv_et_nickname_valid.setText("사용 가능한 닉네임 입니다.");

                    ckNickName = true;
                }
                else {
                    tv_et_nickname_valid.setTextColor(COLOR_FAIL);
                    // On refusal the server's result_msg is both shown under the field and
                    // toasted, whatever the join button tag holds.
                    tv_et_nickname_valid.setText(m_jInfoNick.getString("result_msg"));

                    toast(m_jInfoNick.getString("result_msg"));

                    ckNickName = false;
                }
            }
            else {
                ckNickName = false;
            }
        }
    }

    /**
     * Follows the same flow as the nickname task, but for the full ID, driving ckEmail and
     * tv_et_id_valid.
     */
    protected class GetUserIDOverlap extends AsyncTask<String, Void, Void> {
        JContainer m_jInfoUserId;


        protected GetUserIDOverlap() {

        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(String... param) {

            String userId = String.format("%s@%s",
                    et_id.getText().toString(),
                    (m_layoutComboBoxEmail.getComboBoxCode().length() > 0) ? m_layoutComboBoxEmail.getComboBoxCode() : et_email_type.getText().toString());

            Say.d(tag, "GetUserIDOverlap","userId["+userId+"]");

            try {
                // The ID is AES-encoded through APICall, line breaks are removed from the encoded
                // text, then the result is URL-encoded. If any of this throws, the plain ID built
                // above is sent, because the request below sits outside the try.
                userId = URLEncoder.encode(APICall.getInstance().AES_Encode(userId).replace("\n", ""), "UTF-8");
            }
            catch (Exception e) {
                Say.e(tag, e.getMessage());
            }

            WSComp wsComp = new WSComp("Member.asmx", "GetUserIDOverlap");
            wsComp.addParam("user_id", userId);
            wsComp.addParam("phoneType", 0);

            // The container is read by onPostExecute on the UI thread; a null result leaves
            // ckEmail false and the message unchanged.
            m_jInfoUserId = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (!Utils.isNull(m_jInfoUserId)) {

                if (m_jInfoUserId.isSuccess()) {
                    tv_et_id_valid.setTextColor(COLOR_SUCC);
                    tv_et_id_valid.setText("사용 가능한 아이디 입니다.");
                    ckEmail = true;
                }
                else {
                    tv_et_id_valid.setTextColor(COLOR_FAIL);
                    tv_et_id_valid.setText(m_jInfoUserId.getString("result_msg"));
                    toast(m_jInfoUserId.getString("result_msg"));
                    ckEmail = false;
                }
            }
            else {
                ckEmail = false;
            }
        }
    }

    /**
     * Sends the finished registration. It is started only from the join button's runnable, after
     * every field check in it has passed.
     */
    public class SetUserReg extends AsyncTask {

        private JContainer m_jInfoReg;


        public SetUserReg() {
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }


        @Override
        protected Object doInBackground(Object... obj) {

            // Builds the ID exactly as GetUserIDOverlap does, so the registered ID is the same
            // string that was checked for duplicates.
            String userId = String.format("%s@%s",
                    et_id.getText().toString(),
                    (m_layoutComboBoxEmail.getComboBoxCode().length() > 0) ? m_layoutComboBoxEmail.getComboBoxCode() : et_email_type.getText().toString());

            String userName = String.format("%s", et_u_nm.getText().toString());

            String password = String.format("%s", et_pw.getText().toString());

            // The phone number is the phone combobox's displayed text followed by the typed
            // digits, e.g. "010" and "12345678" give "01012345678". This is the same string
            // checkPhoneNum shows as accepted.
            String phoneNo = String.format("%s%s",
                    m_layoutComboBoxPhone.getComboBoxText(),
                    et_phone.getText().toString());

            String nickname = String.format("%s", et_nickname.getText().toString());

            Say.d(tag, "SetUserReg", "userId[" + userId + "]user_nm[" + userName + "]password_if[***]phone_no[" + phoneNo + "]nick_nm[" + nickname + "]re_user_se[0]");
            // 닉네임을 제외한 회원 정보는 암호화해서 보낸다
            try {
                // Each encoded value has its newlines removed before URL encoding. A failure at
                // any step skips the web-service call entirely and leaves m_jInfoReg null.
                userId = URLEncoder.encode(APICall.getInstance().AES_Encode(userId).replace("\n", ""), "UTF-8");

                password = URLEncoder.encode(APICall.getInstance().AES_Encode(password).replace("\n", ""), "UTF-8");

                userName = URLEncoder.encode(APICall.getInstance().AES_Encode(userName).replace("\n", ""), "UTF-8");

                phoneNo = URLEncoder.encode(APICall.getInstance().AES_Encode(phoneNo).replace("\n", ""), "UTF-8");

                nickname = URLEncoder.encode(nickname,"UTF-8");

                WSComp wsComp = new WSComp("Member.asmx", "SetUserReg");
                wsComp.addParam("user_id", userId);
                wsComp.addParam("password_if", password);
                wsComp.addParam("user_nm", userName);
                wsComp.addParam("phone_no", phoneNo);
                wsComp.addParam("nick_nm", nickname);
                wsComp.addParam("device_id", CommonValue.DEVICE_ID);
                wsComp.addParam("access_if", URLEncoder.encode("KBO STATS","UTF-8"));
                wsComp.addParam("re_user_se", "0");
                // phoneType is sent as 0 in every request this class makes.
                wsComp.addParam("phoneType", 0);

                m_jInfoReg = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
            }
            catch (Exception e) {
                Say.e(tag, e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {


            // A null result shows nothing, so the screen stays on step 2 with its input intact.
            if (!Utils.isNull(m_jInfoReg)) {
                if (m_jInfoReg.isSuccess()) {
                    toast(m_jInfoReg.resultMsg());
                    // Clearing focusFlag stops the focus-change listener from running checks once
                    // the join has succeeded, before the completion event is raised.
                    focusFlag = false;
                    iListener.startEvent(Utils.EventType.member_join_complete);
                }
                else {
                    toast(m_jInfoReg.resultMsg());
                }
            }


            super.onPostExecute(result);
        }
    }

    /**
     * A single listener shared by every view in this layout handles focus, touch, click and
     * combobox events. Other event types go to MyListener.onEvent, and setOnListener hands it an
     * outer listener through setListener.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs only on focus loss. focusOutEditText is set just for the length of checkData,
            // so checkData validates the field being left rather than the last touched one.
            if (!hasFocus && focusFlag) {
                focusOutEditText = (EditText) v;
                checkData();
                focusOutEditText = null;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When offline, the touch is reported as not consumed, so the EditText still handles
            // it, but the field is not remembered.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return false;
            }

            // 손을 뗄 때 마지막으로 터치한 입력칸을 기억한다
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the seven step-2 inputs are remembered. checkData falls back to this one
                // when the keyboard hides without a focus change.
                switch (v.getId()) {
                    case R.id.et_email_type:
                    case R.id.et_id:
                    case R.id.et_nickname:
                    case R.id.et_phone:
                    case R.id.et_pw:
                    case R.id.et_pw_confirm:
                    case R.id.et_u_nm:
                        keyboardHiddenEditText = (EditText) v;
                        break;

                    default:
                        break;
                }
            }
            return false;
        }

        @Override
        public void onEvent(MyEvent e) {

            Say.d(tag, tag9, "onEvent type[ " + e.type.toString() + " ]");

            // An offline state blocks every event type, including those that would go to the base
            // handler.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (e.type) {

                // dataNum carries the view id of the combobox that changed.
                case combobox_changed_item: {    // 콤보박스 변화

                    if (e.dataNum == R.id.btn_combobox_email) {

                        // 직접입력
                        if (m_layoutComboBoxEmail.getComboBoxText().equals("직접입력")) {
                            // Choosing the direct-entry item swaps the combobox for the
                            // typed-domain area; no ID check runs at this point.
                            m_layoutComboBoxEmail.setVisibility(View.GONE);
                            findViewById(R.id.area_combobox_etc).setVisibility(View.VISIBLE);
                        }
                        else {
                            // Any other domain choice rechecks the ID against the newly chosen
                            // domain.
                            checkEmail();
                        }
                    }
                    else if (e.dataNum == R.id.btn_combobox_phone) {

                        checkPhoneNum();   // 번호 확인
                    }
                }
                break;

                default: {
                    super.onEvent(e);
                }

            }   // switch
        }


        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // When offline, only the join button click is dropped after the toast. Clear buttons,
            // consent boxes and step navigation still run.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                if (v.getId() == R.id.btn_member_join) return;
            }


            // The keyboard is closed before any click branch runs.
            closeKeyboard();


            switch (v.getId()) {

                // Each clear button empties its field and immediately rechecks it, so the message
                // under the field updates. For the ID, domain and nickname fields, the text
                // watcher also resets the server flag.
                case R.id.btn_et_id_clear: {

                    et_id.setText("");
                    checkEmail();
                }
                break;

                case R.id.btn_et_email_type_clear:
                    et_email_type.setText("");
                    checkEmail();
                    break;

                case R.id.btn_et_pw_clear:
                    et_pw.setText("");
                    checkPassword();
                    break;

                case R.id.btn_et_pw_confirm_clear:
                    et_pw_confirm.setText("");
                    checkPasswordConfirm();
                    break;

                case R.id.btn_et_nickname_clear: {

                    et_nickname.setText("");
                    checkNickName();
                }
                break;

                case R.id.et_u_nm_clear: {
                    et_u_nm.setText("");
                    checkUserName();
                }
                break;

                case R.id.btn_et_phone_clear: {
                    et_phone.setText("");
                    checkPhoneNum();
                }
                break;


                // Opens a popup through a show_popup event. The first terms popup is sent an empty
                // body; the second takes its body from string resources.
                case R.id.btn_agree_text_1: {
                    iListener.startEvent(Utils.EventType.show_popup, getJCon("이용약관", ""));
                }
                break;

                case R.id.btn_agree_text_2: {
                    iListener.startEvent(Utils.EventType.show_popup, getJCon("개인정보처리방침", getResources().getString(R.string.agree_text_2)));
                }
                break;

                // Each item toggles. Deselecting one also deselects the all box, while selecting
                // items one by one never selects it.
                case R.id.ck_agree_1:
                case R.id.ck_agree_2:
                case R.id.ck_agree_4: {
                    v.setSelected(!v.isSelected());

                    if (!v.isSelected()) {
                        ck_agree_all.setSelected(v.isSelected());
                    }
                }
                break;

                case R.id.ck_agree_all: {
                    // The all box toggles first and then copies its new state to all three items.
                    v.setSelected(!v.isSelected());

                    // 모든 체크박스 선택/해제
                    ck_agree_1.setSelected(v.isSelected());
                    ck_agree_2.setSelected(v.isSelected());
                    ck_agree_4.setSelected(v.isSelected());
                }
                break;


                case R.id.btn_step_1_next: {
                    // 필수 약관에 모두 동의해야 다음
                    if (ck_agree_1.isSelected() && ck_agree_2.isSelected()) {
                        // Only items 1 and 2 are required; item 4 may stay unselected. The step
                        // titles swap colours so step 2 carries the highlight colour.
                        tv_title_step_1.setTextColor(Color.parseColor("#cbcbd1"));
                        tv_title_step_2.setTextColor(Color.parseColor("#ff4b4e"));

                        area_step_1.setVisibility(View.GONE);
                        area_step_2.setVisibility(View.VISIBLE);

                        Utils.setScreenName(getContext(), tag + "_개인정보입력");
                    }
                    else {
                        toast("필수 약관에 전부 동의하셔야 합니다.");
                    }
                }
                break;


                case R.id.btn_step_2_prev: {
                    // Going back wipes every step-2 field, both server flags and the consent
                    // boxes, not just the visible panel.
                    initLayout();
                    Utils.setScreenName(getContext(), tag + "_이용약관");
                }
                break;

                case R.id.btn_member_join: {

                    // The checks run 50 ms later through a Handler on the current thread's looper,
                    // after closeKeyboard has been called.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            // Setting the tag to true lets the first failing check toast its
                            // message. viewToast then sets it back to false, so later failures in
                            // the same pass stay silent.
                            btn_member_join.setTag(R.id.key_bool, true);

                            // Fields are checked in the order ID, password with its confirmation,
                            // nickname, name, phone, stopping at the first failure. An unapproved
                            // ID or nickname has its check rerun, which may start a server lookup,
                            // so the user must press join again once it succeeds.
                            if (!ckEmail) {
                                checkEmail();
                                // The tag is cleared here because checkEmail may start a lookup
                                // without calling viewToast, which would otherwise leave the toast
                                // switch on.
                                btn_member_join.setTag(R.id.key_bool, false);
                                return;
                            }
                            // The password, name and phone checks call viewToast on failure, and
                            // viewToast already clears the tag, so these branches just return.
                            if (!checkPassword()) {
                                return;
                            }
                            if (!ckNickName) {
                                checkNickName();
                                btn_member_join.setTag(R.id.key_bool, false);
                                return;
                            }
                            if (!checkUserName()) {
                                return;
                            }
                            if (!checkPhoneNum()) {
                                return;
                            }

                            SetUserReg setUserReg = new SetUserReg();
                            setUserReg.execute();

                            // Clearing the tag after the task starts keeps later focus or keyboard
                            // checks from toasting.
                            btn_member_join.setTag(R.id.key_bool, false);
                        }
                    };

                    handler.postDelayed(runnable, 50);

                }
                break;

            }


        }

    }

    /**
     * Watches one input. Any change to the ID or domain clears ckEmail and any change to the
     * nickname clears ckNickName, so a server approval holds only for the exact text that was
     * checked.
     */
    private class GenericTextWatcher implements TextWatcher {
        private View view;


        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (view == et_id || view == et_email_type) {
                ckEmail = false;
            }
            else if (view == et_nickname) {
                ckNickName = false;
            }

            // 공백 입력 제거
            if (s.toString().contains(" ") == true) {
                // Spaces are stripped by rewriting the text and moving the cursor to the end;
                // setText re-enters this method once, finds no spaces and stops. For example, "a
                // b" becomes "ab" with the cursor after "b".
                String str = s.toString().replaceAll(" ", "");
                ((EditText) view).setText(str);
                ((EditText) view).setSelection(((EditText) view).length());
            }
        }
    }

    /**
     * Colour for messages about a passed check. COLOR_FAIL's value is also the highlight colour of
     * the current step title.
     */
    private static final int COLOR_SUCC = Color.parseColor("#147dad");
    private static final int COLOR_FAIL = Color.parseColor("#ff4b4e");

    /**
     * The one listener instance attached to every view. It is created with the layout so that
     * preInit and init can use it.
     */
    private final InternalListener iListener = new InternalListener();

    /**
     * Set true only by a successful server lookup in onPostExecute. Failed lookups, edits to the
     * related fields and initLayout reset it, and the join button needs both flags true.
     */
    private boolean ckEmail = false;
    private boolean ckNickName = false;

    private boolean keyFlag = false; // 키보드가 나타난 뒤 사라질 때만 검사하기 위한 플래그
    private boolean focusFlag = true; // 가입 완료 후에는 포커스 아웃 검사를 하지 않는다

    private EditText focusOutEditText; // 마지막 포커스 아웃 에디트텍스트
    private EditText keyboardHiddenEditText; // 마지막 터치한 에디트텍스트 (키보드가 사라질때를 위한 용도)

    private TextView
        tv_title_step_1,
        tv_title_step_2;

    private LinearLayout   // 1단계
        area_step_1,
        ck_agree_all,
        ck_agree_1,
        ck_agree_2,
        ck_agree_4;

    private TextView   // 1단계
        btn_agree_text_1, btn_agree_text_2,
        btn_agree_text_4,
        btn_step_1_next;

    private LinearLayout area_step_2;   // 2단계

    private EditText
            et_id,
            et_email_type,
            et_pw,
            et_pw_confirm,
            et_nickname,
            et_u_nm,
            et_phone;

    private ComboBoxLayout
            m_layoutComboBoxEmail,    // 이메일 뒷부분
            m_layoutComboBoxPhone;

    private TextView
            tv_et_id_valid,
            tv_et_pw_valid,
            tv_et_pw_confirm_valid,
            tv_et_nickname_valid,
            tv_et_u_nm_valid,
            tv_et_phone_valid,
            btn_step_2_prev;

    private TextView btn_member_join;



    /**
     * The constructor only inflates and looks up the views through preInit. Listeners and the
     * initial form state come from init.
     */
    public MemberJoinLayout(Context context) {

        super(context);

        preInit();
    }


    @Override
    public void preInit() {

        //<editor-fold desc="- setContentView + findViewByID -">
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this frame with attachToRoot true, so the findViewById calls
        // below search this layout's own children.
        inflater.inflate(R.layout.layout_main_menu_member_join, this, true);

        // 1단계
        tv_title_step_1 = (TextView) findViewById(R.id.tv_title_step_1);
        tv_title_step_2 = (TextView) findViewById(R.id.tv_title_step_2);
        area_step_1 = (LinearLayout) findViewById(R.id.area_step_1);
        ck_agree_all = (LinearLayout) findViewById(R.id.ck_agree_all);
        ck_agree_1 = (LinearLayout) findViewById(R.id.ck_agree_1);
        btn_agree_text_1 = (TextView) findViewById(R.id.btn_agree_text_1);
        ck_agree_2 = (LinearLayout) findViewById(R.id.ck_agree_2);
        btn_agree_text_2 = (TextView) findViewById(R.id.btn_agree_text_2);
        ck_agree_4 = (LinearLayout) findViewById(R.id.ck_agree_4);
        btn_agree_text_4 = (TextView) findViewById(R.id.btn_agree_text_4);
        btn_step_1_next = (TextView) findViewById(R.id.btn_step_1_next);

        // 2단계
        area_step_2 = (LinearLayout) findViewById(R.id.area_step_2);
        et_id = (EditText) findViewById(R.id.et_id);
        et_email_type = (EditText) findViewById(R.id.et_email_type);
        et_pw = (EditText) findViewById(R.id.et_pw);
        et_pw_confirm = (EditText) findViewById(R.id.et_pw_confirm);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_u_nm = (EditText) findViewById(R.id.et_u_nm);
        et_phone = (EditText) findViewById(R.id.et_phone);
        m_layoutComboBoxEmail = (ComboBoxLayout) findViewById(R.id.btn_combobox_email);
        m_layoutComboBoxPhone = (ComboBoxLayout) findViewById(R.id.btn_combobox_phone);

        tv_et_id_valid = (TextView) findViewById(R.id.tv_et_id_valid);
        tv_et_pw_valid = (TextView) findViewById(R.id.tv_et_pw_valid);
        tv_et_pw_confirm_valid = (TextView) findViewById(R.id.tv_et_pw_confirm_valid);
        tv_et_nickname_valid = (TextView) findViewById(R.id.tv_et_nickname_valid);
        tv_et_u_nm_valid = (TextView) findViewById(R.id.tv_et_u_nm_valid);
        tv_et_phone_valid = (TextView) findViewById(R.id.tv_et_phone_valid);
        btn_step_2_prev = (TextView) findViewById(R.id.btn_step_2_prev);

        btn_member_join = (TextView) findViewById(R.id.btn_member_join);
        //</editor-fold>

        Utils.setScreenName(getContext(),tag+"_이용약관");
    }


    @Override
    public void init() {

        // The screen title is requested through the event listener before any view is wired.
        iListener.startEvent(Utils.EventType.top_layout_title_change, "회원가입");


        // 이 레이아웃의 클릭 이벤트가 아래로 전파되지 않도록 막는다.
        findViewById(R.id.layout_block).setOnClickListener(iListener);


        // 이용약관
        ck_agree_all.setOnClickListener(iListener);
        ck_agree_1.setOnClickListener(iListener);
        ck_agree_2.setOnClickListener(iListener);
        ck_agree_4.setOnClickListener(iListener);
        btn_agree_text_1.setOnClickListener(iListener);
        btn_agree_text_2.setOnClickListener(iListener);
        btn_agree_text_4.setOnClickListener(iListener);
        btn_step_1_next.setOnClickListener(iListener);

        // 개인정보입력
        m_layoutComboBoxEmail.setOnListener(iListener); // 이메일 뒷부분
        // The email combobox takes display texts and codes from two parallel arrays.
        // getComboBoxCode supplies the domain used in the ID.
        m_layoutComboBoxEmail.setBuilder(R.array.combo_menu_setting_member_email_search_type,R.array.combo_menu_setting_member_email_search_type_code);
        m_layoutComboBoxEmail.setInitText("선택");
        m_layoutComboBoxPhone.setOnListener(iListener);
        // No initial text is set for the phone combobox, and its displayed text, not its code,
        // becomes the phone prefix.
        m_layoutComboBoxPhone.setBuilder(R.array.combo_menu_setting_member_phone_search_type,R.array.combo_menu_setting_member_phone_search_type_code);

        et_id.setOnFocusChangeListener(iListener);
        et_pw.setOnFocusChangeListener(iListener);
        et_pw_confirm.setOnFocusChangeListener(iListener);
        et_email_type.setOnFocusChangeListener(iListener);
        et_nickname.setOnFocusChangeListener(iListener);
        et_u_nm.setOnFocusChangeListener(iListener);
        et_phone.setOnFocusChangeListener(iListener);

        et_id.setOnTouchListener(iListener);
        et_pw.setOnTouchListener(iListener);
        et_pw_confirm.setOnTouchListener(iListener);
        et_email_type.setOnTouchListener(iListener);
        et_nickname.setOnTouchListener(iListener);
        et_u_nm.setOnTouchListener(iListener);
        et_phone.setOnTouchListener(iListener);


        // Each field gets its own watcher instance, so onTextChanged knows which view changed.
        et_id.addTextChangedListener(new GenericTextWatcher(et_id));
        et_pw.addTextChangedListener(new GenericTextWatcher(et_pw));
        et_pw_confirm.addTextChangedListener(new GenericTextWatcher(et_pw_confirm));
        et_email_type.addTextChangedListener(new GenericTextWatcher(et_email_type));
        et_nickname.addTextChangedListener(new GenericTextWatcher(et_nickname));
        et_u_nm.addTextChangedListener(new GenericTextWatcher(et_u_nm));
        et_phone.addTextChangedListener(new GenericTextWatcher(et_phone));

        findViewById(R.id.btn_et_id_clear).setOnClickListener(iListener);
        findViewById(R.id.btn_et_email_type_clear).setOnClickListener(iListener);
        findViewById(R.id.btn_et_pw_clear).setOnClickListener(iListener);
        findViewById(R.id.btn_et_pw_confirm_clear).setOnClickListener(iListener);
        findViewById(R.id.btn_et_nickname_clear).setOnClickListener(iListener);
        findViewById(R.id.et_u_nm_clear).setOnClickListener(iListener);
        findViewById(R.id.btn_et_phone_clear).setOnClickListener(iListener);

        btn_step_2_prev.setOnClickListener(iListener);
        btn_member_join.setOnClickListener(iListener);



        // initLayout resets everything, and the ID message it writes is then blanked. The first
        // display therefore shows no ID prompt, whereas going back from step 2 leaves the prompt
        // visible.
        initLayout();

        tv_et_id_valid.setText("");

    }

    /**
     * Returns the form to step 1 with consents cleared, the domain combobox reset and visible, the
     * typed-domain area hidden, every field empty and both server flags false. Every message is
     * shown in the failure colour. Emptying the fields fires the text watchers, which only clear
     * flags here.
     */
    public void initLayout() {
        tv_title_step_1.setTextColor(Color.parseColor("#ff4b4e"));
        tv_title_step_2.setTextColor(Color.parseColor("#cbcbd1"));

        area_step_1.setVisibility(View.VISIBLE);
        area_step_2.setVisibility(View.GONE);

        ck_agree_all.setSelected(false);
        ck_agree_1.setSelected(false);
        ck_agree_2.setSelected(false);
        ck_agree_4.setSelected(false);


        // 이메일 초기화
        m_layoutComboBoxEmail.setVisibility(View.VISIBLE);
        m_layoutComboBoxEmail.initComboBox();
        m_layoutComboBoxEmail.setInitText("선택");

        et_id.setText("");
        et_email_type.setText("");
        findViewById(R.id.area_combobox_etc).setVisibility(View.GONE);

        et_pw.setText("");
        et_pw_confirm.setText("");
        et_nickname.setText("");
        et_u_nm.setText("");
        et_phone.setText("");

        ckEmail = false;
        ckNickName = false;

        tv_et_id_valid.setText("아이디를 입력해 주세요.");
        tv_et_pw_valid.setText("비밀번호는 공백 없이, 영문과 숫자를 포함하여 10자\n이상이어야 합니다.");
        tv_et_pw_confirm_valid.setText("");
        tv_et_nickname_valid.setText("닉네임은 한글, 영문 대소문자를 이용해 주세요.");
        tv_et_u_nm_valid.setText("이름은 한글, 영문 대소문자를 이용해 주세요.");
        tv_et_phone_valid.setText("");

        tv_et_id_valid.setTextColor(COLOR_FAIL);
        tv_et_pw_valid.setTextColor(COLOR_FAIL);
        tv_et_pw_confirm_valid.setTextColor(COLOR_FAIL);
        tv_et_nickname_valid.setTextColor(COLOR_FAIL);
        tv_et_u_nm_valid.setTextColor(COLOR_FAIL);
        tv_et_phone_valid.setTextColor(COLOR_FAIL);

        btn_member_join.setTag(R.id.key_bool, false);   // 가입 버튼을 누른 뒤에만 검사 실패 메시지를 토스트로 띄운다
    }

    /**
     * Called from outside with the keyboard's new visibility, and acts only while step 2 is
     * showing.
     */
    public void keyboardState(int state) {
        if (area_step_2.getVisibility() == View.VISIBLE) {

            // 키보드가 나타났다가 사라지면 마지막 입력칸을 검사한다
            if(state == View.VISIBLE) {
                keyFlag = true;
            }

            // A hide is only acted on after a show has been seen. A hide arriving on its
            // own, or while step 1 is showing, runs no check.
            if (keyFlag && state == View.GONE) {
                keyFlag = false;
                // When reached this way, focusOutEditText is normally null, so checkData falls
                // back to the last touched field.
                checkData();
            }
        }
    }


    /**
     * Picks one field to validate: the field losing focus if set, otherwise the last touched
     * field. Nothing runs when neither is known, e.g. before any field was touched.
     */
    private void checkData() {

        EditText et = !Utils.isNull(focusOutEditText) ? focusOutEditText : keyboardHiddenEditText;

        if (!Utils.isNull(et)) {
            switch (et.getId()) {
                case R.id.et_id:        // 아이디 (이메일)
                    checkEmail();
                    break;
                case R.id.et_email_type:     // 이메일 타입
                    checkEmail();
                    break;
                case R.id.et_pw:        // 패스워드
                    checkPassword();
                    break;
                case R.id.et_pw_confirm:        // 패스워드 확인
                    checkPasswordConfirm();
                    break;
                case R.id.et_nickname:  // 닉네임
                    checkNickName();
                    break;
                case R.id.et_u_nm:
                    checkUserName();
                    break;
                case R.id.et_phone:     // 전화번호
                    checkPhoneNum();
                    break;
            }
        }
    }


    /**
     * Shows a check failure as a toast only while the join button tag is true, then clears it, so
     * each join attempt gives at most one such toast. The cast relies on initLayout having stored
     * a Boolean in the tag.
     */
    private void viewToast(String str){
        if((boolean)btn_member_join.getTag(R.id.key_bool)){
            toast(str);
            btn_member_join.setTag(R.id.key_bool,false);
        }
    }

    private void checkEmail() {  // 아이디(이메일주소) 유효성 검사
        Say.e("checkEmail");

        // An empty local part fails at once, whatever the domain.
        if(et_id.getText().toString().length() == 0){
            tv_et_id_valid.setTextColor(COLOR_FAIL);
            tv_et_id_valid.setText("아이디를 입력해 주세요.");
            viewToast(tv_et_id_valid.getText().toString());
            ckEmail = false;
            return;
        }

        // A lookup starts only when a domain exists, either a combobox code or typed text. The
        // answer arrives later, so this method returns before ckEmail is decided.
        if(et_id.getText().toString().length() > 0
                &&
                (m_layoutComboBoxEmail.getComboBoxCode().length() > 0
                        || et_email_type.getText().toString().length() > 0)){

            GetUserIDOverlap getUserIDOverlap = new GetUserIDOverlap();
            getUserIDOverlap.execute();
        }
        else{
            // With no domain, e.g. "abc" with no combobox choice and an empty typed field, the ID
            // is rejected locally and ckEmail is cleared.
            tv_et_id_valid.setTextColor(COLOR_FAIL);
            tv_et_id_valid.setText("아이디를 확인해 주세요.");
            viewToast(tv_et_id_valid.getText().toString());
            ckEmail = false;
        }
    }

    private void checkNickName() {  // 닉네임 유효성 검사
        Say.e("checkNickName");

        String nickname = et_nickname.getText().toString();
        if (nickname.equals("")) {
            tv_et_nickname_valid.setText("닉네임을 입력해 주세요.");
            tv_et_nickname_valid.setTextColor(COLOR_FAIL);
            viewToast(tv_et_nickname_valid.getText().toString());
            ckNickName = false;
            return;
        }

        // The whole nickname must be ASCII letters, digits, Hangul jamo, or syllables from 가 to 힝.
        // For example, "abc12" passes and "abc_12" fails.
        Pattern nickname_patt = Pattern.compile("[0-9a-zA-Zㄱ-ㅎㅏ-ㅣ가-힝]*");
        Matcher nickname_matcher = nickname_patt.matcher(nickname);
        if (!nickname_matcher.matches()) {
            tv_et_nickname_valid.setText("특수 문자를 제거해 주세요.");
            tv_et_nickname_valid.setTextColor(COLOR_FAIL);
            viewToast(tv_et_nickname_valid.getText().toString());
            ckNickName = false;
            return;
        }

        // 사용 가능한 닉네임인지 체크
        GetNickNMOverlap getNickName = new GetNickNMOverlap();
        // The server is asked only after both local rules pass, and ckNickName is set when its
        // answer arrives.
        getNickName.execute();
    }

    /**
     * Checks the name locally and returns the result directly, unlike the ID and nickname checks.
     * The failure colour is set first, so every early return shows in red.
     */
    private boolean checkUserName() {

        Say.e("checkUserName");

        // 이름 유효성 검사
        tv_et_u_nm_valid.setTextColor(COLOR_FAIL);
        String uNM = et_u_nm.getText().toString();

        if (uNM.equals("")) {
            tv_et_u_nm_valid.setText("이름을 입력해 주세요.");
            viewToast(tv_et_u_nm_valid.getText().toString());
            return false;
        }

        // 특수문자나 숫자 확인
        Pattern uNM_patt = Pattern.compile("[a-zA-Zㄱ-ㅎㅏ-ㅣ가-힝]*");
        // Uses the same character classes as the nickname rule but without digits, so "abc" passes
        // and "abc1" fails.
        Matcher pwCon_matcher = uNM_patt.matcher(uNM);
        if (!pwCon_matcher.matches()) {
            tv_et_u_nm_valid.setText("숫자 및 특수 문자를 제거해 주세요.");
            viewToast(tv_et_u_nm_valid.getText().toString());
            return false;
        }

        // message
        tv_et_u_nm_valid.setText(String.format("[ %s ] 으로 가입합니다.", et_u_nm.getText().toString()));
        tv_et_u_nm_valid.setTextColor(COLOR_SUCC);


        return true;
    }

    /**
     * Checks only that something was typed and that it has at least seven characters: "123456"
     * fails and "1234567" passes. The characters themselves are not inspected.
     */
    private boolean checkPhoneNum() {
        Say.e("checkPhoneNum");

        tv_et_phone_valid.setTextColor(COLOR_FAIL);
        String phoneNum = et_phone.getText().toString();
        if (phoneNum.equals("")) {
            tv_et_phone_valid.setText("휴대폰 번호를 입력해 주세요.");
            viewToast(tv_et_phone_valid.getText().toString());
            return false;
        }

        if (phoneNum.length() < 7) {
            tv_et_phone_valid.setText("휴대폰 번호를 다시 확인해 주세요.");
            viewToast(tv_et_phone_valid.getText().toString());
            return false;
        }

        // message
        tv_et_phone_valid.setText(String.format("[ %s%s ] 으로 가입합니다.", m_layoutComboBoxPhone.getComboBoxText(), et_phone.getText().toString()));
        tv_et_phone_valid.setTextColor(COLOR_SUCC);


        return true;
    }

    /**
     * Checks the password and, when it passes, the confirmation too, returning the confirmation's
     * result so the join button needs both.
     */
    private boolean checkPassword() {  // 비밀번호 유효성 검사
        Say.e("checkPassword");

        tv_et_pw_valid.setTextColor(COLOR_FAIL);
        String pw = et_pw.getText().toString();


        // pwComPatt needs at least one ASCII letter, at least one digit, and a length of 6 to 100.
        // pwRePatt allows only ASCII letters and digits.
        Pattern pwComPatt = Pattern.compile("^(?=.*[a-zA-Z]+)(?=.*[0-9]+).{6,100}$");
        Matcher pwComMatcher = pwComPatt.matcher(pw);
        Pattern pwRePatt = Pattern.compile("[0-9a-zA-Z]*");
        Matcher pwReMatcher = pwRePatt.matcher(pw);

        // The length test runs first, so the pattern's 6-character minimum never decides anything;
        // a 9-character password gets the length message.
        if (pw.length() < 10) {
            tv_et_pw_valid.setText("비밀번호는 공백 없이, 영문과 숫자를 포함하여 10자\n이상이어야 합니다.");
            viewToast(tv_et_pw_valid.getText().toString());
            return false;
        }
        // && binds tighter than ||, and the length is already at least 10 here, so this rejects
        // when either pattern fails. "abcdefghij" (no digit), "abcde12345!" (symbol) and any
        // password over 100 characters get this message, while "abcde12345" passes.
        if (pw.length() >= 10 && !pwComMatcher.matches() || !pwReMatcher.matches()) {
            tv_et_pw_valid.setText("영문과 숫자 조합만 가능합니다.");
            viewToast(tv_et_pw_valid.getText().toString());
            return false;
        }


        tv_et_pw_valid.setText("사용 가능한 비밀번호 입니다.");
        tv_et_pw_valid.setTextColor(COLOR_SUCC);

        return checkPasswordConfirm();
    }

    /**
     * The message is cleared and coloured as a failure first. An empty confirmation and a mismatch
     * both fail; a match must be exact and is case-sensitive.
     */
    private boolean checkPasswordConfirm() {    // 비밀번호 확인 검사
        Say.e("checkPasswordConfirm");

        tv_et_pw_confirm_valid.setTextColor(COLOR_FAIL);
        tv_et_pw_confirm_valid.setText("");
        String pwCon = et_pw_confirm.getText().toString();

        if (pwCon.length() == 0) {
            tv_et_pw_confirm_valid.setText("비밀번호를 확인해 주세요.");
            viewToast(tv_et_pw_confirm_valid.getText().toString());
            return false;
        }

        if (!pwCon.equals(et_pw.getText().toString())) {
            tv_et_pw_confirm_valid.setText("비밀번호가 일치하지 않습니다.");
            viewToast(tv_et_pw_confirm_valid.getText().toString());
            return false;
        }
        tv_et_pw_confirm_valid.setText("비밀번호가 일치합니다.");
        tv_et_pw_confirm_valid.setTextColor(COLOR_SUCC);


        return true;
    }


    /**
     * Passes the outer listener to the shared InternalListener, so events started through
     * iListener can reach it.
     */
    @Override
    public void setOnListener(MyInternal.MyListener myListener) {

        iListener.setListener(myListener);
    }



    /**
     * Builds the popup payload for the terms texts from an empty boardScCd, the title and the
     * body. A JSONException is ignored, so the container wraps whatever was put before it.
     */
    private JContainer getJCon(String str1, String str2) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("boardScCd", "");
            jData.put("boardTitle", str1);
            jData.put("boardContents", str2);

        }
        catch (JSONException e) {
        }

        return new JContainer(jData);
    }


    /**
     * Nothing is released or cancelled here, including any background task still running.
     */
    @Override
    public void destroy() {

    }
}
