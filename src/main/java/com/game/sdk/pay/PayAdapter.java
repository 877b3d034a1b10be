/*
 * Binds each PayConfig to a row and copies its keys, client flag and callback URL onto the holder,
 * so a caller can read the chosen one through getCurrentViewHolder. currentPosition starts from
 * the saved PAY_POSITION only when PAY_MODEL exists in the CONFIG preferences. A tap moves the
 * selection and reports the layout position to the click listener. Each row uses the portrait or
 * the landscape layout, matching the screen.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.domain.GamePayResult;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import java.util.ArrayList;

/**
 * 支付方式列表适配器。同一时间只有一个当前选中的支付方式，上次支付用过的方式会预先选中。
 */
public class PayAdapter extends RecyclerView.Adapter<PayAdapter.VH> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private ArrayList<GamePayResult.PayConfig> mData;
    private OnItemClickLitener mOnItemClickLitener;
    private VH currentViewHolder;
    /**
     * A value of -1 means nothing is selected; it never equals a row position, so no row is
     * checked.
     */
    private int currentPosition = -1;

    public PayAdapter(Context context, ArrayList<GamePayResult.PayConfig> data) {
        mContext = context;
        mData = data;
        // The presence of PAY_MODEL, not of PAY_POSITION, decides whether the selection is
        // restored. A saved position past the end of the list selects nothing, because no row is
        // ever bound at it.
        SharedPreferences sp = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        // 只有支付过才有上次的支付方式
        if (sp.contains(Constants.PAY_MODEL))
            currentPosition = sp.getInt(Constants.PAY_POSITION, -1);
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    /**
     * 当前选中的支付方式，没有选中时为 null
     */
    public VH getCurrentViewHolder() {
        return currentViewHolder;
    }

    private int getId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        String layout = Util.isScreenPORTRAIT(mContext) ? "item_pay_config_portrait_layout" : "item_pay_config_landscape_layout";
        View view = LayoutInflater.from(mContext).inflate(getId(layout, "layout"), parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        GamePayResult.PayConfig config = mData.get(position);
        holder.parent_key = config.getParent_key();
        holder.key = config.getKey();
        holder.clent_flag = config.getClent_flag();
        holder.callbackurl = config.getCallbackurl();
        holder.textView.setText(config.getName());
        // Holders are recycled, so every bind works out the check mark again from currentPosition.
        // A holder rebound to another position also stops being currentViewHolder.
        if (position == currentPosition) {
            currentViewHolder = holder;
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            if (currentViewHolder == holder)
                currentViewHolder = null;
            holder.checkView.setVisibility(View.GONE);
        }
        // Without a click listener, the tapped row becomes current, but its check mark is not
        // shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换选中项：旧的勾去掉，新的勾由点击回调切换
                if (currentViewHolder != null && currentViewHolder != holder)
                    currentViewHolder.checkView.setVisibility(View.GONE);
                currentViewHolder = holder;
                // getLayoutPosition is read when the tap happens, not when the row is bound, so it
                // stays right after rows shift.
                currentPosition = holder.getLayoutPosition();
                if (mOnItemClickLitener != null)
                    mOnItemClickLitener.onItemClick(holder.itemView, currentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * An inner class, so the constructor can use the adapter's getId and context for its resource
     * lookups.
     */
    public class VH extends RecyclerView.ViewHolder {
        public String parent_key;
        public String key;
        public String clent_flag;
        public String callbackurl;
        public TextView textView;
        View checkView;

        public VH(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(getId("payItemTxt", "id"));
            checkView = itemView.findViewById(getId("payItemCB", "id"));
        }
    }
}
