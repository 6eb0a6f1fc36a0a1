/*
 * Shows a paged list of Hot entries in a pull-to-refresh list and loads each page through a
 * background task. Pull-down sets mPage to 1 and pull-up increments it, then both call initData.
 * The task's callback writes the parsed rows into mHot and tells the adapter to redraw. The
 * adapter reads rows from mHot, and the item click handler looks entries up in mHot by list
 * position. Tapping a row opens DownActivity with that entry, but only when the network check
 * passes.
 */
package com.kf.cosfundxy.fragment.hot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kf.cosfundxy.DownActivity;
import com.kf.cosfundxy.R;
import com.kf.cosfundxy.adapter.OnCaterView;
import com.kf.cosfundxy.adapter.XyAdapter;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.fragment.BaseFragment;
import com.kf.cosfundxy.task.OnDataExecuteLinsne;
import com.kf.cosfundxy.task.XYBaseTask;
import com.kf.cosfundxy.util.ImageUtil;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yixia.camera.demo.utils.NetworkUtils;

import java.util.ArrayList;

public class HotListFragment extends BaseFragment {
	@ViewInject(R.id.listview)
	private PullToRefreshListView pullToRefreshListView;

	private XyAdapter<Hot> mXyAdapter;

	/**
	 * Given to the adapter and indexed by the click handler, so after each clear or addAll the
	 * code calls notifyDataSetChanged.
	 */
	private ArrayList<Hot> mHot = new ArrayList<Hot>();

	@Override
	protected void initView(View v) {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 makes onResult clear the list before adding, so a refresh
						// replaces the rows instead of appending them.
						mPage = 1;
						initData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Raised before the request is sent; onErro lowers it again on failure, so
						// the next pull-up asks for the same page.
						mPage++;
						initData();
					}

				});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Mobile data allowed by the user, or Wi-Fi is available
				if (UserUtil.getSwitchNetwork(getActivity())
						&& !NetworkUtils.isWifiAvailable(getActivity())
						|| NetworkUtils.isWifiAvailable(getActivity())) {
					// The && binds tighter than ||, so the test reduces to switch on or Wi-Fi on;
					// with the switch off and Wi-Fi on, the screen still opens.
					Intent intent = new Intent(getActivity(), DownActivity.class);
					// The first list position belongs to the pull-to-refresh header, so tapped
					// position 1 maps to mHot index 0.
					intent.putExtra("extra_data", mHot.get(position - 1));
					startActivity(intent);
				} else {
					ToastUtil
							.show(getActivity(),
									"您没有打开2G/3G/4G开关，请点击我的>设置修改网络开关");
				}

			}
		});
		// The callback runs for each visible row and looks up that row's views in the given
		// convertView before filling them from model.
		mXyAdapter = new XyAdapter<Hot>(mHot, getActivity(),
				R.layout.list_item, new OnCaterView<Hot>() {

					@Override
					public void viewCater(int position, Hot model,
							View convertView) {

						ImageView img = (ImageView) convertView
								.findViewById(R.id.item_image);
						ImageUtil.DownImage(model.getCover(), img,
								getOptions());
						TextView singName = (TextView) convertView
								.findViewById(R.id.hot_list_item_content);
						TextView pingNub = (TextView) convertView
								.findViewById(R.id.hot_list_item_leve);
						TextView singPerson = (TextView) convertView
								.findViewById(R.id.hot_list_item_username);
						CircleImageView userImage = (CircleImageView) convertView
								.findViewById(R.id.hot_item_user_img);
						TextView playCount = (TextView) convertView
								.findViewById(R.id.hot_list_item_play);

						singName.setText(model.getTitle());
						singPerson.setText("演唱者:" + model.getNickName());
						pingNub.setText(model.getCommentCount() + "");
						playCount.setText(model.getViewedCount() + "");
						ImageUtil.DownImage(model.getHeadImg(), userImage,
								getOptions(R.drawable.user_loding));
						userImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Opens the profile of the user who posted this row, passing the
								// user id as text.
								UserUtil.goUser(getActivity(), model.getUserID() + "");

							}
						});

					}
				}) {

		};
		pullToRefreshListView.setAdapter(mXyAdapter);
		initData();
	}

	@Override
	protected View setFragmentView() {
		return getRootView(R.layout.fragment_tast);
	}

	@Override
	protected void initData() {
		// Cleared first so keys from an earlier request are not sent again; only page, size and
		// user id go with this call.
		mParams.clear();
		mParams.put("page", mPage);
		mParams.put("size", mSize);
		mParams.put("userid", getUser().getUserId());
		XYBaseTask task = new XYBaseTask(getActivity(), mParams, "1350",
				new OnDataExecuteLinsne() {
					@Override
					public void onStata() {

					}

					@Override
					public void onResult(String result, Gson gson, int dataCount) {
						// Stops the refresh indicator whether or not the page turns out to hold
						// rows.
						pullToRefreshListView.onRefreshComplete();
						if (mPage == 1) {
							mHot.clear();
						}
						// The result is parsed as a JSON array of Hot; each element becomes one
						// row.
						ArrayList<Hot> data = gson.fromJson(result,
								new TypeToken<ArrayList<Hot>>() {
								}.getType());
						mHot.addAll(data);
						mXyAdapter.notifyDataSetChanged();
						// A page of fewer than 10 rows means no further page to fetch, so pull-up
						// loading is switched off and only pull-down stays.
						if (data.size() < 10) {

							pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

					}

					@Override
					public void onErro(String code) {
						// A failed first page empties the list; a failed later page keeps what was
						// already loaded and is asked for again by the next pull-up.
						if (mPage == 1) {
							mHot.clear();
						} else {
							mPage--;
						}
						mXyAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}
				});
		// Starts the request; rows and errors come back through the listener above.
		task.statTask();
	}
}
