// Stand-in for daimajia's SwipeLayout: a row whose top view (child 1) slides left on a horizontal drag to show the menu (child 0) under it at the right; a tap on the closed row is the list's item click.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	public enum Status {
		Middle, Open, Close
	}

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mStartX;
	private boolean mDragging;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public Status getOpenStatus() {
		float x = getChildAt(1).getTranslationX();
		if (x == 0) {
			return Status.Close;
		}
		return x == -getChildAt(0).getWidth() ? Status.Open : Status.Middle;
	}

	/**
	 * The row snaps shut at once, whereas the library's close() slides the surface view back with
	 * an animation.
	 */
	public void close() {
		getChildAt(1).setTranslationX(0);
	}

	@Override
	public boolean performClick() {
		boolean closed = getOpenStatus() == Status.Close;
		boolean handled = super.performClick();
		// 关着时点一下也算点了列表的这一行
		if (closed && getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) getParent();
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				handled = list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 菜单靠右，放在上层视图下面
		View menu = getChildAt(0);
		int menuRight = getWidth() - getPaddingRight();
		menu.layout(menuRight - menu.getMeasuredWidth(), menu.getTop(), menuRight, menu.getBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartX = getChildAt(1).getTranslationX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			startDrag();
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			// 开始拖动后这次触摸不再算点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			startDrag();
		}
		if (!mDragging) {
			super.onTouchEvent(ev);
			return true;
		}
		float menuWidth = getChildAt(0).getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float x = mStartX + ev.getX() - mDownX;
			getChildAt(1).setTranslationX(Math.max(-menuWidth, Math.min(0, x)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拉开超过一半就打开，否则关上
			mDragging = false;
			// The row jumps straight to open or closed here, with no settling animation, whereas
			// the library slides it into place.
			getChildAt(1).setTranslationX(getChildAt(1).getTranslationX() < -menuWidth / 2 ? -menuWidth : 0);
			break;
		default:
			break;
		}
		return true;
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	private void startDrag() {
		mDragging = true;
		getParent().requestDisallowInterceptTouchEvent(true);
	}
}
