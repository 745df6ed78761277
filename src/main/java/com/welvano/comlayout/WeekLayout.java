/*
 * Shows a Monday-to-Sunday strip of day cells between previous-week and next-week buttons, and
 * tracks one selected date. m_weekIndex decides which week init draws, and m_now decides which
 * cell in it is highlighted. Week changes (the prev/next buttons, prevDay, nextDay, setDate)
 * update both fields and call init to rebuild all seven Weekday children. A day tap only moves the
 * highlight. Every path except setDate then reports calendar_item_click through the listener given
 * to setOnListener. The constructors inflate and wire the views in preInit, which sets m_now to
 * today before the first init.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class WeekLayout extends MyFrameLayout
{
	private final String tag = this.getClass().getSimpleName();
	private final InternalListener iListener = new InternalListener();
	
	private LinearLayout m_prev;
	private Button m_calendar;
	private LinearLayout m_layout;
	private LinearLayout m_next;
	/**
	 * The selected date. It is kept by reference: setDate stores the caller's Calendar, and a day
	 * tap shares the tapped Weekday's Calendar.
	 */
	private Calendar m_now;
	/**
	 * The offset in weeks from the current week: 0 is this week and -1 is last week.
	 */
	private int m_weekIndex = 0;
	
	public WeekLayout(final Context context)
	{
		super(context,null);
		preInit();
	}

	public WeekLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		preInit();
	}
	
	@Override
	public void preInit()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_layout_week, this, true);
		
		m_prev = (LinearLayout)findViewById(R.id.btn_prev);
		m_prev.setOnClickListener(iListener);
		m_calendar = (Button)findViewById(R.id.calendar);
		m_calendar.setOnClickListener(iListener);
		m_layout = (LinearLayout)findViewById(R.id.layout_2);
		m_next = (LinearLayout)findViewById(R.id.btn_next);
		m_next.setOnClickListener(iListener);
		m_now = Calendar.getInstance();
		// Only the year comes from CommonValue; the month, day and time of day stay at the
		// device's current values.
		m_now.set(Calendar.YEAR, CommonValue.getNowYear());
		
		init();
	}

	@Override
	public void init()
	{
		Calendar temp = Calendar.getInstance();
		temp.set(Calendar.YEAR, CommonValue.getNowYear());

		// Turns DAY_OF_WEEK into days since Monday. Wednesday (4) gives 3 and then 2; Sunday (1)
		// gives 0 and then 6; Monday (2) gives 1 and then 0.
		int a = temp.get(Calendar.DAY_OF_WEEK) - 1;
		if (a > 1) {
			a--;
		} else if (a < 1) {
			a = 6;
		} else {
			a = 0;
		}

		int increase = m_weekIndex*7;
		// Moves temp back to the Monday of the shown week, and lenient Calendar rolls over month
		// and year ends. For example, on Wednesday the 10th with m_weekIndex -1, the date becomes
		// 10 - 7 - 2 = 1, which is Monday the 1st.
		temp.set(Calendar.DATE, temp.get(Calendar.DATE) + increase - a);
		m_layout.removeAllViews();

		// Monday to Saturday get view ids 1 to 6, and Sunday, added last, gets id 0. This matches
		// DAY_OF_WEEK - 1, Weekday uses the id as its day-name index, and changeDay finds cells by
		// it.
		for(int i = 1; i < 7; i++)
		{
			Weekday weekday = new Weekday(getContext());
			weekday.setOnClickListener(iListener);
			// Each cell gets its own clone because temp keeps moving forward.
			weekday.init(i, (Calendar) temp.clone());
			m_layout.addView(weekday);
			// Only year, month and date are compared, so the time of day in m_now does not matter.
			if(m_now.get(Calendar.YEAR) == temp.get(Calendar.YEAR)
				&& m_now.get(Calendar.MONTH) == temp.get(Calendar.MONTH)
				&& m_now.get(Calendar.DATE) == temp.get(Calendar.DATE) )
			{
				weekday.onSelected(true);
			}
			temp.set(Calendar.DATE, temp.get(Calendar.DATE)+1);
		}
		Weekday weekday = new Weekday(getContext());
		weekday.setOnClickListener(iListener);
		weekday.init(0, (Calendar) temp.clone());
		weekday.setHeight(weekday.getWidth());
		m_layout.addView(weekday);
		if(m_now.get(Calendar.YEAR) == temp.get(Calendar.YEAR)
			&& m_now.get(Calendar.MONTH) == temp.get(Calendar.MONTH)
			&& m_now.get(Calendar.DATE) == temp.get(Calendar.DATE) )
		{
			weekday.onSelected(true);
		}
	}

	@Override
	public void destroy()
	{
		Say.d(tag, "destroy");
		
		m_layout.removeAllViews();
		
		// getDate, init and the navigation methods all read m_now, so none of them can run after
		// this.
		m_now = null;
	}
	
	public String getDate()
	{
		Say.d(tag, "getDate : " + Utils.getDateFormat(m_now,"yyyyMMdd"));
		
		return Utils.getDateFormat(m_now,"yyyyMMdd");
	}

	public String getYear() {
		return Utils.getDateFormat(m_now,"yyyy");
	}

	public boolean isMonday() {
		int week = m_now.get(Calendar.DAY_OF_WEEK);
		return week == Calendar.MONDAY;

	}
	
	public void setDate(final Calendar date)
	{
		Say.d(tag, "setDate date[" + date.toString() + "]");
		
		m_now = date;

		int a = 0;
		Calendar now = Calendar.getInstance();
		now.set(Calendar.YEAR, CommonValue.getNowYear());
		Calendar dateWeekStart = (Calendar) date.clone();
		Calendar nowWeekStart = (Calendar) now.clone();

		// Moves both dates back to the Sunday before their Monday-based week. Monday goes back 1
		// day and Saturday goes back 6. Sunday (a = 0) goes back a full 7, which keeps it in the
		// week that began the Monday before.
		a = dateWeekStart.get(Calendar.DAY_OF_WEEK) - 1;
		if (a == 0) {
			a = 7;
		}
		dateWeekStart.add(Calendar.DAY_OF_MONTH, a * -1);

		a = nowWeekStart.get(Calendar.DAY_OF_WEEK) - 1;
		if (a == 0) {
			a = 7;
		}
		nowWeekStart.add(Calendar.DAY_OF_MONTH, a * -1);

		Date d1 = dateWeekStart.getTime();
		Date d2 = nowWeekStart.getTime();

		// The millisecond gap between the two week starts becomes weeks, rounded half away from
		// zero, which absorbs time-of-day differences. For example, 13.9 days is 1.99 weeks, so
		// the index is 2.
		double betweenSeconds = (d1.getTime() - d2.getTime()) / 1000.0;
		double betweenMinutes = betweenSeconds / 60.0;
		double betweenHours = betweenMinutes / 60.0;
		double betweenDays = betweenHours / 24.0;
		double betweenWeek = betweenDays / 7.0;
		m_weekIndex = (int) (betweenWeek + (betweenWeek > 0 ? 0.5 : -0.5));
		Say.e("++++++++++++++++++++++++++++" + date.get(Calendar.DAY_OF_WEEK));
		init();
	}

	/**
	 * Handles taps on day cells. Ids above 6 return false, so the caller treats them as the
	 * prev/next buttons. Otherwise the cell with that id is selected, all other cells are cleared,
	 * and m_now takes that cell's Calendar. No cell has to match, so any id of 6 or less still
	 * returns true.
	 */
	private boolean changeDay(final int id) {
		Say.d(tag, "changeday id[" + id + "]");
		if(id > 6)
			return false;
		
		int count = m_layout.getChildCount();
		for (int i = 0; i < count; i++) {
			Weekday weekday = (Weekday)m_layout.getChildAt(i);
			boolean sel = false;
			if (id == weekday.getId()) {
				sel = true;
				m_now = weekday.getData();
			}
			weekday.onSelected(sel);
		}
		
		return true;
	}
	
	public String prevDay() {
		Say.d(tag, "prevDay : " + m_now.get(Calendar.DAY_OF_WEEK));
		
		 // Monday is the first cell, so stepping back from it leaves the shown week.
		 if(m_now.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
		{
			m_weekIndex--;
		}
			 // Relies on lenient rollover: day 0 becomes the last day of the previous month.
			 m_now.set(Calendar.DAY_OF_MONTH,m_now.get(Calendar.DAY_OF_MONTH)-1);
		init();
		iListener.startEvent(Utils.EventType.calendar_item_click);
		return getDate();
	}
	
	public String nextDay() {
		Say.d(tag, "nextDay : " + m_now.get(Calendar.DAY_OF_WEEK));
		// Sunday is the last cell, so stepping forward from it enters the next week.
		if(m_now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			{
				m_weekIndex++;
			}
		m_now.set(Calendar.DAY_OF_MONTH,m_now.get(Calendar.DAY_OF_MONTH)+1);
		init();
		iListener.startEvent(Utils.EventType.calendar_item_click);
		return getDate();
	}
	
	@Override
	public void setOnListener(final MyInternal.MyListener listener)
	{
		iListener.setListener(listener);
	}
	
	protected class InternalListener extends MyInternal.MyListener
	{
		private final String tag9 = this.getClass().getSimpleName();
		
		@Override
		public void onClick(View v)
		{
			Say.d(tag, tag9, "onClick");
			
			// While offline, the tap is dropped after a toast.
			if( true == isNotConnectedAvailable() )
			{
				toast( getResources().getString(R.string.disconnected) );
				return;
			}
			
			if( true == changeDay(v.getId()) )
			{
				iListener.startEvent(Utils.EventType.calendar_item_click);
			}
			else
			{
				switch( v.getId() )
				{
				case R.id.btn_prev:
				{
					//2019년 1월 첫 주이거나 2019년 이전이면 리턴
					if (m_now.get(Calendar.YEAR) == 2019 && m_now.get(Calendar.MONTH) == 0
							&& (m_now.get(Calendar.DAY_OF_WEEK_IN_MONTH) == 1
							|| m_now.get(Calendar.WEEK_OF_MONTH) == 1)) {
						return;
					}else if (m_now.get(Calendar.YEAR) < 2019) {
						return;
					}
					// The index and m_now move together, so the same weekday stays selected in the
					// earlier week.
					m_weekIndex--;
					m_now.set(Calendar.DATE, m_now.get(Calendar.DATE) - 7);
					init();
					iListener.startEvent(Utils.EventType.calendar_item_click);
					break;
				}
				case R.id.btn_next:
				{
					// Unlike the previous-week button, this button has no limit.
					m_weekIndex++;
					m_now.set(Calendar.DATE, m_now.get(Calendar.DATE) + 7);
					init();
					iListener.startEvent(Utils.EventType.calendar_item_click);
					break;
				}
					default:
					{
						super.onClick(v);
						break;
					}
				}
			}
		}
	}
}
