/*
 * Shows search results for the keyword passed in, inside a grid nested in a pull-to-refresh scroll
 * view. When "searchCode" is 1, initDate sends "1351" with the user id and lists videos (Hot) in a
 * single column. Any other value sends "1301" and lists albums (Special). The inherited mParams,
 * mPage and mSize are shared: the pull listeners change mPage and then call initDate, which builds
 * the request from the current values. Page 1 replaces the list and later pages are appended.
 * Tapping an item opens the detail screen for that mode.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.kf.cosfundxy.adapter.OnCaterView;
import com.kf.cosfundxy.adapter.XyAdapter;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.task.OnDataExecuteLinsne;
import com.kf.cosfundxy.task.XYBaseTask;
import com.kf.cosfundxy.view.MyGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity{
    @ViewInject(R.id.listview)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.vide)
    private MyGridView mDataGrid;
    @ViewInject(R.id.sing_gridview)
    private PullToRefreshScrollView mScroll;
    /**
     * Rebuilt on every video response and set on the grid again, so the grid always shows the
     * whole mHot list.
     */
    private XyAdapter<Hot> mHotAdapter;
    private String keyword;
    private Intent intent;
    /**
     * The click listener indexes this list by the grid position, so it has to stay in step with
     * the adapter's data.
     */
    private ArrayList<Hot> mHot = new ArrayList<Hot>();
    private XyAdapter<Special> mSingAdapter;
    /**
     * Holds the album results and is indexed by grid position when an album is tapped.
     */
    private ArrayList<Special> mSpecial = new ArrayList<Special>();
    private int searchCode=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
    }

    @Override
    protected void initView() {
        setTitle("搜索"); 
        intent = getIntent();
         keyword = intent.getStringExtra("keyword");
         searchCode = intent.getIntExtra("searchCode",1);
        // Only the video mode forces one column. The album mode keeps the column count that the
        // layout defines.
        if(searchCode==1){
            mDataGrid.setNumColumns(1);
        }
        
        mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads from page 1; pull-up asks for the next page.
                mPage = 1;
                initDate(searchCode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPage++;
                initDate(searchCode);
            }
        });
        
        
        mDataGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A video result opens with that video; an album result opens its song
                    // choice, as the album tab does.
                    Intent i = new Intent(mContext,searchCode==1?SingInfoActivity.class:SelectSongActivity.class);
                    if(searchCode==1){
                        i.putExtra("extra_data", mHot.get(position));
                    }else{
                        i.putExtra("songName", mSpecial.get(position).getTitle());
                        i.putExtra("songVideoID", mSpecial.get(position).getVideoID() + "");
                    }
                    startActivity(i);
            }
        });
        initDate(searchCode);
    }

    /**
     * Clearing mParams first drops keys from an earlier call. For example, "userid" from a video
     * search is not carried into an album request.
     */
    public void initDate(int id) {
        mParams.clear();
        if (id == 1) {
            mParams.put("query", keyword);
            mParams.put("page", mPage);
            mParams.put("size", mSize);
            mParams.put("userid",getUserEntity().getUserId());
            XYBaseTask task = new XYBaseTask(mContext, mParams, "1351", new OnDataExecuteLinsne() {
                @Override
                public void onStata() {
                    
                }
                @Override
                public void onResult(String result, Gson gson, int dataCount) {
                    // Ends the pull indicator before the results are handled, so the spinner stops
                    // for every response.
                    mScroll.onRefreshComplete();
                    // Page 1 replaces the list and later pages are added under it; each
                    // response builds a new adapter over the whole list.
                    if (mPage == 1) {
                        mHot.clear();
                    }
                    // Each page is added to the end. For example, after page 2 returns 10 items
                    // following 10 from page 1, mHot holds 20 and the new adapter shows all 20.
                    ArrayList<Hot> data = gson.fromJson(result, new TypeToken<ArrayList<Hot>>() {
                    }.getType());
                    mHot.addAll(data);
                    mHotAdapter = new XyAdapter<Hot>(mHot, mContext, R.layout.list_item, new OnCaterView<Hot>() {
                        @Override
                        public void viewCater(int position, Hot model, View convertView) {
                            ImageView img = (ImageView) convertView.findViewById(R.id.item_image);
                            ImageLoader.getInstance().displayImage(model.getCover(), img);

                            TextView singName = (TextView) convertView.findViewById(R.id.hot_list_item_content);
                            TextView singPerson = (TextView) convertView.findViewById(R.id.hot_list_item_username);
                            singName.setText(model.getTitle());
                            singPerson.setText("演唱者:" + model.getNickName());
                        }
                    }) {};
                    mDataGrid.setAdapter(mHotAdapter);
                    // A page of fewer than 10 items limits the scroll view to pull-down only and
                    // turns off pull-up. Nothing here switches it back.
                    if(data.size()<10){
                        mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onErro(String code) {
                    // A failed request only ends the pull indicator. The current list stays as it
                    // was.
                    mScroll.onRefreshComplete();
                }
            });
            task.statTask();
        }else{
        
        // Album search sends the query and paging only, with no user id.
        mParams.put("query", keyword);
        mParams.put("page", mPage);
        mParams.put("size", mSize);
        XYBaseTask task = new XYBaseTask(mContext, mParams, "1301", new OnDataExecuteLinsne() {
            @Override
            public void onStata() {
                
            }
            @Override
            public void onResult(String result, Gson gson, int dataCount) {
                mScroll.onRefreshComplete();
                if (mPage == 1) {
                    mSpecial.clear();
                }
                ArrayList<Special> data = gson.fromJson(result, new TypeToken<ArrayList<Special>>() {}.getType());
                mSpecial.addAll(data);
                // Album rows use the sing_rank_item layout and show getSinging() as the singer,
                // where video rows show the uploader's nickname.
                mSingAdapter = new XyAdapter<Special>(mSpecial, mContext, R.layout.sing_rank_item, new OnCaterView<Special>() {
                    @Override
                    public void viewCater(int position, Special model, View convertView) {
                        ImageView img = (ImageView) convertView.findViewById(R.id.sing_list_item_img);
                        ImageLoader.getInstance().displayImage(model.getCover(), img);
                        TextView singName = (TextView) convertView.findViewById(R.id.sing_name);
                        TextView singPerson = (TextView) convertView.findViewById(R.id.sing_person);
                        singName.setText(model.getTitle());
                        singPerson.setText("演唱者:" + model.getSinging());
                    }
                }) {

                };
                mDataGrid.setAdapter(mSingAdapter);
                // This is the same rule as for videos: a short page turns off pull-up in album
                // mode too.
                if(data.size()<10){
                    mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            
            }

            @Override
            public void onErro(String code) {
                 mScroll.onRefreshComplete();
                
            }
        });
        task.statTask();
    } 
    }

}
