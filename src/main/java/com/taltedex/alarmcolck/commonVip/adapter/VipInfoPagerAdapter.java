/*
 * Inflates one page per VipInfo when the pager asks, adds it to the container and returns the page
 * view itself as the key. isViewFromObject compares that key by identity, and destroyItem removes
 * the same view.
 */
package com.taltedex.alarmcolck.commonVip.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.vip.VipInfo;

import com.bumptech.glide.Glide;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;

import java.util.List;

/**
 * The VIP pager of the "my" page: one picture and title per page; a page with a link opens it.
 */
public class VipInfoPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<VipInfo> items;

    public VipInfoPagerAdapter(Activity activity, List<VipInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final VipInfo info = items.get(position);
        View view = LayoutInflater.from(activity).inflate(R.layout.vip_info_pager_item, container, false);
        ((TextView) view.findViewById(R.id.title_text)).setText(info.title);
        // Without an image URL, the icon keeps whatever the layout shows.
        if (!TextUtils.isEmpty(info.imageUrl)) {
            Glide.with(activity).load(info.imageUrl).into((ImageView) view.findViewById(R.id.icon));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages without a link ignore taps.
                if (!TextUtils.isEmpty(info.clickUrl)) {
                    WebViewActivity.start(activity, info.clickUrl);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
