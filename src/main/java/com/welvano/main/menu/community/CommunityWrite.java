/*
 * Builds a screen for writing a new community post or editing an existing one. The screen holds a
 * title, a body with emoticon support, a category picker and five photo slots. Either
 * initBoardWrite or initBoardModify must run first: each sets the register button's INSERT/MODIFY
 * tag, boardSc and the category dialog, and initBoardWrite also creates the photo slot arrays.
 * Tapping register checks the fields and shows a confirm overlay, and confirming starts an
 * AsyncTask. For a new post the task sends a multipart post with images; for an edit it sends a
 * form post. The reply is parsed through APICall, and on success a list-refresh event goes out
 * through the listener. The Emoticons helper fills the two emoticon rows through
 * InternalEmoticonListener callbacks, and focus and keyboard changes show or hide the emoticon
 * panel.
 */
package com.welvano.main.menu.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 게시물 등록
 */
public class CommunityWrite extends MyFrameLayout {
    /**
     * Single-choice category dialog. setBuilder rebuilds it each time a mode is set, so that its
     * checked row follows the current static categoryIdx.
     */
    AlertDialog alertCategory;
    /**
     * Created in preInit with et_contents. Body text goes through replaceViewValue when a post is
     * loaded and through replaceDBCode before it is sent.
     */
    Emoticons emoticons;

    //region 레이아웃
    private FrameLayout area_alert;
    /**
     * Controls of the confirm overlay inside area_alert. btn_confirm receives the register
     * button's INSERT/MODIFY tag so that the confirm step knows which request to start.
     */
    private TextView btn_confirm, btn_cancel;
    private TextView tv_confirm;

    /**
     * Toggle buttons for the two emoticon rows. setEmoticonButtonLayout shows or hides the parent
     * views of area_emoticon_list_1 and area_emoticon_list_2, not the lists themselves.
     */
    private LinearLayout btn_emoticon_1;
    private LinearLayout btn_emoticon_2;
    private LinearLayout area_emoticon_list_1;
    private LinearLayout area_emoticon_list_2;
    /**
     * Emoticon panel, visible only while et_contents has focus or the keyboard is reported "UP"
     * with the body focused.
     */
    private FrameLayout frame_emoticon;

    private EditText et_title;
    private EditText et_contents;
    private LinearLayout area_picture;

    private TextView tv_board_type, btn_register, tv_category_select;
    private ImageView iv_category_select;
    //endregion

    private ArrayList<ImageButton> btns_picture, btns_delete;

    /**
     * Mode values stored as the register button's tag. The click handler reads them back by
     * converting the tag's string form to a number.
     */
    private static final int INSERT = 0;
    private static final int MODIFY = 1;

    /**
     * Parallel arrays from resources: the label at index i pairs with the category code at index
     * i, and the code is what becomes boardSc.
     */
    final CharSequence[] categoryItems;
    final CharSequence[] categoryItemsCode;
    /**
     * Static, so the last chosen index carries over between instances. It is also the checked row
     * when setBuilder first runs in preInit, before any mode has been set.
     */
    private static int categoryIdx;

    private final String tag = getClass().getSimpleName();
    private final InternalListener iListener = new InternalListener();

    /**
     * boardSc is sent as scCode. boardId is reset to 0 for a new post and is only sent by
     * doUpdate.
     */
    private int boardSc = 0;
    private int boardId = 0;

    /**
     * Per-slot image state, allocated by setLayoutInit. An empty name marks an empty slot, so
     * setImageData, SetImageLayout and doFileUpload need initBoardWrite to have run first.
     */
    private String[] selectedImgName;
    private Bitmap[] selectedImgBitmap;

    InputMethodManager imm;

    /**
     * The category arrays are loaded before preInit because preInit calls setBuilder, which reads
     * categoryItems.
     */
    public CommunityWrite(Context context) {
        super(context, null);

        categoryItems = context.getResources().getStringArray(R.array.community_category);
        categoryItemsCode = context.getResources().getStringArray(R.array.community_category_sc);

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view is what lets the findViewById calls below find its
        // children.
        inflater.inflate(R.layout.layout_main_menu_community_write, this, true);

        // area_block matches no case in the click switch, so a tap on it only runs the network
        // check and hides the keyboard.
        findViewById(R.id.area_block).setOnClickListener(iListener);

        findViewById(R.id.btn_back).setOnClickListener(iListener);
        btn_register = (TextView) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(iListener);

        et_title = (EditText) findViewById(R.id.et_title);
        et_contents = (EditText) findViewById(R.id.et_contents);
        area_picture = (LinearLayout) findViewById(R.id.area_picture);
        tv_board_type = (TextView) findViewById(R.id.tv_board_type);
        tv_category_select = (TextView) findViewById(R.id.tv_category_select);
        iv_category_select = (ImageView) findViewById(R.id.iv_category_select);
        tv_category_select.setOnClickListener(iListener);
        iv_category_select.setOnClickListener(iListener);

        // Builds the dialog with whatever categoryIdx is at this point. Both init methods rebuild
        // it once the real category is known.
        setBuilder();

        area_alert = (FrameLayout) findViewById(R.id.area_alert);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        area_alert.setOnClickListener(iListener);
        btn_confirm.setOnClickListener(iListener);
        btn_cancel.setOnClickListener(iListener);

        btn_emoticon_1 = (LinearLayout) findViewById(R.id.btn_emoticon_1);
        btn_emoticon_1.setOnClickListener(iListener);
        btn_emoticon_2 = (LinearLayout) findViewById(R.id.btn_emoticon_2);
        btn_emoticon_2.setOnClickListener(iListener);

        area_emoticon_list_1 = (LinearLayout) findViewById(R.id.area_emoticon_list_1);
        area_emoticon_list_2 = (LinearLayout) findViewById(R.id.area_emoticon_list_2);

        frame_emoticon = (FrameLayout) findViewById(R.id.frame_emoticon);

        // Built last, once et_contents is bound. Emoticon lists come back through
        // InternalEmoticonListener, which then lays out the rows and installs the focus listener.
        emoticons = new Emoticons(this, et_contents, new InternalEmoticonListener());
    }

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Only "UP" with the body focused shows the panel. Any other value hides the panel and
     * collapses both rows. type must be non-null because equals is called on it.
     */
    public void setLayoutSoftKeyboard(String type){
        if(type.equals("UP") && et_contents.isFocused()){
            frame_emoticon.setVisibility(VISIBLE);
        }else{
            frame_emoticon.setVisibility(GONE);
            setEmoticonButtonLayout(null, false);
        }
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    private void setEmoticonEvent(){

        for(int i=0;i<frame_emoticon.getChildCount();i++){
            frame_emoticon.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // Mirrors setLayoutSoftKeyboard on focus change. It is installed only from
        // onEmoticonSetComplete, so it exists only after the emoticon list (or its empty fallback)
        // has arrived.
        et_contents.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    frame_emoticon.setVisibility(VISIBLE);
                }else{
                    frame_emoticon.setVisibility(GONE);
                    setEmoticonButtonLayout(null, false);
                }
            }
        });
    }

    /**
     * Clears both rows, then adds one ImageView per emoticon, sized by the emoticon's own width
     * and height with 5dp side margins. Version "1.0" goes to row 1, "2.0" to row 2, and any other
     * version is not shown.
     */
    private void setEmoticonLayout(ArrayList<Emoticons.Emoticon> values){
        area_emoticon_list_1.removeAllViews();
        area_emoticon_list_2.removeAllViews();

        for(Emoticons.Emoticon emoticon:values){
            // The MATCH_PARENT sizes are overwritten on the next two lines by the emoticon's own
            // dimensions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.width = emoticon.getWidth();
            params.height = emoticon.getHeight();
            params.setMargins((int)getResources().getDimension(R.dimen.dp_size_5), 0, (int)getResources().getDimension(R.dimen.dp_size_5), 0);

            if(emoticon.getVer().equals("1.0")){
                ImageView icon = new ImageView(getContext());
                icon.setLayoutParams(params);
                icon.setBackground(emoticon.getDrawableImage());
                // The emoticon is kept in the view tag under key_value_1 so the shared click logic
                // can read back which one was tapped.
                icon.setTag(R.id.key_value_1, emoticon);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null and type checks keep the click from acting on a view whose tag
                        // is missing or of another type.
                        if(v.getTag(R.id.key_value_1) != null && v.getTag(R.id.key_value_1) instanceof Emoticons.Emoticon){
                            emoticons.setEmoticonEditText(((Emoticons.Emoticon) v.getTag(R.id.key_value_1)).getViewValue());
                        }
                    }
                });
                area_emoticon_list_1.addView(icon);
            }else if(emoticon.getVer().equals("2.0")){
                ImageView icon = new ImageView(getContext());
                icon.setLayoutParams(params);
                icon.setBackground(emoticon.getDrawableImage());
                icon.setTag(R.id.key_value_1, emoticon);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getTag(R.id.key_value_1) != null && v.getTag(R.id.key_value_1) instanceof Emoticons.Emoticon){
                            emoticons.setEmoticonEditText(((Emoticons.Emoticon) v.getTag(R.id.key_value_1)).getViewValue());
                        }
                    }
                });
                area_emoticon_list_2.addView(icon);
            }
        }
    }

    /**
     * Picking a row updates the label, the tag, the static categoryIdx and boardSc, which is
     * parsed from the matching code string, and then closes the dialog. Because the checked row is
     * fixed at build time, callers rebuild the dialog after changing categoryIdx.
     */
    private void setBuilder(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setSingleChoiceItems(categoryItems, categoryIdx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                tv_category_select.setText(categoryItems[item]);
                tv_category_select.setTag(categoryItemsCode[item]);
                categoryIdx = item;
                boardSc = Utils.convertNumber(categoryItemsCode[item].toString());
                dialog.dismiss();
            }
        });

        alertCategory = builder.create();
    }

    /**
     * Linear search returning the first index whose code, passed through Utils.convertNumber,
     * equals boardSc, or 0 when none matches. For example, if the second code converts to 5,
     * boardSc 5 gives 1, and an unmatched 7 gives 0.
     */
    private int getCategoryIndex(int boardSc){
        int result = 0;
        for(CharSequence item : categoryItemsCode){
            if(Utils.convertNumber(item) == boardSc){
                return result;
            }
            result++;
        }

        return 0;
    }

    /**
     * 등록모드로 초기화
     */
    public void initBoardWrite(int sc){
        // The mode tag is set first because the register and confirm clicks switch on it. An sc of
        // 399 or 0 becomes 2 before the lookup, so a call with 399 opens with the category whose
        // code converts to 2, or with index 0 if none does.
        btn_register.setTag(INSERT);
        if(sc == 399 || sc == 0){
            sc = 2;
        }
        boardSc = sc;
        boardId = 0;
        categoryIdx = getCategoryIndex(boardSc);
        tv_category_select.setText(categoryItems[categoryIdx]);
        tv_category_select.setTag(categoryItemsCode[categoryIdx]);

        // Recreates the slot lists and empties all five slots, dropping any images left from an
        // earlier post.
        setLayoutInit();
        tv_board_type.setText("게시물 작성");
        btn_register.setText("등록");
        // Rebuilt after categoryIdx is set so the dialog checks the row just chosen.
        setBuilder();

        Utils.setScreenName(getContext(), tag + "_write");
    }

    /**
     * 수정모드로 초기화
     */
    public void initBoardModify(JContainer item){
        // Edit mode hides the picture area and does not call setLayoutInit, so doUpdate sends only
        // text fields plus boardId.
        btn_register.setTag(MODIFY);
        area_picture.setVisibility(GONE);
        tv_board_type.setText("게시물 수정");
        btn_register.setText("수정");

        boardSc = item.getNumber("sc_code");
        boardId = item.getNumber("board_id");
        et_title.setText(item.getString("board_title"));
        // Stored content is turned into display text by replaceViewValue before it goes into the
        // editor.
        et_contents.setText(emoticons.replaceViewValue(item.getString("board_content")));

        categoryIdx = getCategoryIndex(boardSc);
        tv_category_select.setText(categoryItems[categoryIdx]);
        tv_category_select.setTag(categoryItemsCode[categoryIdx]);
        setBuilder();

        Utils.setScreenName(getContext(), tag + "_modify");
    }

    /**
     * 레이아웃 초기화
     */
    private void setLayoutInit(){

        // Fresh lists on every call. Listeners are re-attached to the same five button pairs.
        btns_picture = new ArrayList<>();
        btns_delete = new ArrayList<>();
        btns_picture.add((ImageButton) findViewById(R.id.btn_picture_1));
        btns_picture.add((ImageButton) findViewById(R.id.btn_picture_2));
        btns_picture.add((ImageButton) findViewById(R.id.btn_picture_3));
        btns_picture.add((ImageButton) findViewById(R.id.btn_picture_4));
        btns_picture.add((ImageButton) findViewById(R.id.btn_picture_5));

        btns_delete.add((ImageButton) findViewById(R.id.btn_delete_1));
        btns_delete.add((ImageButton) findViewById(R.id.btn_delete_2));
        btns_delete.add((ImageButton) findViewById(R.id.btn_delete_3));
        btns_delete.add((ImageButton) findViewById(R.id.btn_delete_4));
        btns_delete.add((ImageButton) findViewById(R.id.btn_delete_5));

        // Array length follows the number of picture buttons, so each slot index 0 to 4 addresses
        // both arrays and both lists.
        selectedImgName = new String[btns_picture.size()];
        selectedImgBitmap = new Bitmap[btns_picture.size()];

        for(int i=0; i < btns_picture.size(); i++){
            btns_picture.get(i).setOnClickListener(iListener);
            btns_delete.get(i).setOnClickListener(iListener);
            setLayoutImgNone(i);
        }
    }

    /**
     * 이미지 미지정시
     */
    private void setLayoutImgNone(int idx){
        // An empty string, not null, marks an empty slot, because later checks call length() on
        // the name.
        selectedImgName[idx] = "";
        selectedImgBitmap[idx] = null;
        btns_picture.get(idx).setImageBitmap(null);
        btns_picture.get(idx).setBackgroundResource(R.drawable.bbs_file_bg);
        btns_delete.get(idx).setVisibility(INVISIBLE);
    }

    /**
     * 이미지 지정시
     */
    private void setLayoutImgReg(int idx, Bitmap bitmap){
        // Only changes the views. Callers must already have stored the name and bitmap in the
        // arrays. FIT_XY stretches the bitmap to the button's size.
        btns_picture.get(idx).setImageBitmap(bitmap);
        btns_picture.get(idx).setScaleType(ImageView.ScaleType.FIT_XY);

        btns_delete.get(idx).setVisibility(VISIBLE);
    }

    /**
     * 이미지 데이터 셋팅.
     */
    public void setImageData(int idx, Bitmap bitmap){
        // idx must be 0 to 4, and setLayoutInit must have run, or the array writes fail.
        Say.d(tag, "SetImageData imgIdx[" + idx + "]");

        // Names the slot "<idx>.jpg", e.g. slot 3 becomes "3.jpg". Later code only checks that the
        // name is non-empty, because the uploaded file name comes from UploadPicture.
        selectedImgName[idx] = String.format("%s.jpg", ""+idx);
        selectedImgBitmap[idx] = bitmap;

        // Redraws every slot, not only idx, from the arrays.
        SetImageLayout();
    }

    /**
     * 이미지 레이아웃 셋팅
     */
    private void SetImageLayout(){
        // Each slot with a non-empty name shows its bitmap and delete button. Any other slot is
        // reset to the empty state.
        for(int i = 0; i < selectedImgName.length; i++){
            if(selectedImgName[i].length() > 0){
                setLayoutImgReg(i, selectedImgBitmap[i]);
            }else{
                setLayoutImgNone(i);
            }
        }
    }

    /**
     * With a button, selecting shows that button's row, hides the other row and deselects the
     * other button, while unselecting hides only its own row. With a null view and false, both
     * buttons are cleared and both rows hidden. A null view with true does nothing.
     */
    private void setEmoticonButtonLayout(View v, boolean isSelected){
        if(v != null){
            switch (v.getId()){
                case R.id.btn_emoticon_1:
                    if(isSelected){
                        ((View)area_emoticon_list_1.getParent()).setVisibility(VISIBLE);
                        ((View)area_emoticon_list_2.getParent()).setVisibility(GONE);

                        btn_emoticon_2.setSelected(!isSelected);
                    }else{
                        ((View)area_emoticon_list_1.getParent()).setVisibility(GONE);
                    }
                    break;
                case R.id.btn_emoticon_2:
                    if(isSelected){
                        ((View)area_emoticon_list_2.getParent()).setVisibility(VISIBLE);
                        ((View)area_emoticon_list_1.getParent()).setVisibility(GONE);

                        btn_emoticon_1.setSelected(!isSelected);
                    }else{
                        ((View)area_emoticon_list_2.getParent()).setVisibility(GONE);
                    }
                    break;
            }
        }else{

            if(!isSelected){
                btn_emoticon_1.setSelected(isSelected);
                btn_emoticon_2.setSelected(isSelected);

                ((View)area_emoticon_list_1.getParent()).setVisibility(GONE);
                ((View)area_emoticon_list_2.getParent()).setVisibility(GONE);
            }
        }
    }

    /**
     * 사진있음 포스팅
     */
    private String doFileUpload(){
        // Called from SetFileUpload.doInBackground, off the UI thread. It returns the reply body
        // as one string, or an empty string if anything throws, because the exception is only
        // logged.
        StringBuffer html = new StringBuffer();
        HttpClient httpClient = null;
        BufferedReader br = null;
        try{
            SharedSet app = SharedSet.getInstance();

            UploadPicture[] uploadImg = new UploadPicture[selectedImgName.length];

            // Only slots with a non-empty name and a bitmap are flagged. Others stay unflagged and
            // add no file part.
            for(int i = 0; i < uploadImg.length; i++){
                uploadImg[i] = new UploadPicture();
                if(selectedImgName[i].length() > 0 && selectedImgBitmap[i] != null) {
                    uploadImg[i].setDefaultResource(i, true, selectedImgName[i], selectedImgBitmap[i]);
                }
            }

            httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(APICall.toServer("https://board.example" + "/web/BTLBBSFileSave.aspx"));

            // Title and body are trimmed of surrounding whitespace before sending.
            String title = et_title.getText().toString().trim();
            String contents = et_contents.getText().toString().trim();
            // The body goes through replaceDBCode, the reverse direction from the replaceViewValue
            // used when a post is loaded for editing.
            String tempContents = emoticons.replaceDBCode(contents);

            MultipartEntity mpe = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            mpe.addPart("op", new StringBody("SetBoardInsert"));										//operation
            mpe.addPart("userSe", new StringBody(app.userse()));								//usreSe
            // Text parts are URL-encoded as UTF-8 before being wrapped, so the form carries
            // percent-encoded strings, not raw text.
            mpe.addPart("nickname", new StringBody(URLEncoder.encode(app.nickname(), "UTF-8")));	//nickname
            mpe.addPart("scCode", new StringBody("" + boardSc));										//scCode
            mpe.addPart("title", new StringBody(URLEncoder.encode(title, "UTF-8")));				//title
            mpe.addPart("content", new StringBody(URLEncoder.encode(tempContents, "UTF-8")));		//contents
            mpe.addPart("tagCode", new StringBody("0"));												//tagCode

            for(int i = 0; i < uploadImg.length; i++){
                UploadPicture up = uploadImg[i];

                if(up.imageRegSc){
                    // The part name carries the slot index, so images in slots 0 and 3 are sent as
                    // file0 and file3, with no file1 or file2 part.
                    mpe.addPart(String.format("file%d", up.index), up.getImageByteArrayBody());			//file
                }
            }

            httpPost.setEntity(mpe);
            HttpResponse response = httpClient.execute(httpPost);

            String pageCharset = "UTF-8";

            // The reply is always decoded as UTF-8, whatever charset the server declares.
            br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), pageCharset));
            StringBuilder sBuilder = new StringBuilder();

            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so a multi-line reply is joined into a single line
                // before parsing.
                sBuilder.append(line);
            }

            html.append(sBuilder.toString());
        }catch(Exception e){
            Say.e(tag, "Exception ["+e.toString()+"]");
        }finally{
            if(httpClient != null){
                // Shutting down the connection manager in finally releases the connection on
                // success and failure alike.
                httpClient.getConnectionManager().shutdown();
            }
            if(br != null){
                try{ br.close(); }catch(Exception e){}
            }
        }

        return html.toString();
    }

    /**
     * 사진없음으로 포스팅
     */
    private String doUpdate(){
        // Called from SetBoardTagUpdate.doInBackground. It sends a form-encoded post that includes
        // boardId, and returns an empty string on any exception.
        String html = "";
        String encodingType = "UTF-8";

        // Unlike doFileUpload, title and body are sent without trimming.
        String title = et_title.getText().toString();
        String contents = et_contents.getText().toString();
        String tempContents = emoticons.replaceDBCode(contents);

        DefaultHttpClient		httpClient	= new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(APICall.toServer("https://board.example" + "/ws/BTLBBS.asmx/SetBoardTagUpdate"));

        SharedSet app = SharedSet.getInstance();
        try{
            // Capacity 7 matches the seven fields added below.
            List<NameValuePair> params = new ArrayList<>(7);
            params.add(new BasicNameValuePair("userse", app.userse()));
            params.add(new BasicNameValuePair("nickname", app.nickname()));
            params.add(new BasicNameValuePair("scCode", "" + boardSc));
            params.add(new BasicNameValuePair("title", title));
            params.add(new BasicNameValuePair("content", tempContents));
            params.add(new BasicNameValuePair("boardId", "" + boardId));
            params.add(new BasicNameValuePair("tagCode", "0"));

            // UrlEncodedFormEntity does the UTF-8 percent-encoding itself, so the values are added
            // raw here.
            httpPost.setEntity(new UrlEncodedFormEntity(params, encodingType));


            HttpResponse response	= null;
            response				= httpClient.execute(httpPost);
            String charset			= EntityUtils.getContentCharSet(response.getEntity());

            // Falls back to UTF-8 when the reply declares no charset.
            if(charset == null) { charset = encodingType; }

            InputStream instream;
            // getUngzippedContent returns an unzipped stream when the reply is gzip-encoded and
            // the plain stream otherwise. The -1 length means unknown, so the whole stream is
            // read.
            instream = AndroidHttpClient.getUngzippedContent( response.getEntity() );
            html = EntityUtils.toString(new InputStreamEntity(instream, -1), charset);

        }catch(Exception e){
            Say.e("Exception ["+e.toString()+"]");
        }finally{
            httpClient.getConnectionManager().shutdown();
        }

        return html;
    }

    /**
     * One upload slot. imageRegSc stays false unless setDefaultResource is called, which is how
     * empty slots are left out of the form.
     */
    private class UploadPicture{
        private int index = 0;
        private Boolean imageRegSc = false;

        private String imageName = null;
        private Bitmap imageBitmap = null;

        /**
         * 일반이미지 셋팅
         */
        public void setDefaultResource(int idx, Boolean imgSc, String fileName, Bitmap bitmap){
            this.index = idx;
            this.imageRegSc = imgSc;

            //사용자 SE값으로 파일명 셋팅함.
            SharedSet app = SharedSet.getInstance();
            // The file name is built from the user's userse value, so every file part has the same
            // file name. Slots are told apart only by the fileN part name.
            this.imageName = String.format("%s.jpg", app.userse());

            this.imageBitmap = bitmap;
        }

        /**
         * 이미지바디값 추출
         */
        public ByteArrayBody getImageByteArrayBody(){
            // Compresses the bitmap to JPEG at quality 100 in memory. It returns null for an
            // unflagged slot, and doFileUpload only calls it for flagged ones.
            ByteArrayBody bab = null;

            if(this.imageRegSc){
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                this.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] data = bos.toByteArray();

                bab = new ByteArrayBody(data, this.imageName);
            }

            return bab;
        }
    }

    /**
     * Shows progress, runs doFileUpload and parses the reply off the UI thread, then acts on the
     * result on the UI thread. Success fires a list-refresh event with boardSc. A failed result
     * toasts the server's result_msg. A null result toasts a generic failure message. Progress is
     * closed in every branch.
     */
    protected class SetFileUpload extends AsyncTask<Integer, Void, JContainer>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(Integer... params) {
            JContainer result;

            APICall apiCall = new APICall();
            result = apiCall.parse(doFileUpload());

            return result;
        }

        @Override
        protected void onPostExecute(JContainer result) {

            if(!Utils.isNull(result)){
                if(result.isSuccess()){
                    iListener.startEvent(Utils.EventType.community_board_list_refresh, boardSc);
                }else{
                    toast(result.getString("result_msg"));
                }
            }else{
                toast("실패하였습니다.");
            }

            iListener.openProgress(false);
        }
    }

    /**
     * Same flow as SetFileUpload, but it sends the edit through doUpdate.
     */
    protected class SetBoardTagUpdate extends AsyncTask<Integer, Void, JContainer>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(Integer... params) {
            JContainer result;

            APICall apiCall = new APICall();
            result = apiCall.parse(doUpdate());

            return result;
        }

        @Override
        protected void onPostExecute(JContainer result) {

            if(!Utils.isNull(result)){
                if(result.isSuccess()){
                    iListener.startEvent(Utils.EventType.community_board_list_refresh, boardSc);
                }else{
                    toast(result.getString("result_msg"));
                }
            }else{
                toast("실패하였습니다.");
            }

            iListener.openProgress(false);
        }
    }

    /**
     * One click handler for every view on the screen. With no connection it only toasts and
     * returns, so no other case runs offline.
     */
    protected class InternalListener extends MyInternal.MyListener implements OnTouchListener {

        @Override
        public void onClick(View v) {
            if(isNotConnectedAvailable()){
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            // The keyboard is hidden for every click except the emoticon toggles, so switching
            // emoticon rows keeps the keyboard and the panel open.
            if(v.getId() != R.id.btn_emoticon_1 && v.getId() != R.id.btn_emoticon_2){
                imm.hideSoftInputFromWindow(et_contents.getWindowToken(), 0);
            }

            switch (v.getId()) {
                case R.id.tv_category_select:
                case R.id.iv_category_select:

                    try{
                        // Any exception from showing the dialog is caught and ignored.
                        alertCategory.show();
                    }catch (Exception e){}
                    break;
                case R.id.btn_back:
                    iListener.gotoBack();
                    break;
                case R.id.btn_register:
                    // Checks raw lengths, so a title of spaces passes here. doFileUpload later
                    // trims it.
                    if(et_title.getText().length() == 0){
                        toast("제목을 입력해주세요.");
                        break;
                    }

                    if(et_contents.getText().length() == 0){
                        toast("내용을 입력해주세요.");
                        break;
                    }

                    // Only an INSERT or MODIFY tag opens the overlay. The tag is copied to
                    // btn_confirm so the confirm click starts the matching task.
                    switch (Utils.convertNumber(v.getTag().toString())) {
                        case INSERT:
                        case MODIFY:

                            if (Utils.convertNumber(v.getTag().toString()) == INSERT) {
                                tv_confirm.setText("글을 등록하시겠습니까?");
                            } else {
                                tv_confirm.setText("글을 수정하시겠습니까?");
                            }

                            area_alert.setVisibility(VISIBLE);
                            btn_confirm.setTag(v.getTag());
                            break;
                    }
                    break;
                case R.id.btn_delete_1:
                case R.id.btn_delete_2:
                case R.id.btn_delete_3:
                case R.id.btn_delete_4:
                case R.id.btn_delete_5:

                    // The delete button's tag, as a number, is the slot index. The slot's name and
                    // bitmap are cleared so it is no longer uploaded, and its delete button is
                    // hidden.
                    selectedImgName[Utils.convertNumber(v.getTag().toString())] = "";
                    selectedImgBitmap[Utils.convertNumber(v.getTag().toString())] = null;
                    btns_picture.get(Utils.convertNumber(v.getTag().toString())).setImageBitmap(null);

                    btns_delete.get(Utils.convertNumber(v.getTag().toString())).setVisibility(View.INVISIBLE);
                    break;
                case R.id.btn_picture_1:
                case R.id.btn_picture_2:
                case R.id.btn_picture_3:
                case R.id.btn_picture_4:
                case R.id.btn_picture_5:
                    // Passes the slot index from the button's tag to the outer listener as a
                    // picture-dialog event.
                    iListener.startEvent(Utils.EventType.community_picture_dialog, Utils.convertNumber(v.getTag().toString()));
                    break;
                case R.id.btn_confirm:

                    // Starts the upload task for a new post or the update task for an edit, using
                    // the mode copied onto btn_confirm.
                    switch (Utils.convertNumber(btn_confirm.getTag().toString())) {
                        case INSERT:
                            new SetFileUpload().execute();
                            break;
                        case MODIFY:
                            new SetBoardTagUpdate().execute();
                            break;
                    }
                    break;
                case R.id.btn_cancel:
                    area_alert.setVisibility(View.GONE);
                    break;
                case R.id.btn_emoticon_1:
                case R.id.btn_emoticon_2:
                    // Flips the button's selected state first, then lays out the rows from the new
                    // state.
                    v.setSelected(!v.isSelected());
                    setEmoticonButtonLayout(v, v.isSelected());
                    break;
            }
        }
    }

    /**
     * Turns the Emoticons callbacks into layout work. A failure is logged and treated as an empty
     * list, so both rows are cleared and the focus listener is still installed.
     */
    protected class InternalEmoticonListener extends EmoticonListener{

        private final String tag9 = getClass().getSimpleName();
        @Override
        public void onEmoticonSetFailure(String errorMessage) {
            Say.e(tag, tag9, "onEmoticonSetFailure", errorMessage);
            onEmoticonSetComplete(new ArrayList<Emoticons.Emoticon>());
        }

        @Override
        public void onEmoticonSetComplete(ArrayList<Emoticons.Emoticon> emoticons) {
            Say.d(tag, tag9, "onEmoticonSetComplete");
            setEmoticonLayout(emoticons);
            setEmoticonEvent();
        }

        @Override
        public void onEmoticonUpdateComplete(ArrayList<Emoticons.Emoticon> emoticonValues, String currentValue) {
            Say.d(tag, tag9, "onEmoticonUpdateComplete");
            // Rebuilds the rows from the new list, then re-renders the current text. emoticons
            // here is the outer field, since the parameter is named emoticonValues.
            onEmoticonSetComplete(emoticonValues);
            et_contents.setText(emoticons.replaceViewValue(currentValue));
        }
    }
}
