/*
 * Shows a community post in a WebView and turns the page's custom-scheme links into native
 * actions. setBoardView stores the board code and post id, then builds the page URL with the
 * user's id and nickname. If no id is stored, a substitute id is used. WebClient checks each
 * navigation for a marker: some markers raise events to the host through iListener, others start
 * AsyncTask web-service calls. Those tasks open progress before the call and close it afterwards.
 */
package com.welvano.main.menu.community;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.mycomp.MyWebView;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.welvano.util.WebViewChromeClient;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시글 보기
 *
 */
public class CommunityView extends MyFrameLayout {

    private MyWebView webview;
    /**
     * Forwards clicks, progress toggles and navigation events to the listener the host passes to
     * setOnListener; the web client and every task report through it.
     */
    private final InternalListener iListener = new InternalListener();
    /**
     * Keeps the most recent login prompt; each logincheck link replaces it with a new dialog.
     */
    private AlertDialogLayout dialog_loginAlert;
    /**
     * Only read by the modify branch of WebClient; when true, edit requests show a restriction
     * toast instead of loading the post.
     */
    private boolean isUserfault = false;

    /**
     * Board code and post id of the shown post; they stay "0" until setBoardView runs, and both
     * the page URL and the edit fetch read these fields.
     */
    private String scCodeView = "0";
    private String boardIdView = "0";

    public CommunityView(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflaters = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, straight into this frame, so the findViewById below
        // searches this view's own children.
        inflaters.inflate(R.layout.layout_main_menu_community_view, this, true);

        webview = findViewById(R.id.webView);
        // The custom client routes the page's command links to native code and keeps ordinary
        // links inside this view.
        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new WebViewChromeClient(getContext()));

    }

    /**
     * Both ids are stored before loading because the URL builder and the later edit fetch read the
     * fields, not these arguments.
     */
    public void setBoardView(String scCode, String boardId)
    {
        this.scCodeView = scCode;
        this.boardIdView = boardId;
        setWebViewLoadUrl();
    }


    @Override
    public void init() {

    }



    private void setWebViewLoadUrl()
    {
        // The user id slot takes the stored userse, or, when that is empty, the number from
        // getReplaceUserSe, so a logged-out visit still sends a numeric id; the nickname is
        // inserted as stored.
        String webUrl = String.format("%s/Community?p_boardScCd=%s&p_boardSe=%s&p_userSe=%s&p_nickNm=%s", "https://mweb.fanboard.example", scCodeView, boardIdView,
                (SharedSet.getInstance().userse().length() ==0 )?getReplaceUserSe().toString():SharedSet.getInstance().userse(), SharedSet.getInstance().nickname());


        webview.loadUrl(webUrl);
    }

    // Negative id derived from the wlan0 MAC address, used when no user is logged in
    private Long getReplaceUserSe()
    {
        // Each of the six hex octets is converted to decimal and the decimals are joined as text:
        // 0a:1b:2c:3d:4e:5f gives 102744617895, which exceeds 2^31, so the result is
        // -(102744617895 % 2147483648) = -1812886439. An empty address, a part count other than
        // six or any exception leaves 0.
        Long result = 0L;
        // 2^31; the test below is strictly greater, so a concatenation exactly equal to it is kept
        // whole and gives -2147483648.
        Long overp = 2147483648L;
        try {
            if (Utils.getMACAddress("wlan0").length() > 0) {

                String macAddress = Utils.getMACAddress("wlan0");
                String[] macAddressParts = macAddress.split(":");

                if(!Utils.isNull(macAddressParts) && macAddressParts.length==6) {
                    String newMac = "";
                    for (int i = 0; i < macAddressParts.length; i++) {
                        // Octets of 0 to 255 are joined with no separator, so the string has at
                        // most 18 digits and always fits in a long.
                        newMac += Integer.valueOf(macAddressParts[i], 16);
                    }
                    // The remainder is taken before negating, so the id is never positive.
                    if (Long.parseLong(newMac) > overp)
                        result = Long.parseLong(newMac) % overp * -1;
                    else
                        result = Long.parseLong(newMac) * -1;
                }
            }
        }catch(Exception e)
        {

        }
        return result;
    }

    @Override
    public void destroy()
    {
        webview.destroy();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        // The host listener is stored inside iListener, so events raised anywhere in this class
        // reach it.
        iListener.setListener(listener);
    }

    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Markers are matched with contains, anywhere in the URL, in this order, and the first
            // match wins; branches that do not return early fall through to the final return true,
            // so the WebView does not navigate.
            if( url.contains("communitymodify://") ) {
                // Query values are read by position, not by name, here and in the branches below.
                String param = url.substring( url.indexOf("?") + 1 );
                if( isUserfault )
                    Toast.makeText(getContext(), "서비스 이용이 제한된 사용자입니다.\n(글 수정이 불가능합니다.)", Toast.LENGTH_SHORT).show();
                else {
                    // Editing proceeds only when the first query value equals the stored userse;
                    // otherwise a user-information error toast is shown.
                    if(SharedSet.getInstance().userse().equals(param.split("&")[0].split("=")[1]))
                        new GetDataModifyData().execute();
                    else {
                        Toast.makeText(getContext(), "사용자 정보 오류", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if( url.contains( "communitylist://" ) ) {
                iListener.gotoBack();
            }
            else if( url.contains("communityrefresh://")) {
                iListener.startEvent(Utils.EventType.community_board_list_refresh, 0);
            }
            else if( url.contains("logincheck://")) {
                // The prompt cannot be dismissed by tapping outside; only the confirm button acts,
                // raising the login-page event, while cancel just closes it.
                AlertDialogBuilder builder = new AlertDialogBuilder( getContext() );
                builder.setMessage("로그인이 필요한 서비스입니다.\n로그인 페이지로 이동하시겠습니까?")
                        .setCancelable( false )
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                iListener.startEvent(Utils.EventType.call_login_page);
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                dialog_loginAlert = builder.create();
                dialog_loginAlert.show();
            }
            else if( url.contains( "communityreport://" ) ) {
                // Expects two values in order, the post's board_se then notice_sc; both are
                // wrapped as JSON for the report event.
                String param = url.substring(url.indexOf("?") + 1);
                String boardSe = param.split("&")[0].split("=")[1];
                String noticeSc = param.split("&")[1].split("=")[1];

                JSONObject object = new JSONObject();
                try {
                    object.putOpt( "board_se", boardSe);
                    object.putOpt( "notice_sc", noticeSc );
                    JContainer container = new JContainer( object );
                    iListener.startEvent(Utils.EventType.community_board_report, container);
                    // If building the JSON throws, no event is sent and the method still reaches
                    // the final return true.
                    return true;
                } catch (JSONException e) {
                }
            }
            else if( url.contains( "boarddelete://" ) ) {
                // User id first, post id second; the deletion runs in a background task.
                String param = url.substring(url.indexOf("?") + 1);
                String userse = param.split("&")[0].split("=")[1];
                String boardId = param.split("&")[1].split("=")[1];
                new setBoardDelete(userse, boardId).execute();
                return true;
            }
            else if( url.contains( "commentanswerdelete://" ) ) {
                // Same two-value layout with the reply id second; this removes a reply, distinct
                // from the comment branch below.
                String param = url.substring(url.indexOf("?") + 1);
                String userse = param.split("&")[0].split("=")[1];
                String answerId = param.split("&")[1].split("=")[1];
                new setCommentAnswerDelete(userse, answerId).execute();
                return true;
            }
            else if( url.contains( "commentdelete://?" ) ) {
                String param = url.substring(url.indexOf("?") + 1);
                String userse = param.split("&")[0].split("=")[1];
                String commentId = param.split("&")[1].split("=")[1];
                new setBoardCommentDelete(userse, commentId).execute();
                return true;
            }
            else if( url.contains( "recommendlist://?" ) ) {
                String param = url.substring(url.indexOf("?") + 1);
                // Only the first value, the post's board_se, is sent with the recommender-list
                // event.
                String boardSe = param.split("&")[0].split("=")[1];


                JSONObject object = new JSONObject();
                try {
                    object.putOpt( "board_se", boardSe);
                    JContainer container = new JContainer( object );
                    iListener.startEvent(Utils.EventType.community_board_recommender, container);
                    return true;

                } catch (JSONException e) {
                }
            }
            else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Ordinary web links are loaded in this same WebView instead of leaving the app.
                view.loadUrl(url);
            } else {
                Intent intent = null;
                try {
                    // Any other scheme, intent: URIs included, is parsed as an Intent; an
                    // unparsable one returns false so the WebView handles it itself.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    return false;
                }
                // Requiring BROWSABLE and clearing component and selector limit the launch to
                // activities that accept browsable links, not a specific component named in the
                // URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                try {
                    view.getContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // For an intent: URI whose app is not installed, the store page for its
                    // package is tried; if no package is given or that launch also fails, false is
                    // returned.
                    if(url.startsWith("intent:")) {
                        // Open the store page of the app that could not be found
                        if(intent.getPackage()!=null) {
                            String packageName = intent.getPackage();
                            String url_market = "market://details?id=" + packageName;

                            try {
                                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_market)));
                                return true;
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    }
                    return false;
                }

            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }
    }

    protected class InternalListener extends MyInternal.MyListener {
        @Override
        public void onClick(View v) {
            // When the connection check fails, the click only produces a disconnected toast.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            v.getId();
        }
    }

    /** 게시글 불러오기 **/
    protected class GetDataModifyData extends AsyncTask<Integer, Void, JContainer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress opens here and is closed on both paths of onPostExecute, including after a
            // JSON failure.
            iListener.openProgress(true);
        }
        @Override
        protected JContainer doInBackground(Integer... params) {
            Say.d(tag, "communityHomeNoticeboard", "scCode[" + scCodeView + "] boardId[" + boardIdView + "]");
            // Fetches the shown post by the stored board code and post id, on behalf of the
            // logged-in user.
            WSComp comp = new WSComp("BTLBBS.asmx", "GetBoardView");
            comp.addParam("userse", SharedSet.getInstance().userse());
            comp.addParam("scCode", scCodeView);
            comp.addParam("boardId", boardIdView);

            JContainer result = APICall.getInstance().GetWebServiceData("https://bbs.fanboard.example/ws/", comp);
            return result;
        }
        @Override
        protected void onPostExecute(JContainer result) {
            // On success, title, contents and tag_code are packed with action_type update and
            // call_part board and handed to the host as a community_board_modify event; a null or
            // failed result only closes progress.
            if(!Utils.isNull(result)&& result.isSuccess()) {
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("action_type", "update");
                    object.putOpt("sc_code", scCodeView);
                    object.putOpt("board_id", boardIdView);
                    object.putOpt("board_title", result.getString("title"));
                    object.putOpt("board_content", result.getString("contents") );
                    object.putOpt("call_part", "board");
                    object.putOpt("tag_code", result.getString("tag_code"));

                    JContainer moveResult = new JContainer(object);

                    iListener.startEvent(Utils.EventType.community_board_modify, moveResult);
                } catch (JSONException e) {
                }
                iListener.openProgress(false);
            }
            else
                iListener.openProgress(false);
        }
    }

    /** SetBoardCommentAnswerDelete 대댓 삭제 **/
    protected class setCommentAnswerDelete extends AsyncTask<Integer, Void, JContainer> {
        /**
         * Filled from the page's link values, not from the logged-in user.
         */
        String m_userse = "";
        String m_answerId = "";

        public setCommentAnswerDelete(String userse, String answerId) {
            m_userse = userse;
            m_answerId = answerId;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }
        @Override
        protected JContainer doInBackground(Integer... params) {
            WSComp comp = new WSComp("BTLBBS.asmx", "SetBoardCommentAnswerDelete");
            comp.addParam("userse", m_userse);
            comp.addParam("answerId", m_answerId);

            JContainer result = APICall.getInstance().GetWebServiceData("https://bbs.fanboard.example/ws/", comp);
            return result;
        }
        @Override
        protected void onPostExecute(JContainer result) {
            if(!Utils.isNull(result)&& result.isSuccess()) {
                // After a reply is removed the whole page is reloaded through setWebViewLoadUrl,
                // so the thread shows the change.
                setWebViewLoadUrl();
                iListener.openProgress(false);
            }
            else
                iListener.openProgress(false);

        }
    }

    /** SetBoardCommentDelete 댓글 삭제**/
    protected class setBoardCommentDelete extends AsyncTask<Integer, Void, JContainer> {
        String m_userse = "";
        String m_commentId = "";

        public setBoardCommentDelete(String userse, String commentId) {
            m_userse = userse;
            m_commentId = commentId;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }
        @Override
        protected JContainer doInBackground(Integer... params) {
            WSComp comp = new WSComp("BTLBBS.asmx", "SetBoardCommentDelete");
            comp.addParam("userse", m_userse); //userse
            comp.addParam("commentId", m_commentId);

            JContainer result = APICall.getInstance().GetWebServiceData("https://bbs.fanboard.example/ws/", comp);
            return result;
        }
        @Override
        protected void onPostExecute(JContainer result) {
            if(!Utils.isNull(result)&& result.isSuccess()) {

                // Same full reload as for reply deletion.
                setWebViewLoadUrl();
                iListener.openProgress(false);
            }
            else
                iListener.openProgress(false);

        }
    }

    /** 게시글 삭제 SetBoardDelete **/
    protected class setBoardDelete extends AsyncTask<Integer, Void, JContainer> {
        String m_userse = "";
        String m_boardId = "";

        public setBoardDelete(String userse, String boardId) {
            m_userse = userse;
            m_boardId = boardId;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }
        @Override
        protected JContainer doInBackground(Integer... params) {
            WSComp comp = new WSComp("BTLBBS.asmx", "SetBoardDelete");
            comp.addParam("userse", m_userse); //userse
            comp.addParam("boardId", m_boardId);

            JContainer result = APICall.getInstance().GetWebServiceData("https://bbs.fanboard.example/ws/", comp);
            return result;
        }
        @Override
        protected void onPostExecute(JContainer result) {
            if(!Utils.isNull(result)&& result.isSuccess()) {

                // Unlike the comment deletions, the page is not reloaded; a toast confirms and the
                // host gets a list refresh event.
                Toast.makeText(getContext(), "글이 삭제되었습니다.", Toast.LENGTH_SHORT).show();

                iListener.openProgress(false);
                iListener.startEvent(Utils.EventType.community_board_list_refresh, 0);

            }
            else
                iListener.openProgress(false);

        }
    }


}
