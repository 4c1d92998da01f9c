/*
 * A display-only screen: it sets its layout and a title with empty right text and no listener, and
 * does nothing else.
 */
package com.lanrono.driver.activity;

import com.example.aapinche_driver.R;

/** Shown after the go-home route is saved: the driver waits to be matched. */
public class CarPoolingLoading extends BaseActivity {

	@Override
	public void initContentView() {
		setContentView(R.layout.car_pooling_loading);
		setTitle("拼车", "", null);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initPresenter() {
	}
}
