/*
 * Static helpers that set the visibility, size and state of views and dialogs and convert between
 * pixels and density-independent units. Dimension strings are parsed by their unit suffix against
 * the display metrics of ActivityGlobal.getContext(). The other methods act only on the views,
 * dialogs and values they are given.
 */
package me.mivador.core.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import me.mivador.core.android.ActivityGlobal;

final public class ViewUtil {

	/** 从父控件中移除该View */
	public static void RemoveParent(View view) {
		ViewParent vp = view.getParent();
		// Any parent is cast to ViewGroup; a view with no parent is left as is.
		if (vp != null) {
			((ViewGroup) vp).removeView(view); // 移除父控件
		}
	}

	/** text为空时隐藏layout，否则显示text */
	public static void showText(final View layout, TextView textView, String text) {
		// Non-empty text also makes a layout hidden earlier visible again.
		if (StringUtils.isEmpty(text)) {// 没有内容
			layout.setVisibility(View.GONE);// 不显示
		} else {
			layout.setVisibility(View.VISIBLE);
			textView.setText(text);// 显示
		}
	}

	/**
	 * 显示自定义dialog样式，宽度为屏幕的0.85
	 */
	public static void showCustomDialog(Dialog dialog, int layout) {
		// 外框透明
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(layout);

		Window dialogWindow = dialog.getWindow();

		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The width is 85 percent of the display, e.g. 1080 px gives 918; the height keeps its
		// current value.
		p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		dialogWindow.setAttributes(p);

		dialog.show();
	}

	/* 控件高亮与非高亮 */
	public static void viewHighlighted(View view, boolean isParentState, boolean selected) {
		view.setDuplicateParentStateEnabled(isParentState);
		view.setSelected(selected);
		view.setFocusable(selected);
		view.setPressed(selected);
	}

	/**
	 * 将pxValue转换成dip
	 */
	public static int convertPXToDIP(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding or subtracting 0.5 before truncating rounds away from zero, e.g. 3 px at density
		// 2 gives 2 and -3 px gives -2.
		return (int) (pxValue / scale + (pxValue < 0 ? -0.5f : 0.5f));
	}

	/**
	 * 将dipValue 转换成px
	 */
	public static int convertDIPToPX(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + (dipValue < 0 ? -0.5f : 0.5f));
	}

	public static float convertDimensionPixel(String st) {
		DisplayMetrics metrics = ActivityGlobal.getContext().getResources().getDisplayMetrics();
		float result = -1f;
		st = st.toLowerCase();
		// Tries the suffixes px, dip, sp, pt and in in turn and stops at the first that converts.
		// The body runs at most once: it tries mm last and turns a total miss, such as "10dp",
		// into 0. At density 2, "16dip" gives 32.
		while (result <= -1f && (result = _convertDimensionPixel(st, metrics, "px", TypedValue.COMPLEX_UNIT_PX)) <= -1f && (result = _convertDimensionPixel(st, metrics, "dip", TypedValue.COMPLEX_UNIT_DIP)) <= -1f && (result = _convertDimensionPixel(st, metrics, "sp", TypedValue.COMPLEX_UNIT_SP)) <= -1f && (result = _convertDimensionPixel(st, metrics, "pt", TypedValue.COMPLEX_UNIT_PT)) <= -1f && (result = _convertDimensionPixel(st, metrics, "in", TypedValue.COMPLEX_UNIT_IN)) <= -1f) {
			result = _convertDimensionPixel(st, metrics, "mm", TypedValue.COMPLEX_UNIT_MM);
			if (result <= -1) {
				result = 0f;
			}
			break;
		}
		return result;
	}

	private static float _convertDimensionPixel(String st, DisplayMetrics metrics, String unitStr, int unitInt) {
		if (st.endsWith(unitStr)) {
			// If the number part is not a float, Float.valueOf throws NumberFormatException; the
			// return value -1 marks that this suffix did not match.
			float dimen = Float.valueOf(st.substring(0, st.length() - unitStr.length()));
			return TypedValue.applyDimension(unitInt, dimen, metrics);
		}
		return -1;
	}

	/** 转换成px */
	public static float convertDimension(String dip) {
		return convertDimensionPixel(dip);
	}

	public static void fixListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		// Each item view is built fresh and measured with no size limit, so the sum is the full
		// content height without scrolling.
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listViewItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items, e.g. three 50 px rows with a 2 px divider give 154; an
		// empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);

		listView.setLayoutParams(params);

	}
}
