/*
 * Shows a report popup in which the user picks one of five reason checkboxes, may type a free-text
 * cause, and sends the report to a web service. preInit inflates the layout and collects the
 * checkboxes. init(String) wires the click handler and stores the reported item's sequence as a
 * tag on the report button. The chosen reason code is also kept as a tag on that button, so those
 * tags carry the state from the click handler to the background task. The task reads them when it
 * sends the request and closes the popup through the listener only on a successful reply.
 */
package com.welvano.main.todaygame;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;

public class ReportPopupView extends MyFrameLayout 
{

	/**
	 * Handles every click in the popup and forwards events such as close_popup and progress
	 * requests to the listener given through setOnListener.
	 */
	private final InternalListener iListener  = new InternalListener();

	private TextView btn_report;
	private EditText et_etc_report_cause;

	
	/**
	 * The five reason checkboxes, kept together so that selecting one can clear all the others.
	 */
	private ArrayList<ImageView> arrCheckBox;
	
	public ReportPopupView(Context context) 
	{
		super(context);
		preInit();
	}
	@Override
	public void preInit() {
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.view_popup_user_report, this, true);
		btn_report		=		(TextView) 			findViewById(R.id.btn_report);
		et_etc_report_cause=	(EditText)			findViewById(R.id.et_etc_report_cause);
		
		{
			arrCheckBox		= new ArrayList<ImageView>();
			arrCheckBox.add(Utils.ConvertImageView(		findViewById(R.id.ck_report_1)	));
			arrCheckBox.add(Utils.ConvertImageView(		findViewById(R.id.ck_report_2)	));
			arrCheckBox.add(Utils.ConvertImageView(		findViewById(R.id.ck_report_3)	));
			arrCheckBox.add(Utils.ConvertImageView(		findViewById(R.id.ck_report_4)	));
			arrCheckBox.add(Utils.ConvertImageView(		findViewById(R.id.ck_report_5)	));
					
		}		
		
		Utils.setScreenName(getContext(), tag);
	}
	@Override
	public void init() {
		findViewById(R.id.btn_popup_close).setOnClickListener(iListener);
		findViewById(R.id.layout_block).setOnClickListener(iListener);
		
		findViewById(R.id.btn_et_etc_report_cause_clear).setOnClickListener(iListener);
		btn_report.setOnClickListener(iListener);
		findViewById(R.id.btn_cancel).setOnClickListener(iListener);
		
		for( ImageView item : arrCheckBox )	item.setOnClickListener(iListener);
		
	}
	/**
	 * Must be called before the report button can submit: the background task reads the key_seq
	 * tag set here and calls toString on it, which throws if the tag was never set.
	 */
	public void init(String list_seq) {
		
		init();
		
		btn_report.setTag(R.id.key_seq, list_seq);
	
		
		
	}
	@Override
	public void setOnListener(MyInternal.MyListener l) {
		iListener.setListener(l);
	}
	@Override
	public void destroy() {
	}	

	
	protected class InternalListener extends MyInternal.MyListener 
	{
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View view)
		{
			Say.d( tag, tag9, "onClick" );
			if(isNotConnectedAvailable()) toast(getResources().getString(R.string.disconnected) );			
			// Hides the keyboard on every click, checkbox taps included, before the action runs.
			closeKeyboard();
			switch(view.getId()){
				
				case R.id.btn_popup_close: case R.id.btn_cancel:
					startEvent(Utils.EventType.close_popup);
					break;					

				case R.id.btn_et_etc_report_cause_clear:
				{
					et_etc_report_cause.setText("");
					break;
				}
				case R.id.btn_report: 
				{
					// No reason has been chosen yet, because the key_sc_cd tag is only set when a
					// checkbox is selected.
					if( Utils.isNull( btn_report.getTag(R.id.key_sc_cd) ) )
					{
						toast("신고 사유를 선택하세요");
						return;
					}
					
					// Reason code "9" requires a free-text cause
					if( btn_report.getTag(R.id.key_sc_cd).toString().equals("9") && et_etc_report_cause.getText().toString().length() == 0 )
					{
						toast("기타 사유를 입력하세요");
						et_etc_report_cause.requestFocus();
						return;
					}
					else
					{
						// Text typed under a reason other than "9" is dropped, so etc_me is sent
						// empty for those codes.
						if( !btn_report.getTag(R.id.key_sc_cd).toString().equals("9") )
						{
							et_etc_report_cause.setText("");
						}
					}
					
					new SetCheerReport().execute();					
					break;
				}
				
				
				case R.id.ck_report_1: 
				case R.id.ck_report_2: 
				case R.id.ck_report_3: 
				case R.id.ck_report_4: 
				case R.id.ck_report_5: 
				{
					// Works as a radio group: tapping an already selected box does nothing, so a
					// reason can be changed but not cleared. Example: with box 2 selected, tapping
					// box 4 deselects all five, stores box 4's tag as the reason code, empties the
					// free-text field and selects box 4.
					if( !view.isSelected() )
					{
						for( ImageView item : arrCheckBox )
						{
							item.setSelected(false);
						}
						
						btn_report.setTag(R.id.key_sc_cd, view.getTag().toString());
						et_etc_report_cause.setText("");
						view.setSelected(true);
					}						
					
					break;
				}
					
					
					
				
			}
			
		}
	}
	
/**
 * Sends the report off the UI thread, showing progress before the request and hiding it afterwards
 * whatever the outcome.
 */
protected class SetCheerReport extends AsyncTask<String, Void, Void>
	
	{
		private final String tag9 = getClass().getSimpleName();

		private JContainer m_jInfoReport;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			iListener.openProgress(true);
		}
		
		@Override
		protected Void doInBackground(String... params) 
		{
			Say.d( tag, tag9, "list_se ["+ btn_report.getTag(R.id.key_seq).toString() + "] report_sc_cd [" + btn_report.getTag(R.id.key_sc_cd).toString() +"] etc_me [" + et_etc_report_cause.getText().toString() +"]");
			WSComp c = new WSComp("Cheer.asmx", "SetCheerReport");
			c.addParam("userSe",		SharedSet.getInstance().userse());
			c.addParam("phoneType",			0);
			// The parameters come from the report button's tags and the free-text field as they
			// stand when the task runs.
			c.addParam("list_se",	btn_report.getTag(R.id.key_seq).toString());
			c.addParam("report_sc_cd",	btn_report.getTag(R.id.key_sc_cd).toString());
			c.addParam("etc_me",	et_etc_report_cause.getText().toString());
			
			
			m_jInfoReport = APICall.getInstance().GetWebServiceData("https://scoreboard.example/ws/", c);
			
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// A null response gives no toast and leaves the popup open. Otherwise the server's
			// message is shown, and the popup closes only when the reply reports success.
			if( !Utils.isNull(m_jInfoReport) )
			{
				toast( m_jInfoReport.resultMsg() );
				
				if( m_jInfoReport.isSuccess() == true )
				{					
					iListener.startEvent( Utils.EventType.close_popup );
				}
			}
			iListener.openProgress(false);
		}						
	}	
}
