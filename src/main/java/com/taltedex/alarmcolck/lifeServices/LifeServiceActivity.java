/*
 * Shows one of several life-service pages in a shared layout, chosen by the "page" extra. onCreate
 * sets the title, the back button and a vertical list, then either adds the calculator fragment or
 * starts a request. load sends the request through HttpTask and passes the parsed reply to show.
 * show builds list rows or pager fragments for the same page and installs the adapter. Any
 * exception in show, such as a missing "result" key, ends in the same failure toast as a failed
 * request. A missing or unknown page leaves the screen empty.
 */
package com.taltedex.alarmcolck.lifeServices;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.alarm.AppConstants;
import app.alarm.HttpTask;
import app.almanac.AlmanacRecord;
import app.almanac.ItemRecord;
import app.almanac.LunarInfo;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.lifeServices.adapter.FuturesDataAdapter;
import com.taltedex.alarmcolck.lifeServices.adapter.GoldenDataAdapter;
import com.taltedex.alarmcolck.lifeServices.adapter.HoroscopeFortuneAdapter;
import com.taltedex.alarmcolck.lifeServices.adapter.LotteryHistoryAdapter;
import com.taltedex.alarmcolck.lifeServices.fragment.LotteryCalculatorFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Host of the life-service pages that have no screen of their own: the lottery calculator, the
 * draw history, the horoscope pager and the gold and futures quotes, each loaded from the server.
 */
public class LifeServiceActivity extends FragmentActivity {

    /**
     * Key of the page extra. Its value is compared with the PAGE_ constants using equals, so a
     * null page matches none of them.
     */
    public static final String EXTRA_PAGE = "page";
    public static final String PAGE_LOTTERY = "lottery";
    public static final String PAGE_LOTTERY_HISTORY = "lottery_history";
    public static final String PAGE_HOROSCOPE = "horoscope";
    public static final String PAGE_GOLD = "gold";
    public static final String PAGE_FUTURES = "futures";

    RecyclerView recyclerView;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_service_layout);
        recyclerView = findViewById(R.id.recycler_view);
        viewPager = findViewById(R.id.view_pager);
        // The layout manager is set once here, so the adapters installed later by show need no
        // further setup.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String page = getIntent().getStringExtra(EXTRA_PAGE);
        String type = getIntent().getStringExtra("type");
        if (PAGE_LOTTERY.equals(page)) {
            // Added only on first creation. After recreation the fragment manager restores the
            // existing calculator, and adding it again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, LotteryCalculatorFragment.newInstance(type)).commit();
            }
        } else if (PAGE_LOTTERY_HISTORY.equals(page)) {
            // The type extra is concatenated as is; with no extra the query becomes "type=null".
            load("https://api.example/life/lottery/history?", "type=" + type);
        } else if (PAGE_HOROSCOPE.equals(page)) {
            load("https://api.example/life/horoscope?", "");
        } else if (PAGE_GOLD.equals(page)) {
            load("https://api.example/life/gold?", "");
        } else if (PAGE_FUTURES.equals(page)) {
            load("https://api.example/life/futures?", "");
        }
    }

    private void load(String url, String query) {
        // The page is read again here so the callback knows which parser in show to use.
        final String page = getIntent().getStringExtra(EXTRA_PAGE);
        // Each request runs on a newly created cached thread pool. The server address and the
        // query are passed as the task's two parameters.
        new HttpTask(this, new HttpTask.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that is not valid JSON, or one whose shape does not match the page,
                    // throws and is routed to onFailure.
                    show(page, new JSONObject(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(LifeServiceActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.server(url), query);
    }

    /**
     * getJSONObject and getJSONArray throw when a key is missing, so a wrong shape aborts the
     * whole page. Per-field reads use optString, which gives "" for absent fields.
     */
    private void show(String page, JSONObject json) throws Exception {
        if (PAGE_LOTTERY_HISTORY.equals(page)) {
            // History replies nest the draws under result.lotteryResList. Each draw is converted
            // by the calculator fragment's helper, so both screens use the same record format.
            JSONArray draws = json.getJSONObject("result").getJSONArray("lotteryResList");
            List<ItemRecord> items = new ArrayList<>();
            for (int i = 0; i < draws.length(); i++) {
                items.add(LotteryCalculatorFragment.toItemRecord(draws.getJSONObject(i)));
            }
            recyclerView.setAdapter(new LotteryHistoryAdapter(this, items));
        } else if (PAGE_HOROSCOPE.equals(page)) {
            JSONArray signs = json.getJSONArray("result");
            List<HoroscoFortuneFragment> fragments = new ArrayList<>();
            for (int i = 0; i < signs.length(); i++) {
                fragments.add(HoroscoFortuneFragment.newInstance(signs.getJSONObject(i)));
            }
            // Only the horoscope page swaps the list for the pager; the other pages keep the list
            // visible.
            recyclerView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new HoroscopeFortuneAdapter(getSupportFragmentManager(), fragments));
        } else if (PAGE_GOLD.equals(page)) {
            // Each gold row is copied field by field; for example "latestpri" becomes the latest
            // price and "yespri" becomes yesterday's price.
            JSONArray rows = json.getJSONArray("result");
            List<LunarInfo> items = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                LunarInfo item = new LunarInfo();
                item.setVariety(o.optString("variety"));
                item.setLatestPrice(o.optString("latestpri"));
                item.setOpenPrice(o.optString("openpri"));
                item.setMaxPrice(o.optString("maxpri"));
                item.setMinPrice(o.optString("minpri"));
                item.setLimit(o.optString("limit"));
                item.setYesterdayPrice(o.optString("yespri"));
                item.setTotalVolume(o.optString("totalvol"));
                item.setTime(o.optString("time"));
                items.add(item);
            }
            recyclerView.setAdapter(new GoldenDataAdapter(this, items, R.layout.life_gold_item_layout, null));
        } else if (PAGE_FUTURES.equals(page)) {
            JSONArray rows = json.getJSONArray("result");
            // The array index order must match the setter calls below. For example, index 12,
            // "zengcang", fills the added position, so reordering the array moves values into the
            // wrong fields.
            String[] keys = {"name", "latestpri", "change", "maxpri", "minpri", "buypri", "buyvol", "sellpri",
                    "sellvol", "open", "lastclear", "position", "zengcang", "time"};
            List<AlmanacRecord> items = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                AlmanacRecord item = new AlmanacRecord();
                item.setName(o.optString(keys[0]));
                item.setLatestPrice(o.optString(keys[1]));
                item.setChange(o.optString(keys[2]));
                item.setMaxPrice(o.optString(keys[3]));
                item.setMinPrice(o.optString(keys[4]));
                item.setBuyPrice(o.optString(keys[5]));
                item.setBuyVolume(o.optString(keys[6]));
                item.setSellPrice(o.optString(keys[7]));
                item.setSellVolume(o.optString(keys[8]));
                item.setOpen(o.optString(keys[9]));
                item.setLastClear(o.optString(keys[10]));
                item.setPosition(o.optString(keys[11]));
                item.setAddedPosition(o.optString(keys[12]));
                item.setTime(o.optString(keys[13]));
                items.add(item);
            }
            recyclerView.setAdapter(new FuturesDataAdapter(this, items, R.layout.life_futures_item_layout, null));
        }
    }
}
