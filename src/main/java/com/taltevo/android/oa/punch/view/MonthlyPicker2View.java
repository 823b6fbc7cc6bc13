/*
 * Year-month picker: setTimeLimit lists every month from the start bound to the end bound as "年…月"
 * labels and loads them into a Picker, and the confirm button turns the chosen label back into a
 * time through DateUtils.getYearMonthByStr, hands it to the listener and hides. setTimeLimit must
 * run before setSeletedTime, toString or a confirm click, since they read the calendars and label
 * list it builds. Shown or hidden state is only the inflated view's visibility.
 */
package com.taltevo.android.oa.punch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.Picker;
import com.taltevo.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthlyPicker2View {

	private static final String TAG = "WorkReportDailyReportPickerView";


	/**
	 * Receives the time DateUtils.getYearMonthByStr derives from the chosen label.
	 */
	public interface OnPositiveClickListener {
		void onClick(long seletedTime);
	}

	private Context mContext;
	private View mView;
	private LinearLayout mLinearContainer;
	private RelativeLayout mRelativeTitleContainer;
	private TextView mTvCancel;
	private TextView mTvConfirm;
	private Picker mPickerDate;

	private OnPositiveClickListener mOnPositiveClickListener;

	private List<String> mYearMonthStrList;

	/**
	 * Built by setTimeLimit: keyList holds the years in ascending order and arrayMap maps each to
	 * its 0-based months; mYearMonthStrList flattens them into labels whose index equals the
	 * picker position.
	 */
	private ArrayMap<Integer, List<Integer>> arrayMap;
	private List<Integer> keyList;
	private Calendar startCalendar;
	private Calendar endCalendar;
	private Calendar mCalendar;

	private int startYear;
	private int startMonth;
	private int endYear;
	private int endMonth;

	public MonthlyPicker2View(Context context){
		mContext = context;
		mCalendar = Calendar.getInstance();

		mView = LayoutInflater.from(mContext).inflate(R.layout.view_monthly_picker_2, null);
		mLinearContainer = (LinearLayout) mView.findViewById(R.id.linear_container);
		mRelativeTitleContainer = (RelativeLayout) mView.findViewById(R.id.relative_title_container);
		mTvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
		mTvConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
		mPickerDate = (Picker) mView.findViewById(R.id.picker_date);


		mTvCancel.setOnClickListener(new MildClickListener() {

			@Override
			public void onMildClick(View v) {
				hide();
			}
		});
		mTvConfirm.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				// With no listener, confirm only hides; the picker position indexes
				// mYearMonthStrList.
				if (mOnPositiveClickListener != null) {
					int position = mPickerDate.getPosition();
					long selectedTime = DateUtils.getYearMonthByStr(mYearMonthStrList.get(position));
					mOnPositiveClickListener.onClick(selectedTime);
				}
				hide();
			}
		});
	}

	/**
	 * show and hide change visibility only when it differs, so repeated calls do nothing.
	 */
	public void show(){
		if (isShow()) {
			return;
		}
		mView.setVisibility(View.VISIBLE);
	}

	public void hide(){
		if (!isShow()) {
			return;
		}
		mView.setVisibility(View.GONE);
	}

	public void setCancelButtonVisibility(boolean isVisibility){
		if (isVisibility) {
			mTvCancel.setVisibility(View.VISIBLE);
		}else {
			mTvCancel.setVisibility(View.GONE);
		}
	}

	public boolean isShow(){
		return mView.getVisibility() == View.VISIBLE;
	}

	public View getView(){
		return mView;
	}

	public void setPositiveText(String text){
		if (text == null) {
			text = "";
		}
		mTvConfirm.setText(text);
	}

	public void setPositiveTextColor(int color){
		mTvConfirm.setTextColor(color);
	}

	public void setPositiveTextSize(float size){
		mTvConfirm.setTextSize(size);
	}

	public void setSeletedTime(long milliSeconds) {
		Calendar calendar = Calendar.getInstance();

		// Zero or a negative value selects the current time.
		if (milliSeconds > 0) {
			calendar.setTimeInMillis(milliSeconds);
		}

		// Compares full instants, not months: a time in the start month but before startCalendar's
		// instant is ignored and the picker is left unchanged.
		if (calendar.getTimeInMillis() < startCalendar.getTimeInMillis() || calendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
			return;
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		String seletedStr = getYearMonthStr(year, month);

		// A label not found in the list falls back to position 0; the data is reloaded before the
		// position is set.
		int selectedPosition = mYearMonthStrList.indexOf(seletedStr);

		mPickerDate.setData(mYearMonthStrList);
		mPickerDate.setPosition(selectedPosition > -1 ? selectedPosition : 0);
	}



	public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener){
		mOnPositiveClickListener = onPositiveClickListener;
	}

	@Override
	public String toString() {
		return mYearMonthStrList.get(mPickerDate.getPosition());
	}

	public void setTimeLimit(long sdkStartTime, long sdkEndTime) {
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();

		// A bound of zero or less means now.
		if (sdkStartTime > 0) {
			startCalendar.setTimeInMillis(sdkStartTime);
		}
		if (sdkEndTime > 0) {
			endCalendar.setTimeInMillis(sdkEndTime);
		}

		startYear = startCalendar.get(Calendar.YEAR);
		startMonth = startCalendar.get(Calendar.MONTH);
		endYear = endCalendar.get(Calendar.YEAR);
		endMonth = endCalendar.get(Calendar.MONTH);

		arrayMap = new ArrayMap<Integer, List<Integer>>();
		keyList = new ArrayList<>();

		// The first year starts at startMonth and later years at 0; the last year ends at endMonth
		// and earlier ones at 11. Example: start month 10 of year Y, end month 1 of Y+1 gives Y:
		// 10, 11 and Y+1: 0, 1, four labels. Within one year it is startMonth to endMonth; a start
		// after the end leaves the label list empty.
		for (int key = startYear; key <= endYear; key++) {
			List<Integer> list;
			int startMonthOfYear;
			int endMonthOfYear;
			if (key < endYear) {
				if (key <= startYear) {
					startMonthOfYear = startMonth;
				} else {
					startMonthOfYear = 0;
				}
				endMonthOfYear = 11;
			} else {
				if (key <= startYear) {
					startMonthOfYear = startMonth;
				} else {
					startMonthOfYear = 0;
				}
				endMonthOfYear = endMonth;
			}

			keyList.add(key);
			list = getLimitMonth(startMonthOfYear, endMonthOfYear);
			arrayMap.put(key, list);
		}

		mYearMonthStrList = new ArrayList<>();
		for (Integer year: keyList) {
			List<Integer> months = arrayMap.get(year);
			for (Integer month: months) {
				mYearMonthStrList.add(getYearMonthStr(year, month));
			}
		}

		// Position 0 is set first so the picker has a valid position when the current time lies
		// outside the range and setSeletedTime returns early.
		mPickerDate.setData(mYearMonthStrList);
		mPickerDate.setPosition(0);
		setSeletedTime(System.currentTimeMillis());
	}

	/**
	 * 从0月开始算起
	 */
	private List<Integer> getLimitMonth(int startMonth, int endMonth){
		// Inclusive at both ends; empty when startMonth exceeds endMonth.
		List<Integer> list = new ArrayList<>();
		int month = startMonth;
		while (month <= endMonth) {
			list.add(month++);
		}
		return list;
	}

	private List<String> getMonthStrList(List<Integer> months){
		List<String> list = new ArrayList<>();
		for (Integer month: months) {
			// Labels are 1-based: month 0 becomes "1月".
			list.add(month + 1 + "月");
		}
		return list;
	}

	private List<String> getYearStrList(List<Integer> list){
		List<String> strList = new ArrayList<>();
		for (Integer year: list) {
			strList.add(year + "年");
		}
		return strList;
	}

	private String getYearMonthStr(int year, int month) {
		StringBuilder builder = new StringBuilder();
		builder.append(year);
		builder.append("年");

		// Calendar months are 0-based, so 11 is written as 12.
		int months = month+1;

		builder.append(months);
		builder.append("月");

		return builder.toString();
	}

}
