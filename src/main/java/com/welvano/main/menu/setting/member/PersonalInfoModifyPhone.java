/*
 * Lets the user enter a new phone number, with a prefix chosen from a combo box, and sends it
 * encrypted to the member service. init wires the buttons and fills the combo box from two
 * resource arrays. init(String) first decodes and shows the current number. A confirm press runs
 * local checks and then starts SetChangePhoneNo, which goes back on success.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.net.URLEncoder;

public class PersonalInfoModifyPhone extends MyFrameLayout {
	
	private final InternalListener iListener = new InternalListener();
	
	private EditText et_phone; 
	private ComboBoxLayout m_layoutComboBoxPhone; 

    public PersonalInfoModifyPhone(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_member_info_modify_phone, this, true);
        et_phone = (EditText) findViewById(R.id.et_phone);
        m_layoutComboBoxPhone = (ComboBoxLayout) findViewById(R.id.btn_combobox_phone);
        Utils.setScreenName(getContext(), tag);
    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String className = this.getClass().getSimpleName();
        
		@Override
		public void onClick(View v) {
			Say.d(tag, className, "onClick");
            // When offline this only shows a toast; the confirm branch checks the connection again
            // before sending.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            closeKeyboard();

            switch (v.getId()) {
            case R.id.btn_et_phone_clear :
                et_phone.setText("");
                break;

            case R.id.btn_confirm : 
            	String strPhoneNo = et_phone.getText().toString();
            	if(strPhoneNo.equals("")) {
            		toast("휴대폰 번호를 입력해 주세요.");
            	} else if(strPhoneNo.length() < 7) {
            		toast("휴대폰 번호를 다시 확인해 주세요.");
            	} else if (!isNotConnectedAvailable()) {
            		new SetChangePhoneNo().execute();
            	}
            	break;
            }
		}
    }

	@Override
	public void init() {
		findViewById(R.id.btn_confirm).setOnClickListener(iListener);
		findViewById(R.id.btn_et_phone_clear).setOnClickListener(iListener);
		m_layoutComboBoxPhone.setOnListener(iListener);
        m_layoutComboBoxPhone.setBuilder(R.array.combo_menu_setting_member_phone_search_type, R.array.combo_menu_setting_member_phone_search_type_code);
	}

	public void init(String phone_no) {
		try {
			// The stored number arrives AES-encoded; any failure to decode it or find the view is
			// ignored, and init still runs.
			Utils.ConvertTextView(findViewById(R.id.tv_phone_num)).setText(APICall.getInstance().AES_Decode(phone_no));
		} catch (Exception e) {
		}
		init();
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}
	
	public class SetChangePhoneNo extends AsyncTask {
		private JContainer m_jInfoChange;
        private String className = this.getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The combo text and the typed number are joined with no separator; prefix P and input
			// 1234567 give P1234567.
			String strPhoneNo = String.format("%s%s", m_layoutComboBoxPhone.getComboBoxText(), et_phone.getText().toString());
			Say.d(tag, className, "new_phone_no[" + strPhoneNo + "]");
			
			try{
				// Newlines are removed from the encoded text before URL encoding, so the value is
				// sent as a single line.
				strPhoneNo = URLEncoder.encode(APICall.getInstance().AES_Encode(strPhoneNo).replace("\n", ""), "UTF-8");
			} catch (Exception e) { 
				Say.e(tag, e.getMessage()); 
			}
			
			WSComp wsComp = new WSComp("Member.asmx", "SetChangePhoneNo");
			wsComp.addParam("userSe", SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			wsComp.addParam("new_phone_no", strPhoneNo);
			wsComp.addParam("ip_if", "");
			m_jInfoChange = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result leaves the screen open with no message.
			if (!Utils.isNull(m_jInfoChange)) {
				if (m_jInfoChange.isSuccess()){
					toast(m_jInfoChange.resultMsg());
					iListener.gotoBack();
				} else {
                	toast(m_jInfoChange.resultMsg());
				}
			}
			super.onPostExecute(result);
		}
	 }	

	@Override
	public void destroy() {
	}
}
