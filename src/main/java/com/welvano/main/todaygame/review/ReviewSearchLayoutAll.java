/*
 * Shows one game's play-by-play review as a list that can be filtered by player, inning and
 * result. The host calls init(View) with a view tagged with the game id and game day. That fills
 * the three combo boxes from web-service lists and runs an unfiltered search. Each combo-box
 * change makes the internal listener start a new search with the three selected codes. Result rows
 * are queued and added one at a time by chained tasks, and a shared serial counter lets only the
 * latest search keep adding rows.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;

/**
 * The tasks read season_id, g_id and area_list, so init(View), or at least init(), must run before
 * any search or combo-box task is created.
 */
public class ReviewSearchLayoutAll extends MyFrameLayout {

    /**
     * One listener is shared by all three combo boxes and by every task for opening and closing
     * the progress indicator; setOnListener passes the outer listener into it.
     */
    private final InternalListener		iListener 							= new InternalListener();
    /**
     * These service method names double as keys: SetComboBox compares its type against them, so
     * init sets them before it builds any SetComboBox.
     */
    private String GetGamePlayerList = "GetGamePlayerList";
    private String GetGameInningList = "GetGameInningList";
    private String GetGameResultList = "GetGameResultList";
    private ComboBoxLayout m_layoutComboBoxPlayer;
    private ComboBoxLayout m_layoutComboBoxInn;
    private ComboBoxLayout m_layoutComboBoxHitResult;
    /**
     * Looked up in init rather than preInit, so a search started before init would find it null.
     */
    private LinearLayout		area_list			; // 리스트 영역

    /**
     * Taken from the first four characters of the game-day tag in init(View).
     */
    private String season_id;
    private String g_id;
    private String option_live_yn;
    /**
     * Maps each player id to that player's p_sc code, with "" mapped to "" for the "all" entry; it
     * stays null until the player list has loaded.
     */
    private HashMap<String,String>		hmPlayerPsc;
    /**
     * Each search takes the next value when it starts; row tasks of an older search compare their
     * own value with this one and stop once a newer search has begun.
     */
    private int                         searchSerial;

    public ReviewSearchLayoutAll(Context context) {
        super(context);
        preInit();
    }

    /**
     * Called from the constructor; it inflates the layout straight into this frame (attach set to
     * true) and then keeps the three combo boxes for later use.
     */
    @Override
    public void preInit() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_todaygame_review_search_all, this, true);

        m_layoutComboBoxPlayer = (ComboBoxLayout)findViewById(R.id.btn_combobox_player);
        m_layoutComboBoxInn = (ComboBoxLayout)findViewById(R.id.btn_combobox_inn);
        m_layoutComboBoxHitResult = (ComboBoxLayout)findViewById(R.id.btn_combobox_hit_result);
    }

    /**
     * League id 2 switches all three list services to their Futures variants; any other id resets
     * them to the regular names, so calling init again after the league changes picks the right
     * set.
     */
    @Override
    public void init() {
        // 클릭 이벤트 붙이기
        m_layoutComboBoxPlayer.setOnListener(iListener);
        m_layoutComboBoxInn.setOnListener(iListener);
        m_layoutComboBoxHitResult.setOnListener(iListener);
        if( CommonValue.DATA_LEAGUE_ID == 2 ){
            GetGamePlayerList = "GetFuturesGamePlayerList";
            GetGameInningList = "GetFuturesGameInningList";
            GetGameResultList = "GetFuturesGameResultList";
        }else{
            GetGamePlayerList = "GetGamePlayerList";
            GetGameInningList = "GetGameInningList";
            GetGameResultList = "GetGameResultList";
        }

        // Each task opens the progress indicator when it starts and closes it in its own
        // onPostExecute, whether or not its request succeeded.
        new SetComboBox(m_layoutComboBoxPlayer,GetGamePlayerList).execute();
        new SetComboBox(m_layoutComboBoxInn,GetGameInningList).execute();
        new SetComboBox(m_layoutComboBoxHitResult,GetGameResultList).execute();

        // execute() runs onPreExecute on the calling thread, and GetGameSearch clears area_list
        // there, so this lookup has to come before the search below.
        area_list					 = (LinearLayout)findViewById( R.id.area_list );

        new GetGameSearch().execute();
    }

    /**
     * Both tags must be present and the game-day tag must be at least four characters long;
     * otherwise toString or substring throws before any request is made.
     */
    public void init( View v ) {
        // 데이터 정의부분
        Say.d(tag, "init","g_id [" + v.getTag(R.id.key_g_id).toString() + "] g_year [" + v.getTag(R.id.key_gday_ds).toString().substring(0,4) + "]");
        season_id		= v.getTag(R.id.key_gday_ds).toString().substring(0,4);
        g_id			= v.getTag(R.id.key_g_id).toString();

        // The screen name joins this view's tag with the league id, so the same screen is reported
        // separately for each league.
        Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);

        this.init();
    }

    @Override
    public void setOnListener(MyInternal.MyListener l) {
        iListener.setListener(l);
    }

    @Override
    public void destroy() {
    }

    /**
     * Loads one combo box: the constructor picks the JSON array name, code field, label field and
     * label prefix by matching the service name; a name that matches none leaves them all null.
     */
    protected class SetComboBox extends AsyncTask<String,Void,Void> {

        private final String tag9 = getClass().getSimpleName();

        private JContainer		m_jInfoCombo;
        private ComboBoxLayout  comboboxLayout;
        private String  comboboxType;
        private String listName;
        private String codeName;
        private String valueName;
        private String initValue;

        public SetComboBox(ComboBoxLayout comboboxLayout,String comboboxType) {
            this.comboboxLayout = comboboxLayout;
            this.comboboxType = comboboxType;
            if(comboboxType.equals(GetGamePlayerList)){
                listName = "bat";
                codeName = "p_id";
                valueName = "p_nm";
                initValue = "선수";
            }else if(comboboxType.equals(GetGameInningList)){
                listName = "list";
                codeName = "inn_no";
                valueName = "inn_no";
                initValue = "이닝";
            }else if(comboboxType.equals(GetGameResultList)){
                listName = "list";
                codeName = "how_sc";
                valueName = "how_nm";
                initValue = "결과";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {

            Say.d(tag, tag9, "comboboxType [" + comboboxType + "] season_id [" + season_id + "] g_id [" + g_id + "]");

            WSComp wsComp = new WSComp("General.asmx", comboboxType);
            wsComp.addParam("userSe",		SharedSet.getInstance().userse());
            wsComp.addParam("phoneType",     0);
            wsComp.addParam("season_id",	season_id);
            wsComp.addParam("g_id",		    g_id);
            // The response is kept in a field because it is fetched on the background thread and
            // read later in onPostExecute on the UI thread.
            m_jInfoCombo	= APICall.getInstance().GetWebServiceData("https://json.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // On a null or failed response the combo box keeps its old entries, but the progress
            // indicator is still closed below.
            if ( !Utils.isNull(m_jInfoCombo) ) {
                if( m_jInfoCombo.isSuccess() ) {
                    // For players, the pitchers from "pit" are appended after the batters from
                    // "bat", so batters come first in the box.
                    ArrayList<JContainer> arrLists = m_jInfoCombo.getArray(listName);
                    if(comboboxType.equals(GetGamePlayerList)){
                        hmPlayerPsc = new HashMap<String, String>();
                        ArrayList<JContainer>		arrListsPit	= m_jInfoCombo.getArray("pit");
                        arrLists.addAll(arrListsPit);
                    }
                    // The arrays have one more slot than the list, because slot 0 is the "all"
                    // entry with an empty code; for three innings the codes become "", then the
                    // three inning numbers, and item i takes list element i-1.
                    String[] codes=new String[arrLists.size()+1];
                    String[] values=new String[arrLists.size()+1];
                    for( int i = 0 ; i <= arrLists.size();  i++ ) {
                        if(i==0){
                            codes[0]="";
                            values[0]=initValue+"전체";
                            if(comboboxType.equals(GetGamePlayerList)) hmPlayerPsc.put("", "");
                        }else{
                            codes[i]=arrLists.get(i-1).getString(codeName);
                            // Player entries read as name, then "#" and back number, then position
                            // in brackets.
                            if(comboboxType.equals(GetGamePlayerList)) values[i]= String.format("%s #%s (%s)",arrLists.get(i-1).getString(valueName),arrLists.get(i-1).getString("back_no"),arrLists.get(i-1).getString("pos_nm"));
                            else values[i]=arrLists.get(i-1).getString(valueName);
                            // Because this is a HashMap put, a player id that appears in both the
                            // batter and pitcher arrays keeps the p_sc of its later, pitcher
                            // entry.
                            if(comboboxType.equals(GetGamePlayerList)) hmPlayerPsc.put(arrLists.get(i-1).getString(codeName), arrLists.get(i-1).getString("p_sc"));
                        }
                    }
                    comboboxLayout.setBuilder(codes, values);
                }
            }
            iListener.openProgress(false);
        }
    }

    // 메인 AsyncTask
    protected class GetGameSearch extends AsyncTask<String,Void,Void> {

        private final String tag9 = getClass().getSimpleName();

        private JContainer		m_jInfoList;
        /**
         * Rows wait here until a ViewTask takes them one by one, so the list fills in response
         * order.
         */
        private Queue<JContainer> viewQueue = new LinkedList<>();	// 순차적 생성을 위한 List Queue
        private String          p_id = "";
        private String          inn_no = "";
        private String          how_sc = "";
        private String          p_sc = "";
        private int             serial;

        public GetGameSearch() {
        }

        public GetGameSearch(String p_id, String inn_no, String how_sc) {
            this.p_id = p_id;
            this.inn_no = inn_no;
            this.how_sc = how_sc;
            // When the player list has not loaded yet, p_sc is sent empty; otherwise it comes from
            // the map, so the "all" code "" also gives "".
            this.p_sc = Utils.isNull(hmPlayerPsc)?"":hmPlayerPsc.get(p_id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);

            // Taking the serial and clearing the list here, on the UI thread, means a new search
            // wipes the rows of any older one and cuts off that search's remaining rows.
            serial = ++searchSerial;
            area_list.removeAllViews();
        }

        @Override
        protected Void doInBackground(String... params) {

            Say.d(tag, tag9, "season_id [" + season_id + "] g_id [" + g_id + "] p_sc [" + p_sc + "] p_id [" + p_id + "] inn_no [" + inn_no + "] how_sc [" + how_sc + "]");

            WSComp wsComp = null;
            // League 2 sends the search to the Futures review service; the method name is the same
            // for both.
            if( CommonValue.DATA_LEAGUE_ID == 2 )
                wsComp =  new WSComp("FuturesReview.asmx", "GetGameSearch");
            else
                wsComp =  new WSComp("Review.asmx", "GetGameSearch");

            wsComp.addParam("userSe",		SharedSet.getInstance().userse());
            wsComp.addParam("phoneType",     0);
            wsComp.addParam("season_id",	season_id);
            wsComp.addParam("g_id",		    g_id);
            wsComp.addParam("p_sc",		p_sc);
            wsComp.addParam("p_id",		p_id);
            wsComp.addParam("inn_no",		inn_no);
            wsComp.addParam("how_sc",		how_sc);
            m_jInfoList	= APICall.getInstance().GetWebServiceData("https://json.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The progress indicator is closed here only on failure; after a successful search it
            // is closed when the queue is empty or when the last row has been added.
            if ( Utils.isNull(m_jInfoList) || !m_jInfoList.isSuccess() ) iListener.openProgress(false);
            if ( !Utils.isNull(m_jInfoList) ) {
                if( m_jInfoList.isSuccess() ) {
                    // This flag is kept in an outer field because row click handlers read it later
                    // to choose how pitch lines look; each successful search overwrites it.
                    option_live_yn = m_jInfoList.getString("option_live_yn");

                    ArrayList<JContainer> arrLists = m_jInfoList.getArray("list");
                    // Rows are queued instead of all being built here, so each ViewTask builds one
                    // row and lets the UI thread run between rows.
                    for(JContainer object : arrLists){ viewQueue.offer(object); }
                    if(viewQueue.isEmpty()) {
                        iListener.openProgress(false);
                    }else
                        new ViewTask().execute(viewQueue.poll());
                }
            }
        }

        /**
         * result_sc "1" gives a one-line inning header. Any other value gives a full play row
         * whose summary badges are first reset to hidden and given the default on-base style, and
         * the branches below then override that.
         */
        private LinearLayout createListView( JContainer data ) {
            LinearLayout inflatedLayout = null;
            if(data.getString("result_sc").equals("1")) {
                inflatedLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_all_list_inn_info,null);
                Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_inn_info)).setText(data.getString("result_ct"));
            }
            else {
                inflatedLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_all_list,null);
                inflatedLayout.findViewById(R.id.tv_result_summary_out).setVisibility(View.GONE);
                Utils.ConvertLinearLayout(inflatedLayout.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.GONE);
                inflatedLayout.findViewById(R.id.tv_result_summary_onbase).setBackgroundResource(R.drawable.btn_homerun_n);
                Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_summary_onbase)).setTextColor(Color.parseColor("#182987"));

                // 경기정보
                if (data.getString("textstyle_sc").equals("99")) {
                    inflatedLayout.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
                    Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_summary_out)).setText("종료");
                }else if(data.getString("result_sc").equals("2")) {
                    inflatedLayout.findViewById(R.id.tv_result_summary_onbase).setBackgroundResource(R.drawable.btn_pchange_n);
                    Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_summary_onbase)).setTextColor(Color.parseColor("#575353"));
                    inflatedLayout.findViewById(R.id.btn_more_info).setVisibility(View.GONE);
                    Utils.ConvertLinearLayout(inflatedLayout.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.VISIBLE);
                    Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_summary_onbase)).setText(data.getString("result_summary"));
                }else if(data.getString("result_sc").equals("3")) {
                    inflatedLayout.findViewById(R.id.btn_more_info).setVisibility(View.GONE);
                    inflatedLayout.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
                    Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_summary_out)).setText("알림");
                }else if(!data.getString("onbase_yn").equals("N") && data.getString("result_summary").indexOf("OUT") <= -1) {
                    Utils.ConvertLinearLayout(inflatedLayout.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.VISIBLE);
                    Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_summary_onbase)).setText(data.getString("result_summary"));
                }else {
                    inflatedLayout.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
                    Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_summary_out)).setText(data.getString("result_summary"));
                }

                // The batting side's score is shown in red: tb_sc "T" colours the away score and
                // "B" the home score, and Html.fromHtml turns the font tags into coloured text.
                if(data.getString("run_yn").equals("Y")) {
                    inflatedLayout.findViewById(R.id.area_score_info).setVisibility(View.VISIBLE);
                    String score = String.format("%s %s : %s %s", data.getString("away_t_nm"),
                            data.getString("tb_sc").equals("T") ? String.format("<font color='#e50012'>%s</font>", data.getString("away_score_cn")) : data.getString("away_score_cn"),
                            data.getString("tb_sc").equals("B") ? String.format("<font color='#e50012'>%s</font>", data.getString("home_score_cn")) : data.getString("home_score_cn"),
                            data.getString("home_t_nm"));
                    Utils.ConvertTextView(inflatedLayout.findViewById(R.id.area_score_info)).setText(Html.fromHtml(score));
                }

                // 경기정보
                try {
                    if (data.getString("textstyle_sc").equals("99")) {
                        Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_ct)).setText("");
                    }else if(!data.getString("result_sc").equals("2") && !data.getString("result_sc").equals("3")) {
                        // The inning suffix is added only when no inning filter is set but a
                        // player or result filter is; for example p_id "123" with inn_no "" adds
                        // the row's inning, while any inning filter leaves it out.
                        String desc = String.format("%s번타자 | %s %s구 %s%s",
                                data.getString("batorder_no"), data.getObj("bat").getString("p_nm"), data.getString("last_ballcount_no"), data.getString("batresult_ct"),
                                (inn_no.equals("") && (p_id.length() > 0 || how_sc.length() > 0)?String.format(" (%s회)",data.getString("inn_no")):""));
                        Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_ct)).setText(desc);
                    }else Utils.ConvertTextView(inflatedLayout.findViewById(R.id.tv_result_ct)).setText(data.getString("result_ct"));
                    inflatedLayout.findViewById(R.id.tv_result_ct).setSelected(true);
                }catch (JSONException e) { }

                // 토글 이벤트
                if(!data.getString("result_sc").equals("3") && !data.getString("result_sc").equals("2")) {
                    inflatedLayout.setTag(R.id.key_obj, data);
                    inflatedLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking flips the selected state, and the detail area is shown only
                            // while the row is selected; the details are filled in only when it
                            // opens.
                            v.setSelected(!v.isSelected());
                            v.findViewById(R.id.area_sub_list).setVisibility(v.isSelected()?View.VISIBLE:View.GONE);

                            if(v.isSelected()) {
                                JContainer data = (JContainer) v.getTag(R.id.key_obj);
                                // base_if is searched for the digits 1 to 3, so "13" lights the
                                // first and third base icons; these icons are only ever made
                                // visible, and collapsing hides the whole detail area instead.
                                if(data.getString("base_if").indexOf("1") > -1) v.findViewById(R.id.iv_base_1).setVisibility(View.VISIBLE);
                                if(data.getString("base_if").indexOf("2") > -1) v.findViewById(R.id.iv_base_2).setVisibility(View.VISIBLE);
                                if(data.getString("base_if").indexOf("3") > -1) v.findViewById(R.id.iv_base_3).setVisibility(View.VISIBLE);

                                // The pitch list is rebuilt from scratch on each expand, so
                                // opening a row several times does not add duplicate lines.
                                Utils.ConvertLinearLayout(v.findViewById(R.id.sub_list_livetext)).removeAllViews();

                                // 게임 정보
                                Utils.ConvertTextView(v.findViewById(R.id.tv_game_info)).setText(String.format("%sB %sS %sO", data.getString("ball_cn"), data.getString("strike_cn"), data.getString("out_cn")));

                                for(JContainer subData : data.getArray("livetext")) {
                                    LinearLayout inflatedSubLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_all_list_sub_hidden_area_list,null);
                                    inflatedSubLayout.findViewById(R.id.tv_text_full).setVisibility(View.GONE);
                                    inflatedSubLayout.findViewById(R.id.area_split_text).setVisibility(View.GONE);
                                    // Pitch lines (textstyle_sc 1) are split into three columns:
                                    // text, then speed and pitch type when option_live_yn is "Y"
                                    // (for example "145km/h" followed by the type) or only the
                                    // type otherwise, then the ball-strike count; every other line
                                    // is shown as one full-width text.
                                    if (subData.getNumber("textstyle_sc") == 1) {
                                        inflatedSubLayout.findViewById(R.id.area_split_text).setVisibility(View.VISIBLE);
                                        Utils.ConvertTextView(inflatedSubLayout.findViewById(R.id.tv_text_1)).setText(String.format("%s", subData.getString("livetext_ct")));
                                        if(option_live_yn.equals("Y")) Utils.ConvertTextView(inflatedSubLayout.findViewById(R.id.tv_text_2)).setText(String.format("%skm/h %s", subData.getString("speed_cn"), subData.getString("stuff_nm")));
                                        else Utils.ConvertTextView(inflatedSubLayout.findViewById(R.id.tv_text_2)).setText(String.format("%s", subData.getString("stuff_nm")));
                                        Utils.ConvertTextView(inflatedSubLayout.findViewById(R.id.tv_text_3)).setText(String.format("%s-%s", subData.getString("ball_cn"), subData.getString("strike_cn")));
                                    } else {
                                        inflatedSubLayout.findViewById(R.id.tv_text_full).setVisibility(View.VISIBLE);
                                        Utils.ConvertTextView(inflatedSubLayout.findViewById(R.id.tv_text_full)).setText(subData.getString("livetext_ct"));
                                    }
                                    Utils.ConvertLinearLayout(v.findViewById(R.id.sub_list_livetext)).addView(inflatedSubLayout);
                                }
                            }
                        }
                    });
                }
                // An end-marker row is expanded at once through performClick, and only if a
                // handler was attached. Its more-info button is then hidden, and clickable is set
                // to false afterwards, because setOnClickListener had made the row clickable.
                if (data.getString("textstyle_sc").equals("99")) {
                    inflatedLayout.performClick();
                    inflatedLayout.findViewById(R.id.btn_more_info).setVisibility(View.INVISIBLE);
                    inflatedLayout.setClickable(false);
                }
            }
            return inflatedLayout;
        }

        /**
         * The background step only hands the item over; the row is built in onPostExecute because
         * views must be created on the UI thread. Each task then schedules the next one until the
         * queue is empty.
         */
        private class ViewTask extends AsyncTask<JContainer,Void,LinearLayout> {
            private JContainer item;
            @Override
            protected LinearLayout doInBackground(JContainer... voids) {
                item = voids[0];
                return null;
            }
            @Override
            protected void onPostExecute(LinearLayout linearLayout) {
                // Once a newer search has started, this chain stops adding rows and leaves the
                // progress indicator to the newer search.
                if (serial != searchSerial) return;
                area_list.addView(createListView(item));
                if(viewQueue.isEmpty()) iListener.openProgress(false);
                else new ViewTask().execute(viewQueue.poll());
            }
        }
    }

    /**
     * While the device is offline, both handlers show the disconnected toast and do nothing else.
     * Any event type other than a combo-box change goes on to the superclass handler.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
            if ( isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            switch (event.type) {
                case combobox_changed_item:
                    (new GetGameSearch(m_layoutComboBoxPlayer.getComboBoxCode(),m_layoutComboBoxInn.getComboBoxCode(),m_layoutComboBoxHitResult.getComboBoxCode())).execute(); break;
                default:
                    super.onEvent(event); break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");
            if ( isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            switch(v.getId()){}
        }

    }
}
