/*
 * Runs a community board panel in which a row of board tabs, and optional sub-category rows for
 * two of those tabs, decide whether a list view or a profit view fills m_container. Detail, write,
 * search and dialog views are stacked on this frame itself, above the tabs. Each layer has a show
 * method that builds the view and keeps it in a field on true, and removes, destroys and nulls it
 * on false. Clicks and child-view events all pass through the single InternalListener, which opens
 * these layers. Camera and gallery picks go out through MainActivity with request codes formed as
 * a base constant plus an image slot index. They come back in onRequestResult, which decodes,
 * downsamples and rotates the picture and hands it to the open write screen.
 */
package com.welvano.main.menu.community;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welvano.MainActivity;
import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.main.menu.MenuSubFrame;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommunityFrame extends MyFrameLayout {

	/**
	 * Public and not assigned in this class. The detail, search and write show methods call
	 * setTopCommunitySearchVisibility on it, so the owner must set it before any of those views
	 * opens, or the call throws NullPointerException.
	 */
	public MenuSubFrame m_parent;
	/**
	 * Holds only the list view or the profit view under the tabs. Overlays are added to this frame
	 * directly so they cover the tabs as well.
	 */
	private FrameLayout m_container;
	/*
	게시판선택 : <FrameLayout>
		getChildAt(0) : <TextView>
		getChildAt(1) : <View>
	 */
	private FrameLayout btn_community_best,btn_community_talk,btn_community_analysis,btn_community_suggest,btn_community_notice,btn_community_myboard;
	private LinearLayout area_talk_sub_category,area_analysis_sub_category;
	private TextView btn_talk_sub_total,btn_talk_sub_chat,btn_talk_sub_weather,btn_talk_sub_question,btn_talk_sub_news,btn_talk_sub_humor,btn_analysis_sub_profit,btn_analysis_sub_analysis;
	private ImageButton btn_community_write;

	private CommunityList m_layoutCommunityList;
	private CommunityProfitView m_layoutCommunityProfit;
	/**
	 * Read here only when a blank write screen opens, where it becomes the new post's board code.
	 * Nothing in this class assigns it, so it stays 0 unless code holding this frame sets it.
	 */
	public int nowBoardScCd = 0;
	/**
	 * Reset to 1 by init(false) and appended to the screen name when a list item opens its detail
	 * view.
	 */
	private int BOARD_SC = 1;
	private CommunityView m_viewCommunityView;
	private CommunityWrite m_viewCommunityWrite;
	private CommunityPictureDialog m_viewCommunityPictureDialog;
	private CommunityReportDialog m_viewCommunityReportDialog;
	private CommunityRecommenderDialog m_viewCommunityRecommenderDialog;
	private CommunitySearchList m_viewCommunitySearchList;

	/**
	 * A single instance is registered on every button and passed to every child view, so all
	 * clicks and events reach one onClick and one onEvent.
	 */
	private final InternalListener iListener = new InternalListener();

	public CommunityFrame(Context context) {
		super(context);
		// Runs inflation right away, so the view fields are filled before init or setOnListener
		// can use them.
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this frame and the
		// findViewById calls below can reach them.
		inflater.inflate(R.layout.frame_sub_menu_community, this, true);

		m_container = findViewById(R.id.m_container);

		btn_community_best = findViewById(R.id.btn_community_best);
		btn_community_talk = findViewById(R.id.btn_community_talk);
		btn_community_analysis = findViewById(R.id.btn_community_analysis);
		btn_community_suggest = findViewById(R.id.btn_community_suggest);
		btn_community_notice = findViewById(R.id.btn_community_notice);
		btn_community_myboard = findViewById(R.id.btn_community_myboard);

		btn_community_best.setOnClickListener(iListener);
		btn_community_talk.setOnClickListener(iListener);
		btn_community_analysis.setOnClickListener(iListener);
		btn_community_suggest.setOnClickListener(iListener);
		btn_community_notice.setOnClickListener(iListener);
		btn_community_myboard.setOnClickListener(iListener);

		area_talk_sub_category = findViewById(R.id.area_talk_sub_category);
		// Both sub-category rows start hidden; onClick shows the one that matches the selected
		// tab.
		area_talk_sub_category.setVisibility(GONE);
		btn_talk_sub_total = findViewById(R.id.btn_talk_sub_total);
		btn_talk_sub_total.setOnClickListener(iListener);
		btn_talk_sub_chat = findViewById(R.id.btn_talk_sub_chat);
		btn_talk_sub_chat.setOnClickListener(iListener);
		btn_talk_sub_weather = findViewById(R.id.btn_talk_sub_weather);
		btn_talk_sub_weather.setOnClickListener(iListener);
		btn_talk_sub_question = findViewById(R.id.btn_talk_sub_question);
		btn_talk_sub_question.setOnClickListener(iListener);
		btn_talk_sub_news = findViewById(R.id.btn_talk_sub_news);
		btn_talk_sub_news.setOnClickListener(iListener);
		btn_talk_sub_humor = findViewById(R.id.btn_talk_sub_humor);
		btn_talk_sub_humor.setOnClickListener(iListener);

		area_analysis_sub_category = findViewById(R.id.area_analysis_sub_category);
		area_analysis_sub_category.setVisibility(GONE);
		btn_analysis_sub_profit = findViewById(R.id.btn_analysis_sub_profit);
		btn_analysis_sub_profit.setOnClickListener(iListener);
		btn_analysis_sub_analysis = findViewById(R.id.btn_analysis_sub_analysis);
		btn_analysis_sub_analysis.setOnClickListener(iListener);

		btn_community_write = findViewById(R.id.btn_community_write);
		btn_community_write.setOnClickListener(iListener);

	}

	@Override
	public void init() {
		// Selecting the notice tab waits for the first global layout, because
		// setLayoutCommunityTab sizes the underline from the label's width, which is 0 before
		// layout. The listener removes itself, so this runs once.
		btn_community_notice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				btn_community_notice.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				setLayoutCommunityTab(btn_community_notice, true);
			}
		});
	}

	/**
	 * With true, the analysis tab is selected. setLayoutCommunityTab then selects its profit
	 * sub-tab, which removes the list and adds a profit view. With false, the notice tab is
	 * selected and the talk row and write button are hidden.
	 */
	public void init(boolean open) {
		if( open ){
			setLayoutCommunityTab(btn_community_analysis, true);
			area_analysis_sub_category.setVisibility(VISIBLE);
			Utils.setScreenName(getContext(), tag+"_분석>투자분석");
		} else {
			setLayoutCommunityTab(btn_community_notice, true);
			area_talk_sub_category.setVisibility(GONE);
			btn_community_write.setVisibility(GONE);
			BOARD_SC = 1;
		}
	}
	/**
	 * View.VISIBLE maps to "UP" and anything else to "DOWN". The call is ignored when the write
	 * screen is closed.
	 */
	public void keyboardState(int state){
		if (!Utils.isNull(m_viewCommunityWrite)) {
			m_viewCommunityWrite.setLayoutSoftKeyboard( (View.VISIBLE == state) ? "UP" : "DOWN");
		}
	}
	@Override
	public void setOnListener(final MyInternal.MyListener listener) {
		// The outer listener is stored before the title event is sent, so the notice title reaches
		// it at once and matches the tab that init selects.
		iListener.setListener(listener);
		iListener.startEvent(Utils.EventType.top_layout_title_change, "공지사항");
	}

	/**
	 * Returns true only when a view was added or removed. A second show call reuses the existing
	 * list and re-inits it with the new tab view, returning false. Hiding with no list returns
	 * false.
	 */
	private boolean showCommunityList(final boolean show, final View v) {
		Say.d(tag, "showCommunityList isShow["+show+"]");
		if( show ){
			{
				if( null == m_layoutCommunityList ){
					m_layoutCommunityList = new CommunityList(getContext());
					m_layoutCommunityList.setOnListener(iListener);
					m_container.addView(m_layoutCommunityList);

					// The list receives the tab or sub-tab that was clicked and this frame, so it
					// can tell which board to load.
					m_layoutCommunityList.init(v, this);
				} else{
					m_layoutCommunityList.init(v, this);
					return false;
				}
			}
		} else{
			{
				if( null == m_layoutCommunityList ){
					return false;
				}
				m_container.removeView(m_layoutCommunityList);
				m_layoutCommunityList.destroy();
				m_layoutCommunityList = null;
			}
		}
		return true;
	}

	/**
	 * Unlike the other show methods, a true call builds and adds a new profit view each time
	 * without checking the field. Callers pair it with a hide call first, as setLayoutSubTab does.
	 */
	private boolean showCommunityProfit(final boolean show) {
		Say.d(tag, "showCommunityProfit isShow["+show+"]");
		if( show ){
			{
				m_layoutCommunityProfit = new CommunityProfitView(getContext());
				m_layoutCommunityProfit.setOnListener(iListener);
				m_container.addView(m_layoutCommunityProfit);

				m_layoutCommunityProfit.init();
			}
		} else{
			{
				if( null == m_layoutCommunityProfit ){
					return false;
				}
				m_container.removeView(m_layoutCommunityProfit);
				m_layoutCommunityProfit.destroy();
				m_layoutCommunityProfit = null;
			}
		}
		return true;
	}

	/**
	 * Showing needs a non-null cont with sc_code and board_id. If a detail view is already open,
	 * the call returns false and the view keeps its current post.
	 */
	private boolean showCommunityView(final boolean show, final JContainer cont) {
		Say.d(tag, "showCommunityView isShow["+show+"]");
		if( show ){
			{
				if( null == m_viewCommunityView ){
					m_viewCommunityView = new CommunityView(getContext());
					m_viewCommunityView.setOnListener(iListener);
					addView(m_viewCommunityView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					m_viewCommunityView.setBoardView(cont.getString("sc_code"), cont.getString("board_id"));
					m_parent.setTopCommunitySearchVisibility(GONE);
				} else{
					return false;
				}
			}
		} else{
			{
				if( null == m_viewCommunityView ){
					return false;
				}
				((ViewManager) m_viewCommunityView.getParent()).removeView(m_viewCommunityView);
				m_viewCommunityView.destroy();
				m_viewCommunityView = null;
				// The top search control comes back only when the detail view closes, matching the
				// GONE set when it opened.
				m_parent.setTopCommunitySearchVisibility(VISIBLE);
			}
		}
		return true;
	}

	/**
	 * Public, so the owner can open search from the top bar. It follows the same create-once,
	 * false-if-open pattern, with slide animations on entry and exit.
	 */
	public boolean showCommunitySearch(final boolean show) {
		Say.d(tag, "showCommunitySearch isShow["+show+"]");
		if( show ){
			{
				if( null == m_viewCommunitySearchList ){
					m_viewCommunitySearchList = new CommunitySearchList(getContext());
					m_viewCommunitySearchList.setOnListener(iListener);
					addView(m_viewCommunitySearchList, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					m_viewCommunitySearchList.startAnimation(MyAnimation.rightIn(null));
					m_viewCommunitySearchList.init();
					m_parent.setTopCommunitySearchVisibility(GONE);
					Utils.setScreenName(getContext(), tag+"_검색");
				} else{
					return false;
				}
			}
		} else{
			{
				if( null == m_viewCommunitySearchList ){
					return false;
				}
				m_viewCommunitySearchList.startAnimation(MyAnimation.leftOut(null));
				((ViewManager) m_viewCommunitySearchList.getParent()).removeView(m_viewCommunitySearchList);
				m_viewCommunitySearchList.destroy();
				m_viewCommunitySearchList = null;
				m_parent.setTopCommunitySearchVisibility(VISIBLE);
			}
		}
		return true;
	}

	/**
	 * A null cont, or a cont whose board_id is empty, opens a blank post for nowBoardScCd;
	 * otherwise the post in cont is edited. The null check comes first, so getString is never
	 * called on a null cont.
	 */
	private boolean showCommunityWrite(final boolean show, final JContainer cont) {
		Say.d(tag, "showCommunityView isShow["+show+"]");
		if( show ){
			{
				if( null == m_viewCommunityWrite ){
					m_viewCommunityWrite = new CommunityWrite(getContext());
					m_viewCommunityWrite.setOnListener(iListener);
					addView(m_viewCommunityWrite, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					if (Utils.isNull(cont) || 0 >= cont.getString("board_id").length()) {
						m_viewCommunityWrite.initBoardWrite(Utils.convertNumber(nowBoardScCd));
					} else {
						m_viewCommunityWrite.initBoardModify(cont);
					}
					m_parent.setTopCommunitySearchVisibility(GONE);
				} else{
					return false;
				}
			}
		} else{
			{
				if( null == m_viewCommunityWrite ){
					return false;
				}
				((ViewManager) m_viewCommunityWrite.getParent()).removeView(m_viewCommunityWrite);
				m_viewCommunityWrite.destroy();
				m_viewCommunityWrite = null;
				// Editing is opened from a detail view, so the write screen can sit on top of one.
				// The top search stays hidden until that detail view also closes. Example: detail
				// open, modify, then back: the write screen goes but search is still hidden.
				if( Utils.isNull(m_viewCommunityView) ) {
					m_parent.setTopCommunitySearchVisibility(VISIBLE);
				}
			}
		}
		return true;
	}

	/**
	 * num is the image index given to the dialog; hiding ignores it, so callers pass 0.
	 */
	private boolean showCommunityPictureDialog(final boolean show, final int num) {
		Say.d(tag, "showCommunityPictureDialog isShow["+show+"]");
		if( show ){
			{
				if( null == m_viewCommunityPictureDialog ){
					m_viewCommunityPictureDialog = new CommunityPictureDialog(getContext());
					m_viewCommunityPictureDialog.setOnListener(iListener);
					addView(m_viewCommunityPictureDialog, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					m_viewCommunityPictureDialog.setIndex(num);
				} else{
					return false;
				}
			}
		} else{
			{
				if( null == m_viewCommunityPictureDialog ){
					return false;
				}
				((ViewManager) m_viewCommunityPictureDialog.getParent()).removeView(m_viewCommunityPictureDialog);
				m_viewCommunityPictureDialog.destroy();
				m_viewCommunityPictureDialog = null;
			}
		}
		return true;
	}

	/**
	 * Showing reads board_se and notice_sc from cont, so cont must be non-null on show; hiding
	 * accepts null.
	 */
	private boolean showCommunityReportDialog(final boolean show, final JContainer cont) {
		Say.d(tag, "showCommunityReportDialog isShow["+show+"]");
		if( show ){
			{
				if( null == m_viewCommunityReportDialog ){
					m_viewCommunityReportDialog = new CommunityReportDialog(getContext());
					m_viewCommunityReportDialog.setOnListener(iListener);
					addView(m_viewCommunityReportDialog, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					m_viewCommunityReportDialog.setReport(cont.getString("board_se"), cont.getString("notice_sc"));
				} else{
					return false;
				}
			}
		} else{
			{
				if( null == m_viewCommunityReportDialog ){
					return false;
				}
				((ViewManager) m_viewCommunityReportDialog.getParent()).removeView(m_viewCommunityReportDialog);
				m_viewCommunityReportDialog.destroy();
				m_viewCommunityReportDialog = null;
			}
		}
		return true;
	}

	/**
	 * Showing needs cont with board_se; hiding passes null.
	 */
	private boolean showCommunityRecommenderDialog(final boolean show, final JContainer cont) {
		Say.d(tag, "showCommunityRecommenderDialog isShow["+show+"]");
		if( show ){
			{
				if( null == m_viewCommunityRecommenderDialog ){
					m_viewCommunityRecommenderDialog = new CommunityRecommenderDialog(getContext());
					m_viewCommunityRecommenderDialog.setOnListener(iListener);
					addView(m_viewCommunityRecommenderDialog, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					m_viewCommunityRecommenderDialog.init(cont.getString("board_se"));
				} else{
					return false;
				}
			}
		} else{
			{
				if( null == m_viewCommunityRecommenderDialog ){
					return false;
				}
				((ViewManager) m_viewCommunityRecommenderDialog.getParent()).removeView(m_viewCommunityRecommenderDialog);
				m_viewCommunityRecommenderDialog.destroy();
				m_viewCommunityRecommenderDialog = null;
			}
		}
		return true;
	}

	/**
	 * True while any overlay is open, or while the profit view reports its own inner layer as
	 * open. The list view alone never makes it true. backKeyDown closes these same views.
	 */
	public boolean checkViewCloseState() {
		return !Utils.isNull(m_viewCommunityView) || !Utils.isNull(m_viewCommunityWrite) ||
				!Utils.isNull(m_viewCommunityPictureDialog) || !Utils.isNull(m_viewCommunityReportDialog) ||
				!Utils.isNull(m_viewCommunityRecommenderDialog) ||
				(!Utils.isNull(m_layoutCommunityProfit) && m_layoutCommunityProfit.checkViewCloseState()) ||
				!Utils.isNull(m_viewCommunitySearchList);
	}

	/**
	 * Closes exactly one layer per call, checked in this order: profit inner layer, picture,
	 * report, recommender, write, detail, search. Dialogs and the write screen can sit over a
	 * detail view, so the order closes the upper layer before the one beneath it.
	 */
	public void backKeyDown() {
		if (!Utils.isNull(m_layoutCommunityProfit) && m_layoutCommunityProfit.checkViewCloseState()) {
			m_layoutCommunityProfit.backKeyDown();
		} else if (!Utils.isNull(m_viewCommunityPictureDialog)) {
			showCommunityPictureDialog(false, 0);
		} else if (!Utils.isNull(m_viewCommunityReportDialog)) {
			showCommunityReportDialog(false, null);
		} else if (!Utils.isNull(m_viewCommunityRecommenderDialog)) {
			showCommunityRecommenderDialog(false, null);
		} else if (!Utils.isNull(m_viewCommunityWrite)) {
			showCommunityWrite(false, null);
		} else if (!Utils.isNull(m_viewCommunityView)) {
			showCommunityView(false, null);
		} else if (!Utils.isNull(m_viewCommunitySearchList)) {
			showCommunitySearch(false);
		}
	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();
		@Override
		public void onEvent(MyEvent e) {
			Say.d(tag, tag9, "onEvent type[ "+e.type.toString()+" ]");

			// The connectivity check comes before the switch, so while offline every event, back
			// included, only shows the disconnected toast.
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (e.type)
			{
				case back:
					super.onEvent(e);
					break;
				// Runs only while a list view exists. It closes every overlay except search, then
				// reloads the list and any open search results. With the profit view showing, the
				// list is null and the event does nothing.
				case community_board_list_refresh:		// 게시판 화면 리프레쉬
					Say.d("board_refresh");
					if (!Utils.isNull(m_layoutCommunityList)) {
						showCommunityPictureDialog( false, 0);
						showCommunityReportDialog( false, null );
						showCommunityRecommenderDialog( false, null );
						showCommunityWrite(false, null);
						showCommunityView(false, null);

						m_layoutCommunityList.setBoardListRefresh();
						if (!Utils.isNull(m_viewCommunitySearchList) ) {
							m_viewCommunitySearchList.setBoardListRefresh();
						}
					}
					break;
				// dataNum is the image slot, later added to the request code so the result can
				// find its slot again.
				case community_open_camera:
					openCamera(e.dataNum);
					break;
				case community_open_album:
					openGallery(e.dataNum);
					break;
				case community_board_modify:			// 게시글 수정
					showCommunityWrite(true, e.dataJCont);
					break;
				case community_picture_dialog:			// 게시글 이미지 확대보기
					showCommunityPictureDialog(true, e.dataNum);
					break;
				case community_search_view:				// 게시글 상세보기
					showCommunityView(true, e.dataJCont);
					break;
				case community_board_report:			// 게시글 신고
					showCommunityReportDialog( true, e.dataJCont );
					break;
				case community_board_recommender:	// 추천인 등록
					showCommunityRecommenderDialog( true, e.dataJCont );
					break;

				default:
					super.onEvent(e);
					break;
			}
		}

		/**
		 * If CAMERA or WRITE_EXTERNAL_STORAGE is missing, this requests it and returns without
		 * opening the camera. The request code is built the same way as the capture code, for
		 * example RC_COMMUNITY_CAMERA + 2 for slot 2.
		 */
		public void openCamera(int index) {
			if(ContextCompat.checkSelfPermission(((MainActivity)getContext()), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				int REQUEST_CODE = CommonValue.RC_COMMUNITY_CAMERA + index;
				ActivityCompat.requestPermissions(((MainActivity)getContext()),
					new String[]{Manifest.permission.CAMERA, Manifest.permission.CAMERA},
					REQUEST_CODE );
				return;
			}
			if (ContextCompat.checkSelfPermission(((MainActivity) getContext()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				int REQUEST_CODE = CommonValue.RC_COMMUNITY_CAMERA + index;
				ActivityCompat.requestPermissions(((MainActivity) getContext()),
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_CODE);
				return;
			}
			int REQUEST_IMAGE_CAPTURE = CommonValue.RC_COMMUNITY_CAMERA + index;
			Intent takePictureIntent = new Intent();
			takePictureIntent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );
			// The capture starts only when a camera app resolves and the temp file is created. An
			// IOException from createImageFile is swallowed, so the click then does nothing.
			if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
				File photoFile = null;
				try {
					photoFile = createImageFile();
				} catch (IOException ex) { }
				if (photoFile != null) {
					// The authority string must match a FileProvider declared for the app, or
					// getUriForFile throws. The callback is registered with MainActivity under the
					// request code before the activity starts.
					Uri photoURI = FileProvider.getUriForFile(getContext(), "com.welvano", photoFile);
					((MainActivity)getContext()).setRequestObject(REQUEST_IMAGE_CAPTURE, (PreferenceManager.OnActivityResultListener) CommunityFrame.this::onRequestResult);
					// With EXTRA_OUTPUT set, the camera writes the full image into the file.
					// onRequestResult reads it from mCurrentPhotoPath, not from the result intent.
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					((MainActivity)getContext()).startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
				}
			}
		}

		/**
		 * Same flow as openCamera, but it checks READ_EXTERNAL_STORAGE, uses the
		 * RC_COMMUNITY_GALLEY base, and picks from external images through a chooser.
		 */
		public void openGallery(int index) {
			if (ContextCompat.checkSelfPermission((MainActivity) getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				int REQUEST_CODE = CommonValue.RC_COMMUNITY_GALLEY + index;
				ActivityCompat.requestPermissions((MainActivity) getContext(),
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_CODE);
				return;
			}
			int REQUEST_IMAGE_GALLERY = CommonValue.RC_COMMUNITY_GALLEY + index;
			Intent intent = new Intent(Intent.ACTION_PICK );
			intent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((MainActivity)getContext()).setRequestObject(REQUEST_IMAGE_GALLERY, (PreferenceManager.OnActivityResultListener) CommunityFrame.this::onRequestResult);
			((MainActivity)getContext()).startActivityForResult(Intent.createChooser( intent, "Picture"), REQUEST_IMAGE_GALLERY);
		}

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			if( isNotConnectedAvailable() ){
				toast( getResources().getString(R.string.disconnected) );
				// Offline, every button except write stops after the toast. Write continues, so a
				// post can still be composed.
				if( v.getId() != R.id.btn_community_write ) return;
			}

			switch (v.getId()) {
				case R.id.btn_talk_sub_total:
				case R.id.btn_talk_sub_chat:
				case R.id.btn_talk_sub_weather:
				case R.id.btn_talk_sub_question:
				case R.id.btn_talk_sub_news:
				case R.id.btn_talk_sub_humor:
				case R.id.btn_analysis_sub_profit:
				case R.id.btn_analysis_sub_analysis: {
					// Clicking the already selected sub-tab is ignored. The reset loop casts only
					// even positions to TextView, so the sub-tabs must sit at child positions 0,
					// 2, 4 and so on in their row.
					if (v.isSelected()) {
						return;
					}
					for (int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i++) {
						if (0 == i % 2) {
							setLayoutSubTab((TextView) ((LinearLayout) v.getParent()).getChildAt(i), false);
						}
					}
					setLayoutSubTab((TextView) v, true);
				}
				break;

				// My board needs a logged-in user. A guest gets the login dialog; a logged-in user
				// falls through into the shared tab-switch case below.
				case R.id.btn_community_myboard:
					if( !SharedSet.getInstance().isUserse() ){
						startEvent(Utils.EventType.alert_dialog_login);
						return;
					}
				case R.id.btn_community_best:
				case R.id.btn_community_talk:
				case R.id.btn_community_analysis:
				case R.id.btn_community_suggest:
				case R.id.btn_community_notice:{
					if (v.isSelected()) {
						return;
					}
					// Every child of the tab row is cast to FrameLayout, so that row must hold
					// only tab frames.
					for (int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i++) {
						setLayoutCommunityTab((FrameLayout) ((LinearLayout) v.getParent()).getChildAt(i), false);
					}
					setLayoutCommunityTab((FrameLayout) v, true);
				}
				break;
				// Needs login, and returns before the visibility updates below, so tab state and
				// rows are left as they were.
				case R.id.btn_community_write:
					if( !SharedSet.getInstance().isUserse() ){
						startEvent(Utils.EventType.alert_dialog_login);
						return;
					}
					showCommunityWrite(true, null);
					return;
			}

			// After any tab or sub-tab change, both rows and the write button are hidden, then
			// shown again from the selection. Example: analysis with profit shows the analysis row
			// but no write button; analysis with analysis shows both.
			btn_community_write.setVisibility(GONE);
			area_analysis_sub_category.setVisibility(GONE);
			area_talk_sub_category.setVisibility(GONE);
			if (btn_community_talk.isSelected()){
				area_talk_sub_category.setVisibility(VISIBLE);
			} else if (btn_community_analysis.isSelected()) {
				area_analysis_sub_category.setVisibility(VISIBLE);
			}

			if( btn_community_talk.isSelected() ||
				btn_community_suggest.isSelected() ||
				(btn_community_analysis.isSelected() && btn_analysis_sub_analysis.isSelected()) ){
				btn_community_write.setVisibility(VISIBLE);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id, JContainer cont) {
			if( isNotConnectedAvailable() ){
				toast( getResources().getString(R.string.disconnected) );
				return;
			}
			showCommunityView(true, cont);
			Utils.setScreenName(getContext(), tag+"_상세_"+BOARD_SC);
		}

	}

	/**
	 * Selecting a sub-tab also swaps the content. Profit removes the list and adds a profit view;
	 * any other sub-tab removes the profit view and shows or re-inits the list for this sub-tab.
	 * Deselecting only restyles.
	 */
	private void setLayoutSubTab(TextView btn, boolean set) {
		if (set) {
			btn.setSelected(true);
			btn.setTextColor(Color.parseColor("#242424"));
			btn.setTypeface(null, Typeface.BOLD);

			if(btn.getId() == R.id.btn_analysis_sub_profit) {
				showCommunityList(false, null);
				showCommunityProfit(true);
			} else {
				showCommunityProfit(false);
				showCommunityList(true, btn);
			}
		} else {
			btn.setSelected(false);
			btn.setTextColor(Color.parseColor("#7a7a7a"));
			btn.setTypeface(null, Typeface.NORMAL);
		}
	}

	/**
	 * Child 0 is the label and child 1 the underline. Selected tabs get a 2dp underline as wide as
	 * the label; deselected ones get 1dp.
	 */
	private void setLayoutCommunityTab(final FrameLayout btn, boolean set) {
		if (set) {
			btn.setSelected(true);
			setCommunityTabOption(btn, Color.parseColor("#171c61"), Typeface.BOLD);
			int w = btn.getChildAt(0).getWidth();
			// Before layout the label width is 0, so it is measured unconstrained and the measured
			// width is used instead.
			if( btn.getChildAt(0).getWidth() == 0 ) {
				btn.getChildAt(0).measure(0, 0);
				w = btn.getChildAt(0).getMeasuredWidth();
			}
			btn.getChildAt(0).measure(0, 0);
			setViewSize(btn.getChildAt(1), w, (int) getResources().getDimension(R.dimen.dp_size_2));
			setLayoutPage(btn.getId());
			// Talk and analysis load no content themselves; they select their first sub-tab, total
			// or profit, and that selection loads the content. Every other tab shows the list
			// directly.
			if(btn.getId() != R.id.btn_community_talk && btn.getId() != R.id.btn_community_analysis) {
				showCommunityProfit(false);
				showCommunityList(true, btn);
			} else {
				TextView layout_sub_item;
				if(btn.getId() == R.id.btn_community_talk) {
					layout_sub_item = btn_talk_sub_total;
				} else {
					layout_sub_item = btn_analysis_sub_profit;
				}

				for (int i = 0; i < ((LinearLayout) layout_sub_item.getParent()).getChildCount(); i++) {
					if (0 == i % 2) {
						setLayoutSubTab((TextView) ((LinearLayout) layout_sub_item.getParent()).getChildAt(i), false);
					}
				}
				setLayoutSubTab(layout_sub_item, true);
			}
		} else {
			btn.setSelected(false);
			setCommunityTabOption(btn, Color.parseColor("#514d4c"), Typeface.NORMAL);
			setViewSize(btn.getChildAt(1), btn.getChildAt(0).getWidth(), (int) getResources().getDimension(R.dimen.dp_size_1));
		}
	}

	private void setCommunityTabOption(FrameLayout btn, int color, int bold) {
		((TextView)btn.getChildAt(0)).setTextColor(color);
		((TextView)btn.getChildAt(0)).setTypeface(null, bold);
		btn.getChildAt(1).setBackgroundColor(color);
	}

	private void setLayoutPage(int id) {
	}

	/**
	 * Changes the existing layout params in place, so the view must already have params, as
	 * inflated views do. requestLayout makes the new size take effect.
	 */
	private void setViewSize(View view , int width , int height)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.requestLayout();
	}

	/**
	 * The file goes in the app's external Pictures directory. createTempFile adds a unique part
	 * between prefix and suffix, so captures in the same second do not collide.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, ".jpg", storageDir);
		// Only the most recent capture path is kept. onRequestResult reads it back for any camera
		// request code, so a second capture started before the first returns would replace it.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Package-private; set only by createImageFile and read by onRequestResult for camera results.
	 */
	String mCurrentPhotoPath;

	/**
	 * Returns a new bitmap rotated by degrees; filtering is on, so scaled edges are smoothed.
	 */
	private Bitmap rotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Camera and gallery results are told apart by requestCode >= RC_COMMUNITY_CAMERA, so the
	 * camera base must be above the gallery base plus any slot index. The image is decoded once
	 * only to measure its JPEG size, then decoded again with sampling and rotated. The result is
	 * always false.
	 */
	public boolean onRequestResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks leave the editor untouched. Any
		// exception below, such as a null bitmap when the file cannot be decoded or a null data
		// intent, is caught and logged, and no image is set.
		if (resultCode == Activity.RESULT_OK) {
			// Closes any open picture dialog before the new image goes into the editor.
			showCommunityPictureDialog(false, 0);
			try {
				Bitmap imageBitmap;
				if (requestCode >= CommonValue.RC_COMMUNITY_CAMERA) {
					imageBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
				} else {
					imageBitmap = BitmapFactory.decodeFile(getPath(data.getData()));
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				recycleBitmap(imageBitmap);
				imageBitmap = null;

				// The size is that of a quality-100 JPEG re-encode, not the source file. Example:
				// 1.5 MB gives inSampleSize 2, halving each side; 3 MB gives 4.
				int imageSize = stream.size();
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (imageSize < 1024*1024) {  //1메가 미만
					options.inSampleSize = 1;
				} else if (imageSize >= 1024*1024 && imageSize < 1024*1024*2) { // 1메가 이상: 2배로 줄이기
					options.inSampleSize = 2;
				} else if (imageSize >= 1024*1024*2) {  //2메가 이상 : 4배로 줄이기
					options.inSampleSize = 4;
				}

				try {
					stream.close();
					stream = null;
				} catch (IOException e) {
					Say.e(tag, "onActivityResult IOException", e.toString());
				}

				// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, halving the
				// memory of the second decode.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				ExifInterface exif = null;
				try {
					if (requestCode >= CommonValue.RC_COMMUNITY_CAMERA) {
						exif = new ExifInterface(mCurrentPhotoPath);
					} else {
						Uri uri = data.getData();
						exif = new ExifInterface(getPath(uri));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				int exifOrientation;
				int exifDegree = 0;

				// Without readable EXIF data the degree stays 0, and the image is set unrotated.
				if (exif != null) {
					exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					exifDegree = exifOrientationToDegrees(exifOrientation);
				}
				Bitmap bitmap = null;
				int idx = -1;

				// Subtracting the base recovers the slot index added in openCamera or openGallery.
				// Example: RC_COMMUNITY_GALLEY + 1 gives slot 1.
				if (requestCode >= CommonValue.RC_COMMUNITY_CAMERA) {
					idx = requestCode - CommonValue.RC_COMMUNITY_CAMERA;
					bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
				} else {
					idx = requestCode - CommonValue.RC_COMMUNITY_GALLEY;
					bitmap = BitmapFactory.decodeFile(getPath(data.getData()), options);
				}
				// If the write screen closed while the picker was open, the decoded image is
				// dropped.
				if( !Utils.isNull(m_viewCommunityWrite) ) {
					m_viewCommunityWrite.setImageData(idx, rotate(bitmap, exifDegree));
				}

			} catch (Exception e) {
				Say.e(tag, "onActivityResult Exception", e.toString());
			}
		}
		return false;
	}



	/**
	 * Media document URIs carry an id after the colon in their path, which is looked up as _id in
	 * external images. Any other URI is copied through a stream into a local file. A path with no
	 * colon makes split(...)[1] throw, which onRequestResult catches.
	 */
	public String getPath(Uri uri) {
		String filePath = null;
		if( isMediaDocument(uri) ) {
			Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] selectionArgs = new String[]{ uri.getPath().split(":")[1] };
			Say.d(tag, "사진 경로 [내부]2 >> "+contentUri.getAuthority());
			filePath = getDataColumn(getContext(), contentUri, "_id=?", selectionArgs);

		} else {
			Say.d(tag, "사진 경로 [외부]");
			filePath = getPathFromInputStreamUri(getContext(), uri);
		}
		return filePath;
	}
	/**
	 * 실제 파일이 저장되어있는곳의 경로를(String) 받아오는 메서드..
	 *
	 * @param context The context.
	 * @param uri The Uri to query.
	 * @param selection (Optional) Filter used in the query.
	 * @param selectionArgs (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = MediaStore.Images.Media.DATA;
		final String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	/**
	 * Throws IndexOutOfBoundsException for a URI with no path segments, since get(0) is not
	 * guarded.
	 */
	public static boolean isPathSDCardType(Uri uri) {
		return "external".equals(uri.getPathSegments().get(0));
	}
	/**
	 * 선택한 이미지에 대한 Uri를 받아와서 파일 경로를 알아내는 메서드
	 */
	public String getPathFromInputStreamUri(Context context,Uri contentUri){
		InputStream inputStream=null;
		String filePath=null;

		if (contentUri.getAuthority() != null) {
			try {
				inputStream = context.getContentResolver().openInputStream(contentUri);
				File file = createTemporalFileFrom(inputStream);
				filePath = file.getPath();

			} catch (FileNotFoundException e) {
				Say.e(tag, "getPathFromInputStreamUri exception: " + e.getMessage());
			} catch (IOException e) {
				Say.e(tag, "getPathFromInputStreamUri exception: " + e.getMessage());
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ignored) {
					ignored.printStackTrace();
				}
			}
		}
		return filePath;
	}
	/**
	 * Copies in 8 KB chunks until read returns -1 and closes the output in finally. A null stream
	 * returns null without creating a file.
	 */
	private File createTemporalFileFrom(InputStream inputStream) throws IOException {
		File targetFile=null;

		if(inputStream!=null) {
			int read;
			byte[] buffer = new byte[8 * 1024];

			targetFile=createTemporalFile();
			OutputStream outputStream = new FileOutputStream(targetFile);
			try {
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
				outputStream.flush();
			} finally {
				try{
					outputStream.close();
				}catch (IOException ex){
					ex.printStackTrace();
				}
			}
		}

		return targetFile;
	}
	/**
	 * The name is fixed, so each gallery copy overwrites the last. getPath runs more than once per
	 * gallery result, and each run copies the picture into this file again.
	 */
	private File createTemporalFile() {
		ContextWrapper cw = new ContextWrapper(getContext());
		File directory = cw.getFilesDir();
		File file=new File(directory,"tempPicture.jpg");

		return file;
	}
	/**
	 * Null input is ignored. Otherwise the bitmap is recycled and a garbage collection is
	 * requested, so the caller must not draw it afterwards.
	 */
	public void recycleBitmap(Bitmap bitmap) {
		if(bitmap != null) {
			try {
				bitmap.recycle();
				// This only clears the local parameter. Callers must drop their own reference, as
				// onRequestResult does.
				bitmap = null;
				System.gc();
			} catch (Exception e) {
				bitmap = null;
			}
		}
	}

	/**
	 * Only the three pure rotation tags map to degrees. Flipped, transposed, undefined or normal
	 * values all give 0.
	 */
	private int exifOrientationToDegrees(int exifOrientation) {
		if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	@Override
	public void destroy() {
	}
}
