// Stand-in for the Yixia recorder's MediaPreviewActivity: the preview after recording; hands the recording on to IssueActivity.
package com.yixia.camera.demo.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.kf.cosfundxy.IssueActivity;

public class MediaPreviewActivity extends Activity {
	/**
	 * 发布成功后由IssueActivity关闭
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Button next = new Button(this);
		next.setText("下一步");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toIssue();
			}
		});
		setContentView(next);
		if (savedInstanceState == null) {
			toIssue();
		}
	}

	/**
	 * 录制结果（pa、pb、extra_data）原样交给发布页
	 */
	private void toIssue() {
		Intent intent = new Intent(this, IssueActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
	}
}
