package me.mivador.core.ui.wheel.adapters;

import android.content.Context;

/**
 * Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // items
	private T items[];
	
    // format
    private String format;
	
    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        this(context, items, null);
    }
    
    /**
     * Constructor
     * @param items the items
     * @param format
     */
	public ArrayWheelAdapter(Context context, T items[], String format) {
		super(context);
		this.format = format;
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside 0..count-1 yields null instead of throwing.
		if (index >= 0 && index < items.length) {
		    T item = items[index];
            // CharSequence items are returned as is and ignore format; other items use toString(),
            // or String.format(format, item) when a format is given, e.g. "%02d" with 5 gives
            // "05".
            return (item instanceof CharSequence) ? (CharSequence) item : (format == null ? item.toString() : 
                    String.format(format, item));
		}
		return null;
	}

    @Override
    public Object getItemValue(int index) {
        return this.items[index];
    }

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
