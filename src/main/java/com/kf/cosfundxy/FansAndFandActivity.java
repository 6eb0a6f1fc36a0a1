/*
 * Shows a paged, pull-to-refresh list of users that a given user follows or that follow that user,
 * chosen by the intent's type. initView reads the extras, wires pull-down to reload from page 1
 * and pull-up to fetch the next page, then loads page 1. initData fetches one page, appends it to
 * mData and rebinds the list. Tapping a row opens that user's page.
 */
package com.kf.cosfundxy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kf.cosfundxy.adapter.OnCaterView;
import com.kf.cosfundxy.adapter.XyAdapter;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.task.XyTaskUtil;
import com.kf.cosfundxy.util.ImageUtil;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 粉丝与关注交互
 */
public class FansAndFandActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private PullToRefreshListView refreshListView;
    @ViewInject(R.id.fensi_shu)
    private TextView mFunsS;
    private String userId;
    /**
     * 1 selects the followed list and any other value the fans list; it also picks the header text
     * and the title.
     */
    private int type = 1;
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;
    private ArrayList<UserEntity> mData = new ArrayList<UserEntity>();
    private XyAdapter<UserEntity> mXyAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_fand);
    }

    @Override
    protected void initView() {
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getIntExtra("type", 1);
        // The count comes from the intent and is 0 if absent; for example, type 1 with count 12
        // reads 关注了12人.
        mFunsS.setText(type == 1 ? "关注了" + getIntent().getIntExtra("count", 0) + "人" : getIntent().getIntExtra("count", 0) + "个粉丝");
        setTitle(type == 1 ? "关注" : "粉丝");
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the list and goes back to page 1, so the reload replaces the
                // rows instead of appending to them, and pull-up is offered again.
                mData.clear();
                page = 1;
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is requested, and its rows are appended after the current ones.
                page++;
                initData();
            }
        });
        initData();
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count a header row before the data, so position 1 maps to mData
                // index 0.
                UserUtil.goUser(mContext, mData.get(position - 1).getUserId());
            }
        });
    }

    /**
     * 获取list数据
     */
    public void initData() {
        XyTaskUtil.GetFansorFand(mContext, userId, type, page, new XyTaskUtil.OnTaskEnd<ArrayList<UserEntity>>() {
            @Override
            public void err(String code) {
                // Failure only stops the refresh indicator, and the rows already shown are kept.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void end(ArrayList<UserEntity> t) {
                // Rows accumulate across pages until a pull-down clears them.
                mData.addAll(t);
                refreshListView.onRefreshComplete();
                // A new adapter over the whole of mData is built and set on every page load; each
                // row shows the avatar, with a loading placeholder, and the nickname.
                mXyAdapter = new XyAdapter<UserEntity>(mData, mContext, R.layout.fans_item, new OnCaterView<UserEntity>() {
                    @Override
                    public void viewCater(int position, UserEntity entity, View view) {
                        CircleImageView tx = (CircleImageView) view.findViewById(R.id.item_user_img);
                        TextView userName = (TextView) view.findViewById(R.id.item_username);
                        ImageUtil.DownImage(entity.getHeadImg(), tx, getOptions(R.drawable.user_loding));
                        userName.setText(entity.getNickname());
                    }
                }) {
                };
                refreshListView.setAdapter(mXyAdapter);
                //当 请求的数据小于 预计数据时，不再加载更多
                if(t.size() < 20){
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }


        });
    }
}
