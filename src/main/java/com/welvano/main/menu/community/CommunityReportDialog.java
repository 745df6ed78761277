/*
 * Confirms and sends a report about one board post. The host calls setReport with the post id and
 * a notice code and then shows this view. The confirm button opens an AlertDialog, whose positive
 * button starts SetDataBoardReportInsert to post both values to the board web service. On success
 * a toast appears and the view goes back. The layout_block, close and cancel buttons all go back
 * without sending anything.
 */
package com.welvano.main.menu.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class CommunityReportDialog extends MyFrameLayout {

    private final InternalListener iListener = new InternalListener();

    private View layout_block;
    private ImageButton btn_close;
    private TextView btn_confirm;
    private TextView btn_cancel;

    /**
     * Set only through setReport; a report sent before setReport is called carries null values.
     */
    private String m_boardId;
    private String m_noticeScCode;

    public CommunityReportDialog(Context context) {
        super(context);

        preInit();
    }

    /* =======================================================
     * Methods for/from SuperClass/Interfaces
     * ======================================================= */
    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_community_report_dialog, this, true);

        layout_block = findViewById(R.id.layout_block);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        layout_block.setOnClickListener(iListener);
        btn_close.setOnClickListener(iListener);
        btn_confirm.setOnClickListener(iListener);
        btn_cancel.setOnClickListener(iListener);

        Utils.setScreenName(getContext(), tag);
    }

    /**
     * Must be called before the user confirms, because the task reads these fields when it runs.
     */
    public void setReport(String p_boardId, String p_noticeScCode) {
        m_boardId = p_boardId;
        m_noticeScCode = p_noticeScCode;
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void init() {
    }

    /* =======================================================
     * Private methods
     * ======================================================= */
    private void SetBoardReportInsert() {
        // The dialog is not cancelable, so it closes only through its two buttons, and the
        // negative button does nothing beyond closing it.
        AlertDialog.Builder  builder = new AlertDialog.Builder(getContext());
        builder.setTitle("알림")
        .setMessage("신고 하시겠습니까? 허위신고를 할 경우 신고자의 활동에 제한을 받을 수 있습니다.")
        .setCancelable(false)
        .setPositiveButton("확인",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    new SetDataBoardReportInsert().execute();
                }
            })
        .setNegativeButton("취소",
           new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
               }
           });
    
        AlertDialog alert = builder.create();
		alert.show();
    }

    /* =======================================================
     * Private Custom Object
     * ======================================================= */
    protected class SetDataBoardReportInsert extends AsyncTask<Integer, Void, JContainer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(Integer... params) {
            WSComp comp = new WSComp("BTLBBS.asmx", "SetBoardReportInsert");
            comp.addParam("userse", SharedSet.getInstance().userse());
            comp.addParam("boardId", m_boardId);
            comp.addParam("noticeScCode", m_noticeScCode);
            // The same fixed report code and an empty etc value go out with every report.
            comp.addParam("reportScCode", "8");
            comp.addParam("etc", "");

            return APICall.getInstance().GetWebServiceData("https://bbs.stats-portal.example/ws/", comp);
        }

        @Override
        protected void onPostExecute(JContainer result) {
            // On success the view shows a toast and goes back. A failed result shows the server's
            // result_msg, and a null result shows nothing. The progress is closed in every case.
            if (!Utils.isNull(result) && result.isSuccess()) {
                toast("접수 되었습니다.");

                iListener.gotoBack();
            }
            else if (!Utils.isNull(result)) {
                toast(result.getString("result_msg"));
            }

            iListener.openProgress(false);
        }
    }

    /* =======================================================
     * Private class
     *
     * - An instance of MyInternal.MyListener
     * ======================================================= */
    protected class InternalListener extends MyInternal.MyListener implements OnTouchListener {

        @Override
        public void onClick(View v) {
            // While offline, every click, close and cancel included, only shows a toast.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (v.getId()) {
                case R.id.layout_block:
                case R.id.btn_close:
                case R.id.btn_cancel:
                    // These three leave the dialog without sending a report.
                    iListener.gotoBack();
                    break;
                case R.id.btn_confirm:
                    // Confirm only opens the confirmation dialog; the request is sent from that
                    // dialog's positive button.
                    SetBoardReportInsert();
                    break;
                default:
                    break;
            }
        }
    }
}
