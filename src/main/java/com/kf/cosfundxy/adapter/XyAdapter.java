/*
 * Generic list adapter over an ArrayList held by reference, so changes to that list appear after
 * notifyDataSetChanged. getCount reports the list's size. getView inflates the row layout only
 * when no recycled view is given, then passes the row, its position and its item to the
 * OnCaterView callback for binding. The class is abstract but declares no abstract methods, so
 * callers subclass it anonymously.
 */
package com.kf.cosfundxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * @param <T>
 */
public abstract class XyAdapter<T> extends BaseAdapter {
	protected ArrayList<T> mData;
	protected Context mContext;

	private ViewHolderM mHolderM;
	private OnCaterView<T> mCaterViewLin;
	private int mResId = 0;
	private int mItemIndex = 0;

	public XyAdapter(ArrayList<T> data, Context context, int resId,
			OnCaterView<T> caterViewLin) {
		mData = data;
		mContext = context;
		mCaterViewLin = caterViewLin;
		mResId = resId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		// Shifts the position by the offset set through setItemIndex. For example, with an offset
		// of 1, position 3 reads mData index 2.
		return mData.get(position - mItemIndex);
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw list position, not a value taken from the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {// 没有可复用的View时新建
			convertView = getResView(mResId);
		}
		new ViewHolderM(mContext, convertView, parent, mResId,
				position);
		if (mCaterViewLin != null)
			mCaterViewLin.viewCater(position, getItem(position), convertView);
		return convertView;
	}

	/**
	* @Title: getResView 
	* @Description:  用于获取View
	* @param resId
	* @return View
	 */
	public View getResView(int resId) {
		// Inflates without a parent, so the row root's layout parameters from XML are not applied.
		return LayoutInflater.from(mContext).inflate(resId, null);
	}
	
	
	/**
	* @Title: setItemIndex 
	* @Description: 设置下标偏移量，getItem时会从position中减去该值
	* @param itemIndex
	 */
	public void setItemIndex(int itemIndex) {
		this.mItemIndex = itemIndex;
	}

}
