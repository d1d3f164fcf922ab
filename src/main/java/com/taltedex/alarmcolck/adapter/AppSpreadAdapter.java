/*
 * Shows up to five promoted apps, each with an icon, a name, an installed marker and a progress
 * bar. Tapping a row starts or cancels its download. Items flagged pinned are removed both in the
 * constructor and in removeInstalled. Each bind attaches a DownloadClickListener, which either
 * calls startDownload or sends a cancel through CancelDownloadTask. startDownload installs an APK
 * that is already on disk, or starts DownLoadManagerService once in the background and broadcasts
 * a download request. Progress comes in through setProgress and setRemovingPosition, which each
 * store a single row index and redraw the whole list.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.view.RectProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.alarm.SortableItem;

import com.taltedex.alarmcolck.util.SystemUtils;
public class AppSpreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Context context;

    List<SortableItem> items;
    /**
     * -1 means no row. Only one row's progress and one removal can be tracked at a time.
     */
    int downloadingPosition = -1;
    int removingPosition = -1;

    public AppSpreadAdapter(Context context, List<SortableItem> items) {
        this.context = context;
        this.items = items;
        // Pinned items are removed from the same list object the caller passed, unless that list
        // was null.
        if (this.items == null) {
            this.items = new ArrayList<SortableItem>();
        }
        Iterator<SortableItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pinned)
                iterator.remove();
        }
    }


    final void startDownload(RecyclerViewViewHolder holder, int position) {
        // The APK is looked up by the item's summary. An empty result means no downloaded file was
        // found.
        String downloadPath = DownLoadManagerService.findDownloadedApk(context, items.get(position).summary);
        if (TextUtils.isEmpty(downloadPath)) {
            holder.progressView.setVisibility(View.VISIBLE);
            final SortableItem selectedItem = items.get(position);
            App.backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The service is started only while App.isReadyForAds is false. The 700 ms
                    // sleep gives the service time to start before the first broadcast; the flag
                    // is then set so later downloads skip this step.
                    if (!App.isReadyForAds) {
                        Intent intent = new Intent(context, DownLoadManagerService.class);
                        // From API 26, a service started from the background must be started with
                        // startForegroundService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        App.isReadyForAds = true;
                    }
                    // Runs on the background executor and uses the item taken when tapped. The
                    // broadcast carries the item's order, not the adapter position.
                    Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
                    intent.putExtra("downloadUrl", selectedItem.summary);
                    intent.putExtra("new", "yes");
                    intent.putExtra("position", selectedItem.order);
                    context.sendBroadcast(intent);
                }
            });
            Toast.makeText(context, R.string.add_download, Toast.LENGTH_SHORT).show();
            // Marking the item as selected makes onBindViewHolder show its bar at 0 until real
            // progress arrives. The analytics event uses the item's value as both its id and its
            // label.
            items.get(position).selected = true;
            StatService.onEvent(context, items.get(position).value, items.get(position).value);
        } else {
            SystemUtils.installApk(context, downloadPath);
        }
    }


    /**
     * Applies only to the row at downloadingPosition.
     */
    float progress;

    public void setProgress(int position, float progress) {
        downloadingPosition = position;
        this.progress = progress;
        notifyDataSetChanged();
    }

    public void setRemovingPosition(int position) {
        removingPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Applies the same pinned filter as the constructor, then redraws.
     */
    public void removeInstalled() {
        Iterator<SortableItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pinned) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is capped at five. With 8 items, 5 rows are shown and items at index 5 to 7
        // are never bound.
        return items.size() <= 5 ? items.size() : 5;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Holders are never reused, so a row's progress state and click listener stay with the row
        // that set them.
        holder.setIsRecyclable(false);
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);
        SortableItem item = items.get(position);

        // Glide.with(context) must be called on the main thread. Off it, the icon is simply not
        // loaded.
        if (Util.isOnMainThread()) {
            Glide.with(context).load(item.key).into(viewHolder.iconView);
        }
        viewHolder.nameView.setText(item.value);

        // The installed marker is based on whether the app named by item.detail is installed.
        if (SystemUtils.isAppInstalled(context, item.detail)) {
            viewHolder.hitView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hitView.setVisibility(View.GONE);
        }

        // Later checks take precedence. A removing row hides progress, and a selected row that is not
        // yet reporting progress shows it again at 0.
        if (downloadingPosition == position) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(progress);
        } else {
            viewHolder.progressView.setProgress(0);
            viewHolder.progressView.setVisibility(View.GONE);
        }
        if (removingPosition == position) {
            viewHolder.progressView.setProgress(0);
            viewHolder.progressView.setVisibility(View.GONE);
        }
        if (item.selected && downloadingPosition != position) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(0);
        }

        // A new listener is created on each bind, capturing this position. Its cancel counters
        // therefore start from zero after every redraw.
        holder.itemView.setOnClickListener(new DownloadClickListener(this, viewHolder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_spread_item_layout, parent, false);
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }


    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public ImageView iconView;

        public ImageView hitView;

        public TextView nameView;

        public RectProgressView progressView;


        public int position;

        public RecyclerViewViewHolder(View view) {
            super(view);
            int viewType = (Integer) view.getTag();
            iconView = (ImageView) view.findViewById(R.id.icon);
            hitView = (ImageView) view.findViewById(R.id.hit);
            nameView = (TextView) view.findViewById(R.id.name);
            progressView = (RectProgressView) view.findViewById(R.id.progress_view);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override

        public void onClick(View v) {
        }
    }

}
