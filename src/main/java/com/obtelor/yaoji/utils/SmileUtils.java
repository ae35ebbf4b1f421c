/*
 * Turns emoticon codes in text into inline images and builds grid pages of emoticon buttons. A
 * static block links each code to its drawable name by reading this class's public fields
 * reflectively, in index order. getSmiledText scans text for every code, getExpressionRes lists
 * drawable names for a picker page, and getGridChildView shows those names as image cells tagged
 * with the name. The drawable name is also the field name, so one name leads to both the resource
 * and the code.
 */
package com.obtelor.yaoji.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字里的表情代码(如 [face_01])显示为 drawable comma_face_01。每个表情的代码是本类中与
 * drawable 同名的 public static 字段，表情格子以该名字为 tag，点击时按名字反射取代码。
 */
public class SmileUtils {

	/**
	 * Must equal the number of comma_face_ fields: a higher value makes class initialisation fail
	 * on the first missing field, and a lower one leaves the extra fields out of the map, the
	 * picker and text conversion.
	 */
	public static final int EMOJI_COUNT = 143;

	/**
	 * Field names must match resName exactly, so index 7 needs comma_face_07 and index 100 needs
	 * comma_face_100; the value is the code that appears in text, and the name is the drawable
	 * resource.
	 */
	public static final String comma_face_01 = "[face_01]";
	public static final String comma_face_02 = "[face_02]";
	public static final String comma_face_03 = "[face_03]";
	public static final String comma_face_04 = "[face_04]";
	public static final String comma_face_05 = "[face_05]";
	public static final String comma_face_06 = "[face_06]";
	public static final String comma_face_07 = "[face_07]";
	public static final String comma_face_08 = "[face_08]";
	public static final String comma_face_09 = "[face_09]";
	public static final String comma_face_10 = "[face_10]";
	public static final String comma_face_11 = "[face_11]";
	public static final String comma_face_12 = "[face_12]";
	public static final String comma_face_13 = "[face_13]";
	public static final String comma_face_14 = "[face_14]";
	public static final String comma_face_15 = "[face_15]";
	public static final String comma_face_16 = "[face_16]";
	public static final String comma_face_17 = "[face_17]";
	public static final String comma_face_18 = "[face_18]";
	public static final String comma_face_19 = "[face_19]";
	public static final String comma_face_20 = "[face_20]";
	public static final String comma_face_21 = "[face_21]";
	public static final String comma_face_22 = "[face_22]";
	public static final String comma_face_23 = "[face_23]";
	public static final String comma_face_24 = "[face_24]";
	public static final String comma_face_25 = "[face_25]";
	public static final String comma_face_26 = "[face_26]";
	public static final String comma_face_27 = "[face_27]";
	public static final String comma_face_28 = "[face_28]";
	public static final String comma_face_29 = "[face_29]";
	public static final String comma_face_30 = "[face_30]";
	public static final String comma_face_31 = "[face_31]";
	public static final String comma_face_32 = "[face_32]";
	public static final String comma_face_33 = "[face_33]";
	public static final String comma_face_34 = "[face_34]";
	public static final String comma_face_35 = "[face_35]";
	public static final String comma_face_36 = "[face_36]";
	public static final String comma_face_37 = "[face_37]";
	public static final String comma_face_38 = "[face_38]";
	public static final String comma_face_39 = "[face_39]";
	public static final String comma_face_40 = "[face_40]";
	public static final String comma_face_41 = "[face_41]";
	public static final String comma_face_42 = "[face_42]";
	public static final String comma_face_43 = "[face_43]";
	public static final String comma_face_44 = "[face_44]";
	public static final String comma_face_45 = "[face_45]";
	public static final String comma_face_46 = "[face_46]";
	public static final String comma_face_47 = "[face_47]";
	public static final String comma_face_48 = "[face_48]";
	public static final String comma_face_49 = "[face_49]";
	public static final String comma_face_50 = "[face_50]";
	public static final String comma_face_51 = "[face_51]";
	public static final String comma_face_52 = "[face_52]";
	public static final String comma_face_53 = "[face_53]";
	public static final String comma_face_54 = "[face_54]";
	public static final String comma_face_55 = "[face_55]";
	public static final String comma_face_56 = "[face_56]";
	public static final String comma_face_57 = "[face_57]";
	public static final String comma_face_58 = "[face_58]";
	public static final String comma_face_59 = "[face_59]";
	public static final String comma_face_60 = "[face_60]";
	public static final String comma_face_61 = "[face_61]";
	public static final String comma_face_62 = "[face_62]";
	public static final String comma_face_63 = "[face_63]";
	public static final String comma_face_64 = "[face_64]";
	public static final String comma_face_65 = "[face_65]";
	public static final String comma_face_66 = "[face_66]";
	public static final String comma_face_67 = "[face_67]";
	public static final String comma_face_68 = "[face_68]";
	public static final String comma_face_69 = "[face_69]";
	public static final String comma_face_70 = "[face_70]";
	public static final String comma_face_71 = "[face_71]";
	public static final String comma_face_72 = "[face_72]";
	public static final String comma_face_73 = "[face_73]";
	public static final String comma_face_74 = "[face_74]";
	public static final String comma_face_75 = "[face_75]";
	public static final String comma_face_76 = "[face_76]";
	public static final String comma_face_77 = "[face_77]";
	public static final String comma_face_78 = "[face_78]";
	public static final String comma_face_79 = "[face_79]";
	public static final String comma_face_80 = "[face_80]";
	public static final String comma_face_81 = "[face_81]";
	public static final String comma_face_82 = "[face_82]";
	public static final String comma_face_83 = "[face_83]";
	public static final String comma_face_84 = "[face_84]";
	public static final String comma_face_85 = "[face_85]";
	public static final String comma_face_86 = "[face_86]";
	public static final String comma_face_87 = "[face_87]";
	public static final String comma_face_88 = "[face_88]";
	public static final String comma_face_89 = "[face_89]";
	public static final String comma_face_90 = "[face_90]";
	public static final String comma_face_91 = "[face_91]";
	public static final String comma_face_92 = "[face_92]";
	public static final String comma_face_93 = "[face_93]";
	public static final String comma_face_94 = "[face_94]";
	public static final String comma_face_95 = "[face_95]";
	public static final String comma_face_96 = "[face_96]";
	public static final String comma_face_97 = "[face_97]";
	public static final String comma_face_98 = "[face_98]";
	public static final String comma_face_99 = "[face_99]";
	public static final String comma_face_100 = "[face_100]";
	public static final String comma_face_101 = "[face_101]";
	public static final String comma_face_102 = "[face_102]";
	public static final String comma_face_103 = "[face_103]";
	public static final String comma_face_104 = "[face_104]";
	public static final String comma_face_105 = "[face_105]";
	public static final String comma_face_106 = "[face_106]";
	public static final String comma_face_107 = "[face_107]";
	public static final String comma_face_108 = "[face_108]";
	public static final String comma_face_109 = "[face_109]";
	public static final String comma_face_110 = "[face_110]";
	public static final String comma_face_111 = "[face_111]";
	public static final String comma_face_112 = "[face_112]";
	public static final String comma_face_113 = "[face_113]";
	public static final String comma_face_114 = "[face_114]";
	public static final String comma_face_115 = "[face_115]";
	public static final String comma_face_116 = "[face_116]";
	public static final String comma_face_117 = "[face_117]";
	public static final String comma_face_118 = "[face_118]";
	public static final String comma_face_119 = "[face_119]";
	public static final String comma_face_120 = "[face_120]";
	public static final String comma_face_121 = "[face_121]";
	public static final String comma_face_122 = "[face_122]";
	public static final String comma_face_123 = "[face_123]";
	public static final String comma_face_124 = "[face_124]";
	public static final String comma_face_125 = "[face_125]";
	public static final String comma_face_126 = "[face_126]";
	public static final String comma_face_127 = "[face_127]";
	public static final String comma_face_128 = "[face_128]";
	public static final String comma_face_129 = "[face_129]";
	public static final String comma_face_130 = "[face_130]";
	public static final String comma_face_131 = "[face_131]";
	public static final String comma_face_132 = "[face_132]";
	public static final String comma_face_133 = "[face_133]";
	public static final String comma_face_134 = "[face_134]";
	public static final String comma_face_135 = "[face_135]";
	public static final String comma_face_136 = "[face_136]";
	public static final String comma_face_137 = "[face_137]";
	public static final String comma_face_138 = "[face_138]";
	public static final String comma_face_139 = "[face_139]";
	public static final String comma_face_140 = "[face_140]";
	public static final String comma_face_141 = "[face_141]";
	public static final String comma_face_142 = "[face_142]";
	public static final String comma_face_143 = "[face_143]";

	/**
	 * 表情代码 -> drawable 名
	 */
	private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

	static {
		// Runs once when the class loads; the LinkedHashMap keeps codes in index order, so later
		// scans and listings go from 1 to 143.
		for (int i = 1; i <= EMOJI_COUNT; i++) {
			String name = resName(i);
			try {
				// getField finds only public fields, and get(null) reads the static value; a
				// missing or renamed field throws here.
				emoticons.put((String) SmileUtils.class.getField(name).get(null), name);
			} catch (Exception e) {
				// The failure carries the field name and aborts class initialisation, so the class
				// is never used with a partial map.
				throw new IllegalStateException(name, e);
			}
		}
	}

	private static String resName(int index) {
		// %02d pads only to two digits: 5 gives comma_face_05, while 123 stays comma_face_123.
		return String.format("comma_face_%02d", index);
	}

	public static boolean containsKey(String key) {
		// Takes a code such as [face_01], not a drawable name.
		return emoticons.containsKey(key);
	}

	/**
	 * 前 count 个表情的 drawable 名
	 */
	public static List<String> getExpressionRes(int count) {
		List<String> reslist = new ArrayList<String>();
		// count is clamped to 143; a count of 0 or below returns an empty list, and 30 returns
		// comma_face_01 through comma_face_30.
		for (int i = 1; i <= Math.min(count, EMOJI_COUNT); i++) {
			reslist.add(resName(i));
		}
		return reslist;
	}

	private static int drawableId(Context context, String name) {
		// Both delete-key names use the platform delete icon instead of an app drawable.
		if ("emoji_delete".equals(name) || "delete_expression".equals(name)) {
			return android.R.drawable.ic_input_delete;
		}
		// getIdentifier returns 0 when the package has no drawable of that name; callers treat 0
		// as no image.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 把文字中的表情代码换成表情图片
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// Null text becomes an empty spannable, so the result is never null.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		// Inline images are 20 dp square, about 60 px at density 3.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		for (Map.Entry<String, String> entry : emoticons.entrySet()) {
			// The code is quoted because its brackets are regex syntax; unquoted, [face_01] would
			// be a character class that matches single letters.
			Matcher matcher = Pattern.compile(Pattern.quote(entry.getKey())).matcher(spannable);
			while (matcher.find()) {
				// A range already covered by an ImageSpan in the input is left alone, so no second
				// image is stacked on the same code.
				if (spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
					continue;
				}
				int resId = drawableId(context, entry.getValue());
				// With no drawable for this code, its remaining matches stay as text and the outer
				// loop moves on to the next code.
				if (resId == 0) {
					break;
				}
				Drawable drawable = context.getResources().getDrawable(resId);
				// ImageSpan draws at the drawable's bounds, so without this call the image would
				// have no size.
				drawable.setBounds(0, 0, size, size);
				// ALIGN_BOTTOM lines the image up with the bottom of the line, and
				// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 一页表情格子；每格的 tag 为表情名(或删除键 emoji_delete)
	 */
	public static View getGridChildView(final Context context, AdapterView.OnItemClickListener listener, final List<String> names) {
		// With six columns, a page of names fills rows of six from left to right.
		GridView gridView = new GridView(context);
		gridView.setNumColumns(6);
		gridView.setGravity(android.view.Gravity.CENTER);
		// Each cell is 40 dp square.
		final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return names.size();
			}

			@Override
			public Object getItem(int position) {
				return names.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is, so every value that depends on position is
				// set again below.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(context);
					imageView.setLayoutParams(new GridView.LayoutParams(size, size));
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				String name = names.get(position);
				// The tag is reset on every bind because a recycled cell still carries the name
				// from its old position; click handling relies on this tag.
				imageView.setTag(name);
				int resId = drawableId(context, name);
				if (resId != 0) {
					imageView.setImageResource(resId);
				} else {
					// Clearing the image stops a recycled cell from showing the previous icon when
					// the name has no drawable.
					imageView.setImageDrawable(null);
				}
				return imageView;
			}
		});
		// The listener receives the cell view, whose tag gives the drawable name; turning that
		// name into a code is left to the listener.
		gridView.setOnItemClickListener(listener);
		return gridView;
	}

}
