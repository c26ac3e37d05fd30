/*
 * Static Android view helpers shared by the screens in this package. They cover reading and
 * writing text on several widget types, including formatting text from string resources, text
 * decoration flags, a per-view cache of child lookups, a leading image before text, the app
 * version code, money formatting, dp/px/sp conversion and screen size. All the `setText` overloads
 * end in the three-argument version, which substitutes a default for empty text. The only shared
 * mutable state is `lastClickTime`, which `isFastDoubleClick` reads and writes.
 */
package com.fenrobex.base.repair.goods;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class ToolsUtils {

	/**
	 * Time in milliseconds of the last click that was let through. It is static, so every caller
	 * in the process shares one window. It starts at 0, so the first call is never treated as a
	 * repeat.
	 */
	private static long lastClickTime;

	/**
	 * 防多次点击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Example: last accepted click at 5000 and a call at 5600 give a difference of 600, so the
		// call returns true. A difference of 0 or less, from a repeated timestamp or a clock moved
		// back, falls through and is accepted.
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) { // 快速双击发生在0-1秒之间
			return true;
		}
		// The timestamp is updated only when a click is accepted. Repeated taps that each land
		// within 1 s of the last accepted one keep returning true, because the window is not
		// pushed forward.
		lastClickTime = time;
		return false;
	}

	/**
	 * 限制输入的最大长度
	 */
	public static void setMaxLen(EditText editText, int max) {
		if (editText == null) {
			return;
		}
		// `setFilters` replaces the field's whole filter array, so any filters set on it earlier
		// are dropped. `max` is passed to `LengthFilter` without a range check.
		InputFilter[] filters = { new InputFilter.LengthFilter(max) };
		editText.setFilters(filters);
	}

	public static String getText(View view) {
		// The `instanceof` checks run in order and the first match wins. A view of any other type,
		// or a null view, returns an empty string because `instanceof` is false for null.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		} else if (view instanceof Button) {
			return ((Button) view).getText().toString();
		} else if (view instanceof CheckBox) {
			return ((CheckBox) view).getText().toString();
		} else if (view instanceof RadioButton) {
			return ((RadioButton) view).getText().toString();
		} else if (view instanceof EditText) {
			return ((EditText) view).getText().toString();
		}
		return "";
	}

	public static void setText(View view, String text) {
		// Uses an empty default, so null or empty `text` clears the view's text.
		setText(view, text, "");
	}

	public static void setText(View view, String text, String defText) {
		// `TextUtils.isEmpty` treats null and "" alike. For example, `setText(v, null, "-")` shows
		// "-", while `setText(v, " ", "-")` keeps the single space.
		if (TextUtils.isEmpty(text)) {
			text = defText;
		}
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		} else if (view instanceof Button) {
			((Button) view).setText(text);
		} else if (view instanceof CheckBox) {
			((CheckBox) view).setText(text);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).setText(text);
		} else if (view instanceof EditText) {
			((EditText) view).setText(text);
		}
	}

	public static void setText(View view, Context context, String text, int id) {
		// The resource string is used as a `String.format` pattern. For example, a pattern "%s
		// pcs" with text "3" gives "3 pcs". The result then goes through the same empty-text
		// default path.
		setText(view, String.format(context.getResources().getString(id), text));
	}

	/**
	 * The pattern must use an integer conversion such as %d. `String.format` throws
	 * `IllegalFormatConversionException` when the conversion does not match the argument type.
	 */
	public static void setText(View view, Context context, int intgerText,
			int id) {
		setText(view,
				String.format(context.getResources().getString(id), intgerText));
	}

	public static void setText(View view, Context context, String text0,
			String text1, int id) {
		setText(view, String.format(context.getResources().getString(id),
				text0, text1));
	}

	public static void setText(View view, Context context, int intgerText0,
			int intgerText1, int id) {
		setText(
				view,
				String.format(context.getResources().getString(id),
						intgerText0, intgerText1));
	}

	/**
	 * 中划线
	 * 
	 * @param tv
	 */
	public static void setTextViewStyle(TextView tv) {
		// `Paint.setFlags` replaces the paint's entire flag set rather than adding strike-through
		// to the existing flags.
		tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * 下划线
	 * 
	 * @param view
	 */
	public static void setUnderline(View view) {
		// `setFlags` overwrites every paint flag, which clears antialiasing. So antialiasing is
		// turned back on after it in each branch, and swapping the two calls would lose it.
		if (view instanceof TextView) {
			((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 抗锯齿
			((TextView) view).getPaint().setAntiAlias(true);
		} else if (view instanceof Button) {
			((Button) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 抗锯齿
			((Button) view).getPaint().setAntiAlias(true);
		} else if (view instanceof CheckBox) {
			((CheckBox) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 抗锯齿
			((CheckBox) view).getPaint().setAntiAlias(true);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 抗锯齿
			((RadioButton) view).getPaint().setAntiAlias(true);
		} else if (view instanceof EditText) {
			((EditText) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 抗锯齿
			((EditText) view).getPaint().setAntiAlias(true);
		}
	}

	/**
	 * 中划线
	 * 
	 * @param view
	 */
	public static void setDeleteline(View view) {
		// Strike-through and underline each replace the whole flag set. Calling this after
		// `setUnderline`, or the reverse, keeps only the decoration applied last.
		if (view instanceof TextView) {
			((TextView) view).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 抗锯齿
			((TextView) view).getPaint().setAntiAlias(true);
		} else if (view instanceof Button) {
			((Button) view).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 抗锯齿
			((Button) view).getPaint().setAntiAlias(true);
		} else if (view instanceof CheckBox) {
			((CheckBox) view).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 抗锯齿
			((CheckBox) view).getPaint().setAntiAlias(true);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).getPaint()
					.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 抗锯齿
			((RadioButton) view).getPaint().setAntiAlias(true);
		} else if (view instanceof EditText) {
			((EditText) view).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 抗锯齿
			((EditText) view).getPaint().setAntiAlias(true);
		}
	}

	/**
	 * Caches child lookups in a `SparseArray` stored as the parent view's tag, keyed by child id.
	 * The tag must be unused or already hold this map, otherwise the cast throws
	 * `ClassCastException`. The return cast is unchecked, so a wrong `T` fails at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T get(View v, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) v.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			v.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		// A null result from `findViewById` is stored, but it reads back as null, so a missing id
		// is searched again on each call.
		if (childView == null) {
			childView = v.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	public static void spanText(Context context, View view, int id, String text) {
		// The resource is decoded into a fresh bitmap on every call.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		// A two-character placeholder. The span covers all of it, so the image is drawn in place
		// of those characters.
		String str = "ic";
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(imageSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// `setText` replaces any earlier content with the image placeholder, and `append` then
		// adds `text` after it. The order matters, because reversing it would wipe the text.
		if (view instanceof TextView) {
			((TextView) view).setText(spannableString);
			((TextView) view).append(text);
		} else if (view instanceof Button) {
			((Button) view).setText(spannableString);
			((Button) view).append(text);
		} else if (view instanceof CheckBox) {
			((CheckBox) view).setText(spannableString);
			((CheckBox) view).append(text);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).setText(spannableString);
			((RadioButton) view).append(text);
		} else if (view instanceof EditText) {
			((EditText) view).setText(spannableString);
			((EditText) view).append(text);
		}
	}

	public static int getAppCode(Context context) {
		// Stays 0 when the package lookup fails, so 0 means the version code could not be read.
		int code = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 取不到包信息时返回0
		}
		return code;
	}

	public static String formatMoney(String money) {
		// `Double.valueOf` throws `NumberFormatException` for non-numeric input and
		// `NullPointerException` for null. "%.2f" rounds to two places, for example "3.456"
		// becomes "3.46", and uses the default locale's decimal separator.
		return String.format("%.2f", Double.valueOf(money));
	}

	public static String formatMoney(double money) {
		return String.format("%.2f", Double.valueOf(money));
	}
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 and then truncating rounds to the nearest int for non-negative values. For
		// example, 31 px at density 2.0 gives 15.5 + 0.5 = 16. Negative values truncate toward
		// zero instead.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		// `scaledDensity` includes the user's font-size setting, so the same pixel value maps to
		// different sp values when that setting changes.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int getScreenWidth(Activity activity){
			// A new `DisplayMetrics` is filled from the default display on each call. The width is
			// in pixels for the current orientation.
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
	}
	public static int getScreenHeight(Activity activity){
			// Same lookup as `getScreenWidth`, returning the height in pixels for the current
			// orientation.
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.heightPixels;
	}
}
