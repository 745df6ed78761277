/*
 * Shows search results for a text query. init(String) starts a background web service call with
 * the query and the stored userse value. onPostExecute then rebuilds two lists from the response:
 * one row per teamList entry and one per playerList entry. Each row is tagged with its kind and id
 * and wired to the shared InternalListener, which also receives clicks on the blocking layer. That
 * listener drops every click while offline and forwards only list rows to its MyListener base,
 * which setOnListener configures.
 */
package com.welvano.main.menu.community;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.net.URLEncoder;

public class CommunityProfitSearch extends MyFrameLayout {

    /**
     * Containers for inflated team and player rows; both are emptied before each successful
     * response is drawn.
     */
    private LinearLayout area_search_result_team_list;
    private LinearLayout area_search_result_player_list;

    /**
     * One listener instance serves the blocking layer and every result row, so one setOnListener
     * call reaches rows added later as well.
     */
    private final InternalListener iListener = new InternalListener();

    public CommunityProfitSearch(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_community_profit_search, this, true);

        area_search_result_team_list = findViewById(R.id.area_search_result_team_list);
        area_search_result_player_list = findViewById(R.id.area_search_result_player_list);

        // The blocking layer's clicks reach onClick but are never forwarded, because its id is not
        // id_list_item.
        findViewById(R.id.layout_block).setOnClickListener(iListener);
    }

    /**
     * Each call starts a new task, and a successful result from it redraws both lists.
     */
    public void init(String s){
        new GetProfitSearchList().execute(s);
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

            // Connectivity is checked before the view id, so while offline even a row click only
            // shows the disconnected toast.
            if( CommunityProfitSearch.this.isNotConnectedAvailable() ) {
                CommunityProfitSearch.this.toast(CommunityProfitSearch.this.getResources().getString(R.string.disconnected));
                return;
            }

            if(view.getId() == R.id.id_list_item){
                super.onClick(view);
            }
        }
    }

    protected class GetProfitSearchList extends AsyncTask<String, Void, JContainer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JContainer doInBackground(String... strings) {
            JContainer info = null;

            try{
                WSComp ws = new WSComp("BTLBBS.asmx", "GetProfitSearchList");
                ws.addParam("userSe", SharedSet.getInstance().userse());
                // The query is URL-encoded as UTF-8, e.g. "a b" becomes "a+b". Any exception here
                // or in the call is logged and leaves info null.
                ws.addParam("searchValue", URLEncoder.encode(strings[0], "UTF-8"));
                info = APICall.getInstance().GetWebServiceData("https://bbs-api.example/ws/", ws);
            }
            catch (Exception e) {
                Say.e(tag, e.getMessage());
            }

            return info;
        }

        @Override
        protected void onPostExecute(JContainer js) {
            // Called before the result check, so it also runs for null and unsuccessful responses.
            iListener.openProgress(false);

            // A failed response returns before anything is cleared, so the previous results stay
            // on screen.
            if( Utils.isNull(js) || !js.isSuccess() ){ return; }

            // All three sections start hidden and both lists start empty, so nothing from an
            // earlier search survives a successful one.
            findViewById(R.id.area_search_result_empty).setVisibility(GONE);
            findViewById(R.id.area_search_result_team).setVisibility(GONE);
            findViewById(R.id.area_search_result_player).setVisibility(GONE);

            area_search_result_team_list.removeAllViews();
            area_search_result_player_list.removeAllViews();

            // The empty message appears only when both arrays are empty; e.g. 0 teams and 2
            // players shows only the player section.
            if( (js.getArray("teamList").size() + js.getArray("playerList").size()) == 0 ){
                findViewById(R.id.area_search_result_empty).setVisibility(VISIBLE);
            }
            else{
                if( js.getArray("teamList").size() > 0 ){
                    findViewById(R.id.area_search_result_team).setVisibility(VISIBLE);
                    for(JContainer jc : js.getArray("teamList")){
                        FrameLayout v = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_community_profit_search_team_list, null);
                        Utils.ConvertTextView(v.findViewById(R.id.tv_t_f_nm)).setText(jc.getString("t_f_nm"));
                        // The row id must be id_list_item for the listener to forward its click.
                        // The kind in key_value_1 and the id in key_value_2 let the click handler
                        // read both from the view.
                        v.setId(R.id.id_list_item);
                        v.setTag(R.id.key_value_1, "TEAM");
                        v.setTag(R.id.key_value_2, jc.getString("t_id"));
                        v.setOnClickListener(iListener);
                        area_search_result_team_list.addView(v);
                    }
                }

                if( js.getArray("playerList").size() > 0 ){
                    findViewById(R.id.area_search_result_player).setVisibility(VISIBLE);
                    for(JContainer jc : js.getArray("playerList")){
                        FrameLayout v = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_community_profit_search_player_list, null);
                        Utils.ConvertTextView(v.findViewById(R.id.tv_p_nm)).setText(jc.getString("p_nm"));
                        Utils.ConvertTextView(v.findViewById(R.id.tv_t_nm)).setText(jc.getString("t_nm"));
                        // back_no gets a leading '#', e.g. 7 is shown as "#7".
                        Utils.ConvertTextView(v.findViewById(R.id.tv_back_no)).setText(String.format("#%s", jc.getString("back_no")));
                        Utils.ConvertTextView(v.findViewById(R.id.tv_pos_nm)).setText(jc.getString("pos_nm"));
                        v.setId(R.id.id_list_item);
                        v.setTag(R.id.key_value_1, "PLAYER");
                        v.setTag(R.id.key_value_2, jc.getString("p_id"));
                        v.setOnClickListener(iListener);
                        area_search_result_player_list.addView(v);
                    }
                }
            }
        }
    }
}
