/*
 * Manages a list of timed memos, each holding a name of up to four characters and a time text,
 * shown in a RecyclerView that supports swipe and drag. onCreate loads the list from
 * SharedPreferences as JSON and sets up the adapter, the swipe delete menu and long-press drag;
 * onStop writes the whole list back. Adding or tapping an item opens the popup built by
 * showMemoryPopup. The shared editing flag and selectedPosition decide whether confirm updates the
 * tapped item or appends a new one. Drags and swipe deletes change memoryList in place.
 */
package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.TimerTime_GHZ;
import com.taltedex.alarmcolck.util.StatisticsUtil;
import com.taltedex.alarmcolck.widget.CustomItemAnimator;
import com.taltedex.alarmcolck.widget.OnItemClickListener;
import com.taltedex.alarmcolck.widget.TimeCallback;
import com.taltedex.alarmcolck.widget.TimerSettingTimeView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import j4.MemoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryActivity_GHZ extends AppCompatActivity implements View.OnClickListener {

    //返回的按钮
    private ImageButton goBackButton;
    //新增按钮
    private ImageButton addButton;
    //列表
    private SwipeMenuRecyclerView recyclerView;
    //适配器
    private MemoryAdapter adapter;
    //数据
    private List<TimerTime_GHZ> memoryList = new ArrayList<TimerTime_GHZ>();

    /**
     * True while the popup is editing an existing item; item taps set it, and confirm, cancel and
     * popup dismissal clear it.
     */
    private boolean editing = false;

    //popwindow
    private PopupWindow popupWindow;
    private Button cancelButton;
    private Button sureButton;
    private EditText nameEditText;
    private String inputName;
    //备注框中上一次的文字内容
    private String lastName;
    //数据中被点击条目的文字信息
    private String selectedName;
    /**
     * Time text of the tapped item; showMemoryPopup parses it back into dial positions.
     */
    private String selectedTimes;
    //数据中被点击条目的所在位置
    private int selectedPosition;

    private Vibrator vibrator;

    /**
     * Reacts to drag state changes from the list: state 2 vibrates for 200 ms and greys the row,
     * and state 0 resets the row background and redraws every row.
     */
    private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder vh, int dragState) {
            if (dragState == 2) {
                vibrator.vibrate(200);
                vh.itemView.setBackgroundColor(Color.GRAY);
            } else if (dragState == 0) {
                ViewCompat.setBackground(vh.itemView,new ColorDrawable(255286907));
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Copies the tapped row's name, time and position into the selection fields before opening the
     * popup, so showMemoryPopup can prefill the form and confirm knows which row to overwrite.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            //获取点击条目的信息，编辑
            selectedPosition = position;
            TimerTime_GHZ timerTime = memoryList.get(position);
            selectedName = timerTime.memoryName;
            selectedTimes = timerTime.textTimes;
            editing = true;
            showMemoryPopup();
        }

        // Lets the adapter close this screen.
        @Override
        public void onFinish() {
            finish();
        }
    };

    //注册拖拽
    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Moves the item through a chain of adjacent swaps so the rows in between shift by
            // one; for example, moving from 1 to 3 swaps (1,2) and then (2,3), which leaves the
            // old items 2 and 3 at positions 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(memoryList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(memoryList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            // Returning true tells the list that the move was accepted.
            return true;
        }
        @Override
        public void onItemDismiss(int position) {

        }
    };

    /**
     * Adds one delete item on the right side, 100 dp wide and 65 dp minus one pixel tall,
     * converted to pixels with the current display density.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                        .setBackgroundColor(-204202)
                        .setText("删除")
                        .setTextColor(Color.BLACK)
                        .setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,getResources().getDisplayMetrics())))
                        .setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,65,getResources().getDisplayMetrics())) -1);
                rightMenu.addMenuItem(deleteItem);
            }
    };

    private Activity activity;
    /**
     * Position last reported by the adapter's OnPositionListener; swipe delete compares it with
     * the removed row to decide whether to clear the adapter's selection.
     */
    private int clickedPosition;

    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition, int menuPosition, int direction) {
            menuBridge.closeMenu();
            //删除被点击的条目
            if(direction == -1){
                // This branch runs only for direction -1; memoryList is changed before
                // notifyItemRemoved so the adapter's count matches the list.
                menuBridge.smoothCloseMenu(0);
                if(clickedPosition == adapterPosition){
                    adapter.clearSelection();
                }
                memoryList.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            }
        }
    };

    //因为状态栏样式自定义了，所以需要获得状态栏的高度
    private int getStatusBarHeight() {
        // Looks up the platform dimen status_bar_height and returns 0 when the resource id is not
        // found.
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelOffset(resourceId);
        }
        return 0;
    }


    //设置弹窗pop
    String hourTime,minuteTime,secondTime;
    /**
     * hourTime, minuteTime and secondTime hold the latest strings reported by the three dials.
     * Because they are activity fields, values from an earlier popup remain until a dial reports
     * again, and each is null before its first report; hours, minutes and seconds are parsed from
     * selectedTimes when editing.
     */
    private int hours,minutes,seconds;
    /**
     * Builds a fresh full-screen popup on every call, replacing the views and listeners of any
     * earlier popup; its cancel and confirm buttons send their clicks to this activity's onClick.
     */
    private void showMemoryPopup() {
        //每次打开时新建一个popwindow，来生成对应的信息编辑框
        View view = LayoutInflater.from(this).inflate(R.layout.timer_popupwindow_memory_time_ghz,null);
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the name box can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(view, Gravity.CENTER,0,0);

        TimerSettingTimeView hour = view.findViewById(R.id.myTimerSettingTimeView);
        TimerSettingTimeView min = view.findViewById(R.id.myTimerSettingTimeView2);
        TimerSettingTimeView sec = view.findViewById(R.id.myTimerSettingTimeView3);
        hour.setChangeListener(new TimerSettingTimeView.ChangeListener() {
            @Override
            public void onValueChanged(int value, int id) {
            }
            @Override
            public void onValueChangeEnd(int value, int id) {
            }
        });
        // Only the hour dial gets a maximum of 60; the minute and second dials keep whatever
        // maximum TimerSettingTimeView sets.
        hour.setMax(60);
        // Each dial's callback fills only its own field: hour sets hourTime, min sets minuteTime
        // and sec sets secondTime.
        hour.setTimeCallBack(new TimeCallback() {
            @Override
            public void onHourChanged(String hourTime) {
                MemoryActivity_GHZ.this.hourTime = hourTime;
            }
            @Override
            public void onMinuteChanged(String minuteTime) {

            }
            @Override
            public void onSecondChanged(String secondTime) {

            }
        });
        min.setTimeCallBack(new TimeCallback() {
            @Override
            public void onHourChanged(String hourTime) {
            }
            @Override
            public void onMinuteChanged(String minuteTime) {
                MemoryActivity_GHZ.this.minuteTime = minuteTime;
            }
            @Override
            public void onSecondChanged(String secondTime) {
            }
        });
        sec.setTimeCallBack(new TimeCallback() {
            @Override
            public void onHourChanged(String hourTime) {
            }
            @Override
            public void onMinuteChanged(String minuteTime) {
            }
            @Override
            public void onSecondChanged(String secondTime) {
                MemoryActivity_GHZ.this.secondTime = secondTime;
            }
        });

        cancelButton =  view.findViewById(R.id.timer_Fragment_visibility_btn_cancel_ghz);
        sureButton = view.findViewById(R.id.timer_Fragment_visibility_btn_sure_ghz);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        nameEditText =  view.findViewById(R.id.timer_popupwindow_memory_editText_ghz);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Longer text is cut to its first four characters, the cursor moves to the end and
                // a toast reports that the limit is reached. The setText call fires this method
                // again with four characters, which fails the check, so it does not loop.
                if (s.length() > 4) {
                    nameEditText.setText(s.toString().substring(0, 4));
                    nameEditText.setSelection(4);
                    Toast toast = Toast.makeText(MemoryActivity_GHZ.this, "输入字数已达上限", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Prefills the form from the tapped item; selectedTimes must have at least eight
        // characters, with two-digit fields at positions 0-1, 3-4 and 6-7.
        if (editing) {
            nameEditText.setText(selectedName);
            nameEditText.selectAll();
            String h = String.valueOf(selectedTimes.charAt(0));
            String h1 = String.valueOf(selectedTimes.charAt(1));
            String m = String.valueOf(selectedTimes.charAt(3));
            String m1 = String.valueOf(selectedTimes.charAt(4));
            String s = String.valueOf(selectedTimes.charAt(6));
            String s1 = String.valueOf(selectedTimes.charAt(7));
            // A leading "0" means only the second digit is parsed, otherwise both digits are; for
            // example, digits 01, 05 and 30 in those fields give 1, 5 and 30.
            if (h.equals("0")) {
                hours = Integer.parseInt(h1);
            }else {
                hours = Integer.parseInt(selectedTimes.substring(0,2));
            }
            if (m.equals("0")) {
                minutes = Integer.parseInt(m1);
            }else {
                minutes = Integer.parseInt(selectedTimes.substring(3,5));
            }
            if (s.equals("0")) {
                seconds = Integer.parseInt(s1);
            }else {
                seconds = Integer.parseInt(selectedTimes.substring(6,8));
            }

            // Hours are scaled into dial progress: 3, 5 and 7 use ×2.8 (3 gives 8), 1 uses ×3
            // (gives 3), and other values use ×2.57 truncated (4 gives 10, 0 gives 0); minutes and
            // seconds are set directly.
            if (hours == 3 || hours == 5 || hours == 7) {
                hour.setProgress((int) (hours * 2.8));
            } else if (hours == 1) {
                hour.setProgress(hours * 3);
            } else {
                hour.setProgress((int) (hours * 2.57));
            }
            min.setProgress(minutes);
            sec.setProgress(seconds);
        }

        // However the popup closes, editing is cleared, so a later add opens a blank form.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                editing = false;
            }
        });
    }


    //设置状态栏的颜色和样式
    private void applyStatusBarColor() {
        // API 21 and up colour the status bar directly; API 19–20 make it translucent and add a
        // coloured view of status bar height to the content root instead; older versions are left
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xff173750);
        }
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentViewGroup = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(0xff173750);
            contentViewGroup.addView(statusBarView, lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memoryAcrivity_goBack_ghz:
                this.finish();
                break;
            // Add opens the popup with editing false, so confirm will append a new item.
            case R.id.memoryActivity_add_ghz:
                showMemoryPopup();
                break;
            // Cancel discards the dial and name input; memoryList is not changed.
            case R.id.timer_Fragment_visibility_btn_cancel_ghz:
                popupWindow.dismiss();
                editing = false;
                break;
            //确定按钮事件(保存名称和时间)
            case R.id.timer_Fragment_visibility_btn_sure_ghz:
                StatisticsUtil.recordEvent(this,"clock28","便签");
                // Editing overwrites the item at selectedPosition: an empty name is stored as
                // "未命名" (unnamed), the time is rebuilt from the three dial strings after
                // updateItem, and notifyDataSetChanged then redraws every row.
                if (editing) {
                    TimerTime_GHZ timerTime = memoryList.get(selectedPosition);
                    String memoryName = nameEditText.getText().toString();
                    if (memoryName.equals("")) {
                        timerTime.memoryName = "未命名";
                    }else {
                        timerTime.memoryName = memoryName;
                    }
                    adapter.updateItem(selectedPosition);
                    timerTime.textTimes = hourTime + minuteTime + secondTime;
                    adapter.notifyDataSetChanged();
                }else {
                    // New items join hourTime, minuteTime and secondTime in that order and start
                    // with flag false; lastName holds the name that is actually saved.
                    String times = hourTime + minuteTime + secondTime;
                    inputName = nameEditText.getText().toString();

                    if (inputName.equals("")) {
                        inputName = "未命名";
                        lastName = inputName;
                    }else {
                        lastName = inputName;
                    }

                    TimerTime_GHZ timerTime1 = new TimerTime_GHZ();
                    timerTime1.textTimes = times;
                    timerTime1.memoryName = lastName;
                    timerTime1.flag = false;
                    memoryList.add(timerTime1);
                    adapter.notifyDataSetChanged();
                }
                editing = false;
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory__ghz);

        // The stored value is a JSON array of objects with textTimes, memoryName and flag; if the
        // key is absent, the list starts empty.
        SharedPreferences sharedPreferences = getSharedPreferences("MEMORY_DATA_GHZ",Context.MODE_PRIVATE);
        String memoryData = sharedPreferences.getString("memory_data",null);
        if (memoryData != null) {
            try {
                JSONArray jsonArray = new JSONArray(memoryData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    TimerTime_GHZ timerTime = new TimerTime_GHZ();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    timerTime.textTimes = jsonObject.getString("textTimes");
                    timerTime.memoryName = jsonObject.getString("memoryName");
                    timerTime.flag = jsonObject.getBoolean("flag");
                    memoryList.add(timerTime);
                }
            } catch (JSONException e) {
                // A parse error ends the loop at the bad entry; items added before it stay in the
                // list.
                e.printStackTrace();
            }
        }

        // Must come after setContentView, because the pre-Lollipop path adds a view to the content
        // root.
        applyStatusBarColor();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        goBackButton =  findViewById(R.id.memoryAcrivity_goBack_ghz);
        addButton = findViewById(R.id.memoryActivity_add_ghz);
        recyclerView =  findViewById(R.id.memoryActivity_swipeMenuRecyclerView_ghz);

        goBackButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        //设置布局管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 设置监听器
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // 初始化适配器
        adapter = new MemoryAdapter(memoryList,this);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);// 设置adapter

        // Long-press drag sends moves to itemMoveListener and drag state changes to
        // itemStateListener.
        recyclerView.setLongPressDragEnabled(true);// 设置长按拖拽
        recyclerView.setOnItemMoveListener(itemMoveListener);// Item的拖拽/侧滑删除

        CustomItemAnimator customItemAnimator = new CustomItemAnimator();
        recyclerView.setItemAnimator(customItemAnimator);
        recyclerView.setOnItemStateChangedListener(itemStateListener);

        // Keeps clickedPosition in step with the adapter so swipe delete can tell whether the
        // selected row is being removed.
        adapter.setOnPositionListener(new MemoryAdapter.OnPositionListener() {
            @Override
            public void onPosition(int position) {
                clickedPosition = position;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item is reported as handled; only the home item closes the screen.
        if (id == android.R.id.home) {
            this.finish();
        }
        return true;
    }
@Override
    protected void onStop() {
    super.onStop();
    // Saved on every stop, replacing the previous value; each item's flag is set to false before
    // writing, both in memory and in storage, and apply() writes asynchronously.
    JSONArray jsonArray = new JSONArray();
    if (memoryList != null) {
        for (TimerTime_GHZ timerTime : memoryList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("textTimes",timerTime.textTimes);
                jsonObject.put("memoryName",timerTime.memoryName);
                timerTime.flag = false;
                jsonObject.put("flag",timerTime.flag);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    SharedPreferences.Editor editor = getSharedPreferences("MEMORY_DATA_GHZ",Context.MODE_PRIVATE).edit();
    editor.putString("memory_data",jsonArray.toString());
    editor.apply();
}
}
