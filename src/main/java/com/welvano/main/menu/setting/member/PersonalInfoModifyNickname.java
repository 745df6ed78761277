/*
 * Lets the user choose a new nickname, check it with the server and submit it, and can also fetch
 * and show the user's current point total. A check runs when the field loses focus, when the soft
 * keyboard closes after being shown, or when the field is cleared. Local rules run first, and only
 * a value that passes them goes to the GetNickNMOverlap server check. The result of that check is
 * kept as a boolean tag on tv_et_nickname_valid, and a waiting submit is kept as a tag on
 * btn_confirm; any edit resets the check result. init must run before use, because it attaches the
 * listeners and seeds both tags, and later code casts those tags to boolean.
 */
package com.welvano.main.menu.setting.member;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.net.URLEncoder;

public class PersonalInfoModifyNickname extends MyFrameLayout {
	
	private final InternalListener iListener = new InternalListener();
	
	private TextView btn_confirm; 
	private EditText et_nickname;
    private TextView tv_et_nickname_valid; 
    private TextView tv_now_point; 

	private static final int COLOR_SUCC = Color.parseColor("#147dad");
	private static final int COLOR_FAIL = Color.parseColor("#ff4b4e");

	/**
	 * Set only while onFocusChange runs, so checkData checks the field that has just lost focus.
	 */
	private EditText focusOutEditText;
	/**
	 * Last field released by a touch; checkData falls back to it when no focus-loss field is set,
	 * as when the keyboard is hidden.
	 */
	private EditText keyboardHiddenEditText;
	/**
	 * Becomes true once the keyboard is reported visible, so only a change from visible to gone
	 * starts a check.
	 */
	private boolean keyFlag = false;
	/**
	 * Cleared after a successful save, so losing focus while leaving the screen does not start
	 * another server check.
	 */
	private boolean focusFlag = true;
	
    public PersonalInfoModifyNickname(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_member_info_modify_nickname, this, true);

        et_nickname = (EditText) findViewById(R.id.et_nickname);
        tv_et_nickname_valid = (TextView) findViewById(R.id.tv_et_nickname_valid);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        tv_now_point = (TextView) findViewById(R.id.tv_now_point);
        Utils.setScreenName(getContext(), tag);
    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String className = this.getClass().getSimpleName();
        
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        	if(!hasFocus && focusFlag) {
            	focusOutEditText = (EditText)view;
            	checkData();
            	focusOutEditText = null;
        	}
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                // Returning false leaves the touch to the EditText's own handling, so the field
                // still takes focus and opens the keyboard.
                return false;
            }

        	if (event.getAction() == MotionEvent.ACTION_UP) {
        		switch(view.getId()) {
        		case R.id.et_nickname:
                	keyboardHiddenEditText = (EditText)view;
        			break;
        		}        		
        	}
        	return false;
        }		

		@Override
		public void onClick(View v) {
			Say.d(tag, className, "onClick");
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                // Only the buttons that need the network stop here; the clear button still works
                // offline.
                if (v.getId() == R.id.btn_confirm || v.getId() == R.id.btn_btl_point_check)
                    return;
            }

            closeKeyboard();

            switch (v.getId()) {
            case R.id.btn_et_nickname_clear :
                et_nickname.setText("");
                checkNickName();
                break;

            case R.id.btn_confirm : 
            	// Marks a submit as waiting; if the check has not yet passed, GetNickNMOverlap
            	// sees this flag when it finishes and tries the submit again.
            	btn_confirm.setTag(R.id.key_bool, true);
                if(et_nickname.getText().toString().length() > 0) {
                    if ((boolean) tv_et_nickname_valid.getTag(R.id.key_bool))
                        setNicknameChange();
                } else {
                    // An empty field still goes on, so setNicknameChange finds the check result
                    // false and toasts the message the label holds.
                    setNicknameChange();
                }
                break;

            case R.id.btn_btl_point_check :
            	new GetUserProfile().execute();
				break;
            }
		}
    }

	@Override
	public void init() {
		btn_confirm.setOnClickListener(iListener);
		et_nickname.setOnFocusChangeListener(iListener);
		et_nickname.setOnTouchListener(iListener);
		et_nickname.addTextChangedListener(new GenericTextWatcher(et_nickname));
		findViewById(R.id.btn_et_nickname_clear).setOnClickListener(iListener);
		findViewById(R.id.btn_btl_point_check).setOnClickListener(iListener);
        btn_confirm.setTag(R.id.key_bool, false);

		// setText fires the text watcher, which also resets the check result; the lines below
		// reset the label itself.
		et_nickname.setText("");
		tv_et_nickname_valid.setText("");
		tv_et_nickname_valid.setTextColor(COLOR_FAIL);
		// Seeding the tag here lets the boolean casts in onClick and setNicknameChange unbox a
		// real value.
		tv_et_nickname_valid.setTag(R.id.key_bool, false);
	}

	public void init(String strNickname) {
		try {
			// A failure while showing the current nickname is ignored, so the listeners are still
			// wired.
			Utils.ConvertTextView(findViewById(R.id.tv_nick_nm)).setText(strNickname);
		} catch (Exception e) {
		}
		init();
	}
	
	// Validates the nickname once the soft keyboard goes from shown to hidden
	public void keyboardState(int visibility) {
		if(visibility == View.VISIBLE) {
			keyFlag = true;
		}
		// For example, VISIBLE, VISIBLE, GONE runs one check, while GONE with no VISIBLE before it
		// runs none.
		if(keyFlag && visibility == View.GONE) {
			keyFlag = false;
	        checkData();
		}
	}	
	
	private void checkData() {
		EditText editText = null;
		// A field that has just lost focus takes priority over the last touched field.
		if(!Utils.isNull(focusOutEditText)) {
			editText = focusOutEditText;
		} else if(!Utils.isNull(keyboardHiddenEditText)) {
			editText = keyboardHiddenEditText;
		}
		
		if(!Utils.isNull(editText)) {
			switch(editText.getId()) {
			case R.id.et_nickname:
				checkNickName();	
				break;
			}
		}
	}
	
	private void checkNickName() {
		Say.e("checkNickName");
		// The check starts as false with the failure colour; only a successful GetNickNMOverlap
		// turns it true.
		tv_et_nickname_valid.setTag(R.id.key_bool, false);
		tv_et_nickname_valid.setTextColor(COLOR_FAIL);

		String nick_nm = et_nickname.getText().toString();

        if (nick_nm.equals("")) {
			tv_et_nickname_valid.setText("닉네임을 입력해 주세요.");
        } else if (!nick_nm.matches("[0-9a-zA-Zㄱ-ㅎㅏ-ㅣ가-힝]*")) {
			tv_et_nickname_valid.setText("특수 문자를 제거해 주세요.");
        } else {
        	new GetNickNMOverlap().execute();
        }
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}
	
	// Strips spaces from the watched field as they are typed
	private class GenericTextWatcher implements TextWatcher {
		private View view;
		private GenericTextWatcher(View view) {
			this.view = view;
		}

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) { 
			// Rewriting the text calls this method again, but the new text has no spaces, so it
			// stops after one pass; typing "a b" becomes "ab" with the cursor moved to the end.
			if(s.toString().contains(" ")) {
				((EditText) view).setText(s.toString().replaceAll(" ", ""));
				((EditText) view).setSelection(((EditText) view).length());
			}
	    }
	    @Override
	    public void afterTextChanged(Editable editable) {
			// Any edit cancels an earlier server result, so a value that has not been checked is
			// not submitted.
			tv_et_nickname_valid.setTag(R.id.key_bool, false);
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	}
	
	private void setNicknameChange() {
        // The check result is read 50 ms later on this thread's looper. A false result toasts the
        // label's message and drops the waiting submit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                
                if (!(boolean) tv_et_nickname_valid.getTag(R.id.key_bool)) {
                    toast(tv_et_nickname_valid.getText().toString());
                    btn_confirm.setTag(R.id.key_bool, false);
                } else {
                    new SetChangeNickNm().execute();
                }
            }
        }, 50);
	}

	/**
	 * Server duplicate check for the current field text; when it finishes, it sets the check
	 * result and, if a submit is waiting, tries it again.
	 */
	public class GetNickNMOverlap extends AsyncTask {
		private JContainer m_jInfoNick;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			Say.d(tag, "GetNickNMOverlap", "nick_nm[" + et_nickname.getText().toString() + "]");
			try{
				WSComp wsComp = new WSComp("Member.asmx", "GetNickNMOverlap");
				// The nickname is URL-encoded as UTF-8, so Hangul characters reach the service
				// percent-encoded.
				wsComp.addParam("nick_nm", URLEncoder.encode(et_nickname.getText().toString(), "UTF-8"));
				wsComp.addParam("phoneType", 0);
				m_jInfoNick = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
			 }	catch(Exception e)	{
				Say.e(tag, e.getMessage());
			 }

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// If the call threw, the result stays null and nothing changes, so a waiting submit
			// flag stays set.
			if (!Utils.isNull(m_jInfoNick)) {
				if (m_jInfoNick.isSuccess()){
					tv_et_nickname_valid.setText("사용 가능한 닉네임 입니다.");
					tv_et_nickname_valid.setTextColor(COLOR_SUCC);
					tv_et_nickname_valid.setTag(R.id.key_bool, true);
				} else {
					// On rejection the server's own message is shown, and the check result stays
					// false.
					tv_et_nickname_valid.setText(m_jInfoNick.getString("result_msg"));
				}

                // The flag is cleared before the retry, so one press of confirm leads to at most
                // one automatic retry.
                if ((boolean) btn_confirm.getTag(R.id.key_bool) == true) {
                    btn_confirm.setTag(R.id.key_bool, false);
                    setNicknameChange();
                }
			}
			super.onPostExecute(result);
		}
	 }

	/**
	 * Sends the new nickname; on success it stores the nickname locally and goes back.
	 */
	public class SetChangeNickNm extends AsyncTask {
		private JContainer m_jInfoChange;
        private String className = this.getClass().getSimpleName();
		private String newNickNm;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Captures the text on the UI thread, so the nickname stored on success is the same
			// one that was sent.
			newNickNm = et_nickname.getText().toString();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				WSComp wsComp = new WSComp("Member.asmx", "SetChangeNickNm");
				wsComp.addParam("userSe", SharedSet.getInstance().userse());
				wsComp.addParam("phoneType", 0);
				wsComp.addParam("new_nick_nm", URLEncoder.encode(newNickNm, "UTF-8"));
				wsComp.addParam("ip_if", "");
				m_jInfoChange = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);
			}	catch(Exception e) { 
				Say.e(tag, e.getMessage()); 
			}

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!Utils.isNull(m_jInfoChange)) {
                if (m_jInfoChange.isSuccess()) {
                    toast(m_jInfoChange.resultMsg());
                    SharedSet.getInstance().nickname(newNickNm);
                    focusFlag = false;
                    iListener.gotoBack();
                } else {
					toast(m_jInfoChange.resultMsg());
                }
            }
            super.onPostExecute(result);
        }
     }

	/**
	 * Fetches the user's profile for the current season and shows the point total.
	 */
	public class GetUserProfile extends AsyncTask {
		private JContainer m_jInfoPoint;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			WSComp wsComp = new WSComp("BeTheLegend.asmx", "GetUserProfile");
			wsComp.addParam("userSe", SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			wsComp.addParam("season_id", getSeasonId());
			m_jInfoPoint = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", wsComp);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (!Utils.isNull(m_jInfoPoint)) {
				if (m_jInfoPoint.isSuccess()){
                    // current_point_cn is converted to a number and money-formatted; its parent
                    // row is made visible only when the call succeeds.
                    tv_now_point.setText(String.format("현재 포인트: %s", Utils.getMoneyFormat(Utils.convertNumber(m_jInfoPoint.getString("current_point_cn")))));
                    ((LinearLayout)tv_now_point.getParent()).setVisibility(VISIBLE);
				}
			}
			super.onPostExecute(result);
		}
	 }

	@Override
	public void destroy() {
	}
}
