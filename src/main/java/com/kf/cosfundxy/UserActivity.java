/*
 * Shows one user's profile page. initView reads the target userId from the launching Intent and
 * requests that user through XyTaskUtil.GetUser. Only on success does its callback fill the
 * header, choose the follow button's label and click action, and then request the user's videos
 * into mZuoData. mZuoData is shared by reference with an XyAdapter whose OnCaterView binds each
 * row and wires a swipe menu that collects the row's video. After each successful follow or
 * unfollow, guanzhu and deleteguanzhu reinstall the button listener with the opposite action.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.kf.cosfundxy.adapter.OnCaterView;
import com.kf.cosfundxy.adapter.XyAdapter;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.task.XyTaskUtil;
import com.kf.cosfundxy.util.ImageUtil;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.ListViewForScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yixia.camera.demo.utils.NetworkUtils;

import java.util.ArrayList;

/**
* @Description:  个人主页 
*
 */
public class UserActivity extends BaseActivity {

	@ViewInject(R.id.nike_name)
	private TextView mUserName;
	@ViewInject(R.id.user_img)
	private ImageView mUserImg;
	@ViewInject(R.id.fensi_num)
	private TextView fensi_num;

	@ViewInject(R.id.guanzhu_num)
	private TextView guanzhu_num;

	@ViewInject(R.id.fans_list)
	private ListViewForScrollView mListView;
	/**
	 * Replaced in initView by the "userId" Intent extra, then used as the key for GetUser, the
	 * video list, the follow request in concern and both FansAndFandActivity launches.
	 */
	private String userId="";
	protected XyAdapter<Hot> mZuoAdapter;
	@ViewInject(R.id.love_user_btn)
	private TextView mConcernBtn;
	/**
	 * The same list object the adapter holds. The video callback mutates it and then notifies the
	 * adapter, and item clicks and collect taps index it by row position.
	 */
	private ArrayList<Hot> mZuoData = new ArrayList<Hot>();
	/**
	 * Null until the GetUser callback assigns it. Fans and Fand do nothing until then; guanzhu and
	 * deleteguanzhu are installed by that callback.
	 */
	private UserEntity entity;
	@OnClick(R.id.fensi)
	public void Fans(View v) {
		// Both the loaded profile and a true needLogin() are required before the fans list opens.
		if (entity != null && needLogin()) {
			Intent fans = new Intent(mContext, FansAndFandActivity.class);
			fans.putExtra("userId", userId);
			// Type 2 (fans) is sent from the fensi entry and type 1 (follows) from guanzhu, each
			// with the target userId and its count.
			fans.putExtra("type", 2);
			fans.putExtra("count",entity.getFansNum());
			startActivity(fans);
		}
	}
	/**
	 * Opens the follows list with the focus count. Unlike Fans, this checks only that the profile
	 * has loaded and does not consult needLogin().
	 */
	@OnClick(R.id.guanzhu)
	public void Fand(View v) {
			if (entity == null) {
				return;
			}
			Intent fand = new Intent(mContext, FansAndFandActivity.class);
			fand.putExtra("userId", userId);
			fand.putExtra("type", 1);
			fand.putExtra("count", entity.getFocusNum());
			startActivity(fand);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newme);
	}

	@Override
	protected void initView() {
		userId = getIntent().getStringExtra("userId");
		// The launching Intent must carry a "userId" string. The follow button is hidden when the
		// viewed user is the current user.
		if (userId.equals(getUserEntity().getUserId())) {
			mConcernBtn.setVisibility(View.GONE);
		}
		// Sends both the viewed id and the current user's id, so the result can report whether the
		// current user already follows the viewed user.
		XyTaskUtil.GetUser(mContext, userId, getUserEntity().getUserId(),
				new XyTaskUtil.OnTaskEnd<UserEntity>() {

					@Override
					public void err(String code) {

					}

					@Override
					public void end(final UserEntity result) {
						entity = result;
						ImageUtil.DownImage(result.getHeadImg(),
								mUserImg,
								getOptions(R.drawable.user_loding));
						mUserName.setText(result.getNickname());
						fensi_num.setText("粉丝"+result.getFansNum()+"位");
						guanzhu_num.setText("关注"+result.getFocusNum()+"位");
						// A value of 1 means already followed, so the button unfollows. Any other
						// value, for example 0, shows "关注TA" and follows.
						if (entity.getCurrentUserFocus()==1) {
							mConcernBtn.setText("取消关注");
							mConcernBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (needLogin()) {
									deleteguanzhu();
									}
								}
							});
						}else {
							mConcernBtn.setText("关注TA");
							mConcernBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (needLogin()) {
									guanzhu();
									}
								}
							});
						}
						
						
					
						// The video list is requested only after the profile succeeds.
						XyTaskUtil.GetUserVideoList(mContext, userId, mPage,
								new XyTaskUtil.OnTaskEnd<ArrayList<Hot>>() {
									@Override
									public void err(String code) {

									}

									@Override
									public void end(ArrayList<Hot> result) {
										// When mPage is 1 the list is replaced. Any other page
										// value appends its results to the existing rows.
										if (mPage == 1) {
											mZuoData.clear();
										}
										mZuoData.addAll(result);
										mZuoAdapter.notifyDataSetChanged();
									}
								});
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row opens only when Wi-Fi is available, or when the mobile-data switch is on
				// and Wi-Fi is not. With the switch off and no Wi-Fi, the toast is shown instead.
				if (UserUtil.getSwitchNetwork(mContext)
						&& !NetworkUtils.isWifiAvailable(mContext)
						|| NetworkUtils.isWifiAvailable(mContext)) {
					Intent i = new Intent(mContext, DownActivity.class);
					// Passes the tapped Hot under "extra_data".
					i.putExtra("extra_data",
							mZuoData.get(position));
					startActivity(i);
				} else {
					ToastUtil.show(mContext,"您没有打开2G/3G/4G开关，请点击我的>设置修改网络开关");
				}
			}
		}); 
		
		// The trailing braces create an anonymous subclass, because XyAdapter is abstract.
		mZuoAdapter = new XyAdapter<Hot>(mZuoData, mContext,
				R.layout.works_item, new OnCaterView<Hot>() {

					@Override
					public void viewCater(final int position, Hot model,
							View convertView) {
						TextView song_name = (TextView) convertView
								.findViewById(R.id.song_name);
						TextView songer = (TextView) convertView
								.findViewById(R.id.songer);
						TextView paly_num = (TextView) convertView
								.findViewById(R.id.paly_num);
						TextView view = (TextView) convertView
								.findViewById(R.id.collect_num);
						TextView comment_num = (TextView) convertView
								.findViewById(R.id.comment_num);
						ImageView song_cover = (ImageView) convertView
								.findViewById(R.id.song_cover);
						// The R.id.delete view in this row layout is relabelled as the collect
						// action.
						TextView shoucang =(TextView) convertView.findViewById(R.id.delete);
						TextView timeData = (TextView) convertView.findViewById(R.id.send_time);
						// The release time is formatted by UserUtil.getTime before display.
						timeData.setText(UserUtil.getTime(model.getReleaseTime()));
						shoucang.setText("收藏");
						song_name.setText(model.getTitle());
						songer.setText(model.getNickName());
						paly_num.setText(model.getViewedCount() + "");
						comment_num.setText(model.getCommentCount() + "");
						ImageUtil.DownImage(model.getCover(), song_cover,
								getOptions(R.drawable.fengm_loding));
						
						final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
						LinearLayout ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
					
						// Tapping the row body only closes the swipe menu if it is open. It does
						// not open the menu.
						swipeLayout.setOnClickListener(new View.OnClickListener() {

						        @Override
						        public void onClick(View arg0) {

						            Toast.makeText(mContext, "###", Toast.LENGTH_SHORT).show();
						            System.out.println(swipeLayout.getOpenStatus() ==SwipeLayout.Status.Open);

						            if(swipeLayout.getOpenStatus() ==SwipeLayout.Status.Open){
						                swipeLayout.close();
						            }

						        }
						    });
						    // Listeners are set again on every bind, so a recycled convertView
						    // acts on the position captured for its current row, not a stale one.
						    ll_menu.setOnClickListener(new View.OnClickListener() {
						        @Override
						        public void onClick(View arg0) {
						           
						            swipeLayout.close();
						            // Collects the row's video by its ID and its owner's user ID,
						            // both sent as strings, together with the current user entity.
						            XyTaskUtil.CollectVideo(mContext, mZuoData.get(position).getID()+"", getUserEntity(), mZuoData.get(position).getUserID()+"", new XyTaskUtil.OnTaskEnd<String>() {

										@Override
										public void err(String code) {
									ToastUtil.show(mContext,"收藏失败");		
										}

										@Override
										public void end(String result) {
											ToastUtil.show(mContext,"收藏成功");		
										}
									});
						        }
						    });							
						    // Fixes the swipe menu at 200 pixels wide and the full row height on
						    // every bind.
						    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(200,
						    		FrameLayout.LayoutParams.MATCH_PARENT);
						    ll_menu.setLayoutParams(layoutParam);
							
						}

										}) {};
			mListView.setAdapter(mZuoAdapter);
	}
	
	/**
	 * stopLoding runs on both outcomes, so the loading dialog closes whether the follow succeeds
	 * or fails. On success the button is hidden rather than toggled.
	 */
	public void concern(View v) {
		showLoding("关注中");
		XyTaskUtil.ConcernUser(mContext, userId, new XyTaskUtil.OnTaskEnd<String>() {

			@Override
			public void end(String result) {
				stopLoding();
				ToastUtil.show(mContext, "关注成功");
				mConcernBtn.setVisibility(View.GONE);
			}

			@Override
			public void err(String code) {
				stopLoding();
				ToastUtil.show(mContext, "关注失败");
			}
		});
	}
	public void guanzhu() {
		// Reads the id from entity, which is non-null here because the button listeners that call
		// this are installed by the GetUser callback.
		XyTaskUtil.ConcernUser(mContext, entity.getUserId()+"", new XyTaskUtil.OnTaskEnd<String>() {

			@Override
			public void err(String code) {
				ToastUtil.show(mContext, "关注失败");
			}

			@Override
			public void end(String result) {
				ToastUtil.show(mContext, "关注成功");
				// Flips the button to the unfollow state so the next tap calls deleteguanzhu.
				mConcernBtn.setText("取消关注");
				mConcernBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (needLogin()) {
							deleteguanzhu();
							}
						
					}
				});
			}
		});
	}
	public void deleteguanzhu() {
		// Failures are ignored silently, so the button keeps its unfollow label and action.
		XyTaskUtil.DeleteConcernUser(mContext, entity.getUserId()+"", new XyTaskUtil.OnTaskEnd<String>() {

			@Override
			public void err(String code) {
				
			}

			@Override
			public void end(String result) {
				ToastUtil.show(mContext, "取消关注成功");
				// Restores the follow state so the next tap calls guanzhu again.
				mConcernBtn.setText("关注TA");
				mConcernBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (needLogin()) {
							guanzhu();
							}
						
					}
				});
				
			}
		});
	}
	
}
