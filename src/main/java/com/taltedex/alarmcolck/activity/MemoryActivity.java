/*
 * Keeps a list of named timer notes, each a name and a time string, shown in a swipeable,
 * draggable list and stored as a JSON array in shared preferences. onCreate loads the array into
 * memoryNotes, which the adapter displays directly, and onStop writes the whole list back. Adding
 * and editing share one popup. showTimePopUpWindow collects hourText, minuteText and secondText
 * from three dials, and the confirm button in onClick then either creates a note or rewrites the
 * note at currentCheck, chosen by isEditor. Dragging reorders memoryNotes by swaps, and the right
 * swipe menu removes an entry.
 */
package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.MemoryGhzRecycleViewAdapter;
import com.taltedex.alarmcolck.bean.TimerNote;
import com.taltedex.alarmcolck.util.StatUtil;
import com.taltedex.alarmcolck.widget.ItemActionListener;
import com.taltedex.alarmcolck.widget.TimeCallBack;
import com.taltedex.droidzou.alarmcolck.widget.TimerSettingTimeView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageButton goBack,add;
    private String noteName;
    /**
     * Parts of the time string, joined as hourText + minuteText + secondText. Minute and second
     * keep their leading colon, so the defaults give 00:00:00. They keep their values between
     * popups and change only when a dial reports a new value.
     */
    String hourText = "00";
    String minuteText = ":00";
    String secondText = ":00";
    private EditText nameEditText;
    private Button btn_cancel;
    private Button btn_sure;
    private MemoryGhzRecycleViewAdapter adapter;
    /**
     * Handed to the adapter itself in onCreate. Every add, edit, move and removal changes this
     * list and then notifies the adapter.
     */
    private List<TimerNote> memoryNotes=new ArrayList<TimerNote>();
    private Activity activity;
    private PopupWindow pw;
    private Vibrator mVibrator;
    /**
     * True only while the popup edits an existing note. onItemEdit sets it before the popup opens,
     * and it is cleared on cancel, on confirm and on any dismissal.
     */
    private boolean isEditor =false;
    /**
     * Index of the note being edited, read when the edit is confirmed.
     */
    private int currentCheck;
    /**
     * Position last reported by the adapter's selection listener; the delete handler compares it
     * with the removed position.
     */
    private int clickedPosition;
    private int hour;
    private int minute;
    private int second;
    /**
     * Time string of the note being edited, parsed by showTimePopUpWindow to preset the dials.
     */
    private String tempTime;
    private String tempName;
    private String editingName;
    private SwipeMenuRecyclerView mRecyclerView;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.memoryAcrivity_goBack_ghz:
                finish();
                break;
            // isEditor is false outside editing, so a tap on add opens the popup in add mode.
            case R.id.memoryActivity_add_ghz:
                showTimePopUpWindow();
                break;
            // Cancel drops the popup's input without touching the list.
            case R.id.timer_Fragment_visibility_btn_cancel_ghz:
                pw.dismiss();
                isEditor=false;
                break;
            case R.id.timer_Fragment_visibility_btn_sure_ghz:
                StatUtil.logEvent(this,"clock28","便签");

                // Edit mode rewrites the note in place, so its position in the list is kept. In
                // both branches an empty name is replaced by the fixed default name.
                if(isEditor){
                    TimerNote note=memoryNotes.get(currentCheck);
                    String newName=nameEditText.getText().toString();
                    adapter.setPendingOpenPosition(currentCheck);
                    // The three parts are joined unchanged. If no dial has reported a change since
                    // the defaults, this gives 00:00:00.
                    String savedTime=hourText+minuteText+secondText;
                    note.noteName = newName.equals("") ? "未命名" : newName;
                    note.noteTimes = savedTime;
                    adapter.notifyDataSetChanged();

                }else{
                    String savedTime=hourText+minuteText+secondText;
                    noteName=nameEditText.getText().toString();
                    if(noteName.equals("")){
                        noteName="未命名";
                        tempName="未命名";
                    }else{
                        tempName=noteName;
                    }
                    // New notes go to the end of the list with stateOpen false.
                    TimerNote note=new TimerNote();
                    note.noteName = noteName;
                    note.noteTimes = savedTime;
                    note.stateOpen=false;
                    memoryNotes.add(note);
                    adapter.notifyDataSetChanged();

                }
                // Cleared before dismissing; the dismiss listener clears it as well.
                isEditor=false;
                pw.dismiss();

                break;
            default:
                break;
        }

    }
    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
     * when the identifier is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * Builds a new popup on every call, so pw, btn_sure, btn_cancel and nameEditText always refer to
     * the latest popup, and onClick dismisses that one.
     */
    private void showTimePopUpWindow(){
        View fraglayout=LayoutInflater.from(this).inflate(R.layout.timer_popupwindow_memory_time_ghz,null);
        pw=new PopupWindow(fraglayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchable(true);
        // The popup covers the whole window despite the WRAP_CONTENT sizes passed above.
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.showAtLocation(fraglayout, Gravity.CENTER,0,0);
        // The three dials give hour, minute and second in that order. Each one writes only its own
        // part of the time through its TimeCallBack.
        final TimerSettingTimeView myTimerSettingTimeView1=(TimerSettingTimeView)fraglayout.findViewById(R.id.myTimerSettingTimeView);
        final TimerSettingTimeView myTimerSettingTimeView2=(TimerSettingTimeView)fraglayout.findViewById(R.id.myTimerSettingTimeView2);
        final TimerSettingTimeView myTimerSettingTimeView3=(TimerSettingTimeView)fraglayout.findViewById(R.id.myTimerSettingTimeView3);
        myTimerSettingTimeView1.setChangeListener(new TimerSettingTimeView.TimeChangeListener() {
            @Override
            public void onProgressChanged(int maxValue, int value) {
            }
            @Override
            public void onTouchUp(int maxValue, int value) {
            }
        });
        // Only the hour dial gets setMax here.
        myTimerSettingTimeView1.setMax(60);
        myTimerSettingTimeView1.setTimeCallBack(new TimeCallBack() {
            @Override
            public void onHourChanged(String hour) {
                hourText=hour;
            }

            @Override
            public void onMinuteChanged(String minute) {

            }

            @Override
            public void onSecondChanged(String second) {

            }
        });
        myTimerSettingTimeView2.setTimeCallBack(new TimeCallBack() {
            @Override
            public void onHourChanged(String hour) {

            }

            @Override
            public void onMinuteChanged(String minute) {
                minuteText=minute;
            }

            @Override
            public void onSecondChanged(String second) {

            }
        });
        myTimerSettingTimeView3.setTimeCallBack(new TimeCallBack() {
            @Override
            public void onHourChanged(String hour) {

            }

            @Override
            public void onMinuteChanged(String minute) {

            }

            @Override
            public void onSecondChanged(String second) {
                secondText=second;
            }
        });

        btn_sure=(Button)fraglayout.findViewById(R.id.timer_Fragment_visibility_btn_sure_ghz);
        btn_cancel=(Button)fraglayout.findViewById(R.id.timer_Fragment_visibility_btn_cancel_ghz);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        nameEditText=(EditText)fraglayout.findViewById(R.id.timer_popupwindow_memory_editText_ghz);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Names are capped at four characters: the text is cut back, the cursor is moved
                // to its end and a toast is shown. The setText call fires this listener again with
                // length 4, which passes the check, so the cut does not repeat.
                if (charSequence.length() > 4) {
                    nameEditText.setText(charSequence.toString().substring(0, 4));
                    nameEditText.setSelection(4);
                    Toast.makeText(MemoryActivity.this, "输入字数已达上限", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Edit mode presets the popup from editingName and tempTime, which onItemEdit stores
        // before calling this method.
        if(isEditor){

            nameEditText.setText(editingName);
            nameEditText.selectAll();

            // 从时间字符串的固定位置取出时、分、秒的各位数字
            String tenHour=String.valueOf(tempTime.charAt(0));
            String unitHour=String.valueOf(tempTime.charAt(1));
            String tenMinute=String.valueOf(tempTime.charAt(3));
            String unitMinute=String.valueOf(tempTime.charAt(4));
            String tenSecond=String.valueOf(tempTime.charAt(6));
            String unitSecond=String.valueOf(tempTime.charAt(7));
            // Expects HH:MM:SS, with digits at indices 0-1, 3-4 and 6-7. A leading 0 means only
            // the unit digit is parsed, otherwise both digits are. For 01:05:30 this gives hour 1,
            // minute 5 and second 30.
            if(tenHour.equals("0")){
                hour=Integer.parseInt(unitHour);
            }else{
                hour=Integer.parseInt(tempTime.substring(0,2));
            }
            if(tenMinute.equals("0")){
                minute=Integer.parseInt(unitMinute);
            }else{
                minute=Integer.parseInt(tempTime.substring(3,5));
            }
            if(tenSecond.equals("0")){
                second=Integer.parseInt(unitSecond);
            }else{
                second=Integer.parseInt(tempTime.substring(6,8));
            }
            // 把小时换算成第一个刻度盘的进度值
            if(hour==3||hour==5||hour==7){
                // Hours 3, 5 and 7 use factor 2.8, hour 1 uses 3 and all others use 2.57,
                // truncated to int. Hour 3 gives 8, hour 1 gives 3, hour 2 gives 5 and hour 0
                // gives 0.
                myTimerSettingTimeView1.setProgress((int) (hour*2.8));
            }else if(hour==1){
                myTimerSettingTimeView1.setProgress(hour*3);
            }else{
                myTimerSettingTimeView1.setProgress((int) (hour*2.57));
            }
            // Minutes and seconds map straight to progress values.
            myTimerSettingTimeView2.setProgress(minute);
            myTimerSettingTimeView3.setProgress(second);
        }

        // Any dismissal of the popup leaves edit mode, so a later add is not taken as an edit.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isEditor=false;
            }
        });
    }

    /**
     * On Lollipop and later the status bar is colored directly. On KitKat it is made translucent,
     * and a view of the status bar's height with the same color is added to the content layout.
     * Earlier versions are left unchanged.
     */
    private void initStatusBar(){
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(0xFF173750);
        }else {
            if (SDK_INT >= Build.VERSION_CODES.KITKAT && SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                View statusBarView = new View(this);
                int statusBarHeight = getStatusBarHeight();
                ViewGroup.LayoutParams layoutParams;
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusBarHeight);
                statusBarView.setBackgroundColor(0xFF173750);
                parent.addView(statusBarView,layoutParams);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory__ghz);
        activity = this;
        // A missing key leaves memoryNotes empty. Each stored object holds textTimes, memoryName
        // and flag, matching what onStop writes.
        SharedPreferences prefs =getSharedPreferences("MEMORY_DATA_GHZ", MODE_PRIVATE);
        String memoryData=prefs.getString("memory_data",null);
        if(memoryData!=null){
            try {
                JSONArray memoryJsonArray = new JSONArray(memoryData);
                for(int i=0;i<memoryJsonArray.length();i++){
                    TimerNote note=new TimerNote();
                    JSONObject memoryJsonItem=memoryJsonArray.getJSONObject(i);
                    // A parse error, or a missing field, stops the load, and the notes read before
                    // it are kept.
                    note.noteTimes=memoryJsonItem.getString("textTimes");
                    note.noteName=memoryJsonItem.getString("memoryName");
                    note.stateOpen=memoryJsonItem.getBoolean("flag");
                    memoryNotes.add(note);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Runs after setContentView, so on KitKat the status bar view is added after the inflated
        // layout in the content view.
        initStatusBar();
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        goBack=(ImageButton)findViewById(R.id.memoryAcrivity_goBack_ghz);
        add=(ImageButton)findViewById(R.id.memoryActivity_add_ghz) ;
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.memoryActivity_swipeMenuRecyclerView_ghz);
        goBack.setOnClickListener(this);
        add.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);// 布局管理器。
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);// 菜单的点击监听。
        // The adapter receives memoryNotes itself, so list changes show once a notify call follows
        // them.
        adapter = new MemoryGhzRecycleViewAdapter(memoryNotes,this);
        adapter.setOnTimerListener(onActionListener);
        mRecyclerView.setAdapter(adapter);
        // A long press starts a drag; onItemMoveListener reorders the list and
        // mOnItemStateChangedListener updates the row's look.
        mRecyclerView.setLongPressDragEnabled(true);
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);
        final DefaultItemAnimator animator = new DefaultItemAnimator() ;
        mRecyclerView.setItemAnimator(animator);// 设置Item动画。
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);// 监听拖拽，更新UI。
        adapter.setOnSelectListener(new MemoryGhzRecycleViewAdapter.OnMemorySelectedListener() {
            @Override
            public void onItemSelected(int position) {
                clickedPosition=position;
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The whole list replaces the stored array, in the format onCreate reads.
        JSONArray memoryJsonArray = new JSONArray();
        try {
            for (TimerNote note : memoryNotes) {
                // flag is always written as false, so every note's stateOpen reads back as false
                // on the next load.
                memoryJsonArray.put(new JSONObject().put("textTimes", note.noteTimes)
                        .put("memoryName", note.noteName).put("flag", false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes asynchronously. If a JSON error stops the loop, the notes put before it are
        // still saved.
        getSharedPreferences("MEMORY_DATA_GHZ", MODE_PRIVATE).edit()
                .putString("memory_data", memoryJsonArray.toString()).apply();
    }


    /**
     * Item的拖拽/侧滑删除时，手指状态发生变化监听。
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Drag start vibrates for 200 ms and grays the row. Going idle restores the row's
            // background and redraws the whole list so that rows show their new positions.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // 拖拽的时候背景就会变化，通常这里会设置一个灰色。
                mVibrator.vibrate(200);
                viewHolder.itemView.setBackgroundColor(Color.GRAY);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // 在手松开的时候还原背景。
                ViewCompat.setBackground(viewHolder.itemView, new ColorDrawable(0x0f375e7b));
                adapter.notifyDataSetChanged();
            }
        }
    };
    private ItemActionListener onActionListener=new ItemActionListener() {
        @Override
        public void onItemEdit(int position) {
            // Stores the note's index, name and time and sets isEditor before the popup is built,
            // because showTimePopUpWindow reads them to preset its fields.
            currentCheck=position;
            TimerNote note=memoryNotes.get(position);
            editingName=note.noteName;
            tempTime=note.noteTimes;
            isEditor=true;
            showTimePopUpWindow();
        }

        @Override
        public void onFinish() {
            finish();
        }
    };
    /**
     * 当Item移动的时候。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
           // Moves the note one step at a time with adjacent swaps, shifting the notes in between
           // by one. From 0 to 2 it swaps (0,1) then (1,2), so the note at 0 ends at 2 and the old
           // entries at 1 and 2 move up. Returns true, accepting every move.
           if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(memoryNotes, i, i + 1);
                }
            }else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(memoryNotes, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

    };





    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator mSwipeMenuCreator=new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            {
                // One delete item on the right side, 100 dp wide and 65 dp tall, each converted to
                // pixels and rounded, with one pixel taken off the height.
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                        .setBackgroundColor(0xfffce256)
                        .setText("删除")
                        .setTextColor(Color.BLACK)
                        .setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics())))
                        .setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()))-1);
                rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
            }
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition, int menuPosition, int direction) {
            menuBridge.closeMenu();
            // -1 表示右侧菜单
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                menuBridge.smoothCloseMenu(0);
                if(clickedPosition == adapterPosition){
                    adapter.resetNote();
                }
                memoryNotes.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            }
        }
    };

}
