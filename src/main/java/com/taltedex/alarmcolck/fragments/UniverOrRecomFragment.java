/*
 * Hosts a RecommendFragment in its layout's container and shows or hides it on request.
 * onCreateView inflates the layout and calls addRecommendFragment; switchTab and
 * switchTabWithSource build a transaction that first hides the current page and then, for
 * TYPE_RECOMMEND, adds or shows it with the stored source as URL. All of these paths share the
 * recommendFragment field.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;

public class UniverOrRecomFragment extends Fragment {


    /**
     * Only TYPE_RECOMMEND has a case in switchTab; passing TYPE_UNIVERSAL just hides the
     * recommendation page.
     */
    public static final int TYPE_UNIVERSAL = 0;
    public static final int TYPE_RECOMMEND = 1;


    View rootView;
    FrameLayout container;
    private RecommendFragment recommendFragment;
    private MainActivity.IntentHandler intentHandler;
    /**
     * Holds the last value given to switchTabWithSource; switchTab hands it to setUrl, and it
     * stays empty until that method runs.
     */
    String source = "";

    /**
     * Runs on every onCreateView. After a state restore it reuses the RecommendFragment the
     * fragment manager brought back into the container; otherwise it creates a new one and
     * replaces the stored reference.
     */
    private void addRecommendFragment() {
        if (recommendFragment == null) {
            Fragment existing = getFragmentManager().findFragmentById(R.id.recom_fragment_container);
            if (existing instanceof RecommendFragment) {
                recommendFragment = (RecommendFragment) existing;
                return;
            }
        }
        recommendFragment = new RecommendFragment();
        getFragmentManager()
                .beginTransaction()
                .add(R.id.recom_fragment_container, recommendFragment)
                .commit();
    }

    public void handleIntent(Intent intent) {
        // Nothing here sets a handler (there is no universal page, see switchTab), so the intent
        // is passed on only when one is present.
        if (intentHandler != null) {
            intentHandler.onIntent(intent);
        }
    }

    /**
     * Adds a hide step to a transaction the caller owns and commits; with no RecommendFragment yet
     * it adds nothing.
     */
    public void hideRecommendFragment(FragmentTransaction transaction) {
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
    }


    /**
     * Returns quietly when detached and without a fragment manager. The first TYPE_RECOMMEND call
     * creates and adds the page; later calls only update its URL and show it.
     * commitAllowingStateLoss lets this run after the host saved its state, though the change is
     * then missing from that saved state.
     */
    public void switchTab(int type) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction =getFragmentManager().beginTransaction();
        if (transaction == null) {
            return;
        }
        hideRecommendFragment(transaction);

        switch (type) {
            case TYPE_RECOMMEND:
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                    recommendFragment.setUrl(source);
                    transaction.add(R.id.recom_fragment_container, recommendFragment);
                } else {
                    recommendFragment.setUrl(source);
                    transaction.show(recommendFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * source is stored first because switchTab reads the field when it sets the URL.
     */
    public void switchTabWithSource(int type,String source){
        this.source = source;
        switchTab(type);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not applied, and a
        // fresh view is built on every call.
        rootView = inflater.inflate(R.layout.univer_recom_layout, null);
        addRecommendFragment();
        return rootView;
    }

}
