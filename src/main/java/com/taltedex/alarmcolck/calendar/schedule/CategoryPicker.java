/*
 * Shows a popup grid of schedule categories and reports the chosen title to an
 * OnCategorySelectedListener. The grid holds the entries parsed from a fixed JSON string, plus a
 * custom entry appended last. The constructor inflates and shows the popup at once, so the
 * listener has to be attached right after construction. Grid taps update selectedId and
 * selectedCategory, which the adapter reads to highlight one cell. Tapping the custom cell instead
 * opens a text dialog, capped at maxLength characters by a TextWatcher, whose OK button reports
 * the typed title directly and closes both dialogs.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.GroupGridView;
import com.taltedex.alarmcolck.calendar.view.PopupHelper;

import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程编辑界面分组选择组件
 */
public class CategoryPicker {


    Context context;
    GroupGridView gridView;
    TextView positiveButton;
    TextView negativeButton;
    PopupHelper dialog;
    Category selectedCategory;
    EditText editText;
    private CharSequence text;
    private OnCategorySelectedListener listener;
    /**
     * Source of the predefined entries, parsed once in setupViews. It is also searched as raw text
     * to decide whether initialCategory is predefined, so an initialCategory that occurs anywhere
     * in this string, even inside a key or a file name, does not select the custom entry.
     */
    String categoriesJson = "{\"state\":\"ok\",\"category\":[{\"id\":5,\"title\":\"生活\",\"pic\":\"life.png\"},{\"id\":1,\"title\":\"生日\",\"pic\":\"birthday.png\"},{\"id\":9,\"title\":\"工作\",\"pic\":\"work.png\"},{\"id\":7,\"title\":\"学习\",\"pic\":\"study.png\"},{\"id\":3,\"title\":\"娱乐\",\"pic\":\"entertainment.png\"}]}";
    List<Category> categories = null;
    /**
     * Id of the highlighted cell, or -1 for none; it is compared with Category ids, which are also
     * the adapter's item ids. The appended custom entry has id 10.
     */
    long selectedId = -1;
    /**
     * Read by textWatcher; the toast text there states the same limit of 8 as a literal, so
     * changing one means changing the other.
     */
    int maxLength = 8;
    private int selectionStart;
    private int selectionEnd;
    boolean changed = false;
    String result = "";
    String initialCategory;
    /**
     * Confirm reports a result only when the last tapped entry is a predefined one. Otherwise it closes
     * without calling the listener, and the caller keeps its category.
     */
    boolean selectionMade = false;

    View view;
    private CategoryAdapter adapter;

    /**
     * 选中事件的回调接口
     */
    public interface OnCategorySelectedListener {
        void onCategorySelected(String category);
    }

    /**
     * Builds and shows the popup immediately. category is the schedule's current title, possibly
     * empty or a custom one, and it decides the first highlight in setupViews.
     */
    public CategoryPicker(Context context, String category) {
        this.context = context;
        this.initialCategory = category;
        dialog = new PopupHelper(context);
        view = dialog.inflatePopup(R.layout.schedule_repeat_layout);
        setupViews();
        dialog.showPopup();
    }

    private void setupViews() {
        gridView = (GroupGridView) view.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last position is the custom entry that parseCategories appends, so a tap
                // there opens the text dialog instead of toggling. showCustomDialog runs before
                // selectedId is updated, so it sees the previous selection when deciding whether
                // to prefill.
                if (categories != null && categories.size() > 0 && (categories.size() - 1) == position) {
                    showCustomDialog();
                    selectionMade = false;
                    selectedId = id;
                    selectedCategory = (Category) adapter.getItem(position);
                } else {
                    selectionMade = true;
                    changed = true;
                    // Tapping the highlighted entry again clears the selection; confirm then
                    // reports an empty string.
                    if (selectedId == id) {
                        selectedId = -1;
                        selectedCategory = null;
                    } else {
                        selectedId = id;
                        selectedCategory = (Category) adapter.getItem(position);
                    }
                }


                ((CategoryAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
        // parseCategories can return null, and in that case no adapter is created.
        categories = parseCategories(categoriesJson);
        if (categories != null) {
            // The loop has no break. When initialCategory is non-empty and absent from the JSON
            // text, every non-matching entry overwrites selectedId, so the last one (custom, id
            // 10) wins. For example, an initialCategory of "Gym" ends with selectedId 10, and an
            // empty initialCategory leaves it at -1.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getTitle().equals(initialCategory)) {
                    selectedId = categories.get(i).getId();
                } else {
                    // a category not among the predefined ones selects the custom entry
                    if (!StringUtils.isEmpty(initialCategory) && !categoriesJson.contains(initialCategory)) {
                        selectedId = categories.get(i).getId();
                    }
                }
            }
            adapter = new CategoryAdapter(context, categories);
            gridView.setAdapter(adapter);
        }

        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("类别");

        negativeButton = (TextView) view.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  dialog.dismissPopup();
                                              }
                                          }
        );

        positiveButton = (TextView) view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {


                                                  if (selectionMade) {
                                                      if (selectedCategory != null) {
                                                          // A title reported here always comes from a
                                                          // predefined entry, because tapping the custom entry
                                                          // clears selectionMade.
                                                          result = selectedCategory.getTitle();

                                                      } else {
                                                          result = "";
                                                      }

                                                      if (listener != null) {
                                                          listener.onCategorySelected(result);
                                                      }
                                                  }
                                                  dialog.dismissPopup();

                                              }

                                          }
        );
    }

    /**
     * Opens a modal dialog for a free-text category on top of the popup. Its OK button sends the
     * text straight to the listener and closes both dialogs, so the popup's confirm logic and
     * selectionMade play no part in this path.
     */
    private void showCustomDialog() {
        final CustomDialog customDialog = new CustomDialog(context, R.style.customAlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custon_cat_dialog_layout, null);

        editText = (EditText) layout.findViewById(R.id.edit);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Prefills only when the custom entry is highlighted at call time. Right after setupViews,
        // that means initialCategory was not predefined. The cursor is placed at the end of the
        // text.
        if (selectedId == 10 && !StringUtils.isEmpty(initialCategory)) {
            editText.setText(initialCategory);
            editText.setSelection(initialCategory.length());
        }
        // The shared watcher works on the field editText, which was just pointed at this dialog's
        // input, so it must be assigned before any text changes.
        editText.addTextChangedListener(textWatcher);

        TextView cancelBtn = (TextView) layout.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        TextView okBtn = (TextView) layout.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cat = editText.getText().toString();
                // An empty title keeps the dialog open after the toast, and nothing is reported.
                if (StringUtils.isEmpty(cat)) {
                    Toast.makeText(context, "类别不能为空", Toast.LENGTH_LONG).show();
                    return;


                }
                customDialog.dismiss();

                if (listener != null) {
                    listener.onCategorySelected(cat);
                }


                dialog.dismissPopup();
            }
        });


        customDialog.setContentView(layout);
        // The dialog stays up until Cancel or OK is pressed; touching outside does not close it.
        customDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = customDialog.getWindow();
        // Asks for the keyboard both through the window's soft-input mode and by a direct request
        // on the focused field.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //弹出键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        customDialog.show();
    }

    /**
     * Caps the custom title at maxLength characters. onTextChanged stores the new text, and
     * afterTextChanged, which Android calls after it, trims the text when it is too long.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            text = charSequence;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            if (text.length() > maxLength) {
                Toast.makeText(context, "类别名最多8个字", Toast.LENGTH_LONG).show();
                // Deletes from one before the selection start up to the selection end, which is
                // the character just typed. Example: with 8 characters and the cursor at the end,
                // typing a ninth gives a start of 9, so the range 8 to 9 is removed.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // setText fires the watcher again, but the text is back within the cap, so it does
                // not trim a second time.
                editText.setText(s);

                editText.setSelection(tempSelection);
            }
        }
    };

    /**
     * One grid entry. Its id serves as both the adapter item id and the value stored in
     * selectedId; pic is parsed but icons are chosen by title.
     */
    class Category {
        int id;
        String title;
        String pic;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "Category [id=" + id + ", title=" + title + ", pic=" + pic
                    + "]";
        }


    }

    /**
     * Item ids are category ids, which is why the click handler's id argument can be compared
     * directly with selectedId.
     */
    class CategoryAdapter extends BaseAdapter {

        List<Category> categories;
        private LayoutInflater inflater;
        private final Float density;

        public CategoryAdapter(Context context, List<Category> categories) {
            inflater = LayoutInflater.from(context);
            density = context.getResources().getDisplayMetrics().density;
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return categories.get(i).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryItemHolder holder;
            if (convertView == null) {
                holder = new CategoryItemHolder();
                convertView = inflater.inflate(R.layout.schedule_category_grid_item, null);
                holder.label = (TextView) convertView.findViewById(R.id.name_text);
                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (CategoryItemHolder) convertView.getTag();
            }
            Category category = categories.get(position);
            String title = categories.get(position).getTitle();
            holder.label.setText(title);

            // Icons are matched by title text. A title outside this set keeps whatever background
            // a recycled view already had.
            if (!StringUtils.isEmpty(title)) {
                if (title.equals("生活")) {
                    holder.icon.setBackgroundResource(R.drawable.schedule_category_live);
                } else if (title.equals("娱乐")) {
                    holder.icon.setBackgroundResource(R.drawable.schedule_category_yule);
                } else if (title.equals("生日")) {
                    holder.icon.setBackgroundResource(R.drawable.schedule_category_birth);
                } else if (title.equals("工作")) {
                    holder.icon.setBackgroundResource(R.drawable.schedule_category_work);
                } else if (title.equals("学习")) {
                    holder.icon.setBackgroundResource(R.drawable.schedule_category_studen);
                } else if (title.equals("自定义")) {
                    holder.icon.setBackgroundResource(R.drawable.schedule_category_custom);
                }
            }


            // Exactly the cell whose id equals selectedId is highlighted. With -1, none is.
            if (category.getId() == selectedId) {
                holder.label.setTextColor(context.getResources().getColor(R.color.main_color));
                convertView.setBackgroundResource(R.drawable.dialog_item_bg_selected);

            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.main_text_color));
                convertView.setBackgroundResource(R.drawable.dialog_item_bg);
            }

            return convertView;
        }


    }

    class CategoryItemHolder {
        TextView label;
        ImageView icon;
    }

    /**
     * Returns null for empty input, for a missing or non-ok state, or for any JSONException,
     * including a missing category array. Otherwise it returns the entries in JSON order with the
     * custom entry appended. Missing fields keep their defaults: id 0, and a null title or pic.
     */
    private List<Category> parseCategories(String input) {
        if (StringUtils.isEmpty(input))
            return null;
        List<Category> list = new ArrayList<Category>();
        try {
            JSONObject jsonObject = new JSONObject(input);
            if ((jsonObject.has("state"))) {
                if ((jsonObject.getString("state")).equals("ok")) {

                    JSONArray categoryArray = jsonObject
                            .getJSONArray("category");
                    if (categoryArray != null) {
                        int length = categoryArray.length();
                        for (int i = 0; i < length; i++) {
                            Category category = new Category();
                            JSONObject categoryObject = categoryArray
                                    .getJSONObject(i);
                            if (categoryObject.has("id")) {
                                category.setId(categoryObject.getInt("id"));
                            }
                            if (categoryObject.has("title")) {
                                category.setTitle(categoryObject
                                        .getString("title"));
                            }

                            if (categoryObject.has("pic")) {
                                category.setPic(categoryObject
                                        .getString("pic"));
                            }
                            list.add(category);
                        }
                        // Must stay last, because the click handler treats the final position as
                        // the custom entry and the initial-selection loop relies on it being
                        // visited last.
                        Category category = new Category();
                        category.setId(10);
                        category.setTitle("自定义");
                        list.add(category);


                        return list;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }
}
