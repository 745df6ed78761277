/*
 * A TextView cell for one day of the week strip. It shows the day name and an M/d date, and it
 * holds that day's Calendar. WeekLayout creates it, fills it with init(id, calendar) and toggles
 * its highlight with onSelected.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Utils;

import java.util.Calendar;

public class Weekday extends TextView implements MyInternal
{
	private final String tag = this.getClass().getSimpleName();
	private final MyListener iListener = new MyListener();
	
	private Calendar m_now;
	
	public Weekday(final Context context)
	{
		super(context,null);
		preInit();
	}

	public Weekday(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		preInit();
	}
	
	@Override
	public void preInit()
	{
		// Zero width with weight 1 makes the seven cells share the row equally.
		setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		setGravity(Gravity.CENTER);
		setSelected(false);
		setOnClickListener(iListener);
		setTextAppearance(getContext(), R.style.week_day_nor);
	}

	@Override
	public void init()
	{
		// This no-argument init clears the listeners, the selection and the date. It is separate
		// from init(id, calendar), and the constructors never call it.
		setOnListener(null);
		setOnClickListener(null);
		setSelected(false);
		
		m_now = null;
	}

	@Override
	public void destroy()
	{
		setOnListener(null);
		setOnClickListener(null);

		m_now = null;
	}

	public void init(final int id, final Calendar now)
	{
		m_now = now;
		
		setId(id);
        // id indexes CommonValue.days_kr, so it must be a valid index; WeekLayout passes 0 to 6.
        setText( getResources().getString(R.string.week_day_format, CommonValue.days_kr[id], Utils.getDateFormat(m_now, "M/d")) );
	}
	
	public void onSelected(final boolean isSelected) {
		setSelected(isSelected);
		// Resource 0 removes the background when the cell is deselected.
		setBackgroundResource( isSelected ? R.drawable.btn_monthbg_p : 0);
		setTextAppearance(getContext(), isSelected ? R.style.week_day_sel : R.style.week_day_nor);
	}
	
	public Calendar getData() {
		return m_now;
	}
	
	@Override
	public void setOnListener(final MyListener listener)
	{
		iListener.setListener(listener);
	}

}
