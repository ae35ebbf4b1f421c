/*
 * Supplies a date wheel with one item per day from start through end, where item index i stands
 * for start plus i days. getItem takes the item view from the superclass and fills its weekday and
 * month-day labels itself, giving today's date a different text color. getItemValue returns a
 * Calendar built with the same offset, so a selected index maps back to the day that was shown.
 * setInterval replaces the range and notifies observers so the wheel rebuilds its items.
 */
package me.mivador.core.ui.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtelor.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.mivador.core.util.TimeUtil;

public class DayArrayAdapter extends AbstractWheelTextAdapter {

    /**
     * Computed once, when the adapter is created, in the same yyyyMMdd form that getItem builds
     * for each item, so the two strings can be compared directly.
     */
    String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());

    Calendar start,end;
    /**
     * Constructor
     * @param context the current context
     */
    public DayArrayAdapter(Context context, Calendar start, Calendar end) {
        super(context, R.layout.time_day, 0);
        setItemTextResource(R.id.monthDay);
        this.start = start;
        this.end = end;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Clone before adding days, so start is never moved; without it each call would shift
        // every later item.
        Calendar newCalendar = (Calendar)start.clone();
        newCalendar.add(Calendar.DAY_OF_YEAR, index);
        View view = super.getItem(index, cachedView, parent);
        TextView weekDay = (TextView)view.findViewById(R.id.weekday);

        DateFormat weekFormat = new SimpleDateFormat("EEE");
        weekDay.setText(weekFormat.format(newCalendar.getTime()));

        TextView mDay = (TextView)view.findViewById(R.id.monthDay);
        DateFormat format = new SimpleDateFormat("MMMd");
        mDay.setText(format.format(newCalendar.getTime()));
        // Matching on yyyyMMdd strings compares calendar dates and ignores the time of day.
        DateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        String newCalDay = yyyyMMdd.format(newCalendar.getTime());
        mDay.setTextColor(newCalDay.equals(today) ? 0xFF0000F0 : 0xFF111111);

        return view;
    }

    public void setInterval(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        // Adds one to the TimeUtil.daysBetween result, so a result of 0 still yields a single
        // item.
        return TimeUtil.daysBetween(end, start) + 1;

    }

    @Override
    protected CharSequence getItemText(int index) {
        // Empty because getItem writes both labels itself.
        return "";
    }

    @Override
    public Object getItemValue(int index) {
        // Same offset as getItem, so index 3 with start on the 10th returns the 13th.
        Calendar newCalendar = (Calendar)start.clone();
        newCalendar.add(Calendar.DAY_OF_YEAR, index);
        return newCalendar;
    }
}
