/*
 * Shows the account-settings screen: a login form when SharedSet reports no logged-in user, or the
 * user's id, nickname and account buttons when it does. Every button and every child layout
 * reports back to one InternalListener, which opens or closes full-size sub-layouts (join, find
 * id/password, password confirm, info modify, password change, leave) by adding them as children
 * of this frame. Login runs GetLogin off the UI thread; on success it saves the profile to
 * SharedSet, then starts SetDeviceId and SetUserRecentAccess. Logout sends SetDeviceId with an
 * empty id and clears local data only after the server accepts. preInit runs from the
 * constructors, and init must be called afterwards to wire the clicks.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.net.URLEncoder;

/**
 * 설정-로그인/계정 설정
 */
public class MemberFrame extends MyFrameLayout {
    /**
     * Single listener shared by this frame's buttons and by every child layout; startEvent sends
     * events up to the listener given through setOnListener.
     */
    private final InternalListener iListener = new InternalListener();

    private EditText m_edit_id, m_edit_pw;

    private LinearLayout btn_et_id_clear,btn_et_pw_clear, ck_remember_id;
    private TextView btn_login, btn_logout;
    private ImageView btn_member_join, btn_find_email, btn_personal_modify, btn_pw_change, btn_member_leave;
    private TextView tv_app_version;

    /**
     * Both dialogs are built once in preInit and reused on every show().
     */
    private AlertDialogLayout dialog_logoutAlert, dialog_loginAlert;
    /**
     * Each sub-layout field is non-null only while that layout is attached; the show* methods,
     * checkViewCloseState, keyboardState and backKeyDown all treat null as closed.
     */
    private MemberJoinLayout m_layoutMemberJoin = null; // 회원가입
    private FindIdPasswordLayout m_layoutFindIdPw = null; // ID|PW 찾기
    private PersonalInfoModifyLayout m_layoutInfoModify = null; //개인정보 수정
    private PasswordChangeLayout m_layoutPwChange = null; //비밀번호 변경
    private PasswordConfirm m_layoutPwConfirm = null; //비밀번호 확인
    private MemberLeaveLayout m_layoutMemberLeave = null; //회원탈퇴

    /**
     * Handed to FindIdPasswordLayout when it is created; initLayout resets it to true, so
     * setLayoutCsAreaGone only takes effect if called after the last initLayout and before the
     * find layout opens.
     */
    private boolean csAreaViewFlag = true;

    /**
     * Both constructors bind the views through preInit, but click wiring waits for init.
     */
    public MemberFrame(Context context) {
        super(context);

        preInit();
    }

    public MemberFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        preInit();
    }

    /**
     * Inflates the screen into this frame, binds the views, shows the app version, builds the two
     * dialogs and reports the screen name.
     */
    @Override
    public void preInit() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frame_sub_menu_setting_member, this, true);

        m_edit_id = (EditText) findViewById(R.id.et_id);
        btn_et_id_clear = (LinearLayout) findViewById(R.id.btn_et_id_clear);
        m_edit_pw = (EditText) findViewById(R.id.et_pw);
        btn_et_pw_clear = (LinearLayout) findViewById(R.id.btn_et_pw_clear);
        ck_remember_id = (LinearLayout) findViewById(R.id.ck_remember_id);
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_logout = (TextView) findViewById(R.id.btn_logout);
        btn_member_join = (ImageView) findViewById(R.id.btn_member_join);
        btn_find_email = (ImageView) findViewById(R.id.btn_find_email);
        btn_personal_modify = (ImageView) findViewById(R.id.btn_personal_modify);
        btn_pw_change = (ImageView) findViewById(R.id.btn_pw_change);
        btn_member_leave = (ImageView) findViewById(R.id.btn_member_leave);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        // If the package lookup fails, the version text keeps whatever the layout defines.
        try {
            PackageInfo i = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            tv_app_version.setText(String.format("앱버전 %s", i.versionName));
        } catch (PackageManager.NameNotFoundException err) {
        }

        // The dialogs are created here so the click handlers wired in init can show them.
        setLoginAlert();
        setLogoutAlert();

        Utils.setScreenName(getContext(), tag);
    }


    /**
     * Must follow preInit, because it uses the views bound there; ends by choosing which panel to
     * show.
     */
    @Override
    public void init() {
        // The block area has no case in onClick, so a tap on it only closes the keyboard and any
        // open join layout.
        findViewById(R.id.layout_block).setOnClickListener(iListener);

        btn_member_join.setOnClickListener(iListener);
        btn_find_email.setOnClickListener(iListener);
        btn_personal_modify.setOnClickListener(iListener);
        btn_pw_change.setOnClickListener(iListener);
        btn_member_leave.setOnClickListener(iListener);
        btn_login.setOnClickListener(iListener);
        btn_logout.setOnClickListener(iListener);
        ck_remember_id.setOnClickListener(iListener);
        btn_et_id_clear.setOnClickListener(iListener);
        btn_et_pw_clear.setOnClickListener(iListener);


        // The checkbox starts from the stored flag; it is written back only when a login succeeds.
        ck_remember_id.setSelected(SharedSet.getInstance().rememberId());

        initLayout();
    }

    /**
     * Resets the title and shows either the logged-in or logged-out panel, along with the buttons
     * that belong to it.
     */
    private void initLayout() {
        csAreaViewFlag = true;

        iListener.startEvent(Utils.EventType.top_layout_title_change, "로그인/계정 설정");

        // Logged in: show the id and nickname, show leave, and hide join and find.
        if (SharedSet.getInstance().isUserse()) {
            Utils.ConvertTextView(findViewById(R.id.tv_user_id)).setText(SharedSet.getInstance().userIdDecoder());
            Utils.ConvertTextView(findViewById(R.id.tv_user_nickname)).setText(SharedSet.getInstance().nickname());
            findViewById(R.id.area_login_after).setVisibility(VISIBLE);
            findViewById(R.id.area_login_before).setVisibility(GONE);

            Utils.ConvertLinearLayout(btn_member_leave.getParent()).setVisibility(VISIBLE);
            Utils.ConvertLinearLayout(btn_member_join.getParent()).setVisibility(GONE);
            Utils.ConvertLinearLayout(btn_find_email.getParent()).setVisibility(GONE);
        } else {
            findViewById(R.id.area_login_before).setVisibility(VISIBLE);
            findViewById(R.id.area_login_after).setVisibility(GONE);

            Utils.ConvertLinearLayout(btn_member_leave.getParent()).setVisibility(GONE);
            Utils.ConvertLinearLayout(btn_member_join.getParent()).setVisibility(VISIBLE);
            Utils.ConvertLinearLayout(btn_find_email.getParent()).setVisibility(VISIBLE);

            // The saved id is prefilled only when remember-id is set; the password field is never
            // filled here.
            if (SharedSet.getInstance().rememberId())
                m_edit_id.setText(SharedSet.getInstance().userIdDecoder());
        }
    }

    /**
     * Hides the customer-service area in the next find id/password layout this frame creates.
     */
    public void setLayoutCsAreaGone() {
        csAreaViewFlag = false;
    }

    /**
     * 열려 있는 하위 화면에 맞게 상단 제목 변경
     */
    public void setTopTitle() {
        if (!Utils.isNull(m_layoutMemberJoin)) {
            iListener.startEvent(Utils.EventType.top_layout_title_change, "회원가입");
        } else if (!Utils.isNull(m_layoutFindIdPw)) {
            iListener.startEvent(Utils.EventType.top_layout_title_change, "이메일/비밀번호 찾기");
        } else if (!Utils.isNull(m_layoutInfoModify)) {
            iListener.startEvent(Utils.EventType.top_layout_title_change, "개인정보 수정");
        } else if (!Utils.isNull(m_layoutPwChange)) {
            iListener.startEvent(Utils.EventType.top_layout_title_change, "비밀번호 변경");
        } else if (!Utils.isNull(m_layoutMemberLeave)) {
            iListener.startEvent(Utils.EventType.top_layout_title_change, "회원 탈퇴");
        }
    }

    /**
     * 키보드 작동 제어
     */
    public void keyboardState(int state) {
        if (!Utils.isNull(m_layoutMemberJoin)) {
            m_layoutMemberJoin.keyboardState(state);
        } else if (!Utils.isNull(m_layoutPwChange)) {
            m_layoutPwChange.keyboardState(state);
        } else if (!Utils.isNull(m_layoutInfoModify)) {
            m_layoutInfoModify.keyboardState(state);
        }
    }

    /**
     * Returns true while any sub-layout is attached, so the caller knows a back press should go to
     * backKeyDown instead of leaving the screen.
     */
    public boolean checkViewCloseState() {
        if (!Utils.isNull(m_layoutPwConfirm)) {
            return true;
        } else if (!Utils.isNull(m_layoutMemberJoin)) {
            return true;
        } else if (!Utils.isNull(m_layoutFindIdPw)) {
            return true;
        } else if (!Utils.isNull(m_layoutInfoModify)) {
            return true;
        } else if (!Utils.isNull(m_layoutPwChange)) {
            return true;
        } else if (!Utils.isNull(m_layoutMemberLeave)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the main panel first, then closes exactly one sub-layout, checked in the same order
     * as checkViewCloseState.
     */
    public void backKeyDown() {
        initLayout();

        if (!Utils.isNull(m_layoutPwConfirm)) {
            showPasswordConfirm(false, null);
        } else if (!Utils.isNull(m_layoutMemberJoin)) {
            showMemberJoinLayout(false);
        } else if (!Utils.isNull(m_layoutFindIdPw)) {
            // The find layout may have its own inner screen open; that inner screen takes the back
            // press first, and the layout itself closes on a later press.
            if (m_layoutFindIdPw.checkViewCloseState())
                m_layoutFindIdPw.backKeyDown();
            else
                showFindIdPasswordLayout(false);
        } else if (!Utils.isNull(m_layoutInfoModify)) {
            showPersonalInfoModifyLayout(false);
        } else if (!Utils.isNull(m_layoutPwChange)) {
            showPasswordChangeLayout(false);
        } else if (!Utils.isNull(m_layoutMemberLeave)) {
            showMemberLeaveLayout(false);
        }
    }

    /**
     * 회원가입
     */
    private boolean showMemberJoinLayout(boolean isCreate) {
        Say.d(tag, "showMemberJoinLayout isShow[" + isCreate + "]");

        if (isCreate) {
            if (m_layoutMemberJoin != null)
                return false;

            m_layoutMemberJoin = new MemberJoinLayout(getContext());
            m_layoutMemberJoin.setOnListener(iListener);
            // Added last, so it draws over the main panel.
            addView(m_layoutMemberJoin, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            m_layoutMemberJoin.init();
        } else {
            if (m_layoutMemberJoin == null)
                return false;

            ((ViewManager) m_layoutMemberJoin.getParent()).removeView(m_layoutMemberJoin);
            // Removed from its parent before destroy, then nulled so every null check sees it as
            // closed.
            m_layoutMemberJoin.destroy();
            m_layoutMemberJoin = null;
        }

        return true;
    }

    /**
     * 아이디 및 비밀번호 찾기
     */
    private boolean showFindIdPasswordLayout(boolean isCreate) {
        Say.d(tag, "showFindIdPasswordLayout isShow[" + isCreate + "]");

        if (isCreate) {
            if (m_layoutFindIdPw != null)
                return false;

            m_layoutFindIdPw = new FindIdPasswordLayout(getContext());
            m_layoutFindIdPw.setOnListener(iListener);
            addView(m_layoutFindIdPw, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            m_layoutFindIdPw.init();
            // Applies the current customer-service flag to the newly created layout.
            m_layoutFindIdPw.setLayoutCsAreaVisible(csAreaViewFlag);
        } else {
            if (m_layoutFindIdPw == null)
                return false;

            ((ViewManager) m_layoutFindIdPw.getParent()).removeView(m_layoutFindIdPw);
            m_layoutFindIdPw.destroy();
            m_layoutFindIdPw = null;
        }

        return true;
    }

    /**
     * 개인정보 수정
     */
    private boolean showPersonalInfoModifyLayout(boolean isCreate) {
        Say.d(tag, "showPersonalInfoModifyLayout isShow[" + isCreate + "]");

        if (isCreate) {
            if (m_layoutInfoModify != null)
                return false;

            m_layoutInfoModify = new PersonalInfoModifyLayout(getContext());
            m_layoutInfoModify.setOnListener(iListener);
            addView(m_layoutInfoModify, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            m_layoutInfoModify.init();
        } else {
            if (m_layoutInfoModify == null)
                return false;

            ((ViewManager) m_layoutInfoModify.getParent()).removeView(m_layoutInfoModify);
            m_layoutInfoModify.destroy();
            m_layoutInfoModify = null;
        }

        return true;
    }

    /**
     * 비밀번호 변경
     */
    private boolean showPasswordChangeLayout(boolean isCreate) {
        Say.d(tag, "showPersonalInfoModifyLayout isShow[" + isCreate + "]");

        if (isCreate) {
            if (m_layoutPwChange != null)
                return false;

            m_layoutPwChange = new PasswordChangeLayout(getContext());
            m_layoutPwChange.setOnListener(iListener);
            addView(m_layoutPwChange, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            m_layoutPwChange.init();
        } else {
            if (m_layoutPwChange == null)
                return false;

            ((ViewManager) m_layoutPwChange.getParent()).removeView(m_layoutPwChange);
            m_layoutPwChange.destroy();
            m_layoutPwChange = null;
        }

        return true;
    }

    private boolean showMemberLeaveLayout(boolean isCreate) {
        Say.d(tag, "showMemberLeaveLayout isShow[" + isCreate + "]");

        if (isCreate) {
            if (m_layoutMemberLeave != null)
                return false;

            m_layoutMemberLeave = new MemberLeaveLayout(getContext());
            m_layoutMemberLeave.setOnListener(iListener);
            addView(m_layoutMemberLeave, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            m_layoutMemberLeave.init();
        } else {
            if (m_layoutMemberLeave == null)
                return false;

            ((ViewManager) m_layoutMemberLeave.getParent()).removeView(m_layoutMemberLeave);
            m_layoutMemberLeave.destroy();
            m_layoutMemberLeave = null;
        }

        return true;
    }

    /**
     * 사용자 정보 확인
     */
    private boolean showPasswordConfirm(boolean isCreate, View view) {
        Say.d(tag, "showPasswordConfirm isShow[" + isCreate + "]");

        if (isCreate) {
            if (m_layoutPwConfirm != null)
                return false;

            m_layoutPwConfirm = new PasswordConfirm(getContext());
            m_layoutPwConfirm.setOnListener(iListener);
            addView(m_layoutPwConfirm, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            m_layoutPwConfirm.init(view);
        } else {
            if (m_layoutPwConfirm == null)
                return false;

            ((ViewManager) m_layoutPwConfirm.getParent()).removeView(m_layoutPwConfirm);
            m_layoutPwConfirm.destroy();
            m_layoutPwConfirm = null;
        }

        return true;
    }


    /**
     * Routes child-layout events and button clicks; events it does not handle go to the base
     * listener.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String className = getClass().getSimpleName();

        @Override
        public void onEvent(final MyEvent event) {
            // While offline, every event is dropped after a toast, including ones that would reach
            // the base listener.
            Say.d(tag, className, "onEvent type[ " + event.type.toString() + " ]");

            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {
                // Closes the join layout and redraws the panel for the current login state.
                case member_join_complete:
                    showMemberJoinLayout(false);
                    initLayout();
                    break;

                // Closing the find layout uncovers the login form underneath.
                case call_login_page:
                    showFindIdPasswordLayout(false);
                    break;

                // The confirm layout is removed first, then the layout for the button that started
                // it opens; any other dataNum opens nothing.
                case member_pw_confirm_complete:
                    showPasswordConfirm(false, null);

                    switch (event.dataNum) {
                        // 개인정보 수정

                        case R.id.btn_personal_modify:
                            showPersonalInfoModifyLayout(true);
                            break;

                        // 회원탈퇴
                        case R.id.btn_member_leave:
                            showMemberLeaveLayout(true);
                            break;
                    }
                    break;
                default:
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(tag, className, "onClick");

            // Unlike onEvent, only login returns here, so other clicks are still handled after the toast.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                if (v.getId() == R.id.btn_login) return;
            }

            // Every click closes the keyboard and any open join layout. Tapping join while it is
            // open removes the old instance, and the join case then creates a fresh one.
            closeKeyboard();
            showMemberJoinLayout(false);

            switch (v.getId()) {
                // Customer-center clicks are left to the base listener.
                case R.id.btn_customer_center:
                    super.onClick(v);
                    break;

                case R.id.btn_et_id_clear:
                    m_edit_id.setText("");
                    break;

                case R.id.btn_et_pw_clear:
                    m_edit_pw.setText("");
                    break;

                // Toggles only the on-screen state; GetLogin saves it after a successful login.
                case R.id.ck_remember_id:
                    v.setSelected(!v.isSelected());
                    break;

                case R.id.btn_member_join:
                    showMemberJoinLayout(true);
                    break;
                // 아이디 비밀번호 찾기
                case R.id.btn_find_email:
                    showFindIdPasswordLayout(true);
                    break;
                // 개인정보 수정
                case R.id.btn_personal_modify:
                    // Info modify needs a logged-in user; otherwise the login-required alert shows
                    // and nothing opens.
                    if (!SharedSet.getInstance().isUserse()) {
                        dialog_loginAlert.show();
                        return;
                    }

                    showPasswordConfirm(true, v);
                    break;
                // 비밀번호 변경
                case R.id.btn_pw_change:
                    if (!SharedSet.getInstance().isUserse()) {
                        dialog_loginAlert.show();
                        return;
                    }

                    showPasswordChangeLayout(true);
                    break;
                // 회원탈퇴
                case R.id.btn_member_leave:
                    // Leave has no login check here; initLayout shows its button only when logged
                    // in.
                    showPasswordConfirm(true, v);
                    break;

                case R.id.btn_login:
                    // 0 means both fields are filled; 1 or 2 picks the toast that names the empty
                    // field.
                    int step = _login_step_check();

                    if (step == 0) {
                        Log.d("test", "info. Login Step Success pw_check ( " + step + " )");
                        // Trimmed values are sent, matching the emptiness check.
                        new GetLogin(m_edit_id.getText().toString().trim(), m_edit_pw.getText().toString().trim()).execute();
                    } else {
                        Log.d("test", "Login Step Fail pw_check( " + step + " )");
                        _login_toast(step);
                    }
                    break;
                case R.id.btn_logout:
                    dialog_logoutAlert.show();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 로그인 입력값 확인
     */
    public int _login_step_check() {

        int _return = 0 ; //ok

        if(m_edit_id.getText().toString().trim().equals(""))
            return 1; // ID 공백

        if(m_edit_pw.getText().toString().trim().equals("")) {
            return 2; // Password 공백
        }

        return _return;
    }

    /**
     * 로그인 결과 안내
     */
    public void _login_toast(int s){
        switch (s){
            case 1 :
                Toast.makeText(getContext(), R.string.game_result_next_step_1, Toast.LENGTH_SHORT).show();
                break;
            case 2 :
                Toast.makeText(getContext(), R.string.game_result_next_step_3, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getContext(), R.string.game_result_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(getContext(), R.string.game_result_login_okay, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 로그아웃 알림창
     */
    private void setLogoutAlert() {
        final AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setMessage("로그아웃 하시겠습니까?")
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        new SetDeviceId("", false).execute();
                    }

                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        dialog_logoutAlert = builder.create();
    }

    /**
     * 로그인 후 이용 알림창
     */
    private void setLoginAlert() {
        final AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setMessage("로그인이 필요한 서비스입니다.")
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }

                });

        dialog_loginAlert = builder.create();
    }

    /**
     * Hides or shows the whole row by setting the visibility of the button's parent.
     */
    public void setLayoutPersonalModifyButtonVisibility(int visibility) {
        Utils.ConvertLinearLayout(btn_personal_modify.getParent()).setVisibility(visibility);
    }

    public void setLayoutPwChangeButtonVisibility(int visibility) {
        Utils.ConvertLinearLayout(btn_pw_change.getParent()).setVisibility(visibility);
    }

    /**
     * 로그인 요청 후 결과를 기기에 저장
     */
    public class GetLogin extends AsyncTask {
        String m_id = "";
        String m_pw = "";

        public GetLogin(String id, String pw) {
            m_id = id;
            m_pw = pw;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object... params) {
            Say.d(tag, "checkLogIn", "userId[" + m_id + "]");

            // Each field is AES-encoded by APICall, stripped of newlines and URL-encoded. If a
            // step throws, the error is logged and the request still goes out, with each field
            // holding its last assigned value.
            try {
                m_id = URLEncoder.encode(APICall.getInstance().AES_Encode(m_id).replace("\n", ""), "UTF-8");
                m_pw = URLEncoder.encode(APICall.getInstance().AES_Encode(m_pw).replace("\n", ""), "UTF-8");
            } catch (Exception err) {
                Say.e(tag, err.getMessage());
            }
            WSComp comp = new WSComp("Member.asmx", "GetLogin");
            comp.addParam("user_id", m_id);
            comp.addParam("password_if", m_pw);
            comp.addParam("device_id", CommonValue.DEVICE_ID);
            comp.addParam("phoneType", 0);
            // The response goes into the frame's m_jInfo field instead of the task result;
            // onPostExecute reads it back from there.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://api.example/ws/", comp);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null response shows nothing. On success the profile is saved before initLayout, so
            // isUserse is already true and the logged-in panel appears.
            if (!Utils.isNull(m_jInfo)) {
                if (m_jInfo.isSuccess()) {
                    _login_toast(4);
                    SharedSet.getInstance().userse(m_jInfo.getString("user_se"));
                    SharedSet.getInstance().nickname(m_jInfo.getString("nick_nm"));
                    SharedSet.getInstance().teamCode(m_jInfo.getString("t_id"));
                    SharedSet.getInstance().teamCodeFutures(m_jInfo.getString("futures_t_id"));
                    SharedSet.getInstance().phone(m_jInfo.getString("phone_no"));
                    SharedSet.getInstance().userId(m_jInfo.getString("user_id"));

                    // Remember-id is saved only here, after the server accepts the login.
                    SharedSet.getInstance().rememberId(ck_remember_id.isSelected());

                    m_edit_id.setText("");
                    m_edit_pw.setText("");

                    iListener.startEvent(Utils.EventType.changed_my_team_code);
                    initLayout();

                    // These run after userse has been saved, because both read it when they build
                    // their requests.
                    new SetDeviceId(CommonValue.DEVICE_ID, true).execute();
                    new SetUserRecentAccess().execute();
                } else {
                    // On failure the server's result_msg is shown unchanged.
                    Toast.makeText(getContext(), m_jInfo.getString("result_msg"), Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 기기 ID 등록 (로그아웃 시 빈 값으로 해제)
     */
    public class SetDeviceId extends AsyncTask<Integer, Void, Void> {
        private String device_id;
        private boolean loginFlag;
        private JContainer m_jInfoDevice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public SetDeviceId(String id, boolean bool) {
            device_id = id;
            loginFlag = bool;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            WSComp wsComp = new WSComp("Member.asmx", "SetDevice");
            // userse is read when the task runs; on logout it still holds the logged-in value,
            // because setDataLogout only runs after success.
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("device_id", device_id);
            m_jInfoDevice = APICall.getInstance().GetWebServiceData("https://api.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only the logout path acts on the response; a login registration result is ignored.
            if (!Utils.isNull(m_jInfoDevice) && m_jInfoDevice.isSuccess()) {
                if (!loginFlag) {
                    // Local data is cleared before initLayout, so the login form appears and
                    // listeners are told the team code changed.
                    SharedSet.getInstance().setDataLogout();
                    initLayout();
                    iListener.startEvent(Utils.EventType.changed_my_team_code);
                }
            }
        }
    }

    /**
     * 로컬에 저장된 사용자 정보를 서버에있는 사용자 정보로 비교할수있는 로컬 및 서버 각각 디비 업데이트
     */
    public class SetUserRecentAccess extends AsyncTask<Integer, Void, Void> {
        private String accessValue;
        private JContainer m_jInfoAccessSet;
        private final String className = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Say.d(tag, className, "새로운 값 생성 시작");


            //유저의 key값과 현재의 시간값을 가지고 SHA256 암호화
            accessValue = SharedSet.getInstance().userse() + "_" + Utils.getNowDateFormat("yyyyMMddHHmmss.SSS").toString();
            Say.d(tag, className, "암호화 대상 값 [" + accessValue + "]");

            try {
                // If hashing throws, accessValue keeps the unhashed string.
                accessValue = Utils.SHA256_Encode(accessValue);
                Say.d(tag, className, "암호화 결과 값 [" + accessValue + "]");

            } catch (Exception err) {
                Say.e(tag, className, err.toString());
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {

            try {
                String result = APICall.getInstance().AES_Encode(accessValue);

                // The request is sent only while logged in and when encoding gave a non-empty
                // result; otherwise m_jInfoAccessSet stays null and onPostExecute stores nothing.
                if (SharedSet.getInstance().isUserse() && result.length() > 0) {
                    WSComp wsComp = new WSComp("Member.asmx", "SetUserRecentAccess");
                    wsComp.addParam("userSe", SharedSet.getInstance().userse());
                    wsComp.addParam("appType", 0);
                    wsComp.addParam("phoneType", 0);
                    wsComp.addParam("access_va", URLEncoder.encode(result, "UTF-8"));
                    m_jInfoAccessSet = APICall.getInstance().GetWebServiceData("https://api.example/ws/", wsComp);
                }
            } catch (Exception err) {
                Say.e(tag, className, err.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Storing only after server success keeps the local copy equal to the value the server
            // accepted.
            if (!Utils.isNull(m_jInfoAccessSet) && m_jInfoAccessSet.isSuccess()) {
                Say.e(tag, className, "DB에 값 저장 완료");
                SharedSet.getInstance().userAccessValue(accessValue);
                Say.e(tag, className, "기기에 값 저장 완료");
            }
        }
    }

    /**
     * Events InternalListener passes on go to this outer listener.
     */
    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {

    }
}
