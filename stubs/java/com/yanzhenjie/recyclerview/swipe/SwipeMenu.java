// Stand-in for SwipeRecyclerView's menu of one side of a row (the served 1.1.4 needs the pre-AndroidX RecyclerView).
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
