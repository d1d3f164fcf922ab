// Stand-in for SwipeRecyclerView's handle on an open menu (the served 1.1.4 needs the pre-AndroidX RecyclerView).
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuLayout layout;

    SwipeMenuBridge(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    public void closeMenu() {
        layout.smoothScrollTo(0, 0);
    }

    // Closes the menu at once (a duration of 0) or with the usual scroll.
    public void smoothCloseMenu(int duration) {
        if (duration <= 0) {
            layout.scrollTo(0, 0);
        } else {
            layout.smoothScrollTo(0, 0);
        }
    }
}
