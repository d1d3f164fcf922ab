// Stand-in for SwipeRecyclerView's drag callback (the served 1.1.4 needs the pre-AndroidX RecyclerView).
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
