/*
 * Shows one sung video with its uploader, play controls, follow toggle and comment list. The Hot
 * record from getXYData drives everything: initView fills the header, points one or two
 * VideoFragment players at local files from DownUtil, and calls initData. initData asks the server
 * for a fresh Hot and, on success, stores it in mHot and calls getPing, which fills mData behind
 * mAdapter. Buttons read mHot to play, follow or unfollow, comment, collect, report or share.
 * onResume reloads the comments once mHot is set.
 */
package com.kf.cosfundxy;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.cosfundxy.adapter.OnCaterView;
import com.kf.cosfundxy.adapter.XyAdapter;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.Ping;
import com.kf.cosfundxy.enetity.Share;
import com.kf.cosfundxy.fragment.VideoFragment;
import com.kf.cosfundxy.task.XyTaskUtil;
import com.kf.cosfundxy.task.XyTaskUtil.OnTaskEnd;
import com.kf.cosfundxy.util.DownUtil;
import com.kf.cosfundxy.util.ImageUtil;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.CircleImageView;
import com.kf.cosfundxy.view.ListViewForScrollView;
import com.kf.cosfundxy.view.OnTitleOncilkEvent;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class SingInfoActivity extends BaseActivity
{
    @ViewInject(R.id.user_image)
    private CircleImageView userImge;
    @ViewInject(R.id.bofang)
    private ImageView mBgImage;
    @ViewInject(R.id.guanzhu_tv)
    private TextView mButton;
    @ViewInject(R.id.leveo_list)
    private ListViewForScrollView mPingLv;
    @ViewInject(R.id.user_name)
    private TextView mUserName;
    @ViewInject(R.id.play_count)
    private TextView mPlayCount;
    @ViewInject(R.id.time_tv)
    private TextView mTimeTv;
    @ViewInject(R.id.fragment12_lin)
    private LinearLayout mPlay2lin;
    @ViewInject(R.id.commentCount)
    private TextView mCommentTv;
    @ViewInject(R.id.play_img)
    private ImageView mPlay;
    /**
     * Set from getXYData in initView, then replaced by the server result in initData; every
     * handler reads its ID and user ID from whichever is current.
     */
    private Hot mHot;
    /**
     * The first fragment is always played; the second is given a URL and played only when the
     * record has no combined track.
     */
    private VideoFragment mVideoFragment1,mVideoFragment2;
    /**
     * Backing list shared with mAdapter; getPing clears it on page 1 and appends on other pages,
     * then notifies the adapter.
     */
    private ArrayList<Ping> mData = new ArrayList<Ping>();
    private XyAdapter<Ping> mAdapter;
    /**
     * Kept as a field so the collect and report callbacks can dismiss it; each tap on button1
     * builds a new dialog and overwrites this reference.
     */
    private AlertDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mMain = 1;
        setContentView(R.layout.activity_sing_info);

        mTitleView.mTitleText.setBackgroundColor(Color.parseColor("#4D4D4D"));
        mTitleView.setLeft("  ", R.drawable.break_icon);
        mTitleView.setTitleOncilk(new OnTitleOncilkEvent()
        {
            @Override
            public void onRight()
            {

            }

            @Override
            public void onLeft()
            {
                // A tap on the left title item behaves like the system back key.
                onBackPressed();
            }
        });
        mTitleView.mLeftText.setTextColor(Color.WHITE);
        mTitleView.mRightText.setTextColor(Color.WHITE);
        mTitleView.mTitleText.setTextColor(Color.WHITE);
    }

    @Override
    protected void initView()
    {
        // getXYData must hold a Hot here, or this cast throws ClassCastException.
        mHot = (Hot) getXYData();
        setTitle(mHot.getTitle());

        // The numeric user ID is turned into a string by concatenation so it can be compared with
        // the logged-in user's ID; on one's own video the follow button is hidden.
        if ((mHot.getUserID()+"").equals(getUserEntity().getUserId()))
        {
            mButton.setVisibility(View.GONE);
        }
        // Appends a "plays" suffix, so a count of 42 shows as "42次播放".
        mPlayCount.setText(mHot.getViewedCount()+"次播放");
        mTimeTv.setText(UserUtil.getTime(mHot.getReleaseTime()));
        ImageUtil.DownImage(mHot.getCover(), mBgImage, getOptions(R.drawable.fengm_loding));

        mUserName.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserUtil.goUser(mContext,mHot.getUserID()+"");
            }
        });

        userImge.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserUtil.goUser(mContext,mHot.getUserID()+"");
            }
        });

        mVideoFragment1 = (VideoFragment)getSupportFragmentManager().findFragmentById(R.id.fragment1);
        // Part A's local path; overwritten below when a combined track exists.
        mVideoFragment1.url = DownUtil.getInstance(mContext).getFile(mHot.getPartA()).getAbsolutePath();

        mVideoFragment2 = (VideoFragment)getSupportFragmentManager().findFragmentById(R.id.fragment12);

        ImageUtil.DownImage(mHot.getHeadImg(), userImge,getOptions() );
        mUserName.setText(mHot.getNickName());

        // A flag of 1 means the viewer already follows, so the button unfollows; any other value
        // offers follow. guanzhu and deleteguanzhu swap the text and listener after each
        // successful request.
        if (mHot.getCurrentUserFocus() == 1)
        {
            mButton.setText("取消关注");
            mButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The action runs only when needLogin() returns true.
                    if (needLogin())
                    {
                        deleteguanzhu();
                    }

                }
            });
        }else
        {
            mButton.setText("关注TA");
            mButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (needLogin())
                    {
                        guanzhu();
                    }

                }
            });
        }

        // A single combined track replaces the two separate parts
        if(TextUtils.isEmpty(mHot.getPartALL())){
            // No combined track: the second player gets part B, so parts A and B play side by
            // side.
            mVideoFragment2.url = DownUtil.getInstance(mContext).getFile(mHot.getPartB()).getAbsolutePath();
        }else{
            // The combined track replaces part A in the first player, and the second player's
            // container is hidden.
            mVideoFragment1.url = DownUtil.getInstance(mContext).getFile(mHot.getPartALL()).getAbsolutePath();
            mPlay2lin.setVisibility(View.GONE);
        }

        mCommentTv.setText(mHot.getCommentCount()+"条评论");

        // initData runs last so the header above is filled from the passed-in record before the
        // server copy arrives.
        initData();
    }

    @OnClick(R.id.bofang)
    public void play(View v)
    {
        // Reports the play to the server; both callbacks are empty, so playback starts whatever
        // the request's outcome.
        XyTaskUtil.VideoPlay(mContext, mHot.getID() + "", new OnTaskEnd<String>()
        {
            @Override
            public void err(String code)
            {

            }

            @Override
            public void end(String result)
            {

            }
        });
        mVideoFragment1.play();
        // Same test as in initView, so the second fragment is played only when it was given a URL.
        if(TextUtils.isEmpty(mHot.getPartALL())){
            mVideoFragment2.play();
        }
        // Hides the cover image so the players show through.
        mBgImage.setVisibility(View.GONE);
    }

    /**
     * On success the button text and listener switch to unfollow; on failure a toast appears and
     * the button keeps its follow state.
     */
    public void guanzhu()
    {
        XyTaskUtil.ConcernUser(mContext, mHot.getUserID()+"", new OnTaskEnd<String>()
        {
            @Override
            public void err(String code)
            {
                ToastUtil.show(mContext,"关注失败");
            }

            @Override
            public void end(String result)
            {
                ToastUtil.show(mContext,"关注成功");
                mButton.setText("取消关注");
                mButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (needLogin())
                        {
                            deleteguanzhu();
                        }

                    }
                });
            }
        });

    }

    /**
     * Mirror of guanzhu; the error callback is empty, so a failed unfollow shows nothing and
     * leaves the button as it was.
     */
    public void deleteguanzhu()
    {
        XyTaskUtil.DeleteConcernUser(mContext, mHot.getUserID()+"", new OnTaskEnd<String>()
        {
            @Override
            public void err(String code)
            {

            }

            @Override
            public void end(String result)
            {
                ToastUtil.show(mContext,"取消关注成功");
                mButton.setText("关注TA");
                mButton.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (needLogin())
                        {
                            guanzhu();
                        }

                    }
                });
            }
        });

    }

    /**
     * The adapter is built and attached right after the request call, whatever its result;
     * comments arrive only through getPing, called here on success.
     */
    public void initData()
    {
        XyTaskUtil.GetUserVideo(mContext, mHot.getID() + "", getUserEntity(), new OnTaskEnd<Hot>()
        {
            @Override
            public void err(String code)
            {

            }

            @Override
            public void end(Hot result)
            {
                // From here on every handler uses the server's copy of the record.
                mHot = result;
                getPing();
            }
        });
        mAdapter = new XyAdapter<Ping>(mData, mContext, R.layout.comment_item, new OnCaterView<Ping>()
        {
            @Override
            public void viewCater(int i, Ping model, View view)
            {
                TextView count = (TextView) view.findViewById(R.id.count);
                TextView userName = (TextView) view.findViewById(R.id.userName);
                TextView content = (TextView) view.findViewById(R.id.content);
                TextView time = (TextView) view.findViewById(R.id.time_tv);
                final CircleImageView userImage = (CircleImageView) view.findViewById(R.id.user_img);
                ImageUtil.DownImage(model.getHeadImg(), userImage, getOptions());
                // i is zero-based, so the first row shows "1".
                count.setText(i+1+"");
                userName.setText(model.getNickName());
                // The tag lets the click handler read the Ping bound to this view at click time
                // instead of a captured variable.
                userName.setTag(model);
                content.setText(model.getComments());
                time.setText(model.getCreateTime());

                userName.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Ping model = (Ping) v.getTag();
                        UserUtil.goUser(mContext,model.getUserID()+"");
                    }
                });
            }
        })
        {};
        mPingLv.setAdapter(mAdapter);
    }

    /**
     * mPage is not set in this class; its value decides whether the list is replaced or extended.
     */
    public void getPing()
    {
        XyTaskUtil.GetVideoLeveList(mContext, mHot.getID()+"", mPage, new OnTaskEnd<ArrayList<Ping>>()
        {
            @Override
            public void err(String code)
            {

            }

            @Override
            public void end(ArrayList<Ping> result)
            {
                // Page 1 replaces the list so a reload does not duplicate comments; later pages
                // append.
                if (mPage == 1)
                {
                    mData.clear();
                }
                mData.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume()
    {
        // mHot is null until initView has run; the check skips reloading before then. Coming back
        // from another screen, such as CommActivity, reloads the comments.
        if (mHot != null)
        {
            getPing();
        }
        super.onResume();
    }

    @OnClick(R.id.button3)
    public void ping(View v)
    {
        if (needLogin())
        {
            Intent i = new Intent(mContext, CommActivity.class);
            // CommActivity receives the current mHot under the key "extra_data".
            i.putExtra("extra_data", mHot);
            startActivity(i);
        }

    }

    @OnClick(R.id.button1)
    public void add(View v)
    {
        if (needLogin())
        {
            // Bottom sheet with collect, report and cancel items; item3 is hidden.
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.buttom_dialog, null);
            dialog1 = new AlertDialog.Builder(this).create();
            // show() comes before the window content is replaced, because AlertDialog installs its
            // own layout when first shown and would overwrite content set earlier.
            dialog1.show();
            dialog1.getWindow().setContentView(view);
            dialog1.getWindow().setGravity(Gravity.BOTTOM);
            dialog1.setCanceledOnTouchOutside(true);

            TextView item1 = (TextView) view.findViewById(R.id.item1);
            TextView item2 = (TextView) view.findViewById(R.id.item2);
            TextView item3 = (TextView) view.findViewById(R.id.item3);
            item3.setVisibility(View.GONE);

            // A collect flag of 1 means the video is already collected, so the collect item is
            // hidden.
            if (mHot.getIsCollect() == 1)
            {
                item1.setVisibility(View.GONE);
            }

            TextView quxiao = (TextView) view.findViewById(R.id.quxiao);

            item1.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    XyTaskUtil.CollectVideo(mContext, mHot.getID()+"", getUserEntity(), mHot.getUserID()+"", new OnTaskEnd<String>()
                    {
                        @Override
                        public void err(String code)
                        {
                            // On failure only a toast appears and the dialog stays open; it closes
                            // only on success or cancel.
                            ToastUtil.show(mContext,"收藏失败");
                        }

                        @Override
                        public void end(String result)
                        {
                            ToastUtil.show(mContext,"收藏成功");
                            dialog1.dismiss();
                        }
                    });

                }
            });

            item2.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The report is keyed by the video's own getID(), as the other calls are.
                    XyTaskUtil.BoomUser(mContext, getUserEntity(), mHot.getID() + "", "含有侮辱性内容", new OnTaskEnd<String>()
                    {
                        @Override
                        public void err(String code)
                        {
                            // As with collecting, a failed report leaves the dialog open.
                            ToastUtil.show(mContext,"举报失败");
                        }

                        @Override
                        public void end(String result)
                        {
                            ToastUtil.show(mContext,"举报成功");
                            dialog1.dismiss();
                        }
                    });
                }
            });

            quxiao.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog1.dismiss();
                }
            });
        }

    }

    @OnClick(R.id.button2)
    public void sherd(View v)
    {
        // Builds a Share with fixed text and a page URL that ends in the video ID, then hands it
        // to SharedActivity under "extra_data".
        if (needLogin())
        {
            Share share = new Share();
            share.setContent("来咖范@星音和明星K歌。下个偶像就是你！");
            share.setTitle("约了张行唱K，他夸我唱得比他好。不信？进来看");
            share.setUrl("http://event.share.example/singApp/shareView.html?videoid=" + mHot.getID());
            Intent i = new Intent(mContext, SharedActivity.class);
            i.putExtra("extra_data", share);
            startActivity(i);
        }

    }
}
