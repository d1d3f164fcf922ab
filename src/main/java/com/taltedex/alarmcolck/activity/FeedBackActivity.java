/*
 * Feedback form that posts the trimmed text and optional contact, together with device details,
 * through AppUtils.sendFeedback. The reply comes back as a message to the handler, which reports
 * the result and finishes on success. A one-item list below the form opens the QQ group.
 */
package com.taltedex.alarmcolck.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.SelectItem;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.FeedBackAdapter;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Help and feedback: the user's text and contact are posted to the feedback service
 * (AppUtils.sendFeedback answers with message 130 = saved, 131 = failed); the list below offers
 * the other way to reach the makers, the QQ group.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText contentText;
    private EditText contactText;
    private View submitButton;

    /**
     * Turns the sendFeedback answer into UI. The button is re-enabled on every reply. Only what
     * 130 counts as success and finishes the page; any other value shows the failure toast.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            submitButton.setEnabled(true);
            if (msg.what == 130) {
                Toast.makeText(FeedBackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(FeedBackActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        findViewById(R.id.back_bt).setOnClickListener(this);
        contentText = findViewById(R.id.feedback_content);
        contactText = findViewById(R.id.feedback_contact);
        submitButton = findViewById(R.id.feedback_bt);
        submitButton.setOnClickListener(this);

        // The list holds a single item, and its drawable id is passed through setPosition for the
        // adapter.
        List<SelectItem> items = new ArrayList<>();
        SelectItem qqGroup = new SelectItem();
        qqGroup.setContent("加入QQ群反馈");
        qqGroup.setImageUrl("");
        qqGroup.setPosition(R.drawable.feedback_icon1);
        items.add(qqGroup);
        FeedBackAdapter adapter = new FeedBackAdapter(this, items);
        adapter.setOnFeedBackItemClickListener(new FeedBackAdapter.OnFeedBackItemClickListener() {
            @Override
            public void onItemClick(SelectItem selectItem) {
                // A click on any item joins the QQ group, since the list holds only that entry.
                AppUtils.joinQqGroup(FeedBackActivity.this);
            }
        });
        RecyclerView list = findViewById(R.id.feedback_layout);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Apart from back, the only click handled here is the submit button, so every other click
        // submits.
        if (view.getId() == R.id.back_bt) {
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            return;
        }
        // Trimmed text is checked, so text made only of spaces is rejected.
        String content = contentText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SystemUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        // If the lookup fails, the version stays empty and the feedback is still sent.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays disabled until the handler replies, which prevents a second submit while one is
        // pending.
        submitButton.setEnabled(false);
        // The contact is trimmed but may be empty.
        AppUtils.sendFeedback(handler, AppUtils.getFeedBackPrames(content, contactText.getText().toString().trim(),
                String.valueOf(Build.VERSION.SDK_INT), getPackageName(), Build.MODEL, AppUtils.getSimOperator(this),
                versionName, SystemUtils.getScreenResolution(this), SystemUtils.getNetworkType(this)));
    }
}
