// Stand-in for SwipeRecyclerView's menu factory (the served 1.1.4 needs the pre-AndroidX RecyclerView).
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
