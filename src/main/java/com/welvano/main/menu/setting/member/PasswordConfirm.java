/*
 * Asks the signed-in user to enter the password again and checks it by calling the member web
 * service's GetLogin method with the stored user id. The caller passes a view through init(View),
 * which runs init and then keeps that view. When the login succeeds, the view's id is sent with a
 * member_pw_confirm_complete event. The constructor only inflates the layout, so init(View) must
 * run before the confirm button is pressed, because it sets et_pw and dataView. On failure the
 * server's result_msg is shown and the user stays on this screen.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.net.URLEncoder;

/**
 * 비밀번호를 한번 더 확인하는 인증페이지를 구성하는 화면
 */

public class PasswordConfirm extends MyFrameLayout {

    // 내부 이벤트 리스너
    private final InternalListener iListener = new InternalListener();

    private View dataView; // 다음 화면으로 전달하기 위한 데이터를 담고 있는 View
    private EditText et_pw;

    /********************************************************************************************
     *
     * 처음에 한번만 현재 Layout을 초기화 시킴
     *
     * @param context
     *            화면의 Context
     *
     *******************************************************************************************/
    public PasswordConfirm(Context context) {
        super(context);
        preInit();
    }

    /********************************************************************************************
     *
     * 초기 생성한다.
     *
     *******************************************************************************************/
    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_member_pw_confirm, this, true);

        Utils.setScreenName(getContext(), tag);
    }

    @Override
    public void init() {
        // 상단 타이틀 변경 이벤트
        iListener.startEvent(Utils.EventType.top_layout_title_change, "비밀번호 확인");

        // 클릭 이벤트를 잡기 위한 리스너 연결
        findViewById(R.id.layout_block).setOnClickListener(iListener);
        findViewById(R.id.btn_confirm).setOnClickListener(iListener);
        findViewById(R.id.btn_customer_center).setOnClickListener(iListener);
        findViewById(R.id.btn_et_pw_clear).setOnClickListener(iListener);

        et_pw = (EditText) findViewById(R.id.et_pw);

        // The decoded user id is shown for reference, while GetLogin sends the value returned by
        // userId().
        Utils.ConvertTextView(findViewById(R.id.tv_u_id)).setText(SharedSet.getInstance().userIdDecoder());
    }

    /********************************************************************************************
     *
     * 초기화 내용
     *
     * @param dataView 다음 화면으로 정보를 주어야 할 요소를 가집니다.
     *
     *******************************************************************************************/
    public void init(View dataView) {
        init();

        // dataView is stored right after init wires the listeners, so it is set before any click
        // can start GetLogin.
        this.dataView = dataView;
    }

    /********************************************************************************************
     *
     * 이벤트에 따라 클릭 및 이벤트를 처리할 리스너 등록 <br>
     * <br>
     * <font color="red"><b>주의 : 부모 리스너에서 최종적으로 사용하는 클래스</b></font>
     *
     * @param listener 이벤트 리스너
     *
     *******************************************************************************************/
    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }

    public class GetLogin extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            try {
                // The user id is URL-encoded as it is; the password is AES-encoded, has line
                // breaks removed and is then URL-encoded, both as UTF-8. Any exception in this
                // block skips the service call and is only logged.
                String user_id = URLEncoder.encode(SharedSet.getInstance().userId(), "UTF-8");
                String password_if = et_pw.getText().toString();
                password_if = URLEncoder.encode(APICall.getInstance().AES_Encode(password_if).replace("\n", ""), "UTF-8");

                WSComp comp = new WSComp("Member.asmx", "GetLogin");
                comp.addParam("user_id", user_id);
                comp.addParam("password_if", password_if);
                // device_id comes from CommonValue, and phoneType is fixed at 0.
                comp.addParam("device_id", CommonValue.DEVICE_ID);
                comp.addParam("phoneType", 0);
                // The reply is stored in m_jInfo on the background thread and read in
                // onPostExecute on the UI thread.
                m_jInfo = APICall.getInstance().GetWebServiceData("https://api.baseball-data.example/ws/", comp);
            } catch (Exception ex) {
                Say.e(tag, ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null reply shows nothing.
            if(!Utils.isNull(m_jInfo)) {
                //해당 아이디, 비밀번호로 회원 로그인할경우
                if (m_jInfo.isSuccess()) {
                    // dataView must have been set through init(View), because its id is what the
                    // event carries.
                    iListener.startEvent(Utils.EventType.member_pw_confirm_complete, dataView.getId());
                } else {//로그인 실패
                    // The failure text is read from the reply's result_msg key and shown directly
                    // with a short Toast.
                    Toast.makeText(getContext(), m_jInfo.getString("result_msg"), Toast.LENGTH_SHORT).show();
                }
            }

            super.onPostExecute(result);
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
        public void onClick(View view) {
            Say.d(tag, tag9, "onClick");
            if(isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                if (view.getId() == R.id.btn_confirm) return;
            }

            closeKeyboard();
            switch (view.getId()) {
                case R.id.btn_confirm :
                    // Only an empty field is rejected locally; any other input is sent through
                    // GetLogin.
                    if(et_pw.getText().toString().length() == 0){
                        toast("비밀번호를 입력하세요.");
                    } else {
                        // A new task is created on each press, since an AsyncTask instance runs
                        // only once.
                        GetLogin getLogin = new GetLogin();
                        getLogin.execute();
                    }
                    break;
                case R.id.btn_customer_center :
                    super.onClick(view);
                    break;
                case R.id.btn_et_pw_clear :
                    et_pw.setText("");
                    break;
            }
        }
    }
}
