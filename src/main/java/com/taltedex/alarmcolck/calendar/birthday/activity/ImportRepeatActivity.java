/*
 * Lets the user review birthdays flagged as duplicates before they are imported. loadImportData
 * parses the JSON from the "import" extra into allContacts and marks every item selected. Items
 * flagged isDuplicated also go into duplicateContacts, which holds the same objects. The list
 * shows only duplicateContacts. Selection toggles, select all, invert and in-place name edits
 * change those shared objects, so allContacts sees every change. Submit writes the visible rows'
 * names back and passes all of allContacts to BirthdayImporter.importBirthdays, with each item
 * carrying its selected flag. onImported then opens BirthdayActivity.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.birthday.BirthdayImporter;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;

import calendarutil.DateFormatter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.BirthdayItem;

public class ImportRepeatActivity extends AppCompatActivity {

    private List<BirthdayItem> allContacts = new ArrayList<BirthdayItem>();
    /**
     * Holds references to objects that are also in allContacts, so a change made through this list
     * is seen by the import.
     */
    private List<BirthdayItem> duplicateContacts = new ArrayList<BirthdayItem>();;
    private ListView contactListView;
    /**
     * The name field that last gained focus, set by focusListener; nameWatcher writes edits back
     * only for this field.
     */
    private EditText nameEdit;

    private BirthdayImporter importManager;

    /**
     * Set to true by contactComparator when two selected items have equal names.
     */
    private boolean hasNameConflict = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_repeat);

        // Data must load first, because initViews formats the duplicate count into the help text
        // and builds the adapter over duplicateContacts.
        loadImportData();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showDiscardDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.birthday_import_discard)

                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "放弃导入确认");

                        Intent i = new Intent();
                        i.setClass(ImportRepeatActivity.this, BirthdayActivity.class);
                        startActivity(i);
                        ImportRepeatActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "不放弃导入");
                    }
                })
                .create().show();
    }

    BirthdayImporter.ImportListener importCallback = new BirthdayImporter.ImportListener() {
        // This screen only starts an import and never a load, so this callback is left empty.
        @Override
        public void onLoaded(int kind, List<BirthdayItem> resultList, boolean needFilterRepeat) {
        }

        @Override
        public void onImported(int kind) {
            Intent intent = new Intent();
            intent.setClass(ImportRepeatActivity.this, BirthdayActivity.class);
            startActivity(intent);
            ImportRepeatActivity.this.finish();
        }
    };

    private void loadImportData() {
        importManager = new BirthdayImporter(this);
        importManager.setListener(importCallback);

        String importBirthdays = getIntent().getStringExtra("import");
        // Without the extra, both lists stay empty, and the screen shows no rows and a count of 0.
        if (importBirthdays != null) {
            allContacts.clear();
            // A single try covers the whole loop, so a bad entry stops parsing; items read before
            // it stay in the lists.
            try {
                JSONArray json = new JSONArray(importBirthdays);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject birthday = json.getJSONObject(i);

                    BirthdayItem item = new BirthdayItem();
                    item.name = birthday.getString("name");
                    item.sex = birthday.getInt("sex");
                    item.year = birthday.getInt("year");
                    item.month = birthday.getInt("month");
                    item.day = birthday.getInt("day");
                    item.isLunar = birthday.getBoolean("isLunar");
                    // Every item starts selected, including the items that are not duplicates and
                    // never appear in the list.
                    item.selected = true;
                    item.isDuplicated = birthday.getBoolean("isDuplicated");

                    if (item.isDuplicated) {
                        duplicateContacts.add(item);
                    }

                    allContacts.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares names only when both items are selected; otherwise it reports them equal. For
     * example, "Ann" against "Ann" with both selected returns 0 and sets hasNameConflict. If
     * either item is unselected it returns 0 and leaves the flag untouched.
     */
    Comparator<BirthdayItem> contactComparator = new Comparator<BirthdayItem>() {
        @Override
        public int compare(BirthdayItem src, BirthdayItem dest) {
            if (src.selected && dest.selected) {
                int val = src.name.compareTo(dest.name);
                if (val == 0) {
                    hasNameConflict = true;
                }
                return val;
            }
            return 0;
        }
    };

    private void initViews() {
        setupTitleBar();
        setupSelectButtons();
        setupListView();
        setupSubmitButton();
    }

    private void setupTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.birthday_import_repeat);

        Button rightBtn = (Button) findViewById(R.id.right_button);
        rightBtn.setVisibility(View.INVISIBLE);

        ImageView leftBtn = (ImageView) findViewById(R.id.left_button);
        leftBtn.setImageResource(R.drawable.birthday_back_button_selector);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "放弃导入");

                showDiscardDialog();
            }
        });
    }

    private void setupSelectButtons() {
        TextView help = (TextView) findViewById(R.id.repeat_help);
        // Fills the help text's format argument with the number of duplicate items.
        help.setText(String.format(getString(R.string.birthday_repeat_help), duplicateContacts.size()));

        Button all = (Button) findViewById(R.id.select_all);
        all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择全部");
                // Select all only touches duplicates; the other items were already selected at
                // load time.
                for (BirthdayItem item : duplicateContacts) {
                    item.selected = true;
                }
                ContactAdapter adapter = (ContactAdapter) contactListView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        });

        Button reverse = (Button) findViewById(R.id.select_reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "反选");
                // Flips each duplicate on its own terms, so selections [on, off, on] become [off,
                // on, off].
                for (BirthdayItem item : duplicateContacts) {
                    item.selected = !item.selected;
                }
                ContactAdapter adapter = (ContactAdapter) contactListView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void setupListView() {
        ContactAdapter adapter = new ContactAdapter(this);
        contactListView = (ListView) findViewById(R.id.repeat_contact);
        // Lets the list take focus in touch mode.
        contactListView.setFocusableInTouchMode(true);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择或取消选择条目");
                ContactAdapter adapter = (ContactAdapter) adapterView.getAdapter();
                // Gets the item from the adapter, which is the same object held in allContacts, so
                // flipping the flag changes what submitImport sends.
                BirthdayItem item = (BirthdayItem) adapter.getItem(i);
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
            }
        });
        contactListView.setDivider(new ColorDrawable(Color.rgb(255,255,255)));
        contactListView.setDividerHeight(2);
        contactListView.setAdapter(adapter);

        // Must run after setAdapter, because it reads the adapter to size the list so that all
        // rows show at once.
        setListViewHeight(contactListView);
    }

    private void setupSubmitButton() {
        Button submit = (Button) findViewById(R.id.submission);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "提交");
                submitImport();
            }
        });
    }

    private void submitImport() {
        // Walks only the row views attached to the list. Each row's item comes from its selectIcon
        // tag, and the text in that row's name field is copied into the item's name.
        int size = contactListView.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = contactListView.getChildAt(i);
            ContactAdapter.ViewHolder holder = (ContactAdapter.ViewHolder) view.getTag();
            BirthdayItem item = (BirthdayItem) holder.selectIcon.getTag();
            item.name = holder.nameText.getText().toString();
        }

        // Passes every contact, duplicate or not; deselected duplicates are still in the list and
        // are told apart only by their selected flag.
        importManager.importBirthdays(allContacts);
    }

    /**
     * 设置ListView的高度
     */
    public void setListViewHeight(ListView listView) {
        // 获取listview的adapter
        ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // adapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Adapter over duplicateContacts only; positions index directly into that list.
     */
    private class ContactAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public ContactAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return duplicateContacts.size();
        }

        public BirthdayItem getItem(int position) {
            return duplicateContacts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on each call, but it is replaced by the holder tagged on the
            // view when a view is reused.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                // Inflates with a null parent, so the row's root layout params from the XML are
                // not applied.
                convertView = inflater.inflate(R.layout.birthday_repeat_list_item, null);

                holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left);
                holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择或取消选择");
                        // The left area's checkbox tag holds the item that getView last bound, so
                        // a reused row toggles its current item rather than the one it was first
                        // built for.
                        ImageView checkBox = (ImageView) v.findViewById(R.id.select);
                        BirthdayItem item = (BirthdayItem) checkBox.getTag();
                        item.selected = !item.selected;
                        ContactAdapter adapter = (ContactAdapter) contactListView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right);
                holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "编辑名称");
                        // Finds the name field inside the right area and makes it focusable.
                        // Taking focus also makes focusListener record it as nameEdit.
                        EditText nameText = (EditText) v.findViewById(R.id.name);
                        nameText.setFocusableInTouchMode(true);
                        nameText.setFocusable(true);
                        nameText.requestFocus();
                        showKeyboard(nameText);
                    }
                });

                holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
                holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择或取消选择");
                        BirthdayItem item = (BirthdayItem) v.getTag();
                        item.selected = !item.selected;
                        ContactAdapter adapter = (ContactAdapter) contactListView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex);

                holder.nameText = (EditText) convertView.findViewById(R.id.name);
                holder.nameText.addTextChangedListener(nameWatcher);
                holder.nameText.setOnFocusChangeListener(focusListener);

                holder.dateText = (TextView) convertView.findViewById(R.id.date);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BirthdayItem item = getItem(position);
            if (item != null) {
                // Tags are rebound on every call, because click handlers and submitImport read the
                // item from the tag rather than from the row's position.
                holder.selectIcon.setTag(item);
                if (item.selected) {
                    holder.selectIcon.setImageResource(R.drawable.birthday_friend_selected2);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.birthday_friend_unselected2);
                }

                holder.sexIcon.setVisibility(View.VISIBLE);
                // Sex 0 uses the male drawable, 1 uses the female drawable, and any other value
                // hides the icon.
                if (item.sex == 0) {
                    holder.sexIcon.setBackgroundResource(R.drawable.birthday_male);
                } else if (item.sex == 1) {
                    holder.sexIcon.setBackgroundResource(R.drawable.birthday_female);
                } else {
                    holder.sexIcon.setVisibility(View.GONE);
                }

                // The tag is set before the text, so if this field is nameEdit, the watcher that
                // fires from setText writes to the newly bound item.
                holder.nameText.setTag(item);
                holder.nameText.setText(item.name);

                // Builds the date text from the item's year, month, day and lunar flag.
                String text = DateFormatter.formatDate(context, item.year, item.month, item.day, item.isLunar);
                holder.dateText.setText(text);
            }

            return convertView;
        }

        private void showKeyboard(final EditText textfield) {
            // Shows the keyboard after a 500 ms delay. The task runs on the Timer's own thread,
            // not the UI thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputMgr = (InputMethodManager)
                            getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMgr != null) {
                        inputMgr.showSoftInput(textfield, 0);
                    }
                }
            }, 500);
        }

        TextWatcher nameWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Uses an identity check on the Editable, so only text changes in the field that
                // last gained focus update an item's name.
                if (nameEdit != null && nameEdit.getText() == s) {
                    BirthdayItem item = (BirthdayItem) nameEdit.getTag();
                    item.name = s.toString();
                }
            }
        };

        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus updates nameEdit; losing focus leaves the last focused field
                // recorded.
                if (hasFocus) {
                    if (v instanceof EditText) {
                        nameEdit = (EditText) v;
                    }
                }
            }
        };

        /**
         * Caches a row's child views; it is stored as the row view's tag and fetched again when
         * the view is reused.
         */
        public class ViewHolder {
            RelativeLayout leftLayout;
            ImageView selectIcon;

            LinearLayout rightLayout;
            ImageView sexIcon;
            EditText nameText;
            TextView dateText;
        }

    }

}
