/*
 * Pop-up form for creating or editing one tomato label, with a name field limited to 10
 * characters, a 4-column icon grid, and cancel, clear and OK buttons. The constructor inflates the
 * layout, binds views with ButterKnife and fills them from the given label, or from a fresh label
 * with a random UUID when none is given. Picking an icon updates the preview and the label object
 * at once. OK copies the typed text into the label and passes it to Listener.onSave, with a flag
 * telling whether an existing label was edited. Every dismissal, including outside taps, reports
 * Listener.onDismiss.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.tomato.TomatoLabel;
import com.taltedex.alarmcolck.tomato.TomatoLabelIconAdapter;
import com.taltedex.alarmcolck.tomato.TomatoLabelStore;

import java.util.UUID;

import common.StringUtils;

public class TomatoAddLabelDialog {


    private Context context;
    private PopupWindow popupWindow;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.note_icon)
    ImageView noteIcon;

    @BindView(R.id.edit_label_text)
    EditText editLabelText;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    TomatoLabelIconAdapter iconAdapter;

    /**
     * The label being edited; null from the constructor means create mode, and setupContent then
     * replaces it with a new label.
     */
    TomatoLabel label;

    View contentView;

    /**
     * True only when an existing label was passed in; handed back unchanged to onSave.
     */
    boolean isEdit = false;

    /**
     * Index into TomatoLabelStore.ICON_RESOURCES, used for both the preview and the grid
     * highlight.
     */
    int selectedIcon = 0;

    Listener listener;

    public TomatoAddLabelDialog(Context context,Listener listener,TomatoLabel label) {
        this.context = context;
        this.listener = listener;
        this.label = label;
        initPopup();
    }

    @SuppressLint("WrongConstant")
    private void initPopup() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.tomato_add_label_dialog_layout, null);
        // Must run before setupContent, which writes to the bound views; it fills the @BindView
        // fields and wires the button clicks to onClick.
        ButterKnife.bind(this,contentView);

        popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Outside touch and focus let a tap outside close the popup and let the EditText receive
        // keyboard input.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch released above the top edge of pop_layout, the card inside the
                // full-width content, dismisses the popup. The listener returns true, so it
                // consumes every event it receives.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        setupContent();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if(listener != null){
                    listener.onDismiss();
                }
            }
        });
    }

    private void setupContent(){

        if(label == null){
            isEdit = false;
            label = new TomatoLabel();
            label.setIcon(0);
            label.setUuid(UUID.randomUUID().toString());
            label.setLabel("");
            selectedIcon = 0;
            titleText.setText("新建标签");
        }else{
            isEdit = true;
            // An edited label keeps its stored icon; a stored -1 previews as the first icon via
            // getIconResource and highlights no grid item.
            selectedIcon = label.getIcon();
            titleText.setText("编辑标签");
        }

        noteIcon.setBackgroundResource(TomatoLabelStore.getIconResource(selectedIcon));
        editLabelText.setText(label.getLabel());
        editLabelText.setHintTextColor(context.getResources().getColor(R.color.text_color));
        editLabelText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text longer than 10 characters is cut to its first 10; for example, a
                // 12-character paste keeps characters 0..9. The setText call fires this watcher
                // again, but at length 10 it stops there, and the cursor is then moved to the end.
                if (editable != null && editable.length() > 10) {
                    editLabelText.setText(editable.toString().substring(0, 10));
                    editLabelText.setSelection(editLabelText.getText().length());
                    Toast.makeText(context, "最多输入10个字符", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The adapter starts with selectedIcon highlighted so that the grid matches the preview.
        iconAdapter = new TomatoLabelIconAdapter(context, TomatoLabelStore.ICON_RESOURCES,selectedIcon);
        // Looks up the same view that ButterKnife already bound to this field.
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,4));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(iconAdapter);

        iconAdapter.setOnIconSelectedListener(new TomatoLabelIconAdapter.OnIconSelectedListener() {
            @Override
            public void onIconSelected(int index) {
                selectedIcon = index;
                // Writes straight into the label object, so the caller's label changes even if the
                // dialog is then cancelled.
                label.setIcon(index);
                noteIcon.setBackgroundResource(TomatoLabelStore.getIconResource(selectedIcon));
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 关闭
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示
     */
    public void showPopup() {
        if (popupWindow != null && contentView != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            // Anchored to the bottom-left of the window, with the vertical offset taken from the
            // content view's current screen position.
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }

    @OnClick({R.id.cancel_bt, R.id.delete, R.id.ok_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                popupWindow.dismiss();
                break;
            case R.id.delete:
                // Clears only the typed text; the label itself is not deleted.
                editLabelText.setText("");
                break;
            case R.id.ok_bt:
                String labelText = editLabelText.getText().toString();
                // An empty name shows a toast and returns, leaving the dialog open.
                if(StringUtils.isEmpty(labelText)){
                    Toast.makeText(context,"标签不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                hideKeyboard(editLabelText);
                popupWindow.dismiss();
                // The typed text is written into the label only here, so a cancelled dialog leaves
                // the label's name unchanged.
                if(listener != null && label != null){
                    label.setLabel(labelText);
                    listener.onSave(label,isEdit);
                }
                break;

        }
    }

    public interface Listener{
        void onSave(TomatoLabel label,boolean isEdit);
        void onDismiss();
    }

}
