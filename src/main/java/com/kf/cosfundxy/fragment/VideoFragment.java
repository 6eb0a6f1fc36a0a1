/*
 * Plays a video from url onto a SurfaceView, with a seek bar and total and elapsed time labels.
 * When the surface is created, a PlayMovie thread resets the player, points it at url and the
 * surface, and prepares it asynchronously; the Ok listener then seeks to the saved position,
 * starts playback when requested, enables the seek bar and launches the upDateSeekBar runnable.
 * That runnable keeps messaging mHandler, which redraws progress and times while flag stays true.
 * postSize, flag, url, isPlay and ifPlay are shared across these callbacks and threads, and url
 * must be set before the surface appears, because surfaceCreated reads it.
 */
package com.kf.cosfundxy.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kf.cosfundxy.R;

public class VideoFragment extends BaseFragment {

	private TextView nowtime, time;
	private upDateSeekBar update;
	public MediaPlayer mediaPlayer;
	public String url = "";
	/**
	 * Playback position in milliseconds, saved when play() pauses or the surface is destroyed, and
	 * used to resume when the surface is created again.
	 */
	private int postSize = 0;
	/**
	 * Becomes 1 when playback completes; from then on play() ignores calls.
	 */
	private int ifPlay = 0;
	/**
	 * Only when this is 1 does onPrepared start playback; otherwise the video is prepared and
	 * seeked but left paused.
	 */
	public int isPlay = 0;
	String nowsecondsString, nowmintuesString, secondsString, mintuesString;
	private boolean display;
	// 标识线程是否执行
	private boolean flag;
	int seconds, mintues, nowmintues, nowseconds;
	private SeekBar seekbar;
	private SurfaceView pView;// 视频播放窗口

	@Override
	protected void initView(View v) {
		mediaPlayer = new MediaPlayer();
		update = new upDateSeekBar();
		seekbar = (SeekBar) v.findViewById(R.id.seekbar);
		init(v);

		setListener();

	}

	@Override
	protected void initData() {

	}

	@Override
	protected View setFragmentView() {
		return getRootView(R.layout.fragment_video_view);
	}

	private void setListener() {
		mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					// 缓冲更新进度条，获取缓冲填充百分比
					public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
						// The value is the buffered percentage, written directly as the secondary
						// progress.
						seekbar.setSecondaryProgress(bufferingProgress);
					}
				});
		// 尺寸变后的大小
		mediaPlayer
				.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					public void onVideoSizeChanged(MediaPlayer mp, int width,
												   int height) {

					}
				});
		// 视频播放完毕后的事件监听
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				flag = false;
				ifPlay = 1;
			}
		});
		// 控制SeekBar.OnSeekBarChangeListener：监听滚动条是否滚动
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// 停止拖动时触发（影片进度）。
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 按进度条比例计算播放位置
				int value = seekbar.getProgress() * mediaPlayer.getDuration()
						/ seekbar.getMax();
				// 跳到自定义的位置毫秒出播放。
				mediaPlayer.seekTo(value);
			}

			// 开始拖动时触发
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// 进度改变时触发（滚动条拖动时）
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
			}
		});
		// 控制SurfaceView.OnClickListener监听
		pView.setOnClickListener(new View.OnClickListener() {
			// 点击播放画面，切换display状态
			public void onClick(View v) {
				// Only the switch to true changes visibility; switching back only flips the flag.
				if (display) {
					display = false;
				} else {
					pView.setVisibility(View.VISIBLE);
					display = true;
				}
			}
		});
	}

	/**
	 * The index is used as a start position in milliseconds, and Ok seeks there once preparation
	 * finishes.
	 */
	public void setPlayInt(int index) {
		new PlayMovie(index, url).start();
	}

	/**
	 * Toggles between pause and resume and returns flag: false after pausing, true after resuming,
	 * and after completion the unchanged flag, which completion cleared.
	 */
	public boolean play() {

		if (ifPlay == 0) {// 判断视频是否未播放完毕
			if (mediaPlayer.isPlaying()) {// 判断视频是否正在播放
				mediaPlayer.pause();
				flag = false;
				postSize = mediaPlayer.getCurrentPosition();
			} else {
				flag = true;
				mediaPlayer.start();// 开始播放
				// 启动线程
				new Thread(update).start();
			}
		}
		return flag;
	}

	private void init(View v) {
		getActivity().getWindowManager();
		// initView has made a player already; it is released before this one replaces it.
		mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		update = new upDateSeekBar();
		seekbar = (SeekBar) v.findViewById(R.id.seekbar);
		// Stays disabled until onPrepared enables it, so the user cannot drag before a duration is
		// known.
		seekbar.setEnabled(false);
		pView = (SurfaceView) v.findViewById(R.id.mSurfaceView);
		Log.d("MengshowXinXiAsy", "播放");
		pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 是否置顶
		pView.setZOrderOnTop(true);
		// 保持屏幕常亮
		pView.getHolder().setKeepScreenOn(true);
		// This callback drives playback: nothing is prepared until the surface exists.
		pView.getHolder().addCallback(new surFaceView());
		time = (TextView) v.findViewById(R.id.time);
		nowtime = (TextView) v.findViewById(R.id.nowtime);
	}

	private class surFaceView implements SurfaceHolder.Callback {
		// surfaceView在大小发生变化时候回调用的函数。
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
								   int height) {

		}

		// surface创建后回调用的函数。
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d("MengshowXinXiAsy", "surfaceCreated");
			if ((postSize > 0) && !TextUtils.isEmpty(url)) {// 判断播放的位置是否大于0且url不为空
				flag = false;

				// 进度条最大值
				int mMax = seekbar.getMax();
				// 视频总长度, read before the new thread resets the player
				int value = mediaPlayer.getDuration();
				// With postSize 30000, duration 120000 and max 100, progress becomes 25; a
				// duration of 0 throws ArithmeticException here.
				seekbar.setProgress(postSize * mMax / value);
				// 开始线程
				new PlayMovie(postSize, url).start();

			} else {
				// 开始线程
				new PlayMovie(0, url).start();
			}
		}

		// surface销毁时回调
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 判断mediaPlayer是否不为空，
			if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
				// 获取当前的位置。
				postSize = mediaPlayer.getCurrentPosition();
				// After stop the player has to be reset and prepared again before it can start,
				// which the next surfaceCreated does through PlayMovie.
				mediaPlayer.stop();
				flag = false;
			}
		}

	}

	// 实现一个 OnPrepareLister接口，当流媒体播放便设置就绪后调用。
	class Ok implements MediaPlayer.OnPreparedListener {
		// 记录位置的属性
		int postSize;

		// 构造函数
		public Ok(int postSize) {
			// This shadows the outer postSize, so the position seeked to is the one passed when
			// the listener was built.
			this.postSize = postSize;
		}

		public void onPrepared(MediaPlayer mp) {
			display = false;
			if (mediaPlayer != null) {

				if (isPlay == 1) {
					// 开始播放
					mediaPlayer.start();
				}
				// 标记线程执行
				flag = true;
				// 启用进度条
				seekbar.setEnabled(true);
				// 判断postsize是否大于纪录
				if (postSize > 0) {
					// Seeking follows start so that a resumed video continues from the saved
					// point.
					mediaPlayer.seekTo(postSize);
				}
				// 开启线程
				new Thread(update).start();
			}

		}
	}

	// 在线程中准备播放
	class PlayMovie extends Thread {
		/**
		 * prepareAsync returns at once, so this thread ends quickly and the rest of the work
		 * happens in Ok.
		 */
		int post = 0;
		String utrl;

		public PlayMovie(int post, String url) {
			this.post = post;
			utrl = url;
		}

		public void run() {
			Message message = Message.obtain();
			try {

				// Reset puts a used player back to its idle state, which setDataSource requires.
				mediaPlayer.reset();
				// 设置路径
				mediaPlayer.setDataSource(utrl);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// 设置显示
				mediaPlayer.setDisplay(pView.getHolder());
				// The listener is set before prepareAsync so it is already in place when
				// preparation completes.
				mediaPlayer.setOnPreparedListener(new Ok(post));
				// 异步准备
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				message.what = 2;
			}

			super.run();
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * these view updates run on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 更新播放进度
			if (mediaPlayer == null) {
				flag = false;
			} else if (mediaPlayer.isPlaying()) {
				flag = true;
				// 获取当前播放的位置
				int position = mediaPlayer.getCurrentPosition();
				// 获取播放长度
				int mMax = mediaPlayer.getDuration();
				// 获取seekbar的长度
				int sMax = seekbar.getMax();
				// With position 45000, duration 180000 and sMax 100, progress becomes 25.
				seekbar.setProgress(position * sMax / mMax);
				// 计算分钟和秒数
				mintues = (mMax % (60 * 60 * 1000)) / (60 * 1000);
				seconds = (mMax % (60 * 60 * 1000)) % (60 * 1000) / 1000;
				nowmintues = (position % (60 * 60 * 1000)) / (60 * 1000);
				nowseconds = (position % (60 * 60 * 1000)) % (60 * 1000) / 1000;
				// 分钟不够的直接以0填充
				if (mintues >= 10) {
					mintuesString = mintues + "";
				} else {
					mintuesString = "0" + mintues;
				}
				// 秒数不够的直接以0填充
				if (seconds >= 10) {
					secondsString = seconds + "";
				} else {
					secondsString = "0" + seconds;
				}
				// 当前分钟不够的直接以0填充
				if (nowmintues >= 10) {
					nowmintuesString = nowmintues + "";
				} else {
					nowmintuesString = "0" + nowmintues;
				}
				// 当前秒数不够的直接以0填充
				if (nowseconds >= 10) {
					nowsecondsString = nowseconds + "";
				} else {
					nowsecondsString = "0" + nowseconds;
				}
				// 显示视频时间的组件
				time.setText(mintuesString + ":" + secondsString);
				nowtime.setText(nowmintuesString + ":" + nowsecondsString);
			}
		}
	};

	// 刷新进度条
	class upDateSeekBar implements Runnable {

		/**
		 * The first run happens on a new thread and later runs are posted to mHandler's thread;
		 * each run queues one redraw and reposts itself with no delay while flag is true.
		 */
		public void run() {
			// 通知mHandler刷新进度
			mHandler.sendMessage(Message.obtain());
			if (flag) {
				// 如果判断通过在执行一次。
				mHandler.post(update);
			}
		}
	}

	// 生命周期
	@Override
	public void onDestroyView() {
		// Nulling the player makes the next handler message clear flag, which stops the updater
		// from reposting.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		Log.e("TAG", "onDestroyView" + getClass().getName());
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		onDestroy();
		Log.e("TAG", "onStop" + getClass().getName());
		super.onStop();
	}

	@Override
	public void onResume() {
		Log.e("TAG", "onResume" + getClass().getName());
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.e("TAG", "onPause" + getClass().getName());
		super.onPause();
	}

}
