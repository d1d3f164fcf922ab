/*
 * Builds a popup menu under an anchor view and forwards item taps to a BirthdayMenuListener. The
 * birthday variant has five items; the memorial variant has only add and delete. The listener can
 * be set after construction, because both callbacks read the field when they fire. With no
 * listener, taps return false and closing reports nothing. onCancel is reported whenever the popup
 * closes.
 */
package dialog;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The menu of the birthday / memorial list, dropped from the title bar button: add, delete,
 * import (birthdays only) and the two sort orders.
 */
public class BirthdayMenuDialog {

    /**
     * One callback per item plus one for closing; the two sort callbacks also receive the dialog
     * that fired them.
     */
    public interface BirthdayMenuListener {
        void onAddClick();

        void onDeleteClick();

        void onImportClick();

        void onSortByDate(BirthdayMenuDialog birthdayMenuDialog);

        void onSortByName(BirthdayMenuDialog birthdayMenuDialog);

        void onCancel();
    }

    /**
     * Item ids passed to Menu.add and matched in the click switch; they only need to be distinct.
     */
    private static final int ITEM_ADD = 1;
    private static final int ITEM_DELETE = 2;
    private static final int ITEM_IMPORT = 3;
    private static final int ITEM_SORT_BY_DATE = 4;
    private static final int ITEM_SORT_BY_NAME = 5;

    private PopupMenu popupMenu;
    private BirthdayMenuListener listener;

    public BirthdayMenuDialog(Activity activity, View anchor, boolean isBirthday) {
        popupMenu = new PopupMenu(activity, anchor);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, ITEM_ADD, Menu.NONE, isBirthday ? "添加生日" : "添加纪念日");
        menu.add(Menu.NONE, ITEM_DELETE, Menu.NONE, isBirthday ? "删除生日" : "删除纪念日");
        // Import and both sort orders are added only for birthdays, so those ids never arrive from
        // a memorial menu.
        if (isBirthday) {
            menu.add(Menu.NONE, ITEM_IMPORT, Menu.NONE, "导入生日");
            menu.add(Menu.NONE, ITEM_SORT_BY_DATE, Menu.NONE, "按日期排序");
            menu.add(Menu.NONE, ITEM_SORT_BY_NAME, Menu.NONE, "按姓名排序");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener, false leaves the tap unhandled.
                if (listener == null) {
                    return false;
                }
                switch (item.getItemId()) {
                    case ITEM_ADD:
                        listener.onAddClick();
                        break;
                    case ITEM_DELETE:
                        listener.onDeleteClick();
                        break;
                    case ITEM_IMPORT:
                        listener.onImportClick();
                        break;
                    case ITEM_SORT_BY_DATE:
                        // BirthdayMenuDialog.this is needed here, since a bare this would be the
                        // anonymous click listener.
                        listener.onSortByDate(BirthdayMenuDialog.this);
                        break;
                    case ITEM_SORT_BY_NAME:
                        listener.onSortByName(BirthdayMenuDialog.this);
                        break;
                }
                return true;
            }
        });
        // Fires on every close of the popup, not only when it is dismissed without a choice.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setMenuListener(BirthdayMenuListener listener) {
        this.listener = listener;
    }

    public void show() {
        popupMenu.show();
    }
}
