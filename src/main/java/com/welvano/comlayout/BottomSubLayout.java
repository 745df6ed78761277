/*
 * Builds a bottom tab bar with two parallel sets of four tabs, one per league, plus a menu button,
 * and keeps the visible set, the selected tab and the my-team icons in step. preInit inflates the
 * layout and shows the league-one set. setOnListener stores the outer listener and only then runs
 * init, which looks up the buttons, hooks every one to a single InternalListener and refreshes the
 * my-team icons. The other public setters read the button fields, so init must have run first.
 * Clicks on the league-two set are replayed on the matching league-one button, so the outer
 * listener only ever sees league-one ids and the menu id.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class BottomSubLayout extends MyFrameLayout {
    /**
     * One listener instance receives every button click and event; setOnListener hands it the
     * outer listener that clicks are passed on to.
     */
    private final InternalListener iListener = new InternalListener();

    /**
     * League-one tab buttons; these are the ids the outer listener receives.
     */
    private FrameLayout btn_tab_myteam;
    private FrameLayout btn_tab_todaygame;
    private FrameLayout btn_tab_teamrank;
    private FrameLayout btn_tab_playerrecord;

    /**
     * League-two tab buttons, shown instead of the first set when the league id is 2; their clicks
     * are redirected to the first set.
     */
    private FrameLayout btn_tab_myteam_2;
    private FrameLayout btn_tab_todaygame_2;
    private FrameLayout btn_tab_teamrank_2;
    private FrameLayout btn_tab_playerrecord_2;

    private FrameLayout btn_tab_menu;
    public BottomSubLayout(Context context){
        this(context, null);
    }
    public BottomSubLayout(Context context, AttributeSet atts){
        super(context, atts);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.sub_layout_bottom, this, true);

        // Starts on the league-one menu; setLayoutLeagueChange switches between the sets later.
        findViewById(R.id.area_league_1_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.area_league_2_menu).setVisibility(View.GONE);
    }

    @Override
    public void init() {
        btn_tab_myteam = (FrameLayout) findViewById(R.id.btn_tab_myteam);
        btn_tab_todaygame = (FrameLayout) findViewById(R.id.btn_tab_todaygame);
        btn_tab_teamrank = (FrameLayout) findViewById(R.id.btn_tab_teamrank);
        btn_tab_playerrecord = (FrameLayout) findViewById(R.id.btn_tab_playerrecord);

        btn_tab_myteam_2 = (FrameLayout) findViewById(R.id.btn_tab_myteam_2);
        btn_tab_todaygame_2 = (FrameLayout) findViewById(R.id.btn_tab_todaygame_2);
        btn_tab_teamrank_2 = (FrameLayout) findViewById(R.id.btn_tab_teamrank_2);
        btn_tab_playerrecord_2 = (FrameLayout) findViewById(R.id.btn_tab_playerrecord_2);
        btn_tab_menu = (FrameLayout) findViewById(R.id.btn_tab_menu);

        btn_tab_myteam.setOnClickListener(iListener);
        btn_tab_todaygame.setOnClickListener(iListener);
        btn_tab_teamrank.setOnClickListener(iListener);
        btn_tab_playerrecord.setOnClickListener(iListener);

        btn_tab_myteam_2.setOnClickListener(iListener);
        btn_tab_todaygame_2.setOnClickListener(iListener);
        btn_tab_teamrank_2.setOnClickListener(iListener);
        btn_tab_playerrecord_2.setOnClickListener(iListener);

        btn_tab_menu.setOnClickListener(iListener);

        // Runs after all fields are assigned, since it reads both my-team buttons.
        setLayoutMyTeamChange();
    }

    /**
     * Each my-team button is read by child index: child 0 is shown when no team code is stored and
     * child 2, an image, when one is, so an empty teamCode() hides the image and leaves child 0
     * visible. The image gets the team picture, with "1" passed for the first set, "2" for the
     * futures set, and the season id for both.
     */
    public void setLayoutMyTeamChange() {
        btn_tab_myteam.getChildAt(0).setVisibility(SharedSet.getInstance().teamCode().length() > 0 ? View.GONE : View.VISIBLE);
        btn_tab_myteam.getChildAt(2).setVisibility(SharedSet.getInstance().teamCode().length() > 0 ? View.VISIBLE : View.GONE);

        btn_tab_myteam_2.getChildAt(0).setVisibility(SharedSet.getInstance().teamCodeFutures().length() > 0 ? View.GONE : View.VISIBLE);
        btn_tab_myteam_2.getChildAt(2).setVisibility(SharedSet.getInstance().teamCodeFutures().length() > 0 ? View.VISIBLE : View.GONE);

        // The picture is loaded only when a stored team code has made the image visible.
        if (btn_tab_myteam.getChildAt(2).getVisibility() == View.VISIBLE)
            Utils.ConvertImageView(btn_tab_myteam.getChildAt(2)).setBackgroundResource(CommonValue.getInstance().getTeamImage(SharedSet.getInstance().teamCode(), "1", this.getSeasonId()));
        if (btn_tab_myteam_2.getChildAt(2).getVisibility() == View.VISIBLE)
            Utils.ConvertImageView(btn_tab_myteam_2.getChildAt(2)).setBackgroundResource(CommonValue.getInstance().getTeamImage(SharedSet.getInstance().teamCodeFutures(), "2", this.getSeasonId()));
    }

    /**
     * Swaps which tab set is visible and copies the selected state across, so the same tab stays
     * highlighted after the switch; any league id other than 2 shows the first set.
     */
    public void setLayoutLeagueChange() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            findViewById(R.id.area_league_1_menu).setVisibility(View.GONE);
            findViewById(R.id.area_league_2_menu).setVisibility(View.VISIBLE);

            setSelected(btn_tab_myteam_2, btn_tab_myteam.isSelected());
            setSelected(btn_tab_todaygame_2, btn_tab_todaygame.isSelected());
            setSelected(btn_tab_teamrank_2, btn_tab_teamrank.isSelected());
            setSelected(btn_tab_playerrecord_2, btn_tab_playerrecord.isSelected());
        } else {
            findViewById(R.id.area_league_1_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.area_league_2_menu).setVisibility(View.GONE);

            setSelected(btn_tab_myteam, btn_tab_myteam_2.isSelected());
            setSelected(btn_tab_todaygame, btn_tab_todaygame_2.isSelected());
            setSelected(btn_tab_teamrank, btn_tab_teamrank_2.isSelected());
            setSelected(btn_tab_playerrecord, btn_tab_playerrecord_2.isSelected());
        }
    }

    /**
     * Clears the selection on all eight tabs, then selects the view with the given id; zero or a
     * negative id leaves nothing selected. The menu button is not touched.
     */
    public void setLayoutBottomSelected(int resId) {
        setSelected(btn_tab_myteam, false);
        setSelected(btn_tab_todaygame, false);
        setSelected(btn_tab_teamrank, false);
        setSelected(btn_tab_playerrecord, false);

        setSelected(btn_tab_myteam_2, false);
        setSelected(btn_tab_todaygame_2, false);
        setSelected(btn_tab_teamrank_2, false);
        setSelected(btn_tab_playerrecord_2, false);

        if (resId > 0) {
            setSelected(findViewById(resId), true);
        }
    }

    /**
     * Sets the view's selected state and makes its child 1 label bold when selected and normal
     * otherwise. Any exception from the cast or the label lookup is ignored, so the selected state
     * is still applied.
     */
    private void setSelected(View view, boolean isTrue) {
        view.setSelected(isTrue);
        try {
            if (isTrue) Utils.ConvertTextView(((FrameLayout) view).getChildAt(1)).setTypeface(Typeface.DEFAULT_BOLD);
            else Utils.ConvertTextView(((FrameLayout) view).getChildAt(1)).setTypeface(null, Typeface.NORMAL);
        } catch (Exception e) { }
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        // The listener is stored before init so that the clicks wired in init reach it; init runs
        // on each call, binding the buttons again.
        this.iListener.setListener(listener);
        init();
    }

    @Override
    public void destroy() {

    }

    // Inner Class ---
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();
        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

            // With no connection a short toast is shown and the event goes no further.
            if(isNotConnectedAvailable()) {
                Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                return ;
            }

            // Only show_progress events are handed to the base listener; every other type stops
            // here.
            switch (event.type) {
                case show_progress:
                    super.onEvent(event);
                    break;
            }
        }

        public void onClick(final View v) {
            Say.d(tag, tag9, "onClick");
            // Same connectivity check as onEvent; a redirected second-set click passes it twice,
            // once here and once for the replayed click.
            if(isNotConnectedAvailable()) {
                Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                return ;
            }

            int resId = v.getId();
            // A league-two tab click calls performClick on its league-one twin, which comes back
            // into this method with the first-set id and reaches the base onClick; for example,
            // tapping btn_tab_teamrank_2 ends as a btn_tab_teamrank click. Unknown ids are
            // ignored.
            switch (resId) {
                case R.id.btn_tab_myteam_2:
                    btn_tab_myteam.performClick();
                    break;

                case R.id.btn_tab_todaygame_2:
                    btn_tab_todaygame.performClick();
                    break;

                case R.id.btn_tab_teamrank_2:
                    btn_tab_teamrank.performClick();
                    break;

                case R.id.btn_tab_playerrecord_2:
                    btn_tab_playerrecord.performClick();
                    break;

                case R.id.btn_tab_myteam:
                case R.id.btn_tab_todaygame:
                case R.id.btn_tab_teamrank:
                case R.id.btn_tab_playerrecord:
                case R.id.btn_tab_menu:
                    super.onClick(v);
                    break;

                default:
                    break;
            }
        }
    }
}
