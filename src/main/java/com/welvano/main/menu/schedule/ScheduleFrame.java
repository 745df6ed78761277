/*
 * Drives a schedule screen with a top bar, a year and month selector, a mode toggle kept as a text
 * tag on btn_menu_calendar, and team and stadium combo boxes that feed ScheduleLayout. preInit
 * inflates and finds the views; init wires listeners, sets the year and month, picks the mode, and
 * builds the team combo box. From then on, combo box completion events chain: team set, stadium
 * box built, combobox_changed_item raised, and finally ScheduleLayout.setData receives the mode,
 * year, month, team code and stadium code. The month buttons change the month text and wrap the
 * year at 0 and 13.
 */
package com.welvano.main.menu.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class ScheduleFrame extends MyFrameLayout {

    private TopCommonSubLayout m_subLayoutTop;

    private ScheduleLayout m_subLayoutSchedule;

    private ImageView btn_menu_calendar;

    private LinearLayout btn_month_prev;

    private TextView tv_year;

    private TextView tv_month;

    private LinearLayout btn_month_next;

    private ComboBoxLayout m_layoutComboBoxTeam;

    private ComboBoxLayout m_layoutComboBoxStadium;

    private final InternalListener iListener = new InternalListener();

    public ScheduleFrame(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_sub_menu_schedule, this, true);
        m_subLayoutTop = (TopCommonSubLayout) findViewById(R.id.layout_top);
        m_subLayoutSchedule = (ScheduleLayout) findViewById(R.id.sub_layout_schedule);
        btn_menu_calendar = (ImageView) findViewById(R.id.btn_menu_calendar);
        btn_month_prev = (LinearLayout) findViewById(R.id.btn_month_prev);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);
        btn_month_next = (LinearLayout) findViewById(R.id.btn_month_next);
        m_layoutComboBoxTeam = (ComboBoxLayout) findViewById(R.id.btn_combobox_team);
        m_layoutComboBoxStadium = (ComboBoxLayout) findViewById(R.id.btn_combobox_stadium);

    }

    @Override
    public void init() {
        m_subLayoutTop.setOnListener(iListener);

        btn_menu_calendar.setOnClickListener(iListener);
        btn_month_prev.setOnClickListener(iListener);
        btn_month_next.setOnClickListener(iListener);

        // The month comes from getGdayDs formatted as "MM", while the year comes from
        // CommonValue.getNowYear.
        tv_month.setText(Utils.getDateFormat(getGdayDs(), "MM"));
        tv_year.setText(String.valueOf(CommonValue.getNowYear()));

        m_subLayoutSchedule.setOnListener(iListener);

        // The tag ("달력" or "리스트") is the mode value read later by setInitComboBox, setData and the
        // screen name; isMyTeam selects "달력".
        if(isMyTeam()){
            btn_menu_calendar.setTag("달력");
            btn_menu_calendar.setBackgroundResource(R.drawable.btn_calendaricon_list_selector);
        } else {
            btn_menu_calendar.setTag("리스트");
            btn_menu_calendar.setBackgroundResource(R.drawable.btn_calendaricon_selector);
        }
        // The screen name combines the frame tag, the mode tag and the league id.
        Utils.setScreenName(getContext(), tag + "_" + btn_menu_calendar.getTag().toString() + "_" + CommonValue.DATA_LEAGUE_ID);

        m_subLayoutTop.setLayoutMainContents();
        m_subLayoutTop.setTitle("일정");

        m_layoutComboBoxTeam.setOnListener(iListener);
        m_layoutComboBoxStadium.setOnListener(iListener);

        // Building the team combo box starts the event chain that ends in the first schedule load.
        setInitComboBox(getMyTeamCode());
    }

    /**
     * Rebuilds the team combo box for the current mode and year text: builder type 1 in "달력" mode,
     * 11 otherwise.
     */
    public void setInitComboBox(String _team_code) {
        if(btn_menu_calendar.getTag().toString().equals("달력")) {
            m_layoutComboBoxTeam.setBuilder(1, tv_year.getText().toString(), String.valueOf(CommonValue.DATA_LEAGUE_ID), _team_code);
        } else {
            m_layoutComboBoxTeam.setBuilder(11, tv_year.getText().toString(), String.valueOf(CommonValue.DATA_LEAGUE_ID), _team_code);
        }
    }

    /**
     * Re-runs init, which re-registers listeners, resets the year and month, and rebuilds the team
     * combo box.
     */
    public void resetData(){
        init();
    }

    public void setLayoutLeague() {
        m_subLayoutTop.setLayoutLeague();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() { }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {
                case combobox_complete_set_team:
                    setComboBoxStadium(m_layoutComboBoxTeam.getComboBoxCode());
                    break;
                case combobox_complete_set_stadium:
                    //처음 셋팅 경기장리스트
                    startEvent(Utils.EventType.combobox_changed_item);
                    break;
                case combobox_changed_item:
                    // dataNum tells which box changed; a team change rebuilds the stadium box,
                    // whose completion then triggers the reload, and any other change reloads
                    // directly.
                    if(event.dataNum == R.id.btn_combobox_team) {
                        setComboBoxStadium(m_layoutComboBoxTeam.getComboBoxCode());
                    } else {
                        m_subLayoutSchedule.setData(btn_menu_calendar.getTag().toString(), tv_year.getText().toString(), tv_month.getText().toString(), m_layoutComboBoxTeam.getComboBoxCode(), m_layoutComboBoxStadium.getComboBoxCode());

                    }
                    break;
                default:
                    super.onEvent(event);
                    break;
            }
        }

        private void setComboBoxStadium(String code) {
            // An empty team code picks builder type 22 and any other code picks 21; the team
            // argument passed is empty in both cases.
            if (0 == code.length()) {
                m_layoutComboBoxStadium.setBuilder(22, tv_year.getText().toString(), String.valueOf(CommonValue.DATA_LEAGUE_ID), "");
            } else {
                m_layoutComboBoxStadium.setBuilder(21, tv_year.getText().toString(), String.valueOf(CommonValue.DATA_LEAGUE_ID), "");
            }

        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // Offline, this shows a toast; month changes stop here and other navigation still proceeds.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                if (v.getId() == R.id.btn_month_prev || v.getId() == R.id.btn_month_next) return;
            }

            // The month is parsed before the switch; a click id not listed below leaves it
            // unchanged and falls to the last branch, which rewrites the same month and reloads.
            int month = Utils.convertNumber(tv_month.getText().toString());
            switch (v.getId()) {
                case R.id.layout_block: //클릭 이벤트 하위로 넘어가는거 방지
                    return;
                case R.id.btn_top_back:
                    super.onClick(v);
                    return;
                case R.id.btn_menu_calendar:
                    // Switching from "리스트" to "달력" needs a selected team; with an empty team code
                    // it shows a toast and changes nothing.
                    if(v.getTag().toString().equals("리스트")){
                        if (0 == m_layoutComboBoxTeam.getComboBoxCode().length()) {
                            toast("팀을 선택해 주세요.");
                            return;
                        }
                        v.setTag("달력");
                        v.setBackgroundResource(R.drawable.btn_calendaricon_list_selector);
                    } else {
                        v.setTag("리스트");
                        v.setBackgroundResource(R.drawable.btn_calendaricon_selector);
                    }
                    Utils.setScreenName(getContext(), tag + "_" + btn_menu_calendar.getTag().toString() + "_" + CommonValue.DATA_LEAGUE_ID);

                    m_subLayoutTop.setTitle("일정");
                    // Rebuilding the team combo box for the new mode also re-runs the stadium and
                    // data chain.
                    setInitComboBox(m_layoutComboBoxTeam.getComboBoxCode());
                    return;
                case R.id.btn_month_prev:
                    // Backward navigation stops at January 2019.
                    if(tv_year.getText().toString().equals("2019") && tv_month.getText().toString().equals("01")) return;
                    month--;
                    break;
                case R.id.btn_month_next:
                    month++;
                    break;
            }

            // Wrapping is followed by a team combo rebuild because the builder uses the year; for
            // example, going back from 2020/01 gives 2019/12. A month change within the same year
            // reloads directly.
            if(month == 0) {
                tv_year.setText(Integer.toString(Utils.convertNumber(tv_year.getText().toString()) - 1));
                tv_month.setText(Utils.padleft(12, 2, "0"));
                setInitComboBox(m_layoutComboBoxTeam.getComboBoxCode());
            } else if(month == 13) {
                tv_year.setText(Integer.toString(Utils.convertNumber(tv_year.getText().toString()) + 1));
                tv_month.setText(Utils.padleft(1, 2, "0"));
                setInitComboBox(m_layoutComboBoxTeam.getComboBoxCode());
            } else{
                // The month is padded to two digits, for example 3 becomes "03", which matches the
                // "MM" format set in init.
                tv_month.setText(Utils.padleft(month, 2, "0"));
                startEvent(Utils.EventType.combobox_changed_item);
            }


        }
    }
}
