/*
 * Spinner drawn as two 100-degree arcs on opposite sides of an oval that fills the view. start and
 * stop only flip isStart and invalidate. While isStart is set, every onDraw advances mAngle and
 * invalidates again, so the view redraws each frame until stop.
 */
package com.kf.cosfundxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kf.cosfundxy.util.DisplayUtil;

/**
 * 加载中转圈: 两段相对的圆弧, start()后一直旋转, stop()后不再画
 */
public class RotateLoading extends View {
	private Paint mPaint;
	private RectF mRect = new RectF();
	private int mArcWidth;
	private int mAngle = 10;
	private boolean isStart = false;

	public RotateLoading(Context context) {
		super(context);
		init();
	}

	public RotateLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mArcWidth = DisplayUtil.dip2px(getContext(), 4);
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#EE3A8C"));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mArcWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The arcs sit inside the view, inset by the stroke width so the round caps are not cut.
		mRect.set(mArcWidth, mArcWidth, w - mArcWidth, h - mArcWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isStart) {
			return;
		}
		// At mAngle 10 the arcs cover 10 to 110 and 190 to 290 degrees, measured clockwise from
		// the positive x axis.
		canvas.drawArc(mRect, mAngle, 100, false, mPaint);
		canvas.drawArc(mRect, mAngle + 180, 100, false, mPaint);
		// 10 degrees a frame; the next frame is asked for while it is running.
		mAngle = (mAngle + 10) % 360;
		invalidate();
	}

	public void start() {
		isStart = true;
		invalidate();
	}

	public void stop() {
		isStart = false;
		// This last invalidate lets onDraw run with isStart false, so nothing is drawn and the
		// arcs disappear.
		invalidate();
	}
}
