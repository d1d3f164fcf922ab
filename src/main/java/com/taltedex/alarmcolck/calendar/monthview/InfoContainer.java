/*
 * Shows the event list for one date inside a RecyclerView, using a list that holds three groups of
 * items in a fixed order: type 0, then type 1, then type 2. loadItems rebuilds each group from
 * CalendarItemBuilder when its bit is set in the flag, and otherwise carries the group's old items
 * over. The adapter is given the same list object, so refresh only has to reload and then call
 * notifyDataSetChanged. setDate clones the date and reloads only the type 1 group, while setTime
 * only passes the date to the adapter.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.adapter.InfoListItemAdapter;
import com.taltedex.alarmcolck.calendar.view.CustomLinearLayoutManager;

import app.calendar.model.CalendarItem;
import app.calendar.model.CalendarItemBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.ScreenUtils;

/**
 * 各个数据子项信息显示
 *
 */
public class InfoContainer extends RelativeLayout {

    private static final int MSG_REFRESH = 0;

    /**
     * This same instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private ArrayList<CalendarItem> items = new ArrayList<>();

    private float density;

    /**
     * Must be non-null before loadItems runs, since every builder call reads it.
     */
    private Calendar calendar;

    InfoListItemAdapter adapter;
    RecyclerView recyclerView;
    CustomLinearLayoutManager layoutManager;

    Context context;

    public InfoContainer(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private List<CalendarItem> filterByType(List<CalendarItem> items, int type) {
        List<CalendarItem> result = new ArrayList<>();
        // Keeps the input order, and returns an empty list when nothing matches.
        for (CalendarItem n : items) {
            if (n.getType() == type) {
                result.add(n);
            }
        }
        return result;
    }

    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    Bundle bundle = msg.getData();
                    // The Bundle key "flag" carries the bit mask passed to loadItems.
                    int option = bundle.getInt("flag");
                    loadItems(option);
                    break;
            }

        }
    };

    private void rebindItem(int position) {
        // Returns null for positions not currently laid out, in which case nothing is rebound.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof InfoListItemAdapter.RecyclerViewViewHolder) {
            InfoListItemAdapter.RecyclerViewViewHolder itemHolder = (InfoListItemAdapter.RecyclerViewViewHolder) holder;
            adapter.onBindViewHolder(itemHolder, position);
        }
    }

    // flag 的每一位决定对应类型的数据是否重新加载，否则保留原有数据
    private void loadItems(int flag) {
        // A snapshot of the previous contents, taken before items is cleared so that groups not
        // being rebuilt can be copied back. Old items of any type other than 0, 1 or 2 are not
        // carried over.
        List<CalendarItem> oldItems = new ArrayList();
        oldItems.addAll(items);
        items.clear();

        // For example, flag 2 rebuilds only the type 1 items, while flag 5 rebuilds types 0 and 2
        // and keeps the old type 1 items.
        if ((flag & 1) > 0){
            items.addAll(CalendarItemBuilder.buildEmptyItems(getContext(),calendar));
        } else {
            items.addAll(filterByType(oldItems, 0));
        }

        if ((flag & 2) > 0) {
            items.addAll(CalendarItemBuilder.buildScheduleItems(getContext(), calendar));
        } else {
            items.addAll(filterByType(oldItems, 1));
        }

        if ((flag & 4) > 0) {
            items.addAll(CalendarItemBuilder.buildAlmanacItems(getContext(), calendar));
        } else {
            items.addAll(filterByType(oldItems, 2));
        }

        oldItems.clear();
    }

    /**
     * 初始化视图，构造和填充视图
     */
    public void init(Context context) {

        density = getContext().getResources().getDisplayMetrics().density;

        View infoLayoutView = RelativeLayout.inflate(context, R.layout.info_layout, null);
        recyclerView = infoLayoutView.findViewById(R.id.recycler_view);

        // Set before the first loadItems, which reads it.
        calendar = Calendar.getInstance();

        // All bits are set, so all three groups are built from scratch on first load.
        loadItems(Integer.MAX_VALUE);

        adapter = new InfoListItemAdapter(context, items);

        layoutManager = new CustomLinearLayoutManager(this.context);//如果我们让它支持滚动，rv就失去了自己计算高度的能力
        layoutManager.setScrollEnabled(false);

        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(layoutManager);
        //告诉RecyclerView我们itemView的大小不会因为数据而改变 可以提高性能
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);


        // Example at density 3 with a 2000 px screen and a 72 px status bar: 2000 - 99 - 72 - 135
        // = 1694 px.
        recyclerView.setMinimumHeight(
                ScreenUtils.getScreenHeight(context) -
                        (int) (33 * density)
                        - ScreenUtils.getStatusBarHeight(context) - (int) (45 * density));


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                                  int widthSpec, int heightSpec) {
                // getChildCount counts views already laid out, so the first measure pass takes the
                // default path.
                int count = getChildCount();
                if (count > 0) {
                    View view = recycler.getViewForPosition(0);
                    measureChild(view, widthSpec, heightSpec);
                    // Height is three times the first item's height, for example 3 × 60 = 180 px.
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight() * 3);
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }

            @Override
            public boolean canScrollVertically() {
                // The list never scrolls by itself, so vertical drags are left to the enclosing
                // scroll view.
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);

        addView(infoLayoutView);
    }

    public void refresh(int option) {
        loadItems(option);
        adapter.notifyDataSetChanged();
    }

    public void setDate(Calendar calendar) {
        // The clone keeps later changes the caller makes to its own Calendar out of this view.
        this.calendar = (Calendar) calendar.clone();
        adapter.setCalendar(this.calendar);
        // Bit 2 reloads only the type 1 items for the new date.
        refresh(2);
    }

    public void setRecyclerViewMinHeight(int minimumHeight) {
        if (recyclerView != null) {
            recyclerView.setMinimumHeight(minimumHeight);
        }
    }

    public void setTime(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        adapter.setCalendar(this.calendar);
    }
}
