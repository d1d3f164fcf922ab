/*
 * Binds each VipBanner to a RecyclerViewViewHolder, the only holder type created here. It loads
 * the banner picture with Glide and passes taps to the listener. animate can be run on a bound
 * holder to pulse it.
 */
package com.taltedex.alarmcolck.commonVip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.vip.VipBanner;

import com.bumptech.glide.Glide;
import com.taltedex.alarmcolck.R;

import java.util.List;

/**
 * The banner grid of the "my" page (buy VIP, tasks, lottery, web pages): picture and title; a tap
 * goes to the listener.
 */
public class VipIntegralImgsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnBannerClickListener {
        void onBannerClick(VipBanner banner);
    }

    private final Context context;
    private final List<VipBanner> items;
    private OnBannerClickListener listener;

    public VipIntegralImgsAdapter(Context context, List<VipBanner> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /** Draws attention to a banner with a short pulse. */
    public void animate(RecyclerViewViewHolder holder) {
        // Scales from 100% to 108% about the view's centre over 300 ms, then the reversed repeat
        // shrinks it back, 600 ms in all.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.08f, 1f, 1.08f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(300);
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(ScaleAnimation.REVERSE);
        holder.itemView.startAnimation(pulse);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewViewHolder(LayoutInflater.from(context).inflate(R.layout.vip_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VipBanner banner = items.get(position);
        // The cast holds because onCreateViewHolder creates only this holder type.
        RecyclerViewViewHolder bannerHolder = (RecyclerViewViewHolder) holder;
        bannerHolder.title.setText(banner.title);
        Glide.with(context).load(banner.drawingUrl).into(bannerHolder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps;
                // with none set, taps do nothing.
                if (listener != null) {
                    listener.onBannerClick(banner);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        RecyclerViewViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title_text);
        }
    }
}
