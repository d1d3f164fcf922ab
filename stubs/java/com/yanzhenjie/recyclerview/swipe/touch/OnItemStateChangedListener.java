// Stand-in for SwipeRecyclerView's drag-state callback (the served 1.1.4 needs the pre-AndroidX RecyclerView).
package com.yanzhenjie.recyclerview.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemStateChangedListener {
    // actionState is one of ItemTouchHelper.ACTION_STATE_*; IDLE comes with the row that was let go.
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
