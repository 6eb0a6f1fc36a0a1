/*
 * Lists albums in a grid inside a pull-to-refresh scroll view, paged through request "1301".
 * initView wires pull-down to reload page 1 and pull-up to fetch the next page, binds each Special
 * to a cell with cover, title and singer, and starts the first load. initData rebuilds the shared
 * request parameters and runs an XYBaseTask; its result replaces the list on page 1 or is appended
 * otherwise. Tapping an item opens SelectSongActivity with that album's title and video id.
 */
package com.kf.cosfundxy.fragment.sing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.kf.cosfundxy.R;
import com.kf.cosfundxy.SelectSongActivity;
import com.kf.cosfundxy.adapter.OnCaterView;
import com.kf.cosfundxy.adapter.XyAdapter;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.fragment.BaseFragment;
import com.kf.cosfundxy.task.OnDataExecuteLinsne;
import com.kf.cosfundxy.task.XYBaseTask;
import com.kf.cosfundxy.util.ImageUtil;
import com.kf.cosfundxy.view.MyGridView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 唱片集
 */
public class SingFragment extends BaseFragment {
	@ViewInject(R.id.sing_gridview)
	private PullToRefreshScrollView mScroll;
	@ViewInject(R.id.gridview)
	private MyGridView mDataGrid;

	private XyAdapter<Special> mXyAdapter;

	/**
	 * Backing list shared with mXyAdapter; the result handler changes it in place, and grid
	 * positions index straight into it.
	 */
	private ArrayList<Special> mSpecial = new ArrayList<Special>();

	@Override
	protected void initView(View v) {
		mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 下拉从第一页重新加载
				mPage = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 上拉加载下一页
				mPage++;
				initData();
			}
		});

		mDataGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择演唱部分
				Intent intent = new Intent(getActivity(), SelectSongActivity.class);
				intent.putExtra("songName", mSpecial.get(position).getTitle());
				// The + "" turns the id into a String, so the receiver reads it as a string extra.
				intent.putExtra("songVideoID", mSpecial.get(position).getVideoID() + "");
				startActivity(intent);
			}
		});
		mXyAdapter = new XyAdapter<Special>(mSpecial, getActivity(),
				R.layout.sing_list_item, new OnCaterView<Special>() {

					@Override
					public void viewCater(int position, Special model,
							View convertView) {
						ImageView img = (ImageView) convertView
								.findViewById(R.id.sing_list_item_img);
						ImageUtil.DownImage(model.getCover(), img, getOptions());
						TextView singName = (TextView) convertView
								.findViewById(R.id.sing_name);
						TextView singPerson = (TextView) convertView
								.findViewById(R.id.sing_person);
						singName.setText(model.getTitle());
						singPerson.setText("演唱者:" + model.getSinging());
					}
				}) {

		};
		mDataGrid.setAdapter(mXyAdapter);
		initData();
	}

	@Override
	protected View setFragmentView() {
		return getRootView(R.layout.fragment_sing);
	}

	@Override
	protected void initData() {
		// mParams is shared state, so clearing it first keeps keys from an earlier request out of
		// this one.
		mParams.clear();
		mParams.put("query", "");
		// Page and size come from the fields the pull listeners set before calling here; example:
		// after the first load, two pull-ups send page 3 with mSize items per page.
		mParams.put("page", mPage);
		mParams.put("size", mSize);
		XYBaseTask task = new XYBaseTask(getActivity(), mParams, "1301",
				new OnDataExecuteLinsne() {
					@Override
					public void onStata() {

					}

					@Override
					public void onResult(String result, Gson gson, int dataCount) {
						// Called on both success and error, so the refresh indicator always stops.
						mScroll.onRefreshComplete();
						// 第一页替换列表，之后的页追加
						if (mPage == 1) {
							mSpecial.clear();
						}
						ArrayList<Special> data = gson.fromJson(result,
								new TypeToken<ArrayList<Special>>() {
								}.getType());
						mSpecial.addAll(data);
						mXyAdapter.notifyDataSetChanged();
						// 这一页不满，没有更多了，只留下拉刷新
						if (data.size() < mSize) {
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
