/*
 * Fixes the creation order of every screen: onCreate stores the context, then calls the three
 * abstract hooks in turn. Subclasses call showDialog and cancelDialog around network work, and
 * call setTitle once their layout is set.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.example.aapinche_driver.R;

/**
 * Base of the app's screens: sets mContext, then lets the screen build itself in
 * initContentView, initView and initPresenter. Holds the progress dialog and the shared title bar.
 */
public abstract class BaseActivity extends Activity {
	protected Context mContext;
	protected Handler mConnectHandler;
	private ProgressDialog mDialog;
	private String mPageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout must come first, because initView and setTitle look views up by id and would
		// find nothing before setContentView.
		initContentView();
		initView();
		initPresenter();
	}

	public abstract void initContentView();

	public abstract void initView();

	public abstract void initPresenter();

	public void showDialog(Context context, String msg) {
		// Dismisses any open dialog first, so at most one dialog is held and the old one is not
		// left showing.
		cancelDialog();
		mDialog = ProgressDialog.show(context, null, msg);
	}

	public void cancelDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/** Fills the shared title bar; the right text gets the listener. */
	public void setTitle(String title, String right, View.OnClickListener listener) {
		((TextView) findViewById(R.id.titlebar_title_tv)).setText(title);
		// Needs a layout that includes titlebar_title_tv and titlebar_rigth_tv.
		TextView rightView = (TextView) findViewById(R.id.titlebar_rigth_tv);
		rightView.setText(right);
		rightView.setOnClickListener(listener);
	}

	public void setPageName(String pageName) {
		mPageName = pageName;
	}

	public void back(View v) {
		// The View parameter lets a layout bind this method as a click handler.
		finish();
	}
}
