/*
 * Shows the account-withdrawal screen and, on confirmation, sends a leave request to the member
 * web service. The description warns that the decoded user id and the nickname shown in it cannot
 * be reused or restored. The constructor only inflates the layout through preInit. The separately
 * called init wires the click listener and builds the confirmation dialog, so init must run before
 * the confirm button is pressed. The dialog's positive button starts SetLeaveUserInfo: its
 * background step calls the service, and its UI-thread step clears stored member data, sends a
 * team-code change event and returns to the previous screen.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

/*
 * 회원 탈퇴 화면
 */
public class MemberLeaveLayout extends MyFrameLayout {
    // 내부 이벤트 리스너
    private final InternalListener iListener = new InternalListener();

    // 다이얼 로그 정의
    private AlertDialogLayout dialog_confirmAlert;

    /********************************************************************************************
     *
     * 처음에 한번만 현재 Layout을 초기화 시킴
     *
     * @param context
     *            화면의 Context
     *
     *******************************************************************************************/
    public MemberLeaveLayout(Context context) {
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
        inflater.inflate(R.layout.layout_main_menu_member_leave, this, true);

        // Both values are read from the SharedSet singleton once, when the view is built, so this
        // text does not follow later changes to the stored id or nickname.
        Utils.ConvertTextView(findViewById(R.id.tv_description))
                .setText(String.format("사용하고 계신 이메일(%s)과 닉네임(%s)은 탈퇴할 경우 재사용 및 복구가 불가능합니다.", SharedSet.getInstance().userIdDecoder(), SharedSet.getInstance().nickname()));
        Utils.setScreenName(getContext(), tag);
    }

    @Override
    public void init() {
        // 상단 타이틀 변경 이벤트
        iListener.startEvent(Utils.EventType.top_layout_title_change, "회원 탈퇴");

        // 클릭 이벤트를 잡기 위한 리스너 연결
        findViewById(R.id.layout_block).setOnClickListener(iListener);
        // All three views share one listener, and InternalListener.onClick tells them apart by id;
        // layout_block has no case in that switch, so a click on it only closes the keyboard.
        findViewById(R.id.btn_customer_center).setOnClickListener(iListener);
        findViewById(R.id.btn_confirm).setOnClickListener(iListener);

        // The dialog is built on each init call and kept in dialog_confirmAlert; the positive
        // button starts the leave request, and the negative button's handler is empty.
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setMessage("탈퇴하시겠습니까?")
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A new task object is created on every press because an AsyncTask
                        // instance can be executed only once.
                        SetLeaveUserInfo setLeaveInfo = new SetLeaveUserInfo();
                        setLeaveInfo.execute();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        dialog_confirmAlert = builder.create();
    }

    /********************************************************************************************
     *
     * 이벤트에 따라 클릭 및 이벤트를 처리할 리스너 등록 <br><br>
     * <font color="red"><b>주의 : 부모 리스너에서 최종적으로 사용하는 클래스</b></font>
     *
     * @param listener
     *            이벤트 리스너
     *
     *******************************************************************************************/
    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }

    /********************************************************************************************
     *
     * 회원 탈퇴 요청을 서버로 전달하고, <br>
     * 서버의 처리 내용에 따라 처리 및 결과를 화면에 반환한다.
     *
     *******************************************************************************************/
    public class SetLeaveUserInfo extends AsyncTask {

        private final String tag9 = this.getClass().getSimpleName();
        /**
         * Holds the service reply between doInBackground, which runs on a background thread, and
         * onPostExecute, which runs on the UI thread; the task itself returns null instead of
         * passing the reply as its result.
         */
        private JContainer m_jInfoLeave;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... arg0) {

            WSComp comp = new WSComp("Member.asmx", "SetLeaveUserInfo");
            // The request carries the stored userse value, a fixed phoneType of 0 and an empty
            // ip_if.
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("ip_if", "");
            m_jInfoLeave = APICall.getInstance().GetWebServiceData("https://api.baseball-data.example/ws/", comp);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null reply shows nothing at all, and a reply whose success flag is false only
            // shows its message.
            if(!Utils.isNull(m_jInfoLeave)) {
                if (m_jInfoLeave.isSuccess()) {
                    toast(m_jInfoLeave.resultMsg());
                    // Stored member data is reset before the changed_my_team_code event is sent,
                    // so any handler of that event runs after the reset; leaving the screen comes
                    // last.
                    SharedSet.getInstance().setDataMemberLeave();
                    iListener.startEvent(Utils.EventType.changed_my_team_code);
                    iListener.gotoBack();
                } else {
                    toast(m_jInfoLeave.resultMsg());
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

            // Offline, confirm stops after the message. Other clicks are still handled below.
            if(isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                if (view.getId() == R.id.btn_confirm) return;
            }

            // Reached for every view when online, and when offline for every view except the
            // confirm button.
            closeKeyboard();

            switch (view.getId()) {
                case R.id.btn_confirm:
                    dialog_confirmAlert.show();
                    break;
                case R.id.btn_customer_center:
                    super.onClick(view);
                    break;
            }
        }


    }
}
