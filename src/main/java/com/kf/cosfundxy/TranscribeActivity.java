/*
 * Shows a lyrics view for the LrcInfo passed to the screen. initView loads the lyrics into
 * XYLrcView, prepares and starts it, then runs a background thread that adds 100 to time every 100
 * ms until the activity is destroyed.
 */
package com.kf.cosfundxy;

import android.graphics.Color;
import android.os.Bundle;

import com.kf.cosfundxy.enetity.LrcInfo;
import com.kf.cosfundxy.view.XYLrcView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TranscribeActivity extends BaseActivity
{
    @ViewInject(R.id.xYLrcView1)
    XYLrcView mXyLrcView;
    private LrcInfo mLrcInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcribe);

        mTitleView.mTitleText.setBackgroundColor(Color.parseColor("#4D4D4D"));
        mTitleView.mLeftText.setTextColor(Color.WHITE);
        mTitleView.mRightText.setTextColor(Color.WHITE);
        mTitleView.mTitleText.setTextColor(Color.WHITE);

        setTitle("我的未来不是梦");

    }

    @Override
    protected void initView()
    {
        mLrcInfo = (LrcInfo) getXYData();
        mXyLrcView.addLrc(mLrcInfo);
        mXyLrcView.initData();
        mXyLrcView.stat();

        // Advances the elapsed time by 100 ms every 100 ms, until the screen is destroyed
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Activity.isDestroyed() ends the loop; an interrupt is only logged, and the loop
                // continues.
                while (!isDestroyed())
                {
                    try
                    {
                        Thread.sleep(100);
                        time = time + 100;
                    }catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }).start();



    }

    /**
     * Starts at 100 and is advanced only by the background thread in initView.
     */
    private  long time = 100;
    private int index = 1;
}
