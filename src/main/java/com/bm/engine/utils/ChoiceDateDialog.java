/*
 * Shows a bottom dialog with year, month and day wheels, seeded from a given date. On confirmation
 * it writes the chosen date into a TextView and, if a Handler is given, sends it there too.
 * showDialog inflates the layout into the static vCitySelector, and initWheelViewYear then reads
 * it, so the wheels can only be set up after that inflation. The year list runs from 100 years
 * before the current year up to the current year, and day lists are built per year and month from
 * tianshu. The picked values are also kept in the static year, month and date fields.
 */
package com.bm.engine.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bm.engine.view.wheel.AbStringWheelAdapter;
import com.bm.engine.view.wheel.CustomWheelView;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.ToolsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择日期的Dialog
 * 
 *
 */
public class ChoiceDateDialog {

	/**
	 * Shared between showDialog and initWheelViewYear. Each showDialog call replaces it, so only
	 * the most recent dialog's view is held.
	 */
	static View vCitySelector;

	static int year, month, date;



	/**
	 * @param activity
	 * @param iCloseMsg 回调
	 * @param mTextView
	 * @param oldYear
	 * @param oldMonth
	 * @param oldDate
	 * @param type:1:年月
	 */
	public static void showDialog(final Activity activity,Handler poHandler,final int iCloseMsg,final TextView mTextView,int oldYear, int oldMonth, int oldDate,int type){

		// Inflated with the given activity, so the view's context in AbDialogUtil is this
		// activity, which must therefore be a FragmentActivity.
		vCitySelector = View.inflate(activity,R.layout.wheel_multiple,null);
		initWheelViewYear(activity,poHandler,iCloseMsg,mTextView,oldYear,oldMonth,oldDate,type);
		AbDialogUtil.showDialog(vCitySelector, Gravity.BOTTOM);

	}

	/**
	 * 初始化年月日滚轮
	 * 
	 * @param activity
	 */

	@SuppressLint("NewApi")
	public static void initWheelViewYear(final Activity activity,Handler poHandler,final int piCloseMsg, final TextView view,int oldYear, int oldMonth, int oldDate,int type) {
		final int color, lightgray;

		color = activity.getResources().getColor(R.color.black);

		lightgray = activity.getResources().getColor(R.color.lightgray);

		final CustomWheelView wvOne = (CustomWheelView) vCitySelector
				.findViewById(R.id.wv_one);
		final CustomWheelView wvTwo = (CustomWheelView) vCitySelector
				.findViewById(R.id.wv_two);
		final CustomWheelView wvThree = (CustomWheelView) vCitySelector
				.findViewById(R.id.wv_three);

		// type 1 hides the day wheel to give a year-month picker; any other value shows it.
		if(1==type){
			wvThree.setVisibility(View.GONE);
		}else{
			wvThree.setVisibility(View.VISIBLE);
		}

		wvOne.setItemTextColor(lightgray);
		wvOne.setValueTextColor(color);
		wvTwo.setItemTextColor(lightgray);
		wvTwo.setValueTextColor(color);
		wvThree.setItemTextColor(lightgray);
		wvThree.setValueTextColor(color);

		String nowYear,nowMonth;
		// These read whatever items the wheels hold before any adapter or initial position is set.
		// The day adapter below is built from them, not from oldYear and oldMonth.
		nowYear=getYear().get(wvOne.getCurrentItem());
		nowMonth=getMonth().get(wvTwo.getCurrentItem());


		final AbStringWheelAdapter yearAdapter = new AbStringWheelAdapter(getYear());
		final AbStringWheelAdapter monthAdapter = new AbStringWheelAdapter(getMonth());
		final AbStringWheelAdapter threeAdapter = new AbStringWheelAdapter(getDay(Integer.valueOf(nowYear),Integer.valueOf(nowMonth)));
		wvOne.setAdapter(yearAdapter);
		wvTwo.setAdapter(monthAdapter);
		wvThree.setAdapter(threeAdapter);

		// 初始状态
		int positionYear = 0;
		// If oldYear is outside the listed range, positionYear stays 0, which is the earliest
		// listed year.
		for (int i = 0; i < getYear().size(); i++) {
			if (oldYear == Integer.valueOf(getYear().get(i))) {
				positionYear = i;
				break;
			}
		}
		wvOne.setCurrentItem(positionYear);
		// oldMonth and oldDate are 1-based while wheel indexes are 0-based, so month 3 selects
		// index 2.
		wvTwo.setCurrentItem(oldMonth-1);
		wvThree.setCurrentItem(oldDate-1);

		wvOne.addChangingListener(new CustomWheelView.AbOnWheelChangedListener() {
			
			@Override
			public void onChanged(CustomWheelView wheel, int oldValue, int newValue) {
				// Both change listeners put the same threeAdapter back on the day wheel whenever
				// the year or month wheel changes.
				wvThree.setAdapter(threeAdapter);
			}
		});
		wvTwo.addChangingListener(new CustomWheelView.AbOnWheelChangedListener() {

			@Override
			public void onChanged(CustomWheelView wheel, int oldValue, int newValue) {
				wvThree.setAdapter(threeAdapter);
			}
		});
		vCitySelector.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(v.getContext());
					}
				});
		vCitySelector.findViewById(R.id.tv_complete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is removed first. The wheels are still held through the final
						// locals, so reading them afterwards works.
						AbDialogUtil.removeDialog(v.getContext());
						int nowYear=wvOne.getCurrentItem();
						int nowMonth=wvTwo.getCurrentItem();
						String mNowYear=getYear().get(nowYear);
						String mNowMon=getMonth().get(nowMonth);
						int nowDate=wvThree.getCurrentItem();
						// Days are recomputed for the confirmed year and month. For February of a
						// non-leap year the list has 28 entries, so a day index of 30 becomes
						// min(30, 27) = 27, which is "28".
						List<String> mDays=getDay(Integer.valueOf(mNowYear),Integer.valueOf(mNowMon));
						// 所选日超出当月天数时取当月最后一天
						String mNowDate=mDays.get(Math.min(nowDate, mDays.size()-1));

						year=Integer.valueOf(mNowYear);
						month=Integer.valueOf(mNowMon);
						date=Integer.valueOf(mNowDate);
						// For type 1 the TextView gets only year-month, such as "1999-03". The
						// Handler message below always carries a full year-month-day string.
						if(1==type){
							ToolsUtils.setText(view,year+"-"+getData(month));
						}else{
							ToolsUtils.setText(view,year+"-"+getData(month)+"-"+getData(date));
						}
						if(poHandler!=null) {
							Message message = new Message();
							message.what = piCloseMsg;
							message.obj = year+"-"+getData(month)+"-"+getData(date);
							poHandler.sendMessage(message);
						}

					}
				});
	}
	/**
	 * Zero-pads values below 10, so 3 gives "03" and 12 gives "12".
	 */
	private static String getData(int t){
		if(t<10){
			return "0"+t;
		}else {
			return t+"";
		}
	}
	private static List<String> getYear(){
		List<String> mList=new ArrayList<>();
		mList.clear();

		Calendar mCal = Calendar.getInstance();
		int nowYear = mCal.get(Calendar.YEAR);
		// The loop runs from nowYear - 100 to nowYear inclusive, giving 101 strings; index 100 is
		// the current year.
		int mYear=nowYear - 100;

		for (int i=mYear;i<=mYear+100;i++){
			mList.add(i+"");
		}
		return  mList;
	}

	private static List<String> getMonth(){
		List<String> mList=new ArrayList<>();
		mList.clear();

		for (int i=1;i<=12;i++){
			if(i<10) {
				mList.add("0" + i);
			}else{
				mList.add(i+"");
			}
		}
		return  mList;
	}
	private static List<String> getDay(int year,int month){
		List<String> mList=new ArrayList<>();
		mList.clear();

		for (int i=1;i<=tianshu(year,month);i++){
			if(i<10) {
				mList.add("0" + i);
			}else{
				mList.add(i+"");
			}
		}
		return  mList;
	}

	/**
	 * Returns a month's day count by the Gregorian rules. February has 29 days when the year is
	 * divisible by 4 but not by 100, or is divisible by 400, so 2000 gives 29 and 1900 gives 28. A
	 * month outside 1 to 12 leaves days at 0, and getDay then returns an empty list.
	 */
	private static int tianshu(int year, int month) {
		int days = 0;
		switch (month) {
			case 1: case 3: case 5:
			case 7: case 8: case 10:
			case 12:

				days = 31;

				break;

			case 4: case 6: case 9:
			case 11:

				days = 30;

				break;

			case 2:

				if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {

					days = 29;

				} else {

					days = 28;

				}

				break;

		}

		return days;

	}
}
