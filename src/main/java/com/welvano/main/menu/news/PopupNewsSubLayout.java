/*
 * Shows one board post in a popup view. Callers must use init(JContainer), which inflates one of
 * two layouts by boardScCd and starts GetBoard with boardSe, board_sc_cd and method from the same
 * container. GetBoard queries the board service in the background and, on success, fills the
 * content and date and, in the full layout only, the title, teams and image. Fields for views the
 * chosen layout lacks stay null, and onPostExecute tells the two layouts apart by whether
 * wv_contents and tv_title are null.
 */
package com.welvano.main.menu.news;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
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

public class PopupNewsSubLayout extends MyFrameLayout {
    private JContainer jcon;
    private final InternalListener iListener = new InternalListener();

    private TextView tv_title = null;
    private TextView tv_date = null;
    private TextView tv_contents = null;
    private WebView wv_contents = null;
    private TextView tv_team = null;
    private ImageView iv_image = null;


    public PopupNewsSubLayout(Context context) {
        super(context);
        preInit();
    }

    /**
     * Left empty because nothing can be inflated until init(JContainer) supplies the post's
     * boardScCd.
     */
    @Override
    public void preInit() {

    }

    @Override
    public void init() {

    }

    public void init(JContainer jcon) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // NEWS_보도자료 and hasNoImage pick the layout with only contents and date; NEWS and hasImage
        // pick the full layout.
        if ((jcon.getString("boardScCd").equals("NEWS_보도자료")) || (jcon.getString("boardScCd").equals("hasNoImage"))) {
            inflater.inflate(R.layout.sub_layout_popup_news_report_material, this, true);
            tv_contents = (TextView) findViewById(R.id.tv_contents);
            tv_date = (TextView) findViewById(R.id.tv_date);
        } else if ((jcon.getString("boardScCd").equals("NEWS")) || (jcon.getString("boardScCd").equals("hasImage"))) {
            inflater.inflate(R.layout.sub_layout_popup_news, this, true);
            tv_contents = (TextView) findViewById(R.id.tv_contents);
            wv_contents = (WebView) findViewById(R.id.wv_contents);
            tv_date = (TextView) findViewById(R.id.tv_date);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_team = (TextView) findViewById(R.id.tv_team);
            iv_image = (ImageView) findViewById(R.id.iv_image);
        }

        this.jcon = jcon;
        // Arguments go in the order doInBackground reads them: params[0] board_se, params[1]
        // board_sc_cd, params[2] method.
        new GetBoard().execute(jcon.getString("boardSe"), jcon.getString("board_sc_cd"), jcon.getString("method"));
        init();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {

    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch (v.getId()) {

            }
        }
    }

    protected class GetBoard extends AsyncTask<String, Void, Void> {

        private JContainer m_jInfoBoard;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {

            // Empty values fall back: an empty board_sc_cd is sent as "0", and an empty method
            // becomes GetBoardView, which also names the Board.asmx call.
            String boardSccd = (!params[1].equals("")) ? params[1] : "0";
            String method = (!params[2].equals("")) ? params[2] : "GetBoardView";

            WSComp wsComp = new WSComp("Board.asmx", method);
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("board_sc_cd", boardSccd);
            wsComp.addParam("board_se", params[0]);

            m_jInfoBoard = APICall.getInstance().GetWebServiceData("https://api.ballpark-data.example/ws/", wsComp);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfoBoard) && m_jInfoBoard.isSuccess()) {


                // the report-material layout has no web view, so its contents always go to the text view
                if (wv_contents != null && m_jInfoBoard.getString("board_ct").toLowerCase().contains("<table")) {

                    // Content containing a table tag, matched case-insensitively, is shown as HTML
                    // in the web view; its default font is a quarter of the text view's pixel
                    // size, so 48 px gives 12.
                    String str = m_jInfoBoard.getString("board_ct");
                    wv_contents.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
                    wv_contents.getSettings().setDefaultFontSize((int) (tv_contents.getTextSize() / 4));
                    tv_contents.setVisibility(GONE);
                    wv_contents.setVisibility(VISIBLE);
                } else {
                    // Other content has its image tags converted and goes to the text view through
                    // SetTextImageGetter.
                    new SetTextImageGetter(tv_contents,
                            Utils.getBoardTagImgNameConvert(m_jInfoBoard.getString("board_ct"))).execute();
                    tv_contents.setVisibility(VISIBLE);
                    if (wv_contents != null) {
                        wv_contents.setVisibility(GONE);
                    }
                }

                // An empty modify_dt falls back to reg_dt as sent; otherwise hyphens become dots
                // and anything past 10 characters is cut, so a 16-character value keeps its first
                // 10.
                if (m_jInfoBoard.getString("modify_dt").equals("")) {
                    tv_date.setText(m_jInfoBoard.getString("reg_dt"));
                } else {
                    String dt = m_jInfoBoard.getString("modify_dt").replace("-", ".");
                    if (dt.length() > 10) {
                        dt = dt.substring(0, 10);
                    }
                    tv_date.setText(dt);
                }

                // tv_title is set only by the full layout, so the title, teams and image are
                // filled only there.
                if (tv_title != null) {
                    tv_title.setText(m_jInfoBoard.getString("board_tt"));

                    if (m_jInfoBoard.getArray("team") == null) {
                        tv_team.setVisibility(INVISIBLE);
                    } else {
                        // Names are joined with a trailing comma that is then cut, so teams A and
                        // B give "A,B"; an empty array leaves an empty string.
                        String value = "";
                        for (int i = 0; i < m_jInfoBoard.getArray("team").size(); i++) {
                            value += (m_jInfoBoard.getArray("team").get(i)).getString("T_NM") + ",";
                        }
                        if (value.length() > 0) {
                            value = value.substring(0, value.length()-1);
                        }
                        tv_team.setText(value);
                    }

                    // A non-empty first file entry is URL-encoded and loaded into iv_image.
                    if (m_jInfoBoard.getArray("file").size() > 0) {
                        if((m_jInfoBoard.getArray("file").get(0)).toString().length() > 0) {
                            String url = Utils.urlEncoderUTF8((m_jInfoBoard.getArray("file").get(0)).toString());
                            Picasso.with(getContext()).load(url).into(iv_image);
                        }
                        iv_image.setVisibility(VISIBLE);
                    } else {
                        iv_image.setVisibility(GONE);
                    }

                    // Runs after the file branch, so its visibility setting is the one that
                    // stands: with an empty img_url the image is hidden even when a file was
                    // loaded.
                    if (!m_jInfoBoard.getString("img_url").equals("")) {
                        String url = Utils.urlEncoderUTF8(m_jInfoBoard.getString("img_url"));
                        Picasso.with(getContext()).load(url).into(iv_image);

                        iv_image.setVisibility(VISIBLE);
                    } else {
                        iv_image.setVisibility(GONE);
                    }
                }
            }
            // Closes the progress indicator on every outcome, matching onPreExecute.
            iListener.openProgress(false);
        }
    }
}
