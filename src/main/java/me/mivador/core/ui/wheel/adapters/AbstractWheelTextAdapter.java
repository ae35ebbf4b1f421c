/*
 * Builds one view per wheel item, either by inflating a layout or by making a TextView in code,
 * then puts getItemText into its text view. Subclasses supply the texts, values and item count.
 * Views made in code get a default look, while inflated layouts keep their own.
 * notifyDataChangedEvent calls onChanged on every registered observer, which is how a subclass
 * makes the wheel rebuild.
 */
package me.mivador.core.ui.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter showing one text per item: the item layout (or a plain TextView) gets getItemText
 * in its text view.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Item resource value: a plain TextView made in code */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** No resource */
	protected static final int NO_RESOURCE = 0;

	/**
	 * These defaults apply only to TextViews made in code.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	private static final int DEFAULT_TEXT_SIZE_SP = 20;
	private static final int TEXT_PADDING_DP = 8;

	protected Context context;
	protected LayoutInflater inflater;

	protected int itemResourceId;
	protected int itemTextResourceId;

	private ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	/**
	 * @param itemResource the item layout, or TEXT_VIEW_ITEM_RESOURCE
	 * @param itemTextResource the id of the text view in that layout, or NO_RESOURCE when the
	 *            layout itself is the text view
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * The text shown for the item at index
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * The value of the item at index
	 */
	public abstract Object getItemValue(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null; WheelView asks getEmptyItem for those slots.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// A passed view is reused as is, so it must come from the same layout as
			// itemResourceId.
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text shows as empty, which also replaces any old text in a reused view.
			textView.setText(text == null ? "" : text);
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				configureTextView(textView);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// No empty item layout: the wheel shows blank space
		return null;
	}

	private void configureTextView(TextView view) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (TEXT_PADDING_DP * density);
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(DEFAULT_TEXT_SIZE_SP);
		view.setLines(1);
		view.setPadding(padding, padding, padding, padding);
	}

	private TextView getTextView(View view, int textResource) {
		if (view == null) {
			return null;
		}
		if (textResource == NO_RESOURCE) {
			// With no text id, the item view itself must be a TextView; any other view gets no
			// text.
			return view instanceof TextView ? (TextView) view : null;
		}
		// The result is cast, so the id must name a TextView in the item layout.
		return (TextView) view.findViewById(textResource);
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return new TextView(context);
		} else if (resource == NO_RESOURCE) {
			// With NO_RESOURCE as the item layout no view is made, and getItem returns null.
			return null;
		}
		return inflater.inflate(resource, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Tells the observers that the items changed
	 */
	protected void notifyDataChangedEvent() {
		// A copy is iterated so an observer may unregister itself inside onChanged.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
