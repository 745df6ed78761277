/*
 * Lets a member recover a forgotten login ID or request a password reset, using two tabbed forms
 * of which only one is visible at a time. The constructor inflates the layout and caches its
 * views, and init then wires every button and combo box to one shared InternalListener and opens
 * the ID tab. The confirm buttons check the input and start an AsyncTask, which encrypts and
 * URL-encodes the fields off the UI thread and calls a member web service. Back on the UI thread,
 * a found ID is shown in an overlay layer held in m_layoutConfirmId, and a password result is
 * shown as a toast. The overlay is removed by backKeyDown or by the switch to the password tab.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.Utils;

import java.net.URLEncoder;

/**
 * init must be called after construction: it registers the listeners and selects the first tab,
 * while the constructor only inflates views.
 */
public class FindIdPasswordLayout extends MyFrameLayout{
    private FrameLayout btn_find_id, btn_find_pw;
    private TextView tv_description;
    private LinearLayout area_find_id, area_find_pw;
    //customer center
    private LinearLayout btn_customer_center;
    //area find_id
    private EditText et_u_nm_area_id, et_phone_area_id;
    private LinearLayout btn_et_u_nm_area_id_clear, btn_et_phone_area_id_clear;
    private ComboBoxLayout btn_combobox_phone_area_id;
    private TextView btn_confirm_area_id;
    //area find_pw
    private EditText et_u_nm_area_pw, et_id_area_pw, et_phone_area_pw, et_email_type;
    private LinearLayout btn_et_u_nm_area_pw_clear, btn_et_id_area_pw_clear, btn_et_phone_area_pw_clear, btn_et_email_type_clear;
    private ComboBoxLayout btn_combobox_email_area_pw, btn_combobox_phone_area_pw;
    private FrameLayout area_combobox_etc;
    private TextView btn_confirm_area_pw;
    //confirm
    private FindIdPasswordConfirmId m_layoutConfirmId;


    /**
     * One listener instance serves every click and combo event in this layout and the overlay
     * layer, so each source is told apart by view id or event type.
     */
    private final InternalListener iListener = new InternalListener();
    public FindIdPasswordLayout(Context context) {
        super(context);
        // Views are looked up here, so every field is non-null by the time init or any listener
        // runs.
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.layout_main_menu_member_find_id_pw, this, true);
        btn_find_id = (FrameLayout) findViewById(R.id.btn_find_id);
        btn_find_pw = (FrameLayout) findViewById(R.id.btn_find_pw);
        tv_description = (TextView)findViewById(R.id.tv_description);
        area_find_id = (LinearLayout) findViewById(R.id.area_find_id);
        area_find_pw = (LinearLayout)findViewById(R.id.area_find_pw);
        // Both forms start hidden, and init then reveals the ID form by simulating a tab click.
        area_find_id.setVisibility(GONE);
        area_find_pw.setVisibility(GONE);
        //customer center
        btn_customer_center = (LinearLayout) findViewById(R.id.btn_customer_center);
        //findId
        et_u_nm_area_id = (EditText)findViewById(R.id.et_u_nm_area_id);
        btn_et_u_nm_area_id_clear = (LinearLayout)findViewById(R.id.btn_et_u_nm_area_id_clear);
        btn_combobox_phone_area_id = (ComboBoxLayout)findViewById(R.id.btn_combobox_phone_area_id);
        et_phone_area_id = (EditText)findViewById(R.id.et_phone_area_id);
        btn_et_phone_area_id_clear = (LinearLayout)findViewById(R.id.btn_et_phone_area_id_clear);
        btn_confirm_area_id = (TextView)findViewById(R.id.btn_confirm_area_id);
        //find_pw
        et_u_nm_area_pw = (EditText)findViewById(R.id.et_u_nm_area_pw);
        btn_et_u_nm_area_pw_clear = (LinearLayout)findViewById(R.id.btn_et_u_nm_area_pw_clear);
        et_id_area_pw = (EditText)findViewById(R.id.et_id_area_pw);
        btn_et_id_area_pw_clear = (LinearLayout)findViewById(R.id.btn_et_id_area_pw_clear);
        btn_combobox_email_area_pw = (ComboBoxLayout)findViewById(R.id.btn_combobox_email_area_pw);
        area_combobox_etc = (FrameLayout)findViewById(R.id.area_combobox_etc);
        et_email_type = (EditText)findViewById(R.id.et_email_type);
        btn_et_email_type_clear = (LinearLayout)findViewById(R.id.btn_et_email_type_clear);
        btn_combobox_phone_area_pw = (ComboBoxLayout)findViewById(R.id.btn_combobox_phone_area_pw);
        et_phone_area_pw = (EditText)findViewById(R.id.et_phone_area_pw);
        btn_et_phone_area_pw_clear = (LinearLayout)findViewById(R.id.btn_et_phone_area_pw_clear);
        btn_confirm_area_pw = (TextView)findViewById(R.id.btn_confirm_area_pw);

    }

    @Override
    public void init() {
        // Sends the screen title up through the outer listener, so setOnListener should be called
        // before init if the title is to reach anyone.
        iListener.startEvent(Utils.EventType.top_layout_title_change, "이메일/비밀번호 찾기");
        findViewById(R.id.layout_block).setOnClickListener(iListener);
        btn_find_id.setOnClickListener(iListener);
        btn_find_pw.setOnClickListener(iListener);
        btn_customer_center.setOnClickListener(iListener);
        btn_et_u_nm_area_id_clear.setOnClickListener(iListener);
        btn_et_phone_area_id_clear.setOnClickListener(iListener);
        btn_confirm_area_id.setOnClickListener(iListener);
        btn_combobox_phone_area_id.setOnListener(iListener);
        // Each combo gets two parallel arrays: the labels it shows and the codes returned by
        // getComboBoxCode.
        btn_combobox_phone_area_id.setBuilder(R.array.combo_menu_setting_member_phone_search_type, R.array.combo_menu_setting_member_phone_search_type_code);

        btn_combobox_email_area_pw.setOnListener(iListener);
        btn_combobox_email_area_pw.setBuilder(R.array.combo_menu_setting_member_email_search_type, R.array.combo_menu_setting_member_email_search_type_code);
        // The email combo starts on a placeholder, so getComboBoxCode is expected to be empty
        // until the user picks a domain.
        btn_combobox_email_area_pw.setInitText("선택");
        btn_combobox_phone_area_pw.setOnListener(iListener);
        btn_combobox_phone_area_pw.setBuilder(R.array.combo_menu_setting_member_phone_search_type, R.array.combo_menu_setting_member_phone_search_type_code);
        btn_et_email_type_clear.setOnClickListener(iListener);
        btn_et_id_area_pw_clear.setOnClickListener(iListener);
        btn_et_u_nm_area_pw_clear.setOnClickListener(iListener);
        btn_et_phone_area_pw_clear.setOnClickListener(iListener);
        // The free-text domain field stays hidden until the direct-input option is chosen in the
        // email combo.
        findViewById(R.id.area_combobox_etc).setVisibility(GONE);
        btn_confirm_area_pw.setOnClickListener(iListener);
        // Runs the btn_find_id case of onClick, which sets tab highlights, the visible form, the
        // description text and the screen name in one place.
        btn_find_id.performClick();
    }

    /**
     * Toggles the customer-service area, which lies outside both forms and is shown in its
     * inflated default state unless this is called.
     */
    public void setLayoutCsAreaVisible(boolean isShow) {
        if (isShow) {
            findViewById(R.id.area_cs).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.area_cs).setVisibility(GONE);
        }
    }
    /**
     * Shows or hides the layer with the found user id.
     *
     * @param isShow boolean
     */
    private boolean showConfirmUserId(boolean isShow, String id) {
        Say.d(tag, "showMenuSubFrame isShow[" + isShow + "]");
        if (isShow) {
            // A second show request while the layer exists returns false and leaves the current
            // layer and its ID as they are.
            if (m_layoutConfirmId != null) {
                return false;
            }

            // A fresh layer is built per lookup and shares iListener, so its events come back
            // through the same switch as this layout's own.
            m_layoutConfirmId = new FindIdPasswordConfirmId(getContext());
            m_layoutConfirmId.setOnListener(iListener);
            // The layer covers this whole layout.
            addView(m_layoutConfirmId, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            m_layoutConfirmId.startAnimation(MyAnimation.leftIn(null));
            // init runs after the view is attached and its animation started, so the layer is on
            // screen when it fills in the found ID.
            m_layoutConfirmId.init(id);
        } else {
            // Hiding when no layer exists returns false without touching the view tree.
            if (m_layoutConfirmId == null) {
                return false;
            }

            m_layoutConfirmId.startAnimation(MyAnimation.leftOut(null));
            ((ViewManager) m_layoutConfirmId.getParent()).removeView(m_layoutConfirmId);
            m_layoutConfirmId.destroy();
            m_layoutConfirmId = null;
        }
        return true;
    }


    /**
     * Sends the password-reset request built from the password form; it keeps its own result and
     * touches the UI only in onPostExecute.
     */
    public class GetFindPassword extends AsyncTask {
        protected final String tag9 = this.getClass().getSimpleName();
        private JContainer m_jInfoFindPw;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            String user_id = String.format("%s@%s", et_id_area_pw.getText().toString(), btn_combobox_email_area_pw.getComboBoxCode().length() > 0 ? btn_combobox_email_area_pw.getComboBoxCode() : et_email_type.getText().toString());
            String user_nm= et_u_nm_area_pw.getText().toString();
            // Phone combo label and typed digits are joined with no separator: label "A" and
            // digits "1234567" give "A1234567".
            String phone_no = String.format("%s%s", btn_combobox_phone_area_pw.getComboBoxText(), et_phone_area_pw.getText().toString());

            Say.d(tag, tag9, "user_nm[" + user_nm + "] phone_no[" + phone_no + "] user_id [" + user_id + "]");

            try {
                // Each value is encrypted, any newline in the encoded output is removed, and the
                // result is URL-encoded so the parameter stays on one line.
                user_id = APICall.getInstance().AES_Encode(user_id).replace("\n", "");
                user_id = URLEncoder.encode(user_id, "UTF-8");
                user_nm = APICall.getInstance().AES_Encode(user_nm).replace("\n", "");
                user_nm = URLEncoder.encode(user_nm, "UTF-8" );
                phone_no = APICall.getInstance().AES_Encode(phone_no).replace("\n", "");
                phone_no = URLEncoder.encode(phone_no, "UTF-8" );

            } catch (Exception e) {
                Say.e(tag, e.getMessage());
            }
            WSComp comp = new WSComp("Member.asmx", "GetFindPassword");
            // phoneType is always 0 here; the selected phone type travels only as the label inside
            // phone_no.
            comp.addParam("phoneType", 0);
            comp.addParam("user_id", user_id);
            comp.addParam("user_nm", user_nm);
            comp.addParam("phone_no", phone_no);

            // This call blocks, which is why it runs in doInBackground; a null result leaves
            // onPostExecute silent.
            m_jInfoFindPw = APICall.getInstance().GetWebServiceData("https://service.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // A null result shows nothing, and success or failure each show the server's own
            // message.
            if (Utils.isNull(m_jInfoFindPw) == false) {
                if (m_jInfoFindPw.isSuccess()) {
                    toast(m_jInfoFindPw.resultMsg());
                    et_id_area_pw.setText("");
                    et_u_nm_area_pw.setText("");
                    et_phone_area_pw.setText("");
                    et_email_type.setText("");
                    // After a success the whole form is reset, including swapping the free-text
                    // domain field back to the combo with its placeholder, so the next attempt
                    // starts like a fresh init.
                    btn_combobox_email_area_pw.setVisibility(VISIBLE);
                    findViewById(R.id.area_combobox_etc).setVisibility(GONE);
                    btn_combobox_email_area_pw.setInitText("선택");
                }
                else {
                    toast(m_jInfoFindPw.resultMsg());
                }
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Looks up a login ID from name and phone number and, on success, opens the overlay with the
     * ID the server returns.
     */
    public class GetFindUserID extends AsyncTask {
        protected final String tag9 = this.getClass().getSimpleName();
        private JContainer m_jInfoFindId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            String user_nm= et_u_nm_area_id.getText().toString();
            // Builds the phone string the same way as the password task, from the ID form's own
            // combo and field.
            String phone_no = String.format("%s%s", btn_combobox_phone_area_id.getComboBoxText(), et_phone_area_id.getText().toString());

            Say.d(tag, tag9, "user_nm[" + user_nm + "] phone_no[" + phone_no + "]");

            try {
                user_nm = APICall.getInstance().AES_Encode(user_nm).replace("\n", "");
                user_nm = URLEncoder.encode(user_nm, "UTF-8" );
                phone_no = APICall.getInstance().AES_Encode(phone_no).replace("\n", "");
                phone_no = URLEncoder.encode(phone_no, "UTF-8" );

            } catch (Exception e) {
                Say.e(tag, e.getMessage());
            }
            WSComp comp = new WSComp("Member.asmx", "GetFindUserID");
            comp.addParam("phoneType", 0);
            comp.addParam("user_nm", user_nm);
            comp.addParam("phone_no", phone_no);

            // Only name and phone are sent, since this lookup needs no ID or domain.
            m_jInfoFindId = APICall.getInstance().GetWebServiceData("https://service.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (Utils.isNull(m_jInfoFindId) == false) {
                if (m_jInfoFindId.isSuccess()) {
                    // Reads the found ID from the "user_id" key of the response and hands it to
                    // the overlay; a failure only shows a toast.
                    showConfirmUserId(true, m_jInfoFindId.getString("user_id"));
                }
                else {
                    toast(m_jInfoFindId.resultMsg());
                }
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Returns true while the overlay is open, so a caller can tell whether back should close the
     * layer rather than this whole layout.
     */
    public boolean checkViewCloseState() {
        return !Utils.isNull(m_layoutConfirmId);
    }
    /**
     * Closes only the overlay and is a no-op when none is open.
     */
    public void backKeyDown() {
        if (!Utils.isNull(m_layoutConfirmId)) {
            showConfirmUserId(false, "");
        }
    }

    /**
     * The outer listener receives events this layout passes to the superclass, such as the title
     * change and the customer-center click.
     */
    @Override
    public void setOnListener(MyInternal.MyListener lsn) {
        iListener.setListener(lsn);
    }
    @Override
    public void destroy() {
    }
    /**
     * Handles clicks and events from this layout's views and the overlay in one switch keyed on
     * view id or event type.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = this.getClass().getSimpleName();
        @Override
        public void onEvent(MyEvent e) {
            Say.d(tag, tag9, "onEvent type[ "+e.type.toString() + " ]");
            // Every event is dropped with a toast while the connection check reports no network.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;

            }
            switch (e.type) {
                case combobox_changed_item:
                    // Only the email combo reacts, and only to the direct-input label: the combo
                    // is hidden and the free-text domain field shown, which getComboBoxCode then
                    // lets be used since it falls back to that field.
                    if (e.dataNum == R.id.btn_combobox_email_area_pw) {
                        if ( btn_combobox_email_area_pw.getComboBoxText().equals("직접입력") ) {
                            btn_combobox_email_area_pw.setVisibility(GONE);
                            findViewById(R.id.area_combobox_etc).setVisibility(VISIBLE);
                        }
                    }
                    break;

                // Unhandled event types go to the base listener, which is how they reach the outer
                // listener.
                default:
                    super.onEvent(e);
                    break;
            }

        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");
            // Without a network the toast is shown, but only the two confirm buttons stop here;
            // tab switches and field clears still go ahead.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                if (v.getId() == R.id.btn_confirm_area_id || v.getId() == R.id.btn_confirm_area_pw) return;

            }
            // The keyboard is closed before any click is acted on, so toasts and tab changes are
            // not hidden behind it.
            closeKeyboard();
            switch (v.getId()) {

                case R.id.btn_find_id:
                    btn_find_id.setSelected(true);
                    btn_find_pw.setSelected(false);

                    // Children 1 to 4 of each tab button are toggled as a set: for the selected
                    // tab 1, 3 and 4 are visible and 2 invisible, and the other tab gets the
                    // reverse.
                    btn_find_id.getChildAt(1).setVisibility(VISIBLE);
                    btn_find_id.getChildAt(2).setVisibility(INVISIBLE);
                    btn_find_id.getChildAt(3).setVisibility(VISIBLE);
                    btn_find_id.getChildAt(4).setVisibility(VISIBLE);

                    btn_find_pw.getChildAt(1).setVisibility(INVISIBLE);
                    btn_find_pw.getChildAt(2).setVisibility(VISIBLE);
                    btn_find_pw.getChildAt(3).setVisibility(INVISIBLE);
                    btn_find_pw.getChildAt(4).setVisibility(INVISIBLE);

                    area_find_pw.setVisibility(GONE);
                    area_find_id.setVisibility(VISIBLE);
                    tv_description.setText("등록되어있는 회원정보로 아이디를 찾을 수 있습니다.\n가입 시 등록한 이름과 휴대폰번호를 정확하게 입력해 주세요.");

                    Utils.setScreenName(getContext(), tag+"_이메일찾기");
                    break;

                case R.id.btn_find_pw:
                    btn_find_id.setSelected(false);
                    btn_find_pw.setSelected(true);

                    btn_find_pw.getChildAt(1).setVisibility(VISIBLE);
                    btn_find_pw.getChildAt(2).setVisibility(INVISIBLE);
                    btn_find_pw.getChildAt(3).setVisibility(VISIBLE);
                    btn_find_pw.getChildAt(4).setVisibility(VISIBLE);

                    btn_find_id.getChildAt(1).setVisibility(INVISIBLE);
                    btn_find_id.getChildAt(2).setVisibility(VISIBLE);
                    btn_find_id.getChildAt(3).setVisibility(INVISIBLE);
                    btn_find_id.getChildAt(4).setVisibility(INVISIBLE);

                    area_find_id.setVisibility(GONE);
                    area_find_pw.setVisibility(VISIBLE);

                    tv_description.setText("가입 시 등록한 회원정보를 입력해 주시면\n이메일로 임시 비밀번호를 전송해드립니다.");
                    Utils.setScreenName(getContext(), tag+"_비밀번호찾기");
                    break;
                case R.id.btn_customer_center:
                    super.onClick(v);
                    break;
                // No view in init is given this listener under this id; the case acts only if such
                // a click is routed here, and it raises a login-page event.
                case R.id.btn_login_page:
                    startEvent(Utils.EventType.call_login_page);
                    break;

                case R.id.btn_confirm_area_id:
                    if ( et_u_nm_area_id.getText().length() == 0 ) {
                        toast("이름을 입력해 주세요.");
                        return;
                    }
                    if ( et_phone_area_id.getText().length() == 0 ) {
                        toast("휴대폰 번호를 입력해 주세요.");
                        return;
                    }
                    // Phone input is checked in order: empty, then shorter than 7 characters; 6
                    // digits are rejected and 7 pass.
                    if ( et_phone_area_id.getText().length() < 7 ) {
                        toast("휴대폰 번호를 다시 확인해 주세요.");
                        return;
                    }
                    // A new task is made per click, since an AsyncTask instance can be executed
                    // only once.
                    new GetFindUserID().execute();
                    break;

                // Not registered in init either; it closes any open overlay first and then reuses
                // the password tab case through performClick.
                case R.id.btn_find_pw_page:
                    if ( !Utils.isNull(m_layoutConfirmId) ) {
                        showConfirmUserId(false, "");
                    }
                    btn_find_pw.performClick();
                    break;

                case R.id.btn_et_email_type_clear:
                    et_email_type.setText("");
                    break;
                case R.id.btn_et_id_area_pw_clear:
                    et_id_area_pw.setText("");
                    break;
                case R.id.btn_et_u_nm_area_id_clear:
                    et_u_nm_area_id.setText("");
                    break;
                case R.id.btn_et_u_nm_area_pw_clear:
                    et_u_nm_area_pw.setText("");
                    break;
                case R.id.btn_et_phone_area_id_clear:
                    et_phone_area_id.setText("");
                    break;
                case R.id.btn_et_phone_area_pw_clear:
                    et_phone_area_pw.setText("");
                    break;
                case R.id.btn_confirm_area_pw:
                    // Only the ID part and a domain from either the combo code or the free-text
                    // field are checked; name and phone may be empty and are sent as typed.
                    if ( et_id_area_pw.getText().toString().length() > 0 && (btn_combobox_email_area_pw.getComboBoxCode().length() > 0 || et_email_type.getText().toString().length() > 0) ) {
                        new GetFindPassword().execute();
                    } else {
                        toast("아이디를 확인해 주세요.");
                    }
                    break;
            }
        }


    }
}
