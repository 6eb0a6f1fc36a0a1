/*
 * Title bar inflated from title_view, with a centre title and left and right TextViews that act as
 * buttons. setLeft and setRight set text and a compound icon, then make that side visible. Both
 * sides send clicks to onClick, which forwards them to the OnTitleOncilkEvent if one is set.
 */
package com.kf.cosfundxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.cosfundxy.R;

/**
 * 标题栏：左按钮、标题、右按钮。左右按钮在设置前是隐藏的。
 */
public class TitleView extends LinearLayout implements View.OnClickListener {
	public TextView mTitleText;
	public TextView mLeftText;
	public TextView mRightText;
	private OnTitleOncilkEvent mOncilkEvent;

	public TitleView(Context context) {
		super(context);
		initTitleView();
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTitleView();
	}

	private void initTitleView() {
		LayoutInflater.from(getContext()).inflate(R.layout.title_view, this, true);
		mTitleText = (TextView) findViewById(R.id.titleText);
		mLeftText = (TextView) findViewById(R.id.titleLeft);
		mRightText = (TextView) findViewById(R.id.titleRight);
		mLeftText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
	}

	public void setTitlte(String title) {
		mTitleText.setText(title);
	}

	/**
	 * 只有文字，去掉图标
	 */
	public void setLeft(String left) {
		setLeft(left, 0);
	}

	/**
	 * 文字加左侧图标，resid为0时没有图标
	 */
	public void setLeft(String left, int resid) {
		mLeftText.setText(left);
		// The icon goes in the left drawable slot, before the text.
		mLeftText.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
		showLeft();
	}

	public void showLeft() {
		mLeftText.setVisibility(View.VISIBLE);
	}

	public void setRight(String right, int resid) {
		mRightText.setText(right);
		// The right icon sits in the right drawable slot, after the text, and a resid of 0 clears
		// it.
		mRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
		mRightText.setVisibility(View.VISIBLE);
	}

	public void setTitleOncilk(OnTitleOncilkEvent oncilkEvent) {
		mOncilkEvent = oncilkEvent;
	}

	@Override
	public void onClick(View v) {
		if (mOncilkEvent == null) {
			return;
		}
		if (v == mLeftText) {
			mOncilkEvent.onLeft();
		} else {
			mOncilkEvent.onRight();
		}
	}
}
