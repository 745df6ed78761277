/*
 * Shows a game preview page with the matchup header at the top and an hourly weather list for the
 * selected stadium below it. The constructor inflates the layout and finds the header and combo
 * box. The caller must then call init(View) so that the game id, day string and stadium code are
 * copied from the view's tags before init() uses them. init() hooks up the combo box, attaches the
 * adapter and starts the schedule request. Weather requests start only when the combo box reports
 * a stadium set or changed, and each task shows the progress indicator while it runs.
 */
package com.welvano.main.todaygame.preview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

/**
 * Frame layout holding the preview widgets and the two background tasks that fill them.
 */
public class PreviewStadiumWeatherLayout extends MyFrameLayout {

    /**
     * A single listener receives combo box events and is also used to open and close the progress
     * indicator.
     */
    private final InternalListener      iListener       = new InternalListener();

    private TopAreaTeamVsInfoSubLayout  m_subLayoutTopGameInfo;

    private ComboBoxLayout              m_layoutComboBox;
    private ListView                    m_list;
    private ListViewAdapter             m_adapter;

    /**
     * Set from view tags in init(View); g_day_ds must have at least four characters, because its
     * first four become the season id.
     */
    private String                      g_id                = "";
    private String                      g_day_ds            = "";
    private String                      stadium_cd          = "";

    /**
     * Placeholder row shown as a list header when the weather response has no rows; inflated once
     * so it can be added and removed by reference.
     */
    private View viewEmpty;

    public PreviewStadiumWeatherLayout(Context context){
        super(context);
        viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
        preInit();
    }

    //////////////////////////////////////////////////////////////////////////
    //      Callback Life-Cycle

    public void     preInit(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated content directly to this frame, so the findViewById calls below
        // can resolve the child views.
        inflater.inflate(R.layout.layout_todaygame_preview_stadium_weather, this, true);

        m_subLayoutTopGameInfo      = findViewById(R.id.sub_layout_gameinfo);
        m_layoutComboBox            = findViewById(R.id.btn_combobox);

        Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
    }

    public void     init(View v){

        // Each tag must be set on the view, or toString() on a missing tag throws before init()
        // runs.
        g_id = v.getTag(R.id.key_g_id).toString();
        g_day_ds = v.getTag(R.id.key_gday_ds).toString();
        stadium_cd = v.getTag(R.id.key_stadium_cd).toString();

        init();
    }

    public void     init(){

        m_layoutComboBox.setOnListener(iListener);
        // Passes the season year, league id and stadium code, which the combo box uses to build
        // its stadium list; once the stadium is set, it fires the event that loads the weather.
        m_layoutComboBox.setBuilder(
                2,
                g_day_ds.substring(0, 4),
                String.valueOf(CommonValue.DATA_LEAGUE_ID),
                stadium_cd);

        m_adapter                   = new ListViewAdapter();
        m_list                      = findViewById(R.id.m_list);

        // Zero height with weight 1 makes the list fill the space left in its LinearLayout parent
        // until a weather response sets an explicit height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f
        );

        m_list.setLayoutParams(params);

        m_list.setAdapter(m_adapter);

        // The season id and the full day string become params[0] and params[1] of the schedule
        // task.
        new GetTodaySchedule(g_id).execute(
                g_day_ds.substring(0, 4),
                g_day_ds
        );
    }

    /**
     * Forwards the outer listener so events this layout does not handle reach it through
     * super.onEvent.
     */
    public void     setOnListener( MyInternal.MyListener listener ){
        iListener.setListener( listener );
    }

    public void     destroy(){

    }

    //////////////////////////////////////////////////////////////////////////
    //      내부 클래스
    protected class InternalListener extends MyInternal.MyListener{
        private final String logTag = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event ){
            Say.d( tag, logTag, "onEvent type[ "+ event.type.toString() +" ]");

            // Without a connection, no request is started and the user only sees a toast.
            if( isNotConnectedAvailable() ){
                toast( getResources().getString(R.string.disconnected) );
                return;
            }

            switch( event.type ){
                // Both the initial stadium selection and later selections reload the weather for
                // the combo box's current code.
                case combobox_complete_set_stadium:
                case combobox_changed_item:
                    new GetStadiumWeather().execute();
                    break;

                default:
                    super.onEvent( event );
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(tag, logTag, "onClick");

            if( isNotConnectedAvailable() ){
                toast( getResources().getString(R.string.disconnected) );
            }

            switch (v.getId()){
                default:
                    break;
            }
        }
    }

    /**
     * Fetches hourly weather for the chosen stadium and day, then fills the list and resizes it to
     * fit its rows.
     */
    protected class GetStadiumWeather extends AsyncTask<String, Void, Void>{
        private final String logTag = getClass().getSimpleName();
        private JContainer m_jInfoWeather;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            iListener.openProgress( true );
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, logTag, "stadium_cd ["+ m_layoutComboBox.getComboBoxCode() +"]");
            WSComp comp = new WSComp("Preview.asmx", "GetStadiumWeather");
            comp.addParam("userSe"      , SharedSet.getInstance().userse());
            comp.addParam("phoneType"   , 0);
            comp.addParam("season_id"   , g_day_ds.substring(0, 4));
            // The stadium comes from the combo box's current selection rather than the stadium_cd
            // field, so the user's choice is what gets sent.
            comp.addParam("stadium_cd"  , m_layoutComboBox.getComboBoxCode());
            comp.addParam("gday_ds"     , g_day_ds);

            m_jInfoWeather = APICall.getInstance().GetWebServiceData( "https://stats.example/ws/", comp );

            return null;
        }

        @Override
        protected void onPostExecute(Void t) {
            // A null or failed response leaves the list as it was, but the progress indicator is
            // still closed below.
            if(!Utils.isNull(m_jInfoWeather) && m_jInfoWeather.isSuccess()){
                // Removes the empty placeholder left by an earlier empty response before the new
                // data is shown.
                if(m_list.getHeaderViewsCount() > 0){
                    m_list.removeHeaderView(viewEmpty);
                }
                // An empty list still replaces the old data so no stale rows remain, and the
                // placeholder header is added to explain the blank list.
                if(m_jInfoWeather.getArray("list").size() == 0){
                    m_adapter.m_listData = m_jInfoWeather.getArray("list");
                    try {
                        m_list.addHeaderView(viewEmpty);
                    }
                    catch (Exception e){}
                }
                else{
                    m_adapter.m_listData = m_jInfoWeather.getArray("list");

                    // Size the list to the total height of its rows
                    int desiredWidth = View.MeasureSpec.makeMeasureSpec(m_list.getWidth(), View.MeasureSpec.AT_MOST);
                    int totalHeight = 0;

                    // Each row is inflated and measured off-screen; for example, three rows of 60
                    // px with a 2 px divider give 180 + 2 × 2 = 184 px.
                    for (int i = 0; i < m_adapter.getCount(); i++) {
                        View item = m_adapter.getView(i, null, m_list);
                        item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                        totalHeight += item.getMeasuredHeight();
                    }

                    ViewGroup.LayoutParams params = m_list.getLayoutParams();
                    // Dividers sit only between rows, so there is one fewer divider than rows.
                    params.height = totalHeight + (m_list.getDividerHeight() * (m_adapter.getCount() - 1));
                    m_list.setLayoutParams(params);
                }

                // Runs after both branches so the list redraws with the new data or with the empty
                // data.
                m_adapter.notifyDataSetChanged();
            }
            iListener.openProgress( false );
        }
    }

    /**
     * Loads the day's schedule and passes the entry matching this game to the header sub-layout.
     */
    protected class GetTodaySchedule extends AsyncTask<String, Void, Void> {
        private final String logTag = getClass().getSimpleName();
        /**
         * Own copy of the game id, fixed when the task is built, that picks which schedule entry
         * to show.
         */
        private String g_id;

        public GetTodaySchedule(String g_id){
            this.g_id = g_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            iListener.openProgress( true );
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, logTag, "season_id [" + params[0] + "] gday_ds [" + params[1] +"]");
            WSComp comp;

            // League id 2 uses the futures schedule method; any other league uses the regular one.
            if(CommonValue.DATA_LEAGUE_ID == 2){
                comp = new WSComp( "Schedule.asmx", "GetFuturesTodaySchedule" );
            }
            else{
                comp = new WSComp( "Schedule.asmx", "GetTodaySchedule" );
            }

            comp.addParam( "userSe"         , SharedSet.getInstance().userse() );
            comp.addParam( "phoneType"      , 0 );
            comp.addParam( "season_id"      , params[0] );
            comp.addParam( "gday_ds"        , params[1] );
            comp.addParam( "myteam_id"      , CommonValue.DATA_LEAGUE_ID);

            // Stores the response in the inherited m_jInfo field, which onPostExecute reads back
            // on the UI thread.
            m_jInfo = APICall.getInstance().GetWebServiceData( "https://stats.example/ws/", comp );


            return null;
        }

        @Override
        protected void onPostExecute(Void t) {
            if(!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()){
                ArrayList<JContainer> gameList = m_jInfo.getArray("list");

                // Stops at the first entry whose g_id matches; if none match, the header is left
                // as it was.
                for (int i = 0; i < gameList.size(); i++){
                    final String TAG = gameList.get(i).getString("g_id");

                    if(TAG.equals(g_id)){
                        JContainer tmpInfo = gameList.get(i);
                        m_subLayoutTopGameInfo.setTeamVsInfo(tmpInfo);
                        break;
                    }
                }
            }
            iListener.openProgress( false );
        }
    }

    /**
     * Caches the four text views of a row so recycled rows skip findViewById.
     */
    protected class ViewHolder{
        TextView tv_data_1;
        TextView tv_data_2;
        TextView tv_data_3;
        TextView tv_data_4;
    }

    protected class ListViewAdapter extends BaseAdapter {

        /**
         * Holder of the row most recently bound; it is reassigned on every getView call.
         */
        private ViewHolder m_holder;
        /**
         * Assigned directly by GetStadiumWeather; null until the first successful response, which
         * getCount and getItem treat as empty.
         */
        public ArrayList<JContainer> m_listData;

        @Override
        public int getCount(){
            if( Utils.isNull(m_listData) ) return 0;
            return m_listData.size();
        }

        @Override
        public Object getItem(int position){
            if(Utils.isNull(m_listData)) return null;
            return m_listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A new row is inflated only when the list has no recycled view to offer; recycled
            // rows carry their holder in the view tag.
            if(v == null){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(
                        R.layout.item_todaygame_preview_stadium_weather_list, null);

                m_holder = new ViewHolder();

                m_holder.tv_data_1    = v.findViewById(R.id.tv_data_1);
                m_holder.tv_data_2    = v.findViewById(R.id.tv_data_2);
                m_holder.tv_data_3    = v.findViewById(R.id.tv_data_3);
                m_holder.tv_data_4    = v.findViewById(R.id.tv_data_4);

                v.setTag(m_holder);
            }
            else {
                m_holder = (ViewHolder) v.getTag();
            }

            final JContainer jInfo = m_listData.get(position);

            // Shows the hour, weather name, temperature in degrees Celsius and rain chance as a
            // percentage, each taken as a string from the row's JSON entry.
            m_holder.tv_data_1.setText(String.format("%s시", jInfo.getString("gtime_hh")));
            m_holder.tv_data_2.setText(jInfo.getString("weather_nm"));
            m_holder.tv_data_3.setText(String.format("%s℃", jInfo.getString("tmpr_cn")));
            m_holder.tv_data_4.setText(String.format("%s%%", jInfo.getString("rain_per_cn")));

            return v;
        }

    }
}
