/*
 * Shows a paged list of podcast videos fetched from a web service, plus a banner that opens a
 * YouTube channel page. preInit inflates the layout and wires the adapter, the bottom-reached
 * listener and the banner, and init starts the first GetPodcast task. Each GetPodcast call sends
 * the user value and m_nowPage, then on the UI thread appends the returned "list" items to the
 * adapter or shows an empty header. mLockListView is shared by the scroll listener and the task,
 * so no new page is requested while one is loading or after a page comes back empty. Tapping a row
 * opens YouTubeViewActivity when the YouTube app is installed, otherwise a view intent for the
 * video link.
 */
package com.welvano.main.menu.podcast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ExtScrollListView;
import com.welvano.main.todaygame.review.YouTubeViewActivity;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class PodcastFrame extends MyFrameLayout {
    private ExtScrollListView m_list;

    private ImageView iv_banner;

    private final InternalListener iListener = new InternalListener();

    private ListViewAdapter m_adapter;

    /**
     * Inflated once with no parent; it is added as a list header only when the first response has
     * no items, and removed on the next successful response.
     */
    private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
    /**
     * Page numbers start at 1; the bottom-reached listener increments this before requesting, so
     * the second request asks for page 2.
     */
    private int m_nowPage = 1;
    private boolean mLockListView = false;

    protected class ListViewAdapter extends BaseAdapter {
        /**
         * Stays null until the first non-empty response, then holds that response's array, and
         * later pages are appended to it.
         */
        public ArrayList<JContainer> m_listData;
        private ViewHolder m_holder;

        @Override
        public int getCount() {
            // With no data loaded yet the list has zero rows instead of failing on a null list.
            if (Utils.isNull(m_listData))
                return 0;
            return m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            if (Utils.isNull(m_listData))
                return null;
            return m_listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its child views are cached in a ViewHolder stored as the
            // tag; a recycled row reuses the cached views.
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_podcast, null);
                m_holder = new ViewHolder();
                m_holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                m_holder.tv_board_tt = (TextView) convertView.findViewById(R.id.tv_board_tt);
                m_holder.tv_reg_dt = (TextView) convertView.findViewById(R.id.tv_reg_dt);
                convertView.setTag(m_holder);
            } else {
                m_holder = (ViewHolder) convertView.getTag();
            }

            JContainer data = m_listData.get(position);
            // The image link is URL-encoded before Picasso loads it, and fit() scales the image to
            // the ImageView's bounds.
            String img_lk = Utils.urlEncoderUTF8(data.getString("img_lk"));

            Picasso.with(getContext()).load(img_lk).fit().into(m_holder.iv_img);
            m_holder.tv_board_tt.setText(data.getString("mg_tt"));
            m_holder.tv_reg_dt.setText(data.getString("reg_dt"));

            // The link and id are stored as keyed tags on each bind, so the click listener reads
            // the values of the item the row currently shows, even after recycling.
            convertView.setTag(R.id.key_value_1, data.getString("youtube_lk"));
            convertView.setTag(R.id.key_value_2, data.getString("youtube_id"));
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageManager manager = getContext().getPackageManager();
                    // The launch intent is only a presence test for the YouTube app: it is null
                    // when the app is not installed, and is replaced before use.
                    Intent intent = manager.getLaunchIntentForPackage("com.google.android.youtube");
                    if (intent != null) {
                        Say.d(tag, "유튜브 앱 설치 됨");
                        intent = new Intent(getContext(), YouTubeViewActivity.class);
                        intent.putExtra("video_link", v.getTag(R.id.key_value_1).toString());
                        intent.putExtra("youtube_id", v.getTag(R.id.key_value_2).toString());
                        getContext().startActivity(intent);

                    } else {
                        Say.d(tag, "유튜브 앱 설치 안됨");
                        // The fallback opens youtube_lk with ACTION_VIEW; unlike the banner click,
                        // this has no ActivityNotFoundException catch.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse(v.getTag(R.id.key_value_1).toString()));
                        getContext().startActivity(myIntent);
                    }
                }
            });

            return convertView;
        }
    }


    protected class ViewHolder {
        ImageView iv_img;
        TextView tv_board_tt;
        TextView tv_reg_dt;
    }

    public PodcastFrame(Context context) {
        super(context);
        preInit();
    }


    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_sub_menu_podcast, this, true);

        m_adapter = new ListViewAdapter();
        m_list = (ExtScrollListView) findViewById(R.id.m_list);
        m_list.setAdapter(m_adapter);
        m_list.setOnBottomReachedListener(new ExtScrollListView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // Repeated bottom-reached callbacks while a page is loading are ignored; for
                // example, after page 1, one callback sets the page to 2 and locks until the
                // response arrives.
                if(!mLockListView) {
                    mLockListView = true;
                    m_nowPage++;
                    new GetPodcast().execute();
                }
            }
        });

        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        iv_banner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Say.e(e.getMessage());
                }

            }
        });

    }

    @Override
    public void init() {
        // Loads whatever m_nowPage currently holds, which is 1 on a fresh frame.
        new GetPodcast().execute();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }

    /**
     * onPreExecute shows progress, doInBackground performs the network call off the UI thread, and
     * onPostExecute updates the adapter and list on the UI thread.
     */
    protected class GetPodcast extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            WSComp ws = new WSComp("General.asmx", "GetPodcast");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("currentPage", m_nowPage);

            // The response goes into the m_jInfo field so onPostExecute can read it.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://api.example/ws/", ws);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfo)) {
                if (m_jInfo.isSuccess()) {
                    // Any existing header is treated as the empty view, so a successful response
                    // always clears it before new rows are shown.
                    if (0 < m_list.getHeaderViewsCount()) { //헤더뷰가 등록이 되어있다면
                        m_list.removeHeaderView(viewEmpty);
                    }
                    if(0 < m_jInfo.getArray("list").size()) {
                        if (m_adapter.m_listData == null) {   //버퍼가 설정이 안되어있다면
                            m_adapter.m_listData = m_jInfo.getArray("list");  //어레이에 데이터 할당
                        } else {
                            for (int i = 0; i < m_jInfo.getArray("list").size(); i++) {
                                JContainer data = m_jInfo.getArray("list").get(i);
                                m_adapter.m_listData.add(data);
                            }
                        }
                        mLockListView = false;
                    } else {
                        // The empty header appears only if nothing has ever loaded; the lock stays
                        // true, so reaching the bottom no longer requests pages.
                        if(null == m_adapter.m_listData) {
                            m_list.addHeaderView(viewEmpty);
                        }
                        mLockListView = true;
                    }
                    m_adapter.notifyDataSetChanged();
                }
            }

            if (Utils.isNull(m_jInfo) || !m_jInfo.isSuccess()) {
                // A failed next-page request rolls back so the same page can be requested again.
                if (mLockListView) {
                    // For example, if a page 3 request fails, the page drops back to 2 and the
                    // lock is released, so the next bottom-reached callback asks for page 3 again.
                    m_nowPage--;
                    mLockListView = false;
                }
            }

            iListener.openProgress(false);
        }
    }

    /**
     * Receives events and clicks, and forwards to the outer listener set through setOnListener.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

            // When offline, events stop here after a toast.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {
                case back:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // Offline clicks show a toast but are still handled below.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));

            }

            switch (v.getId()) {
                case R.id.iv_img:
                    // Expects the clicked view's tag to be a HashMap holding the item's JContainer
                    // under "vo".
                    JContainer item = (JContainer) ((HashMap) v.getTag()).get("vo");
                    PackageManager manager = getContext().getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage("com.google.android.youtube");
                    if (intent != null) {
                        Say.d(tag, "유튜브 앱 설치 됨");
                        intent = new Intent(getContext(), YouTubeViewActivity.class);
                        intent.putExtra("video_link", item.getString("youtube_lk"));
                        intent.putExtra("youtube_id", item.getString("youtube_id"));
                        getContext().startActivity(intent);

                    } else {
                        Say.d(tag, "유튜브 앱 설치 안됨");
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse(item.getString("youtube_lk")));
                        getContext().startActivity(myIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
