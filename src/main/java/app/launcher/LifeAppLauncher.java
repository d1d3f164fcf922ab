/*
 * Turns a tapped life-service tile into an opened screen. launch maps the tile's app id to an
 * Intent: ids 1 and 2 open their own activities, while the others open LifeServiceActivity with
 * extras naming the page and lottery type. It then records the id, reports the open and starts the
 * activity. The "more" tile goes to showAll instead, which shows every service in a dialog grid; a
 * tap there calls launch again with the same lists. clickedIds is the caller's list and is changed
 * in place, so the caller sees the new ids once launch returns.
 */
package app.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.almanac.LifeApp;
import app.almanac.LifeAppService;

import com.taltedex.alarmcolck.lifeServices.LifeServiceActivity;
import com.taltedex.alarmcolck.lifeServices.TaxExchangeActivity;
import com.taltedex.alarmcolck.lifeServices.TodayHistoryActivity;
import com.taltedex.alarmcolck.lifeServices.adapter.LifeServicesListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screen of a tapped life service (by the server's app id), reports the open event and
 * remembers the id as clicked. The "more" tile lists every service under its type.
 */
public class LifeAppLauncher {

    public static void launch(Activity activity, LifeApp lifeApp, ArrayList<String> clickedIds,
                              List<LifeApp> lifeApps, List<String> typeNames) {
        // The "more" tile is checked before the switch. The switch itself needs a non-null app id,
        // because switching on a null String throws NullPointerException.
        if ("more".equals(lifeApp.getAppId())) {
            showAll(activity, clickedIds, lifeApps, typeNames);
            return;
        }
        // The default target is LifeServiceActivity. Cases 1 and 2 replace this Intent, and the
        // other cases only add page extras to it.
        Intent intent = new Intent(activity, LifeServiceActivity.class);
        switch (lifeApp.getAppId()) {
            case "1":
                intent = new Intent(activity, TodayHistoryActivity.class);
                break;
            case "2":
                intent = new Intent(activity, TaxExchangeActivity.class);
                break;
            case "3":
                intent.putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_LOTTERY).putExtra("type", "ssq");
                break;
            case "4":
                intent.putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_LOTTERY).putExtra("type", "dlt");
                break;
            case "8":
                intent.putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_LOTTERY).putExtra("type", "qlc");
                break;
            case "9":
                intent.putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_LOTTERY_HISTORY).putExtra("type", "ssq");
                break;
            case "5":
                intent.putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_HOROSCOPE);
                break;
            case "6":
                intent.putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_GOLD);
                break;
            case "7":
                intent.putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_FUTURES);
                break;
            // An unknown id returns before anything is recorded, reported or started, so tapping
            // that tile does nothing.
            default:
                return;
        }
        // The contains check keeps each id only once in clickedIds, however often the tile is
        // tapped.
        if (!clickedIds.contains(lifeApp.getAppId())) {
            clickedIds.add(lifeApp.getAppId());
        }
        new LifeAppService(activity).reportOpenEvent(lifeApp.getAppId());
        // This removes each literal backslash followed by n (two characters, not a newline) from
        // the name before it becomes the title.
        intent.putExtra("title", lifeApp.getAppName().replace("\\n", ""));
        activity.startActivity(intent);
    }

    private static void showAll(final Activity activity, final ArrayList<String> clickedIds,
                                final List<LifeApp> lifeApps, final List<String> typeNames) {
        // Each type name adds one header row (empty id, type "title_type"), followed by the apps
        // of that type in lifeApps order. An app whose type is not in typeNames never appears.
        final List<LifeApp> rows = new ArrayList<>();
        for (String type : typeNames) {
            LifeApp title = new LifeApp();
            title.setAppId("");
            title.setAppName(type);
            title.setAppType("title_type");
            rows.add(title);
            for (LifeApp app : lifeApps) {
                if (type.equals(app.getAppType())) {
                    rows.add(app);
                }
            }
        }
        final Dialog dialog = new Dialog(activity);
        RecyclerView list = new RecyclerView(activity);
        // The grid has four columns. Header rows span all four, so each section starts on a new
        // line: a header with five apps fills one header row, then a row of 4 and a row of 1.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return "title_type".equals(rows.get(position).getAppType()) ? 4 : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        LifeServicesListAdapter adapter = new LifeServicesListAdapter(activity, rows);
        adapter.setOnItemClickListener(new LifeServicesListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LifeApp item) {
                // Taps on header rows are ignored. Other taps close the dialog first and then go
                // through launch, like a tap on the main page.
                if (!"title_type".equals(item.getAppType())) {
                    dialog.dismiss();
                    launch(activity, item, clickedIds, lifeApps, typeNames);
                }
            }
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
    }
}
