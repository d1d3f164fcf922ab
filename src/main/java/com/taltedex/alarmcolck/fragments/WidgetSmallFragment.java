/*
 * Shows four 2x2 home-screen widget types in a two-column grid and lets the user pin one that is
 * not on the home screen yet. addWidgetItems builds the rows, marking each provider added when
 * AppWidgetManager reports an instance, and setupRecyclerView attaches the adapter and click
 * handler. On API 26 and above, a tap asks the launcher to pin the widget with a PendingIntent
 * that broadcasts CREATE_ACTION. SmallAddReceiver, registered in onCreateView and unregistered in
 * onDestroyView, catches that broadcast, rebuilds the rows and refreshes the adapter. When a pin
 * cannot be requested or is refused, the help web page opens instead.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.WitgetItemAdapter;
import com.taltedex.alarmcolck.bean.WidgetItem;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.ShortcutPermissionUtil;
import com.taltedex.alarmcolck.widget.WidgetNumClock2x2;
import com.taltedex.alarmcolck.widget.WidgetNumClock2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetNwClock2x2;
import com.taltedex.alarmcolck.widget.WidgetNwClock2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetNwNumClock2x2;
import com.taltedex.alarmcolck.widget.WidgetNwNumClock2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetYhyClock2x2;
import com.taltedex.alarmcolck.widget.WidgetYhyClock2x2Configure;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetSmallFragment extends Fragment {

    /**
     * Action the pin callback broadcasts and the receiver filters on. It differs from the mid-size
     * fragment's action, so a pin made here never triggers the other fragment's refresh.
     */
    public static final String CREATE_ACTION = "com.taltedex.alarmcolck.action.small.create.appwidget";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    View rootView;

    /**
     * Rows in display order, shared by the adapter, the click handler and the receiver; a clicked
     * position indexes straight into it.
     */
    List<WidgetItem> widgetItems = new ArrayList<>();

    WitgetItemAdapter adapter;

    /**
     * Set in setupRecyclerView only on SDK 23 or higher, the level getSystemService(Class) needs;
     * otherwise null.
     */
    AppWidgetManager appWidgetManager;

    /**
     * Provider of the latest pin request, overwritten on each request.
     */
    ComponentName componentName;

    /**
     * Created with the fragment, so onDestroyView unregisters the very instance onCreateView
     * registered.
     */
    SmallAddReceiver addedReceiver = new SmallAddReceiver();

    /**
     * Position of the most recently tapped row.
     */
    int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.widget_manager_layout, container, false);
        // Must precede setupRecyclerView, which uses the mRecyclerView this binding fills in.
        ButterKnife.bind(this, rootView);

        // Builds the rows before the adapter exists, so the grid's first layout already shows all
        // four with their added state.
        addWidgetItems();

        setupRecyclerView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(CREATE_ACTION);
        // Registered on the activity, so the pin callback arrives while this fragment's view exists.
        BroadcastHelper.getInstance().registerReceiver(getActivity(), addedReceiver, filter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in the teardown that pairs with the registration in onCreateView; a
        // recreated view registers again.
        if (addedReceiver != null) {
            getActivity().unregisterReceiver(addedReceiver);
        }
    }

    /**
     * Rebuilds the four rows in fixed order with name, preview drawable, configure class, provider
     * class and current added state. It is called at view creation and again from the receiver
     * after each pin, which is how a pinned widget's row turns added.
     */
    private void addWidgetItems() {

        // Without clearing, the call from the receiver would append a second set, leaving eight
        // rows instead of four; the list object stays the same one the adapter holds.
        widgetItems.clear();

        WidgetItem widgetItem1 = new WidgetItem();
        widgetItem1.widgetName = "宇航员时钟2x2";
        widgetItem1.picID = R.drawable.widget_yhy_clock_2x2_img;
        widgetItem1.configure = WidgetYhyClock2x2Configure.class;
        widgetItem1.tClass = WidgetYhyClock2x2.class;
        widgetItem1.isAdded = isWidgetAdded(getContext(), widgetItem1.tClass);
        widgetItems.add(widgetItem1);

        WidgetItem widgetItem2 = new WidgetItem();
        widgetItem2.widgetName = "物数字时钟2x2";
        widgetItem2.picID = R.drawable.widget_nw_clock_2x2_img;
        widgetItem2.configure = WidgetNwClock2x2Configure.class;
        widgetItem2.tClass = WidgetNwClock2x2.class;
        widgetItem2.isAdded = isWidgetAdded(getContext(), widgetItem2.tClass);
        widgetItems.add(widgetItem2);

        WidgetItem widgetItem3 = new WidgetItem();
        widgetItem3.widgetName = "轻拟物数字时钟2x2";
        widgetItem3.picID = R.drawable.widget_nw_num_clock_2x2_img;
        widgetItem3.configure = WidgetNwNumClock2x2Configure.class;
        widgetItem3.tClass = WidgetNwNumClock2x2.class;
        widgetItem3.isAdded = isWidgetAdded(getContext(), widgetItem3.tClass);
        widgetItems.add(widgetItem3);

        WidgetItem widgetItem4 = new WidgetItem();
        widgetItem4.widgetName = "轻拟物翻页2x2";
        widgetItem4.picID = R.drawable.widget_num_clock_2x2_img;
        widgetItem4.configure = WidgetNumClock2x2Configure.class;
        widgetItem4.tClass = WidgetNumClock2x2.class;
        widgetItem4.isAdded = isWidgetAdded(getContext(), widgetItem4.tClass);
        widgetItems.add(widgetItem4);
    }

    /**
     * Fetches the widget ids bound to the provider class in this package; any id means an instance
     * exists, e.g. two copies on the home screen give a length-2 array and true, while null or an
     * empty array gives false.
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
        // Two columns, so the four rows fill a 2x2 grid of cards.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new WitgetItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position comes from the adapter and matches the list order built by
                // addWidgetItems.
                WidgetItem item = widgetItems.get(position);
                selectedIndex = position;
                // A provider that already has an instance only gets a toast; it is not pinned a
                // second time.
                if (item.isAdded) {
                    Toast.makeText(getContext(), "该插件已添加", Toast.LENGTH_LONG).show();
                } else {
                    //8.0.0以上添加
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Checked on every tap, so a permission granted meanwhile in system
                        // settings applies immediately.
                        int state = ShortcutPermissionUtil.getPermissionState(getContext());
                        boolean isHasPermission = state == ShortcutPermissionUtil.STATE_ENABLED;
                        // Only when the manufacturer string contains one of these two values does
                        // a missing permission send the user to the help page and end the tap; on
                        // other devices the state read above has no effect.
                        if (ShortcutPermissionUtil.MANUFACTURER.contains("xiaomi")
                                || ShortcutPermissionUtil.MANUFACTURER.contains("vivo")) {
                            if (!isHasPermission) {//没有授权打开好看的页面
                                WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                                return;
                            }
                        }

                        // If the launcher cannot pin or the manager is null, the help page
                        // opens.
                        if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                            try {
                                // Uses the tapped row's provider class, so the launcher offers
                                // exactly that widget.
                                componentName = new ComponentName(getContext(), item.tClass);
                                Intent intent = new Intent();
                                intent.setAction(CREATE_ACTION);
                                // Request code 0 plus FLAG_UPDATE_CURRENT makes every tap reuse
                                // one PendingIntent for this action, and FLAG_IMMUTABLE stops the
                                // launcher from changing it. The intent carries only the action
                                // the runtime filter matches.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                // Options are null. A true return only means the launcher took the
                                // request; the callback broadcast arrives once the user actually
                                // places the widget.
                                boolean isSuccess = appWidgetManager.requestPinAppWidget(componentName, null, pendingIntent);
                                if (!isSuccess) {//添加失败，则开启web页
                                    WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                                }
                            } catch (IllegalStateException e) {
                                // An IllegalStateException from the request is treated the same as
                                // a false result.
                                WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                            }
                        } else {
                            WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                        }
                    } else {
                        // Pinning from an app needs API 26, so older systems always get the help
                        // page.
                        WebViewActivity.startWithShare(getContext(), "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                    }
                }
            }
        });
    }


    /**
     * Non-static inner receiver with direct access to the fragment's rows, adapter and context.
     * For CREATE_ACTION it re-reads the added state of every provider, redraws the grid and shows
     * a success toast; any other action falls through the switch untouched.
     */
    class SmallAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case CREATE_ACTION:
                    addWidgetItems();
                    if (adapter != null) {
                        // Full redraw, because the rebuild may have changed the added flag of any
                        // row.
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getContext(), "添加成功,请在手机桌面查看", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

}
