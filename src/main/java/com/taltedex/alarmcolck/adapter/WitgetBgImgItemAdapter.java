/*
 * Shows widget background choices. Row 0 is a default image, row 1 a photo option, and every later
 * row shows the drawable at the same index of colorResIds. The selection is one index: a tap
 * stores it, rebinds all rows and reports it to OnImageSelectListener. From index 2 on, a check
 * overlay marks the selected row, while row 0 shows selection by swapping its own image. Entries 0
 * and 1 of colorResIds are never drawn but still count in getItemCount.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

/**
 * 背景图片选择
 */
public class WitgetBgImgItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final LayoutInflater inflater;
    private int[] colorResIds;
    Bitmap defaultBitmap;

    /**
     * Starts at 0, so the default image is selected until the user taps another row.
     */
    int selectedPosition = 0;

    private OnImageSelectListener listener;

    public WitgetBgImgItemAdapter(Context context, int[] colorResIds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.colorResIds = colorResIds;
    }

    public void setOnImageSelectListener(OnImageSelectListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.widget_font_color_item_layout, parent, false);
        view.setTag(viewType);
        return new WidgetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,@SuppressLint("RecyclerView") int position) {

        WidgetViewHolder viewHolder = (WidgetViewHolder) holder;
        holder.itemView.setTag(position);

        // 默认图片
        if (position == 0){
            viewHolder.selectedIcon.setVisibility(View.GONE);
            if (selectedPosition == 0){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.font_def_color_img_sel);
                viewHolder.iconView.setImageBitmap(bitmap);
            }else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.font_def_color_img);
                viewHolder.iconView.setImageBitmap(bitmap);
            }
        }else if (position == 1){
            viewHolder.selectedIcon.setVisibility(View.GONE);
            // Both branches decode the same drawable, so row 1 looks the same whether or not it is
            // selected.
            if (selectedPosition == 0){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_photo_icon);
                viewHolder.iconView.setImageBitmap(bitmap);
            }else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_photo_icon);
                viewHolder.iconView.setImageBitmap(bitmap);
            }
        }else {

            // Rows from index 2 show the drawable at the same index of colorResIds.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), colorResIds[position]);
            viewHolder.iconView.setImageBitmap(bitmap);

            // Set in both directions because a recycled holder keeps its previous overlay state.
            if (selectedPosition == position){
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before notifying so the rebind moves the check overlay
                // or the row 0 image.
                selectedPosition = position;
                notifyDataSetChanged();

                // Rows exist only up to colorResIds.length, so the length check holds for any row
                // that is bound.
                if (listener != null && colorResIds.length > position){
                    listener.onImageSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the two special rows, so an array of 8 ids shows the default and
        // photo rows plus 6 drawables.
        return colorResIds.length;
    }

    public class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconView;
        ImageView selectedIcon;
        RelativeLayout itemLayout;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            itemLayout = itemView.findViewById(R.id.item_layout);
            iconView = itemView.findViewById(R.id.icon);
            selectedIcon = itemView.findViewById(R.id.icon_sel);
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
        }
    }

    public interface OnImageSelectListener {
        void onImageSelected(int position);
    }
}
