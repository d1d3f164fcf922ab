/*
 * Lays items out as side-by-side pages of rows × columns, filling each page row by row from left
 * to right, and scrolls across the pages horizontally. onLayoutChildren measures each item once,
 * records its rectangle in unscrolled strip coordinates in itemRects, then recycles the measured
 * views. layoutVisibleItems adds back only the items whose stored rectangle meets the window
 * shifted by scrollX. scrollHorizontallyBy keeps scrollX between 0 and maxScrollX before laying
 * out again, and the RestDayRule methods report where a position falls within its page.
 */
package com.taltedex.alarmcolck.income;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义 LayoutManager
 * 实现ViewPager效果，每页item为设定的“行数*列数”，
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements RestDayRule {

    int extraOffset = 0;

    /**
     * 最大可滑动宽度
     */
    int maxScrollX = 0;

    /**** 滑动宽度过程参数 ***/
    int lastScrollX = 0;

    //本次滑动左偏移
    int scrollX = 0;


    /**
     * These are the widths and heights of the other columns and rows, passed to
     * measureChildWithMargins so that each child measures to one cell. With 4 columns and 400 px
     * of content, columnWidth is 100 and widthUsed is 300.
     */
    int widthUsed, heightUsed;

    /**
     * Stores each item's rectangle in unscrolled strip coordinates, keyed by adapter position;
     * existing Rect objects are reused on each layout pass.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    //每页行数，列数
    int rows = 0;
    int columns = 0;

    //总页数
    int pageCount = 0;

    //每列宽度
    int columnWidth = 0;

    //每行高度
    int rowHeight = 0;

    //每页最多摆放个数
    int itemsPerPage = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        // computePageCount divides by this value, so rows and columns must both be above zero.
        itemsPerPage = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    private void computePageCount(RecyclerView.State state) {
        // Ceiling division: 10 items at 4 per page gives 2 + 1 = 3 pages.
        pageCount = state.getItemCount() / itemsPerPage + (state.getItemCount() % itemsPerPage == 0 ? 0 : 1);
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        // Resetting the scroll makes a reattached list start again on the first page.
        lastScrollX = scrollX = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        //state.isPreLayout()是支持动画的
        if (state.isPreLayout()) {
            return;
        }

        //布置流程：从第一页开始摆放，一页满了再放另一页
        columnWidth = getContentWidth() / columns;
        rowHeight = getContentHeight() / rows;
        widthUsed = columnWidth * (columns - 1);
        heightUsed = rowHeight * (rows - 1);

        computePageCount(state);
        // Scrolling stops when the start of the last page reaches the left edge. With 3 pages that
        // is 2 × content width.
        maxScrollX = (pageCount - 1) * getContentWidth();

        //给View布局
        detachAndScrapAttachedViews(recycler);

        int endPosition = getItemCount();
        for (int page = 0; page < pageCount; page++) {
            for (int i = 0; i < rows; i++) {

                for (int j = 0; j < columns; j++) {

                    // With 2 rows and 3 columns (6 per page), page 1, row 1, column 2 gives 6 + 3
                    // + 2 = 11.
                    int position = itemsPerPage * page + i * columns + j;

                    // When a partly filled last page runs out of items, pushing i and page past
                    // their limits and breaking ends all three loops.
                    if (position == endPosition) {
                        i = rows;
                        page = pageCount;
                        break;
                    }

                    View child = recycler.getViewForPosition(position);

                    addView(child);

                    //测量类型计算，避免WRAP_CONTENT宽高失效
                    measureChildWithMargins(child, widthUsed, heightUsed);

                    //布置该view
                    Rect rect = itemRects.get(position);
                    if (rect == null) {
                        rect = new Rect();
                    }
                    // Pages follow one another at full content width: on page 2 with a 400 px
                    // content width and 100 px columns, column 1 starts at 800 + 100 = 900.
                    int itemOffset = page * getContentWidth();
                    int left = itemOffset + columnWidth * j;

                    int top = rowHeight * i ;

                    rect.set(left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));

                    itemRects.put(position, rect);
                }

            }

            //拍平该页
            removeAndRecycleAllViews(recycler);
        }

        //这一句必须调用:实现view复用：view回收放入缓存recycler
        layoutVisibleItems(recycler, state);
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (state.isPreLayout()) {
            return;
        }

        //在可视范围里的view需要layout
        Rect visibleRect = new Rect(getPaddingLeft() + scrollX, getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight() + scrollX, getHeight() - getPaddingTop() - getPaddingBottom());

        //因为计算每个item与visibleRect的交集，不能每次都去创建Rect
        Rect childRect = new Rect();

        //将所有孩子轮询一遍，看在不在可见区域内
        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);

            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);

            //如果Item的矩形区域，和visibleRect有交集，说明就是可见的
            if (!Rect.intersects(visibleRect, childRect)) {

                //不在区域内，移除当前View
                removeAndRecycleView(child, recycler);
            }
        }

        //判断item可见，则将内容填充，此操作放在rect计算之后，如此可保证所有item的位置均计算好
        for (int i = 0; i < getItemCount(); i++) {

            // Requires a stored rectangle for every position below getItemCount();
            // onLayoutChildren fills these, and a missing entry would pass null to
            // Rect.intersects.
            if (Rect.intersects(visibleRect, itemRects.get(i))) {

                //从Recycler中重新选择出一些View进行展示，滑出屏幕的Item会进入Recycler
                View child = recycler.getViewForPosition(i);

                addView(child);
                measureChildWithMargins(child, widthUsed, heightUsed);

                Rect rect = itemRects.get(i);

                //将这个item布局出来
                layoutDecorated(child, rect.left - scrollX, rect.top, rect.right - scrollX, rect.bottom);

            }
        }
    }

    @Override
    public boolean isPageLast(int position) {
        // True for the final slot of each page: with 6 per page, positions 5, 11 and 17.
        return (position + 1) % itemsPerPage == 0;
    }

    @Override
    public boolean isLastColumn(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }

        // With 3 columns, positions 2, 5 and 8 end their rows. Because a page holds a whole number
        // of rows, this also holds across page boundaries.
        if ((position + 1) % columns == 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isLastRow(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        // indexForPage is the 1-based slot within the page. With 2 rows and 3 columns, slots 4 to
        // 6 form the last row, which means positions 3 to 5 and 9 to 11.
        int indexForPage = position % itemsPerPage + 1;
        if (indexForPage > (rows - 1) * columns && indexForPage <= itemsPerPage) {
            return true;
        }
        return false;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        // Together with the offset and range below, this feeds RecyclerView's scrollbar: one view
        // width is visible out of pageCount widths.
        return this.getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return this.scrollX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        computePageCount(state);
        return this.pageCount * getWidth();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        //先判断滑动后，水平滑动是否合法
        detachAndScrapAttachedViews(recycler);
        // The shift is clamped so scrollX stays within 0..maxScrollX: with maxScrollX 800, scrollX
        // 700 and dx 200, dx becomes 100.
        if (scrollX + dx > maxScrollX) {

            dx = maxScrollX - scrollX;

        } else if (scrollX + dx < 0) {
            dx = 0 -scrollX;
        }

        //位移叠加
        scrollX += dx;

        offsetChildrenHorizontal(-dx);
        layoutVisibleItems(recycler, state);
        // Returning the clamped amount tells RecyclerView how much scroll was used, so a fling
        // stops at the first or last page.
        return dx;
    }
}
