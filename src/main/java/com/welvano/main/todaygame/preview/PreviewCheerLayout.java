/*
 * Builds the pre-game cheer panel. It inflates its layout, hands the game's data view to the
 * embedded cheer sublayout, and loads away and home win rates on a background thread. init(View)
 * reads the season and the game id from tags on the data view and starts GetCheerWinRate. That
 * task shows progress, calls the web service, and back on the main thread fills the team images
 * and percentages, enlarges the higher rate and shows or hides the record block. Timer calls go to
 * the sublayout, and destroy stops them.
 */
package com.welvano.main.todaygame.preview;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.main.todaygame.CommonSubLayoutCheer;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewCheerLayout extends MyFrameLayout {
    /**
     * One listener handles the sublayout's events, the record-block clicks and the progress
     * open/close calls, and passes them on to whatever listener setOnListener installs.
     */
    private final InternalListener iListener = new InternalListener();

    private CommonSubLayoutCheer m_sub_layout_cheer;

    public PreviewCheerLayout(Context context) {
        super(context);
        // Child views are looked up here, so every field below is set before init(View) can be
        // called.
        preInit();
    }

    private ImageView iv_away_team;
    private TextView tv_away_win_rt;
    private TextView tv_home_win_rt;
    private ImageView iv_home_team;
    private FrameLayout layout_victory_predict;

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_todaygame_preview_cheer, this, true);

        m_sub_layout_cheer = findViewById(R.id.sub_layout_cheer);

        iv_away_team = findViewById(R.id.iv_away_team);
        tv_away_win_rt = findViewById(R.id.tv_away_win_rt);
        tv_home_win_rt = findViewById(R.id.tv_home_win_rt);
        iv_home_team = findViewById(R.id.iv_home_team);
        layout_victory_predict = findViewById(R.id.layout_victory_predict);

        // The league id is read when the panel is inflated, so the screen name reflects the league
        // current at construction.
        Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
    }

    public void init(View dataView) {
        // The listener is attached before the sublayout's init runs, so it is already in place
        // while the sublayout initializes.
        m_sub_layout_cheer.setOnListener(iListener);
        m_sub_layout_cheer.init(dataView);

        // Clicks on the record block go to iListener, whose onClick only logs and shows the
        // disconnected toast when offline.
        findViewById(R.id.layout_record_block).setOnClickListener(iListener);

        // League 2 hides the victory-prediction area, and every other league shows it.
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            layout_victory_predict.setVisibility(GONE);
        } else {
            layout_victory_predict.setVisibility(VISIBLE);
        }

        // The season id is the first four characters of the game-day tag. substring(0, 4) throws
        // if that string has fewer than four characters, and toString throws if either tag is
        // null.
        new GetCheerWinRate(dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4), dataView.getTag(R.id.key_g_id).toString()).execute();
    }

    /**
     * The fields are written in doInBackground and read in onPostExecute; AsyncTask makes the
     * background writes visible to the main thread.
     */
    protected class GetCheerWinRate extends AsyncTask<String, Void, Void> {
        private final String tag9 = this.getClass().getSimpleName();

        private JContainer m_jInfoRate;
        private String season_id;
        private String g_id;

        public GetCheerWinRate(String season_id, String g_id) {
            this.season_id = season_id;
            this.g_id = g_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress shown here is closed at the end of onPostExecute, whether or not the
            // call succeeds.
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... values) {
            Say.d(tag, tag9, "season_id [" + season_id + "] g_id [" + g_id + "]");

            WSComp comp = new WSComp("Cheer.asmx", "GetCheerWinRate");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("season_id", season_id);
            comp.addParam("g_id", g_id);

            // The result may be null or unsuccessful; onPostExecute checks both before reading it.
            m_jInfoRate = APICall.getInstance().GetWebServiceData("https://stats.example/ws/", comp);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // 기록 블로킹 처리
            if (!Utils.isNull(m_jInfoRate) && m_jInfoRate.isSuccess()) {
                try {
                    if (m_jInfoRate.getString("record_yn").equals("N")) { // Y 또는 NULL은 다 표시, N만 별도 처리
                        findViewById(R.id.layout_record_block).setVisibility(VISIBLE);
                    } else {
                        findViewById(R.id.layout_record_block).setVisibility(GONE);
                    }

                    JSONObject objItem = m_jInfoRate.getObj("away");
                    JSONObject objItemHome = m_jInfoRate.getObj("home");

                    iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(objItem.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), season_id));
                    // An empty win_rt gives an empty label, and "55.5" becomes "55.5%".
                    tv_away_win_rt.setText(objItem.getString("win_rt").length()>0?String.format("%s%%", objItem.getString("win_rt")):"");
                    tv_home_win_rt.setText(objItemHome.getString("win_rt").length()>0?String.format("%s%%", objItemHome.getString("win_rt")):"");
                    iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(objItemHome.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), season_id));

                    // Both labels are reset to 20dp grey first, so only the branch below sets the
                    // highlighted style.
                    setTextViewOption(tv_away_win_rt, getResources().getDimension(R.dimen.dp_size_20), "#888888");
                    setTextViewOption(tv_home_win_rt, getResources().getDimension(R.dimen.dp_size_20), "#888888");

                    // getDouble throws JSONException on an empty or non-numeric win_rt; the catch
                    // then leaves both labels grey at 20dp.
                    if (objItem.getDouble("win_rt") > objItemHome.getDouble("win_rt")) { // 승률 비율을 수치로 비교해서 승률이 높은 쪽만 다르게 처리
                        setTextViewOption(tv_away_win_rt, getResources().getDimension(R.dimen.dp_size_25), "#da1125");
                    } else if (objItem.getDouble("win_rt") < objItemHome.getDouble("win_rt")) {
                        setTextViewOption(tv_home_win_rt, getResources().getDimension(R.dimen.dp_size_25), "#da1125");
                    } else {
                        // On a tie the home label is enlarged but keeps its grey colour.
                        setTextViewOption(tv_home_win_rt, getResources().getDimension(R.dimen.dp_size_25));
                    }
                } catch (JSONException e) {
                    ;
                }
            }

            // Runs on every path, including a failed call or a JSON error, so the progress is
            // always closed.
            iListener.openProgress(false);
        }

        private void setTextViewOption(TextView view, float size, String color) {
            setTextViewOption(view, size);
            view.setTextColor(Color.parseColor(color));
        }
        
        private void setTextViewOption(TextView view, float size) {
            // getDimension returns pixels, and dividing by density gives a dp number, which
            // setTextSize(float) treats as sp; for example, 50px at density 2.5 gives 20.
            view.setTextSize(size / getResources().getDisplayMetrics().density);
        }
    }

    public void startTimer() {
        // The null guard covers calls made before preInit has found the sublayout.
        if (!Utils.isNull(m_sub_layout_cheer)) {
            m_sub_layout_cheer.startTimer();
        }
    }

    public void stopTimer() {
        if (!Utils.isNull(m_sub_layout_cheer)) {
            m_sub_layout_cheer.stopTimer();
        }
    }

    @Override
    public void destroy() {
        // destroy only stops the sublayout's timer; a running GetCheerWinRate task is left alone.
        stopTimer();
    }

    @Override
    public void init() {

    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = this.getClass().getSimpleName();

        public InternalListener() {

        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");
            // The offline toast does not stop the handling; the switch below has no cases, so
            // nothing else happens.
            if(isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch(v.getId()) {

            }

        }

    }
}
