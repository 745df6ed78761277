/*
 * Hosts a web page of profit analysis under a search bar, and stacks search and result panels over
 * that page as child views. preInit inflates the layout, wires every button to the single
 * InternalListener and loads the page for the first tab. Typing shows the clear button, and Enter
 * or the search button opens the search panel. A click on a row in that panel opens a team or
 * player result panel and closes the search panel. At most one instance of each panel exists at a
 * time, held in the m_view fields, and checkViewCloseState with backKeyDown lets the host close
 * them one per back press.
 */
package com.welvano.main.menu.community;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.mycomp.MyWebView;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.welvano.util.WebViewChromeClient;

public class CommunityProfitView extends MyFrameLayout {
	private MyWebView			webview;
	
	private LinearLayout        btn_et_clear;
	private LinearLayout        btn_search_bar;
	private EditText            et_search_value;
	
	/**
	 * Overlay panels. Each field is non-null only while its panel is attached as a child, and the
	 * show methods and backKeyDown rely on null to mean the panel is closed.
	 */
	private CommunityProfitSearch m_viewSearch;
    private CommunityProfitSearchResultTeam m_viewSearchResultTeam;
    private CommunityProfitSearchResultPlayer m_viewSearchResultPlayer;
	
	
	/**
	 * Instance of internal listener.
	 */
	private final InternalListener iListener = new InternalListener();

	/**
	 * Used to hide the soft keyboard before any click is handled.
	 */
	InputMethodManager  imm;
	
	/**
	 * Creates a CommunityProfitView
	 * 
	 * @param context
	 *            context
	 */
	public CommunityProfitView(Context context) {
		super(context);
		
		// Fetched right after super, so it is set before preInit installs the listeners that use
		// it on click.
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		preInit(); // initializing views and event listeners.
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates straight into this view (attachToRoot true), so the findViewById calls below
		// search the inflated layout.
		inflater.inflate(R.layout.layout_main_menu_community_profit_view, this, true);
		
		webview = (MyWebView) findViewById(R.id.webView);
		// WebClient keeps http and https navigation inside this WebView.
		webview.setWebViewClient(new WebClient());
		webview.setWebChromeClient(new WebViewChromeClient(getContext()));
		findViewById(R.id.btn_kbo).setOnClickListener(iListener);
		findViewById(R.id.btn_fa).setOnClickListener(iListener);
		findViewById(R.id.btn_foreigner).setOnClickListener(iListener);
		
		et_search_value = (EditText) findViewById(R.id.et_search_value);
		btn_et_clear 		= (LinearLayout) findViewById(R.id.btn_et_clear);
		btn_et_clear.setOnClickListener(iListener);
		btn_search_bar 		= (LinearLayout) findViewById(R.id.btn_search_bar);
		btn_search_bar.setOnClickListener(iListener);
		
		et_search_value.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the field holds text; typing "a" shows it
				// and deleting that character hides it again.
				if (s.toString().length() == 0) {
					btn_et_clear.setVisibility(View.GONE);
				}else {
					btn_et_clear.setVisibility(View.VISIBLE);
				}
			}
        });	
		et_search_value.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so one press starts one search, and
				// returning true keeps the EditText from also handling the key.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// performClick goes through InternalListener, so Enter gets the same
					// connectivity check, keyboard hiding and empty-text check as a tap.
					btn_search_bar.performClick();
					return true;
				}
				return false;
			}
		});	

		// Marks the first tab selected to go with the initial page load below, so tapping that tab
		// returns early instead of reloading.
		findViewById(R.id.btn_kbo).setSelected(true);
		setWebViewLoadUrl("-1");
	}
	
	private void setWebViewLoadUrl(String p_boardSe) {
        // The board filter, the stored user se and the nickname go into the query string in that
        // order; for example p_boardSe "-1" yields
        // "...?p_boardSe=-1&p_userSe=<userse>&p_nickNm=<nickname>".
        String strAddress = String.format("%s/Community/ProfitAnalysisView?p_boardSe=%s&p_userSe=%s&p_nickNm=%s", "https://mweb.stats-portal.example",  p_boardSe, SharedSet.getInstance().userse(), SharedSet.getInstance().nickname());
        webview.loadUrl(strAddress);
    }
	
	/**
	 * Returns true when a panel was attached or detached, and false otherwise. A visible call on
	 * an open panel only re-runs init with the new query, and a hide call with no panel does
	 * nothing.
	 */
	private boolean showSearchArea(boolean visible, String p_search) {
		Say.d(tag, "showSearchArea isShow[" + visible + "] searchValue[" + p_search + "]");
		if (visible) {
			if (m_viewSearch == null) 
			{
				m_viewSearch = new CommunityProfitSearch(getContext());
				m_viewSearch.setOnListener(iListener);
				// Added as the last child, so it draws over the web page and the search bar.
				addView(m_viewSearch, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				
				m_viewSearch.startAnimation(MyAnimation.downIn(null));
				// init runs after the panel is attached and its animation has started.
				m_viewSearch.init(p_search);
			}
			else {
				m_viewSearch.init(p_search);
				return false;
			}

		}
		else {
			if (m_viewSearch == null) return false;
			
			((ViewManager) m_viewSearch.getParent()).removeView(m_viewSearch);
			
			m_viewSearch.startAnimation(MyAnimation.downOut(null));
			
			m_viewSearch.destroy();
			m_viewSearch = null;
		}
		return true;
	}

    /**
     * Unlike showSearchArea, a visible call while a team panel is open returns false and leaves
     * the old team showing. The search button closes both result panels before a new search, so a
     * row picked afterwards normally finds none open.
     */
    private boolean showSearchResultTeam(boolean visible, String p_team_cd) {
        Say.d(tag, "showSearchResultTeam isShow[" + visible + "] teamCode[" + p_team_cd + "]");
        if (visible) {
            if (m_viewSearchResultTeam == null) 
            {
                m_viewSearchResultTeam = new CommunityProfitSearchResultTeam(getContext());
                m_viewSearchResultTeam.setOnListener(iListener);
                addView(m_viewSearchResultTeam, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                
                m_viewSearchResultTeam.startAnimation(MyAnimation.downIn(null));
                m_viewSearchResultTeam.init(p_team_cd);
            }else 
            {
                return false;
            }
        }
        else {
            if (m_viewSearchResultTeam == null) return false;
            
            ((ViewManager) m_viewSearchResultTeam.getParent()).removeView(m_viewSearchResultTeam);
            
            m_viewSearchResultTeam.startAnimation(MyAnimation.downOut(null));
            
            m_viewSearchResultTeam.destroy();
            m_viewSearchResultTeam = null;
        }
        return true;
    }
    
    /**
     * Same open and close rules as the team panel; a visible call while a player panel is open
     * changes nothing.
     */
    private boolean showSearchResultPlayer(boolean visible, String p_player_cd) {
        Say.d(tag, "showSearchResultPlayer isShow[" + visible + "] playerCode[" + p_player_cd + "]");
        if (visible) {
            if (m_viewSearchResultPlayer == null) 
            {
                m_viewSearchResultPlayer = new CommunityProfitSearchResultPlayer(getContext());
                m_viewSearchResultPlayer.setOnListener(iListener);
                addView(m_viewSearchResultPlayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                
                m_viewSearchResultPlayer.startAnimation(MyAnimation.downIn(null));
                m_viewSearchResultPlayer.init(p_player_cd);
            }else 
            {
                return false;
            }
        }
        else {
            if (m_viewSearchResultPlayer == null) return false;
            
            ((ViewManager) m_viewSearchResultPlayer.getParent()).removeView(m_viewSearchResultPlayer);
            
            m_viewSearchResultPlayer.startAnimation(MyAnimation.downOut(null));
            
            m_viewSearchResultPlayer.destroy();
            m_viewSearchResultPlayer = null;
        }
        return true;
    }
    
    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        // Panels created later also get iListener, so their clicks come back to
        // InternalListener.onClick here.
        iListener.setListener(listener);
    }

    /**
     * True while any of the three panels is open.
     */
    public boolean checkViewCloseState() {
        return !(Utils.isNull(m_viewSearch))
                || !Utils.isNull(m_viewSearchResultTeam)
                || !Utils.isNull(m_viewSearchResultPlayer);

    }

    /**
     * Closes one panel per call, checking in the order search, team, player. With the search panel
     * open over a team result, the first call closes the search panel and the second closes the
     * team panel.
     */
    public void backKeyDown() {
        if (!Utils.isNull(m_viewSearch)) showSearchArea(false, null);
        else if (!Utils.isNull(m_viewSearchResultTeam)) showSearchResultTeam(false, null);
        else if (!Utils.isNull(m_viewSearchResultPlayer)) showSearchResultPlayer(false, null);
    }


	/**
	 * Empty because setup already runs in preInit from the constructor.
	 */
	@Override
	public void init() {}

	@Override
	public void destroy() {}
	
	class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // only web links are loaded inside the view, everything else is swallowed
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // Loads the link in this same view rather than handing it off to another app.
                view.loadUrl(url);
            }

            // Returning true stops the WebView from loading the URL itself; for web links, loadUrl
            // above has already started the load.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);
        }

    }
	
	/** Private class : An instance of MyInternal.MyListener */
	protected class InternalListener extends MyInternal.MyListener {
		@Override
		public void onClick(View v) {
			// Every click, including Enter and clicks from the panels, is dropped with a toast
			// while offline.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
			// Hides the keyboard before any action, so it does not stay over a panel that opens.
			imm.hideSoftInputFromWindow(et_search_value.getWindowToken(), 0);
		
			switch (v.getId()) {
                case R.id.btn_kbo:
                case R.id.btn_fa:
				case R.id.btn_foreigner:{
					// Tapping the tab that is already selected returns without reloading the page.
					if (v.isSelected()) return;
					
					// Clears every sibling in the tab row. The tapped tab was unselected at the
					// check above, so the toggle below always sets it to selected.
					for(int i=0;i<((LinearLayout)v.getParent()).getChildCount();i++) {
						((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
					}
					v.setSelected(!v.isSelected());
					// The tab's view tag carries the board filter that goes into the page URL.
					setWebViewLoadUrl(v.getTag().toString());
				}
						
				break;
                // Search rows carry a kind in key_value_1 ("TEAM" or "PLAYER") and a code in
                // key_value_2. A row missing either tag does nothing.
                case R.id.id_list_item:{
                    if (v.getTag(R.id.key_value_1) == null || v.getTag(R.id.key_value_2) == null) {
                    }
                    else {
                        if (v.getTag(R.id.key_value_1).toString().equals("TEAM")) {
                            showSearchResultTeam(true, v.getTag(R.id.key_value_2).toString());
                        }
                        else if (v.getTag(R.id.key_value_1).toString().equals("PLAYER")) {
                            showSearchResultPlayer(true, v.getTag(R.id.key_value_2).toString());
                        }

                        // The field is emptied and the search panel closed for any row that has
                        // both tags, even one whose kind matches neither value.
                        et_search_value.setText("");
                        showSearchArea(false, null);
                    }
                }
                break;
                // Hides both result panels; hiding a panel that is not open returns false and has
                // no effect.
                case R.id.btn_view_close:{
                    showSearchResultTeam(false, null); 
                    showSearchResultPlayer(false, null); 
                }
                break;
                case R.id.btn_et_clear:{
                    et_search_value.setText("");
                    showSearchArea(false, null); 
                }
                break;
                case R.id.btn_search_bar:{
                    String searchTxt = et_search_value.getText().toString();
                    // An empty field shows a prompt toast. Otherwise any open result panels are
                    // closed first, and an open search panel re-runs its search with the new text.
                    if (searchTxt.length() > 0) {
                        showSearchResultTeam(false, null);
                        showSearchResultPlayer(false, null);
                        
                        showSearchArea(true, et_search_value.getText().toString());
                    } else {
                        toast("검색 조건을 입력하세요");
                    }
                }
                break;
			}
		}
	}
}
