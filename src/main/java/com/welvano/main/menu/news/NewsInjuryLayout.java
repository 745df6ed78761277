/*
 * Shows a paged list of injury news, filtered by season, injury type, team and player name.
 * preInit binds the combo boxes, search bar, list, adapter and page navigator, and init configures
 * the combo boxes and loads page 1. Each filter change, search or page selection starts a new
 * GetNewsInjuryList task. The task reads the current filters, calls the web service in the
 * background, and then refreshes the navigator, the empty marker and the adapter data on the UI
 * thread. ListViewAdapter draws each row, with player photos loaded through Picasso.
 */
package com.welvano.main.menu.news;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.comlayout.PageNavigationLayout;
import com.welvano.comlayout.PageNavigationListener;
import com.welvano.comlayout.SearchBarLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsInjuryLayout extends MyFrameLayout
{
	private final InternalListener iListener = new InternalListener();

	private SearchBarLayout m_layoutSearchBar;
	private ComboBoxLayout m_layoutComboBoxYear;
	private ComboBoxLayout m_layoutComboBoxTeam;
	private ComboBoxLayout m_layoutComboBoxInjury;

	private ListView m_list;
	private ListViewAdapter m_adapter;
	private PageNavigationLayout m_navigation;
	/**
	 * One shared "empty" view, used as a list header only while the latest result has no rows.
	 */
	private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

	public NewsInjuryLayout( Context context)
	{
		super(context);
		preInit();
	}

	@Override
	public void preInit()
	{
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_main_menu_news_injury, this, true);

		// ====================================================================
		m_layoutComboBoxYear = (ComboBoxLayout) findViewById( R.id.btn_combobox_year );
		m_layoutComboBoxInjury = (ComboBoxLayout) findViewById( R.id.btn_combobox_injury );
		m_layoutComboBoxTeam = (ComboBoxLayout) findViewById( R.id.btn_combobox_team );
		m_layoutSearchBar = (SearchBarLayout) findViewById( R.id.m_searchbar );

		// The adapter is attached before any data exists; getCount reports 0 while m_listData is
		// null.
		m_adapter = new ListViewAdapter();
		m_list = (ListView) findViewById( R.id.m_list );
		m_list.setAdapter( m_adapter );

		m_navigation = (PageNavigationLayout) findViewById( R.id.m_navigation );
		// Selecting a page in the navigator reloads the list for that page number.
		m_navigation.setPageNavigationListener( new NoticePageNavigationListner() );

		// ====================================================================
		Utils.setScreenName(getContext(), tag);
	}

	@Override
	public void init()
	{
		m_layoutComboBoxYear.setOnListener(iListener);			// 연도콤보박스
		// The season combo box is built from the current season id, and its code is then used to
		// build the team combo box below, so this order matters.
		m_layoutComboBoxYear.setBuilderSeason(Utils.convertNumber(getSeasonId()), 2, Utils.convertNumber(getSeasonId()));
		m_layoutComboBoxInjury.setOnListener(iListener);	// 부상 구분 콤보박스
		m_layoutComboBoxInjury.setBuilder(R.array.combo_menu_news_injury_search_type, R.array.combo_menu_news_injury_search_type_code);
		m_layoutComboBoxTeam.setOnListener(iListener);			// 구단콤보박스
		m_layoutComboBoxTeam.setBuilder(11, m_layoutComboBoxYear.getComboBoxCode(), String.valueOf( CommonValue.DATA_LEAGUE_ID ), "");
		m_layoutSearchBar.setOnListener(iListener);			// 검색 바
		// The filters are read when the task runs, not now, so the first request uses whatever the
		// combo boxes hold at that moment.
		new GetNewsInjuryList().execute("1");
	}

	/**
	 * Each run fetches one page. A new instance is created for every request because an AsyncTask
	 * can execute only once.
	 */
	protected class GetNewsInjuryList extends AsyncTask<String, Void, Void>
	{
		private JContainer m_jInfoNews;
		private int targetPage;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The progress indicator opened here is closed at the end of onPostExecute, whether or
			// not the call succeeded.
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params)
		{
			// The page arrives as a string, for example "1", which becomes page 1 for the request
			// and the navigator.
			targetPage = Integer.parseInt(params[0]);

			WSComp ws = new WSComp("Board.asmx", "GetNewsInjurySeasonList");
			ws.addParam("userSe", SharedSet.getInstance().userse());
			ws.addParam("phoneType", 0);
			ws.addParam("currentPage", targetPage);
			// The search text and combo box codes are read on the background thread, at the moment
			// of the request.
			ws.addParam("search_va", m_layoutSearchBar.getSearchValue());
			ws.addParam("part_cd", m_layoutComboBoxInjury.getComboBoxCode());
			ws.addParam("t_id", m_layoutComboBoxTeam.getComboBoxCode());
			ws.addParam("season_id", m_layoutComboBoxYear.getComboBoxCode());

			m_jInfoNews = APICall.getInstance().GetWebServiceData("https://api.example/ws/", ws);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// A null or failed response leaves the list and navigator unchanged, but the progress
			// indicator is still closed.
			if( !Utils.isNull( m_jInfoNews ) && m_jInfoNews.isSuccess() )
			{
				m_navigation.init( m_jInfoNews.getNumber( "totcount_cn" ), m_jInfoNews.getNumber( "pageSize" ), 10, targetPage );

				// The only header ever added is viewEmpty, so this clears the previous empty
				// marker before deciding again.
				if( m_list.getHeaderViewsCount() > 0 )
					m_list.removeHeaderView( viewEmpty );

				if( m_jInfoNews.getArray( "list" ).size() == 0 )
				{
					// Any exception thrown while adding the empty header is swallowed.
					try
					{
						m_list.addHeaderView( viewEmpty );
					}
					catch( Exception ex )
					{
					}
				}

				// The adapter's data is replaced as a whole by the new page's array, then the list
				// is redrawn.
				m_adapter.m_listData = m_jInfoNews.getArray( "list" );
				m_adapter.notifyDataSetChanged();
			}

			iListener.openProgress(false);
		}
	}

	protected class ListViewAdapter extends BaseAdapter
	{
		public ArrayList<JContainer> m_listData;

		/**
		 * A single holder field is shared across getView calls and holds whichever row was bound
		 * most recently.
		 */
		private ViewHolder m_holder;

		@Override
		public int getCount()
		{
			if( Utils.isNull( m_listData ) )
				return 0;

			return m_listData.size();
		}

		@Override
		public Object getItem( int position )
		{
			if( Utils.isNull( m_listData ) )
				return null;

			return m_listData.get( position );
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			// Recycled rows reuse the holder stored in their tag; only new rows inflate and look
			// up their views.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_news_injury, null);

				m_holder = new ViewHolder();
				m_holder.iv_player = (ImageView) convertView.findViewById( R.id.iv_player );
				m_holder.tv_player = (TextView) convertView.findViewById( R.id.tv_player );
				m_holder.iv_new_yn = (TextView) convertView.findViewById( R.id.iv_new_yn );
				m_holder.tv_injury = (TextView) convertView.findViewById( R.id.tv_injury );
				m_holder.tv_now_state_nm = (TextView) convertView.findViewById( R.id.tv_now_state_nm );

				convertView.setTag( m_holder );
			}
			else
			{
				m_holder = (ViewHolder) convertView.getTag();
			}

			JContainer container = m_listData.get( position );
			// Produces text like "[team] #number name" from t_nm, back_no and p_nm.
			m_holder.tv_player.setText( "[" + container.getString( "t_nm" ) + "] #" + container.getString( "back_no" ) + " " + container.getString( "p_nm" ) );

			// 선수 페이지 바로가기 클릭 연결
			AddPlayerPageLink(m_holder.tv_player, container.getString( "p_nm" ), container.getString( "p_id" ), container.getString( "t_id" ), iListener);

			// A row without p_id cancels any pending load and clears the image, so a recycled row
			// does not keep the previous player's photo.
			if( container.getString( "p_id" ).toString().length() > 0 )
			{
				// The cache key joins the year code, team code and p_id; with year Y, team T and
				// player P it is "YTP". The URL uses only the year and p_id.
				String key = String.format( "%s%s%s", m_layoutComboBoxYear.getComboBoxCode(), m_layoutComboBoxTeam.getComboBoxCode(), container.getString( "p_id" ) );
				String url = String.format( "https://images.example/KBO_IMAGE/person/120x140" +"/%s/%s.jpg", new Object[]{m_layoutComboBoxYear.getComboBoxCode(), container.getString( "p_id" )} );

				Picasso.with( getContext() ).load( url ).stableKey( key ).fit().into( m_holder.iv_player );
			}
			else
			{
				Picasso.with( getContext() ).cancelRequest( m_holder.iv_player );
				m_holder.iv_player.setImageDrawable( null );
			}

			// new_yn "Y" shows the badge and any other value hides it. Both branches are needed
			// because rows are recycled.
			if( container.getString( "new_yn" ).equals( "Y" ) )
				m_holder.iv_new_yn.setVisibility( View.VISIBLE );
			else
				m_holder.iv_new_yn.setVisibility( View.GONE );

			m_holder.tv_now_state_nm.setText( container.getString( "now_state_nm" ) );

			// Three state ids each pick a background, and any other id clears it with 0, so a
			// recycled row never keeps a stale one.
			switch( container.getNumber( "now_state_id" ) )
			{
				case 73:
					m_holder.tv_now_state_nm.setBackgroundResource( R.drawable.ico_injury_wound );
					break;
				case 74:
					m_holder.tv_now_state_nm.setBackgroundResource( R.drawable.ico_injury_recover );
					break;
				case 75:
					m_holder.tv_now_state_nm.setBackgroundResource( R.drawable.ico_injury_comeback );
					break;
				default:
					m_holder.tv_now_state_nm.setBackgroundResource( 0 );
					break;
			}

			// State 73 gets the longer text with grade and treatment lines; every other state
			// shows date and body, then a blank line, then the memo.
			if (container.getNumber("now_state_id") != 73)
			{
				m_holder.tv_injury.setText(String.format("부상 : %s %s\n\n%s", container.getString("injury_start_dt"), container.getString("injury_part_if"), container.getString("injury_etc_me")));
			}
			else
			{
				m_holder.tv_injury.setText(String.format("부상 : %s %s\n부상등급 : %s\n치료방법 : %s\n%s", container.getString("injury_start_dt"), container.getString("injury_part_if"), container.getString("injury_level_if"), container.getString("injury_cure_if"), container.getString("injury_etc_me")));
			}

			return convertView;
		}
	}

	protected class ViewHolder
	{
		ImageView iv_player;
		TextView tv_player;
		TextView iv_new_yn;
		TextView tv_injury;
		TextView tv_now_state_nm;
	}

	/**
	 * The selected position is passed on as the page number to load.
	 */
	protected class NoticePageNavigationListner extends PageNavigationListener
	{
		@Override
		public void onSelectChanged( int position )
		{
			new GetNewsInjuryList().execute( Integer.toString( position ) );
		}
	}

	@Override
	public void setOnListener( MyInternal.MyListener listener )
	{
		iListener.setListener( listener );
	}

	@Override
	public void destroy()
	{
	}

	protected class InternalListener extends MyInternal.MyListener
	{
		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onClick( View v )
		{
			Say.d( tag, tag9, "onClick" );
			// While offline, a click only shows a toast and still runs the search.
			if( isNotConnectedAvailable() ) toast( getResources().getString(R.string.disconnected) );

			switch( v.getId() )
			{
				case R.id.btn_search_bar:
				{
					// An empty search value is refused with a prompt toast, so a search always
					// needs some text.
					if( m_layoutSearchBar.getSearchValue().length() == 0 )
					{
						toast( "선수명을 입력하세요." );
						return;
					}

					new GetNewsInjuryList().execute( "1" );
					break;
				}
			}
		}

		@Override
		public void onEvent( MyEvent event )
		{
			Say.d( tag, tag9, "onEvent type[ " + event.type.toString() + " ]" );
			if( isNotConnectedAvailable() )
			{
				toast( getResources().getString( R.string.disconnected ) );
				return;
			}

			switch( event.type )
			{
				// When the team combo box finishes being set, page 1 is loaded with the current
				// filters.
				case combobox_complete_set_team:
					new GetNewsInjuryList().execute("1" );
					break;
				case combobox_changed_item:
					// After any combo box change, the team list is rebuilt for the chosen year
					// while keeping the current team code, then page 1 is loaded.
					m_layoutComboBoxTeam.setBuilder(11, m_layoutComboBoxYear.getComboBoxCode(), String.valueOf( CommonValue.DATA_LEAGUE_ID ), m_layoutComboBoxTeam.getComboBoxCode());
					new GetNewsInjuryList().execute("1");
					break;
				default:
					super.onEvent( event );
					break;
			}
		}
	}
}
