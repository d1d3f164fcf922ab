/*
 * Shows the user's order records page by page, each row with title, time and points. loadOrders
 * asks ShopApi for the page after the last loaded order's id and appends it; the loading flag
 * keeps one request in flight, and hasMore stops requests after a short page or a failure.
 * Reaching the last row while scrolling triggers the next load, and the empty text shows while no
 * orders are loaded.
 */
package com.taltedex.alarmcolck.task;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.List;

import app.shop.Order;
import app.shop.ShopApi;
import callback.OrderListCallback;

/**
 * The points records: every exchange (score_type 1) or the withdrawals (score_type 3,
 * isWithdrawal), 20 at a time; scrolling to the end loads the next page.
 */
public class ScoreDetailedActivity extends AppCompatActivity {

    private final List<Order> orders = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView emptyText;
    private int scoreType;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_detailed_layout);
        // Defaults to 1 when the extra is absent; the title depends only on isWithdrawal, not on
        // this type.
        scoreType = getIntent().getIntExtra("score_type", 1);
        ((TextView) findViewById(R.id.title_text)).setText(
                getIntent().getBooleanExtra("isWithdrawal", false) ? "提现记录" : "积分明细");
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = findViewById(R.id.empty_text);
        RecyclerView list = findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.score_detailed_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Order order = orders.get(position);
                ((TextView) holder.itemView.findViewById(R.id.title_text)).setText(order.title);
                ((TextView) holder.itemView.findViewById(R.id.time_text)).setText(
                        DateFormat.format("yyyy-MM-dd HH:mm", order.createTime));
                ((TextView) holder.itemView.findViewById(R.id.score_text)).setText("-" + order.score);
            }

            @Override
            public int getItemCount() {
                return orders.size();
            }
        };
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll step while the last row is visible, and loadOrders' guards
                // turn repeats into no-ops; with an empty list the test is against -1 and passes.
                if (layoutManager.findLastVisibleItemPosition() >= orders.size() - 1) {
                    loadOrders();
                }
            }
        });
        loadOrders();
    }

    private void loadOrders() {
        // Skips while a request is pending or after the last page, so scroll events can call it
        // freely.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The first page is requested with no id; later pages pass the id of the last loaded order
        // as the cursor.
        String lastId = orders.isEmpty() ? null : orders.get(orders.size() - 1).id;
        new ShopApi(this).fetchOrders(null, null, lastId, scoreType, new OrderListCallback() {
            @Override
            public void onSuccess(List<Order> page) {
                loading = false;
                // A page shorter than 20 is taken as the last one, e.g. 13 orders stop further
                // loads; a full 20 allows another request, which may come back empty.
                hasMore = page.size() >= 20;
                orders.addAll(page);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure() {
                loading = false;
                // A failure stops paging for the rest of the screen's life, while the rows already
                // loaded stay.
                hasMore = false;
                emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
