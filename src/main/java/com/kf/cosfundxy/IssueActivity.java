/*
 * Final publishing step for a recorded video: it previews the two clips, lets the user choose a
 * cover image and a title, then uploads and registers the video. The cover is uploaded as soon as
 * it is picked, and its returned string is kept in imagePath. Submitting uploads partB, then sends
 * the string that upload returns through XyTaskUtil.UpdataVideo with the title, partA, the cover
 * and the Special item. Progress and the cover display reach the views through two Handlers.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.imageload.SelectImageActivity;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.fragment.BaseFragment;
import com.kf.cosfundxy.fragment.VideoFragment;
import com.kf.cosfundxy.task.XyTaskUtil;
import com.kf.cosfundxy.util.ImageUtil;
import com.kf.cosfundxy.util.PreferencesUtil;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.view.NumberProgressBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yixia.camera.demo.ui.record.MediaPreviewActivity;

import java.util.ArrayList;

/**
 * 最终发布实体
 */
public class IssueActivity extends BaseActivity {
    @ViewInject(R.id.fengmian_image)
    private ImageView mFmImage;
    private String imagePath;
    @ViewInject(R.id.title_edit)
    private EditText mTitletxt;
    private VideoFragment mVideoFragment1;
    private VideoFragment mVideoFragment2;
    @ViewInject(R.id.play_btn)
    private ImageView mPlayBtn;
    @ViewInject(R.id.sum_btn)
    private TextView mSumBtn;
    @ViewInject(R.id.dialog_loading_numberbar)
    private NumberProgressBar mNumberProgressBar;
    @ViewInject(R.id.issue_scroll)
    private ScrollView mScrollView;
    /**
     * Item passed in as XY data and sent with the publish request.
     */
    private Special special;
    private String partA;
    private String partB;
    /**
     * A Handler made with no looper argument belongs to the thread that creates the activity, so
     * messages from upload callbacks update views on that thread; this one takes a percentage in
     * arg1.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            mNumberProgressBar.setProgress(msg.arg1);
        }
    };
    /**
     * Runs after the cover upload: it hides the loading dialog and shows the image from the
     * returned string.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            stopLoding();
            ImageUtil.DownImage(imagePath, mFmImage, getOptions());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_activity);
    }

    @Override
    protected void initView() {
        partA = getIntent().getStringExtra("pa");
        partB = getIntent().getStringExtra("pb");
        mVideoFragment2 = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment12);
        // partA is looked up under a fixed storage folder, while partB is used as a full path.
        mVideoFragment2.url = "/storage/emulated/0/DCIM/.XYVideo2/" + partA;
        mVideoFragment1 = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
        mVideoFragment1.url = partB;
        special = (Special) getXYData();
        setTitle("发布");
    }

    /**
     * 播放视频
     */
    @OnClick(R.id.video_parent)
    public void plau(View view) {
        // Both clips start together, and the play overlay is hidden.
        mVideoFragment2.play();
        mVideoFragment1.play();
        mPlayBtn.setVisibility(View.GONE);
    }

    /**
     * 选择图片
     */
    @OnClick(R.id.select_fm)
    public void setImage(View view) {
        Intent mIntent = new Intent(mContext, SelectImageActivity.class);
        mIntent.putExtra("images", "[]");
        mIntent.putExtra("maxCount", 1);
        // Both cover controls open the same picker for one image, with request code 189.
        startActivityForResult(mIntent, 189);
    }

    /**
     * 选择图片
     */
    @OnClick(R.id.fengmian_image)
    public void setImage1(View view) {
        Intent mIntent = new Intent(mContext, SelectImageActivity.class);
        mIntent.putExtra("images", "[]");
        mIntent.putExtra("maxCount", 1);
        startActivityForResult(mIntent, 189);
    }

    /**
     * 提交发布
     */
    @OnClick(R.id.sum_btn)
    public void sum(View view) {
        // The cover is checked first, then the title, and each missing one blocks submission with
        // its own toast.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtil.show(mContext, "封面没有设置");
        } else if (TextUtils.isEmpty(mTitletxt.getText().toString())) {
            ToastUtil.show(mContext, "标题没有输入");
        } else {
            // The button stays disabled until a failure, so the same clip cannot be uploaded twice
            // at once.
            mSumBtn.setEnabled(false);
            mNumberProgressBar.setVisibility(View.VISIBLE);
            mScrollView.smoothScrollTo(0, 0);
            //视频上传
            ImageUtil.UpVideoData(partB, mContext, new ImageUtil.OnUpdataEnd() {
                @Override
                public void end(String b) {
                    // The upload reports failure with the string "erro", and any other value is
                    // passed on as b.
                    if (b.equals("erro")) {
                        mSumBtn.setEnabled(true);
                        ToastUtil.show(mContext, "上传失败");
                        mNumberProgressBar.setProgress(0);
                        mNumberProgressBar.setVisibility(View.GONE);
                    } else {
                        // Underscores in the title are sent as spaces.
                        XyTaskUtil.UpdataVideo(mContext, special, getUserEntity(), mTitletxt.getText().toString().replace("_", " "), b, partA, imagePath, new XyTaskUtil.OnTaskEnd<String>() {
                            @Override
                            public void err(String code) {
                                ToastUtil.show(mContext, "上传失败");
                                mSumBtn.setEnabled(true);
                                mNumberProgressBar.setProgress(0);
                                mNumberProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void end(String t) {
                                ToastUtil.show(mContext, "上传成功");
                                // Closes the preview screen through its static activity field and
                                // sets the goMe preference before finishing.
                                MediaPreviewActivity.activity.finish();
                                PreferencesUtil.getInstance(mContext).putBoolean("goMe", true);
                                finish();
                                mNumberProgressBar.setProgress(0);
                                mNumberProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void longding(long currentSize, long totalSize) {
                    super.longding(currentSize, totalSize);
                    Message message = new Message();
                    // For example, 3 MB sent of 12 MB gives 0.25, so 25 reaches the progress bar.
                    message.arg1 = (int) (currentSize / (float) totalSize * 100);
                    handler2.sendMessage(message);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is compared, against BaseFragment.SELECT_IMG; the request code 189
        // is not checked.
        if (resultCode == BaseFragment.SELECT_IMG) {
            ArrayList<String> imgs = data.getStringArrayListExtra("images");
            if (imgs.size() > 0) {
                showLoding();
                // The last selected path is the one uploaded.
                String mUrl = imgs.get(imgs.size() - 1);
                Log.e("XY_TAG", mUrl);
                ImageUtil.UpData(mUrl, mContext, new ImageUtil.OnUpdataEnd() {
                    @Override
                    public void end(String b) {
                        Log.e("XY_TAG", b);
                        // The returned string becomes imagePath, which sum later requires to be
                        // non-empty and sends as the cover.
                        imagePath = b;
                        handler.sendMessage(new Message());
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
