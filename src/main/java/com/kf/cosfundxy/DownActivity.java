/*
 * Downloads the video files for a Hot item, shows progress, and opens SingInfoActivity with that
 * item once the needed files are present. initView picks either the two parts or the single full
 * file, and down starts each download through DownUtil. The callbacks append finished names to
 * fileNemes and compare that string with the expected names. A file already on disk counts as
 * finished when the error message says it is complete.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.util.DownUtil;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.view.NumberProgressBar;
import com.kf.cosfundxy.view.RotateLoading;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 下载界面
 */
public class DownActivity extends BaseActivity {
    @ViewInject(R.id.all_loding)
    private RotateLoading rotateLoading ;
    @ViewInject(R.id.longding_text)
    private TextView mLodingTv;
    @ViewInject(R.id.dialog_loading_numberbar)
    private NumberProgressBar mNumberProgressBar;
    private String[] paths;
    /**
     * Last progress percentage seen, set in onLoading.
     */
    private int newDown=0;
    /**
     * Set to 1 after leaving through the already-downloaded path.
     */
    private int isFinish=0;
    private Hot mHot;
    private ArrayList<String> mFileNames = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down);
	}

	@Override
	protected void initView() {
        mHot = (Hot) getXYData();
        // An empty PartALL means the video is split, so both parts are fetched at once and the
        // spinner runs.
        if(TextUtils.isEmpty(mHot.getPartALL())){
            down(mHot.getPartA());
            down(mHot.getPartB());
            rotateLoading.start();
        }else{
            down(mHot.getPartALL());
        }
	}

    public void down(String s){
        // s is both the path appended to the base URL and the second argument to downFile.
        DownUtil.getInstance(mContext).downFile("http://video.cosfund.com/"+s, s, new DownUtil.MonitorDown() {

            @Override
            public void onSuccess() {
                // Each finished file is appended to fileNemes like a complete one, so the next
                // screen opens only after partA and partB (or PartALL) are all there.
                fileNemes+=s;
                if(fileNemes.equals(mHot.getPartA() + mHot.getPartB()) || fileNemes.equals(mHot.getPartALL())){
                    Intent intent = new Intent(mContext, SingInfoActivity.class);
                    intent.putExtra("extra_data", mHot);
                    startActivity(intent);
                    rotateLoading.stop();
                    mLodingTv.setVisibility(View.GONE);
                    finish();
                }

            }

            @Override
            public void onLoading(long total,long current) {
                // Float division keeps the fraction: 512 of 2048 bytes gives 0.25, times 100,
                // shown as 25%, while integer division would stay at 0 until the download ends.
                mLodingTv.setText(((int) (current / (float) total * 100))+"%");
                newDown = (int) (current / (float) total * 100);
                mNumberProgressBar.setProgress((int) (current / (float) total * 100));
            }

            @Override
            public void onFileExists(HttpException e, String sres, String sf) {
                Log.e("TAG", sf);
                // A message containing "completely" means the file is already whole, so it counts
                // like a success, and any other message closes the screen with a toast.
                if(e.getMessage().contains("completely")){
                    fileNemes+=sf;
                    Log.e("TAG", fileNemes);
                    if(fileNemes.equals(mHot.getPartA() + mHot.getPartB()) || fileNemes.equals(mHot.getPartALL())){
                        Intent intent1 = new Intent(mContext, SingInfoActivity.class);
                        intent1.putExtra("extra_data", mHot);
                        startActivity(intent1);
                        finish();
                        isFinish=1;
                    }
                }else{
                    ToastUtil.show(mContext, "下载失败");
                    finish();
                }
            }
        });
    }

    /**
     * Concatenated names of the parts finished so far, in the order they finished.
     */
    private String fileNemes = "";
}
