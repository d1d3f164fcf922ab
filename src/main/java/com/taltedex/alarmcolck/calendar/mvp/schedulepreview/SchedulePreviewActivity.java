/*
 * Shows a read-only preview of one schedule and acts as the passive view for a presenter. onCreate
 * builds the screen first and only then constructs SchedulePreviewPresenter with the launching
 * intent. After that, the activity exposes show, hide and set methods that fill or toggle each
 * row. Several rows reuse the same child ids, so their children are looked up inside each row's
 * own container, and most rows are toggled together with their divider line. Taps, dialog choices,
 * activity results and schedule-update broadcasts are all sent to the presenter stored by
 * setPresenter. Screens started for a result come back through onActivityResult, keyed by the
 * request-code constants.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleActivity;
import com.taltedex.alarmcolck.calendar.view.CustomListDialog;
import com.taltedex.alarmcolck.calendar.view.EmojiDialog;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.List;

import common.ScreenUtils;
import settings.AppPrefs;

public class SchedulePreviewActivity extends AppCompatActivity implements SchedulePreviewContract.ScheduleView {

    public static final String EXTRA_CLICK_TIME = "EXTRA_CLICK_TIME";
    /**
     * These request codes are matched in onActivityResult; startScheduleEdit uses
     * REQUEST_CODE_EDIT, and the others have to be supplied by whatever code starts those screens.
     */
    public static final int REQUEST_CODE_EDIT_REPEAT = 134;
    public static final int REQUEST_CODE_EDIT = 133;
    public static final int REQUEST_CODE_FOLLOWERS = 10;
    public static final int REQUEST_CODE_ALARM = 1;
    public static final String RESULT_DATA_START_TIME = "RESULT_DATA_STARTTIME";
    /**
     * Same value as Activity.RESULT_OK, so the comparisons in onActivityResult match the standard
     * success code.
     */
    public static final int RESULT_OK = -1;
    public static final String REPEAT_START_TIME = "REPEAT_START_TIME";
    /**
     * Assigned only in setPresenter; every click listener and the update receiver dereference it,
     * so it must be set before the first interaction.
     */
    private SchedulePreviewContract.SchedulePresenter presenter;

    /**
     * Created together with the activity, so the instance registered in onCreate is the same one
     * released in onDestroy.
     */
    private ScheduleUpdateReceiver scheduleUpdateReceiver = new ScheduleUpdateReceiver();

    private Dialog progressDialog;

    /**
     * Display density, cached in onCreate and used to turn dp values into pixels for the grid cell
     * size and in setContent.
     */
    private float density;

    private TextView contentText;
    private TextView descText;
    private View imageLayout;//image的layout
    /**
     * Side of a follower grid cell, set once in onCreate; width and height get the same value, so
     * the cells are square.
     */
    private int gridItemWidth;
    private int gridItemHeight;
    private LinearLayout followerGrid;

    private View detailLayout;
    private TextView detailText;
    private View detailLine;

    private View typeLayout;
    private TextView typeText;
    private View typeLine;

    private TextView timeText;

    private View alarmsLayout;
    private LinearLayout alarmDescLayout;
    private View alarmLine;

    private View locationLayout;
    private TextView locationText;
    private View locationLine;

    private View repeatLayout;
    private TextView repeatText;
    private View repeatLine;

    private View followersLayout;
    private TextView followerTitle;

    private View deleteLayout;
    private View deleteLine;

    private View completeLayout;
    private ImageView completeIcon;
    private View completeLine;

    private LayoutInflater inflater;

    private View countdownLayout;
    private ImageView countdownIcon;
    private TextView countdownText;
    private ImageView countdownArrow;

    private View shareLayout;
    private TextView shareText;
    private View shareLine;

    private TextView titleText;
    private Button rightButton;

    /**
     * Index currently picked in the repeat dialog; it is reset to the pre-checked item each time
     * that dialog opens.
     */
    private int repeatChoice;
    /**
     * Written only by the delete dialog's item listener and read by its OK button; as an int field
     * it starts at 0.
     */
    private int deleteChoice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar style depends on whether the stored theme type equals "light" exactly;
        // any other value takes the other branch.
        SystemUtils.setStatusBarColorCompat(this, 0, new AppPrefs(this).getThemeType().equals("light"));
        density = getResources().getDisplayMetrics().density;
        // Three cells share the screen width minus 50 dp of margins; for example, a 1080 px screen
        // at density 3 gives (1080 - 150) / 3 = 310 px.
        gridItemWidth = gridItemHeight = (int) ((ScreenUtils.getScreenWidth(this) - 50 * density) / 3.0f);
        setContentView(R.layout.schedule_preview_activity);
        // initViews runs before the presenter is constructed, so every view field is already
        // non-null by the time the presenter holds this view.
        initViews();
        // The new presenter is not kept in a local; the field is filled only when setPresenter is
        // called with it.
        new SchedulePreviewPresenter(this, this, getIntent());

        // Only the schedule-update action is admitted; ScheduleUpdateReceiver checks the same
        // action string again before forwarding.
        IntentFilter scheduleUpdated = new IntentFilter();
        scheduleUpdated.addAction("com.taltedex.alarmcolck.action.schedule.update");
        BroadcastHelper.getInstance().registerReceiver(this, scheduleUpdateReceiver, scheduleUpdated);
    }


    /**
     * Wires the title bar, each detail row and their click handlers. Rows share the ids
     * icon_image, title_text and arrow, so those lookups go through each row's own container to
     * get the right child.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title);
        // The back arrow just finishes the activity, the same as the hardware back key in
        // onKeyDown.
        titleBar.findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText = (TextView) titleBar.findViewById(R.id.title_center_text);

        rightButton = (Button) titleBar.findViewById(R.id.title_right_button2);

        // Edit taps go to the presenter; startScheduleEdit is the view method that opens the
        // editor under REQUEST_CODE_EDIT.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEditClick();
            }
        });

        contentText = (TextView) findViewById(R.id.tv_context);
        descText = (TextView) findViewById(R.id.desc_text);

        imageLayout = findViewById(R.id.image_layout);

        detailLayout = findViewById(R.id.lay_detail);
        ImageView icon = (ImageView) detailLayout.findViewById(R.id.icon_image);
        icon.setImageResource(R.drawable.schedule_edit_item_url);
        View arrowView = detailLayout.findViewById(R.id.arrow);
        arrowView.setVisibility(View.VISIBLE);
        detailText = (TextView) detailLayout.findViewById(R.id.title_text);
        // Single line with an end ellipsis keeps a long detail value from making the row taller.
        detailText.setSingleLine(true);
        detailText.setEllipsize(TextUtils.TruncateAt.END);
        detailLine = findViewById(R.id.detail_line);

        typeLayout = findViewById(R.id.lay_type);
        ImageView typeIcon = (ImageView) typeLayout.findViewById(R.id.icon_image);
        View typeArrowView = typeLayout.findViewById(R.id.arrow);
        typeArrowView.setVisibility(View.GONE);
        typeText = (TextView) typeLayout.findViewById(R.id.title_text);
        typeText.setSingleLine(true);
        typeLine = findViewById(R.id.type_line);

        View timeLayout = findViewById(R.id.lay_time);
        ImageView timeIcon = (ImageView) timeLayout.findViewById(R.id.icon_image);
        timeIcon.setImageResource(R.drawable.schedule_edit_item_time);
        timeText = (TextView) timeLayout.findViewById(R.id.title_text);

        alarmsLayout = findViewById(R.id.lay_alarms);
        ImageView alarmIcon = (ImageView) alarmsLayout.findViewById(R.id.icon_image);
        alarmIcon.setImageResource(R.drawable.schedule_edit_item_alarm1);
        // Alarm descriptions go into this separate container, which showAlarms fills, and not into
        // the alarm row's title text.
        alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);
        alarmLine = findViewById(R.id.alarm_line);

        locationLayout = findViewById(R.id.lay_location);
        ImageView locationIcon = (ImageView) locationLayout.findViewById(R.id.icon_image);
        locationIcon.setImageResource(R.drawable.schedule_edit_item_location);
        View locationArrowView = locationLayout.findViewById(R.id.arrow);
        locationArrowView.setVisibility(View.VISIBLE);
        locationText = (TextView) locationLayout.findViewById(R.id.title_text);
        locationText.setSingleLine(true);
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationLine = findViewById(R.id.location_line);

        repeatLayout = findViewById(R.id.lay_repeat);
        ImageView repeatIcon = (ImageView) repeatLayout.findViewById(R.id.icon_image);
        repeatIcon.setImageResource(R.drawable.schedule_edit_item_repeat);
        repeatText = (TextView) repeatLayout.findViewById(R.id.title_text);
        repeatLine = findViewById(R.id.repeat_line);

        followersLayout = findViewById(R.id.followers_layout);
        followerGrid = (LinearLayout) findViewById(R.id.follower_gridview);
        View followerLayout = findViewById(R.id.lay_follower);
        followerTitle = (TextView) followerLayout.findViewById(R.id.tv_follower_title);

        deleteLayout = findViewById(R.id.delete_layout);
        TextView deleteText = (TextView) findViewById(R.id.tv_delete);
        // Only the delete text itself, not the whole delete layout, receives the tap.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteSchedule();
            }
        });
        deleteLine = findViewById(R.id.v_delete_line);

        completeLayout = findViewById(R.id.v_complete);
        completeIcon = (ImageView) completeLayout.findViewById(R.id.icon_image);
        View completeArrowView = completeLayout.findViewById(R.id.arrow);
        completeArrowView.setVisibility(View.GONE);
        TextView complete_text = (TextView) completeLayout.findViewById(R.id.title_text);
        complete_text.setSingleLine(true);
        complete_text.setText("标记完成");
        // A tap anywhere in the completion row asks for a toggle; the icon changes only when
        // showCompleteChecked or showCompleteUnchecked is called.
        completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleComplete();
            }
        });

        completeLine = findViewById(R.id.v_complete_line);

        countdownLayout = findViewById(R.id.v_countdown);
        countdownIcon = (ImageView) countdownLayout.findViewById(R.id.icon_image);
        countdownText = (TextView) countdownLayout.findViewById(R.id.title_text);
        // The countdown row starts hidden and appears only through showCountdownChecked or
        // showCountdownUnchecked.
        countdownLayout.setVisibility(View.GONE);
        countdownText.setSingleLine(true);
        countdownText.setText("以倒计时方式在日历展示");

        // A tap on the row toggles the countdown display, while the arrow has its own listener
        // below, so the two taps reach different presenter methods.
        countdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleCountdown();
            }
        });

        // The text's right margin is dropped so that the arrow, re-anchored below, sits directly
        // after the text.
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
        textParams.setMargins(textParams.leftMargin, textParams.topMargin, 0, textParams.bottomMargin);

        countdownArrow = (ImageView) countdownLayout.findViewById(R.id.arrow);
        countdownArrow.setVisibility(View.GONE);
        // Clearing ALIGN_PARENT_RIGHT and adding RIGHT_OF moves the arrow from the row's right
        // edge to just after the text.
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) countdownArrow.getLayoutParams();
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        arrowParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_text);
        countdownArrow.setLayoutParams(arrowParams);
        // Horizontal padding equal to the text's left margin enlarges the arrow's touch area
        // without moving its icon.
        countdownArrow.setPadding(textParams.leftMargin, 0, textParams.leftMargin, 0);
        countdownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCountdownArrowClick();
            }
        });

        shareLayout = findViewById(R.id.lay_share);
        shareText = (TextView) shareLayout.findViewById(R.id.title_text);
        shareLine = findViewById(R.id.lay_share_line);

    }


    /**
     * Reuses the presenter's intent but forces its target to ScheduleActivity; the result comes
     * back as REQUEST_CODE_EDIT, and overridePendingTransition(0, 0) turns off the open animation.
     */
    @Override
    public void startScheduleEdit(Intent intent) {
        intent.setClass(this, ScheduleActivity.class);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
        overridePendingTransition(0, 0);
    }


    /**
     * Only records the result; the caller receives it when this activity finishes.
     */
    @Override
    public void setActivityResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
    }

    /**
     * The checked and unchecked states differ only in the icon drawable; both make the row and its
     * divider visible.
     */
    @Override
    public void showCompleteChecked() {
        completeLayout.setVisibility(View.VISIBLE);
        completeLine.setVisibility(View.VISIBLE);
        this.completeIcon.setImageResource(R.drawable.box_check);
    }


    @Override
    public void setTimeText(String timeString) {
        timeText.setText(timeString);
    }

    /**
     * Rebuilds the alarm list from scratch on every call. A null or empty list hides the row, its
     * divider and the description container; otherwise each item becomes one inflated row with a
     * left and a right text.
     */
    @Override
    public void showAlarms(List<AlarmDescItem> alarmDescItems) {
        if (alarmDescItems != null && alarmDescItems.size() > 0) {
            alarmsLayout.setVisibility(View.VISIBLE);
            alarmLine.setVisibility(View.VISIBLE);

            alarmDescLayout.setVisibility(View.VISIBLE);
            // Old rows are removed first, so repeated calls replace the list instead of appending
            // to it.
            alarmDescLayout.removeAllViews();

            for (int i = 0; i < alarmDescItems.size(); i++) {
                AlarmDescItem alarmDescItem = alarmDescItems.get(i);
                // Inflated with no parent, so the item's own root layout params are dropped and
                // the LinearLayout defaults apply.
                View view = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
                TextView leftTextView = (TextView) view.findViewById(R.id.left_text);
                leftTextView.setText(alarmDescItem.getLeftText());
                TextView rightTextView = (TextView) view.findViewById(R.id.right_text);
                rightTextView.setText(alarmDescItem.getRightText());
                alarmDescLayout.addView(view);
            }
        } else {
            alarmsLayout.setVisibility(View.GONE);
            alarmLine.setVisibility(View.GONE);

            alarmDescLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRepeatDialog(String[] repeatArray, int checkItem) {
        // repeatChoice starts at checkItem. If OK is pressed without tapping an item, the
        // presenter gets the pre-checked item.
        repeatChoice = checkItem;
        // Cancel has no listener, so the presenter hears nothing and repeatChoice stays as it was
        // left.
        new CustomListDialog.ListBuilder(this).setTitle("此日程为重复日程").setItems(repeatArray, checkItem
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        repeatChoice = i;
                    }
                }).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.onRepeatChosen(repeatChoice);
            }
        }).setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override
    public void hideCountdown() {
        this.countdownLayout.setVisibility(View.GONE);
    }


    @Override
    public void showType(String type) {
        typeLayout.setVisibility(View.VISIBLE);
        typeLine.setVisibility(View.VISIBLE);
        typeText.setText(type);
    }

    @Override
    public void hideDelete() {
        this.deleteLayout.setVisibility(View.GONE);
        this.deleteLine.setVisibility(View.GONE);
    }

    /**
     * Builds the delete dialog: a choice list is added only for a non-empty array; otherwise the
     * dialog has just a title and a message.
     */
    @Override
    public void showAlertDialog(String title, String message, final String[] items, int checkedItem) {
        CustomListDialog.ListBuilder builder = new CustomListDialog.ListBuilder(this);
        builder.setTitle(title).setMessage(message);
        if (items != null && items.length > 0) {

            builder.setItems(items, checkedItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteChoice = which;

                }
            });
        }

        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Without a list, -1 is sent to mean no item was chosen. Otherwise
                        // deleteChoice is sent, which keeps its previous value when no item was
                        // tapped.
                        if (items != null && items.length > 0) {
                            presenter.onDeleteChosen(deleteChoice);
                        } else {
                            presenter.onDeleteChosen(-1);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null);
        // Cancel has no listener, so onDeleteChosen is not called at all when the dialog is
        // cancelled.
        builder.create().show();

    }

    @Override
    public void showRightButton() {
        this.rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDesc(String desc) {
        this.descText.setVisibility(View.VISIBLE);
        descText.setText(desc);
    }

    @Override
    public void hideCountdownArrow() {
        this.countdownArrow.setVisibility(View.GONE);
    }

    @Override
    public void showRepeat(String repeatString) {
        repeatLayout.setVisibility(View.VISIBLE);
        repeatLine.setVisibility(View.VISIBLE);
        repeatText.setText(repeatString);
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showCompleteUnchecked() {
        completeLayout.setVisibility(View.VISIBLE);
        completeLine.setVisibility(View.VISIBLE);
        this.completeIcon.setImageResource(R.drawable.box_uncheck);
    }

    /**
     * Does nothing when no progress dialog exists or it is already hidden, so it can be called any
     * number of times.
     */
    @Override
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideType() {
        typeLayout.setVisibility(View.GONE);
        typeLine.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(SchedulePreviewContract.SchedulePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows content that may start with an emoji label. With no label, the plain text is shown;
     * otherwise the label becomes an inline image in front of the text. For example, a 5-character
     * label with nothing after it falls back to its 3 inner characters as the visible text.
     */
    @Override
    public void setContent(String content) {
        int labelEnd = EmojiDialog.findLabelEnd(content);

        // A label end of 0 means there is no label prefix, so no spans are needed.
        if (labelEnd == 0) {
            contentText.setText(content);
            return;
        }

        String label = content.substring(0, labelEnd);
        String text = content.substring(labelEnd);
        // When there is a label but no text after it, the label minus its first and last
        // characters is shown instead.
        if (TextUtils.isEmpty(text)) {
            text = label.substring(1, labelEnd - 1);
        }
        // The leading "1" is a one-character placeholder that the ImageSpan at index 0 draws as
        // the emoji; the space separates it from the text.
        SpannableStringBuilder builder = new SpannableStringBuilder("1" + " " + text);

        Drawable d = EmojiDialog.getEmojiDrawableByLabel(SchedulePreviewActivity.this, label);

        // Rough available width: screen pixels minus 88 raw pixels (56 + 32), not scaled by
        // density.
        int textWidth = ScreenUtils.getScreenWidth(this) - 56 * 1 - 32;

        // Estimated pixels per character: textScaleX cut to an int, times density, plus the text
        // size. With scale 1.0, density 3 and 48 px text this is 3 + 48 = 51, so 20 characters
        // give 1020 px; on a 1080 px screen 1020 > 992, which picks the wrapped branch.
        int charWidth = (int) ((int) contentText.getTextScaleX() * density) + (int) contentText.getTextSize();
        int total = (text.length()) * charWidth;
        // The emoji is drawn as a 32 dp square raised by 2 dp.
        Rect imgBounds = new Rect(0, 0, (int) (32 * density), (int) (32 * density));
        imgBounds.offset(0, (int) (-2 * density));

        // When the text is estimated to wrap, the image is raised another 4 dp (6 dp in total) and
        // lines get 1 px extra spacing with a 1.2 multiplier.
        if (total > textWidth) {
            imgBounds.offset(0, (int) (-4 * density));
            contentText.setLineSpacing(1, 1.2f);
        }

        d.setBounds(imgBounds);
        builder.setSpan(new ImageSpan(d), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The monospace span starts at index 1, right after the image placeholder, so the image
        // character is not included.
        builder.setSpan(new TypefaceSpan("monospace"), 0 + 1, text.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(builder);
        contentText.invalidate();

    }

    @Override
    public void hideRepeat() {
        repeatLayout.setVisibility(View.GONE);
        repeatLine.setVisibility(View.GONE);
    }

    @Override
    public void showDelete() {
        deleteLayout.setVisibility(View.VISIBLE);
        deleteLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCountdownDisabled() {
        this.countdownIcon.setImageResource(R.drawable.schedule_unable_none_countdown_status);
    }

    @Override
    public void showCountdownUnchecked() {
        this.countdownLayout.setVisibility(View.VISIBLE);
        this.countdownIcon.setImageResource(R.drawable.box_uncheck);
    }

    /**
     * Dispatches returning screens by request code. Edit, followers and repeat-edit reach the
     * presenter only on RESULT_OK, while the alarm screen reaches it whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_EDIT: {

                if (resultCode == RESULT_OK) {
                    presenter.onEditResult();
                }

                break;
            }

            case REQUEST_CODE_FOLLOWERS: {
                if (resultCode == RESULT_OK) {
                    presenter.onFollowersResult();
                }
                break;
            }

            case REQUEST_CODE_ALARM: {
                presenter.onAlarmResult();
                break;

            }

            case REQUEST_CODE_EDIT_REPEAT: {
                if (resultCode == RESULT_OK) {
                    presenter.onRepeatEditResult();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(scheduleUpdateReceiver);
    }

    /**
     * The back key finishes directly and reports the event as handled; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showCountdownChecked() {
        this.countdownLayout.setVisibility(View.VISIBLE);
        this.countdownIcon.setImageResource(R.drawable.box_check);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * No-ops: the activity shows nothing for the load, share or error callbacks.
     */
    @Override
    public void onScheduleLoaded() {
    }

    @Override
    public void onScheduleShared(Intent intent) {

    }

    @Override
    public void onScheduleError(String msg) {

    }

    @Override
    public void showArrow() {
        this.countdownArrow.setVisibility(View.VISIBLE);
    }

    /**
     * isAdd chooses between startActivityForResult, whose outcome comes back to onActivityResult,
     * and a plain start that returns nothing.
     */
    @Override
    public void startActivityMaybeForResult(Intent intent, int requestCode, boolean isAdd) {
        if (isAdd) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void hideComplete() {
        this.completeLayout.setVisibility(View.GONE);
        this.completeLine.setVisibility(View.GONE);
    }

    @Override
    public void hideDesc() {
        this.descText.setVisibility(View.GONE);
    }

    @Override
    public void hideRightButton() {
        this.rightButton.setVisibility(View.GONE);
    }

    @Override
    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    /**
     * An inner (non-static) class, so each broadcast reads the activity's current presenter field
     * and forwards the whole intent to it.
     */
    class ScheduleUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked again even though the filter admits only this action.
            if (intent.getAction().equals("com.taltedex.alarmcolck.action.schedule.update")) {
                presenter.onScheduleUpdated(intent);
            }
        }

    }

}
