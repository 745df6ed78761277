/*
 * Shows a header view whose title comes from the series name and id passed to init(View), and
 * loads one ad image for that series from a web service. preInit() inflates the layout into this
 * frame and sends the block, back and menu clicks to one InternalListener. init(View) reads two
 * tags from the given view, sets the title and starts a GetCheckAD task with an ad tag chosen from
 * the series id. The task fetches the ad in the background, then shows or hides the ad view on the
 * UI thread.
 */
package com.welvano.main.todaygame.sub.post;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

public class TodayGamePostWinTeamView extends MyFrameLayout {
    /**
     * The constructor does all setup through preInit(). iListener is already assigned by then,
     * because field initializers run after super(context) and before the constructor body.
     */
    public TodayGamePostWinTeamView(Context context) {
        super(context);
        preInit();
    }

    private final TodayGamePostWinTeamView.InternalListener iListener = new TodayGamePostWinTeamView.InternalListener();

    @Override
    public void init() {
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children part of this frame, so the later
        // findViewById calls on this view can find the title, ad and buttons.
        inflater.inflate(R.layout.layout_todaygame_post_win_team, this, true);
        // All three views share one listener, but onClick only has branches for the back and menu
        // ids.
        findViewById(R.id.layout_block).setOnClickListener(iListener);
        findViewById(R.id.btn_post_top_back).setOnClickListener(iListener);
        findViewById(R.id.btn_top_menu).setOnClickListener(iListener);
    }

    /**
     * Requests ad data for one numeric tag off the UI thread. The generic result type is Void, so
     * doInBackground hands its response to onPostExecute through the m_jInfoImg field.
     */
    protected class GetCheckAD extends AsyncTask<Integer, Void, Void> {
        private int tag = 0;

        public GetCheckAD(int tag) {
            this.tag = tag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        JContainer m_jInfoImg = null;

        @Override
        protected Void doInBackground(Integer... params) {
            // The request carries the saved user value, phone type 0, this task's tag and an empty
            // inch value.
            WSComp comp = new WSComp("General.asmx", "GetCheckAD");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("tag", this.tag);
            comp.addParam("inch", "");
            m_jInfoImg = APICall.getInstance().GetWebServiceData("https://scores.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A null response, a failed one, a missing "list" or an empty "list" all hide the ad
            // and clear its tag, and nothing is loaded.
            if (Utils.isNull(m_jInfoImg) || !m_jInfoImg.isSuccess() || Utils.isNull(m_jInfoImg.getArray("list")) || m_jInfoImg.getArray("list").size() == 0) {
                // 조회결과가 없을경우
                TodayGamePostWinTeamView.this.findViewById(R.id.iv_ad).setVisibility(View.GONE);
                TodayGamePostWinTeamView.this.findViewById(R.id.iv_ad).setTag("");
                return;
            } else {
                TodayGamePostWinTeamView.this.findViewById(R.id.iv_ad).setVisibility(View.VISIBLE);
            }

            ImageView iv_ad = (ImageView) findViewById(R.id.iv_ad);

            // Only the first list entry is used. Its "image" value passes through
            // Utils.getUrlFileNameEncode before Picasso loads it.
            String ad_file = m_jInfoImg.getArray("list").get(0).getString("image");
            ad_file = Utils.getUrlFileNameEncode(ad_file);

            // 광고 이미지 로딩
            Context context = TodayGamePostWinTeamView.this.getContext();
            Picasso picasso = Picasso.with(context);
            // Picasso fetches the image asynchronously and sets it on iv_ad once it arrives.
            picasso.load(ad_file).into(iv_ad);
        }
    }


    /**
     * Reads key_sr_nm and key_sr_id from the given view's tags, which are the same keys the team
     * card click in TodayGameSubLayoutPost sets before forwarding. Either tag may be missing, and
     * then its step is skipped.
     */
    public void init(View tag) {

        if (!Utils.isNull(tag.getTag(R.id.key_sr_nm))) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            String pr_cn = "%s 승리팀은?";
            // For a series name "A" the title becomes "A 승리팀은?".
            pr_cn = String.format(pr_cn, tag.getTag(R.id.key_sr_nm).toString());
            tv_title.setText(pr_cn);
        }

        if (!Utils.isNull(tag.getTag(R.id.key_sr_id))) {
            int post_gameflag = Utils.convertNumber(tag.getTag(R.id.key_sr_id).toString());
            // Each of the five listed series ids starts one GetCheckAD with its own ad tag. Any
            // other id starts no request, so the ad view stays as the layout defines it.
            switch (post_gameflag) {
                case 4:
                    new GetCheckAD(6000).execute();
                    break;
                case 3:
                    new GetCheckAD(6001).execute();
                    break;
                case 5:
                    new GetCheckAD(6002).execute();
                    break;
                case 7:
                    new GetCheckAD(6003).execute();
                    break;
                case 0:
                    // For id 0 the title is replaced with fixed text, overriding the series-name
                    // title set above.
                    TextView tv_title = (TextView) findViewById(R.id.tv_title);
                    String pr_cn = "FA 계약 현황을 가장 빠르게!";
                    tv_title.setText(pr_cn);
                    new GetCheckAD(7000).execute();
                    break;
            }
        }
    }

    @Override
    public void setOnListener(final MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag = getClass().getSimpleName();

        @Override
        public void onClick(final View v) {
            Say.d(TodayGamePostWinTeamView.this.tag, tag, "onClick");

            // When offline, a toast is shown and the click is still handled below.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            int view_id = v.getId();
            switch (view_id) {
                // The menu click only raises an event and is not passed to the base listener.
                case R.id.btn_top_menu: // 메뉴보기
                    startEvent(Utils.EventType.top_layout_menu_click);
                    break;
                // The back click is handed to the base MyListener handling.
                case R.id.btn_post_top_back: // back 버튼
                    super.onClick(v);
                    break;
            }
        }
    }

    @Override
    public void destroy() {

    }
}
