/*
 * Shows a fan cheering panel for one game: two team tabs, a vote tally with bars, a comment box
 * and a comment list fed by web-service calls. The constructor inflates the layout and finds its
 * views; init(View) then stores the view whose tags identify the game and wires the listeners.
 * After that it clicks the away tab and the refresh button so a tab is chosen before anything is
 * posted. A Handler loop reloads votes and comments every 10 seconds while the comment box is
 * empty, and each write task reloads the data it changed when it succeeds.
 */
package com.welvano.main.todaygame;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game identity is read from tags on dataView, not held in fields. Every request builds season_id
 * from the first four characters of the key_gday_ds tag and g_id from the full key_g_id tag.
 */
public class CommonSubLayoutCheer extends MyFrameLayout {
    TextView    btn_tab_cheer_away, btn_tab_cheer_home;
    /**
     * Set only by init(View). It stays null until then, so init() and every task throw if
     * init(View) has not run first.
     */
    private View dataView;

    // 상단
    private TextView tv_away_t_nm, tv_away_vote_rt, tv_away_vote_cn;
    private View bar_away_vote_rt;
    private TextView tv_home_t_nm, tv_home_vote_rt, tv_home_vote_cn;
    private View bar_home_vote_rt;

    // 작성
    private LinearLayout btn_away_vote, btn_home_vote;
    private EditText     et_comment;
    private TextView     tv_et_comment_length, btn_cheer_board_insert;

    // 목록
    private ListViewAdapter      m_adapter;
    private ListView             m_list;

    // 기타
    private LinearLayout btn_block_user_management, btn_refresh;

    /**
     * One instance handles clicks for every button and forwards events to the listener given
     * through setOnListener.
     */
    private final InternalListener iListener = new InternalListener();

    /**
     * preInit runs here, so all view fields are filled before init(View) can be called.
     */
    public CommonSubLayoutCheer(Context context, AttributeSet attrs) {
        super(context, attrs);
        preInit();
    }

    @Override
    public void preInit() {
        // Inflates with attachToRoot true, so the layout's views become children of this frame and
        // findViewById can find them on this.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sub_layout_todaygame_cheer_area, this, true);

        btn_tab_cheer_away       = this.findViewById(R.id.btn_tab_cheer_away);
        btn_tab_cheer_home       = this.findViewById(R.id.btn_tab_cheer_home);

        tv_away_t_nm             = this.findViewById(R.id.tv_away_t_nm);
        tv_away_vote_rt          = this.findViewById(R.id.tv_away_vote_rt);
        tv_away_vote_cn          = this.findViewById(R.id.tv_away_vote_cn);
        bar_away_vote_rt         = this.findViewById(R.id.bar_away_vote_rt);

        tv_home_t_nm             = this.findViewById(R.id.tv_home_t_nm);
        tv_home_vote_rt          = this.findViewById(R.id.tv_home_vote_rt);
        tv_home_vote_cn          = this.findViewById(R.id.tv_home_vote_cn);
        bar_home_vote_rt         = this.findViewById(R.id.bar_home_vote_rt);

        btn_away_vote            = this.findViewById(R.id.btn_away_vote);
        btn_home_vote            = this.findViewById(R.id.btn_home_vote);
        et_comment               = this.findViewById(R.id.et_comment);
        tv_et_comment_length     = this.findViewById(R.id.tv_et_comment_length);
        btn_cheer_board_insert   = this.findViewById(R.id.btn_cheer_board_insert);

        m_adapter   = new ListViewAdapter();
        m_list      = this.findViewById(R.id.m_list);
        // A height of 0 with weight 1 makes the list take whatever height is left in its
        // LinearLayout parent, rather than sizing to its content.
        m_list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        m_list      .setAdapter         (m_adapter);

        btn_block_user_management = this.findViewById(R.id.btn_block_user_management);
        btn_refresh = this.findViewById(R.id.btn_refresh);
    }

    @Override
    public void init() {
        btn_tab_cheer_away      .setOnClickListener (iListener);
        btn_tab_cheer_home      .setOnClickListener (iListener);
        // Characters at index 8–9 of the key_g_id tag become the away tab's t_id, and characters
        // at 10–11 become the home tab's. The tag must be at least 12 characters long, or
        // substring throws.
        btn_tab_cheer_away      .setTag(R.id.key_t_id,   dataView.getTag(R.id.key_g_id).toString().substring(8,10));
        btn_tab_cheer_home      .setTag(R.id.key_t_id,   dataView.getTag(R.id.key_g_id).toString().substring(10,12));
        // "T" and "B" are the tb_sc values sent with a new comment. The list adapter puts a row on
        // the left only when its tb_sc is "T".
        btn_tab_cheer_away      .setTag(R.id.key_tb_sc,   "T");
        btn_tab_cheer_home      .setTag(R.id.key_tb_sc,   "B");

        btn_away_vote           .setOnClickListener (iListener);
        btn_home_vote           .setOnClickListener (iListener);
        // The vote buttons carry the same team ids as plain tags; onClick reads them back and
        // passes them to SetCheerVote as t_id.
        btn_away_vote           .setTag             (dataView.getTag(R.id.key_g_id).toString().substring(8,10));
        btn_home_vote           .setTag             (dataView.getTag(R.id.key_g_id).toString().substring(10,12));

        btn_cheer_board_insert  .setOnClickListener(iListener);
        et_comment              .addTextChangedListener(textWatcher);
        et_comment              .setOnEditorActionListener(editorAction);

        btn_block_user_management   .setOnClickListener(iListener);
        btn_refresh                 .setOnClickListener(iListener);

        // 원정팀 탭 기본 선택 후 갱신 시작
        btn_tab_cheer_away.performClick();
        // The away tab is clicked first so that btn_cheer_board_insert already holds t_id and
        // tb_sc tags. The refresh click then starts the timer loop with an immediate load.
        btn_refresh.performClick();
    }

    /**
     * This is the entry point callers must use. It stores the game view and then runs the wiring
     * in init().
     */
    public void init(View view){
        this.dataView = view;
        init();
    }

    //////////////////////////////////////////////////////////////////// 새로고침
    public void startTimer() {
        // Sends message 0 with no delay, so the first reload happens on the next pass of the main
        // looper.
        m_timer.sendEmptyMessage(0);
    }

    public void stopTimer() {
        // Removes only a pending message. A handleMessage call already running still reschedules
        // itself at its end.
        m_timer.removeMessages(0);
    }

    /**
     * This flag is only read here. When it is true, the handler returns before reloading and
     * before rescheduling, which ends the loop.
     */
    private boolean stopTimer    = false;
    /**
     * An anonymous Handler on the creating thread's looper. Each message triggers at most one vote
     * fetch and one list fetch, then posts the next message 10000 ms later.
     */
    private Handler m_timer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Say.d(tag, "handler timer....playing...... ["+et_comment.getText().toString().length()+"]");

            // stop check
            if (stopTimer) {
                return;
            }

            // network check
            if (isNotConnectedAvailable()) {
                // This branch returns before sendEmptyMessageDelayed, so going offline stops the
                // loop. It stays stopped until refresh is pressed or startTimer is called again.
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            // 입력 중이 아닐 때만 갱신
            if(et_comment.getText().toString().length()==0) {
                // 응원하기 현황 - 10초 주기로 업데이트
                new CommonSubLayoutCheer.GetCheerVote().execute();

                // 응원하기 목록 - 10초 주기로 업데이트
                new CommonSubLayoutCheer.GetCheerBoardList().execute();
            }

            // send
            m_timer.sendEmptyMessageDelayed(0, 10000);
        }
    };

    /**
     * Only removes the pending timer message. Tasks already running still deliver their results to
     * the views.
     */
    @Override
    public void destroy() {
        stopTimer();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    /////////////////////////////////////////////////// editText
    TextView.OnEditorActionListener editorAction = new TextView.OnEditorActionListener() {
        // Returning true marks every editor action as handled, so the keyboard's action key does
        // nothing by default. Comments are posted only through the insert button.
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            return true;
        }
    };

    // editText 길이 카운트
    TextWatcher textWatcher = new TextWatcher() {
        // Remembers whether the limit toast has been shown, so it appears once per crossing of 100
        // characters and not on every keystroke.
        private boolean _isShow = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length as "(n/100)". For example, 37 characters display as
            // (37/100).
            tv_et_comment_length.setText(String.format("(%s/100)", s.length()));
            // For example, typing the 100th character sets the flag and shows the toast once.
            // Typing further shows nothing more. Deleting back to 99 clears the flag, so reaching
            // 100 again shows the toast again.
            if( !_isShow && s.length()>=100 ) {
                _isShow = true;
                toast("100자까지 입력 가능합니다");
            }
            else if( _isShow && s.length()<100 ){
                _isShow = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /////////////////////////////////////////////////// list
    protected class ListViewAdapter extends BaseAdapter {
        /**
         * Replaced as a whole by GetCheerBoardList with the response's "list" array. It is null
         * until the first successful load.
         */
        public ArrayList<JContainer> m_listData;
        /**
         * One holder field is shared by every getView call and overwritten each time; it is only
         * valid inside the current call.
         */
        private ViewHolder m_holder;

        @Override
        public int getCount() {
            // A count of 0 while the data is null means getView, which indexes m_listData without
            // a check, is not reached before the first load.
            if (Utils.isNull(m_listData)) return 0;

            return m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            if (Utils.isNull(m_listData)) return null;

            return m_listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row that carries a ViewHolder tag reuses its found views. Otherwise a
            // fresh row is inflated and its holder is stored as its tag.
            if( convertView != null && convertView.getTag() != null ){
                m_holder = (ViewHolder)convertView.getTag();
            }
            else{
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_common_cheer_list, null);

                m_holder = new ViewHolder();

                m_holder.area_comment               = (LinearLayout)convertView.findViewById (R.id.area_comment);
                m_holder.tv_comment                 = (TextView)convertView.findViewById (R.id.tv_comment);
                m_holder.tv_writer_info             = (TextView)convertView.findViewById (R.id.tv_writer_info);
                m_holder.tv_inputtime_dt            = (TextView)convertView.findViewById (R.id.tv_inputtime_dt);
                m_holder.btn_block                  = (TextView)convertView.findViewById (R.id.btn_block);
                m_holder.btn_report                 = (TextView)convertView.findViewById (R.id.btn_report);
                m_holder.area_btn_report            = (LinearLayout)convertView.findViewById(R.id.area_btn_report);

                convertView.setTag(m_holder);
            }

            // Row values are read by key from this JContainer: tb_sc, contents_ct, nick_nm,
            // inputtime_dt, my_report_yn, user_se and list_se.
            JContainer jData        = m_listData.get(position);

            // 원정/홈 구분시 왼쪽/오른쪽
            if( jData.getString("tb_sc").equals("T") ) {
                // Rows whose tb_sc is "T" get the left bubble and left gravity on the bubble's
                // parent. Every other value goes to the right.
                m_holder.area_comment.setBackgroundResource(R.drawable.ico_speechbubble_left);
                Utils.ConvertLinearLayout(m_holder.area_comment.getParent()).setGravity(Gravity.LEFT);
            }
            else {
                m_holder.area_comment.setBackgroundResource(R.drawable.ico_speechbubble_right);
                Utils.ConvertLinearLayout(m_holder.area_comment.getParent()).setGravity(Gravity.RIGHT);
            }

            m_holder.tv_comment             .setText(jData.getString("contents_ct"));
            m_holder.tv_writer_info         .setText(jData.getString("nick_nm"));
            m_holder.tv_inputtime_dt        .setText(jData.getString("inputtime_dt"));

            // 본인 댓글 신고, 차단 비노출 처리
            if( jData.getString("my_report_yn").equals("Y") ) {
                m_holder.area_btn_report         .setVisibility(View.GONE);
            }
            else{
                m_holder.area_btn_report         .setVisibility(View.GONE);
            }
            // When the row's user_se equals the stored user's own, the block button is hidden, so
            // a user cannot block themself.
            if( SharedSet.getInstance().userse().equals(jData.getString("user_se")) ) {
                m_holder.btn_block              .setVisibility(View.GONE);
                m_holder.area_btn_report        .setVisibility(View.GONE);
            }
            else{
                m_holder.btn_block              .setVisibility(View.VISIBLE);
                m_holder.area_btn_report        .setVisibility(View.GONE);
            }

            // 차단하기
            m_holder.btn_block         .setTag                 (R.id.key_seq, jData.getString("user_se"));
            // A new listener is attached on each bind. The user_se it acts on comes from the
            // button's tag, which is set just above, so a recycled row blocks the user it
            // currently shows.
            m_holder.btn_block         .setOnClickListener     (new View.OnClickListener() {
                @Override
                public void onClick(final View item_view) {
                    // Read when the click happens and captured as final, so the dialog's confirm
                    // callback uses the value from that moment.
                    final String block_user_se = item_view.getTag(R.id.key_seq).toString();
                    AlertDialogBuilder dlg = new AlertDialogBuilder(getContext());
                    dlg.setMessage("유저를 차단하시겠습니까?").setCancelable(false).setPositiveButton("확인",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Runs only on the confirm button. The cancel button simply
                                    // closes the dialog.
                                    new CommonSubLayoutCheer.SetUserBlock().execute(block_user_se);
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            return;
                        }
                    });

                    dlg.create().show();
                }
            });

            // 신고하기
            m_holder.btn_report         .setTag                 (R.id.key_seq, jData.getString("list_se"));
            m_holder.btn_report         .setOnClickListener     (new View.OnClickListener() {
                @Override
                public void onClick(View item_view) {
                    // Passes the row's list_se to the outer listener as a report-popup event; this
                    // panel makes no request itself.
                    iListener.startEvent(Utils.EventType.show_popup_report, item_view.getTag(R.id.key_seq).toString());
                }
            });

            return convertView;
        }
    }

    //////////////////////////////////////////////////////////////////// set
    protected class SetUserBlock extends AsyncTask<String, Void, Void> {
        private final String subTag = getClass().getSimpleName();
        private JContainer m_jInfoBlock;

        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator opened here is closed in onPostExecute on every path,
            // including when the result is null.
            iListener.openProgress(true);
        }

        protected Void doInBackground(String... item_view) {
            Say.d(tag, subTag, "block_user_se [" + item_view[0] + "] part_sc [Y]");
            WSComp wsComp = new WSComp("Cheer.asmx", "SetUserBlock");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("block_user_se", item_view[0]);
            wsComp.addParam("part_sc", "Y");
            // Blocks on the network call off the main thread; userSe, phoneType 0, block_user_se
            // and part_sc "Y" form the request.
            m_jInfoBlock = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
            return null;
        }

        protected void onPostExecute(Void item_view) {
            // A null result ends quietly. A result that reports failure shows its resultMsg as a
            // toast.
            if (!Utils.isNull(m_jInfoBlock)) {
                if (m_jInfoBlock.isSuccess()) {
                    new GetCheerBoardList().execute();
                }
                else {
                    toast(m_jInfoBlock.resultMsg());
                }
            }

            iListener.openProgress(false);
        }
    }

    /**
     * Takes a team id as its only argument and posts one vote for the current game. On success it
     * reloads only the tally, not the comment list.
     */
    protected class SetCheerVote extends AsyncTask<String, Void, Void> {
        private final String subTag = getClass().getSimpleName();
        private JContainer m_jInfoVote;

        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        protected Void doInBackground(String... item_view) {
            Say.d(tag, subTag, "season_id [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0,4) + "] g_id [" + dataView.getTag(R.id.key_g_id).toString() + "] le_id [" + CommonValue.DATA_LEAGUE_ID + "]");
            WSComp wsComp = new WSComp("Cheer.asmx", "SetCheerVote");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            wsComp.addParam("season_id", dataView.getTag(R.id.key_gday_ds).toString().substring(0,4));
            wsComp.addParam("g_id", dataView.getTag(R.id.key_g_id).toString());
            wsComp.addParam("t_id", item_view[0]);
            m_jInfoVote = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
            return null;
        }

        /**
         * The vote's cooldown time has already been saved by the click handler before this task
         * ran, so a failed vote still uses up the minute.
         */
        protected void onPostExecute(Void e) {
            if( !Utils.isNull(m_jInfoVote) ) {
                if( m_jInfoVote.isSuccess() ) {
                    new GetCheerVote().execute();
                }
                else {
                    toast(m_jInfoVote.resultMsg());
                }
            }

            iListener.openProgress(false);
        }
    }

    /**
     * Posts the typed comment for the current game. t_id and tb_sc come from tags that the tab
     * click copied onto the insert button, so a tab must have been selected first.
     */
    protected class SetCheerBoard extends AsyncTask<String, Void, Void> {
        private final String subTag = getClass().getSimpleName();
        private JContainer m_jInfoBoard;

        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        protected Void doInBackground(String... item_view) {
            Say.d(tag, subTag, "season_id [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0,4) + "] g_id [" + dataView.getTag(R.id.key_g_id).toString() + "] t_id [" + btn_cheer_board_insert.getTag(R.id.key_t_id).toString() + "] tb_sc [" + btn_cheer_board_insert.getTag(R.id.key_tb_sc).toString() + "] contents [" + et_comment.getText().toString() + "]] le_id [" + CommonValue.DATA_LEAGUE_ID + "]");
            WSComp wsComp = new WSComp("Cheer.asmx", "SetCheerBoard");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            wsComp.addParam("season_id", dataView.getTag(R.id.key_gday_ds).toString().substring(0,4));
            wsComp.addParam("g_id", dataView.getTag(R.id.key_g_id).toString());
            wsComp.addParam("t_id", btn_cheer_board_insert.getTag(R.id.key_t_id).toString());
            wsComp.addParam("tb_sc", btn_cheer_board_insert.getTag(R.id.key_tb_sc).toString());
            // The comment text is URL-encoded as UTF-8 before it is added, so the server receives
            // the encoded form.
            wsComp.addParam("contents", Utils.urlEncoderUTF8(et_comment.getText().toString()));
            m_jInfoBoard = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
            return null;
        }

        protected void onPostExecute(Void e) {
            if( !Utils.isNull(m_jInfoBoard) ) {
                if( m_jInfoBoard.isSuccess() ) {
                    // Clearing the box also makes the timer's empty-text check pass again, which
                    // resumes periodic reloads.
                    et_comment.setText("");
                    new CommonSubLayoutCheer.GetCheerBoardList().execute();
                }
                else {
                    toast(m_jInfoBoard.resultMsg());
                }
            }

            iListener.openProgress(false);
        }
    }

    //////////////////////////////////////////////////////////////////// get
    protected class GetCheerVote extends AsyncTask<String, Void, Void> {
        /**
         * Reads the tally for both teams, with no progress indicator, since it also runs every 10
         * seconds from the timer.
         */
        private final String subTag = getClass().getSimpleName();
        private JContainer m_jInfoVote;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(String... item_view) {
            Say.d(tag, subTag, "season_id [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0,4) + "] g_id [" + dataView.getTag(R.id.key_g_id).toString() + "]] le_id [" + CommonValue.DATA_LEAGUE_ID + "]");
            WSComp wsComp = new WSComp("Cheer.asmx", "GetCheerVote");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            wsComp.addParam("season_id", dataView.getTag(R.id.key_gday_ds).toString().substring(0,4));
            wsComp.addParam("g_id", dataView.getTag(R.id.key_g_id).toString());
            m_jInfoVote = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
            return null;
        }

        protected void onPostExecute(Void e) {
            if( !Utils.isNull(m_jInfoVote) ) {
                if( m_jInfoVote.isSuccess() ) {
                    // 응원하기 - 대전팀 정보 처리
                    try {
                        // Expects objects "away" and "home", each with t_nm, vote_rt and vote_cn.
                        // A missing key throws and ends the update, leaving fields set before it.
                        JSONObject away = m_jInfoVote.getObj("away");
                        JSONObject home = m_jInfoVote.getObj("home");

                        tv_away_t_nm        .setText(away.getString("t_nm"));
                        tv_away_vote_rt     .setText(String.format("%s%%", away.getString("vote_rt")));
                        tv_away_vote_cn     .setText(away.getString("vote_cn"));

                        tv_home_t_nm        .setText(home.getString("t_nm"));
                        tv_home_vote_rt     .setText(String.format("%s%%", home.getString("vote_rt")));
                        tv_home_vote_cn     .setText(home.getString("vote_cn"));

                        // Exactly one short team name is swapped for a longer display text on the
                        // tabs only. The tally labels above keep the short name.
                        btn_tab_cheer_away  .setText(away.getString("t_nm").equals("소프트")?"소프트뱅크":away.getString("t_nm"));
                        btn_tab_cheer_home  .setText(home.getString("t_nm").equals("소프트")?"소프트뱅크":home.getString("t_nm"));

                        // Both bars are first reset to grey, so only the colour chosen below
                        // carries over from refresh to refresh.
                        bar_away_vote_rt    .setBackgroundColor(Color.parseColor("#888888"));
                        bar_home_vote_rt    .setBackgroundColor(Color.parseColor("#888888"));

                        // The higher rate gets the highlight colour. On a tie the else branch
                        // highlights the home bar.
                        if( away.getDouble("vote_rt") > home.getDouble("vote_rt") )         bar_away_vote_rt    .setBackgroundColor(Color.parseColor("#0d2793"));
                         else if( away.getDouble("vote_rt") < home.getDouble("vote_rt") )   bar_home_vote_rt    .setBackgroundColor(Color.parseColor("#0d2793"));
                         else                                                               bar_home_vote_rt    .setBackgroundColor(Color.parseColor("#0d2793"));

                        // Each bar's weight is 100 minus its own rate. For example, rates of 70
                        // and 30 give the away bar weight 30 and the home bar weight 70.
                        bar_away_vote_rt    .setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float)(100.0 - away.getDouble("vote_rt"))));
                        bar_home_vote_rt    .setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float)(100.0 - home.getDouble("vote_rt"))));

                    } catch (JSONException o) {}
                }
            }
        }
    }

    /**
     * Loads the comment list for the current game. It is started by the timer and after a
     * successful post or block.
     */
    protected class GetCheerBoardList extends AsyncTask<Integer, Void, Void> {
        private final String subTag = getClass().getSimpleName();
        private JContainer m_jInfoBoard;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Integer... e) {
            Say.d(tag, subTag," GetDataChatList");
            WSComp wsComp = new WSComp("Cheer.asmx", "GetCheerBoardList");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType",0);
            wsComp.addParam("le_id",    CommonValue.DATA_LEAGUE_ID);
            wsComp.addParam("season_id", dataView.getTag(R.id.key_gday_ds).toString().substring(0,4));
            wsComp.addParam("g_id",     dataView.getTag(R.id.key_g_id).toString());
            m_jInfoBoard = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
            return null;
        }

        protected void onPostExecute(Void e) {
            if( !Utils.isNull(m_jInfoBoard) ) {
                if( m_jInfoBoard.isSuccess() ) {
                    // 리스트 갱신
                    m_adapter.m_listData    = m_jInfoBoard.getArray("list");
                    // Only a successful result replaces the adapter data. A failure or null result
                    // leaves the previous list in place.
                    setListViewHeight(m_adapter, m_list);
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////// listener
    Toast m_toast = null;
    /**
     * Routes clicks from the tabs, vote buttons, insert, block management and refresh. Events are
     * passed on to the listener stored through setOnListener.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String subTag = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, subTag, "onEvent type[ " + event.type.toString() + " ]");

            // network check
            if (isNotConnectedAvailable()) {
                // Offline events are dropped after the toast and never reach the outer listener.
                Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                return;
            }

            // contextual
            switch (event.type) {
                // Both branches hand the event to the base class unchanged.
                case show_progress:
                    super.onEvent(event);
                    break;
                default:
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            Say.d(tag, subTag, "onClick");

            // Offline, only the two tab buttons continue past this check, since switching tabs
            // only changes local state.
            if (isNotConnectedAvailable()) {
                Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                // Tab selection is local only and still runs offline.
                if (view.getId() != R.id.btn_tab_cheer_away && view.getId() != R.id.btn_tab_cheer_home) return;
            }

            // Every click that reaches this point hides the keyboard, including a tab switch.
            closeKeyboard();

            switch (view.getId()){
                case R.id.btn_away_vote:
                case R.id.btn_home_vote:
                    // 응원하기는 1분에 한 번만 가능
                    long currentTime = System.currentTimeMillis();
                    // Users who are not logged in get the login dialog event instead of a vote.
                    if( SharedSet.getInstance().isUserse() ){
                        // The stored time must be more than 60000 ms old. For example, with a last
                        // vote at 1,000,000 ms, a click at 1,050,000 is refused and a click at
                        // 1,060,001 is allowed.
                        if( SharedSet.getInstance().cheerTime() + (1000 * 60) < currentTime ){
                            // The time is saved before the request runs, which starts the cooldown
                            // even if the request later fails.
                            SharedSet.getInstance().cheerTime(currentTime);
                            new SetCheerVote().execute(view.getTag().toString());
                        }
                        else{
                            // The earlier toast is cancelled first, so repeated taps replace the
                            // message instead of queuing copies.
                            if( m_toast != null ) m_toast.cancel();
                            m_toast = Toast.makeText(getContext(), "응원하기를 하신 후,\n1분 후에 다시 응원을 하실 수 있습니다.", Toast.LENGTH_SHORT);
                            // A text toast has no view of its own from Android 11 on; the centring applies where it has one.
                            if (m_toast.getView() != null) ((TextView) m_toast.getView().findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                            m_toast.show();
                        }
                    } else {
                        iListener.startEvent(Utils.EventType.alert_dialog_login);
                    }
                    break;

                case R.id.btn_cheer_board_insert:
                    // Posting requires login. The login check runs before the empty-text check.
                    if( !SharedSet.getInstance().isUserse() ) {
                        iListener.startEvent(Utils.EventType.alert_dialog_login);
                        return;
                    }

                    // Only completely empty text is refused. Text that is all spaces is still
                    // sent.
                    if( et_comment.length() == 0 ) {
                        toast("응원글을 입력하세요.");
                    }else {
                        new SetCheerBoard().execute();
                    }
                    break;

                case R.id.btn_block_user_management:
                    if( !SharedSet.getInstance().isUserse() ) {
                        iListener.startEvent(Utils.EventType.alert_dialog_login);
                        return;
                    }
                    iListener.startEvent(Utils.EventType.show_popup_user_block);
                    break;

                case R.id.btn_refresh:
                    // 타이머 리셋을 통한 업데이트 주기 보장
                    m_timer.removeMessages(0);
                    // Removing any pending message first keeps only one timer chain alive, and the
                    // next reload comes 10 seconds after this one.
                    startTimer();
                    break;

                case R.id.btn_tab_cheer_away:
                case R.id.btn_tab_cheer_home:
                    // Clicking the tab that is already selected does nothing. That keeps the
                    // stored t_id and tb_sc stable.
                    if( !view.isSelected() ) {
                        // Every child of the tab's parent is cast to TextView, so the parent must
                        // hold only TextViews. Each is deselected, set to normal weight and
                        // stripped of its background.
                        for (int i = 0; i < ((LinearLayout) view.getParent()).getChildCount(); i++) {
                            ((LinearLayout) view.getParent()).getChildAt(i).setSelected(false);
                            ((TextView) ((LinearLayout) view.getParent()).getChildAt(i)).setTypeface(null, Typeface.NORMAL);
                            ((TextView) ((LinearLayout) view.getParent()).getChildAt(i)).setBackgroundResource(0);
                        }

                        // 말풍선
                        if( view.getId() == R.id.btn_tab_cheer_away )       btn_tab_cheer_home.setBackgroundResource(R.drawable.img_speechbubble_right);
                        else if( view.getId() == R.id.btn_tab_cheer_home )  btn_tab_cheer_away.setBackgroundResource(R.drawable.img_speechbubble_left);


                        ((TextView) view)           .setTypeface(Typeface.DEFAULT_BOLD);
                        // The selected state and bold type mark the active tab; the other tab gets
                        // the speech-bubble background set just above.
                        view                        .setSelected(true);

                        // The chosen tab's t_id and tb_sc move onto the insert button, and
                        // SetCheerBoard reads them from there when posting.
                        btn_cheer_board_insert      .setTag(R.id.key_t_id,      view.getTag(R.id.key_t_id).toString());
                        btn_cheer_board_insert      .setTag(R.id.key_tb_sc,     view.getTag(R.id.key_tb_sc).toString());
                    }
                    break;
            }
        }
    }

    /**
     * Holds a row's found views so recycled rows skip the findViewById calls. It is stored as the
     * row view's tag.
     */
    protected class ViewHolder {
        LinearLayout area_comment, area_btn_report;
        TextView tv_comment,
                 tv_writer_info,
                 tv_inputtime_dt,
                 btn_block,
                 btn_report;
    }
}
