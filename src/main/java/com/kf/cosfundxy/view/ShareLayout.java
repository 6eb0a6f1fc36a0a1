/*
 * Builds a vertical grid of share targets with three cells per row. setPlatforms replaces the
 * stored list, and commit must be called afterwards to create the rows. Each cell is inflated from
 * share_item and gets an icon and label chosen by its media value. A tap passes that media value
 * to the listener set with setOnShareListener. commit adds rows without removing earlier ones, so
 * each call appends another set.
 */
package com.kf.cosfundxy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.cosfundxy.R;
import com.kf.cosfundxy.util.DeviceInfo;
import com.kf.cosfundxy.util.DisplayUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class ShareLayout extends LinearLayout {

    /**
     * Cells per row; buildLayoutParams separately divides the screen width by 3.
     */
    private static final int ROW_SIZE = 3;

    private ArrayList<SHARE_MEDIA> mShareTos = new ArrayList<SHARE_MEDIA>();
    private IShareItemClickListener mListener = null;

    public ShareLayout(Context context) {
        super(context);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clears first, so a null or empty argument leaves an empty list and commit then adds nothing.
     */
    public void setPlatforms(SHARE_MEDIA ... shares){
        mShareTos.clear();
        if(shares == null || shares.length == 0)
            return;

        for(int i = 0; i <shares.length; i++){
            mShareTos.add(shares[i]);
        }
    }

    /**
     * 调用setPlatforms后调用此方法，实际加载行列
     */
    public void commit(){
        if(mShareTos == null || mShareTos.isEmpty())
            return;

        setOrientation(VERTICAL);

        // Ceiling division: 5 targets give (5 + 2) / 3 = 2 rows, holding 3 and 2 cells.
        int rowCount = (mShareTos.size() + ROW_SIZE - 1) / ROW_SIZE;

        int index = 0;
        for(int i = 0; i < rowCount; i++){
            LinearLayout rowObj = new LinearLayout(getContext());
            // Every row is at least 80 dp tall, converted to pixels by DisplayUtil.
            rowObj.setMinimumHeight(DisplayUtil.dip2px(getContext(), 80));
            // One params object is shared by all cells of the row.
            LayoutParams lp = buildLayoutParams();
            for(int j = 0; j < ROW_SIZE; j++){
                index = i * ROW_SIZE + j;
                // Ends the last row early when the targets run out.
                if(index >= mShareTos.size())
                    break;

                View item = buildItem(mShareTos.get(index));
                rowObj.addView(item, lp);
            }
            LayoutParams rowlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(rowObj, rowlp);
        }
    }

    private LayoutParams buildLayoutParams(){
        // Each cell takes a third of the screen width; e.g. 1080 px gives 360 px cells.
        int width = (int) (DeviceInfo.getWidth(getContext()) * 1.0 / 3);
        LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    private View buildItem(final SHARE_MEDIA item){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.share_image);
        TextView tv = (TextView) view.findViewById(R.id.share_name);

        // A media value outside the five handled cases keeps resource id 0 and an empty label.
        int drawableId = 0;
        String text = "";
        switch (item) {
        case SINA:
            drawableId = R.drawable.umeng_socialize_sina_on;
            text = "微博";
            break;
        case QZONE:
            drawableId = R.drawable.umeng_socialize_qzone_on;
            text = "QQ空间";
            break;
        case QQ:
            drawableId = R.drawable.umeng_socialize_qq_on;
            text = "QQ好友";
            break;
        case WEIXIN:
            drawableId = R.drawable.umeng_socialize_wechat;
            text = "微信";
            break;
        case WEIXIN_CIRCLE:
            drawableId = R.drawable.umeng_socialize_wxcircle;
            text = "微信朋友圈";
            break;
        default:
            break;
        }

        image.setImageResource(drawableId);
        tv.setText(text);

        // The final item is captured per cell, so each tap reports its own media; the listener is
        // read at tap time, so it may be set after commit.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.onItemClick(item);
            }
        });

        return view;
    }

    public void setOnShareListener(IShareItemClickListener listener){
        mListener = listener;
    }

    public interface IShareItemClickListener{
        void onItemClick(SHARE_MEDIA media);
    }
}
