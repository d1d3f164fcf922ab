/*
 * Row callbacks: edit the item at a position, or finish.
 */
package com.taltedex.alarmcolck.widget;

/**
 * 时间便签列表（MemoryGhzRecycleViewAdapter）行操作：点击某行编辑、选中后结束页面
 */
public interface ItemActionListener {

    void onItemEdit(int position);

    void onFinish();
}
