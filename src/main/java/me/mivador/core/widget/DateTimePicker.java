/*
 * A dialog that lets the user pick a date and time on three wheels: day, hour and minute. By
 * default it offers days from midnight today to midnight 30 days later, hours 0–23 and minutes
 * 0–59. setInterval can replace the day range and can give fixed hour or minute lists. When no
 * list is given, the numeric wheel instead starts from the start time's hour or minute. Moving the
 * day wheel narrows or widens the numeric hour wheel, depending on whether the chosen day is the
 * start day. Pressing select builds a Calendar from the chosen day, hour and minute and passes it
 * to the ClickListener.
 */
package me.mivador.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtelor.R;

import java.util.Calendar;

import me.mivador.core.ui.wheel.OnWheelChangedListener;
import me.mivador.core.ui.wheel.WheelView;
import me.mivador.core.ui.wheel.adapters.AbstractWheelTextAdapter;
import me.mivador.core.ui.wheel.adapters.ArrayWheelAdapter;
import me.mivador.core.ui.wheel.adapters.DayArrayAdapter;
import me.mivador.core.ui.wheel.adapters.NumericWheelAdapter;
import me.mivador.core.util.TimeUtil;

public class DateTimePicker extends Dialog {
	private WheelView days;
	private WheelView hours;
	private WheelView mins;

	private DayArrayAdapter daysAdapter;
	private AbstractWheelTextAdapter hoursAdapter;
	private AbstractWheelTextAdapter minsAdapter;

	/**
	 * Lower bound of the day range. For numeric wheels it also sets the first hour and minute
	 * shown, and handleDaysChanged compares the chosen day against it.
	 */
	private Calendar startTime = Calendar.getInstance();
	private Calendar endTime = Calendar.getInstance();
	/**
	 * Hour list from the last setInterval call. When it is non-empty, day changes leave the hour
	 * wheel alone.
	 */
	private Integer[] hourArray;
	private Integer[] minuteArray;

	private ClickListener clickListener;

	protected DateTimePicker(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context, cancelListener);
	}

	public DateTimePicker(Context context) {
		this(context, true, null);
	}

	public DateTimePicker(Context context, int theme) {
		this(context);
	}

	private void init(final Context context,
			final DialogInterface.OnCancelListener cancelListener) {
		startTime.set(Calendar.HOUR_OF_DAY, 0);
		startTime.set(Calendar.MINUTE, 0);
		startTime.set(Calendar.SECOND, 0);

		// The end day is 30 days ahead, so an opening on day 1 of a 31-day month ends on day 31 at
		// midnight.
		endTime.add(Calendar.DATE, 30);
		endTime.set(Calendar.HOUR_OF_DAY, 0);
		endTime.set(Calendar.MINUTE, 0);
		endTime.set(Calendar.SECOND, 0);

		// initView must run first, because setContentView inflates the layout whose wheels and
		// buttons initControl looks up by id.
		initView();
		initControl(context);
	}

	private void initControl(final Context context) {

		days = (WheelView) findViewById(R.id.day);
		hours = (WheelView) findViewById(R.id.hour);
		mins = (WheelView) findViewById(R.id.mins);

		// One shared listener serves all three wheels and dispatches on the wheel's view id.
		days.addChangingListener(wheelChangedListener);
		hours.addChangingListener(wheelChangedListener);
		mins.addChangingListener(wheelChangedListener);

		daysAdapter = new DayArrayAdapter(context, startTime, endTime);
		hoursAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
		minsAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");

		days.setViewAdapter(daysAdapter);
		hours.setViewAdapter(hoursAdapter);
		mins.setViewAdapter(minsAdapter);

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePicker.this.dismiss();
			}
		});
		findViewById(R.id.select).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DateTimePicker.this.dismiss();
						// The day item's value supplies the date part; hour and minute are then
						// taken from the current items of the other two wheels, and seconds are
						// cleared.
						Calendar cal = (Calendar) daysAdapter.getItemValue(days
								.getCurrentItem());
						cal.set(Calendar.HOUR_OF_DAY, (Integer) hoursAdapter
								.getItemValue(hours.getCurrentItem()));
						cal.set(Calendar.MINUTE, (Integer) minsAdapter
								.getItemValue(mins.getCurrentItem()));
						cal.set(Calendar.SECOND, 0);
						if (clickListener != null) {
							clickListener.select(cal);
						}
					}
				});
	}

	private void initView() {
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.recent_time_picker);
		Window dialogWindow = getWindow();
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// The dialog takes 85% of the display width, so a 1080 px wide display gives 918 px.
		p.width = (int) (d.getWidth() * 0.85);
		dialogWindow.setAttributes(p);
	}

	/**
	 * Needs the adapters built by the constructor. A non-empty array swaps in an
	 * ArrayWheelAdapter. Otherwise the numeric adapter runs from the start time's hour or minute
	 * up to 23 or 59. For example, a start at 14:30 with null arrays gives hours 14–23 and minutes
	 * 30–59.
	 */
	public void setInterval(Calendar startTime, Calendar endTime,
			Integer[] hours, Integer[] minutes) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.hourArray = hours;
		this.minuteArray = minutes;
		daysAdapter.setInterval(startTime, endTime);
		if (hours != null && hours.length > 0) {
			hoursAdapter = new ArrayWheelAdapter<Integer>(getContext(), hours,
					"%02d");
			this.hours.setViewAdapter(hoursAdapter);
		} else {
			// An earlier call may have installed an ArrayWheelAdapter, so it is replaced first;
			// the cast below would throw without that.
			if (!(hoursAdapter instanceof NumericWheelAdapter)) {
				hoursAdapter = new NumericWheelAdapter(getContext(), 0, 23, "%02d");
				this.hours.setViewAdapter(hoursAdapter);
			}
			((NumericWheelAdapter) hoursAdapter).setValue(
					startTime.get(Calendar.HOUR_OF_DAY), 23, "%02d");
		}
		if (minutes != null && minutes.length > 0) {
			minsAdapter = new ArrayWheelAdapter<Integer>(getContext(), minutes,
					"%02d");
			this.mins.setViewAdapter(minsAdapter);
		} else {
			if (!(minsAdapter instanceof NumericWheelAdapter)) {
				minsAdapter = new NumericWheelAdapter(getContext(), 0, 59, "%02d");
				this.mins.setViewAdapter(minsAdapter);
			}
			((NumericWheelAdapter) minsAdapter).setValue(
					startTime.get(Calendar.MINUTE), 59, "%02d");
		}
	}

	private boolean isCustomHours() {
		return hourArray != null && hourArray.length > 0;
	}

	private boolean isCustomMinutes() {
		return minuteArray != null && minuteArray.length > 0;
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface ClickListener {
		public void select(Calendar calendar);
	}

	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int id = wheel.getId();
			if (id == R.id.day) {
				handleDaysChanged();
			} else if (id == R.id.hour) {
				handleHoursChanged();
			} else if (id == R.id.mins) {
				handleMinutesChanged();
			}
		}
	};

	/**
	 * For numeric hours, choosing the start day limits hours to start hour through 23, and any
	 * other day gives 0–23. For example, a start at 14:00 gives 14–23 today and 0–23 tomorrow. The
	 * wheel then returns to its first item so the selection stays inside the new range.
	 */
	private void handleDaysChanged() {
		if (!isCustomHours()) {
			Calendar dayValue = (Calendar) daysAdapter.getItemValue(days
					.getCurrentItem());
			boolean isNow = TimeUtil.isSameDay(dayValue, startTime);
			((NumericWheelAdapter) hoursAdapter).setValue(
					isNow ? startTime.get(Calendar.HOUR_OF_DAY) : 0, 23,
					"%02d");
			hours.setCurrentItem(0, true);
		}
	}

	private void handleHoursChanged() {
	}

	private void handleMinutesChanged() {
	}

}
