/*
 * Shows three 4x2 home-screen widget types in a single-column list and lets the user pin one that
 * is not on the home screen yet. addWidgetItems builds the rows and asks AppWidgetManager whether
 * each provider already has instances. setupRecyclerView attaches the adapter and the click
 * handler. On API 26 and above, a tap asks the launcher to pin the widget, passing a PendingIntent
 * that broadcasts CREATE_ACTION; MidlAddReceiver catches that broadcast, rebuilds the rows and
 * refreshes the adapter. When a pin cannot be requested or is refused, the help web page opens
 * instead, and widgetItems is the one list the adapter, click handler and receiver all work on.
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
import com.taltedex.alarmcolck.widget.WidgetNumClock4x2;
import com.taltedex.alarmcolck.widget.WidgetNumClock4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetNwNumClock4x2;
import com.taltedex.alarmcolck.widget.WidgetNwNumClock4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetYhyClock4x2;
import com.taltedex.alarmcolck.widget.WidgetYhyClock4x2Configure;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 小部件中等类型 主要包括 4列2行
 */
public class WidgetMidlFragment extends Fragment {

    /**
     * Broadcast action carried by the pin callback and matched by the receiver's filter. It
     * differs from the small-widget fragment's action, so each fragment reacts only to its own pin
     * requests.
     */
    public static final String CREATE_ACTION = "com.taltedex.alarmcolck.action.mid.create.appwidget";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    View rootView;

    /**
     * Rows in display order; the position handed to the click handler indexes straight into this
     * list.
     */
    List<WidgetItem> widgetItems = new ArrayList<>();

    WitgetItemAdapter adapter;

    /**
     * Assigned in setupRecyclerView only when the SDK is 23 or higher, the level
     * getSystemService(Class) needs; otherwise it stays null.
     */
    AppWidgetManager appWidgetManager;

    /**
     * Provider of the latest pin request, replaced on every request.
     */
    ComponentName componentName;

    /**
     * Created with the fragment, so the instance registered in onCreateView is the same one
     * onDestroyView unregisters.
     */
    MidlAddReceiver addedReceiver = new MidlAddReceiver();

    /**
     * Position of the most recently tapped row.
     */
    int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.widget_manager_layout, container, false);
        // Must run before setupRecyclerView, which dereferences mRecyclerView as filled in by this
        // binding.
        ButterKnife.bind(this, rootView);

        // Fills the rows before the adapter is built, so the first layout already shows every
        // widget with its added state.
        addWidgetItems();

        setupRecyclerView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(CREATE_ACTION);
        // Registered on the activity, so the pin callback reaches this fragment while its view
        // exists.
        BroadcastHelper.getInstance().registerReceiver(getActivity(), addedReceiver, filter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters in the teardown that pairs with the registration in onCreateView; a view
        // created again registers anew.
        super.onDestroyView();
        if (addedReceiver != null) {
            getActivity().unregisterReceiver(addedReceiver);
        }
    }

    /**
     * Rebuilds the rows in fixed order, each with name, preview drawable, configure class,
     * provider class and whether that provider already has an instance. It runs at view creation
     * and again after each pin callback, which is how a pinned widget's row switches to added.
     */
    private void addWidgetItems() {

        // Clearing first keeps a repeat call from piling up rows: without it the second call would
        // leave six entries instead of three. The list object itself stays the same one the
        // adapter was given.
        widgetItems.clear();

        WidgetItem widgetItem1 = new WidgetItem();
        widgetItem1.widgetName = "轻拟物翻页4x2";
        widgetItem1.picID = R.drawable.widget_num_clock_4x2_img;
        widgetItem1.configure = WidgetNumClock4x2Configure.class;
        widgetItem1.tClass = WidgetNumClock4x2.class;
        widgetItem1.isAdded = isWidgetAdded(getContext(), widgetItem1.tClass);
        widgetItems.add(widgetItem1);

        WidgetItem widgetItem2 = new WidgetItem();
        widgetItem2.widgetName = "轻拟物数字时钟4x2";
        widgetItem2.picID = R.drawable.widget_nw_num_clock_4x2_img;
        widgetItem2.configure = WidgetNwNumClock4x2Configure.class;
        widgetItem2.tClass = WidgetNwNumClock4x2.class;
        widgetItem2.isAdded = isWidgetAdded(getContext(), widgetItem2.tClass);
        widgetItems.add(widgetItem2);

        WidgetItem widgetItem4 = new WidgetItem();
        widgetItem4.widgetName = "宇航员时钟4x2";
        widgetItem4.picID = R.drawable.widget_yhy_clock_4x2_img;
        widgetItem4.configure = WidgetYhyClock4x2Configure.class;
        widgetItem4.tClass = WidgetYhyClock4x2.class;
        widgetItem4.isAdded = isWidgetAdded(getContext(), widgetItem4.tClass);
        widgetItems.add(widgetItem4);
    }

    /**
     * Asks AppWidgetManager for the ids bound to this provider class in this package; one widget
     * on the home screen gives a length-1 array and true, while a null or empty array gives false.
     */
    private boolean isWidgetAdded(Context context, Class<?> tClass) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, tClass);
        int[] widgets = appWidgetManager.getAppWidgetIds(componentName);
        if (widgets != null && widgets.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 配置recyclerview
     */
    private void setupRecyclerView() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
        }

        adapter = new WitgetItemAdapter(getContext(), widgetItems);
        mRecyclerView.setHasFixedSize(true);
        // Vertical single-column list; the small fragment shows the same adapter as a two-column
        // grid.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new WitgetItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WidgetItem item = widgetItems.get(position);
                selectedIndex = position;
                // A row already marked added only gets a toast; no second pin request is made for
                // a provider that has instances.
                if (item.isAdded) {
                    Toast.makeText(getContext(), "该插件已添加", Toast.LENGTH_LONG).show();
                } else {
                    //8.0.0以上添加
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Read on every tap, so a permission granted in system settings in the
                        // meantime counts at once.
                        int state = ShortcutPermissionUtil.getPermissionState(getContext());
                        boolean isHasPermission = state == ShortcutPermissionUtil.STATE_ENABLED;
                        // Only on devices whose manufacturer string contains one of these two
                        // values does a missing shortcut permission stop the flow and open the
                        // help page; elsewhere the permission state is ignored.
                        if (ShortcutPermissionUtil.MANUFACTURER.contains("xiaomi")
                                || ShortcutPermissionUtil.MANUFACTURER.contains("vivo")) {
                            if (!isHasPermission) {//没有授权打开好看的页面
                                WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                                return;
                            }
                        }

                        // When pinning is unsupported or the manager is null, nothing is requested
                        // and the help page opens.
                        if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                            try {
                                // Built from the tapped row's provider class, so the launcher pins
                                // that specific widget.
                                componentName = new ComponentName(getContext(), item.tClass);
                                Intent intent = new Intent();
                                intent.setAction(CREATE_ACTION);
                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // for every tap here, and FLAG_IMMUTABLE keeps the launcher from
                                // altering it. The intent holds only the action, which is all the
                                // runtime filter matches on.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                // No extras are passed. A true result only means the request
                                // reached the launcher; the broadcast comes later, once the user
                                // places the widget.
                                boolean isSuccess = appWidgetManager.requestPinAppWidget(componentName, null, pendingIntent);
                                if (!isSuccess) {//添加失败，则开启web页
                                    WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                                }
                            } catch (IllegalStateException e) {
                                // A thrown IllegalStateException is handled exactly like a refused
                                // request.
                                WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                            }
                        } else {
                            WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                        }
                    } else {
                        // Below API 26 there is no pin request call, so the help page is the only
                        // route.
                        WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                    }
                }
            }
        });
    }


    /**
     * Inner (non-static) receiver, so it reaches this fragment's list, adapter and context
     * directly. On CREATE_ACTION it rebuilds the rows so the newly pinned provider counts as
     * added, redraws every row, and shows a success toast; other actions do nothing.
     */
    class MidlAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case CREATE_ACTION:
                    addWidgetItems();
                    if (adapter != null) {
                        // Redraws all rows, since any row's added state may have changed after the
                        // rebuild.
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getContext(), "添加成功,请在手机桌面查看", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

}
