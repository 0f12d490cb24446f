/*
 * Shows a full-screen, two-tab list of vouchers that the user can page through and claim. Tapping
 * a tab swaps the ListView's adapter, sets showing648, resets pageIndex to 1 and requests page 1
 * from VoucherApi. Refresh, load-more and a successful claim then reload through the same flag and
 * page counter. Both request paths write into one shared vouchers list, replacing it on page 1 and
 * appending on later pages, and hand it to the matching adapter. Each adapter inflates its own row
 * layout, caches the row's views in a holder and sends its row button to claimVoucher.
 */
package com.tellerel.sdk2.act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellerel.sdk2.R;
import com.tellerel.sdk2.VoucherApi;
import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.VoucherList;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class VoucherAct extends KyzhBaseActivity {

    public ListView voucherList;
    public ImageView backButton;
    public SmartRefreshLayout refreshLayout;
    public AdapterGeneral generalAdapter;
    public Adapter648 adapter648;
    public TextView generalTab, voucher648Tab;
    /**
     * The list currently on screen, shared by both tabs. A tab switch replaces it only because
     * pageIndex is reset to 1 before that tab's first request.
     */
    public ArrayList<VoucherList.Data.Voucher> vouchers;

    /**
     * One-based page number sent with every list request. Tab clicks, refresh and claims reset it
     * to 1, and load-more increments it.
     */
    public int pageIndex = 1;
    // Selects which tab's list is reloaded on refresh, load more and after claiming
    public boolean showing648 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voucher);
        // Applied after setContentView, so the layout is already attached when the window goes
        // full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    public final void initViews() {
        // Activity views are resolved by name through CPResourceUtil.getId, while the row layouts
        // below use generated R.id constants.
        backButton = findViewById(CPResourceUtil.getId("iv_return"));
        backButton.setOnClickListener(v -> onBackClick(v));
        voucherList = findViewById(CPResourceUtil.getId("lv_av_list"));
        generalAdapter = new AdapterGeneral(this);
        adapter648 = new Adapter648(this);
        // The general tab is the starting state. Its adapter is attached and page 1 is requested,
        // because pageIndex starts at 1, before the refresh layout and tab listeners are wired.
        voucherList.setAdapter(generalAdapter);
        loadGeneralVouchers();
        refreshLayout = findViewById(CPResourceUtil.getId("srl_av_refresh"));
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
        generalTab = findViewById(CPResourceUtil.getId("tv_av_general"));
        generalTab.setOnClickListener(v -> onGeneralTabClick(v));
        voucher648Tab = findViewById(CPResourceUtil.getId("tv_av_648"));
        voucher648Tab.setOnClickListener(v -> on648TabClick(v));
    }

    /**
     * Order matters: the adapter and flag are set and pageIndex is reset before the request, so
     * the response callback sees page 1 and replaces the list. The selected tab gets a purple
     * background with white text, and the other a transparent one with purple text.
     * onGeneralTabClick mirrors this.
     */
    private void on648TabClick(View view) {
        voucherList.setAdapter(adapter648);
        showing648 = true;
        pageIndex = 1;
        load648Vouchers();
        generalTab.setBackground(getResources().getDrawable(R.drawable.transparent_left_radius_bg));
        voucher648Tab.setBackground(getResources().getDrawable(R.drawable.purple_right_radius_bg));
        generalTab.setTextColor(Color.parseColor("#8459F5"));
        voucher648Tab.setTextColor(Color.parseColor("#ffffff"));
    }

    private void onGeneralTabClick(View view) {
        voucherList.setAdapter(generalAdapter);
        showing648 = false;
        pageIndex = 1;
        loadGeneralVouchers();
        generalTab.setBackground(getResources().getDrawable(R.drawable.purple_left_radius_bg));
        voucher648Tab.setBackground(getResources().getDrawable(R.drawable.transparent_right_radius_bg));
        generalTab.setTextColor(Color.parseColor("#ffffff"));
        voucher648Tab.setTextColor(Color.parseColor("#8459F5"));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The request is asynchronous, and onSuccess reads pageIndex when the response arrives, not
     * when it was sent. On page 1 the list is replaced by the result's inner data list. On page 3,
     * for example, that page's items are appended to what is already held.
     */
    public final void loadGeneralVouchers() {
        VoucherApi.getGeneralVouchers(pageIndex, new RequestListener<VoucherList>() {
            @Override
            public void onSuccess(VoucherList result) {
                // The null check covers a first response that arrives before vouchers was ever
                // assigned, even when pageIndex is above 1.
                if (pageIndex == 1 || vouchers == null) {
                    vouchers = result.getData().getData();
                } else {
                    vouchers.addAll(result.getData().getData());
                }
                // The adapter keeps this same list reference, so a later addAll also changes the
                // adapter's items. setItems then calls notifyDataSetChanged to redraw.
                generalAdapter.setItems(vouchers);
            }

            @Override
            public void error(String msg) {
                // On failure the server's message is shown, and vouchers and pageIndex keep their
                // current values.
                Toast.makeText(VoucherAct.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Works the same as loadGeneralVouchers, but goes through get648Vouchers and fills adapter648.
     */
    public final void load648Vouchers() {
        VoucherApi.get648Vouchers(pageIndex, new RequestListener<VoucherList>() {
            @Override
            public void onSuccess(VoucherList result) {
                if (pageIndex == 1 || vouchers == null) {
                    vouchers = result.getData().getData();
                } else {
                    vouchers.addAll(result.getData().getData());
                }
                adapter648.setItems(vouchers);
            }

            @Override
            public void error(String msg) {
                Toast.makeText(VoucherAct.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Restarts from page 1 of whichever tab showing648 selects. finishRefresh runs right after the
     * request is issued, so the indicator closes without waiting for the response.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        if (showing648) {
            load648Vouchers();
        } else {
            loadGeneralVouchers();
        }
        this.refreshLayout.finishRefresh();
    }

    /**
     * Moves one page forward, for example from 2 to 3. Because pageIndex is no longer 1, the
     * callback appends that page to the current list. finishLoadMore also runs right after the
     * request is issued.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageIndex = pageIndex + 1;
        if (showing648) {
            load648Vouchers();
        } else {
            loadGeneralVouchers();
        }
        this.refreshLayout.finishLoadMore();
    }

    /**
     * Maps a voucher type code to the label shown in general-tab rows. Codes 1, 4 and 5 each have
     * their own label, and any other code gets the fallback label.
     */
    public final String getTypeName(int type) {
        switch (type) {
            case 1:
                return "通用折扣券";
            case 4:
                return "省钱卡";
            case 5:
                return "648代金券";
            default:
                return "其他";
        }
    }

    /**
     * Adapter for the general tab. items stays null until the first setItems, and getCount reports
     * 0 in the meantime.
     */
    public class AdapterGeneral extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<VoucherList.Data.Voucher> items;

        public AdapterGeneral(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the caller's list reference rather than a copy, then asks the ListView to rebind.
         */
        public void setItems(ArrayList<VoucherList.Data.Voucher> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Relies on the ListView only asking for positions below getCount.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderGeneral viewHolderGeneral = null;
            if (convertView == null) {
                // Inflated without a parent, so the list attaches the row itself.
                convertView = inflater.inflate(R.layout.item_voucher_general, null, false);
                viewHolderGeneral = new ViewHolderGeneral();
                viewHolderGeneral.setJian(convertView.findViewById(R.id.tv_ivg_jian));
                viewHolderGeneral.setMoney(convertView.findViewById(R.id.tv_ivg_money));
                viewHolderGeneral.setTitle(convertView.findViewById(R.id.tv_ivg_title));
                viewHolderGeneral.setType(convertView.findViewById(R.id.tv_ivg_type));
                viewHolderGeneral.setDate(convertView.findViewById(R.id.tv_ivg_date));
                viewHolderGeneral.setBtn(convertView.findViewById(R.id.tv_ivg_btn));
                convertView.setTag(viewHolderGeneral);
            } else {
                viewHolderGeneral = (ViewHolderGeneral) convertView.getTag();
            }
            VoucherList.Data.Voucher item = items.get(position);
            // Concatenating with an empty string yields a String, so the CharSequence overload of
            // setText is used.
            viewHolderGeneral.getJian().setText(item.getJian() + "");
            // In this tab the money field always shows a fixed label instead of the voucher's
            // amount.
            viewHolderGeneral.getMoney().setText("通用券");
            viewHolderGeneral.getTitle().setText(item.getName());
            viewHolderGeneral.getType().setText(getTypeName(item.getType()));
            viewHolderGeneral.getDate().setText(item.getEnd_time());
            // The listener is replaced on every bind, so a recycled row claims the voucher
            // captured for its current position, not an earlier one.
            viewHolderGeneral.getBtn().setOnClickListener(v -> onItemClick(item, v));
            return convertView;
        }

        /**
         * The row button claims the voucher by its id. The list reload happens in claimVoucher.
         */
        private void onItemClick(VoucherList.Data.Voucher item, View v) {
            claimVoucher(item.getId());
        }

        public class ViewHolderGeneral {
            public TextView jian, money, title, type, date, btn;

            public TextView getJian() {
                return jian;
            }

            public void setJian(TextView jian) {
                this.jian = jian;
            }

            public TextView getMoney() {
                return money;
            }

            public void setMoney(TextView money) {
                this.money = money;
            }

            public TextView getTitle() {
                return title;
            }

            public void setTitle(TextView title) {
                this.title = title;
            }

            public TextView getType() {
                return type;
            }

            public void setType(TextView type) {
                this.type = type;
            }

            public TextView getDate() {
                return date;
            }

            public void setDate(TextView date) {
                this.date = date;
            }

            public TextView getBtn() {
                return btn;
            }

            public void setBtn(TextView btn) {
                this.btn = btn;
            }
        }
    }

    /**
     * Adapter for the 648 tab. It has the same null-safe count and holder recycling as
     * AdapterGeneral, but uses another row layout and binds game details.
     */
    public class Adapter648 extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<VoucherList.Data.Voucher> items;

        public Adapter648(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<VoucherList.Data.Voucher> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder648 viewHolder648 = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_voucher_648, null, false);
                viewHolder648 = new ViewHolder648();
                viewHolder648.setIcon(convertView.findViewById(R.id.iv_iv648_icon));
                viewHolder648.setTitle(convertView.findViewById(R.id.tv_iv648_title));
                viewHolder648.setContent(convertView.findViewById(R.id.tv_iv648_content));
                viewHolder648.setJian(convertView.findViewById(R.id.tv_iv648_jian));
                viewHolder648.setMoney(convertView.findViewById(R.id.tv_iv648_money));
                viewHolder648.setBtn(convertView.findViewById(R.id.tv_iv648_btn));
                convertView.setTag(viewHolder648);
            } else {
                viewHolder648 = (ViewHolder648) convertView.getTag();
            }
            VoucherList.Data.Voucher item = items.get(position);
            // Loads the game icon into the cached ImageView on every bind. This needs getGame_info
            // to be non-null for every item.
            ImageUtils.loadImage(VoucherAct.this, item.getGame_info().getIcon(), viewHolder648.getIcon());
            viewHolder648.getTitle().setText(item.getName());
            viewHolder648.getContent().setText(item.getGame_info().getBiaoqian());
            // For example, a jian of 30 shows as "¥30", and a money of 100 gives the text
            // "满100减648" on the next line.
            viewHolder648.getJian().setText("¥" + item.getJian());
            viewHolder648.getMoney().setText("满" + item.getMoney() + "减648");
            // Rebound on each getView for the same reason as in AdapterGeneral: recycled rows must
            // claim their current item.
            viewHolder648.getBtn().setOnClickListener(v -> onItemClick(item, v));
            return convertView;
        }

        private void onItemClick(VoucherList.Data.Voucher item, View v) {
            claimVoucher(item.getId());
        }

        /**
         * Holds one ImageView and five TextViews, set once when a row is inflated and read on
         * every later bind.
         */
        public class ViewHolder648 {
            public ImageView icon;
            public TextView title, content, jian, money, btn;

            public ImageView getIcon() {
                return icon;
            }

            public void setIcon(ImageView icon) {
                this.icon = icon;
            }

            public TextView getTitle() {
                return title;
            }

            public void setTitle(TextView title) {
                this.title = title;
            }

            public TextView getContent() {
                return content;
            }

            public void setContent(TextView content) {
                this.content = content;
            }

            public TextView getJian() {
                return jian;
            }

            public void setJian(TextView jian) {
                this.jian = jian;
            }

            public TextView getMoney() {
                return money;
            }

            public void setMoney(TextView money) {
                this.money = money;
            }

            public TextView getBtn() {
                return btn;
            }

            public void setBtn(TextView btn) {
                this.btn = btn;
            }
        }
    }

    /**
     * Claims a voucher by id. On success it shows a toast, resets pageIndex to 1 and reloads the
     * tab chosen by showing648, so the list is rebuilt from its first page. On error it shows the
     * server's message and leaves the list and page unchanged.
     */
    public final void claimVoucher(int id) {
        VoucherApi.receiveVoucher(id, new RequestListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                Toast.makeText(VoucherAct.this, "领取成功", Toast.LENGTH_SHORT).show();
                pageIndex = 1;
                if (showing648) {
                    load648Vouchers();
                } else {
                    loadGeneralVouchers();
                }
            }

            @Override
            public void error(String msg) {
                Toast.makeText(VoucherAct.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
