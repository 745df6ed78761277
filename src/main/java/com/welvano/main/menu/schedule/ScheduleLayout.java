/*
 * Shows one month of games either as a list grouped by day or as a Sunday-first month grid, chosen
 * by setData, and fills whichever view is visible from a web service call. The constructor
 * inflates the layout through preInit. setOnListener stores the outer listener and then wires the
 * click handler, so events reach that listener only after it is set. In calendar mode the grid is
 * built synchronously first, and the background task later matches each returned game to a cell by
 * its day text, so the grid must exist before the task finishes. Both tasks open a progress
 * indicator before their call and close it after handling the result.
 */
package com.welvano.main.menu.schedule;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleLayout extends MyFrameLayout {

    /**
     * Handles clicks on the block view and passes progress and detail events to the listener given
     * through setOnListener; both background tasks share it.
     */
    private final InternalListener  iListener                   = new InternalListener();

    /**
     * Placeholder inflated once during field initialization, which runs after the superclass
     * constructor, so getContext is already usable; the list task re-adds this same instance
     * whenever a month has no entries, after clearing the list area.
     */
    private View                    viewEmpty                   = LayoutInflater.from( getContext() ).inflate( R.layout.cust_item_empty, null );

    private LinearLayout            m_area_schedule_list;
    private LinearLayout            m_area_schedule_calendar;
    private LinearLayout            m_area_schedule_calendar_list;
    /**
     * Set to the first day of the month shown by setLayoutCalendar; its year and month drive the
     * leap-year check and the last-day lookup.
     */
    private Calendar m_now;

    /**
     * Day counts per month, indexed from zero; index 1 is rewritten to 28 or 29 on each
     * setLayoutCalendar call, so it always matches the year of the grid built last.
     */
    private int[]                   month_day           = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31} ;

    public ScheduleLayout( Context c, AttributeSet s ) {
        super( c, s );

        // Only inflation happens here; the click listener is attached later in init, which
        // setOnListener calls.
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater m_Inflater = ( LayoutInflater ) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Attaching the inflated layout directly to this view lets the findViewById lookups below
        // find its children.
        m_Inflater.inflate( R.layout.layout_main_menu_schedule, this, true );

        m_area_schedule_list = ( LinearLayout ) findViewById( R.id.area_schedule_list );
        m_area_schedule_calendar = ( LinearLayout ) findViewById( R.id.area_schedule_calendar );
        m_area_schedule_calendar_list = ( LinearLayout ) findViewById( R.id.area_schedule_calendar_list );
    }

    @Override
    public void init() {
        // Clicks on the block view go to InternalListener, which uses the outer listener stored
        // just before this call.
        findViewById( R.id.layout_block ).setOnClickListener( iListener );
    }

    @Override
    public void setOnListener( MyInternal.MyListener listener ) {
        iListener.setListener( listener );

        // Calling init after setListener means the block view gets its handler only once a
        // listener exists; a second setOnListener call attaches the same handler again.
        init();
    }

    /**
     * Both areas are hidden first and only the one for the chosen mode is shown, so switching
     * modes never leaves the other view visible. The mode string must not be null; exactly "달력"
     * picks the grid and any other value picks the list. In calendar mode season_id also serves as
     * the year and month_no as the one-based month.
     */
    public void setData(String scheduleTypeStr, String season_id , String month_no, String t_id, String stadium_cd){
        m_area_schedule_list.setVisibility( View.GONE );
        m_area_schedule_calendar.setVisibility( View.GONE );

        if( scheduleTypeStr.equals( "달력" ) ){
            setDataTypeCalendar(season_id, month_no, t_id, stadium_cd);
        }else{
            setDataTypeList(season_id, month_no, t_id, stadium_cd);
        }
    }

    public void setDataTypeList( String season_id, String month_no, String t_id, String stadium_cd){

        m_area_schedule_list.setVisibility( View.VISIBLE );
        // Every call starts a new task, and each one clears the list area in onPreExecute before
        // adding rows.
        new GetScheduleList(season_id, month_no, t_id, stadium_cd).execute();

    }
    public void setDataTypeCalendar( String season_id, String month_no, String t_id, String stadium_cd){
        m_area_schedule_calendar.setVisibility( View.VISIBLE );

        // The grid is built before the task starts, so the rows and day cells exist when the
        // task's result is matched against them on the UI thread.
        setLayoutCalendar(season_id, month_no);
        new GetScheduleCalendarList(season_id, month_no, t_id, stadium_cd).execute();

    }

    public void setLayoutCalendar( String SELECT_YEAR, String SELECT_MONTH ){
        m_now = Calendar.getInstance();
        // Calendar months are zero-based, so the one-based month is reduced by one; using day 1
        // makes DAY_OF_WEEK give the weekday the month starts on.
        m_now.set(Utils.convertNumber(SELECT_YEAR), Utils.convertNumber(SELECT_MONTH) -1, 1);

        // 윤년이면 2월을 29일로
        if ((m_now.get(Calendar.YEAR) % 4 == 0 && m_now.get(Calendar.YEAR) % 100 != 0) || m_now.get(Calendar.YEAR) % 400 == 0) {
            // A year is leap when it is divisible by 4 but not by 100, or divisible by 400; a year
            // divisible by 100 but not by 400 keeps 28.
            month_day[1] = 29;
        }else{
            month_day[1] = 28;
        }
        // The same one-based month minus one indexes month_day; for example month "2" reads index
        // 1.
        int month_event_maxday = month_day[Utils.convertNumber(SELECT_MONTH) - 1];	// 0부터 시작

        // 현재 월 시작 요일 위치 구하기
        int first_day_of_the_weekday = m_now.get(Calendar.DAY_OF_WEEK)-1;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the offset above is the number
        // of blank cells before day 1 in a Sunday-first row, and 0 when the month starts on
        // Sunday.
        Calendar lastOfDay = null;
        lastOfDay = Calendar.getInstance();
        // Sunday-first weeks with a one-day minimum first week make WEEK_OF_MONTH of the last day
        // equal to the number of grid rows, whatever defaults the device locale has.
        lastOfDay.setFirstDayOfWeek(Calendar.SUNDAY);
        lastOfDay.setMinimalDaysInFirstWeek(1);
        lastOfDay.set(m_now.get(Calendar.YEAR), m_now.get(Calendar.MONTH), month_event_maxday);
        int month_gridView_last_day_of_the_last_week = lastOfDay.get(Calendar.WEEK_OF_MONTH);	// 각 월의 주 수

        // Example: a 31-day month starting on Wednesday has offset 3 and its last day falls in
        // week 5, so 35 cells are made. Cells 0 to 2 stay 0, cell 3 holds 1 and cell 33 holds 31,
        // while cell 34 would hold 32 and is reset to 0.
        int cellCount = month_gridView_last_day_of_the_last_week * 7;
        int[] cellDays = new int[ cellCount ];
        for(int i=0; i< cellCount; i++){
            if( i < first_day_of_the_weekday ) {
                cellDays[i] = 0;	//비어야 하는 부분....
            }else{
                cellDays[i] = i+1 - first_day_of_the_weekday;
                if (cellDays[i] > month_event_maxday) {
                    cellDays[i] = 0;
                }
            }
        }

        // Old rows are removed so repeated calls do not stack grids; the calendar task expects
        // this container to hold only week rows of day cells.
        m_area_schedule_calendar_list.removeAllViews();
        for( int i = 0; i< month_gridView_last_day_of_the_last_week; i++ ){
            LinearLayout linearlayout = new LinearLayout( getContext() );
            linearlayout.setOrientation( LinearLayout.HORIZONTAL );


            for( int j = 0; j < 7; j++ ){

                    int date_pos = i* 7 + j;
                    int date_num = cellDays[ date_pos ];
                    LinearLayout	ll_date_box = (LinearLayout) LayoutInflater.from( getContext() ).inflate( R.layout.item_main_menu_schedule_calendar, null );
                    // Weight 1 with wrap content gives each of the seven cells an equal share of
                    // the row's spare width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f );
                    lp.setMargins(0,0,0,5);
                    ll_date_box.setLayoutParams(lp);

                    // Cells holding 0 are padding before day 1 or after the last day. They stay in
                    // the row as invisible views, so later cells keep their weekday column.
                    if( date_num > 0 ){

                        TextView tv_top_gdate = Utils.ConvertTextView( ll_date_box.findViewById(R.id.tv_top_gdate) );

                        String date = "";

                        if( date_num > 0 ){
                            date = date + date_num;
                        }

                        // The day text is the number without padding, and the calendar task later
                        // compares it with each entry's day_no string.
                        tv_top_gdate.setText( date );

                        int style = R.style.main_schedule_calendar_day;

                        // The column picks the style: column 0 is Sunday, column 6 is Saturday,
                        // and the rest use the weekday style.
                        switch( date_pos % 7 ) {
                            case 0:
                                style = R.style.main_schedule_calendar_sun;
                                break;
                            case 6:
                                style = R.style.main_schedule_calendar_sat;
                                break;
                            default:
                                break;
                        }

                        Utils.ConvertTextView( ll_date_box.findViewById( R.id.tv_top_gdate ) ).setTextAppearance( getContext(), style );
                    }else{
                        ll_date_box.setVisibility(View.INVISIBLE);
                    }

                    linearlayout.addView( ll_date_box );
            }

            m_area_schedule_calendar_list.addView( linearlayout );
        }
    }

    @Override
    public void destroy() {

    }

    // 개별 데이터 API
    protected class GetScheduleList extends AsyncTask<String, Void, Void> {
        /**
         * Fetches the month's games for list mode and builds a date header row for each day,
         * followed by one row per game.
         */
        private final String        tag9        = getClass().getSimpleName();

        /**
         * Filter values passed in from setDataTypeList and sent unchanged as request parameters.
         */
        private String              season_id;
        private String              month_no;
        private String              t_id;
        private String              stadium_cd;

        /**
         * Written by doInBackground on a worker thread and read in onPostExecute on the UI thread;
         * AsyncTask's ordering makes the written value visible there.
         */
        private JContainer          m_jInfoList;

        public GetScheduleList(String season_id, String month_no, String t_id, String stadium_cd) {
            this.season_id = season_id;
            this.month_no = month_no;
            this.t_id = t_id;
            this.stadium_cd = stadium_cd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);

            // Clearing here drops earlier rows and any empty placeholder before new results
            // arrive; if the call then fails, the list stays empty.
            m_area_schedule_list.removeAllViews();
        }

        @Override
        protected Void doInBackground( String... params ) {

            WSComp      param       = null;
            // League id 2 selects the Futures version of the method; both versions get the same
            // six parameters.
            if(CommonValue.DATA_LEAGUE_ID == 2){
                param             = new WSComp( "General.asmx", "GetFuturesScheduleList" );
            }else{
                param             = new WSComp( "General.asmx", "GetScheduleList" );
            }

            param.addParam( "userSe", SharedSet.getInstance().userse() );
            param.addParam( "phoneType", 0 );
            param.addParam( "season_id", season_id );
            param.addParam( "month_no", month_no );
            param.addParam( "t_id", t_id );
            param.addParam( "stadium_cd", stadium_cd );

            // This call blocks, which is allowed because doInBackground runs off the UI thread;
            // onPostExecute checks the result for null.
            m_jInfoList = APICall.getInstance().GetWebServiceData( "https://schedule-api.example/ws/", param );

            return null;
        }

        /**
         * A null result or an unsuccessful response adds nothing and leaves the list cleared; the
         * progress indicator is still closed at the end.
         */
        @Override
        protected void onPostExecute( Void result ) {

            if( !Utils.isNull( m_jInfoList ) && m_jInfoList.isSuccess() ){
                //데이터 존재

                if(m_jInfoList.getArray("list").size() > 0) {

                    // Each outer entry is one date with its own nested list of games; its header
                    // shows g_ds as month and day followed by the weekday in parentheses.
                    for (JContainer pInfo : m_jInfoList.getArray("list")) {

                        LinearLayout mItemGdate = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_schedule_type_date_list, null);

                        TextView tv_gdate = (TextView) mItemGdate.findViewById(R.id.tv_gdate);

                        tv_gdate.setText(String.format("%s(%s)", Utils.getDateFormat(pInfo.getString("g_ds"), "MM.dd"), Utils.getDayOfWeek(pInfo.getString("g_ds"))));
                        m_area_schedule_list.addView(mItemGdate);


                        // Game rows are added right after their date header, so the list area
                        // alternates header and game rows in response order.
                        for(JContainer pListInfo : pInfo.getArray("list") ){

                            LinearLayout mItemInfo = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_schedule_type_info_list, null);

                            // These tags store the game's identity and status on the row view
                            // itself, so the click handler, and whoever receives the view through
                            // startEvent, can read them without the JSON entry.
                            mItemInfo.setTag(R.id.key_g_id, pListInfo.getString("g_id"));
                            mItemInfo.setTag(R.id.key_gstatus_cd, pListInfo.getString("gstatus_cd"));
                            mItemInfo.setTag(R.id.key_gday_ds, pListInfo.getString("g_ds"));
                            mItemInfo.setTag(R.id.key_t_nm_away, pListInfo.getString("away_t_nm"));
                            mItemInfo.setTag(R.id.key_t_nm_home, pListInfo.getString("home_t_nm"));
                            mItemInfo.setTag(R.id.key_stadium_cd, pListInfo.getString("stadium_cd"));
                            mItemInfo.setTag(R.id.key_option_live_yn, pListInfo.getString("option_live_yn"));

                            mItemInfo.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The status is read back from the tag as a string and
                                    // converted. Only statuses 2 and 3 reach startEvent, after the
                                    // view's id is replaced by the live or review button id.
                                    // Status 1 sets the preview id and returns, and any other
                                    // value returns without changes.
                                    int gstatus_cd = Utils.convertNumber(v.getTag(R.id.key_gstatus_cd).toString());

                                    switch (gstatus_cd) {
                                        case 1: //예정
                                            v.setId(R.id.btn_preview);
                                            return;
                                        case 2: //진행
                                            v.setId(R.id.btn_live);
                                            break;
                                        case 3: //종료
                                            v.setId(R.id.btn_review);
                                            break;
                                        default:
                                            return;
                                    }

                                    iListener.startEvent(Utils.EventType.call_todaygame_detail_page_view, v);
                                }
                            });

                            TextView tv_time = (TextView) mItemInfo.findViewById(R.id.tv_gtime);
                            TextView tv_gameInfo = (TextView) mItemInfo.findViewById(R.id.tv_away_info);
                            TextView tv_Info = (TextView) mItemInfo.findViewById(R.id.tv_home_info);

                            tv_time.setText(pListInfo.getString("g_tm"));

                            // Statuses 1 and 4 show team names only. Any other status shows
                            // scores, with the away score t_score_cn after the away name and the
                            // home score b_score_cn before the home name.
                            if (pListInfo.getNumber("gstatus_cd") == 1 || pListInfo.getNumber("gstatus_cd") == 4) {

                                tv_gameInfo.setText( pListInfo.getString("away_t_nm") );
                                tv_Info.setText( pListInfo.getString("home_t_nm") );

                            } else {
                                // Only a strictly higher score is wrapped in a font color tag and
                                // rendered through Html.fromHtml, so on a tie neither score is
                                // colored. Example: away 5 and home 3 gives a colored 5 beside the
                                // away name and a plain 3 beside the home name.
                                if( Utils.convertNumber(pListInfo.getString("t_score_cn")) > Utils.convertNumber(pListInfo.getString("b_score_cn"))){
                                    tv_gameInfo.setText(Html.fromHtml(String.format("%s %s", pListInfo.getString("away_t_nm"), String.format("<font color='#c61c22'>%s</font>", pListInfo.getString("t_score_cn")))));
                                }else{
                                    tv_gameInfo.setText(Html.fromHtml(String.format("%s %s", pListInfo.getString("away_t_nm"), pListInfo.getString("t_score_cn"))));
                                }

                                if( Utils.convertNumber(pListInfo.getString("b_score_cn")) > Utils.convertNumber(pListInfo.getString("t_score_cn"))){

                                    tv_Info.setText(Html.fromHtml(String.format("%s %s", String.format("<font color='#c61c22'>%s</font>", pListInfo.getString("b_score_cn")), pListInfo.getString("home_t_nm"))));
                                }else{

                                    tv_Info.setText(Html.fromHtml(String.format("%s %s", pListInfo.getString("b_score_cn"), pListInfo.getString("home_t_nm"))));
                                }
                            }

                            //개막전
                            if( pListInfo.getString("open_game_ds").equals("Y") ){
                                // The opening mark does not depend on the label below, so a row
                                // can show both.
                                mItemInfo.findViewById(R.id.tv_opening).setVisibility( View.VISIBLE );
                            }

                            //DH~~~~
                            if( pListInfo.getNumber("header_no") > 0 ){
                                // A positive header_no shows "DH" followed by the number, for
                                // example "DH2". Only when header_no is not positive does inter_yn
                                // "Y" put the "교류" label into the same view.
                                mItemInfo.findViewById(R.id.tv_dh).setVisibility( View.VISIBLE );
                                ((TextView) mItemInfo.findViewById(R.id.tv_dh)).setText( String.format("DH%s", pListInfo.getString("header_no")) );
                            }else if( pListInfo.getString("inter_yn").equals("Y") ){
                                mItemInfo.findViewById(R.id.tv_dh).setVisibility( View.VISIBLE );
                                ((TextView) mItemInfo.findViewById(R.id.tv_dh)).setText( "교류" );
                            }

                            //결과
                            switch( pListInfo.getNumber("gstatus_cd") ){
                                // Each status from 1 to 5 reveals its own badge view; any other
                                // value shows none.
                                case 1:
                                    mItemInfo.findViewById(R.id.tv_gstatus_1).setVisibility( View.VISIBLE );
                                    break;
                                case 2:
                                    mItemInfo.findViewById(R.id.tv_gstatus_2).setVisibility( View.VISIBLE );
                                    break;
                                case 3:
                                    mItemInfo.findViewById(R.id.tv_gstatus_3).setVisibility( View.VISIBLE );
                                    break;
                                case 4:
                                    mItemInfo.findViewById(R.id.tv_gstatus_4).setVisibility( View.VISIBLE );
                                    break;
                                case 5:
                                    mItemInfo.findViewById(R.id.tv_gstatus_5).setVisibility( View.VISIBLE );
                                    break;
                                default:
                                    break;
                            }

                            m_area_schedule_list.addView(mItemInfo);

                        }
                    }
                }else {
                    // Reached when a successful response has an empty list; the child check is a
                    // guard, since onPreExecute already cleared the area.
                    if (m_area_schedule_list.getChildCount() > 0) m_area_schedule_list.removeAllViews();

                    m_area_schedule_list.addView(viewEmpty);
                }
            }

            // Runs after success, failure and empty results alike, closing the indicator opened in
            // onPreExecute.
            iListener.openProgress(false);
        }
    }

    // 개별 데이터 API
    protected class GetScheduleCalendarList extends AsyncTask<String, Void, Void> {
        /**
         * Fetches day-by-day game data for calendar mode and decorates the day cells that
         * setLayoutCalendar already built. Unlike the list task it clears nothing;
         * setDataTypeCalendar rebuilds the grid before each run, so earlier decorations do not
         * carry over.
         */
        private final String        tag9        = getClass().getSimpleName();

        private String              season_id;
        private String              month_no;
        private String              t_id;
        private String              stadium_cd;

        /**
         * Uses the same threading as the list task's result: written in the background, then read
         * on the UI thread afterwards.
         */
        private JContainer        m_jInfoCalendar;
        public GetScheduleCalendarList(String season_id, String month_no, String t_id, String stadium_cd) {
            this.season_id = season_id;
            this.month_no = month_no;
            this.t_id = t_id;
            this.stadium_cd = stadium_cd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);

        }

        @Override
        protected Void doInBackground( String... params ) {

            WSComp      param       = null;

            // League id 2 again selects the Futures method, and the parameters are the same as in
            // the list request.
            if(CommonValue.DATA_LEAGUE_ID == 2){
                param             = new WSComp( "General.asmx", "GetFuturesScheduleCalendarList" );
            }else{
                param             = new WSComp( "General.asmx", "GetScheduleCalendarList" );
            }

            param.addParam( "userSe", SharedSet.getInstance().userse() );
            param.addParam( "phoneType", 0 );
            param.addParam( "season_id", season_id );
            param.addParam( "month_no", month_no );
            param.addParam( "t_id", t_id );
            param.addParam( "stadium_cd", stadium_cd );

            m_jInfoCalendar = APICall.getInstance().GetWebServiceData("https://schedule-api.example/ws/", param);

            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {

            // A null or unsuccessful response leaves the plain grid, and the progress indicator is
            // closed either way.
            if( !Utils.isNull( m_jInfoCalendar ) && m_jInfoCalendar.isSuccess() ){
                //데이터 존재

                ArrayList<JContainer> m_jInfoList = m_jInfoCalendar.getArray( "list" );

                // Entries with a gstatus_cd of 0 or less, or a game_yn other than "Y", are
                // skipped. Each remaining entry is compared with every cell of every row, so the
                // work grows with entries times cells.
                for( int i = 0; i< m_jInfoList.size(); i++ ){

                    JContainer pInfo = m_jInfoList.get( i );

                    if( pInfo.getNumber("gstatus_cd") > 0 ) {

                        if (pInfo.getString("game_yn").equals("Y")) {
                            for (int j = 0; j < m_area_schedule_calendar_list.getChildCount(); j++) {

                                LinearLayout mItem = Utils.ConvertLinearLayout(m_area_schedule_calendar_list.getChildAt(j));

                                for (int k = 0; k < mItem.getChildCount(); k++) {
                                    LinearLayout mItemInfo = Utils.ConvertLinearLayout(mItem.getChildAt(k));

                                    TextView tv_day = Utils.ConvertTextView(mItemInfo.findViewById(R.id.tv_top_gdate));

                                    // The match is plain string equality with the unpadded day
                                    // text, so day_no must use the same form, for example "7" and
                                    // not "07".
                                    if (tv_day.getText().toString().equals(pInfo.getString("day_no"))) {
                                        // A matched cell gets the same tags and click behavior as
                                        // a list row, so tapping it reaches the same detail event.
                                        mItemInfo.setTag(R.id.key_g_id, pInfo.getString("g_id"));
                                        mItemInfo.setTag(R.id.key_gstatus_cd, pInfo.getString("gstatus_cd"));
                                        mItemInfo.setTag(R.id.key_gday_ds, pInfo.getString("g_ds"));
                                        mItemInfo.setTag(R.id.key_t_nm_away, pInfo.getString("away_t_nm"));
                                        mItemInfo.setTag(R.id.key_t_nm_home, pInfo.getString("home_t_nm"));
                                        mItemInfo.setTag(R.id.key_stadium_cd, pInfo.getString("stadium_cd"));
                                        mItemInfo.setTag(R.id.key_option_live_yn, pInfo.getString("option_live_yn"));

                                        mItemInfo.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Follows the same rule as the list rows: statuses 2
                                                // and 3 start the detail event after the id swap,
                                                // status 1 only swaps the id, and other values do
                                                // nothing.
                                                int gstatus_cd = Utils.convertNumber(v.getTag(R.id.key_gstatus_cd).toString());

                                                switch (gstatus_cd) {
                                                    case 1:
                                                        v.setId(R.id.btn_preview);
                                                        return;
                                                    case 2:
                                                        v.setId(R.id.btn_live);
                                                        break;
                                                    case 3:
                                                        v.setId(R.id.btn_review);
                                                        break;
                                                    default:
                                                        return;
                                                }

                                                iListener.startEvent(Utils.EventType.call_todaygame_detail_page_view, v);
                                            }
                                        });

                                        // When home_yn is "Y" the cell gets the highlighted
                                        // background and the icon from away_t_id; otherwise the
                                        // icon comes from home_t_id. Both lookups pass season_id,
                                        // which here is the selected year.
                                        if (pInfo.getString("home_yn").equals("Y")) {
                                            mItemInfo.findViewById(R.id.area_calendar).setBackgroundResource(R.drawable.btn_todayline_p);
                                            Utils.ConvertImageView(mItemInfo.findViewById(R.id.iv_team)).setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(pInfo.getString("away_t_id"), season_id));

                                        } else {
                                            Utils.ConvertImageView(mItemInfo.findViewById(R.id.iv_team)).setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(pInfo.getString("home_t_id"), season_id));
                                        }

                                        // Only the first matching label is shown, checked in the
                                        // order open_game_ds, header_no, inter_yn. The header
                                        // number is formatted from its numeric value, for example
                                        // 1 gives "DH1".
                                        if (pInfo.getString("open_game_ds").equals("Y")) {
                                            Utils.ConvertTextView(mItemInfo.findViewById(R.id.tv_bottom_game_info)).setText("개막");
                                            mItemInfo.findViewById(R.id.tv_bottom_game_info).setBackgroundResource(R.drawable.img_bg_openning1);
                                            mItemInfo.findViewById(R.id.tv_bottom_game_info).setVisibility(View.VISIBLE);
                                        } else if (pInfo.getNumber("header_no") > 0) {
                                            Utils.ConvertTextView(mItemInfo.findViewById(R.id.tv_bottom_game_info)).setText( String.format("DH%s", pInfo.getNumber("header_no") ));
                                            mItemInfo.findViewById(R.id.tv_bottom_game_info).setBackgroundResource(R.drawable.img_bg_dh1);
                                            mItemInfo.findViewById(R.id.tv_bottom_game_info).setVisibility(View.VISIBLE);
                                        } else if (pInfo.getString("inter_yn").equals("Y")) {
                                            Utils.ConvertTextView(mItemInfo.findViewById(R.id.tv_bottom_game_info)).setText( "교류" );
                                            mItemInfo.findViewById(R.id.tv_bottom_game_info).setBackgroundResource(R.drawable.img_bg_dh1);
                                            mItemInfo.findViewById(R.id.tv_bottom_game_info).setVisibility(View.VISIBLE);
                                        }

                                        // Statuses 4, 2 and 5 each reveal their own top marker,
                                        // and statuses 1 and 3 show none here.
                                        if (pInfo.getNumber("gstatus_cd") == 4) {
                                            mItemInfo.findViewById(R.id.tv_top_game_cancel).setVisibility(View.VISIBLE);
                                        } else if (pInfo.getNumber("gstatus_cd") == 2) {
                                            mItemInfo.findViewById(R.id.tv_top_game_live).setVisibility(View.VISIBLE);
                                        } else if (pInfo.getNumber("gstatus_cd") == 5) {
                                            mItemInfo.findViewById(R.id.tv_top_game_suspended).setVisibility(View.VISIBLE);
                                        }

                                        // An empty wls_sc shows no result. Otherwise wls_sc_nm is
                                        // shown with a background chosen by W, L or D, and any
                                        // other code keeps the layout's default background.
                                        if (pInfo.getString("wls_sc").length() > 0) {
                                            mItemInfo.findViewById(R.id.tv_top_game_result).setVisibility(View.VISIBLE);

                                            Utils.ConvertTextView(mItemInfo.findViewById(R.id.tv_top_game_result)).setText(pInfo.getString("wls_sc_nm"));


                                            if (pInfo.getString("wls_sc").equals("W")) {
                                                mItemInfo.findViewById(R.id.tv_top_game_result).setBackgroundResource(R.drawable.img_bg_win);
                                            } else if (pInfo.getString("wls_sc").equals("L")) {
                                                mItemInfo.findViewById(R.id.tv_top_game_result).setBackgroundResource(R.drawable.img_bg_lose);
                                            } else if (pInfo.getString("wls_sc").equals("D")) {
                                                mItemInfo.findViewById(R.id.tv_top_game_result).setBackgroundResource(R.drawable.img_bg_tie);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            iListener.openProgress(false);
        }
    }

    /**
     * Click handler for the block view: each click is logged, and a disconnected toast appears
     * when isNotConnectedAvailable returns true. setListener, openProgress and startEvent, which
     * this class and the tasks call, come from its base class.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View view) {
            Say.d(tag, tag9, "onClick");

            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch (view.getId()) {
            }
        }
    }
}
