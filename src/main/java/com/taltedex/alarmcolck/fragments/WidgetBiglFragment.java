/*
 * Lists two home-screen clock widgets, marks the ones already placed, and on a tap asks the
 * launcher to pin the chosen one. loadWidgetItems fills the list from AppWidgetManager,
 * initRecyclerView shows it and handles taps, and onCreateView registers AddWidgetReceiver for the
 * broadcast sent when a pin succeeds. The receiver reloads the list and refreshes the adapter;
 * onDestroyView unregisters it. When pinning is unavailable, refused or lacks permission, a help
 * web page opens instead.
 */
package com.taltedex.alarmcolck.fragments;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.WitgetItemAdapter;
import com.taltedex.alarmcolck.bean.WidgetItem;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.ShortcutPermissionUtil;
import com.taltedex.alarmcolck.widget.WidgetNumClock4x3;
import com.taltedex.alarmcolck.widget.WidgetNumClock4x3Configure;
import com.taltedex.alarmcolck.widget.WidgetYhyClock4x3;
import com.taltedex.alarmcolck.widget.WidgetYhyClock4x3Configure;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetBiglFragment extends Fragment {

    View rootView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * This same list object is handed to the adapter, so loadWidgetItems clears and refills it
     * instead of assigning a new list.
     */
    List<WidgetItem> widgetItems = new ArrayList<>();
    WitgetItemAdapter adapter;
    AddWidgetReceiver addWidgetReceiver = new AddWidgetReceiver();
    ComponentName pinnedComponent;
    AppWidgetManager appWidgetManager;
    int selectedPosition = 0;

    public static final String ACTION_ADD_WIDGET_BIG = "com.taltedex.alarmcolck.action.big.create.appwidget";

    /**
     * True when at least one instance of the provider exists; a null or empty id array counts as
     * not added.
     */
    private boolean isWidgetAdded(Context context, Class<?> widgetClass) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, widgetClass);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        return appWidgetIds != null && appWidgetIds.length > 0;
    }

    /**
     * Rebuilds both entries from scratch so isAdded is queried fresh; runs in onCreateView and
     * again from the receiver after a pin succeeds.
     */
    private void loadWidgetItems() {
        widgetItems.clear();
        WidgetItem item = new WidgetItem();
        item.widgetName = "轻拟物翻页3x3";
        item.picID = R.drawable.widget_num_clock_3x3_img;
        item.configure = WidgetNumClock4x3Configure.class;
        item.tClass = WidgetNumClock4x3.class;
        item.isAdded = isWidgetAdded(getContext(), item.tClass);
        widgetItems.add(item);

        WidgetItem item1 = new WidgetItem();
        item1.widgetName = "宇航员时钟3x3";
        item1.picID = R.drawable.widget_yhy_clock_3x3_img;
        item1.configure = WidgetYhyClock4x3Configure.class;
        item1.tClass = WidgetYhyClock4x3.class;
        item1.isAdded = isWidgetAdded(getContext(), item1.tClass);
        widgetItems.add(item1);
    }


    private void initRecyclerView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The Class-based getSystemService exists only from API 23, so the field stays null
            // below that; those versions never reach the pin branch, which needs API 26.
            appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
        }
        adapter = new WitgetItemAdapter(getContext(), widgetItems);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new WitgetItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checks run in order: an entry already placed only shows a toast; below API 26
                // the help page opens; on the two manufacturers named in the check, missing
                // shortcut permission opens the help page before any pin request.
                final WidgetItem item = widgetItems.get(position);
                selectedPosition = position;
                if (item.isAdded) {
                    Toast.makeText(getContext(), "该插件已添加", Toast.LENGTH_LONG).show();
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                    boolean permission = ShortcutPermissionUtil.getPermissionState(getContext()) == ShortcutPermissionUtil.STATE_ENABLED;
                    if ((ShortcutPermissionUtil.MANUFACTURER.contains("xiaomi") || ShortcutPermissionUtil.MANUFACTURER.contains("vivo")) && !permission) {
                        WebViewActivity.startWithShare(getContext(), "https://www.alarmhelp.example/appchanneldata/clock_help_widget?source=&aidx=10", false, "", "", "");
                        return;
                    }
                    // When pinning is unsupported or the manager is null, the help page opens.
                    if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) { //如果系统不支持 AppWidgetManager 类中的方法isRequestPinAppWidgetSupported(), 以下代码将不会执行：
                        try {
                            //请求创建widget
                            pinnedComponent = new ComponentName(getContext(), item.tClass);
                            Intent intent = new Intent();
                            intent.setAction(ACTION_ADD_WIDGET_BIG);

                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                            // across taps; FLAG_IMMUTABLE stops the sender filling in its
                            // contents, and the receiver reads only the action.
                            PendingIntent successCallback = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            boolean isRequestPinAppWidgetSuccess = appWidgetManager.requestPinAppWidget(pinnedComponent, null, successCallback);//该方法会先弹出一个系统提供的界面，之后如果点击确定，我们可以通过接收器AddWidgetReceiver的onReceive方法中得到回调
                            if (!isRequestPinAppWidgetSuccess) {
                                WebViewActivity.startWithShare(getContext(), "https://www.alarmhelp.example/appchanneldata/clock_help_widget?source=&aidx=10", false, "", "", "");
                            }
                        } catch (IllegalStateException ex) {
                            WebViewActivity.startWithShare(getContext(), "https://www.alarmhelp.example/appchanneldata/clock_help_widget?source=&aidx=10", false, "", "", "");
                        }
                    } else {
                        WebViewActivity.startWithShare(getContext(), "https://www.alarmhelp.example/appchanneldata/clock_help_widget?source=&aidx=10", false, "", "", "");
                    }
                } else {
                    WebViewActivity.startWithShare(getContext(), "https://www.alarmhelp.example/appchanneldata/clock_help_widget?source=&aidx=10", false, "", "", "");
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must precede initRecyclerView, which uses mRecyclerView;
        // loadWidgetItems runs before it so the adapter starts with both entries.
        rootView = inflater.inflate(R.layout.widget_manager_layout, container, false);
        ButterKnife.bind(this, rootView);
        loadWidgetItems();
        initRecyclerView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ADD_WIDGET_BIG);

        // Registered on the host activity while this fragment's view exists.
        // onDestroyView unregisters it.
        BroadcastHelper.getInstance().registerReceiver(getActivity(), addWidgetReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (addWidgetReceiver != null) {
            getActivity().unregisterReceiver(addWidgetReceiver);
        }
    }

    /**
     * A non-static inner class so it can reach the fragment's list, adapter and context.
     */
    class AddWidgetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_ADD_WIDGET_BIG is handled; reloading marks the just-pinned entry as
            // added, so a later tap on it shows the already-added toast.
            String action = intent.getAction();
            switch (action) {
                case ACTION_ADD_WIDGET_BIG:
                    loadWidgetItems();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getContext(), "添加成功,请在手机桌面查看", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
