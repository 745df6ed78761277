/*
 * Hosts the preview tab bar, a container that shows one preview panel at a time, and a toggleable
 * other-stadium sublayout. init(View) stores the game's data view, and init() wires the clicks,
 * chooses which tabs are visible and opens the first panel by simulating a tab click. A tab click
 * clears the other-stadium state, moves the selection to that tab, and calls showLayout.
 * showLayout tears down every panel and then builds the chosen one, passing it the data view. The
 * timer calls reach only the cheer panel.
 */
package com.welvano.main.todaygame.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.main.todaygame.CommonSubLayoutOtherStadium;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class PreviewFrame extends MyFrameLayout {
    /**
     * One listener serves the tabs, the other-stadium bar and every child panel, and forwards
     * events to whatever listener setOnListener installs.
     */
    private final InternalListener iListener = new InternalListener();

    private LinearLayout btn_preview_sunbal;
    private LinearLayout btn_preview_victory_predict;
    private LinearLayout btn_preview_lineup;
    private LinearLayout btn_preview_weather;
    private LinearLayout btn_preview_cheer;
    private FrameLayout m_container;

    /**
     * showLayout sets all five panels to null before building one, so after a tab click at most
     * one of them is non-null.
     */
    private PreviewSunbalLayout m_layoutSunbal;
    private PreviewVictoryPredictLayout m_layoutVicotryPredict;
    private PreviewLineupLayout m_layoutLineup;
    private PreviewStadiumWeatherLayout m_layoutStadiumWeather;
    private PreviewCheerLayout m_layoutCheer;

    private LinearLayout btn_bar_other_stadium;
    private CommonSubLayoutOtherStadium m_subLayoutOtherStadium;
    private LinearLayout area_bottom_layout;

    public PreviewFrame(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_sub_todaygame_preview, this, true);

        m_container = findViewById(R.id.m_container);
        btn_preview_sunbal = findViewById(R.id.btn_preview_sunbal);
        btn_preview_victory_predict = findViewById(R.id.btn_preview_victory_predict);
        btn_preview_lineup = findViewById(R.id.btn_preview_lineup);
        btn_preview_weather = findViewById(R.id.btn_preview_weather);
        btn_preview_cheer = findViewById(R.id.btn_preview_cheer);

        btn_bar_other_stadium = findViewById(R.id.btn_bar_other_stadium);
        area_bottom_layout = findViewById(R.id.area_bottom_layout);
        m_subLayoutOtherStadium = findViewById(R.id.area_other_stadium);
        // The listener is set during inflation, before init runs, so the sublayout's events
        // already reach iListener.
        m_subLayoutOtherStadium.setOnListener(iListener);
    }

    @Override
    public void init() {
        btn_preview_sunbal.setOnClickListener(iListener);
        btn_preview_victory_predict.setOnClickListener(iListener);
        btn_preview_lineup.setOnClickListener(iListener);
        btn_preview_weather.setOnClickListener(iListener);
        btn_preview_cheer.setOnClickListener(iListener);

        btn_bar_other_stadium.setOnClickListener(iListener);

        // Three cases follow. With lineup "Y", league 2 hides three tabs and the lineup tab opens
        // first. Without "Y", league 2 also hides them and opens the lineup tab. Any other league
        // shows them and opens the sunbal tab. A null tag throws here.
        if(dataView.getTag(R.id.key_lineup_yn).equals("Y")) {
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                findViewById(R.id.line_preview_sunbal).setVisibility(View.GONE);
                findViewById(R.id.line_preview_victory_predict).setVisibility(View.GONE);
                findViewById(R.id.line_preview_weather).setVisibility(View.GONE);
                btn_preview_sunbal.setVisibility(View.GONE);
                btn_preview_victory_predict.setVisibility(View.GONE);
                btn_preview_weather.setVisibility(View.GONE);
            }
            // performClick runs iListener.onClick, which selects the tab and builds its panel
            // through showLayout.
            btn_preview_lineup.performClick();

        } else {
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                findViewById(R.id.line_preview_sunbal).setVisibility(View.GONE);
                findViewById(R.id.line_preview_victory_predict).setVisibility(View.GONE);
                findViewById(R.id.line_preview_weather).setVisibility(View.GONE);
                btn_preview_sunbal.setVisibility(View.GONE);
                btn_preview_victory_predict.setVisibility(View.GONE);
                btn_preview_weather.setVisibility(View.GONE);
                btn_preview_lineup.performClick();
            } else {
                findViewById(R.id.line_preview_sunbal).setVisibility(View.VISIBLE);
                findViewById(R.id.line_preview_victory_predict).setVisibility(View.VISIBLE);
                findViewById(R.id.line_preview_weather).setVisibility(View.VISIBLE);
                btn_preview_sunbal.setVisibility(View.VISIBLE);
                btn_preview_victory_predict.setVisibility(View.VISIBLE);
                btn_preview_weather.setVisibility(View.VISIBLE);
                // The visibility calls come before performClick, so a tab is never opened while it
                // is hidden.
                btn_preview_sunbal.performClick();
            }
        }
    }

    private View dataView;

    public void init(View view) {
        dataView = view;

        init();
    }

    @Override
    public void destroy() {
        // Only the cheer panel's timer is stopped; the panels themselves stay attached to the
        // container.
        stopTimer();
    }

    public void startTimer() {
        // The guard covers the time when the cheer tab is not the one being shown.
        if (!Utils.isNull(m_layoutCheer)) {
            m_layoutCheer.startTimer();
        }
    }

    public void stopTimer() {
        if (!Utils.isNull(m_layoutCheer)) {
            m_layoutCheer.stopTimer();
        }
    }

    private void showLayout(View v) {
        // Every panel is removed first, so clicking the tab that is already open destroys its
        // panel and builds a new one, which runs its init and loading again.
        showSunbalLayout(false);
        showVictoryPredictLayout(false);
        showLineupLayout(false);
        showStadiumWeatherLayout(false);
        showCheerLayout(false);

        // Any other id leaves the container empty, since every panel has already been removed.
        switch(v.getId()) {
            case R.id.btn_preview_sunbal:
                showSunbalLayout(true);
                break;
            case R.id.btn_preview_victory_predict:
                showVictoryPredictLayout(true);
                break;
            case R.id.btn_preview_lineup:
                showLineupLayout(true);
                break;
            case R.id.btn_preview_weather:
                showStadiumWeatherLayout(true);
                break;
            case R.id.btn_preview_cheer:
                showCheerLayout(true);
                break;
        }
    }

    /**
     * Returns false when there is nothing to do, meaning the panel is already shown or already
     * absent, and true when one was added or removed.
     */
    private boolean showSunbalLayout(boolean isShow) {
        Say.d(tag, "showSunbalLayout isShow[" + isShow + "]");
        if(isShow) {
            if (m_layoutSunbal != null) return false;

            // The listener is set and the view attached before init, so work that init starts,
            // such as the cheer panel's fetch, reports to this frame.
            m_layoutSunbal = new PreviewSunbalLayout(getContext());
            m_layoutSunbal.setOnListener(iListener);
            m_container.addView(m_layoutSunbal);
            m_layoutSunbal.init(dataView);
        } else {
            if(m_layoutSunbal == null) return false;

            m_container.removeView(m_layoutSunbal);
            // The panel is set to null after destroy so the next show builds a new one rather than
            // reusing the torn-down instance.
            m_layoutSunbal.destroy();
            m_layoutSunbal = null;
        }

        return true;
    }

    private boolean showVictoryPredictLayout(boolean isShow) {
        Say.d(tag, "showVictoryPredictLayout isShow[" + isShow + "]");
        if(isShow) {
            if (m_layoutVicotryPredict != null) return false;

            m_layoutVicotryPredict = new PreviewVictoryPredictLayout(getContext());
            m_layoutVicotryPredict.setOnListener(iListener);
            m_container.addView(m_layoutVicotryPredict);
            m_layoutVicotryPredict.init(dataView);
        } else {
            if(m_layoutVicotryPredict == null) return false;

            m_container.removeView(m_layoutVicotryPredict);
            m_layoutVicotryPredict.destroy();
            m_layoutVicotryPredict = null;
        }

        return true;
    }

    private boolean showLineupLayout(boolean isShow) {
        Say.d(tag, "showLineupLayout isShow[" + isShow + "]");
        if(isShow) {
            if (m_layoutLineup != null) return false;

            m_layoutLineup = new PreviewLineupLayout(getContext());
            m_layoutLineup.setOnListener(iListener);
            m_container.addView(m_layoutLineup);
            m_layoutLineup.init(dataView);
        } else {
            if(m_layoutLineup == null) return false;

            m_container.removeView(m_layoutLineup);
            m_layoutLineup.destroy();
            m_layoutLineup = null;
        }

        return true;
    }

    private boolean showStadiumWeatherLayout(boolean isShow) {
        Say.d(tag, "showStadiumWeatherLayout isShow[" + isShow + "]");
        if(isShow) {
            if (m_layoutStadiumWeather != null) return false;

            m_layoutStadiumWeather = new PreviewStadiumWeatherLayout(getContext());
            m_layoutStadiumWeather.setOnListener(iListener);
            m_container.addView(m_layoutStadiumWeather);
            m_layoutStadiumWeather.init(dataView);
        } else {
            if(m_layoutStadiumWeather == null) return false;

            m_container.removeView(m_layoutStadiumWeather);
            m_layoutStadiumWeather.destroy();
            m_layoutStadiumWeather = null;
        }

        return true;
    }

    private boolean showCheerLayout(boolean isShow) {
        Say.d(tag, "showCheerLayout isShow[" + isShow + "]");
        if(isShow) {
            if (m_layoutCheer != null) return false;

            // This instance is the one startTimer and stopTimer reach; it is null whenever another
            // tab is open.
            m_layoutCheer = new PreviewCheerLayout(getContext());
            m_layoutCheer.setOnListener(iListener);
            m_container.addView(m_layoutCheer);
            m_layoutCheer.init(dataView);
        } else {
            if(m_layoutCheer == null) return false;

            m_container.removeView(m_layoutCheer);
            m_layoutCheer.destroy();
            m_layoutCheer = null;
        }

        return true;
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
            // Going offline only shows a toast; the click is still handled below.
            if(isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            closeKeyboard();

            switch(v.getId()) {
                case R.id.btn_live:
                case R.id.btn_review:
                case R.id.btn_preview:
                    // The top-level tab ids are handed to the base listener's onClick without any
                    // local handling.
                    super.onClick(v);
                    break;

                case R.id.btn_preview_sunbal:
                case R.id.btn_preview_victory_predict:
                case R.id.btn_preview_lineup:
                case R.id.btn_preview_weather:
                case R.id.btn_preview_cheer:
                    // Opening a panel closes the other-stadium sublayout and deselects its bar, so
                    // the two never appear selected together.
                    if(!Utils.isNull(m_subLayoutOtherStadium)) m_subLayoutOtherStadium.destroy();
                    btn_bar_other_stadium.setSelected(false);

                    // When the tab is already selected, the selection stays as it is, but
                    // showLayout below still rebuilds its panel.
                    if(!v.isSelected()) {
                        // The loop steps by two, so it clears only the children at even indexes of
                        // the tab bar; it assumes the tab buttons sit at those positions.
                        for(int i = 0 ; i < ((LinearLayout)v.getParent()).getChildCount() ; i+=2) {
                            ((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                    }

                    showLayout(v);
                    // The tab click also goes to the base listener after the panel is built.
                    super.onClick(v);
                    break;
                case R.id.btn_bar_other_stadium:
                    // The bar works as a toggle: the first click selects it and loads the
                    // sublayout, and the next click deselects it and destroys it.
                    if(!btn_bar_other_stadium.isSelected()) {
                        btn_bar_other_stadium.setSelected(true);
                        // Receives the four-character season prefix, the full game-day string and
                        // the game id, all read from the tags on dataView.
                        m_subLayoutOtherStadium.init(dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4), dataView.getTag(R.id.key_gday_ds).toString(), dataView.getTag(R.id.key_g_id).toString());
                        Utils.setScreenName(getContext(), "CommonSubLayoutOtherStadium_\ud504\ub9ac\ubdf0_" + CommonValue.DATA_LEAGUE_ID);
                    } else {
                        btn_bar_other_stadium.setSelected(false);
                        m_subLayoutOtherStadium.destroy();
                    }
                    break;
            }
        }

    }
}
