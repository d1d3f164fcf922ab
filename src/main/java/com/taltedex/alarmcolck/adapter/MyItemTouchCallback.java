/*
 * Drives an ItemTouchHelper so that long-pressing a row drags it up or down to reorder. Swiping
 * left scrolls the row's content sideways by up to maxScrollWidth instead of removing the row.
 * swipedFlags records, per adapter position, whether a row is left open; it sets the swipe
 * threshold and decides how onChildDraw turns the finger offset into a scroll, and onMove swaps
 * entries so each flag stays with its row. While a row is dragged or swiped its background turns
 * grey, and clearView puts back the color captured when it was selected. The scroll and touch
 * listeners only act once the caller adds them to the RecyclerView.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持拖拽排序和侧滑露出操作布局的回调。
 */
public class MyItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * One open/closed flag per adapter position. A position never set reads as closed.
     */
    private SparseBooleanArray swipedFlags = new SparseBooleanArray();

    private OnSwipeActionListener moveListener;

    private int maxScrollWidth;//最大可滑动距离

    public MyItemTouchCallback(OnSwipeActionListener moveListener, int maxScrollWidth) {
        this.moveListener = moveListener;
        this.maxScrollWidth = maxScrollWidth;
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
//                  当滑动已经停止
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View child = recyclerView.getChildAt(i);
                        // When scrolling stops, every visible row scrolls back to 0, closing any
                        // shown action layout, and its swipedFlags entry is marked closed.
                        if (child.getScrollX() != 0) {
                            child.scrollTo(0, 0);
                            int position = recyclerView.getChildAdapterPosition(child);
                            // getChildAdapterPosition returns NO_POSITION for a child whose
                            // position is not currently known; such children are scrolled back,
                            // but their flag is left untouched.
                            if (position != RecyclerView.NO_POSITION) {
                                swipedFlags.put(position, false);
                            }
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
//                  当手指正在拖着滑动
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
//                  当手指已经松开，但是scroll还在继续滑动
                    break;
            }
        }
    };


    public RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView recyclerView,
                                 @NonNull MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {
        }
    };

    /**
     * Move方向
     */

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is limited to vertical moves, and swipe to the left direction.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
    }

    /**
     * 已打开的Item需要滑动更远才算侧滑
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // For a 1000 px wide row the swipe completes at 300 px when closed and at 800 px when
        // open. A position never set reads false and so uses 0.3.
        if (!swipedFlags.get(viewHolder.getAdapterPosition())) {
            return 0.3F;
        }
        return 0.8F;
    }

    private int originColor = 0;

    private int originColorSet = -1;

    // 处理动画
    @SuppressLint("NewApi")
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Closed rows follow the finger directly. Open rows use an offset built from
            // maxScrollWidth and the first child's width: with maxScrollWidth 200, width 100 and
            // dX 30 the offset is 70; dX -150 gives 250, which is pinned to 200; dX 150 gives -50,
            // which is pinned to 0.
            if (!swipedFlags.get(viewHolder.getAdapterPosition())) {
                // Example: with maxScrollWidth 200, dX -120 scrolls the content to 120, while dX
                // -300 goes past the limit and the else branch pins it at 200.
                if (maxScrollWidth >= Math.abs(dX)) {
                    // 移动小于最大距离
                    /**
                     * 1、RecyclerView位置左移，则x 大于 0 ，dX <0 所以 -   Math.round可以得到Int
                     * 2、RecyclerView位置右移，则x 小于 0 ，dX >0 所以 -   Math.round可以得到Int
                     */
                    viewHolder.itemView.scrollTo(-Math.round(dX), 0);

                } else {
                    // 移动大于最大距离
                    viewHolder.itemView.scrollTo(maxScrollWidth, 0);
                }

            } else {
                //打开状态
                int actionWidth = getActionWidth(viewHolder);
                //1、viewHolder.itemView.scrollTo(positive,0)是将操作布局左移 正反方向移动 --position
                //2、viewHolder.itemView.scrollTo(-positive,0)是将操作布局右移 正反方向移动 ++position

                //向右滑动，dX逐渐变大，即滑动递减

                int positive = maxScrollWidth - actionWidth - Math.round(dX);
                //打开状态，已经移动了
                if (positive >= 0 && positive <= maxScrollWidth) {
                    //在可滑动距离内
                    viewHolder.itemView.scrollTo(positive, 0);
                } else if (positive > maxScrollWidth) {
                    //移动到右边界外面
                    viewHolder.itemView.scrollTo(maxScrollWidth, 0);

                } else {
                    //最左边位置
                    viewHolder.itemView.scrollTo(0, 0);
                }
            }
            //关闭状态({向右滑动，dX逐渐变大，即滑动递减})
            if (dX >= 0) {
                // Any frame with dX not negative, including 0, records the row as closed, so a
                // later swipe takes the closed branch and the 0.3 threshold.
                swipedFlags.put(viewHolder.getAdapterPosition(), false);
            }

        } else {
            // Dragged or idle rows get alpha and scale reset to 1 before the default
            // ItemTouchHelper drawing translates them by dX and dY.
            viewHolder.itemView.setAlpha(1);
            viewHolder.itemView.setScaleX(1);
            viewHolder.itemView.setScaleY(1);
            // 在这里使用了系统帮助类的默认处理方式
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    // 动画结束后，恢复原背景颜色
    @SuppressLint("NewApi")
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // originColor holds a non-transparent color captured in onSelectedChanged. originColorSet
        // is 0 when the captured background was transparent and -1 when nothing was captured.
        if (originColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.itemView.setBackgroundColor(originColor);
            } else {
                viewHolder.itemView.setBackgroundColor(originColor);
            }
        }
        if (originColorSet != -1) {
            viewHolder.itemView.setBackgroundColor(originColorSet);
        }
    }

    /**
     * 交换位置时
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Swapping keeps each open flag with the row that owns it. For example, moving an open row
        // from 2 to 3 leaves flag 3 true and gives flag 2 the old value of 3.
        boolean temp = swipedFlags.get(fromPosition);
        swipedFlags.put(fromPosition, swipedFlags.get(toPosition));
        swipedFlags.put(toPosition, temp);

        moveListener.onMove(fromPosition, toPosition);
        return true;
    }

    /**
     * 操作布局的宽度
     */
    private int getActionWidth(RecyclerView.ViewHolder viewHolder) {
        // The cast requires the item view to be a LinearLayout. The width is a measured value, so
        // it is 0 until the row has been laid out.
        LinearLayout viewGroup = (LinearLayout) viewHolder.itemView;
        int actionWidth = viewGroup.getChildAt(0).getMeasuredWidth();
        return actionWidth;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // 选中时，修改Item的背景颜色为灰色
            if (originColor == 0 && originColorSet == -1) {
                ColorDrawable colordraw = (ColorDrawable) viewHolder.itemView
                        .getBackground();
                int color = colordraw.getColor();
                if (color == 0) {
                    // 透明背景
                    originColorSet = 0;
                } else {
                    originColor = color;
                }
            }
            viewHolder.itemView.setBackgroundColor(0xffcccccc);// 灰色
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 滑动结果回调
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Marks the row open once ItemTouchHelper judges the swipe past the threshold; from then
        // on onChildDraw uses the open branch for this position.
        swipedFlags.put(viewHolder.getAdapterPosition(), true);
    }

    /**
     * 是否开启侧滑
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * 是否开启长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    public static interface OnSwipeActionListener {
        public void onItemSwiped(int position);

        /**
         * 当Item拖动时回调
         */
        public void onMove(int oldPosition, int newPostion);
    }
}
