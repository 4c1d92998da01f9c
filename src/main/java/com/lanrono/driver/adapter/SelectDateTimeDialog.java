/*
 * Builds a dialog with two NumberPickers whose indexes map into the HOURS and MINUTES tables,
 * starting from indexes 1 and 2 of mSelectItem. Confirming turns the chosen indexes back into text
 * and calls setTimeDate; cancelling calls nothing.
 */
package com.lanrono.driver.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.example.aapinche_driver.R;

import java.util.Locale;

/**
 * Picks a time of day: hours 00 to 23 and minutes in steps of ten. The start position is
 * {1, hour, minute / 10}; confirming hands "HH:mm" to setTimeDate.
 */
public class SelectDateTimeDialog {
	private static final String[] HOURS = new String[24];
	private static final String[] MINUTES = { "00", "10", "20", "30", "40", "50" };
	static {
		// Filled once at class load. Locale.US with %02d keeps ASCII digits, e.g. 7 becomes "07".
		for (int i = 0; i < HOURS.length; i++) {
			HOURS[i] = String.format(Locale.US, "%02d", i);
		}
	}
	private Context mContext;
	private SelectDateTime mSelectDateTime;
	private boolean mIsTime;
	private String mTitleHint;
	/**
	 * The default starts the pickers at 08:00.
	 */
	private int[] mSelectItem = { 1, 8, 0 };
	private DemandType mDemandType;

	public interface SelectDateTime {
		void setTimeDate(String datetime);

		void setTimeStr(String datetimestr);

		void setDemandType(DemandType type);

		void setSelectType(int[] type);
	}

	public enum DemandType {
	}

	public SelectDateTimeDialog(Context context, SelectDateTime selectDateTime, boolean isTime) {
		mContext = context;
		mSelectDateTime = selectDateTime;
		mIsTime = isTime;
	}

	public void setIsTime(boolean isTime) {
		mIsTime = isTime;
	}

	public void setTitleHint(String titleHint) {
		mTitleHint = titleHint;
	}

	/**
	 * The array is stored as given. show reads position 1 (range 0 to 23) and position 2 (range 0
	 * to 5).
	 */
	public void setSelectItemStr(int[] selectItem) {
		mSelectItem = selectItem;
	}

	public void setDemand(DemandType demandType) {
		mDemandType = demandType;
	}

	public void show() {
		// Inflated without a parent because the dialog hosts the view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_time, null);
		final NumberPicker hour = (NumberPicker) view.findViewById(R.id.select_time_hour);
		final NumberPicker minute = (NumberPicker) view.findViewById(R.id.select_time_minute);
		hour.setMinValue(0);
		hour.setMaxValue(HOURS.length - 1);
		// The displayed values replace the numbers, so getValue still returns an index.
		hour.setDisplayedValues(HOURS);
		hour.setValue(mSelectItem[1]);
		minute.setMinValue(0);
		minute.setMaxValue(MINUTES.length - 1);
		minute.setDisplayedValues(MINUTES);
		minute.setValue(mSelectItem[2]);
		new AlertDialog.Builder(mContext).setTitle(mTitleHint).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: hour index 17 and minute index 3 give "17:30".
						mSelectDateTime.setTimeDate(HOURS[hour.getValue()] + ":" + MINUTES[minute.getValue()]);
					}
				}).setNegativeButton("取消", null).show();
	}
}
