/*
 * Shows a game-review highlight: the constructor inflates the layout and finds its views, then
 * init(View) reads a game id and date tag from the given view, keeps the first four date
 * characters as the season, and starts GetGameHighlight. The task shows progress, queries the
 * review web service in the background, and stores the reply in the shared m_jInfo field. Back on
 * the UI thread it either reveals the no-record area or fills the thumbnail and title. It also
 * rewires the play button to open the video. season_id and g_id must be set before the task runs,
 * because doInBackground reads them.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

/**
 * 경기리뷰 하이라이트 레이아웃
 */
public class ReviewHighlightLayout extends MyFrameLayout {

	// 리뷰 하이라이트
	private ImageView btn_play, iv_video;
	private TextView tv_title;
	private LinearLayout area_record_yn;
	private CommonSubLayoutGameInfo m_sub_layout_top;
	// 리스너
	private final InternalListener iListener = new InternalListener();
	
	private String season_id = "";
	private String g_id = "";
	// 생성자
	public ReviewHighlightLayout(Context context) {
		super(context);
		// Views found here are used by init and by the task, so this runs once in the constructor.
		preInit();
	}

	@Override
	public void preInit() { 
		// 처음 1회만 호출됨
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_todaygame_review_highlight, this, true); // 화면 구성 정의

		btn_play			= (ImageView) findViewById(R.id.btn_play);
		tv_title			= (TextView) findViewById(R.id.tv_title);
		iv_video			= (ImageView) findViewById(R.id.iv_video);
		area_record_yn		= (LinearLayout) findViewById(R.id.area_record_yn);
		m_sub_layout_top 	= (CommonSubLayoutGameInfo) findViewById(R.id.sub_layout_top);
		
		Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
	}

	@Override
	public void init() {
		// The play button gets the shared listener first; a reply with a YouTube id later replaces
		// it with a dedicated click handler.
		area_record_yn.setOnClickListener(iListener);
		btn_play.setOnClickListener(iListener);
		new GetGameHighlight().execute();
	}
	public void init(View v) {
		if (v != null) {
			// Both tags must be present, and the date tag needs at least four characters, or this
			// throws; for example "20230512" gives season "2023".
			Say.d(tag, "init", "g_id [" + v.getTag(R.id.key_g_id).toString() + "] g_year [" + v.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "]");
			m_sub_layout_top.setData(v.getTag(R.id.key_gday_ds).toString().substring(0, 4), v.getTag(R.id.key_g_id).toString());
			// Stored before init() so the background request sends this season and game.
			season_id = v.getTag(R.id.key_gday_ds).toString().substring(0, 4);
			g_id = v.getTag(R.id.key_g_id).toString();
			init();
		}
	}
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
	}

	/**
	 * 경기리뷰 하이라이트 조회
	 */
	protected class GetGameHighlight extends AsyncTask<String, Void, Void> {
		private final String tag9 = getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Progress is closed at the end of onPostExecute whether or not the call succeeded.
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(tag, tag9, "season_id [" + season_id + "] g_id [" + g_id + "]");
			
			WSComp comp = new WSComp("Review.asmx", "GetGameHighlight");
			comp.addParam("userSe",SharedSet.getInstance().userse());
			comp.addParam("phoneType",0);
			comp.addParam("season_id",season_id);
			comp.addParam("g_id",g_id);
			// The reply lands in the enclosing class's m_jInfo field and is read on the UI thread
			// in onPostExecute.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://stats-service.example/ws/",comp);


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
				// An empty bd_vod_se shows area_record_yn and leaves the thumbnail, title and play
				// button untouched.
				if (m_jInfo.getString("bd_vod_se").toString().length() == 0) {
					area_record_yn.setVisibility(View.VISIBLE);
				} else {
					area_record_yn.setVisibility(View.GONE);
					if (m_jInfo.getString("pic_nm").toString().length() > 0) {
						// The picture name is URL-encoded as UTF-8 before loading, and fit()
						// scales the image to iv_video's bounds.
						String url = Utils.urlEncoderUTF8(m_jInfo.getString("pic_nm").toString());
						Picasso.with(getContext()).load(url).fit().into(iv_video);
					}
					tv_title.setText(m_jInfo.getString("bd_tt"));

					if (m_jInfo.getString("youtube_vod_id").length() > 0) {
						// The link and id go into view tags so the click handler reads them from
						// the clicked view.
						btn_play.setTag(R.id.key_value_1, m_jInfo.getString("youtube_vod_lk"));
						btn_play.setTag(R.id.key_value_2, m_jInfo.getString("youtube_vod_id"));
						btn_play.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A null launch intent means the YouTube app is not installed, so
								// the link opens through ACTION_VIEW instead.
								Intent i = getContext().getPackageManager().getLaunchIntentForPackage("com.google.android.youtube"); // 어플리케이션 설치 여부 확인
								if (i != null) { // 유튜브 어플 설치 됨
									Say.d(tag, "유튜브 앱 설치 됨");
									String vodId = "";
									// Any failure leaves vodId empty, which fails the check below
									// and falls back to opening the link.
									try { vodId = v.getTag(R.id.key_value_2).toString(); } catch (Exception e) { } // 영상 고유 ID
									// Only exactly 11 letters, digits, hyphens or underscores
									// pass, for example "abcDEF12_-x"; a passing id goes to the
									// in-app player.
									if (vodId.matches("^[a-zA-Z\\-_0-9]{11}$")) { // 영상 고유 ID가 유효한지 여부 검사
										Say.d(tag, "비디오 ID 유효함");
										Intent listIntent = new Intent(getContext(), YouTubeViewActivity.class);
										listIntent.putExtra("video_link", v.getTag(R.id.key_value_1).toString());
										listIntent.putExtra("youtube_id", v.getTag(R.id.key_value_2).toString());
										getContext().startActivity(listIntent);
									} else { // 영상 고유 ID가 유효하지 않음
										Say.d(tag, "비디오 ID 유효하지 않음");
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(v.getTag(R.id.key_value_1).toString()));
										getContext().startActivity(intent);
									}	
								} else { // 유튜브 어플 설치 안됨
									Say.d(tag, "유튜브 앱 설치 안됨");
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(v.getTag(R.id.key_value_1).toString()));
									getContext().startActivity(intent);
								}
							}
						});
					}
				}

			}
			iListener.openProgress(false);
		}

	}

	/**
	 * 이벤트 리스너 클래스
	 */
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			// When disconnected, a toast is shown, but handling still continues to the switch.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
			}
		}
	}
	
}
