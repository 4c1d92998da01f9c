/*
 * Shows a single-choice list; the chosen index goes to the caller's Handler as the message's what
 * value.
 */
package com.lanrono.driver.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.List;

/** Lists items with the current one marked; a tap sends its index to the handler and closes. */
public class VochersItemDialog {
	private Context mContext;
	private Handler mHandler;
	private List<String> mItems;
	private String mCurrent;

	public VochersItemDialog(Context context, Handler handler, List<String> items, String current) {
		mContext = context;
		mHandler = handler;
		mItems = items;
		mCurrent = current;
	}

	public void show() {
		// indexOf returns -1 when current is absent, which leaves no item checked.
		new AlertDialog.Builder(mContext).setSingleChoiceItems(
				mItems.toArray(new String[mItems.size()]), mItems.indexOf(mCurrent),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: tapping the third item sends what = 2, and the Handler must map
						// it back to mItems.
						mHandler.sendEmptyMessage(which);
						dialog.dismiss();
					}
				}).show();
	}
}
