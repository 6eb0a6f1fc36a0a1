/*
 * Comment screen: the user types text and submits it for the item passed in as XY data, success
 * closes the screen, and failure only shows a toast.
 */
package com.kf.cosfundxy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.task.XyTaskUtil;
import com.kf.cosfundxy.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 评论界面
 */
public class CommActivity extends BaseActivity {
	@ViewInject(R.id.smt_btn)
	private TextView mTextView;
	@ViewInject(R.id.my_edit)
		private EditText mEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
	}

	@Override
	protected void initView() {
		mTitleView.setVisibility(View.GONE);
	}

	/**
	 * 提交评论
	 */
	@OnClick(R.id.smt_btn)
	public void smtPing(View view){
        // The passed data is expected to be a Hot, and its ID and user ID are turned into strings
        // for the request.
        Hot mHot = (Hot) getXYData();
		// Empty input does nothing: no request is sent and no message is shown.
		if(mEditText.getText().toString().length()>0){
			showLoding("评论中");
			XyTaskUtil.PingVideo(mContext, getUserEntity(), mHot.getID() + "", mEditText.getText().toString(), mHot.getUserID() + "", new XyTaskUtil.OnTaskEnd<String>(){

				@Override
				public void err(String code) {
					ToastUtil.show(mContext, "评论失败");
					stopLoding();
				}

				@Override
				public void end(String t) {
					ToastUtil.show(mContext, "评论成功");
					stopLoding();
					// Only success finishes the activity, so on error the typed text stays and the
					// user can submit again.
					finish();
				}
				
			});
		}
	}
    
	@OnClick(R.id.back_btn)
	public void exit(View view){
		onBackPressed();
	}
}
