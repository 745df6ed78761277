/*
 * Shows the live top area for one game: a scoreboard and a team-versus panel, both filled from one
 * web-service reply. setData starts a GetCommonScoreInfo task that opens the progress indicator,
 * fetches the score info on a worker thread, and on success passes the same JContainer to both
 * child views and then up to the parent listener. The inherited m_jInfo field carries the reply
 * from the worker thread to onPostExecute. preInit, which both constructors call, must run first
 * because it binds the child views that the task and the visibility setters use.
 */
package com.welvano.main.todaygame.live.sub;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ScoreboardLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class CommonSubLayoutGameInfo extends MyFrameLayout {

    private TopAreaTeamVsInfoSubLayout m_subLayoutTeamVsInfo;
    private ScoreboardLayout m_subLayoutScoreboard;

    @SuppressWarnings("UnusedDeclaration")
    public CommonSubLayoutGameInfo(Context context) {
        super(context);
        preInit();
    }

    public CommonSubLayoutGameInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        preInit();
    }

    /**
     * Inflates the layout into this frame (attachToRoot true) and binds the two children; until
     * this runs, setData and both visibility setters would dereference null fields.
     */
    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sub_layout_todaygame_live_top_area, this, true);

        m_subLayoutScoreboard = (ScoreboardLayout) findViewById(R.id.sub_layout_scoreboard);
        m_subLayoutTeamVsInfo = (TopAreaTeamVsInfoSubLayout) findViewById(R.id.sub_layout_gameinfo);
    }

    /**
     * Each call starts a separate task and does not cancel earlier ones, so rapid calls can issue
     * overlapping requests that all write m_jInfo.
     */
    public void setData(String season_id, String g_id) {
        new GetCommonScoreInfo().execute(season_id, g_id);
    }

    public void setVisibilityScoreboard(int visible) {
        m_subLayoutScoreboard.setVisibility(visible);
    }

    public void setVisibilityTeamVsInfo(int visible) {
        m_subLayoutTeamVsInfo.setVisibility(visible);
    }

    /*
     * http 입력 파라메터
     * params[0]: season_id
     * params[1]: g_id
     */
    protected class GetCommonScoreInfo extends AsyncTask<String, Void, Void> {

        private final String tag9 = getClass().getSimpleName();

        /**
         * Runs on the UI thread before the request, so the progress indicator is already open
         * while doInBackground runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // progress open
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "season_id [" + params[0] + "] g_id [" + params[1] + "]");

            WSComp comp;

            // A league id of 2 sends the request to FuturesLive.asmx and any other value to
            // Live.asmx; the method name GetCommonScoreInfo is the same either way.
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                comp = new WSComp(
                        "FuturesLive.asmx",
                        "GetCommonScoreInfo");
            } else {
                comp = new WSComp(
                        "Live.asmx",
                        "GetCommonScoreInfo");
            }
            // userSe comes from the shared settings singleton and phoneType is always sent as 0;
            // season_id and g_id are taken positionally from params[0] and params[1].
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("season_id", params[0]);
            comp.addParam("g_id", params[1]);

            // Blocking call on the worker thread; the reply is kept in the inherited m_jInfo so
            // onPostExecute can read it on the UI thread.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://scores.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Children and parent are updated only for a non-null, successful reply; the progress
            // close below runs in every case, so a failed request still dismisses the indicator.
            if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
                m_subLayoutScoreboard.setScoreboard(m_jInfo);
                m_subLayoutTeamVsInfo.setTeamVsInfo(m_jInfo);

                // 상위에 jinfo 전달
                iListener.startEvent(Utils.EventType.jcont_data_send_parent, m_jInfo);
            }

            // progress close
            iListener.openProgress(false);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void init() {

    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        // The outer listener is held by iListener, which is also what the task uses for
        // openProgress and startEvent.
        iListener.setListener(listener);
    }

    private final InternalListener iListener = new InternalListener();

    protected class InternalListener extends MyInternal.MyListener {

        private final String tag9 = getClass().getSimpleName();

        /**
         * Shows the disconnected toast when there is no network, but does not return, so the click
         * still reaches the switch.
         */
        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            /** check Network **/
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch (v.getId()) {
            }
        }
    }
}
