/*
 * Startup screen that shows an access notice, an intro ad or a splash image, then moves on to the
 * update check. init checks the connection, then either shows the access popup while SharedSet's
 * flag is set or fetches the ad with GetCheckAD. The ad result picks the ad image or the splash,
 * and one second later the handler sends intro_update_check through the listener. Closing the
 * popup skips the ad fetch and goes straight to the update check.
 */
package com.welvano.main;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

public class IntroView extends MyFrameLayout {

	private final String tag = getClass().getSimpleName();
	private final MyInternal.MyListener iListener= new MyInternal.MyListener();
	private ImageView iv_intro;
	private LinearLayout layout_intro;
	private ImageView img_ad;
	/**
	 * Set from CommonValue.intro_yn after the ad lookup; true only for "Y".
	 */
	public boolean fullAdViewFlag= true;
	public Activity m_this;

	public IntroView(Context c) {
		super(c);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_intro, this, true);
		
		layout_intro = (LinearLayout) findViewById(R.id.layout_intro);
		
		iv_intro = (ImageView) findViewById(R.id.iv_intro);
		
		img_ad = (ImageView) findViewById(R.id.img_ad);
			// The tag holds the link set in onPostExecute; it is empty when the ad has no link.
			img_ad.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Utils.isNull((String)v.getTag())) {
						iListener.onEvent(new MyEvent(Utils.EventType.ad, true, (String) v.getTag()));
						// Must. Intro AD 클릭 시 전송.
						new SetCPC(5000).execute();
					}
				}
			});
	}

	/**
	 * Created on the constructing thread's looper; any message it gets sends intro_update_check.
	 */
	Handler later = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iListener.startEvent(Utils.EventType.intro_update_check);
		}
	};
	
	@Override
	public void init() {
		// Offline: a toast, then a request to end the app after a delay, with no ad fetch.
		if (isNotConnectedAvailable()) {
			toast(String.format("네트워크가 연결되어 있지 않습니다.\n%s 앱을 종료합니다.", getContext().getString(R.string.app_name)));
			iListener.startEvent(Utils.EventType.destroy_app_delay);
		} else {
			if (SharedSet.getInstance().showAccessPopup()) {
				// Inflated with no parent and added afterwards. Closing clears the flag so the
				// popup isn't shown again, removes it and goes straight to the update check.
				final FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_popup_access, null);
				final TextView tv_access_close = (TextView) view.findViewById(R.id.tv_access_close);
				tv_access_close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedSet.getInstance().showAccessPopup(false);
						removeView(view);
						iListener.startEvent(Utils.EventType.intro_update_check);
					}
				});
				addView(view);
			} else {
				getCheckAd();
			}
		}
	}
	
	public void getCheckAd() {
		new GetCheckAD().execute();
	}
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {

	}
	
	/**
	 * doInBackground asks the service for the intro ad with tag 5000; the reply is read in
	 * onPostExecute on the UI thread.
	 */
	protected class GetCheckAD extends AsyncTask<Integer, Void, Void> {
		
		JContainer m_jInfoImg = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			WSComp comp = new WSComp("General.asmx", "GetCheckAD");
			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("tag", 5000);
			comp.addParam("inch", "");
			m_jInfoImg = APICall.getInstance().GetWebServiceData("https://json.service.example/ws/", comp);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Any missing piece (null reply, failure, missing or empty list, empty image) falls
			// back to the splash in layout_intro. An IllegalArgumentException from Glide is
			// caught, so the timer below still starts.
			if (Utils.isNull(m_jInfoImg) || !m_jInfoImg.isSuccess() || Utils.isNull(m_jInfoImg.getArray("list")) || m_jInfoImg.getArray("list").size() == 0
					|| m_jInfoImg.getArray("list").get(0).getString("image").length() == 0) {
				layout_intro.setVisibility(View.VISIBLE);
				try {
					Glide.with(getContext())
					.load(R.drawable.img_splash)
					.into(iv_intro);
				} catch(IllegalArgumentException e) {
					e.printStackTrace();
				}
			} else {
				String url = Utils.getUrlFileNameEncode(m_jInfoImg.getArray("list").get(0).getString("image"));
				Picasso.with(getContext())
				.load(url)
				.fit()
				.into(img_ad);
				// An empty link is stored as "" so the click handler treats it as no link.
				if(m_jInfoImg.getArray("list").get(0).getString("link").length() == 0)
					img_ad.setTag("");
				else
					img_ad.setTag(m_jInfoImg.getArray("list").get(0).getString("link"));
			}
			
			fullAdViewFlag = CommonValue.intro_yn.equals("Y") ? true : false;
			
			// 1초 후 업데이트 체크로 넘어간다.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					later.sendEmptyMessage(1);
				}
			}, 1000);
		}
	}
}
