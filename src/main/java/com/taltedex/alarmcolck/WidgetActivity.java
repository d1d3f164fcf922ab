/*
 * Shows three horizontally scrolling, two-row grids of home-screen clock widgets. Each grid is
 * backed by its own list of WidgetItem entries, and the entries are rebuilt from a fixed
 * catalogue. An entry is marked as added when AppWidgetManager reports at least one placed
 * instance of its provider. Tapping a placed widget opens its configure activity. Tapping an
 * unplaced one asks the launcher to pin it, and a help web page is shown wherever that path cannot
 * continue. The pin callback broadcasts ACTION_CREATE_APPWIDGET, and the inner receiver answers it
 * by reloading all three lists and refreshing their adapters.
 */
package com.taltedex.alarmcolck;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.adapter.WitgetListAdapter;
import com.taltedex.alarmcolck.bean.WidgetItem;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.ShortcutPermissionUtil;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.widget.WidgetClock10_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock10_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock10_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock10_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock11_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock11_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock12_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock12_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock12_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock12_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock13_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock13_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock14_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock14_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock15_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock15_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock16_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock16_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock16_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock16_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock17_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock17_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock18_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock18_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock18_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock18_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock19_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock19_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock1_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock1_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock20_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock20_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock21_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock21_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock2_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock2_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock2_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock2_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock3_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock3_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock4_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock4_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock5_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock5_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock6_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock6_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock7_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock7_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock7_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock7_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock8_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock8_2x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock8_4x2;
import com.taltedex.alarmcolck.widget.WidgetClock8_4x2Configure;
import com.taltedex.alarmcolck.widget.WidgetClock9_2x2;
import com.taltedex.alarmcolck.widget.WidgetClock9_2x2Configure;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import settings.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class WidgetActivity extends AppCompatActivity {

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * earlier.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sg_recyclerView)
    RecyclerView sgRecyclerView;
    @BindView(R.id.progress_recyclerView)
    RecyclerView progressRecyclerView;

    /**
     * ACTION_CREATE_APPWIDGET is set on the pin request's callback intent, and both actions are
     * added to the receiver's filter. Within this class only the receiver handles
     * ACTION_DEL_APPWIDGET; the class never sends it itself.
     */
    public static final String ACTION_CREATE_APPWIDGET = "com.taltedex.alarmcolck.action.create.appwidget";
    public static final String ACTION_DEL_APPWIDGET = "com.taltedex.alarmcolck.action.del.appwidget";
    /**
     * The receiver is a non-static inner class, so it reloads this activity's own lists and
     * adapters.
     */
    WidgetUpdateReceiver receiver = new WidgetUpdateReceiver();
    /**
     * Set only after registration succeeds and cleared in onDestroy, so the receiver is
     * unregistered at most once.
     */
    boolean receiverRegistered = false;
    /**
     * One adapter per grid. The load methods clear and refill the same list objects instead of
     * reassigning them, so the lists handed to the adapters and read by the click listeners stay
     * current.
     */
    private WitgetListAdapter adapter;
    private WitgetListAdapter sgAdapter;
    private WitgetListAdapter progressAdapter;

    /**
     * Item order in each list is the grid order. The click listeners index these lists by adapter
     * position, so reordering entries here changes which widget a tap acts on.
     */
    List<WidgetItem> recyclerItems = new ArrayList<>();
    List<WidgetItem> sgItems = new ArrayList<>();
    List<WidgetItem> progressItems = new ArrayList<>();

    /**
     * This field is overwritten on every pin attempt from any grid, so it only ever holds the most
     * recently requested provider.
     */
    ComponentName pinComponent;
    /**
     * Assigned only on API 23 and later. Below that it stays null, and the pin path's null check
     * sends the user to the help page.
     */
    AppWidgetManager appWidgetManager;

     /**
      * The order matters here: setContentView must come before bind, bind before
      * setupRecyclerViews, and the receiver is registered last, once the adapters exist.
      */
     @Override
       protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // The status bar is made transparent. The third argument is true only when the stored
          // theme type equals "light".
          SystemUtils.setStatusBarColorCompat(this,Color.TRANSPARENT,new AppPrefs(this).getThemeType().equals("light"));
          setContentView(R.layout.widget_list_layout);
          // Binding looks views up in the layout just inflated, so it would find nothing before
          // setContentView.
          ButterKnife.bind(this);
          setupRecyclerViews();
          IntentFilter filter = new IntentFilter();
          filter.addAction(ACTION_CREATE_APPWIDGET);
          filter.addAction(ACTION_DEL_APPWIDGET);
          // The filter admits only the create and delete actions. The flag is set right after so
          // that onDestroy knows there is something to unregister.
          BroadcastHelper.getInstance().registerReceiver(this, receiver, filter);
          receiverRegistered = true;
      }

      /**
       * Only the back button is routed here. It closes the activity.
       */
      @OnClick({ R.id.back_bt })
      public void OnClick(View v) {
          switch (v.getId()) {
              case R.id.back_bt:
                  finish();
                  // Called right after finish so the custom out/enter animations replace the
                  // default transition for this exit.
                  overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
                  break;
          }
      }

    /**
     * Builds a layout manager for each grid, fills all three lists, then creates the adapters over
     * those filled lists and attaches the tap handlers. The lists must be loaded before the
     * adapters are built so the first layout already shows every entry.
     */
    private void setupRecyclerViews(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getSystemService(Class) exists only from API 23, which is why this assignment is
            // version-gated.
            appWidgetManager = getSystemService(AppWidgetManager.class);
        }
        // Two rows laid out horizontally, so items fill column by column and the grid scrolls
        // sideways. Each RecyclerView gets its own manager instance, because a layout manager can
        // be attached to only one RecyclerView.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        StaggeredGridLayoutManager sglayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        sgRecyclerView.setLayoutManager(sglayoutManager);

        StaggeredGridLayoutManager progresslayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        progressRecyclerView.setLayoutManager(progresslayoutManager);

        // The three lists are filled here, so each adapter starts with the full catalogue and its
        // current added state.
        loadRecyclerItems();
        loadSgItems();
        loadProgressItems();
        //事件绑定
        adapter = new WitgetListAdapter(this, recyclerItems);
        recyclerView.setAdapter(adapter);

        // Decides between reconfiguring and pinning. The sg and progress listeners below repeat
        // this logic over their own lists, so any change here has to be made in all three.
        adapter.setOnItemClickListener(new WitgetListAdapter.ListClickListener() {
            // The annotation only satisfies lint. The runtime SDK check inside still decides
            // whether the pin API is reached.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the adapter built over recyclerItems, so it indexes this
                // same list.
                WidgetItem item = recyclerItems.get(position);
                // isAdded is a snapshot taken at the last load. It only changes after a create or
                // delete broadcast triggers a reload.
                if (item.isAdded) {
                    // Opens the widget's own configure activity. The "setting" extra tells it the
                    // call comes from this list rather than from a new placement.
                    Intent updateIntent = new Intent(WidgetActivity.this, item.configure);
                    updateIntent.putExtra("setting", true);
                    startActivity(updateIntent);
                } else {
                    // requestPinAppWidget exists only from API 26. Older devices go straight to
                    // the help page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Only STATE_ENABLED counts as granted. Any other value is treated as not
                        // granted on the two manufacturers checked below.
                        boolean autoGranted = ShortcutPermissionUtil.getPermissionState(WidgetActivity.this) == ShortcutPermissionUtil.STATE_ENABLED;
                        // Pinning is skipped on devices whose MANUFACTURER contains either of two
                        // lowercase substrings, unless the shortcut permission state is exactly
                        // STATE_ENABLED. contains is case-sensitive, so only a lowercase match
                        // triggers this. Example: a matching manufacturer with any other state
                        // makes the corresponding flag true, and the tap ends at the help page.
                        boolean xiaomiNotGranted = ShortcutPermissionUtil.MANUFACTURER.contains("xiaomi") && !autoGranted;
                        boolean vivoNotGranted = ShortcutPermissionUtil.MANUFACTURER.contains("vivo") && !autoGranted;
                        // Either flag shows the help page, and the return ensures no pin request
                        // is made.
                        if (xiaomiNotGranted || vivoNotGranted) {
                            WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                            return;
                        }
                        //对于Android 8.0 以上的版本可以使用 requestPinAppWidget 方法
                        if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                            // The request is wrapped so that an IllegalStateException it raises
                            // falls back to the help page. Any other exception type propagates.
                            try {
                                // The provider class, not the configure activity, is what the
                                // launcher is asked to place.
                                pinComponent = new ComponentName(WidgetActivity.this, item.tClass);
                                Intent pinCallbackIntent = new Intent();
                                pinCallbackIntent.setAction(ACTION_CREATE_APPWIDGET);
                                // Request code 0 and an action-only intent give every pin request
                                // from all three grids the same PendingIntent identity.
                                // FLAG_UPDATE_CURRENT reuses that one entry, and FLAG_IMMUTABLE
                                // sets the mutability that newer Android versions require. When
                                // the launcher completes the pin it fires this broadcast, and the
                                // receiver reloads the lists.
                                PendingIntent successCallback = PendingIntent.getBroadcast(WidgetActivity.this, 0, pinCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                // Null extras means no custom preview is supplied. A true result
                                // only means the launcher accepted the request; the widget is
                                // placed later, when the user confirms.
                                boolean result = appWidgetManager.requestPinAppWidget(pinComponent, null, successCallback);
                                // A false result means the launcher would not show the pin
                                // request, so the help page explains manual placement.
                                if (!result) {
                                    WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                                }
                            } catch (IllegalStateException e) {
                                // Any IllegalStateException from building or sending the request
                                // ends at the same help page as a refusal.
                                WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                            }
                        } else {
                            // This branch covers a missing manager (below API 23) or a launcher
                            // that reports no pin support.
                            WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                        }
                    } else {
                        // Reached only below API 26, where the pin API is unavailable.
                        WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                    }
                }
            }

        });

        //事件绑定
        sgAdapter = new WitgetListAdapter(this, sgItems);
        sgRecyclerView.setAdapter(sgAdapter);


        // Same decision path as the first grid's listener, applied to sgItems.
        sgAdapter.setOnItemClickListener(new WitgetListAdapter.ListClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onItemClick(View view, int position) {
                // This position indexes sgItems, which backs sgAdapter.
                WidgetItem item = sgItems.get(position);
                if (item.isAdded) {
                    Intent updateIntent = new Intent(WidgetActivity.this, item.configure);
                    updateIntent.putExtra("setting", true);
                    startActivity(updateIntent);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean autoGranted = ShortcutPermissionUtil.getPermissionState(WidgetActivity.this) == ShortcutPermissionUtil.STATE_ENABLED;
                        boolean xiaomiNotGranted = ShortcutPermissionUtil.MANUFACTURER.contains("xiaomi") && !autoGranted;
                        boolean vivoNotGranted = ShortcutPermissionUtil.MANUFACTURER.contains("vivo") && !autoGranted;
                        if (xiaomiNotGranted || vivoNotGranted) {
                            WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                            return;
                        }
                        //对于Android 8.0 以上的版本可以使用 requestPinAppWidget 方法
                        if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                            try {
                                pinComponent = new ComponentName(WidgetActivity.this, item.tClass);
                                Intent pinCallbackIntent = new Intent();
                                pinCallbackIntent.setAction(ACTION_CREATE_APPWIDGET);
                                PendingIntent successCallback = PendingIntent.getBroadcast(WidgetActivity.this, 0, pinCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                boolean result = appWidgetManager.requestPinAppWidget(pinComponent, null, successCallback);
                                if (!result) {
                                    WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                                }
                            } catch (IllegalStateException e) {
                                WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                            }
                        } else {
                            WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                        }
                    } else {
                        WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                    }
                }
            }

        });

        //事件绑定
        progressAdapter = new WitgetListAdapter(this, progressItems);
        progressRecyclerView.setAdapter(progressAdapter);


        // Same decision path as the first grid's listener, applied to progressItems.
        progressAdapter.setOnItemClickListener(new WitgetListAdapter.ListClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onItemClick(View view, int position) {
                // This position indexes progressItems, which backs progressAdapter.
                WidgetItem item = progressItems.get(position);
                if (item.isAdded) {
                    Intent updateIntent = new Intent(WidgetActivity.this, item.configure);
                    updateIntent.putExtra("setting", true);
                    startActivity(updateIntent);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean autoGranted = ShortcutPermissionUtil.getPermissionState(WidgetActivity.this) == ShortcutPermissionUtil.STATE_ENABLED;
                        boolean xiaomiNotGranted = ShortcutPermissionUtil.MANUFACTURER.contains("xiaomi") && !autoGranted;
                        boolean vivoNotGranted = ShortcutPermissionUtil.MANUFACTURER.contains("vivo") && !autoGranted;
                        if (xiaomiNotGranted || vivoNotGranted) {
                            WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                            return;
                        }
                        //对于Android 8.0 以上的版本可以使用 requestPinAppWidget 方法
                        if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                            try {
                                pinComponent = new ComponentName(WidgetActivity.this, item.tClass);
                                Intent pinCallbackIntent = new Intent();
                                pinCallbackIntent.setAction(ACTION_CREATE_APPWIDGET);
                                PendingIntent successCallback = PendingIntent.getBroadcast(WidgetActivity.this, 0, pinCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                boolean result = appWidgetManager.requestPinAppWidget(pinComponent, null, successCallback);
                                if (!result) {
                                    WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                                }
                            } catch (IllegalStateException e) {
                                WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                            }
                        } else {
                            WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                        }
                    } else {
                        WebViewActivity.startWithShare(WidgetActivity.this, "https://help.example/widget_help?source=&aidx=10", false, "", "", "");
                    }
                }
            }

        });

    }

    /**
     * Refreshes the added state of every entry whenever a widget is placed through the pin
     * callback, or when a delete action arrives.
     */
    class WidgetUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions share one path. Neither broadcast says which widget changed, so all
            // three lists are rebuilt.
            switch (intent.getAction()) {
                case ACTION_CREATE_APPWIDGET:
                case ACTION_DEL_APPWIDGET:
                    loadRecyclerItems();
                    // The null check skips notification when the adapter field has not been
                    // assigned yet. The list is still rebuilt either way.
                    if (null != adapter) {
                        // A full rebind is used because every entry's isAdded may have changed and
                        // the list objects were refilled wholesale.
                        adapter.notifyDataSetChanged();
                    }

                    loadSgItems();
                    if (null != sgAdapter) {
                        sgAdapter.notifyDataSetChanged();
                    }

                    loadProgressItems();
                    if (null != progressAdapter) {
                        progressAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    }

    /**
     * Clears the list, then adds nine entries in fixed order. Each entry pairs a preview drawable,
     * a provider class (tClass, used for pinning and for the added check) and a configure
     * activity. Each entry costs one AppWidgetManager lookup through isWidgetAdded.
     */
    protected void loadRecyclerItems() {
        recyclerItems.clear();

        WidgetItem clock5_2x2 = new WidgetItem();
        clock5_2x2.widgetName = "时钟5_2x2";
        clock5_2x2.picID = R.drawable.widget_clock5_2x2_preview_img;
        clock5_2x2.configure = WidgetClock5_2x2Configure.class;
        clock5_2x2.tClass = WidgetClock5_2x2.class;
        // WidgetActivity.this and the plain this used by later entries are the same activity
        // instance inside this method.
        clock5_2x2.isAdded = isWidgetAdded(WidgetActivity.this, WidgetClock5_2x2.class);
        recyclerItems.add(clock5_2x2);

        WidgetItem clock7_4x2 = new WidgetItem();
        clock7_4x2.widgetName = "时钟7_4x2";
        clock7_4x2.picID = R.drawable.widget_clock7_4x2_preview_img;
        clock7_4x2.configure = WidgetClock7_4x2Configure.class;
        clock7_4x2.tClass = WidgetClock7_4x2.class;
        clock7_4x2.isAdded = isWidgetAdded(WidgetActivity.this, WidgetClock7_4x2.class);
        recyclerItems.add(clock7_4x2);

        WidgetItem clock2_2x2 = new WidgetItem();
        clock2_2x2.widgetName = "时钟2_2x2";
        clock2_2x2.picID = R.drawable.widget_clock2_2x2_preview_img;
        clock2_2x2.configure = WidgetClock2_2x2Configure.class;
        clock2_2x2.tClass = WidgetClock2_2x2.class;
        clock2_2x2.isAdded = isWidgetAdded(this, WidgetClock2_2x2.class);
        recyclerItems.add(clock2_2x2);

        WidgetItem clock4_4x2 = new WidgetItem();
        clock4_4x2.widgetName = "时钟4_2x2";
        clock4_4x2.picID = R.drawable.widget_clock4_4x2_preview_img;
        clock4_4x2.configure = WidgetClock4_4x2Configure.class;
        clock4_4x2.tClass = WidgetClock4_4x2.class;
        clock4_4x2.isAdded = isWidgetAdded(this, WidgetClock4_4x2.class);
        recyclerItems.add(clock4_4x2);

        WidgetItem clock3_4x2 = new WidgetItem();
        clock3_4x2.widgetName = "时钟3_4x2";
        clock3_4x2.picID = R.drawable.widget_clock3_4x2_preview_img;
        clock3_4x2.configure = WidgetClock3_4x2Configure.class;
        clock3_4x2.tClass = WidgetClock3_4x2.class;
        clock3_4x2.isAdded = isWidgetAdded(this, WidgetClock3_4x2.class);
        recyclerItems.add(clock3_4x2);

        WidgetItem clock1_2x2 = new WidgetItem();
        clock1_2x2.widgetName = "时钟1_2x2";
        clock1_2x2.picID = R.drawable.widget_clock1_2x2_preview_img;
        clock1_2x2.configure = WidgetClock1_2x2Configure.class;
        clock1_2x2.tClass = WidgetClock1_2x2.class;
        clock1_2x2.isAdded = isWidgetAdded(this, WidgetClock1_2x2.class);
        recyclerItems.add(clock1_2x2);

        WidgetItem clock6_4x2 = new WidgetItem();
        clock6_4x2.widgetName = "时钟6_4x2";
        clock6_4x2.picID = R.drawable.widget_clock6_4x2_preview_img;
        clock6_4x2.configure = WidgetClock6_4x2Configure.class;
        clock6_4x2.tClass = WidgetClock6_4x2.class;
        clock6_4x2.isAdded = isWidgetAdded(this, WidgetClock6_4x2.class);
        recyclerItems.add(clock6_4x2);

        WidgetItem clock2_4x2 = new WidgetItem();
        clock2_4x2.widgetName = "时钟2_4x2";
        clock2_4x2.picID = R.drawable.widget_clock2_4x2_preview_img;
        clock2_4x2.configure = WidgetClock2_4x2Configure.class;
        clock2_4x2.tClass = WidgetClock2_4x2.class;
        clock2_4x2.isAdded = isWidgetAdded(this, WidgetClock2_4x2.class);
        recyclerItems.add(clock2_4x2);

        WidgetItem clock7_2x2 = new WidgetItem();
        clock7_2x2.widgetName = "时钟7_2x2";
        clock7_2x2.picID = R.drawable.widget_clock7_2x2_preview_img;
        clock7_2x2.configure = WidgetClock7_2x2Configure.class;
        clock7_2x2.tClass = WidgetClock7_2x2.class;
        clock7_2x2.isAdded = isWidgetAdded(this, WidgetClock7_2x2.class);
        recyclerItems.add(clock7_2x2);
    }

    /**
     * Clears the list and rebuilds it with thirteen entries, in the order the sg grid shows them.
     * Each entry's isAdded comes from a fresh provider lookup.
     */
    protected void loadSgItems() {
        sgItems.clear();

        WidgetItem clock12_2x2 = new WidgetItem();
        clock12_2x2.widgetName = "时钟12_2x2";
        clock12_2x2.picID = R.drawable.widget_clock12_2x2_preview_img;
        clock12_2x2.configure = WidgetClock12_2x2Configure.class;
        clock12_2x2.tClass = WidgetClock12_2x2.class;
        clock12_2x2.isAdded = isWidgetAdded(this, WidgetClock12_2x2.class);
        sgItems.add(clock12_2x2);

        WidgetItem clock20_4x2 = new WidgetItem();
        clock20_4x2.widgetName = "时钟20_4x2";
        clock20_4x2.picID = R.drawable.widget_clock20_4x2_preview_img;
        clock20_4x2.configure = WidgetClock20_4x2Configure.class;
        clock20_4x2.tClass = WidgetClock20_4x2.class;
        clock20_4x2.isAdded = isWidgetAdded(this, WidgetClock20_4x2.class);
        sgItems.add(clock20_4x2);

        WidgetItem clock8_2x2 = new WidgetItem();
        clock8_2x2.widgetName = "时钟8_2x2";
        clock8_2x2.picID = R.drawable.widget_clock8_2x2_preview_img;
        clock8_2x2.configure = WidgetClock8_2x2Configure.class;
        clock8_2x2.tClass = WidgetClock8_2x2.class;
        clock8_2x2.isAdded = isWidgetAdded(this, WidgetClock8_2x2.class);
        sgItems.add(clock8_2x2);

        WidgetItem clock12_4x2 = new WidgetItem();
        clock12_4x2.widgetName = "时钟12_4x2";
        clock12_4x2.picID = R.drawable.widget_clock12_4x2_preview_img;
        clock12_4x2.configure = WidgetClock12_4x2Configure.class;
        clock12_4x2.tClass = WidgetClock12_4x2.class;
        clock12_4x2.isAdded = isWidgetAdded(this, WidgetClock12_4x2.class);
        sgItems.add(clock12_4x2);

        WidgetItem clock9_2x2 = new WidgetItem();
        clock9_2x2.widgetName = "时钟9_2x2";
        clock9_2x2.picID = R.drawable.widget_clock9_2x2_preview_img;
        clock9_2x2.configure = WidgetClock9_2x2Configure.class;
        clock9_2x2.tClass = WidgetClock9_2x2.class;
        clock9_2x2.isAdded = isWidgetAdded(this, WidgetClock9_2x2.class);
        sgItems.add(clock9_2x2);

        WidgetItem clock10_2x2 = new WidgetItem();
        clock10_2x2.widgetName = "时钟10_2x2";
        clock10_2x2.picID = R.drawable.widget_clock10_2x2_preview_img;
        clock10_2x2.configure = WidgetClock10_2x2Configure.class;
        clock10_2x2.tClass = WidgetClock10_2x2.class;
        clock10_2x2.isAdded = isWidgetAdded(this, WidgetClock10_2x2.class);
        sgItems.add(clock10_2x2);

        WidgetItem clock10_4x2 = new WidgetItem();
        clock10_4x2.widgetName = "时钟10_4x2";
        clock10_4x2.picID = R.drawable.widget_clock10_4x2_preview_img;
        clock10_4x2.configure = WidgetClock10_4x2Configure.class;
        clock10_4x2.tClass = WidgetClock10_4x2.class;
        clock10_4x2.isAdded = isWidgetAdded(this, WidgetClock10_4x2.class);
        sgItems.add(clock10_4x2);

        WidgetItem clock11_2x2 = new WidgetItem();
        clock11_2x2.widgetName = "时钟11_2x2";
        clock11_2x2.picID = R.drawable.widget_clock11_2x2_preview_img;
        clock11_2x2.configure = WidgetClock11_2x2Configure.class;
        clock11_2x2.tClass = WidgetClock11_2x2.class;
        clock11_2x2.isAdded = isWidgetAdded(this, WidgetClock11_2x2.class);
        sgItems.add(clock11_2x2);

        WidgetItem clock18_2x2 = new WidgetItem();
        clock18_2x2.widgetName = "时钟18_2x2";
        clock18_2x2.picID = R.drawable.widget_clock18_2x2_preview_img;
        clock18_2x2.configure = WidgetClock18_2x2Configure.class;
        clock18_2x2.tClass = WidgetClock18_2x2.class;
        clock18_2x2.isAdded = isWidgetAdded(this, WidgetClock18_2x2.class);
        sgItems.add(clock18_2x2);

        WidgetItem clock18_4x2 = new WidgetItem();
        clock18_4x2.widgetName = "时钟18_4x2";
        clock18_4x2.picID = R.drawable.widget_clock18_4x2_preview_img;
        clock18_4x2.configure = WidgetClock18_4x2Configure.class;
        clock18_4x2.tClass = WidgetClock18_4x2.class;
        clock18_4x2.isAdded = isWidgetAdded(this, WidgetClock18_4x2.class);
        sgItems.add(clock18_4x2);

        WidgetItem clock8_4x2 = new WidgetItem();
        clock8_4x2.widgetName = "时钟8_4x2";
        clock8_4x2.picID = R.drawable.widget_clock8_4x2_preview_img;
        clock8_4x2.configure = WidgetClock8_4x2Configure.class;
        clock8_4x2.tClass = WidgetClock8_4x2.class;
        clock8_4x2.isAdded = isWidgetAdded(this, WidgetClock8_4x2.class);
        sgItems.add(clock8_4x2);

        WidgetItem clock19_4x2 = new WidgetItem();
        clock19_4x2.widgetName = "时钟19_4x2";
        clock19_4x2.picID = R.drawable.widget_clock19_4x2_preview_img;
        clock19_4x2.configure = WidgetClock19_4x2Configure.class;
        clock19_4x2.tClass = WidgetClock19_4x2.class;
        clock19_4x2.isAdded = isWidgetAdded(this, WidgetClock19_4x2.class);
        sgItems.add(clock19_4x2);

        WidgetItem clock21_4x2 = new WidgetItem();
        clock21_4x2.widgetName = "时钟21_4x2";
        clock21_4x2.picID = R.drawable.widget_clock21_4x2_preview_img;
        clock21_4x2.configure = WidgetClock21_4x2Configure.class;
        clock21_4x2.tClass = WidgetClock21_4x2.class;
        clock21_4x2.isAdded = isWidgetAdded(this, WidgetClock21_4x2.class);
        sgItems.add(clock21_4x2);

    }

    /**
     * Clears the list and rebuilds it with six entries for the progress grid, in display order,
     * each with a fresh added check.
     */
    protected void loadProgressItems() {
        progressItems.clear();

        WidgetItem clock13_4x2 = new WidgetItem();
        clock13_4x2.widgetName = "时钟13_4x2";
        clock13_4x2.picID = R.drawable.widget_clock13_4x2_preview_img;
        clock13_4x2.configure = WidgetClock13_4x2Configure.class;
        clock13_4x2.tClass = WidgetClock13_4x2.class;
        clock13_4x2.isAdded = isWidgetAdded(this, WidgetClock13_4x2.class);
        progressItems.add(clock13_4x2);

        WidgetItem clock16_2x2 = new WidgetItem();
        clock16_2x2.widgetName = "时钟16_2x2";
        clock16_2x2.picID = R.drawable.widget_clock16_2x2_preview_img;
        clock16_2x2.configure = WidgetClock16_2x2Configure.class;
        clock16_2x2.tClass = WidgetClock16_2x2.class;
        clock16_2x2.isAdded = isWidgetAdded(this, WidgetClock16_2x2.class);
        progressItems.add(clock16_2x2);

        WidgetItem clock14_4x2 = new WidgetItem();
        clock14_4x2.widgetName = "时钟14_4x2";
        clock14_4x2.picID = R.drawable.widget_clock14_4x2_preview_img;
        clock14_4x2.configure = WidgetClock14_4x2Configure.class;
        clock14_4x2.tClass = WidgetClock14_4x2.class;
        clock14_4x2.isAdded = isWidgetAdded(this, WidgetClock14_4x2.class);
        progressItems.add(clock14_4x2);

        WidgetItem clock15_2x2 = new WidgetItem();
        clock15_2x2.widgetName = "时钟15_2x2";
        clock15_2x2.picID = R.drawable.widget_clock15_2x2_preview_img;
        clock15_2x2.configure = WidgetClock15_2x2Configure.class;
        clock15_2x2.tClass = WidgetClock15_2x2.class;
        clock15_2x2.isAdded = isWidgetAdded(this, WidgetClock15_2x2.class);
        progressItems.add(clock15_2x2);

        WidgetItem clock16_4x2 = new WidgetItem();
        clock16_4x2.widgetName = "时钟16_4x2";
        clock16_4x2.picID = R.drawable.widget_clock16_4x2_preview_img;
        clock16_4x2.configure = WidgetClock16_4x2Configure.class;
        clock16_4x2.tClass = WidgetClock16_4x2.class;
        clock16_4x2.isAdded = isWidgetAdded(this, WidgetClock16_4x2.class);
        progressItems.add(clock16_4x2);

        WidgetItem clock17_4x2 = new WidgetItem();
        clock17_4x2.widgetName = "时钟17_4x2";
        clock17_4x2.picID = R.drawable.widget_clock17_4x2_preview_img;
        clock17_4x2.configure = WidgetClock17_4x2Configure.class;
        clock17_4x2.tClass = WidgetClock17_4x2.class;
        clock17_4x2.isAdded = isWidgetAdded(this, WidgetClock17_4x2.class);
        progressItems.add(clock17_4x2);
    }

    /**
     * Returns true when the launcher holds at least one instance id for the given provider class;
     * a null or empty id array means false. Example: with one instance of a provider placed,
     * getAppWidgetIds returns one id and the result is true. After that instance is removed the
     * array is empty and the result is false. The context serves both for the manager lookup and
     * for building the ComponentName.
     */
    private boolean isWidgetAdded(Context context, Class<?> widgetClass) {
        // Widget是否添加到桌面， 如果已经添加过的widget其ID保存到 AppWidgetManager
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, widgetClass);
        // Ids are looked up per provider component, so a 2x2 and a 4x2 variant of the same clock
        // are counted separately.
        int[] ids = mgr.getAppWidgetIds(cn);
        if (ids != null && ids.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * The flag is cleared before unregistering, so a repeated call skips the unregister and does
     * not try to remove the receiver twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiverRegistered && receiver != null){
            receiverRegistered = false;
            unregisterReceiver(receiver);
        }
    }
}
