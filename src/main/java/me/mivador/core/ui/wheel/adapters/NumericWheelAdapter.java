/*
 * Offers the integers from minValue to maxValue, both included, as wheel items, with index 0 being
 * minValue. setValue changes the range and notifies observers so the wheel rebuilds.
 */
package me.mivador.core.ui.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter for the integers min..max
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	// format, e.g. "%02d"; null shows the plain number
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Changes the range and tells the wheel
	 */
	public void setValue(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		notifyDataChangedEvent();
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// With minValue 1, index 4 gives 5, and the format "%02d" shows it as "05".
		int value = minValue + index;
		return format == null ? Integer.toString(value) : String.format(format, value);
	}

	@Override
	public Object getItemValue(int index) {
		// Unlike getItemText, this method does no range check.
		return Integer.valueOf(minValue + index);
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so 0 to 59 gives 60 items.
		return maxValue - minValue + 1;
	}
}
