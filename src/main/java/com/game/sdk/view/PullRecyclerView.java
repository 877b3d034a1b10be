/*
 * A RecyclerView whose size can be fixed from code: setLayout converts dp to pixels with
 * DensityUtil.dip2px and reapplies the view's layout params.
 */
package com.game.sdk.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.game.sdk.util.DensityUtil;

/**
 * 支付方式列表，可按渠道个数设置固定宽高
 */
public class PullRecyclerView extends RecyclerView {

    public PullRecyclerView(Context context) {
        super(context);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置列表的宽高（dp），0 表示保持布局里的大小
     */
    public void setLayout(int wdp, int hdp) {
        // The view must already have layout params, from a parent or set earlier, before this is
        // called.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (wdp > 0)
            params.width = DensityUtil.dip2px(getContext(), wdp);
        if (hdp > 0)
            params.height = DensityUtil.dip2px(getContext(), hdp);
        // Reassigning the params requests a new layout; changing the fields alone does not
        // remeasure the view.
        setLayoutParams(params);
    }
}
