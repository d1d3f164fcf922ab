/*
 * Abstract base that turns setUserVisibleHint calls into onVisible and onInvisible callbacks and
 * stores the last hint in visible. onVisible calls loadData, so a subclass reloads every time it
 * becomes visible, not once.
 */
package com.taltedex.alarmcolck.fragments;

import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {

    protected boolean visible;

    /**
     * 加载数据
     */
    protected abstract void loadData();


    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {
    }

    /**
     * 此处对是否显示进行分发处理
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }
}
