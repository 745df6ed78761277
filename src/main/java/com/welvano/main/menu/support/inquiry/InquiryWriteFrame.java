/*
 * Collects a new inquiry and posts it with an optional image. preInit wires the submit and attach
 * buttons and starts SetComboBox, which fills the combo box with category codes and names.
 * Attaching opens the gallery through the hosting MainActivity, which routes the result to
 * onRequestResult, and the picked file is stored there. Submitting checks title and content, then
 * InsertInquiry sends a multipart request. On result code 100 it asks the parent InquiryFrame to
 * switch to the list tab, then shows the message in a dialog; parent must be set by then.
 */
package com.welvano.main.menu.support.inquiry;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.MainActivity;
import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.ApiClient;
import com.welvano.api.ApiClientParams;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new inquiry with a category combo box, title, content and an optional gallery image.
 * It receives the picked image through onRequestResult.
 */
public class InquiryWriteFrame extends MyFrameLayout{
	private final InternalListener iListener = new InternalListener();
	
	private ComboBoxLayout btn_combobox;
	private EditText       et_title;
	private EditText       et_contents;
	private LinearLayout   btn_add_file;
	private TextView       btn_insert;
	private TextView       tv_add_file;
	
	/**
	 * Null until a gallery pick succeeds; a later pick replaces it, and it is attached to the
	 * request only when non-null.
	 */
	private File file = null;
	private InquiryFrame parent = null;
	
	public InquiryWriteFrame(Context context) {
		super(context);
		preInit();
	}
	
	public void setParent(InquiryFrame _parent){
		parent = _parent;
	}
	
	@Override
	public void preInit(){
		LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalInflater.inflate(R.layout.layout_main_menu_support_inquiry_write, this, true);
		
		btn_combobox = (ComboBoxLayout) findViewById(R.id.btn_combobox);
		et_title        = (EditText)    findViewById(R.id.et_title);
		et_contents        = (EditText)    findViewById(R.id.et_contents);
		btn_add_file        = (LinearLayout)    findViewById(R.id.btn_add_file);
		btn_insert        = (TextView)    findViewById(R.id.btn_insert);
		tv_add_file        = (TextView)    findViewById(R.id.tv_add_file);
		
		btn_add_file.setOnClickListener(this.iListener);
		btn_insert.setOnClickListener(this.iListener);

		// The category list loads as soon as the frame is built, independent of init, with its own
		// progress indicator.
		new SetComboBox().execute();
		Utils.setScreenName(getContext(), tag);
	}

//	 ###############################################################################
//	   LISTENER
//	 ###############################################################################
	@Override
	public void setOnListener(MyInternal.MyListener listener){
		this.iListener.setListener(listener);
	}
	
	@Override
	public void init() {}
	
	
	@Override
	public void destroy() {}
	
	protected class InternalListener extends MyInternal.MyListener {
		final private String tag9 = this.getClass().getSimpleName();
		
		@Override
		public void onEvent(MyEvent evt){
			Say.d(tag, tag9, "onEvent type[ " + evt.type.toString() + " ]");
			
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
		    switch(evt.type){
			    case back:
					break;
		    }
		}
		
		@Override
		public void onClick(View v){
			Say.d(tag, tag9, "onClick");
			
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				// When offline only submit is stopped; the attach button still opens the gallery
				// after the toast.
				if(v.getId() == R.id.btn_insert) return;
			}
			
			switch(v.getId()){
				case R.id.btn_insert:
					//필수값 미선택시
					if(et_title.getText().toString().length() == 0){ toast("제목을 입력해주세요."); return; }
					if(et_contents.getText().toString().length() == 0){ toast("내용을 입력해주세요."); return; }
					
					// The empty-field checks above return before this, so a blank title or content
					// never starts the task.
					new InsertInquiry().execute();
					break;
				
				//첨부파일
				case R.id.btn_add_file:
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
				
					// The cast requires the hosting context to be MainActivity. The same code
					// is both registered for this frame and passed to startActivityForResult, so
					// the two must match.
					MainActivity act = (MainActivity) getContext();
					act.setRequestObject(CommonValue.RC_INQUIRY_GALLEY, (PreferenceManager.OnActivityResultListener) InquiryWriteFrame.this::onRequestResult);
					act.startActivityForResult(intent, CommonValue.RC_INQUIRY_GALLEY);
					
					break;
			}
		}
	}
	
	protected class InsertInquiry extends AsyncTask<String, Void , Void> {

		/**
		 * Stays null when the API call yields nothing; onPostExecute then returns without a
		 * dialog.
		 */
		JSONObject jsonResult = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... param) {
			ApiClient apiClient = ApiClient.getInstance();
			ApiClientParams params = new ApiClientParams();

			params.addParam("op", "SetBoardQNA");
			params.addParam("userSe", SharedSet.getInstance().userse());
			params.addParam("phoneType", 0);
			// The code comes from the keys array filled by SetComboBox, that is the part_cd values
			// from the server.
			params.addParam("part_cd", btn_combobox.getComboBoxCode());
			
			params.addParam("board_tt", et_title.getText());
			params.addParam("board_ct", et_contents.getText());
			
			if(file != null){
				params.addFile(file);
			}
			// The request is multipart whether or not a file was added.
			params.setMultiPart(true);

			// The server is called only when both fields are non-empty; otherwise a locally built
			// result with its own message takes its place.
			if(et_title.getText().length() > 0 && et_contents.getText().length() > 0) {
				jsonResult = apiClient.getJsonObject("https://api.stats-app.example/ws/", "Board.aspx", "SetBoardQNA", params);
			} else {
				try {
					jsonResult = new JSONObject();
					jsonResult.put("result_cd", 100);
					jsonResult.put("result_msg", "제목과 내용은 필수 사항입니다.");
				} catch (JSONException e) {
					Say.e(tag, e.toString());
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Progress is closed first, so even the null-result early return dismisses it.
				iListener.openProgress(false);
				
				if(Utils.isNull(jsonResult)){
					return;
				}
				
				// Code 100 counts as success. The message is replaced and the parent rebuilds its
				// container with the list frame, removing this frame, while the dialog below still
				// opens on this frame's context.
				if(jsonResult.getInt("result_cd") == 100){
					jsonResult.put("result_msg", "정상적으로 등록되었습니다.");
					parent.goInquiryList();
				}
				
				AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
				builder.setMessage(jsonResult.getString("result_msg"));
				builder.setPositiveButton("확인", null);
				builder.show();
			} catch (JSONException e) {
				Say.e(tag, e.toString());
			}
		}
	}
	
	/*
	 *  서버로 부터 자료 읽어옴
	 */
	protected class SetComboBox extends AsyncTask<String, Void , JContainer> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}
		
		@Override
		protected JContainer doInBackground(String... params) {
			// WebService
			WSComp wsComp = new WSComp("General.asmx", "GetCodeList");
			wsComp.addParam("userSe", SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			wsComp.addParam("part_sc", Utils.urlEncoderUTF8("문의"));
			
			return APICall.getInstance().GetWebServiceData("https://api.stats-app.example/ws/", wsComp);
		}
		
		@Override
		protected void onPostExecute(JContainer container) {
			super.onPostExecute(container);
			
			//말머리 리스트
			ArrayList<JContainer> item = container.getArray("list");
			
			//MAKE KEY / VALUE ARRAY
			String[] values = new String[item.size()];
			String[] keys   = new String[item.size()];
			
			// keys and values are filled index by index in server order, so keys[i] is the code
			// for the name shown at values[i].
			for(int i = 0; i < item.size(); i++){
				keys[i]   = item.get(i).getString("part_cd");
				values[i] = item.get(i).getString("part_nm");
			}
			
			btn_combobox.setBuilder(keys, values);
			
			// Progress closes only after the combo box has its data.
			iListener.openProgress(false);
		}
	}

	// ============================================
	// From Gallery
	public boolean onRequestResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled pick, leaves the previous file and
		// label unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Uri contentUri = data.getData();
			
			ContentResolver cr = getContext().getContentResolver();
			// The file path is taken from the DATA column of the first row of a query on the
			// returned content URI.
			Cursor cursor = cr.query(Uri.parse(contentUri.toString()), null, null, null, null);
			cursor.moveToNext();
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
			cursor.close();
			
			file = new File(path);
			// Only the file name is shown; the full path stays in file for the upload.
			tv_add_file.setText(file.getName());
		}
		// Returns true for every result code, including cancellations.
		return true;
	}
}
