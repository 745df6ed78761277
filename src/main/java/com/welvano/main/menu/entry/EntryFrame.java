/*
 * Shows a player entry screen with two tabs: a dated "today" entry list and a list of all
 * registered players whose label depends on the league id. preInit inflates the layout and finds
 * the views, init attaches the listeners, and init(View) chooses the starting date and tab. A tab
 * is selected through InternalListener.onClick, which marks it selected, calls showLayout and then
 * stores the tab as the sublayout's key_view tag. showLayout creates EntrySubLayout on first use
 * and sets up the team combobox. When the combobox reports a set or changed team, onEvent reloads
 * EntrySubLayout. Both paths read the date that is stored as an eight-digit key_gday_ds tag on
 * tv_entry_date.
 */
package com.welvano.main.menu.entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.comlayout.TopCommonSubLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class EntryFrame extends MyFrameLayout {

    private TopCommonSubLayout m_subLayoutTop;
    private ComboBoxLayout m_layoutComboBoxTeam;
    private FrameLayout m_container;
    private Button m_calendar;
    /**
     * One listener serves the top bar, both tabs, the calendar button, the combobox and the
     * sublayout. Events it does not handle itself go to MyInternal.MyListener's own onEvent or
     * onClick.
     */
    private final InternalListener iListener = new InternalListener();

    private LinearLayout frm_menu;
    private TextView btn_tab_today_entry, btn_tab_all_entry, tv_entry_date;
    /**
     * Stays null until the first showLayout call, which is why onEvent checks it before reloading.
     */
    private EntrySubLayout m_subLayoutEntry;

    /**
     * Only preInit runs here, so the views exist but have no listeners until init is called.
     */
    public EntryFrame(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame is what lets the findViewById calls below find the inflated
        // views.
        inflater.inflate(R.layout.frame_sub_menu_entry, this, true);

        m_subLayoutTop = (TopCommonSubLayout) findViewById(R.id.layout_top);
        m_container = (FrameLayout) findViewById(R.id.m_container);
        frm_menu = (LinearLayout) findViewById(R.id.frm_menu);
        btn_tab_today_entry = (TextView) findViewById(R.id.btn_tab_today_entry);
        btn_tab_all_entry = (TextView) findViewById(R.id.btn_tab_all_entry);
        m_calendar = (Button) findViewById(R.id.calendar);
        tv_entry_date = (TextView) findViewById(R.id.tv_entry_date);
        m_layoutComboBoxTeam = (ComboBoxLayout) findViewById(R.id.btn_combobox);
    }

    @Override
    public void init() {
        m_subLayoutTop.setOnListener(iListener);
        m_subLayoutTop.setLayoutMainContents();
        btn_tab_today_entry.setOnClickListener(iListener);
        btn_tab_all_entry.setOnClickListener(iListener);
        m_calendar.setOnClickListener(iListener);
        m_layoutComboBoxTeam.setOnListener(iListener);
        m_subLayoutTop.setTitle("선수등록현황");
        // Only league ids 1 and 2 relabel the all-players tab; any other id keeps the text from
        // the layout.
        if (CommonValue.DATA_LEAGUE_ID == 1) {
            btn_tab_all_entry.setText("KBO 소속선수");
        } else if (CommonValue.DATA_LEAGUE_ID == 2) {
            btn_tab_all_entry.setText("퓨처스 소속선수");
        }
    }

    /**
     * The checks run in order: a push link, then an explicit date in key_entry_ds, then an
     * area_entry_view tag, and otherwise today. A null view falls through to the default.
     */
    public void init(View v) {
        this.init();
        // The flag has to be set before setDate, because setDate's performClick reaches
        // showLayout, which reads it as a boolean.
        btn_tab_today_entry.setTag(R.id.id_push_page_link, false);
        if (!Utils.isNull(v) && v.getId() == R.id.id_push_page_link) {

            // Opened from a push link: show today's entry without preselecting the user's team
            btn_tab_today_entry.setTag(R.id.id_push_page_link, true);
            setDate(null, true);

        } else if (!Utils.isNull(v) && !Utils.isNull(v.getTag(R.id.key_entry_ds))) {

            setDate(v.getTag(R.id.key_entry_ds).toString(), true);

        } else if (!Utils.isNull(v) && !Utils.isNull(v.getTag(R.id.area_entry_view))) {

            setDate(null, false);

        } else {
            setDate(null, true);
        }
    }

    public void setDate(String pDate, boolean isToday) {
        String date = "";
        // A null or empty pDate falls back to the current date. In both cases the dots are
        // stripped, so the tag holds yyyyMMdd, and showLayout takes its first four characters as
        // the year.
        if (pDate != null && pDate.length() != 0) {
            date = Utils.getDateFormat(pDate, "yyyy.MM.dd");
        } else {
            date = Utils.getNowDateFormat("yyyy.MM.dd");
        }
        tv_entry_date.setTag(R.id.key_gday_ds, date.replaceAll("\\.", ""));
        if (isToday) {
            // performClick sends the tap through InternalListener.onClick, so programmatic
            // selection updates the tab state and the key_view tag exactly as a user tap does.
            btn_tab_today_entry.performClick();
        } else {
            btn_tab_all_entry.performClick();
        }
    }

    public void setLayoutLeague() {
        m_subLayoutTop.setLayoutLeague();
    }

    /**
     * This reruns showLayout for whichever tab is currently selected without going through
     * onClick, so the selection is left as it is. showLayout creates the sublayout before setTag
     * uses it.
     */
    public void resetData() {
        if (CommonValue.DATA_LEAGUE_ID == 1) {
            btn_tab_all_entry.setText("KBO 소속선수");
        } else if (CommonValue.DATA_LEAGUE_ID == 2) {
            btn_tab_all_entry.setText("퓨처스 소속선수");
        }
        if (btn_tab_all_entry.isSelected()) {
            showLayout(btn_tab_all_entry);
            m_subLayoutEntry.setTag(R.id.key_view, btn_tab_all_entry);
        } else {
            showLayout(btn_tab_today_entry);
            m_subLayoutEntry.setTag(R.id.key_view, btn_tab_today_entry);
        }
    }

    /**
     * Changes only the label text; the key_gday_ds tag used for loading stays as it was.
     */
    public void setEntryDate(String date) {
        tv_entry_date.setText(String.format("(%s 기준)", date));
    }

    private void showLayout(View v) {

        if (m_subLayoutEntry == null) {

            m_subLayoutEntry = new EntrySubLayout(getContext());
            // Gives the sublayout a reference back to this frame.
            m_subLayoutEntry.entryFrame = this;
            m_subLayoutEntry.setOnListener(iListener);
            m_container.addView(m_subLayoutEntry);
        }

        switch (v.getId()) {

            case R.id.btn_tab_today_entry:

                tv_entry_date.setVisibility(View.VISIBLE);
                m_calendar.setVisibility(View.VISIBLE);

                // The push flag is used once. On a push the team code is empty, so no team is
                // preselected, and clearing the flag means later taps pass getMyTeamCode again.
                if ((boolean) btn_tab_today_entry.getTag(R.id.id_push_page_link)) {
                    btn_tab_today_entry.setTag(R.id.id_push_page_link, false);
                    m_layoutComboBoxTeam.setBuilder(11, tv_entry_date.getTag(R
                            .id.key_gday_ds).toString().substring(0, 4), String.valueOf
                            (CommonValue.DATA_LEAGUE_ID), "");
                } else {
                    m_layoutComboBoxTeam.setBuilder(11, tv_entry_date.getTag(R
                            .id.key_gday_ds).toString().substring(0, 4), String.valueOf(CommonValue
                            .DATA_LEAGUE_ID), getMyTeamCode());
                }

                Utils.setScreenName(getContext(), tag + "_오늘의엔트리_" + CommonValue
                        .DATA_LEAGUE_ID);

                break;

            case R.id.btn_tab_all_entry:

                // INVISIBLE hides the date and calendar button but keeps their space, so the
                // layout does not shift between tabs.
                tv_entry_date.setVisibility(View.INVISIBLE);
                m_calendar.setVisibility(View.INVISIBLE);
                m_layoutComboBoxTeam.setBuilder(1, tv_entry_date.getTag(R
                        .id.key_gday_ds).toString().substring(0, 4), String.valueOf(CommonValue
                        .DATA_LEAGUE_ID), getMyTeamCode());

                Utils.setScreenName(getContext(), tag + "_소속선수_" + CommonValue.DATA_LEAGUE_ID);

                break;
        }
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {

    }

    protected class InternalListener extends MyInternal.MyListener {

        private final String listenerTag = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent e) {
            Say.d(EntryFrame.this.tag, listenerTag, "onEvent type[ " + e.type.toString() + " ]");

            // When disconnected, onEvent stops after the toast, unlike onClick, which carries on.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (e.type) {
                case combobox_complete_set_team:
                case combobox_changed_item:

                    // A combobox event can arrive before any tab has created the sublayout.
                    if (!Utils.isNull(m_subLayoutEntry)) {
                        // Reloads using the stored date, the selected combobox code and the tab
                        // view saved as key_view.
                        m_subLayoutEntry.init(tv_entry_date.getTag(R.id.key_gday_ds).toString()
                                , m_layoutComboBoxTeam.getComboBoxCode(), (View) m_subLayoutEntry
                                        .getTag(R.id.key_view));
                    }

                    break;
                case show_progress:
                    super.onEvent(e);
                    break;
                default:
                    super.onEvent(e);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(EntryFrame.this.tag, listenerTag, "onClick");

            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch (v.getId()) {

                case R.id.btn_tab_today_entry:
                case R.id.btn_tab_all_entry:

                    // Every sibling in the tab row is deselected first, so exactly one tab is left
                    // selected, and resetData relies on that through isSelected.
                    for (int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i++) {
                        ((LinearLayout) v.getParent()).getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);

                    showLayout(v);
                    // This is set after showLayout, because showLayout may be the call that
                    // creates m_subLayoutEntry.
                    m_subLayoutEntry.setTag(R.id.key_view, v);

                    break;

                case R.id.calendar:

                    super.onClick(v);
                    break;
            }
        }
    }
}
