/*
 * Shows one historical event: the date passed in by the list screen, then a title, text and an
 * optional picture fetched by event id. onCreate binds the views and reads the e_id and date
 * extras, then populateData shows the date and starts loadDetail. loadDetail requests the event on
 * a background executor. On success it fills the views from the first item of the result array; on
 * any failure it shows the empty-state layout and a toast.
 */
package com.taltedex.alarmcolck.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.taltedex.alarmcolck.R;

import app.alarm.AppConstants;
import app.alarm.HttpTask;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import common.StringUtils;

import com.teltenex.accounts.view.LoadingDialog;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * 历史上的今天详情
 * */
public class TodayHistoryDetailActivity extends Activity {

    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.lunar_date_text)
    TextView lunarDateText;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.des_text)
    TextView desText;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日");
    int eId;
    String date;
    Dialog loadingDialog;

    @OnClick({R.id.back_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_today_history_detail_layout);
        ButterKnife.bind(this);

         // e_id defaults to -1 when the extra is absent, and that value is still sent in the
         // request.
         eId = getIntent().getIntExtra("e_id", -1);
         date = getIntent().getStringExtra("date");

         populateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void populateData(){
        // The date comes straight from the intent, as the list item gave it, with no reformatting.
        dateText.setText(date);

        loadDetail(eId);

    }
    private void loadDetail(int eId){
        // Without a network the request is not made, and only the empty-state layout is shown.
        if(!SystemUtils.isNetworkAvailable(this)){
            showNoData(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Built on first use and reused for later loads.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载中...");
        }
        if(!loadingDialog.isShowing())
            loadingDialog.show();

        HttpTask httpTask = new HttpTask(this, new HttpTask.Callback() {
            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                showNoData(true);
                Toast.makeText(TodayHistoryDetailActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();

                try{
                    if(!StringUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or empty result goes to the empty state. A result that is not
                        // an array makes getJSONArray throw, and the catch handles it the same
                        // way.
                        if(jsonObject.has("result") && !StringUtils.isEmpty(jsonObject.getString("result"))){
                            JSONArray data = jsonObject.getJSONArray("result");
                            // Only the first item is used; with an empty array the views keep
                            // their layout text and the content area is still shown.
                            if(data.length() > 0){
                                JSONObject obj = data.getJSONObject(0);
                                // getString throws when content or title is missing, which ends in
                                // the empty state through the catch.
                                desText.setText(obj.getString("content"));
                                titleText.setText(obj.getString("title"));
                                String picNo = obj.getString("picNo");
                                // picNo counts the event's pictures: the first of its picUrl
                                // array is shown when there is one.
                                if(!StringUtils.isEmpty(picNo) && !picNo.equals("0")){
                                    if(obj.has("picUrl")){
                                        JSONArray picUrlsArray = obj.getJSONArray("picUrl");
                                        if(picUrlsArray.length() > 0){
                                            JSONObject picUrlObject = picUrlsArray.getJSONObject(0);
                                            // The image is made visible before Glide loads it;
                                            // when picNo is set but no URL is found, its
                                            // visibility is left as it was.
                                            img.setVisibility(View.VISIBLE);
                                            Glide.with(TodayHistoryDetailActivity.this).load(picUrlObject.getString("url"))
                                                    .into(img);
                                        }
                                    }
                                }else{
                                    img.setVisibility(View.GONE);
                                }
                            }
                            showNoData(false);
                            return;
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                showNoData(true);
                Toast.makeText(TodayHistoryDetailActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false);
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        // The event id is sent as e_id=<id>, for example e_id=1024 for the event with that id.
        httpTask.executeOnExecutor(cachedThreadPool, AppConstants.server("https://api.example/life/todayHistoryDetail?"), "e_id=" + eId);


    }
    /**
     * Toggles between the empty-state layout and the scroll view that holds the event.
     */
    private void showNoData(boolean isShow){
        if(isShow){
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }
}
