/*
 * Shows a popup with one player's results in one game, one result per inning. init(JContainer)
 * reads season_id, g_id and p_id and starts GetGameRecordHitResult. That task picks the service by
 * league id, makes the call, and on success fills area_pa_result. It adds one inflated item per
 * list entry, showing the inning and the result text, or a single empty-message view when the list
 * is empty. The close button is wired in setOnListener and raises close_popup.
 */
package com.welvano.main.todaygame;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class PaResultPopupView extends MyFrameLayout {
    // 	선언부 --------------------------------------------------------------------------------------------------------
    private final InternalListener  iListener  = new InternalListener();

    /**
     * Cleared and refilled by each successful fetch.
     */
    private LinearLayout            area_pa_result;

    // 생성자 --------------------------------------------------------------------------------------------------------
    public PaResultPopupView(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_popup_pa_result, this, true);

        area_pa_result = findViewById(R.id.area_pa_result);
    }

    /**
     * Left empty; the buttons are wired in setOnListener, so they do nothing until a listener has
     * been set.
     */
    @Override
    public void init() {

    }

    public void init(JContainer j) {
        init();

        // The container must hold season_id, g_id and p_id; they are read here and passed to the
        // task's constructor.
        new GetGameRecordHitResult(j.getString("season_id"), j.getString("g_id"), j.getString("p_id")).execute();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);

        // layout_block is wired too, but its click only reaches the default case.
        findViewById(R.id.btn_popup_close).setOnClickListener(iListener);
        findViewById(R.id.layout_block).setOnClickListener(iListener);
    }

    @Override
    public void destroy() {}

    // 리스너 --------------------------------------------------------------------------------------------------------
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(PaResultPopupView.this.tag, tag9, "onClick");

            if (isNotConnectedAvailable()) toast(getResources().getString(R.string.disconnected));

            closeKeyboard();

            switch (v.getId()) {
            case R.id.btn_popup_close:
                startEvent(Utils.EventType.close_popup);
                break;
            default:
                break;
            }
        }
    }

    protected class GetGameRecordHitResult extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfoRecord;

        private String season_id;
        private String g_id;
        private String p_id;

        public GetGameRecordHitResult(String season_id, String g_id, String p_id) {
            this.season_id = season_id;
            this.g_id = g_id;
            this.p_id = p_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(PaResultPopupView.this.tag, tag9, "season_id [" + season_id + "] g_id [" + g_id + "] p_id [" + p_id + "]");

            WSComp comp = null;
            // league id 2 is served by the futures endpoint
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                comp = new WSComp("FuturesLive.asmx", "GetGameRecordHitResult");
            } else {
                comp = new WSComp("Live.asmx", "GetGameRecordHitResult");
            }
            // Both endpoints get the same parameters, so only the service name depends on the
            // league.
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);

            comp.addParam("season_id", season_id);
            comp.addParam("g_id", g_id);
            comp.addParam("p_id", p_id);

            m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://data.example/ws/", comp);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfoRecord) && m_jInfoRecord.isSuccess()) {

                // Cleared only on success, so a failed call leaves the earlier content in place.
                area_pa_result.removeAllViews();

                if (m_jInfoRecord.getArray("list").size() > 0) {
                    for (int i = 0; i < m_jInfoRecord.getArray("list").size(); i++) {
                        LinearLayout         layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_bethelegend_today_select_pick_player_pa_result, null);

                        // Every item gets weight 1, so all items take equal shares of the row.
                        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        // The margin goes on every item except the last; for example, with 3
                        // entries items 0 and 1 get it, so gaps appear only between items.
                        if (i != m_jInfoRecord.getArray("list").size() - 1) {
                            childParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_size_5);
                        }
                        layout.setLayoutParams(childParam);

                        // inn_no is formatted with the suffix; for example, "3" becomes "3회".
                        Utils.ConvertTextView(layout.findViewById(R.id.tv_pick_inn)).setText(String.format("%s회", m_jInfoRecord.getArray("list").get(i).getString("inn_no")));
                        Utils.ConvertTextView(layout.findViewById(R.id.tv_pick_result)).setText(m_jInfoRecord.getArray("list").get(i).getString("result_ct"));

                        area_pa_result.addView(layout);
                    }

                } else {
                    // For an empty list a single empty-message view is shown instead of the items.
                    LinearLayout lDesc = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

                    Utils.ConvertTextView(lDesc.findViewById(R.id.tv_no_data_txt)).setText("타석 결과가 없습니다");

                    area_pa_result.addView(lDesc);
                }

            }

            // Closed whether or not the call succeeded, so the progress indicator does not stay
            // open after a failure.
            iListener.openProgress(false);
        }
    }
}
