/*
 * Shows the support menu, where two tab buttons swap the content of one container between a FAQ
 * view and an inquiry view. preInit inflates the layout and attaches a single InternalListener to
 * both buttons. The same listener is given to each child frame, so child events pass through it:
 * back events are dropped there and other events go to super.onEvent. init replays a FAQ click to
 * pick the default tab, and the inquiry tab opens only for a logged-in user.
 */
package com.welvano.main.menu.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.main.menu.support.faq.FaqFrame;
import com.welvano.main.menu.support.inquiry.InquiryFrame;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

public class SupportFrame extends MyFrameLayout {

	// 이벤트를 전달이 필요한 클래스의 Listener선언
	private final InternalListener	 		iListener = new InternalListener();
	/**
	 * Tab buttons in the order preInit adds them; selectButton clears every one before selecting
	 * one, so only one tab stays selected.
	 */
	private ArrayList<TextView>				btnList = new ArrayList<>();

	private TextView 			btnFaq;
	private TextView 			btnInquiry;

	private FrameLayout frmContainer;
 
	public SupportFrame(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {

		LayoutInflater Li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Li.inflate(R.layout.frame_sub_menu_support, this, true);

		// 뷰 객체 참조획득
		btnFaq = (TextView)findViewById(R.id.btn_faq);
		btnInquiry = (TextView)findViewById(R.id.btn_inquiry);
		frmContainer = (FrameLayout)findViewById(R.id.frm_container);

		// 이벤트 리스너 장착
		btnFaq.setOnClickListener(iListener);
		btnInquiry.setOnClickListener(iListener);
		
		btnList.add(btnFaq);
		btnList.add(btnInquiry);
	}

	/**
	 * FAQ 기록확인 페이지 표시
	 */
	public void initLayoutFaqRecord(){
		// Passes the category name "기록", so FaqFrame selects the tab whose displayed name equals
		// it, or the first tab when none matches.
		FaqFrame frame = new FaqFrame(getContext());
		frmContainer.removeAllViews();
		frmContainer.addView(frame);
		frame.setOnListener(iListener);
		frame.init("기록");

		btnFaq.setSelected(true);
	}

	@Override
	public void init() {
		// Replays a FAQ button click so the FAQ list is the content shown when the frame starts.
		iListener.onClick(btnFaq);
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {}

	// 현재 화면에서 발생되는 이벤트의 매개역할을 할 내부 이벤트리스너
	protected class InternalListener extends MyInternal.MyListener {

		// 로그 출력용 클래스 이름
		private final String className = getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, className, "onEvent type[ "+event.type.toString()+" ]");
			
			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
			// back 이벤트는 여기서 소비하고 나머지는 상위 리스너로 전달
			Utils.EventType eventType = event.type;
			switch(eventType) {
			case back:
				break;
			default:
				super.onEvent(event);
				break;
			}
		}

		@Override
		public void onClick(View view) {
			Say.d(tag, className, "onClick");
			
			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}
			
			// The keyboard is closed on any tab click, before the container content is replaced.
			SupportFrame.this.closeKeyboard();
			
			switch(view.getId()) {
			case R.id.btn_faq:
				FaqFrame frame = new FaqFrame(getContext());
				// Each click builds a fresh FaqFrame and drops the old view, so categories and FAQ
				// items are fetched from the server again every time.
				frmContainer.removeAllViews();
				frmContainer.addView(frame);
				frame.setOnListener(iListener);
				frame.init();

				selectButton(btnFaq);

				break;
				case R.id.btn_inquiry:

				// Without a logged-in user, a login alert event is raised and the method returns,
				// leaving the current content and tab selection unchanged.
				if(!SharedSet.getInstance().isUserse()){
					startEvent(Utils.EventType.alert_dialog_login);
					return;
				}

				InquiryFrame inqFrame = new InquiryFrame(getContext());
				frmContainer.removeAllViews();
				frmContainer.addView(inqFrame);
				inqFrame.setOnListener(iListener);

				selectButton(btnInquiry);
				break;
			}
		}

		private void selectButton(TextView v){

			for(TextView tv : btnList){
				tv.setSelected(false);
			}
			v.setSelected(true);

		}
	}//end iListener
}
