/*
 * Wraps tag views into rows. Each constructor makes this layout vertical and adds the first empty
 * row, so mLins is never empty. addTag inflates tag_view, measures it with no constraint, and
 * compares the last row's measured width plus the tag's width against the display width. If the
 * tag fits, or the row is empty, it is appended; otherwise addLin creates a row and addTag runs
 * again. onMeasure lets the height grow to hold every row.
 */
package com.kf.cosfundxy.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.cosfundxy.R;
import com.kf.cosfundxy.SearchResultActivity;

import java.util.ArrayList;

/**
 * Vertical stack of horizontal rows. Tags fill the last row until the screen width would be
 * reached, then start a new row. Clicking a tag opens SearchResultActivity with its text as
 * "keyword" and its code as "searchCode".
 */
public class TagLinearLayout extends LinearLayout {
    public LayoutInflater mInflater;
    public Context context;
    public ArrayList<String> mTagNames=new ArrayList<>();
    /**
     * Rows in the order added; the last element is the row being filled.
     */
    public ArrayList<LinearLayout> mLins=new ArrayList<>();
    /**
     * The code of the next tags; each tag keeps the one it was added with.
     */
    private int mCode=1;
	
    public TagLinearLayout(Context context) {
        super(context);
        this.context=context;

        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Creating a row here lets addTag always read mLins.get(size - 1).
        addLin();
    }
    public TagLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        addLin();
    }

    public TagLinearLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        addLin();
    }
    public void addTag(String tag,int code) {
        // The code persists, so later addTag(tag) calls reuse it; e.g. addTag("a", 2) then
        // addTag("b") gives both tags code 2.
        mCode=code;
        addTag(tag);
    }
    public void addTag(String tag)
    {
        final View view = mInflater.inflate(R.layout.tag_view, null);
        // The click handler reads the text back from the view's tag.
        view.setTag(tag);
        final TextView tagName=(TextView)view.findViewById(R.id.tag_name);
        // Copying mCode into a final local fixes the code at add time, even if mCode changes
        // later.
        final int code=mCode;
        tagName.setText(""+tag);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = (String)(v.getTag());
                Intent intent=new Intent(getContext(), SearchResultActivity.class);
                intent.putExtra("keyword",name);
                intent.putExtra("searchCode",code);
                getContext().startActivity(intent);
            }
        });
        // Both widths are natural widths measured without limits, so they ignore this layout's own
        // width.
        int w=getWidth(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int linW=getWidth(mLins.get(mLins.size()-1));
        // This is the display width, not this layout's width.
        int whosW=wm.getDefaultDisplay().getWidth();
        Log.e("TAG","屏幕宽度："+whosW+",行宽="+linW+",字宽="+w);
        // A tag wider than the screen still goes on an empty row
        if(linW+w<whosW || mLins.get(mLins.size()-1).getChildCount()==0)
        {
            mLins.get(mLins.size()-1).addView(view);
        }
        else {
            // The new row is empty, so the repeated call always takes the first branch; e.g. a
            // 1080 px display, a 900 px row and a 200 px tag give 1100, which does not fit and
            // starts a row.
            addLin();
            addTag(tag);
        }
    }
public void addLin()
{
    // Rows wrap their content, so a row's measured width is what the fit check compares.
    LinearLayout lin=new LinearLayout(context);
    LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    lin.setOrientation(LinearLayout.HORIZONTAL);
    lin.setLayoutParams(params);
    mLins.add(lin);
    addView(lin);
}
    public int getWidth(View view) {
        // Measuring also replaces the view's stored measured size as a side effect.
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        int w = view.getMeasuredWidth();
        return w;
    }
    public int getHeight(View view) {
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        int h = view.getMeasuredHeight();
        return h;
    }
    /**
     * MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it can
     * hold; AT_MOST with that size lets the height wrap all rows, while the width spec passes
     * through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the height grow to fit all rows
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }



}
