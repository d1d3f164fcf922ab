/*
 * Keeps a user-ordered list of world-clock entries (place, time zone and offset text) and stores
 * it as a JSON array in SharedPreferences. onCreate loads the saved array into displayTimes, and
 * initViews attaches a swipe-menu RecyclerView and its adapter to that list. A broadcast receiver
 * refreshes the rows on each minute tick and on time or time-zone changes. New entries return from
 * UniversalSearchActivity through onActivityResult into onIntent. Swipe or adapter deletion and
 * drag reordering each change displayTimes, notify the adapter and call saveDisplayTimes, which
 * keeps the stored JSON in step. An empty list shows the map placeholder and hides the edit
 * button.
 */
package com.taltedex.alarmcolck.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.UniversalTimeDisplayAdapter;
import com.taltedex.alarmcolck.bean.UniversalDisplayTime;
import com.taltedex.alarmcolck.util.SystemUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppPrefs;

public class UniversalActivity extends AppCompatActivity implements View.OnClickListener, MainActivity.IntentHandler {

    /**
     * Created in onCreate before initViews builds the adapter on it. Every change here must be
     * followed by an adapter notification.
     */
    private ArrayList<UniversalDisplayTime> displayTimes;
    private UniversalTimeDisplayAdapter adapter;
    private View mapView;
    private View mapTextView;
    TextView backButton;
    /**
     * Toggled by the edit button and passed to the adapter; it is not persisted and starts off on
     * each launch.
     */
    boolean editMode = false;
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until then; initViews and the delete
     * paths rely on it.
     */
    @BindView(R.id.edit_bt)
    TextView editBt;

    /**
     * Only redraws the rows. The stored differTime strings are not recomputed. Registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int activeState) {
            // 2：拖拽中，0：空闲
            if (activeState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Both the drag and idle states use the same rounded background; only the idle
                // branch also refreshes all rows after the drop.
                viewHolder.itemView.setBackgroundResource(R.drawable.item_bg_shape_corner);
            } else if (activeState == ItemTouchHelper.ACTION_STATE_IDLE) {
                ViewCompat.setBackground(viewHolder.itemView, getResources().getDrawable(R.drawable.item_bg_shape_corner));
                adapter.notifyDataSetChanged();
            }
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Converts 100dp by 65dp to pixels for the current density. For example, at density
            // 3.0 the item is 300px wide and 195px high, and setHeight(height - 1) makes it 194px.
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    getResources().getDisplayMetrics()));
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65,
                    getResources().getDisplayMetrics()));

            SwipeMenuItem deleteItem = new SwipeMenuItem(UniversalActivity.this)
                    .setBackgroundColor(0xFFFFE357)
                    .setText("删除")
                    .setTextColor(0xFF000000)
                    .setWidth(width)
                    .setHeight(height - 1);
            // There is only one right-side item and no left menu, so a right-direction click
            // always means delete.
            rightMenu.addMenuItem(deleteItem);

        }
    };
    // RecyclerView的Item的Menu点击监听。
    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menu, int adapterPosition, int menuPosition, int direction) {
            menu.closeMenu();

            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {

                menu.smoothCloseMenu(0);

                // Removes by adapter position and notifies that slot so the removal animation
                // matches the list. When the last entry goes, the empty-state views return exactly
                // as in initViews.
                displayTimes.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                if (displayTimes == null || displayTimes.size() == 0) {
                    mapView.setVisibility(View.VISIBLE);
                    mapTextView.setVisibility(View.VISIBLE);
                    editBt.setVisibility(View.GONE);
                }
                // Saved on every deletion so the change survives even if onDestroy never runs.
                saveDisplayTimes();

            }
        }
    };

    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swaps the two entries in the backing list to match notifyItemMoved, then stores the
            // new order at once.
            Collections.swap(displayTimes, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            saveDisplayTimes();
            return true;// 返回true，表示数据交换成功，ItemView可以交换位置。
        }

        @Override
        public void onItemDismiss(int position) {
        }
    };

    /**
     * Parses both strings as yyyy-MM-dd HH:mm:ss in the device's default zone and subtracts the
     * second from the first in milliseconds. The gap is phrased as ahead (快) or behind (慢), in
     * seconds below 60, minutes below 60, otherwise hours, with two decimals. For example,
     * +5400000 ms is 5400 s, then 90 min, then 1.5 h, giving "比当前快1.50小时". A parse failure returns
     * "系统无法计算" and equal times return "与本地时间相同".
     */
    private String computeTimeDifference(String latTime1, String latTime2) {
        DateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long time = 0;
        try {
            time = mSimpleDateFormat.parse(latTime1).getTime() - mSimpleDateFormat.parse(latTime2).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return "系统无法计算";
        }

        if (time > 0) {
            double differ1 = (double) time / 1000.0;
            if (differ1 < 60) {
                return "比当前快" + new DecimalFormat("#.00").format(differ1) + "秒";
            } else {
                differ1 = differ1 / 60.0;
                if (differ1 < 60) {
                    return "比当前快" + new DecimalFormat("#.00").format(differ1) + "分钟";
                } else {
                    return "比当前快" + new DecimalFormat("#.00").format(differ1 / 60.0) + "小时";
                }
            }

        } else if (time < 0) {
            // Negating the gap keeps the unit thresholds the same as in the ahead branch; for
            // example, -30000 ms gives "比当前慢30.00秒".
            double differ1 = (double) (0 - time) / 1000.0;
            if (differ1 < 60) {
                return "比当前慢" + new DecimalFormat("#.00").format(differ1) + "秒";
            } else {
                differ1 = differ1 / 60.0;
                if (differ1 < 60) {
                    return "比当前慢" + new DecimalFormat("#.00").format(differ1) + "分钟";
                } else {
                    return "比当前慢" + new DecimalFormat("#.00").format(differ1 / 60.0) + "小时";
                }
            }
        } else {
            return "与本地时间相同";
        }
    }

    private void initViews() {

        ImageView addButton = (ImageView) findViewById(R.id.universal_add);
        addButton.setOnClickListener(this);
        mapView = findViewById(R.id.universal_map);
        mapTextView = findViewById(R.id.universal_map_text);
        // displayTimes already holds the stored entries from onCreate, so the first screen
        // reflects the saved list.
        if (displayTimes != null && displayTimes.size() > 0) {
            mapView.setVisibility(View.GONE);
            mapTextView.setVisibility(View.GONE);
            editBt.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.VISIBLE);
            mapTextView.setVisibility(View.VISIBLE);
            editBt.setVisibility(View.GONE);
        }

        SwipeMenuRecyclerView mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.universal_display);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));// 布局管理器。

        // The adapter is built on displayTimes; the activity changes that list and then notifies
        // the adapter.
        mRecyclerView.setAdapter(adapter = new UniversalTimeDisplayAdapter(this, displayTimes));
        mRecyclerView.setLongPressDragEnabled(true);// 开启拖拽动功能。
        mRecyclerView.setOnItemMoveListener(itemMoveListener);// 监听拖拽，更新UI。
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnItemStateChangedListener(itemStateListener);

        // Deleting from an adapter row repeats the swipe-menu steps: remove, notify, restore the
        // empty state and save.
        adapter.setOnDeleteListener(new UniversalTimeDisplayAdapter.OnTimeDeleteListener() {

            @Override
            public void delete(int position) {
                displayTimes.remove(position);
                adapter.notifyItemRemoved(position);
                if (displayTimes == null || displayTimes.size() == 0) {
                    mapView.setVisibility(View.VISIBLE);
                    mapTextView.setVisibility(View.VISIBLE);
                    editBt.setVisibility(View.GONE);
                }
                saveDisplayTimes();
            }

        });

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Applied after finish() so the closing uses these animations.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

    }

    /**
     * Stores only address, timezone and differTime; the Calendar in time is not stored, and
     * onCreate recreates it. An empty list writes "[]", replacing earlier data. An entry whose put
     * fails is skipped while the rest are saved, and apply() writes in the background.
     */
    private void saveDisplayTimes() {
        JSONArray array = new JSONArray();
        if (displayTimes != null && displayTimes.size() > 0) {
            for (UniversalDisplayTime displayTime : displayTimes) {
                JSONObject object = new JSONObject();
                try {
                    object.put("address", displayTime.address);
                    object.put("timezone", displayTime.timezone);
                    object.put("differTime", displayTime.differTime);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // This file name and key must match the ones onCreate reads.
        SharedPreferences spf = getSharedPreferences("DOU_DOU_KEY_UNIVERSAL_DISPLAY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("dou_dou_universal_time", array.toString());
        editor.apply();
    }

    /**
     * Builds an entry from the "address" and "timezone" extras; both must be present. The address
     * keeps only the text before the first full-width comma "，", so "A，B" becomes "A".
     */
    @Override
    public void onIntent(Intent intent) {
        String address = intent.getStringExtra("address");
        String timezone = intent.getStringExtra("timezone");
        UniversalDisplayTime displayTime = new UniversalDisplayTime();
        displayTime.address = address.split("，")[0];
        displayTime.timezone = timezone;
        // The offset is found by formatting the wall-clock fields of a Calendar in the target zone
        // and of the local one into the same pattern, then diffing them. For example, target
        // 15:30:00 against local 14:00:00 on the same day gives 5400 s. MONTH gets +1 because
        // Calendar months start at zero. The fields are not zero-padded, which lenient parsing
        // accepts.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        Calendar local = Calendar.getInstance();
        displayTime.time = calendar;
        displayTime.differTime = computeTimeDifference(
                calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)
                        + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND),
                local.get(Calendar.YEAR) + "-" + (local.get(Calendar.MONTH) + 1) + "-" + local.get(Calendar.DAY_OF_MONTH)
                        + " " + local.get(Calendar.HOUR_OF_DAY) + ":" + local.get(Calendar.MINUTE) + ":" + local.get(Calendar.SECOND));
        // The offset text is computed once here and stored; later time changes do not update it.
        displayTimes.add(displayTime);
        // A full refresh after appending at the end of the list.
        adapter.notifyDataSetChanged();
        if (displayTimes != null && displayTimes.size() > 0) {
            mapView.setVisibility(View.GONE);
            mapTextView.setVisibility(View.GONE);
            editBt.setVisibility(View.VISIBLE);
        }
        saveDisplayTimes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9901 combined with result 9909 carries a new entry; any other result, such
        // as a cancel, is ignored.
        switch (requestCode) {
            case 9901:
                switch (resultCode) {
                    case 9909:
                        onIntent(data);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    @OnClick({R.id.universal_add, R.id.edit_bt})
    public void onClick(View v) {
        // Reached from the bound edit_bt listener and from the add button. ButterKnife.bind runs
        // before initViews, so setOnClickListener(this) there replaces the debouncing listener on
        // universal_add; both paths end here anyway.
        switch (v.getId()) {
            case R.id.universal_add:
                Intent intent = new Intent(this, UniversalSearchActivity.class);
                // Request code 9901 must match the check in onActivityResult.
                startActivityForResult(intent, 9901);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.edit_bt:
                // The label flips between "完成" (done) and "编辑" (edit), and the adapter gets the
                // same flag.
                editMode = !editMode;
                if (editMode) {
                    editBt.setText("完成");
                    editBt.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    editBt.setText("编辑");
                    editBt.setTextColor(getResources().getColor(R.color.main_text_color));
                }
                // adapter is created in initViews, so this check matters only for a click arriving
                // before that.
                if (adapter != null) {
                    adapter.setEditMode(editMode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_universal);
        // Must run before initViews, which reads editBt.
        ButterKnife.bind(this);
        AppPrefs appPrefs = new AppPrefs(this);
        boolean lightTheme = appPrefs.getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, 0, lightTheme);

        displayTimes = new ArrayList<>();

        SharedPreferences spf = getSharedPreferences("DOU_DOU_KEY_UNIVERSAL_DISPLAY", Context.MODE_PRIVATE);
        // Null when nothing was ever saved. A JSON error stops the loop but keeps the entries read
        // before the bad one.
        String json = spf.getString("dou_dou_universal_time", null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    UniversalDisplayTime displayTime = new UniversalDisplayTime();
                    JSONObject object = array.getJSONObject(i);
                    displayTime.address = object.getString("address");
                    displayTime.timezone = object.getString("timezone");
                    // time is not persisted, so a restored entry starts with the current local
                    // Calendar.
                    displayTime.time = Calendar.getInstance();
                    displayTime.differTime = object.getString("differTime");
                    displayTimes.add(displayTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        initViews();

        IntentFilter mFilter = new IntentFilter();
        // Time ticks arrive once a minute and are delivered only to receivers registered at
        // runtime, as this one is.
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeReceiver, mFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; the list is saved once more on the way
        // out.
        unregisterReceiver(timeReceiver);
        saveDisplayTimes();
    }

}
