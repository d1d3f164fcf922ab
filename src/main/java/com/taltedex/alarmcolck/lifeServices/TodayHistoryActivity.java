/*
 * Screen that lists historical events for a chosen month and day and opens a detail screen for a
 * tapped one. onCreate binds the views, starts the calendar at today and queries at once. Tapping
 * the month or day text opens a date wheel that updates the calendar, and the query button reruns
 * the request with that date. queryHistory fetches the list over HTTP on a background executor,
 * refills dataList, which the adapter shares, and switches between the list and the empty-state
 * layout. The loading dialog is built once and reused across queries.
 */
package com.taltedex.alarmcolck.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.lifeServices.adapter.TodayHistoryAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;

import app.alarm.AppConstants;
import app.alarm.HttpTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.almanac.TaggedRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import common.StringUtils;

import com.teltenex.accounts.view.LoadingDialog;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * 历史上的今天
 * */
public class TodayHistoryActivity extends Activity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.month_text)
    TextView monthText;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Shared with the adapter by reference: it is cleared and refilled in place, then
     * notifyDataSetChanged makes the list redraw.
     */
    List<TaggedRecord> dataList = new ArrayList<TaggedRecord>();
    TodayHistoryAdapter adapter;
    /**
     * Set in initViews and replaced by the date picker; the queried month and day come from it.
     */
    Calendar calendar; // 日历对象
    Dialog loadingDialog;

    @OnClick({R.id.back_bt, R.id.month_text, R.id.day_text, R.id.query_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.day_text:
            case R.id.month_text:
                // The wheel opens at the currently held date; its choice replaces calendar but
                // sends no query until the query button is pressed.
                DateWheelDialog wheelViewDate = new DateWheelDialog(TodayHistoryActivity.this,
                        false, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                wheelViewDate.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog picker) {
                        calendar = picker.getSelectedCalendar();
                        // Calendar months count from 0, so 1 is added for display: a picked March
                        // shows as 3.
                        monthText.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
                        dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                    }
                });
                wheelViewDate.show();

                break;
            case R.id.back_bt:
                finish();
                break;
            case R.id.query_bt:
                // Sends month/day with no year, so March 5 becomes 3/5.
                queryHistory(calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_today_history_layout);
        ButterKnife.bind(this);

        // initViews must run first, since it creates the calendar and adapter that queryHistory
        // uses.
        initViews();
        queryHistory(calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its closed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initViews(){

        if(getIntent().hasExtra("title")){
            tvTitle.setText(getIntent().getStringExtra("title"));
        }

        calendar = Calendar.getInstance();
        monthText.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        adapter = new TodayHistoryAdapter(this, dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true); // 使RecyclerView保持固定的大小
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TodayHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
               // The tapped record's date and event id go as extras, which
               // TodayHistoryDetailActivity reads in its onCreate.
               TaggedRecord record = dataList.get(position);

               Intent intent = new Intent(TodayHistoryActivity.this, TodayHistoryDetailActivity.class);
               intent.putExtra("date", record.getDate());
               intent.putExtra("e_id", record.getEventId());
               startActivity(intent);

            }
        });

    }

    private void queryHistory(String date){
        // With no network the request is skipped and the empty-state layout is shown; old rows
        // stay in dataList, though hidden.
        if(!SystemUtils.isNetworkAvailable(this)){
            showNoData(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is built on the first query only and reused after that.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载中...");
        }
        if(!loadingDialog.isShowing())
            loadingDialog.show();

        HttpTask httpTask = new HttpTask(this, new HttpTask.Callback() {
            @Override
            public void onFailure() {
                // A failed request empties the list before showing the empty state, so no rows
                // from an earlier date remain.
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
                showNoData(true);

                Toast.makeText(TodayHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                // Old rows are cleared before parsing, so a parse failure below still leaves an
                // empty list.
                dataList.clear();
                adapter.notifyDataSetChanged();
                try{
                    if(!StringUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or empty result falls through to the empty state. A result
                        // that is not an array makes getJSONArray throw, and the catch below gives
                        // the same outcome.
                        if(jsonObject.has("result") && !StringUtils.isEmpty(jsonObject.getString("result"))){
                            JSONArray data = jsonObject.getJSONArray("result");
                            for(int i = 0; i < data.length(); i++){
                                JSONObject obj = data.getJSONObject(i);
                                TaggedRecord record = new TaggedRecord();
                                // optString and optInt give empty text or 0 for missing keys
                                // instead of throwing, so one incomplete item does not stop the
                                // list.
                                record.setDay(obj.optString("day"));
                                record.setDate(obj.optString("date"));
                                record.setTitle(obj.optString("title"));// 标题
                                record.setEventId(obj.optInt("e_id"));// id
                                dataList.add(record);
                            }
                            adapter.notifyDataSetChanged();
                            // An empty array also takes this path and shows the list view with no
                            // rows.
                            showNoData(false);
                            return ;
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                showNoData(true);
                Toast.makeText(TodayHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();

            }
        }, false);
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        // The URL and the date=month/day query string go to HttpTask, for example date=3/5.
        httpTask.executeOnExecutor(cachedThreadPool, AppConstants.server("https://api.example/life/todayHistory?"), "date=" + date);

    }

    /**
     * Shows either the empty-state layout or the list, never both.
     */
    private void showNoData(boolean isShow){
        if(isShow){
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
