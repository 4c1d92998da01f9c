/*
 * Loads the insurance record for the order given by the orderID extra through a getinsurance
 * request, shows its fields, and sends a postinsurance request for the same order when the button
 * is pressed. The load reply sets canShenqing. When an e-mail is already on record, it also sets
 * hasYouxiang and locks the e-mail field, and the submit step reads both flags. Each request shows
 * a progress dialog in onstart and closes it in every reply callback.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.Insurance;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.example.aapinche_driver.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WeiYue extends BaseActivity {
	Button shenqing;
	TextView baoan_person,baodan_num,peichang_money,chufa_address,time;
	int orderID;
	EditText youxiang;
	private Context context;
	/**
	 * Set only when the load reply succeeds with non-null data; until then, a tap with a filled
	 * e-mail field does nothing and shows no message.
	 */
	private boolean canShenqing;
	boolean hasYouxiang;
	private String youxiang_str;
	LinearLayout youxiang_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiyue);
		context = this;
		initViews();
		initdata();
	}

	public void initViews() {
		youxiang_layout=(LinearLayout)findViewById(R.id.youxiang_layout);
		baodan_num = (TextView) findViewById(R.id.baodan_num);
		baoan_person = (TextView) findViewById(R.id.baoan_person);
		peichang_money = (TextView) findViewById(R.id.peichang_money);
		chufa_address = (TextView) findViewById(R.id.chufa_address);
		time = (TextView) findViewById(R.id.time);
		youxiang = (EditText) findViewById(R.id.youxiang);
		shenqing = (Button) findViewById(R.id.shenqing);
		shenqing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty check runs first, then canShenqing, then the format check, so only the
				// first failing check shows a message.
				if(youxiang.getText().toString().trim().equals("")){
					toast.toastShort(context, "请填写邮箱信息！");
				}else{
					if(canShenqing){
						if(checkEmail(youxiang.getText().toString())){
							shenqing();
						}else{
							toast.toastShort(context, "请输入正确的邮箱格式！");
						}
					}
				}
				
				
				
			}
		});
	}

	private void initdata() {
		// A missing extra gives 0, and that value is still sent to the server.
		orderID = getIntent().getIntExtra("orderID", 0);
		NetManager.JSONObserver baoxianJs=new NetManager.JSONObserver() {
			
			@Override
			public void success(String content) {
				cancelDialog();
			}
			
			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode model = MyData.parseObject(object.toString(),
						ReturnMode.class);
				// On failure the e-mail row is shown and the server's message is toasted;
				// canShenqing stays false.
				if(model.getSuccess()&&model.getData()!=null){
					canShenqing=true;
					Insurance info = JSON.parseObject(model.getData().toString(),
							Insurance.class);
					if(info!=null){
						baodan_num.setText(info.getInsuranseKey());
						baoan_person.setText(info.getName());
						chufa_address.setText(info.getStartAddress());
						time.setText(info.getInsuranceStartTime());
						// A stored e-mail is shown read-only; otherwise the e-mail row is made
						// visible for entry.
						if(info.getEmail()!=null&&!info.getEmail().equals("")){
							hasYouxiang = true;
							youxiang.setText(info.getEmail());
							youxiang.setEnabled(false);
						}else{
							youxiang_layout.setVisibility(View.VISIBLE);
						}
					}
				}else{
					youxiang_layout.setVisibility(View.VISIBLE);
					toast.toastShort(context, model.getMsg());
				}
				
				
			}
			
			@Override
			public void onstart() {
				showDialog(context, "正在获取保险信息...");
			}
			
			@Override
			public void failure(String error) {
				cancelDialog();
				toast.toastLong( context, error);
			}
		};
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getinsurance(AppContext.getUserid(), AppContext.getUserKey(),
				orderID);
		param.inithttppost(context, "getinsurance", data, baoxianJs);
	}

	private void shenqing() {
		NetManager.JSONObserver shenqingJs=new NetManager.JSONObserver() {
			@Override
			public void success(String content) {
				cancelDialog();
			}
			
			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode model = MyData.parseObject(object.toString(),
						ReturnMode.class);
				if(model.getSuccess()){
					toast.toastLong(context, "申请提交成功！");
					// Closes the screen only on success; on failure the user stays on it and can
					// retry.
					finish();
				}else{
					toast.toastLong(context, model.getMsg());
				}
				
			}
			
			@Override
			public void onstart() {
				showDialog(context, "正在提交申请...");
			}
			
			@Override
			public void failure(String error) {
				cancelDialog();
				toast.toastLong( context, error);
			}
		};
		ParamRequest param = new ParamRequest();
		// an e-mail already on file is not sent again
		if(hasYouxiang){
			youxiang_str ="";
		}else{
			youxiang_str = youxiang.getText().toString();
		}
		String data = DriverConnect.postinsurance(AppContext.getUserid(), AppContext.getUserKey(),
				orderID,youxiang_str);
		param.inithttppost(context, "postinsurance", data, shenqingJs);
	}
	private boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	@Override
	public void initContentView() {
	}
	@Override
	public void initView() {
	}
	@Override
	public void initPresenter() {
	}
	
}
