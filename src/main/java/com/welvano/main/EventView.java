/*
 * Hosts a web page in a frame layout and connects it to native code. preInit inflates the layout
 * and sets up the WebView: JavaScript is on, a WebViewClient intercepts app-only URL schemes, and
 * a chrome client shows JavaScript alerts and confirms as native dialogs. init(String) adds user
 * and season query parameters and loads the page. Scheme URLs can close the view through the
 * shared listener, open an external browser or store, overlay an EventLoginView, call back into
 * page JavaScript, or post a vote on a background task. The login overlay lives in
 * m_viewEventLogin, which drives back-key handling and cleanup in destroy.
 */
package com.welvano.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class EventView extends MyFrameLayout {
	private View btn_ck;
	private TextView tv_info;
	/**
	 * One listener serves the buttons, the login overlay and the scheme handler; setOnListener
	 * attaches the outer listener that its back and btl_intro events are passed on through.
	 */
	private final InternalListener iListener = new InternalListener();
	private WebView wv_contents = null;
	/**
	 * Non-null only while the login overlay is attached; showEventLoginView sets and clears it,
	 * and destroy also clears it.
	 */
	private EventLoginView m_viewEventLogin;
	
	public EventView(Context c) {
		super(c);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_event, this, true);
		
		wv_contents = (WebView) findViewById(R.id.wv_contents);
		wv_contents.setWebViewClient(new WebClient());
		wv_contents.getSettings().setJavaScriptEnabled(true);
		wv_contents.setVerticalScrollBarEnabled(true);
		wv_contents.getSettings().setBuiltInZoomControls(true);
		wv_contents.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Captured for the alert dialog below; the confirm dialog uses the WebView's own context
		// instead.
		final Context myApp = getContext();
		wv_contents.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				WebView newWebView = new WebView(view.getContext());
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();		
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(myApp, R.style.Theme_AppCompat_Dialog_Alert)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setCancelable(false).create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// The positive button label comes from a keyword check in the order shown: the
				// first keyword found in the message becomes the label, otherwise the default
				// label is used, so a message containing both keywords gets the first one.
				String yes;
				if (message.contains("삭제")) {
					yes = "삭제";
				} else if (message.contains("등록")) {
					yes = "등록";
				} else {
					yes = "확인";
				}
				new AlertDialog.Builder(view.getContext(), R.style.Theme_AppCompat_Dialog_Alert)
				.setMessage(message)  
				.setPositiveButton(yes, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton("취소", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				})
				.show();
				return true;
			}
		});
		
		
		btn_ck = findViewById(R.id.btn_ck);
		tv_info = (TextView) findViewById(R.id.tv_info);
	}

	@Override
	public void init() {
	}

	@Override
	public void destroy() {
		if (m_viewEventLogin != null) {
			m_viewEventLogin.destroy();
			m_viewEventLogin = null;
		}
		if (wv_contents != null) {
			wv_contents.stopLoading();
			wv_contents.destroy();
		}
	}

	/**
	 * goUrl must be non-null. If it already has a query string the extra parameters start with
	 * "&", otherwise with "?"; e.g. "page?x=1" becomes
	 * "page?x=1&userSe=...&phoneType=0&appType=0&season_id=...". The values are inserted without
	 * URL encoding.
	 */
	public void init(String goUrl) {
		String tmpUrl = "";
		if (goUrl.contains("?"))
			tmpUrl = String.format("%s&userSe=%s&phoneType=%s&appType=%s&season_id=%s", goUrl, SharedSet.getInstance().userse(), 	0,0, CommonValue.DATA_SEASON_ID_1);
		else
			tmpUrl = String.format("%s?userSe=%s&phoneType=%s&appType=%s&season_id=%s", goUrl, SharedSet.getInstance().userse(), 	0,0, CommonValue.DATA_SEASON_ID_1);
		
		Say.e(tag, tmpUrl);
		wv_contents.loadUrl(tmpUrl);
	}

	/**
	 * INVISIBLE rather than GONE keeps the space these views take in the layout.
	 */
	public void setHiddenCheckBox(boolean isHidden) {
		if(isHidden) {
			btn_ck.setVisibility(View.INVISIBLE);
			tv_info.setVisibility(View.INVISIBLE);
		} else {
			btn_ck.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		btn_ck.setOnClickListener(iListener);
		findViewById(R.id.btn_pop_close).setOnClickListener(iListener);
		findViewById(R.id.area_bottom).setOnClickListener(iListener);
	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String tag = getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event) {
			Say.d(EventView.this.tag, tag, "onEvent type[ " + event.type.toString() + " ]");
			// While offline every event is dropped after a toast.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type) {
			case back:
			case btl_intro:
				super.onEvent(event);
				break;

			// The login overlay reports to iListener, so this arrives from it after a successful
			// login and closes the overlay.
			case pop_event_login_success:
				showEventLoginView(false);
				break;
			}
		}

		@Override
		public void onClick(View v) {
			Say.d(EventView.this.tag, tag, "onClick");
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
			case R.id.btn_top_back:
				backKeyDown();
				break;
			case R.id.btn_ck:
				// The button works as a checkbox through its selected state, which is read when
				// the popup closes.
				btn_ck.setSelected(!btn_ck.isSelected());
				break;
			case R.id.btn_pop_close:
				// Stores the inverse of the checkbox state, then sends back to close the view.
				SharedSet.getInstance().event_alert_check(!btn_ck.isSelected());
				startEvent(Utils.EventType.back);
				break;
			}
		}
	}

	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Say.d(url);
			// 웹 페이지에서 보내는 앱 전용 스키마를 처리한다.
			if (url.contains("appclose://")) {
				iListener.startEvent(Utils.EventType.back);
			} else if (url.contains("apppopbrowser://")) {
				String turl = url.split("//\\?")[1].replace("url=", "");
				Intent browseIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(turl));
				getContext().startActivity(browseIntent);
			} else if (url.contains("apppopbrowserclose://")) {
				String turl = url.split("//\\?")[1].replace("url=", "");
				Intent browseIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(turl));
				getContext().startActivity(browseIntent);
				iListener.startEvent(Utils.EventType.back);
			} else if (url.contains("apploginck://")) {
				showEventLoginView(true);
			} else if (url.contains("appreguser://")) {
				// 처리하지 않는다.
			} else if (url.contains("appmovestore://")) {
					String key = "?";
					// Parameters are read by position, not by name: the first pair gives the
					// target URL and the second the package name, so "?a=X&b=P" gives sTurl "X"
					// and package "P". split("=")[1] keeps only the text before any second "=".
					String turl = url.substring(url.indexOf(key) + 1);
					String sTurl = turl.split("&")[0].split("=")[1];
					String sPackageName = turl.split("&")[1].split("=")[1];
					
					// If the package has no launch intent, its store page is opened and a device
					// without a store app is ignored; otherwise the target URL is opened in a new
					// task.
					if (getContext().getPackageManager().getLaunchIntentForPackage(sPackageName) == null) {
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + sPackageName));
						try {
							getContext().startActivity(intent);
						} catch (ActivityNotFoundException ignored) {
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sTurl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					}
			} else if (url.contains("appmovemybtl://")) {
				iListener.startEvent(Utils.EventType.btl_intro);
			}
			else if (url.contains("appkboepop://")) {
				String key = "?";
				String turl = url.substring(url.indexOf(key) + 1);
				String sTurl = turl.split("&")[0].split("=")[1];
				
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sTurl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
			else if (url.contains("appkbouse://")) {
				String key = "?";
				String turl = url.substring(url.indexOf(key) + 1);
				String sTurl = turl.split("&")[0].split("=")[1];
				
				// The first parameter's value is passed back into the page's loginCheckResult
				// JavaScript function.
				wv_contents.loadUrl(String.format("javascript:loginCheckResult('%s')", sTurl));
				
			}
			else if (url.contains("appkbovote://")) {
				String key = "?";
				String turl = url.substring(url.indexOf(key) + 1);
				// Three positional values (user value, year, vote data) go to SetVote, which posts
				// them off the UI thread.
				String se = turl.split("&")[0].split("=")[1];
				String year = turl.split("&")[1].split("=")[1];
				String vdata = turl.split("&")[2].split("=")[1];
				
				new SetVote(se, year, vdata).execute();
			}
			else if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
			}

			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	/**
	 * Returns false when nothing changes (already shown, or already hidden) and true otherwise.
	 * Showing adds a full-size overlay wired to iListener. Hiding animates, detaches and destroys
	 * it, then calls the page's SetLoginComplate with the stored user value unless that value is
	 * "0".
	 */
	private boolean showEventLoginView(boolean bIsShow) {
		Say.d(tag, "showEventLoginView isShow[" + bIsShow + "]");

		if (bIsShow) {
			if (m_viewEventLogin != null)
				return false;

			m_viewEventLogin = new EventLoginView(getContext());
			m_viewEventLogin.setOnListener(iListener);
			final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			addView(m_viewEventLogin, lp);
			m_viewEventLogin.init();
		} else {
			if (m_viewEventLogin == null)
				return false;

			m_viewEventLogin.startAnimation(MyAnimation.leftOut(null));
			((ViewManager) (m_viewEventLogin.getParent())).removeView(m_viewEventLogin);
			m_viewEventLogin.destroy();
			m_viewEventLogin = null;
			
			if (SharedSet.getInstance().userse().equals("0"))
				;
			else
				wv_contents.loadUrl(String.format("javascript:SetLoginComplate('%s')", SharedSet.getInstance().userse()));
		}
		return true;
	}

	/**
	 * True while the login overlay is attached, so a caller can tell that back should go to this
	 * view.
	 */
	public boolean checkViewCloseState() {
		return !Utils.isNull(m_viewEventLogin);
	}

	/**
	 * Back goes to the overlay's own inner state first, and the overlay is removed only when it
	 * reports nothing left to close; with no overlay this does nothing.
	 */
	public void backKeyDown() {
		if (!Utils.isNull(m_viewEventLogin)) {
			if (m_viewEventLogin.checkViewCloseState())
				m_viewEventLogin.backKeyDown();
			else
				showEventLoginView(false);
		}
	}

	public void keyboardState(int state) {
		if (!Utils.isNull(m_viewEventLogin))
			m_viewEventLogin.keyboardState(state);
	}

	/**
	 * Raw AsyncTask: doInBackground calls the web service off the UI thread and stores the reply
	 * in m_jInfo, and onPostExecute reads it on the UI thread.
	 */
	public class SetVote extends AsyncTask {
		String m_kboUse = "";
		String m_year = "";
		String m_voteData = "";
		JContainer m_jInfo = null;

		public SetVote(String iKboUse, String iYear, String iData) {
			m_kboUse = iKboUse;
			m_year = iYear;
			m_voteData = iData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			WSComp comp = new WSComp("allstar/ws/AllStar.asmx", "SetVote");
			comp.addParam("gyear", m_year);
			comp.addParam("userSe", m_kboUse);
			comp.addParam("voteData", m_voteData);
			comp.addParam("phoneType", 0);

			m_jInfo = APICall.getInstance().GetWebServiceData("https://json.service.example/mobile/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null reply shows nothing; a failed reply shows the server's result_msg.
			if (!Utils.isNull(m_jInfo)) {
				if (m_jInfo.isSuccess()) {
					toast("투표가 완료되었습니다.");
				} else {
					Toast.makeText(getContext(), m_jInfo.getString("result_msg"), Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}
}
