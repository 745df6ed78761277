/*
 * Plots pitch locations for a game as numbered markers inside a frame. The setData overloads store
 * their arguments as tags on area_pit_zone and register a one-shot global-layout listener. Once
 * the frame has been measured, that listener starts a GetPitLocation task, passing six values when
 * a first extra value is present and two values otherwise. The task clears the old markers, picks
 * the web-service method by argument count, and posts the reply to the parent. It then adds one
 * TextView per pitch, sized and positioned from the frame's current width and height.
 */
package com.welvano.main.todaygame.live.sub;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

public class GraphicAreaPitZoneSubArea extends MyFrameLayout {

    /**
     * Besides holding the markers, this frame carries the pending request arguments as view tags,
     * which the layout callback reads back.
     */
    private FrameLayout area_pit_zone;

    @SuppressWarnings("UnusedDeclaration")
    public GraphicAreaPitZoneSubArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        li.inflate(R.layout.sub_layout_todaygame_live_graphic_area_pit_zone, this, true);

        area_pit_zone = (FrameLayout) this.findViewById(R.id.area_pit_zone);
    }

    /**
     * Stores only the game keys; the layout callback sends these two values when key_value_1 is
     * null or empty.
     */
    public void setData(String season_id, String g_id) {
        Say.d(tag, "init", "season_id [" + season_id + "] g_id [" + g_id + "]");

        area_pit_zone.setTag(R.id.key_g_id, g_id);
        area_pit_zone.setTag(R.id.key_season_id, season_id);

        setData();
    }

    /**
     * Stores the game keys plus the four values that narrow the request to one batter's pitches;
     * key_value_1 (ilsun_sc) being non-empty is what later selects the six-argument request.
     */
    public void setData(String season_id, String g_id,
                        String ilsun_sc,
                        String inn_no,
                        String tb_sc,
                        String batorder_no) {
        area_pit_zone.setTag(R.id.key_g_id, g_id);
        area_pit_zone.setTag(R.id.key_season_id, season_id);
        area_pit_zone.setTag(R.id.key_value_1, ilsun_sc);
        area_pit_zone.setTag(R.id.key_value_2, inn_no);
        area_pit_zone.setTag(R.id.key_value_3, tb_sc);
        area_pit_zone.setTag(R.id.key_value_4, batorder_no);

        setData();
    }

    /**
     * The request is deferred to the first global layout so that getWidth and getHeight are
     * already non-zero when markers are placed; a request sent before measurement would scale
     * every position by 0.
     */
    private void setData() {
        ViewTreeObserver vto = area_pit_zone.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
			@Override
            public void onGlobalLayout() {
                // A non-null, non-empty key_value_1 sends all six tags; otherwise only season and
                // game ids are sent, and doInBackground tells the two cases apart by
                // params.length.
                if (!Utils.isNull(area_pit_zone.getTag(R.id.key_value_1))
                        && area_pit_zone.getTag(R.id.key_value_1).toString().length() > 0) {
                    new GetPitLocation().execute(
                            area_pit_zone.getTag(R.id.key_season_id).toString(),
                            area_pit_zone.getTag(R.id.key_g_id).toString(),
                            area_pit_zone.getTag(R.id.key_value_1).toString(),
                            area_pit_zone.getTag(R.id.key_value_2).toString(),
                            area_pit_zone.getTag(R.id.key_value_3).toString(),
                            area_pit_zone.getTag(R.id.key_value_4).toString());
                } else {
                    new GetPitLocation().execute(
                            area_pit_zone.getTag(R.id.key_season_id).toString(),
                            area_pit_zone.getTag(R.id.key_g_id).toString());
                }

                // Removed after the first callback, so each setData call produces exactly one
                // request rather than one per relayout.
                area_pit_zone.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    protected class GetPitLocation extends AsyncTask<String, Void, Void> {

        private final String tag9 = getClass().getSimpleName();
        ArrayList<JContainer> m_list = null;

        @Override
        protected void onPreExecute() {
            // Old markers are cleared on the UI thread before the new request, so a failed reply
            // leaves the area empty rather than stale.
            area_pit_zone.removeAllViews();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "season_id [" + params[0] + "] g_id [" + params[1] + "]");

            WSComp comp;

            // Six arguments call GetPitLocationBatorder with the four extra filters; any other
            // count calls GetPitLocation. The common parameters are added after either branch.
            if (params.length == 6) {
                comp = new WSComp(
                        "Live.asmx",
                        "GetPitLocationBatorder");

                comp.addParam("ilsun_sc", params[2]);
                comp.addParam("inn_no", params[3]);
                comp.addParam("tb_sc", params[4]);
                comp.addParam("batorder_no", params[5]);
            }else{
                comp = new WSComp(
                        "Live.asmx",
                        "GetPitLocation");
            }

            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("season_id", params[0]);
            comp.addParam("g_id", params[1]);

            m_jInfo = APICall.getInstance().GetWebServiceData("https://scores.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The parent is notified before drawing, and nothing is drawn unless the reply is
            // non-null and successful.
            if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
                // 상위에 jinfo 전달
                iListener.startEvent(Utils.EventType.jcont_data_send_parent, m_jInfo);

                m_list = m_jInfo.getArray("list");

                int width = area_pit_zone.getWidth();
                int height = area_pit_zone.getHeight();

                // Marker size is tied to the frame height: with a height of 580 px, the diameter
                // is 82 and the radius 41.
                int _diameter = (height / 7);
                int _radius = _diameter / 2;

                for (int i = 0; i < m_list.size(); i++) {
                    // A pitch whose x_no and y_no are both 0 gets no marker.
                    if (m_list.get(i).getNumber("x_no") == 0 && m_list.get(i).getNumber("y_no") == 0) {
                        // skip
                    } else {
                        TextView img = new TextView(getContext());
                        img.setText(m_list.get(i).getString("ballcount_no"));
                        // setTextSize takes scaled pixels by default, so dividing the pixel radius
                        // by the density makes the text about one radius tall at the default font
                        // scale.
                        img.setTextSize(_radius / getResources().getDisplayMetrics().density);
                        img.setTextColor(Color.parseColor("#171c61"));

                        // Positions scale server coordinates from a 225 by 290 grid to the frame
                        // and subtract the radius so the marker is centred on the point. With
                        // width 450, height 580, x_no 100 and y_no 145, left = 450*100/225 - 41 =
                        // 159 and top = 580*145/290 - 41 = 249; multiplying before dividing keeps
                        // integer precision.
                        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(_diameter, _diameter);

                        // left ,top , right ,bottom
                        dotParams.setMargins(
                                (width * m_list.get(i).getNumber("x_no") / 225) - _radius,
                                (height * m_list.get(i).getNumber("y_no") / 290) - _radius,
                                0, 0);

                        img.setGravity(Gravity.CENTER);
                        img.setLayoutParams(dotParams);

                        // ball_sc H gets the batting icon, B gets the ball icon, and any other
                        // value gets the strike icon.
                        if (m_list.get(i).getString("ball_sc").equals("H")) { // 타격
                            img.setBackgroundResource(R.drawable.ico_pit_relay_batting);
                        } else if (m_list.get(i).getString("ball_sc").equals("B")) { // 볼
                            img.setBackgroundResource(R.drawable.ico_pit_relay_ball);
                        } else {
                            img.setBackgroundResource(R.drawable.ico_pit_relay_strike);
                        }
                        area_pit_zone.addView(img);
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void init() {
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    private final InternalListener iListener = new InternalListener();

    protected class InternalListener extends MyInternal.MyListener {

        private final String tag9 = getClass().getSimpleName();

        /**
         * When the network is unavailable the event only produces a toast and returns, so
         * super.onEvent is skipped and the event goes no further; otherwise it is passed on
         * unchanged.
         */
        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
            /** check Network **/
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }else{
                switch (event.type) {
                    default:
                        break;
                }
            }

            super.onEvent(event);
        }
    }
}
