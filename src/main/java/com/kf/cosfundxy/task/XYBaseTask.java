/*
 * Runs one HTTP post off the main thread and turns its JSON reply into listener callbacks. The
 * constructor keeps the request number and a copy of the parameters, and statTask starts the task.
 * onPreExecute signals the start, doInBackground posts through HttpIntent, and onPostExecute
 * parses the reply on the UI thread. A ReturnCode of "0" passes the Data array as text, with
 * PageCount, to onResult; any other code goes to onErro, and some codes also show a toast.
 * showLoding and stopLoding drive a non-cancelable dialog, but the task itself never calls them.
 */
package com.kf.cosfundxy.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.kf.cosfundxy.http.HttpIntent;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.view.KFDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYBaseTask extends AsyncTask<String, String, String> {
	private Context mContext;
	private OnDataExecuteLinsne mOnPreExecuteLinsne;
	private HashMap<String, Object> mParams;
	private String mNumber = "";
	private KFDialog dialog;

	public XYBaseTask(Context context, HashMap<String, Object> params,
			String number, OnDataExecuteLinsne onPreExecuteLinsne) {
		this.mContext = context;
		this.mOnPreExecuteLinsne = onPreExecuteLinsne;
		// A copy, because XyTaskUtil refills its one shared map for the next request while this one runs.
		this.mParams = new HashMap<String, Object>(params);
		this.mNumber = number;
	}

	@Override
	protected String doInBackground(String... params) {
		// only the parameter names are logged, the values may hold passwords
		Log.e("XY_TAG_PARAMS", "params = " + mParams.keySet().toString());

		// The strings passed to execute are ignored; only the number and the copied map shape the
		// request.
		return HttpIntent.postHttp(mNumber, mParams);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the post; a null listener is allowed and simply skipped.
		if (mOnPreExecuteLinsne != null)
			mOnPreExecuteLinsne.onStata();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// A null or empty reply shows a toast, and the listener gets onErro with code -1.
		if (TextUtils.isEmpty(result)) {
			ToastUtil.show(mContext, "网络不给力");
			if (mOnPreExecuteLinsne != null) {
				mOnPreExecuteLinsne.onErro("-1");
			}
		} else {
			// Without a listener, a non-empty reply is neither logged nor parsed.
			if (mOnPreExecuteLinsne != null) {
				Log.e("XY_TAG_JSon", "接口" + mNumber + "\n"
						+ "result = "
						+ result.replace(",", "\n").replace("{", "\n{\n")
								.replace("}", "\n}\n"));
				Gson gson = new Gson();
				try {
					JSONObject tempResult = new JSONObject(result);
					// A reply that is no JSON, or lacks ReturnCode, Data or PageCount, throws here
					// and goes to onErro with code -1.
					if (tempResult.getString("ReturnCode").equals("0")) {
						JSONArray tempObj = tempResult.getJSONArray("Data");
						
						int tempCount = Integer.parseInt(tempResult.getString("PageCount"));
						
						mOnPreExecuteLinsne.onResult(tempObj.toString(), gson, tempCount);
					} else {
						mOnPreExecuteLinsne.onErro(tempResult
								.getString("ReturnCode"));
					}
					// Runs after the callback, so onErro fires before any toast; code 110 and
					// codes not listed below show nothing.
					if (!tempResult.getString("ReturnCode").equals("110")) {
						if (tempResult.getString("ReturnCode").equals("101")) {
							Log.e("XY_TAG", "======参数错误！！！=====");
						}else if(tempResult.getString("ReturnCode").equals("1201")){
							ToastUtil.show(mContext, "验证码错误");
						}else if(tempResult.getString("ReturnCode").equals("1202")){
							ToastUtil.show(mContext, "密码错误");
						}else if(tempResult.getString("ReturnCode").equals("1203")){
							
						}else if(tempResult.getString("ReturnCode").equals("1204")){
							ToastUtil.show(mContext, "手机号已经存在");
						}else if(tempResult.getString("ReturnCode").equals("1205")){
							ToastUtil.show(mContext, "邮箱已存在");
						}else if(tempResult.getString("ReturnCode").equals("1100")){
							ToastUtil.show(mContext, "验证码发送失败");
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mOnPreExecuteLinsne.onErro("-1");
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onPostExecute(result);
	}

	public void statTask() {
		// doInBackground ignores these nulls; an AsyncTask can be executed only once, so each
		// request needs a new instance.
		this.execute(new String[] { null, null, null });
	}
	
	public void showLoding(){
		dialog = new KFDialog(mContext);
		dialog.setCancelable(false);
		dialog.setContentTv("请稍后");
		dialog.show();
	}
	
	public void stopLoding(){
		// dialog is assigned only in showLoding, so that must run before this.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
