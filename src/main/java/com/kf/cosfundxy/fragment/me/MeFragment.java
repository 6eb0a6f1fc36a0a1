/*
 * Shows the user's profile screen. A header holds the avatar, nickname and fans and follows
 * counts, and a single list view switches its adapter between three tabs: works, messages and
 * collected videos. initData loads the profile through an XYBaseTask request, rebuilds all three
 * adapters, then calls choice(index), which attaches the current tab's adapter and fetches its
 * page. index and mPage are shared state: tab clicks and pull gestures set them before a fetch,
 * and each fetch callback clears its list only when mPage is 1. Works and collected rows swipe
 * open a delete menu, and tapping the avatar starts an image pick whose result is uploaded as the
 * new head image.
 */
package com.kf.cosfundxy.fragment.me;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SwipeLayout.Status;
import com.example.imageload.SelectImageActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.kf.cosfundxy.DownActivity;
import com.kf.cosfundxy.FansAndFandActivity;
import com.kf.cosfundxy.R;
import com.kf.cosfundxy.adapter.OnCaterView;
import com.kf.cosfundxy.adapter.XyAdapter;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.Song;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.enetity.XYMessage;
import com.kf.cosfundxy.fragment.BaseFragment;
import com.kf.cosfundxy.http.TestUtil;
import com.kf.cosfundxy.task.OnDataExecuteLinsne;
import com.kf.cosfundxy.task.XYBaseTask;
import com.kf.cosfundxy.task.XyTaskUtil;
import com.kf.cosfundxy.task.XyTaskUtil.OnTaskEnd;
import com.kf.cosfundxy.util.ImageUtil;
import com.kf.cosfundxy.util.ImageUtil.OnUpdataEnd;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.ListViewForScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yixia.camera.demo.utils.NetworkUtils;

import java.util.ArrayList;

/***
 * 我的
 * 
 * 
 */
public class MeFragment extends BaseFragment implements OnClickListener {
	@ViewInject(R.id.works)
	private Button works;
	@ViewInject(R.id.care_muise)
	private Button care_muise;
	@ViewInject(R.id.dongtai)
	private Button dongtai;
	@ViewInject(R.id.me_lv)
	private ListViewForScrollView mListView;
	XyAdapter<Song> mAdapter;
	protected ArrayList<Song> mData = new ArrayList<Song>();
	protected XyAdapter<Hot> mCollAdapter;
	/**
	 * Selected tab: 0 is works, 1 is messages (the dongtai button), 2 is collections (the
	 * care_muise button); choice and initTab both read it.
	 */
	private int index = 0;
	@ViewInject(R.id.me_scview)
	private PullToRefreshScrollView me_scview;
	/**
	 * Backing lists for the tab adapters. initData builds new adapters around these same lists on
	 * every call, so loaded rows survive a rebuild.
	 */
	private ArrayList<Hot> mCollData = new ArrayList<Hot>();
	private ArrayList<Hot> mZuoData = new ArrayList<Hot>();
	protected XyAdapter<Hot> mZuoAdapter;
	@ViewInject(R.id.user_img)
	private ImageView mUserImg;
	@ViewInject(R.id.nike_name)
	private TextView mUserName;
	private UserEntity mUser;
	@ViewInject(R.id.fensi_num)
	private TextView fensi_num;
	@ViewInject(R.id.guanzhu_num)
	private TextView guanzhu_num;
	private ArrayList<XYMessage> mMesData = new ArrayList<XYMessage>();
	protected XyAdapter<XYMessage> mMegAdapter;

	@Override
	protected void initView(View v) {
		mListView.setFocusable(false);
		works.setOnClickListener(this);
		dongtai.setOnClickListener(this);
		care_muise.setOnClickListener(this);
		// The header starts from the locally stored user and is overwritten once the profile
		// request in initData returns.
		ImageUtil.DownImage(getUser().getHeadImg(), mUserImg, getOptions());
		mUserName.setText(getUser().getNickname());
		mData.clear();
		for (String url : TestUtil.mSingTopImages) {
			mData.add(new Song(url, url));
		}
		mUserImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the picker with no preselected images and a limit of one; the result is
				// handled in onActivityResult, which branches on the result code SELECT_IMG.
				Intent intent = new Intent(getActivity(),
						SelectImageActivity.class);
				intent.putExtra("images", "[]");
				intent.putExtra("maxCount", 1);
				startActivityForResult(intent, 189);
			}
		});
		me_scview
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down restarts at page 1 so every fetch callback clears its list
						// first; pull-up only advances the page, so results are appended. Both
						// rerun the whole initData, profile request included.
						mPage = 1;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mPage++;
						initData();
					}
				});
	}

	@Override
	protected View setFragmentView() {
		return getRootView(R.layout.me_fragment);
	}

	@Override
	protected void initData() {
		// Works are fetched here only while that list is empty; choice(0) at the end of this
		// method fetches the works page too. The callback uses mZuoAdapter, which is assigned
		// further down this method.
		if (mZuoData.size() == 0)
			XyTaskUtil.GetUserVideoList(getActivity(), getUser().getUserId(),
					mPage, new OnTaskEnd<ArrayList<Hot>>() {

						@Override
						public void end(ArrayList<Hot> result) {
							if (mPage == 1) {
								mZuoData.clear();
							}
							mZuoData.addAll(result);
							mZuoAdapter.notifyDataSetChanged();
						}

						@Override
						public void err(String code) {

						}
					});
		// mParams is a shared map, cleared so keys from an earlier request are not sent along with
		// this one.
		mParams.clear();
		mParams.put("userid", UserUtil.getUserId(getActivity()));
		mParams.put("currentuid", "0");
		new XYBaseTask(getActivity(), mParams, "1400",
				new OnDataExecuteLinsne() {
					@Override
					public void onStata() {
					}

					@Override
					public void onResult(String result, Gson json, int dataCount) {
						// The response is parsed as a JSON array of users and only its first entry
						// is used.
						ArrayList<UserEntity> userlist = json.fromJson(result,
								new TypeToken<ArrayList<UserEntity>>() {
								}.getType());

						ImageUtil.DownImage(userlist.get(0).getHeadImg(),
								mUserImg, getOptions(R.drawable.user_loding));
						mUserName.setText(userlist.get(0).getNickname());
						// For example, a fans count of 12 shows as "粉丝12位".
						fensi_num.setText("粉丝" + userlist.get(0).getFansNum()
								+ "位");
						guanzhu_num
								.setText("关注" + userlist.get(0).getFocusNum()
										+ "位");
						// mUser is set only here, so Fans and Fand open nothing until this request
						// has succeeded at least once.
						mUser = userlist.get(0);
						me_scview.onRefreshComplete();
						// Ends the pull indicator and repaints the tab buttons for the current
						// index.
						initTab(index);
					}

					@Override
					public void onErro(String code) {
						// On error only the pull indicator stops; the header keeps whatever it
						// showed before.
						me_scview.onRefreshComplete();
					}
				}).statTask();

		// Message rows fill only the description and creation time; the other views are looked up
		// but keep what the layout gives them.
		mMegAdapter = new XyAdapter<XYMessage>(mMesData, getActivity(),
				R.layout.care_muise_item, new OnCaterView<XYMessage>() {

					@Override
					public void viewCater(int position, XYMessage model,
							View convertView) {
						TextView share_title = (TextView) convertView
								.findViewById(R.id.share_title);
						TextView share_time = (TextView) convertView
								.findViewById(R.id.share_time);
						TextView song_name = (TextView) convertView
								.findViewById(R.id.song_name);
						TextView songer = (TextView) convertView
								.findViewById(R.id.songer);
						TextView paly_num = (TextView) convertView
								.findViewById(R.id.paly_num);
						TextView collect_num = (TextView) convertView
								.findViewById(R.id.collect_num);
						TextView comment_num = (TextView) convertView
								.findViewById(R.id.comment_num);
						ImageView song_cover = (ImageView) convertView
								.findViewById(R.id.song_cover);
						share_title.setText(model.getDescription());
						share_time.setText(model.getCreateTime());

					}

				}) {

		};

		// Collected-video rows show the collection time, title, uploader nickname, view and
		// comment counts and the cover; collect_num is not set.
		mCollAdapter = new XyAdapter<Hot>(mCollData, getActivity(),
				R.layout.works_item, new OnCaterView<Hot>() {

					@Override
					public void viewCater(int position, final Hot model,
							View convertView) {
						TextView song_name = (TextView) convertView
								.findViewById(R.id.song_name);
						TextView songer = (TextView) convertView
								.findViewById(R.id.songer);
						TextView paly_num = (TextView) convertView
								.findViewById(R.id.paly_num);
						TextView collect_num = (TextView) convertView
								.findViewById(R.id.collect_num);
						TextView comment_num = (TextView) convertView
								.findViewById(R.id.comment_num);
						ImageView song_cover = (ImageView) convertView
								.findViewById(R.id.song_cover);
						TextView timeData = (TextView) convertView
								.findViewById(R.id.send_time);
						timeData.setText(UserUtil.getTime(model
								.getCollectionTime()));
						song_name.setText(model.getTitle());
						songer.setText(model.getNickName());
						paly_num.setText(model.getViewedCount() + "");
						comment_num.setText(model.getCommentCount() + "");
						ImageUtil.DownImage(model.getCover(), song_cover,
								getOptions());
						final SwipeLayout swipeLayout = (SwipeLayout) convertView
								.findViewById(R.id.swipe);
						LinearLayout ll_menu = (LinearLayout) convertView
								.findViewById(R.id.ll_menu);
						// A tap on the row closes the swipe menu if it is open and refreshes the
						// list; in any state it shows a toast and prints the open status.
						swipeLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Toast.makeText(getActivity(), "###", Toast.LENGTH_SHORT).show();
								System.out.println(swipeLayout
										.getOpenStatus() == Status.Open);
								if (swipeLayout.getOpenStatus() == Status.Open) {
									swipeLayout.close();
									mCollAdapter.notifyDataSetChanged();
								}
							}
						});
						// The revealed menu closes the swipe, then asks the server to drop this
						// video from the collection, sending its id as a string together with the
						// current user.
						ll_menu.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								swipeLayout.close();
								XyTaskUtil
										.SelectCollectVideo(
												getActivity(),
												model.getID()
														+ "", getUser(),
												new OnTaskEnd<String>() {

													@Override
													public void end(
															String result) {
														// Removes the row's own video, found by its id,
														// only after the server confirms; on failure the
														// list is left unchanged and only a toast shows.
														removeById(mCollData, model.getID());
														Toast.makeText(
																getActivity(),
																"删除成功", Toast.LENGTH_SHORT)
																.show();
														mCollAdapter
																.notifyDataSetChanged();
													}

													@Override
													public void err(String code) {
														Toast.makeText(
																getActivity(),
																"删除失败", Toast.LENGTH_SHORT)
																.show();
													}
												});
							}
						});

						// The menu is given a fixed width of 200 pixels, since LayoutParams takes
						// pixels, and the full row height.
						FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
								200, FrameLayout.LayoutParams.MATCH_PARENT);
						ll_menu.setLayoutParams(layoutParam);

					}

				}) {

		};

		// Works rows match collected rows except that they show the release time and their delete
		// menu calls deleteZuopin.
		mZuoAdapter = new XyAdapter<Hot>(mZuoData, getActivity(),
				R.layout.works_item, new OnCaterView<Hot>() {

					@Override
					public void viewCater(int position, final Hot model,
							View convertView) {
						TextView song_name = (TextView) convertView
								.findViewById(R.id.song_name);
						TextView songer = (TextView) convertView
								.findViewById(R.id.songer);
						TextView paly_num = (TextView) convertView
								.findViewById(R.id.paly_num);
						TextView collect_num = (TextView) convertView
								.findViewById(R.id.collect_num);
						TextView comment_num = (TextView) convertView
								.findViewById(R.id.comment_num);
						ImageView song_cover = (ImageView) convertView
								.findViewById(R.id.song_cover);
						TextView timeData = (TextView) convertView
								.findViewById(R.id.send_time);
						timeData.setText(UserUtil.getTime(model
								.getReleaseTime()));
						song_name.setText(model.getTitle());
						songer.setText(model.getNickName());
						paly_num.setText(model.getViewedCount() + "");
						comment_num.setText(model.getCommentCount() + "");
						ImageUtil.DownImage(model.getCover(), song_cover,
								getOptions());
						final SwipeLayout swipeLayout = (SwipeLayout) convertView
								.findViewById(R.id.swipe);
						LinearLayout ll_menu = (LinearLayout) convertView
								.findViewById(R.id.ll_menu);
						swipeLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Toast.makeText(getActivity(), "###", Toast.LENGTH_SHORT).show();
								System.out.println(swipeLayout
										.getOpenStatus() == Status.Open);
								if (swipeLayout.getOpenStatus() == Status.Open) {
									swipeLayout.close();
									mZuoAdapter.notifyDataSetChanged();
								}
							}
						});
						ll_menu.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								swipeLayout.close();
								XyTaskUtil
										.deleteZuopin(
												getActivity(),
												model.getID()
														+ "", getUser(),
												new OnTaskEnd<String>() {

													@Override
													public void end(
															String result) {
														// Removes the row's own work, found by its id, so it
														// is dropped only after the server confirms the delete.
														removeById(mZuoData, model.getID());
														Toast.makeText(
																getActivity(),
																"删除成功", Toast.LENGTH_SHORT)
																.show();
														mZuoAdapter
																.notifyDataSetChanged();
													}

													@Override
													public void err(String code) {
														Toast.makeText(
																getActivity(),
																"删除失败", Toast.LENGTH_SHORT)
																.show();
													}
												});
							}
						});

						FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
								200, FrameLayout.LayoutParams.MATCH_PARENT);
						ll_menu.setLayoutParams(layoutParam);

					}

				}) {

		};
		// Attaches the adapter for the current tab and fetches its data at the current mPage.
		choice(index);
	}

	/**
	 * Switches the list to tab id: sets its adapter, fetches page mPage into its list and replaces
	 * the item-click listener. Any id other than 0, 1 or 2 changes nothing.
	 */
	private void choice(int id) {
		switch (id) {
		case 0:
			mListView.setAdapter(mZuoAdapter);
			XyTaskUtil.GetUserVideoList(getActivity(), getUser().getUserId(),
					mPage, new OnTaskEnd<ArrayList<Hot>>() {

						@Override
						public void end(ArrayList<Hot> result) {
							// Page 1 replaces the list; later pages append, so 10 rows plus a
							// second page of 10 gives 20.
							if (mPage == 1) {
								mZuoData.clear();
							}
							mZuoData.addAll(result);
							mZuoAdapter.notifyDataSetChanged();
						}

						@Override
						public void err(String code) {

						}
					});
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Opening a work needs Wi-Fi, or the mobile-data switch turned on. With Wi-Fi
					// off and the switch off, only the toast appears.
					if ((UserUtil.getSwitchNetwork(getActivity()) && !NetworkUtils
							.isWifiAvailable(getActivity()))
							|| NetworkUtils.isWifiAvailable(getActivity())) {
						Intent intent = new Intent(getActivity(),
								DownActivity.class);
						// position indexes straight into mZuoData, the list this adapter shows.
						intent.putExtra("extra_data",
								mZuoData.get(position));
						startActivity(intent);
					} else {
						ToastUtil.show(
								getActivity(),
								"您没有打开2G/3G/4G开关，请点击我的>设置修改网络开关");
					}
				}
			});
			break;
		case 1:
			mListView.setAdapter(mMegAdapter);
			XyTaskUtil.GetUserList(getActivity(), getUser().getUserId(), mPage,
					new OnTaskEnd<ArrayList<XYMessage>>() {

						@Override
						public void end(ArrayList<XYMessage> result) {
							if (mPage == 1) {
								mMesData.clear();
							}
							mMesData.addAll(result);
							mMegAdapter.notifyDataSetChanged();
						}

						@Override
						public void err(String code) {
						}
					});
			// Message rows open nothing; setting an empty listener stops taps from reaching the
			// listener left by another tab.
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			break;

		case 2:
			// Collections use the same paging and the same Wi-Fi or switch check before opening
			// DownActivity.
			mListView.setAdapter(mCollAdapter);
			XyTaskUtil.GetCollectList(getActivity(), getUser(), mPage,
					new OnTaskEnd<ArrayList<Hot>>() {

						@Override
						public void end(ArrayList<Hot> result) {
							if (mPage == 1) {
								mCollData.clear();
							}
							mCollData.addAll(result);
							mCollAdapter.notifyDataSetChanged();
						}

						@Override
						public void err(String code) {

						}
					});
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if ((UserUtil.getSwitchNetwork(getActivity()) && !NetworkUtils
							.isWifiAvailable(getActivity()))
							|| NetworkUtils.isWifiAvailable(getActivity())) {
						Intent intent = new Intent(getActivity(),
								DownActivity.class);
						intent.putExtra("extra_data",
								mCollData.get(position));
						startActivity(intent);
					} else {
						ToastUtil.show(
								getActivity(),
								"您没有打开2G/3G/4G开关，请点击我的>设置修改网络开关");
					}
				}
			});
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.works:
			index = 0;
			// Each tab button resets paging to page 1, so the new tab's list is replaced rather
			// than appended to.
			mPage = 1;
			choice(index);
			break;
		case R.id.dongtai:
			index = 1;
			mPage = 1;
			choice(index);
			break;
		case R.id.care_muise:
			index = 2;
			mPage = 1;
			choice(index);
			break;
		}
		// initTab runs for any click here, using the index that is current after the switch.
		initTab(index);
	}

	public void initTab(int id) {
		// All three buttons are first reset to the unselected colours, so exactly one ends up
		// highlighted when id is 0, 1 or 2, and none for any other id.
		works.setBackgroundColor(Color.parseColor("#FAFAFA"));
		works.setTextColor(Color.parseColor("#BABABA"));

		care_muise.setBackgroundColor(Color.parseColor("#FAFAFA"));
		care_muise.setTextColor(Color.parseColor("#BABABA"));

		dongtai.setBackgroundColor(Color.parseColor("#FAFAFA"));
		dongtai.setTextColor(Color.parseColor("#BABABA"));

		switch (id) {
		case 0:
			works.setBackgroundColor(Color.parseColor("#BABABA"));
			works.setTextColor(Color.BLACK);
			break;
		case 1:
			dongtai.setBackgroundColor(Color.parseColor("#BABABA"));
			dongtai.setTextColor(Color.BLACK);
			break;
		case 2:
			care_muise.setBackgroundColor(Color.parseColor("#BABABA"));
			care_muise.setTextColor(Color.BLACK);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with the code SELECT_IMG is handled; an empty image list does nothing.
		if (resultCode == SELECT_IMG) {
			ArrayList<String> images = data
					.getStringArrayListExtra("images");
			if (images.size() > 0) {
				// The last path in the returned list is uploaded; with a limit of one it is the
				// only one.
				final String path = images.get(images.size() - 1);
				showLoding();

				ImageUtil.UpData(path, getActivity(), new OnUpdataEnd() {

					@Override
					public void end(String fileName) {
						// The upload callback reports failure as the literal file name "erro".
						if (fileName.equals("erro")) {
							stopLoding();
							ToastUtil.show(getActivity(), "上传失败");
							return;
						}
						// The server update is sent with the user object from getUser, with its
						// head image set to the uploaded file name.
						UserEntity user = getUser();
						user.setHeadImg(fileName);
						XyTaskUtil.UpDataUser(getActivity(), user,
								new OnTaskEnd<String>() {

									@Override
									public void end(String result) {
										// After the server accepts, the user is read again,
										// stamped with the current time and saved locally before
										// the profile reloads.
										UserEntity user = getUser();
										user.setSeveTime(System
												.currentTimeMillis());
										UserUtil.saveUser(getActivity(), user);
										stopLoding();
										// Shows the pull indicator and loads the profile again from
										// the server; setRefreshing does not call the listener.
										me_scview.setRefreshing();
										mPage = 1;
										initData();
									}

									@Override
									public void err(String code) {
										stopLoding();
										ToastUtil.show(getActivity(), "上传失败");
									}
								});
					}
				});
			}
		}
		// The superclass handler runs for every result, handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes the video with this id from the list, if it is there.
	 */
	private void removeById(ArrayList<Hot> list, int id) {
		// The loop stops right after the removal, because continuing a for-each loop over a list
		// that was just changed throws ConcurrentModificationException. With duplicate ids only
		// the first match goes.
		for (Hot hot : list) {
			if (hot.getID() == id) {
				list.remove(hot);
				break;
			}
		}
	}

	@OnClick(R.id.fensis)
	public void Fans(View v) {
		if (mUser == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), FansAndFandActivity.class);
		// The extras carry the loaded user's id, list type 2 (fans) and the fans count.
		intent.putExtra("userId", mUser.getUserId());
		intent.putExtra("type", 2);
		intent.putExtra("count", mUser.getFansNum());
		startActivity(intent);
	}

	@OnClick(R.id.guanzhu)
	public void Fand(View v) {
		if (mUser == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), FansAndFandActivity.class);
		// Same screen as Fans, opened with list type 1 (follows).
		intent.putExtra("userId", mUser.getUserId());
		intent.putExtra("type", 1);
		intent.putExtra("count", mUser.getFocusNum());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back on the Me tab (e.g. from the login it opened), the page loads from its first page.
		if (getUserVisibleHint() && !UserUtil.getUserId(getActivity()).equals("0")) {
			onBhVisible();
		}
	}
}
