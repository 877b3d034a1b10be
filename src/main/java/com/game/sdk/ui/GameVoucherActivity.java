/*
 * Asks the server for the vouchers of the logged-in user that apply to the extra "money", and
 * shows them in a list. A tap only marks a row. Confirm copies the marked voucher's code and value
 * into TTWAppService, where PayFlow.orderParams and QibiPayDialog read them. Back, or confirm with
 * no mark, leaves any earlier choice in place.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.pay.PayFlow;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * 代金券选择界面：列出本次金额（extra "money"）可用的代金券，确定后选中的代金券用于本次支付
 */
public class GameVoucherActivity extends Activity {

    /** 代金券 */
    public static class Voucher {
        /**
         * The code is sent as voucher_code, and money is the amount taken off the price.
         */
        public String code;
        public String name;
        public int money;
        public String deadline;
    }

    /**
     * The list starts empty, so the adapter draws nothing until the reply replaces it.
     */
    private ArrayList<Voucher> vouchers = new ArrayList<>();
    /**
     * This is a position in vouchers, or -1 while nothing is marked.
     */
    private int selected = -1;
    private BaseAdapter adapter;
    private View noVoucherView;

    private int getId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getId("activity_game_voucher", "layout"));
        noVoucherView = findViewById(getId("rel_no_voucher", "id"));
        ListView listView = (ListView) findViewById(getId("lv_game_voucher", "id"));
        adapter = new VoucherAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping another row moves the mark; nothing is stored until confirm.
                selected = position;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(getId("tv_game_voucher_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(getId("btn_game_voucher_confirm", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row marked, confirm closes the screen without clearing a voucher chosen
                // earlier.
                if (selected >= 0) {
                    TTWAppService.voucherCode = vouchers.get(selected).code;
                    TTWAppService.voucherMoney = vouchers.get(selected).money;
                }
                finish();
            }
        });
        loadVouchers();
    }

    private void loadVouchers() {
        Map<String, Object> params = PayFlow.userParams(this);
        // The amount is 0 when the caller passed no "money" extra.
        params.put("money", getIntent().getIntExtra("money", 0));
        // The TypeToken keeps the generic ArrayList<Voucher> type, which erasure would otherwise
        // lose when parsing the reply.
        OkhttpRequestUtil.get(this, ServiceInterface.getGameVoucher, params,
                new TCallback<ArrayList<Voucher>>(this, new TypeToken<ArrayList<Voucher>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(ArrayList<Voucher> response, int id) {
                        vouchers = response;
                        // An empty reply shows the no-voucher view in place of an empty list.
                        noVoucherView.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        // On failure, the same empty view shows and the list keeps what it had.
                        noVoucherView.setVisibility(View.VISIBLE);
                    }
                });
    }

    class VoucherAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return vouchers.size();
        }

        @Override
        public Object getItem(int position) {
            return vouchers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and a row is inflated only when there is none to recycle.
            if (convertView == null)
                convertView = LayoutInflater.from(GameVoucherActivity.this).inflate(getId("item_game_voucher", "layout"), parent, false);
            Voucher voucher = vouchers.get(position);
            ((TextView) convertView.findViewById(getId("tv_game_voucher_price", "id"))).setText(String.valueOf(voucher.money));
            ((TextView) convertView.findViewById(getId("tv_game_voucher_name", "id"))).setText(voucher.name);
            ((TextView) convertView.findViewById(getId("tv_game_voucher_deadline", "id"))).setText(voucher.deadline);
            // The visibility is set on every bind, so a recycled row does not keep a stale mark.
            convertView.findViewById(getId("iv_game_voucher_selectedItem", "id"))
                    .setVisibility(position == selected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
