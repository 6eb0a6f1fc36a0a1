/*
 * Draws a horizontal bar split into a reached bar, an "N%" label and an unreached bar, laid out
 * from left to right. init sets fixed colours and dp sizes. setProgress stores the value and
 * invalidates, and onDraw recomputes every position from the current width.
 */
package com.kf.cosfundxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kf.cosfundxy.util.DisplayUtil;

/**
 * 带百分比的进度条: 已完成的部分, 百分比文字, 未完成的部分, 从左到右
 */
public class NumberProgressBar extends View {
	private int mProgress = 0;
	private Paint mReachedPaint;
	private Paint mUnreachedPaint;
	private Paint mTextPaint;
	private int mBarHeight;
	private int mTextOffset;

	public NumberProgressBar(Context context) {
		super(context);
		init();
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBarHeight = DisplayUtil.dip2px(getContext(), 2);
		mTextOffset = DisplayUtil.dip2px(getContext(), 4);
		mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mReachedPaint.setColor(Color.parseColor("#EE3A8C"));
		mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mUnreachedPaint.setColor(Color.parseColor("#CCCCCC"));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.parseColor("#EE3A8C"));
		mTextPaint.setTextSize(DisplayUtil.dip2px(getContext(), 12));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height wraps the percentage text, which is taller than the bar.
		int height = (int) (mTextPaint.descent() - mTextPaint.ascent()) + getPaddingTop()
				+ getPaddingBottom();
		// The width is taken from the spec as given, so the bar fills whatever width the parent
		// offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress + "%";
		float textWidth = mTextPaint.measureText(text);
		float centerY = getHeight() / 2f;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		// The bars share the width left over by the text. Example: 50% puts the text in the middle.
		float reachedEnd = left + (right - left - textWidth - mTextOffset * 2) * mProgress / 100f;
		if (mProgress > 0) {
			canvas.drawRect(left, centerY - mBarHeight / 2f, reachedEnd, centerY + mBarHeight / 2f,
					mReachedPaint);
		}
		float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
		canvas.drawText(text, textStart,
				centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		float unreachedStart = textStart + textWidth + mTextOffset;
		// At 100% the label ends one offset before right, so unreachedStart equals right and no
		// unreached bar is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - mBarHeight / 2f, right,
					centerY + mBarHeight / 2f, mUnreachedPaint);
		}
	}

	/**
	 * @param progress
	 *            百分比, 0到100
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}
}
