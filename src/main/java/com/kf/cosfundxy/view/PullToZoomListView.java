/*
 * A ListView whose header grows when the user pulls down from the top and shrinks back when the
 * finger lifts. onLayout captures the first child once, after a header exists, and sets the
 * maximum height to double its initial height. onTouchEvent records the gesture start on
 * ACTION_DOWN, grows the header by half the finger movement on ACTION_MOVE, and on ACTION_UP
 * starts Height2NormalTask. That task computes shrinking heights off the UI thread and applies
 * each one on the UI thread. The shared isAniming flag blocks zooming and a second task while a
 * shrink runs.
 */
package com.kf.cosfundxy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

public class PullToZoomListView extends ListView{

    // Header view that gets zoomed
    private View mHeadView;
    // Initial header height
    private int mHeadViewInitHeight;
    // Maximum header height while pulling
    private int mHeadViewMaxHeight;
    // Whether the header was at the very top when the touch began
    private boolean isOnTheTop;
    // Last touch Y and touch Y at ACTION_DOWN
    private int mLastY,mMoveY;
    // Header is looked up only on the first layout that has one
    private boolean once = true;
    /**
     * True from the moment ACTION_UP starts a shrink until onPostExecute; volatile because
     * doInBackground also writes it on the worker thread.
     */
    private volatile boolean isAniming;
    public PullToZoomListView(Context context) {
        super(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToZoomListView(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
    }
    /**
     * Captures the header view and its initial and maximum heights.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the normal layout first so getHeight below returns the laid-out size, not zero.
        super.onLayout(changed, l, t, r, b);
        if (once) {
            if (getHeaderViewsCount() != 0 ) {
                // Child 0 is the first visible row, which is the header while the list sits at its
                // top; e.g. an initial height of 300 px gives a maximum of 600 px.
                mHeadView = getChildAt(0);
                mHeadViewInitHeight = mHeadView.getHeight();
				mHeadViewMaxHeight = 2 * mHeadViewInitHeight;
                once = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until a header has been captured, every event goes straight to the ListView.
        if (mHeadView != null) {
            int action = ev.getAction();
            int y = (int) ev.getY();
            switch (action) {
                // Finger down
                case MotionEvent.ACTION_DOWN:
                    mLastY = y;
                    mMoveY=y;
                    // Decided once per gesture, so a pull that starts after the list has scrolled
                    // down never zooms, even if it later reaches the top.
                    isOnTheTop = mHeadView.getTop() == 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // A header already at its initial layout height needs no shrink, and the flag
                    // keeps a second task from overlapping a running one.
                    if (!isAniming&&  mHeadView.getLayoutParams().height != mHeadViewInitHeight ) {
                        Height2NormalTask task = new Height2NormalTask();
                        // Set here already, so no touch before the task runs starts another.
                        isAniming = true;
                        task.execute();
                    }
                    break;
                // Finger moving
                case MotionEvent.ACTION_MOVE:
                    // y - mLastY is the pull distance since the last event
                    int deltaY = y - mLastY;
                    ViewGroup.LayoutParams param = mHeadView.getLayoutParams();
                    if (isOnTheTop && deltaY > 0&&!isAniming) {
                        // Disabling the list during a pull keeps the lifted finger from counting
                        // as an item click or long press; long-click is restored only in
                        // onPostExecute.
                        PullToZoomListView.this.setEnabled(false);
                        PullToZoomListView.this.setLongClickable(false);
						// Halving damps the zoom: a 40 px move adds 20 px, so taking a 300 px
						// header to 600 px takes 600 px of finger travel.
						deltaY = (int)(deltaY * 0.5);
                        param.height += deltaY;
                        if (param.height > mHeadViewMaxHeight) {
                            param.height = mHeadViewMaxHeight;
                        }
                        // Both clamps keep the height between the initial and maximum values.
                        if(param.height < mHeadViewInitHeight)
                            param.height = mHeadViewInitHeight;
                        mHeadView.setLayoutParams(param);
                        // Updating the reference point after each applied step makes every
                        // ACTION_MOVE add only its own increment.
                        mLastY = y;
                        if(mLastY>100)
                        {
                            Log.e("TAG","mMoveY="+mMoveY);
                        }
                        // The zoom consumes the event
                        return true;
                    }
                    else
                    {
                        // Covers an upward move, a gesture that did not start at the top, or a
                        // running shrink; the event falls through to normal ListView scrolling.
                        PullToZoomListView.this.setEnabled(true);
                        mLastY = y;
                        break;
                    }
                default:
                    break;
            }
        }
        // ACTION_DOWN, ACTION_UP and non-zoom moves still reach the ListView, so scrolling and
        // clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Only the step values are computed in the background; every change to the view happens in
     * onProgressUpdate on the UI thread.
     */
    class Height2NormalTask extends AsyncTask<Void, Integer, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            isAniming=true;
            // Starts from the current height; e.g. 420 px with an initial 300 px takes 40 steps of
            // 3 px and ends at exactly 300 px, while 301 px clamps to 300 px in one step.
            int height = mHeadView.getHeight();
            while(height>mHeadViewInitHeight){
                height -= 3;
                if(height < mHeadViewInitHeight){
                    height = mHeadViewInitHeight;
                }
                try {
                    // The 1 ms pause paces the steps so each published height can be shown.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(height);

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, where changing layout params is allowed.
            ViewGroup.LayoutParams lp = mHeadView.getLayoutParams();
            lp.height = values[0];
            mHeadView.setLayoutParams(lp);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Clearing the flag lets the next pull zoom and lets the next ACTION_UP start a new
            // shrink.
            isAniming = false;
            PullToZoomListView.this.setEnabled(true);
            PullToZoomListView.this.setLongClickable(true);
        }
    }


    private OnReseshLinsin mOnReseshLinsin;
    public void setmOnReseshLinsin(OnReseshLinsin mOnReseshLinsin) {
        this.mOnReseshLinsin = mOnReseshLinsin;
    }

    public interface OnReseshLinsin {
        public void resesh();
    }

    /**
     * Overloads of addHeaderView taking the header height in dp.
     */
    public void addHeaderView(ImageView v, int headImageHight) {
        // Converts dp to pixels with the screen density; e.g. 200 dp at density 2.0 gives 400 px.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, headImageHight, getResources()
                        .getDisplayMetrics());
        // List headers need AbsListView params; the fixed pixel height set here is the initial
        // height that onLayout later reads.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        v.setLayoutParams(params);
        // CENTER_CROP scales the image to cover the view, so it keeps filling the header as it
        // grows.
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addHeaderView(v);
    }

    public void addHeaderView(View v,int headImageHight) {

        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, headImageHight, getResources()
                        .getDisplayMetrics());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        v.setLayoutParams(params);
        addHeaderView(v);
    }

    /**
     * The resource, Drawable and Bitmap overloads each wrap the source in a new ImageView and use
     * the ImageView overload.
     */
    public void addHeaderView(int resId, int headImageHight) {
        ImageView v = new ImageView(getContext());
        v.setImageResource(resId);
        addHeaderView(v, headImageHight);
    }

    public void addHeaderView(Drawable src, int headImageHight) {
        ImageView v = new ImageView(getContext());
        v.setImageDrawable(src);
        addHeaderView(v, headImageHight);
    }

    public void addHeaderView(Bitmap bitmap, int headImageHight) {
        ImageView v = new ImageView(getContext());
        v.setImageBitmap(bitmap);
        addHeaderView(v, headImageHight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Resets any negative scroll offset to 0 once a header exists, so the list does not
        // overscroll past its top.
        if (mHeadView != null && getScrollY() < 0) {
            PullToZoomListView.this.scrollTo(0, 0);
        }
    }

}
