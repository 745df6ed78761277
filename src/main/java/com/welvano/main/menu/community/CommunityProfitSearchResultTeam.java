/*
 * Shows one team's spending panel. init(String) takes a team id, and a background task fetches the
 * team's data using the id and the stored userse value. onPostExecute draws the team logo, then
 * one block per entry of the response's list array, each with a row per entry of its top3 array.
 * Finally it fills up to two season summary boxes from seasonTotal. A block's tt_me value decides
 * how its player rows format their record text, and InternalListener forwards only the close
 * button while online.
 */
package com.welvano.main.menu.community;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class CommunityProfitSearchResultTeam extends MyFrameLayout {

    private LinearLayout area_expense_list;
    /**
     * Summary boxes for the first and second seasonTotal entries; they are hidden at construction
     * and shown only once a response supplies that entry.
     */
    private LinearLayout area_profit_rt_1;
    private LinearLayout area_profit_rt_2;

    private final CommunityProfitSearchResultTeam.InternalListener iListener = new CommunityProfitSearchResultTeam.InternalListener();

    public CommunityProfitSearchResultTeam(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_community_profit_search_result_team, this, true);

        findViewById(R.id.btn_view_close).setOnClickListener(iListener);

        area_expense_list = findViewById(R.id.area_expense_list);
        area_profit_rt_1 = findViewById(R.id.area_profit_rt_1);
        area_profit_rt_2 = findViewById(R.id.area_profit_rt_2);

        area_profit_rt_1.setVisibility(GONE);
        area_profit_rt_2.setVisibility(GONE);
    }

    /**
     * The value is sent as the t_id request parameter.
     */
    public void init(final String strP_id){
        new GetProfitSearchTeam().execute(strP_id);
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

            if( CommunityProfitSearchResultTeam.this.isNotConnectedAvailable() ) {
                CommunityProfitSearchResultTeam.this.toast(CommunityProfitSearchResultTeam.this.getResources().getString(R.string.disconnected));
                return;
            }

            if(view.getId() == R.id.btn_view_close){
                super.onClick(view);
            }
        }
    }

    protected class GetProfitSearchTeam extends AsyncTask<String, Void, JContainer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JContainer doInBackground(String... strings) {
            JContainer info = null;

            // There is no try block here, so an exception from building or running the call
            // propagates out of doInBackground.
            WSComp ws = new WSComp("BTLBBS.asmx", "GetProfitSearchTeam");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("t_id", strings[0]);
            info = APICall.getInstance().GetWebServiceData("https://bbs-api.example/ws/", ws);


            return info;
        }

        @Override
        protected void onPostExecute(JContainer js) {
            iListener.openProgress(false);
            // The expense list is cleared before the success check. A failed or null response
            // therefore leaves it empty, while the logo and summary boxes keep their previous
            // content.
            area_expense_list.removeAllViews();

            if( Utils.isNull(js) || !js.isSuccess() ){ return; }

            //로고 추가
            Utils.ConvertImageView(findViewById(R.id.iv_team)).setBackgroundResource(CommonValue.getInstance().getTeamImage(js.getString("t_id"),String.valueOf(CommonValue.DATA_LEAGUE_ID), CommonValue.DATA_SEASON_ID_1));

            for( JContainer j : js.getArray("list")){
                LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.sub_layout_community_profit_team, null);

                // tot_war_rt falls back to '-' when Utils.isNull reports it null, e.g. "FA (WAR
                // -)". The title is set before the inner loop reuses warRt for each player's
                // value.
                String warRt = Utils.isNull(j.getString("tot_war_rt")) ? "-" : j.getString("tot_war_rt");
                Utils.ConvertTextView(ll.findViewById(R.id.tv_title)).setText(String.format("%s (WAR %s)", j.getString("tt_me"), warRt));

                // Empties the sub list of the freshly inflated block before its player rows are
                // added.
                Utils.ConvertLinearLayout(ll.findViewById(R.id.area_expense_sub_list)).removeAllViews();

                for( JContainer k : j.getArray("top3")){
                    warRt = k.getString("war_rt");

                    LinearLayout llItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.sub_layout_community_profit_team_item, null);
                    Utils.ConvertTextView(llItem.findViewById(R.id.tv_p_nm)).setText(k.getString("p_nm"));

                    // An empty war_rt shows '-' both as the rank and as the WAR value in the
                    // record text.
                    if( warRt.length() == 0 ){
                        Utils.ConvertTextView(llItem.findViewById(R.id.tv_rank_no)).setText("-");
                        warRt = "-";
                    }
                    else{
                        Utils.ConvertTextView(llItem.findViewById(R.id.tv_rank_no)).setText(String.format("%s위", k.getString("rank_no")));
                    }

                    //info 태그 숨김
                    Utils.ConvertTextView(ll.findViewById(R.id.tv_info)).setVisibility(GONE);

                    // The block title decides the record text: "FA" appends scope_me, "외국인"
                    // converts salary_if, and "연봉 TOP3" prefixes salary_va; any other title leaves
                    // tv_record as inflated. tv_info is hidden on each row pass and shown again
                    // only in the "연봉 TOP3" branch; with an empty top3, tv_info keeps its layout
                    // visibility.
                    if(j.getString("tt_me").equals("FA")){
                        Utils.ConvertTextView(llItem.findViewById(R.id.tv_record)).setText(String.format("WAR %s (%s)", warRt, k.getString("scope_me")));
                    }else if(j.getString("tt_me").equals("외국인")){
                        // After the suffix is stripped, the rest must parse as an int. Integer
                        // division by 10000 drops the remainder, e.g. "1250000달러" gives 125 and
                        // the text "$125만     WAR ...".
                        String dollar = k.getString("salary_if").replaceAll("달러", "");
                        int won = Integer.parseInt(dollar) / 10000;
                        Utils.ConvertTextView(llItem.findViewById(R.id.tv_record)).setText(String.format("$%s만     WAR %s", Integer.toString(won), warRt));
                    }else if(j.getString("tt_me").equals("연봉 TOP3")){
                        Utils.ConvertTextView(llItem.findViewById(R.id.tv_record)).setText(String.format("%s     WAR %s", k.getString("salary_va"), warRt));
                        Utils.ConvertTextView(ll.findViewById(R.id.tv_info)).setVisibility(VISIBLE); //info 태그 open
                    }

                    Utils.ConvertLinearLayout(ll.findViewById(R.id.area_expense_sub_list)).addView(llItem);
                }
                area_expense_list.addView(ll);
            }
            // Only the first two seasonTotal entries are drawn; later entries match neither branch
            // and are skipped. A box whose entry is absent keeps its current visibility.
            for(int i = 0; i < js.getArray("seasonTotal").size(); i++){
                JContainer j = js.getArray("seasonTotal").get(i);
                String warRt = j.getString("tot_war_rt");
                // An empty tot_war_rt becomes '-', which also switches the rank text below to "( -
                // )".
                if( warRt.length() == 0 ){
                    warRt = "-";
                }

                if(i == 0){
                    area_profit_rt_1.setVisibility(VISIBLE);
                    Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_1_title)).setText(String.format("%s", j.getString("season_id"))) ;

                    Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_1_record_1)).setText(String.format("총 투자: %s\n총 WAR: %s", j.getString("tot_salary_va"), warRt));
                    // profit_mo falls back to '-' through Utils.isNull, while tot_war_rt above is
                    // checked by length instead.
                    Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_1_record_2)).setText(String.format("1 WAR당\n%s 투자", Utils.isNull(j.getString("profit_mo")) ? "-" : j.getString("profit_mo")));

                    if(warRt.equals("-")){
                        Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_1_rank_no)).setText(String.format("( - )"));
                    }else{
                        // rank_no is placed inside the fixed rank phrase only when a WAR value
                        // exists for that season.
                        Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_1_rank_no)).setText(String.format("(10구단 중 %s위)", j.getString("rank_no")));
                    }
                }else if(i == 1){
                    // Same fields as the first box, filled from the second seasonTotal entry.
                    area_profit_rt_2.setVisibility(VISIBLE);
                    Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_2_title)).setText(String.format("%s", j.getString("season_id"))) ;

                    Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_2_record_1)).setText(String.format("총 투자: %s\n총 WAR: %s", j.getString("tot_salary_va"), warRt));
                    Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_2_record_2)).setText(String.format("1 WAR당\n%s 투자", Utils.isNull(j.getString("profit_mo")) ? "-" : j.getString("profit_mo")));

                    if(warRt.equals("-")){
                        Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_2_rank_no)).setText(String.format("( - )"));
                    }else{
                        Utils.ConvertTextView(findViewById(R.id.tv_profit_rt_2_rank_no)).setText(String.format("(10구단 중 %s위)", j.getString("rank_no")));
                    }
                }
            }
        }
    }
}
