/*
 * Shows a month calendar as a seven-column grid with previous and next month buttons and a back
 * button, and reports a tapped day. m_now holds the month being shown; the buttons move it, then
 * init rebuilds the adapter's m_days array from it and refreshes the grid. Each cell holds 0 for a
 * blank before the first day, a positive day of the shown month, or a negative number for a day of
 * the following month. A tap on a non-zero cell sets m_now to that date and forwards the click
 * with m_now as the view's tag.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

import java.util.Calendar;

public class CalendarDialog extends MyFrameLayout {
    private final String tag = getClass().getSimpleName();
    private final InternalListener iListener = new InternalListener();

    private Calendar m_now;
    /**
     * Days per month, indexed by Calendar.MONTH with 0 as January; the February entry is rewritten
     * for each year shown.
     */
    private int[] month_day = {31,28,31,30,31,30,31,31,30,31,30,31};

    private TextView m_date_1;
    private TextView m_date_2;
    private GridView m_grid;
    private GridViewAdapter m_adapter;
    private Button m_prev;
    private Button m_next;
    public CalendarDialog(Context context) {
        super(context, null);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.layout_calendar, this, true);

        this.setBackgroundColor(getResources().getColor(R.color.bg_30));
        findViewById(R.id.back).setOnClickListener(iListener);

        m_prev = (Button) findViewById(R.id.button_prev);
        m_prev.setOnClickListener(iListener);

        m_date_1 = (TextView) findViewById(R.id.label_1_1);
        m_date_2 = (TextView) findViewById(R.id.label_1_2);

        m_next = (Button) findViewById(R.id.button_next);
        m_next.setOnClickListener(iListener);

        m_adapter = new GridViewAdapter();
        m_grid = (GridView) findViewById(R.id.list_1);
        m_grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_grid.setAdapter(m_adapter);

        m_grid.setScrollingCacheEnabled(false);
        m_grid.setScrollContainer(false);
        // Seven columns, so position % 7 gives the weekday, with column 0 as Sunday.
        m_grid.setNumColumns(7);
        m_grid.setAdapter(m_adapter);
        m_grid.setOnItemClickListener(iListener);

        // m_now is moved to the first of the current month; init needs that so DAY_OF_WEEK gives
        // the weekday of day 1.
        m_now = Calendar.getInstance();
        // 윤년 2월 계산 ---
        int year = m_now.get(Calendar.YEAR);
        if(year % 4 == 0) month_day[1] = 29;
        else month_day[1] = 28;

        m_now.set(year, m_now.get(Calendar.MONTH), 1);
    }

    @Override
    public void init() {
        Say.d(tag, "init");

        m_date_1.setText(Utils.getDateFormat(m_now, "MM"));
        m_date_2.setText(Utils.getDateFormat(m_now, "yyyy"));

        // February length follows the year being shown
        month_day[1] = (m_now.get(Calendar.YEAR) % 4 == 0 && m_now.get(Calendar.YEAR) % 100 != 0) || m_now.get(Calendar.YEAR) % 400 == 0 ? 29 : 28;

        int day = month_day[m_now.get(Calendar.MONTH)];
        // Number of leading blank cells: DAY_OF_WEEK is 1 for Sunday, so s runs from 0 for Sunday
        // to 6 for Saturday, matching the columns.
        int s = m_now.get(Calendar.DAY_OF_WEEK) - 1;

        // A separate Sunday-first calendar set to the month's last day, whose week number gives
        // the row count; a minimum of 1 day makes the row holding day 1 count as week 1.
        Calendar tmp = Calendar.getInstance();
        tmp.setFirstDayOfWeek(Calendar.SUNDAY);
        tmp.setMinimalDaysInFirstWeek(1);
        tmp.set(m_now.get(Calendar.YEAR), m_now.get(Calendar.MONTH), day);
        // For example, a 30-day month starting on a Wednesday has s = 3 and day 30 in week 5, so
        // 35 cells: 0 to 2 are blank, 3 to 32 hold 1 to 30, and 33 and 34 hold -1 and -2 for the
        // next month's first two days.
        int week = tmp.get(Calendar.WEEK_OF_MONTH) * 7;
        m_adapter.m_days = new int[week];

        for (int i = 0; i < week; i++) {
            int t = i - s;
            if (i < s) {
                m_adapter.m_days[i] = 0;
                continue;
            }
            if (t < day) {
                m_adapter.m_days[i] = t + 1;
            } else {
                m_adapter.m_days[i] = -(t - day + 1);
            }
        }

        m_adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        this.iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }
    // Inner Class ---
    protected class ViewHolder {
        View background;
        TextView day;
    }
    protected class GridViewAdapter extends BaseAdapter {
        private ViewHolder m_holder;
        /**
         * Cell size in pixels, used for both the day label and the background square.
         */
        private final int itemSize = getResources().getDimensionPixelSize(R.dimen.dp_size_45);

        public int[] m_days;
        @Override
        public int getCount() {
            // Until init fills m_days the grid shows no cells.
            if(Utils.isNull(m_days)) return 0;
            return m_days.length;
        }

        @Override
        public Object getItem(int position) {
            if(Utils.isNull(m_days)) return null;
            return m_days[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New cells are inflated and set up once: the image and icon are hidden, and the label
            // and background get fixed square sizes with left margins. Recycled cells reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.drawable.item_layout_calendar, null);
                m_holder = new ViewHolder();
                convertView.findViewById(R.id.image_1).setVisibility(View.GONE);
                convertView.findViewById(R.id.icon_1).setVisibility(View.GONE);
                m_holder.day = (TextView) convertView.findViewById(R.id.item_1);
                m_holder.background = convertView.findViewById(R.id.background_1);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                int margin_left = (int) getResources().getDimension(R.dimen.dp_size_5);
                layoutParams.setMargins(margin_left, 0, 0, 0);
                m_holder.day.setLayoutParams(layoutParams);
                m_holder.day.setGravity(Gravity.CENTER);

                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(itemSize, itemSize);
                int margin_left2 = (int) getResources().getDimension(R.dimen.dp_size_10);
                layoutParams2.setMargins(margin_left2, 0, 0, 0);
                m_holder.background.setLayoutParams(layoutParams2);

                convertView.setTag(m_holder);
            }
            else
            {
                m_holder = (ViewHolder) convertView.getTag();
            }

            // Negative entries are shown by their absolute value, and zero as an empty label.
            int day = m_days[position];
            if (day > 0) {
                m_holder.day.setText(day + "");
            } else if (day < 0) {
                m_holder.day.setText(-day + "");
            } else {
                m_holder.day.setText("");
            }

            int type = R.style.calendar_item_day;

            // Sunday and Saturday columns get their own text styles; the next-month colour is set
            // after the style so the style cannot override it.
            int t = position % 7;
            if (t == 0) {
                type = R.style.calendar_item_sun;
            } else if (t == 6) {
                type = R.style.calendar_item_sat;
            }

            m_holder.day.setTextAppearance(getContext(), type);
            if (day < 0) {
                m_holder.day.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_label_next_month_txt));
                m_holder.day.setTypeface(null, Typeface.NORMAL);
            }

            // The today highlight applies only when the shown month is the current month; a blank
            // or negative cell never matches, since the day of the month is at least 1.
            Calendar today = Calendar.getInstance();
            if (m_now.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    m_now.get(Calendar.MONTH ) == today.get(Calendar.MONTH ) &&
                    today.get(Calendar.DAY_OF_MONTH) == day) { // 오늘 배경 설정 ---
                m_holder.day.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                m_holder.background.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_label_background));
            } else {
                // Cells that are not today get a white background, which also clears a highlight
                // left on a recycled cell.
                m_holder.background.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            }

            return convertView;
        }
    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();
        public void onClick(final View v) {
            Say.d(tag, tag9, "onClick");
            switch (v.getId()) {
                // Going back stops at January 2019: years up to 2018 do not move, and in 2019
                // month 0 breaks out before moving. Month -1 rolls over to December of the year
                // before. Breaking out of the switch still runs init below.
                case R.id.button_prev: {
                    int year = m_now.get(Calendar.YEAR);
                    int month = m_now.get(Calendar.MONTH);
                    if (year > 2018) {
                        if (year == 2019 && month == 0) break;
                        m_now.set(m_now.get(Calendar.YEAR), m_now.get(Calendar.MONTH) - 1, 1);
                    }
                }
                break;
                case R.id.button_next: {
                    // No upper limit; Calendar rolls month 12 over to January of the next year.
                    m_now.set(m_now.get(Calendar.YEAR), m_now.get(Calendar.MONTH) + 1, 1);
                }
                break;
                // The back button goes to the base listener, and the grid is not rebuilt.
                case R.id.back:
                    super.onClick(v);
                    return ;
            }

            // Rebuilds the grid for the new month; any other id also ends here.
            init();
        }

        public void onItemClick(AdapterView<?> objAdapter, View v, int position, long arg3) {
            Say.d(tag, tag9, "onItemClick position[" + position + "]");
            // getItem returns the boxed int from m_days for the tapped cell.
            int day = (Integer) objAdapter.getAdapter().getItem(position);
            // 날짜 지정 ---
            if (day > 0) {
                m_now.set(Calendar.DAY_OF_MONTH , day);
                // The chosen date reaches the base listener as the clicked view's tag. The tag is
                // m_now itself, so later month moves change the same object.
                v.setTag(m_now);
                super.onItemClick(objAdapter, v, position, arg3);
            } else if(day < 0) {
                m_now.add(Calendar.MONTH, 1);
                m_now.set(Calendar.DAY_OF_MONTH, -day);
                v.setTag(m_now);
                super.onItemClick(objAdapter, v, position, arg3);
            }
        }
    }
}
