// Stand-in for SwipeRecyclerView's menu click callback (the served 1.1.4 needs the pre-AndroidX RecyclerView).
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    // direction is SwipeMenuRecyclerView.RIGHT_DIRECTION (-1) for the right-hand menu.
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition, int menuPosition, int direction);
}
