/*
 * Shows a full-screen ad image and reports clicks and closes through a listener. preInit wires the
 * image and both close controls; init(JContainer) loads the first list entry's image with Picasso
 * and stores its link in the image's tag, which the click handlers read. Either close control
 * sends full_ad_end.
 */
package com.welvano.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class FullAdView extends MyFrameLayout {

	private final String tag = getClass().getSimpleName();
	/**
	 * Events go to whatever listener setOnListener attaches.
	 */
	private final MyInternal.MyListener iListener= new MyInternal.MyListener();
	private ImageView iv_intro;
	private ImageView iv_close;
	private LinearLayout layout_close;

	public FullAdView(Context c) {
		super(c);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_fullad, this, true);
		
		iv_intro = (ImageView) findViewById(R.id.iv_intro);
		// Default click handler: with a non-empty tag it forwards an ad event carrying the link,
		// ends the ad and starts SetCPC with 9000. init replaces it when the entry has a link.
		iv_intro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isNull((String)v.getTag())) {
					iListener.onEvent(new MyEvent(Utils.EventType.ad, true, (String) v.getTag()));
					iListener.startEvent(Utils.EventType.full_ad_end);
					// Must. 전면광고 클릭 시 전송.
					new SetCPC(9000).execute();
				}
			}
		});
		
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iListener.startEvent(Utils.EventType.full_ad_end);
			}
		});
		
		layout_close = (LinearLayout) findViewById(R.id.layout_close);
		layout_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iListener.startEvent(Utils.EventType.full_ad_end);
			}
		});
	}

	@Override
	public void init() {}


	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
	}
	
	public void init(JContainer ad) {
		// Requires a non-null, successful reply with a non-empty list; otherwise, and when the
		// image is empty, the tag is set to an empty string.
		if (!Utils.isNull(ad) && ad.isSuccess() && !Utils.isNull(ad.getArray("list")) && ad.getArray("list").size() != 0) {
			if(ad.getArray("list").get(0).getString("image").length() == 0)
				iv_intro.setTag("");
			else {
				
				String url = Utils.getUrlFileNameEncode(ad.getArray("list").get(0).getString("image"));
				final String event_pop_yn = ad.getArray("list").get(0).getString("event_pop_yn");
				
				Picasso.with(getContext())
				.load(url)
				.fit()
				.into(iv_intro);
				
				if(ad.getArray("list").get(0).getString("link").length() == 0)
					iv_intro.setTag("");
				else {
					iv_intro.setTag(ad.getArray("list").get(0).getString("link"));
					// Replaces the preInit handler. With event_pop_yn "Y" the link opens as an
					// event view through view_event_show carrying an event_url container; any
					// other value sends an ad event. Unlike the default, it doesn't send
					// full_ad_end, and it starts SetCPC on every click whatever the tag.
					iv_intro.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!Utils.isNull((String)v.getTag())) {
								if (event_pop_yn.equals("Y")) {
									iListener.startEvent(Utils.EventType.view_event_show, getJConEvent(v.getTag().toString()));
								} else {
									iListener.onEvent(new MyEvent(Utils.EventType.ad, true, (String) v.getTag()));
								}
							}
							new SetCPC(9000).execute();
						}
					});
				}
			}
		} else {
			iv_intro.setTag("");
		}
	}

	/**
	 * Wraps the link as {"event_url": link}; a JSONException is ignored, leaving an empty object.
	 */
	private JContainer getJConEvent(String urls) {
		JSONObject jSon = new JSONObject();
		try {
			jSon.put("event_url", urls);
		} catch(JSONException e) { }
		return new JContainer(jSon);
	}
}
