/*
 * Shows one player's detail panel. init(String) takes a player id, and a background task fetches
 * that player's record using the id and the stored userse value. onPostExecute fills the photo,
 * team logo, back number, name, salary, WAR and profit fields, then appends one row per entry of
 * the response's top5 array. The id given to init is kept in the task's strPid so that rows for
 * the same player are drawn in a highlight colour. Clicks pass through InternalListener, which
 * forwards only the close button and only while online.
 */
package com.welvano.main.menu.community;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

public class CommunityProfitSearchResultPlayer extends MyFrameLayout {

    private LinearLayout area_profit_list;

    private ImageView iv_player; //선수 이미지
    private ImageView iv_team; //팀 로고
    private TextView tv_back_no; //백넘버
    private TextView tv_p_nm;  //선수명
    private TextView tv_salary_va; //연봉
    private TextView tv_war_rt; //WAR
    private TextView tv_profit_mo;
    private TextView tv_group_sc; //그룹 설명
    /**
     * tv_rank_no shows the player's rank with the '위' suffix. tv_group_info is shown only for
     * groups whose group_sc starts with the "연봉" prefix.
     */
    private TextView tv_rank_no;
    private TextView tv_group_info;

    private final CommunityProfitSearchResultPlayer.InternalListener iListener = new CommunityProfitSearchResultPlayer.InternalListener();

    public CommunityProfitSearchResultPlayer(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_community_profit_search_result_player, this, true);

        findViewById(R.id.btn_view_close).setOnClickListener(iListener);

        iv_player = findViewById(R.id.iv_player);
        tv_back_no = findViewById(R.id.tv_back_no);
        tv_p_nm = findViewById(R.id.tv_p_nm);
        iv_team = findViewById(R.id.iv_team);
        tv_salary_va = findViewById(R.id.tv_salary_va);
        tv_war_rt = findViewById(R.id.tv_war_rt);
        tv_profit_mo = findViewById(R.id.tv_profit_mo);
        tv_group_sc = findViewById(R.id.tv_group_sc);
        tv_rank_no = findViewById(R.id.tv_rank_no);
        // Group and rank texts stay hidden until a response fills them; INVISIBLE keeps their
        // space in the layout, unlike GONE.
        tv_group_sc.setVisibility(INVISIBLE);
        tv_rank_no.setVisibility(INVISIBLE);
        area_profit_list = findViewById(R.id.area_profit_list);
        // The profit list is cleared only here, at construction; onPostExecute appends rows
        // without clearing it.
        area_profit_list.removeAllViews();
        tv_group_info = findViewById(R.id.tv_group_info);

    }

    /**
     * s is sent as the p_id request parameter and is also compared against each top5 row to pick
     * the highlight colour.
     */
    public void init(String s){
        new GetProfitSearchPlayer().execute(s);
    }

    @Override
    public void destroy() {

    }
    @Override
    public void init() {

    }

    @Override
    public void setOnListener(MyInternal.MyListener listener){
        iListener.setListener(listener);
    }

    protected class InternalListener extends MyInternal.MyListener{
        @Override
        public void onClick(View view) {

            // The connectivity check runs first, so while offline the close button only shows the
            // disconnected toast.
            if( CommunityProfitSearchResultPlayer.this.isNotConnectedAvailable() ) {
                CommunityProfitSearchResultPlayer.this.toast(CommunityProfitSearchResultPlayer.this.getResources().getString(R.string.disconnected));
                return;
            }

            if(view.getId() == R.id.btn_view_close){
                super.onClick(view);
            }
        }
    }

    protected class GetProfitSearchPlayer extends AsyncTask<String, Void, JContainer> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the UI thread.
         */
        String strPid = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JContainer doInBackground(String... strings) {
            JContainer info = null;

                // There is no try block here, so an exception from building or running the call
                // propagates out of doInBackground.
                strPid = strings[0];
                WSComp ws = new WSComp("BTLBBS.asmx", "GetProfitSearchPlayer");
                ws.addParam("userSe", SharedSet.getInstance().userse());
                ws.addParam("p_id", strings[0]);
                info = APICall.getInstance().GetWebServiceData("https://bbs-api.example/ws/", ws);
            return info;
        }

        @Override
        protected void onPostExecute(JContainer js) {
            iListener.openProgress(false);
            if (Utils.isNull(js) || !js.isSuccess()) {
                return;
            } else {

                // An empty p_id gives no photo address, so the placeholder drawable is set
                // directly instead of loading anything.
                if (js.getString("p_id").toString().length() > 0) {
                    String _arr_teamCode = js.getString("t_id");
                    String _arr_playerId = js.getString("p_id");
                    // Picasso's stableKey replaces the URL as the cache key. It joins the season,
                    // team and player ids with no separator, so the cached photo is tied to the
                    // team as well as the player.
                    String str = String.format("%s%s%s", CommonValue.DATA_SEASON_ID_1, _arr_teamCode, _arr_playerId);

                    // The photo address is built from a fixed base path, the season id and the
                    // player id, with a .jpg suffix.
                    String imgUrl = String.format("%s/%s/%s.jpg", "https://images.example/KBO_IMAGE/person/120x140", CommonValue.DATA_SEASON_ID_1, _arr_playerId);
                    Picasso.with(getContext())
                            .load(imgUrl)
                            .placeholder(R.drawable.img_noimage_player)
                            .stableKey(str)
                            .fit()
                            .into(iv_player);
                } else {
                    iv_player.setImageResource(R.drawable.img_noimage_player);
                }

                tv_back_no.setText(String.format("#%s", js.getString("back_no")));
                tv_p_nm.setText(js.getString("p_nm"));
                // The logo drawable is looked up from t_id together with the league and season
                // ids, and is set as the view's background rather than its image.
                iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(js.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), CommonValue.DATA_SEASON_ID_1));
                tv_salary_va.setText(js.getString("salary_va"));
                tv_war_rt.setText(js.getString("war_rt"));
                tv_profit_mo.setText(String.format("%s", js.getString("profit_mo")));

                // With an empty group_sc, tv_group_sc stays INVISIBLE and tv_group_info keeps the
                // visibility set in the layout.
                if( js.getString("group_sc").length() > 0 ){
                    tv_group_sc.setVisibility(VISIBLE);
                    // group_sc and pos_sc are joined by a space and placed ahead of the fixed
                    // ranking phrase.
                    tv_group_sc.setText( String.format("%s %s 그룹 내 투자성공률 순위",js.getString("group_sc"), js.getString("pos_sc")));

                    // Only groups starting with the "연봉" prefix show tv_group_info; any other
                    // non-empty group hides it with GONE.
                    if(js.getString("group_sc").startsWith("연봉")){
                        tv_group_info.setVisibility(VISIBLE);
                    }else{
                        tv_group_info.setVisibility(GONE);
                    }
                }

                if( js.getString("rank_no").length() > 0 ){
                    tv_rank_no.setVisibility(VISIBLE);
                    // rank_no gets the '위' suffix, e.g. 3 is shown as "3위".
                    tv_rank_no.setText(String.format("%s위", js.getString("rank_no")));
                }
                for( JContainer j : js.getArray("top5")){
                    LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.sub_layout_community_profit_player_item, null);

                    // This variable holds profit_mo. An empty value shows '-' as the rank and
                    // gives the record text "1WAR 당 -"; otherwise rank_no is shown with the '위'
                    // suffix.
                    String warRt = j.getString("profit_mo");
                    if( warRt.length() == 0 ){
                        Utils.ConvertTextView(ll.findViewById(R.id.tv_rank_no)).setText("-");
                        warRt = "-";
                    }
                    else{
                        Utils.ConvertTextView(ll.findViewById(R.id.tv_rank_no)).setText(String.format("%s위", j.getString("rank_no")));
                    }

                    Utils.ConvertTextView(ll.findViewById(R.id.tv_p_nm)).setText(String.format("%s", j.getString("p_nm")));
                    Utils.ConvertTextView(ll.findViewById(R.id.tv_record)).setText(String.format("1WAR 당 %s", warRt));

                    // All three texts are first set grey, then repainted blue when the row's p_id
                    // equals strPid. Only the searched player's rows stand out, and colours from a
                    // recycled layout cannot carry over.
                    Utils.ConvertTextView(ll.findViewById(R.id.tv_rank_no)).setTextColor(Color.parseColor("#595757"));
                    Utils.ConvertTextView(ll.findViewById(R.id.tv_p_nm)).setTextColor(Color.parseColor("#595757"));
                    Utils.ConvertTextView(ll.findViewById(R.id.tv_record)).setTextColor(Color.parseColor("#595757"));

                    //현재 검색 플레이어와 리스트 플레이어가 일치하면 글자 파란색 처리
                    if( strPid.equals(j.getString("p_id")) ){
                        Utils.ConvertTextView(ll.findViewById(R.id.tv_rank_no)).setTextColor(Color.parseColor("#182987"));
                        Utils.ConvertTextView(ll.findViewById(R.id.tv_p_nm)).setTextColor(Color.parseColor("#182987"));
                        Utils.ConvertTextView(ll.findViewById(R.id.tv_record)).setTextColor(Color.parseColor("#182987"));
                    }

                    area_profit_list.addView(ll);
                }
            }
        }
    }
}
