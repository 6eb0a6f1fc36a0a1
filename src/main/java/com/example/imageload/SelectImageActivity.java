/*
 * Lets the user pick up to maxCount image files from the shared DCIM and Pictures folders and
 * hands the chosen paths back to the caller. onCreate reads the limit and any earlier picks from
 * the intent, walks both folders once to fill mImages, then shows them in a grid whose adapter
 * marks each cell from mSelected. A tap toggles a path in mSelected and refreshes both the grid
 * and the "n/max" counter. The title's next button returns mSelected under "images" with result
 * code BaseFragment.SELECT_IMG and closes the screen.
 */
package com.example.imageload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kf.cosfundxy.R;
import com.kf.cosfundxy.fragment.BaseFragment;
import com.kf.cosfundxy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择：列出DCIM和Pictures下的图片，最多选maxCount张，
 * 完成后以"images"返回选中的路径，结果码BaseFragment.SELECT_IMG
 */
public class SelectImageActivity extends Activity {
	private GridView mGridView;
	private TextView mCountTv;
	/**
	 * Every image path found, in traversal order; grid positions index straight into it, and it is
	 * filled only once, before the adapter is attached.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();
	/**
	 * Chosen paths, seeded from the caller so earlier picks show as checked; both the grid and the
	 * counter read it.
	 */
	private ArrayList<String> mSelected;
	private int maxCount;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageload_activity_main);
		mGridView = (GridView) findViewById(R.id.id_picture_select_gridview);
		mCountTv = (TextView) findViewById(R.id.id_dir_count);

		// Defaults to 1 when the caller passes no limit.
		maxCount = getIntent().getIntExtra("maxCount", 1);
		// "images"是已选图片的json数组
		String images = getIntent().getStringExtra("images");
		// A missing extra is parsed as "[]", which gives an empty list instead of null.
		mSelected = new Gson().fromJson(images == null ? "[]" : images,
				new TypeToken<ArrayList<String>>() {
				}.getType());
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hot_loding)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();

		// DCIM is scanned before Pictures, so its images come first in the grid.
		findImages(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findImages(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

		final ImageAdapter adapter = new ImageAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = mImages.get(position);
				// Tapping a chosen image always unchecks it, even at the limit; a new pick is
				// refused once the list holds maxCount paths. Example: with maxCount 3 and three
				// already chosen, a fourth new tap only shows the toast and changes nothing.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() >= maxCount) {
					ToastUtil.show(SelectImageActivity.this, "最多选择" + maxCount + "张");
				} else {
					mSelected.add(path);
				}
				// Redraws every visible cell so each check mark follows mSelected.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		findViewById(R.id.title_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Uses the same key that onCreate reads, so the result can be passed straight back
				// in on the next visit.
				data.putStringArrayListExtra("images", mSelected);
				setResult(BaseFragment.SELECT_IMG, data);
				finish();
			}
		});
		showCount();
	}

	/**
	 * 遍历目录和子目录，收集jpg/jpeg/png文件
	 */
	private void findImages(File dir) {
		// listFiles gives null for a folder that is missing or unreadable, which ends that branch
		// quietly.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Recurses depth first, so a subfolder's images land before the files listed after
				// it.
				findImages(file);
			} else {
				// Lowercasing makes the match case-insensitive, so "IMG_1.JPG" also counts.
				String name = file.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg")
						|| name.endsWith(".png")) {
					mImages.add(file.getAbsolutePath());
				}
			}
		}
	}

	private void showCount() {
		mCountTv.setText(mSelected.size() + "/" + maxCount);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public String getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectImageActivity.this)
						.inflate(R.layout.item_gridview, parent, false);
			}
			ImageView image = (ImageView) convertView
					.findViewById(R.id.selectimg_item_image);
			ImageView check = (ImageView) convertView
					.findViewById(R.id.selectimg_item_imagebutton);
			ImageLoader.getInstance().displayImage(
					"file://" + getItem(position), image, mOptions);
			// Set on every bind because cells are reused and could still carry the mark of the
			// image shown there before.
			check.setImageResource(mSelected.contains(getItem(position)) ? R.drawable.ck_true
					: R.drawable.ck_false);
			return convertView;
		}
	}
}
