/*
 * Shows colour swatches for a widget by parsing each colour string and tinting one shared base
 * bitmap with it. The first colorRowsFrom rows (up to two) are replaced by a default image and a
 * photo option. The selection is one index: a tap stores it, rebinds all rows and then tells
 * OnColorSelectListener. Swatch rows mark the selection with a check overlay, while row 0 swaps to
 * a selected image.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.BitmapUtil;

/**
 * 背景颜色选择
 */
public class WitgetBgItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final LayoutInflater inflater;
    private String[] colors;
    /**
     * Decoded once in the constructor and used as the source for every tint, instead of decoding
     * it for each swatch.
     */
    Bitmap baseBitmap;

    int selectedPosition = 0;

    /** Rows before this index are the default-colour and photo rows; the font colours have none. */
    int colorRowsFrom = 2;

    private OnColorSelectListener listener;

    public WitgetBgItemAdapter(Context context, String[] colors) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
        baseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.font_color_img);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener){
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
        if (position == 0 && colorRowsFrom > 0){
            viewHolder.selectedIcon.setVisibility(View.GONE);
            if (selectedPosition == 0){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.font_def_color_img_sel);
                viewHolder.iconView.setImageBitmap(bitmap);
            }else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.font_def_color_img);
                viewHolder.iconView.setImageBitmap(bitmap);
            }
        }else if (position == 1 && colorRowsFrom > 1){
            viewHolder.selectedIcon.setVisibility(View.GONE);
            // Both branches decode the same drawable, so the photo row looks the same whether or
            // not it is selected.
            if (selectedPosition == 0){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_photo_icon);
                viewHolder.iconView.setImageBitmap(bitmap);
            }else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_photo_icon);
                viewHolder.iconView.setImageBitmap(bitmap);
            }
        }else {

            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException for anything else. Every string at or after colorRowsFrom
            // must therefore be a valid colour; entries in the special rows are never parsed.
            Bitmap bitmap = BitmapUtil.tintBitmap(baseBitmap,Color.parseColor(colors[position]));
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
                // to the tapped swatch.
                selectedPosition = position;
                notifyDataSetChanged();

                // Rows exist only up to colors.length, so the length check holds for any row that
                // is bound.
                if (listener != null && colors.length > position){
                    listener.onColorSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the special rows, so a colors array of 10 gives 2 special rows plus 8
        // swatches.
        return colors.length;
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

    public interface OnColorSelectListener {
        void onColorSelected(int position);
    }
}
