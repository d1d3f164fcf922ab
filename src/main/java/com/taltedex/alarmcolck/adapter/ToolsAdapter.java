/*
 * Lists ten fixed tools, drawing each row from parallel arrays indexed by position. One
 * adapter-wide mode, TYPE_LIST or TYPE_GROUP, decides which layout is inflated and which icon
 * arrays are used; setViewType switches the mode and rebinds. Clicks are handled in the holder,
 * which reads the bound position from the view's tag and passes it to OnToolClickListener.
 */
package com.taltedex.alarmcolck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

/**
 * 实用工具
 */
public class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    OnToolClickListener listener;

    /**
     * titles, listIcons, groupIcons and groupBackgrounds are parallel: entry i of each belongs to
     * the same tool. Adding a tool needs an entry in all four, and getItemCount follows
     * titles.length.
     */
    String[] titles = {"日历","牛马时钟","番茄钟","计时器","日程","生日","纪念日","节日节气","法定节假日","世界时间"};
    // 列表模式的图标
    int[] listIcons = {R.drawable.tools_list_cal_icon, R.drawable.tools_list_income_icon,R.drawable.tools_list_fqz_icon,R.drawable.tools_list_jsq_icon, R.drawable.tools_list_schedule_icon, R.drawable.tools_list_birth_icon,R.drawable.tools_list_merm_icon, R.drawable.tools_list_holiday_icon,R.drawable.tools_list_jieqi_icon,R.drawable.tools_list_sjsj_icon};
    // 分组模式的图标
    int[] groupIcons = {R.drawable.tools_group_rili_icon,R.drawable.tools_group_income_icon,R.drawable.tools_group_clock_icon,R.drawable.tools_group_jsq_icon,R.drawable.tools_group_schedule_icon,R.drawable.tools_group_birth_icon,R.drawable.tools_group_merm_icon,R.drawable.tools_group_holiday_icon,R.drawable.tools_group_jieqi_icon,R.drawable.tools_group_sjsz_icon};
    int[] groupBackgrounds = {R.drawable.tools_group_rili_bg,R.drawable.tools_group_income_bg,R.drawable.tools_group_clock_bg,R.drawable.tools_group_jsq_bg,R.drawable.tools_group_schedule_bg,R.drawable.tools_group_birth_bg,R.drawable.tools_group_merm_bg,R.drawable.tools_group_holiday_bg,R.drawable.tools_group_jieqi_bg,R.drawable.tools_group_sjsz_bg};
    // 列表模式
    public static final int TYPE_LIST = 1;
    // 分组模式
    public static final int TYPE_GROUP = 2;
    /**
     * One mode for every row; getItemViewType returns it, so RecyclerView keeps list and group
     * holders in separate pools and never binds one layout as the other.
     */
    int viewType =  TYPE_LIST;

    public ToolsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Any value other than TYPE_LIST is treated as group mode everywhere below.
     */
    public void setViewType(int viewType){
        this.viewType = viewType;
        notifyDataSetChanged();;
    }

    public void setOnToolClickListener(OnToolClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only group mode uses itemBg, so the list layout's holder is never asked for it.
        if (viewType == TYPE_LIST){
            view = LayoutInflater.from(context).inflate(R.layout.tool_list_item_layout, parent, false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.tool_group_item_layout, parent, false);
        }
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (viewType == TYPE_LIST){
            return TYPE_LIST;
        }else {
            return TYPE_GROUP;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        // onClick reads this position tag. It replaces the view-type tag from onCreateViewHolder,
        // which the holder constructor has already read.
        holder.itemView.setTag(position);

        viewHolder.titleText.setText(titles[position]);

        // In group mode the row gets both an icon and a per-tool background from the same index.
        if (viewType == TYPE_LIST){
            viewHolder.icon.setBackgroundResource(listIcons[position]);
        }else {
            viewHolder.icon.setBackgroundResource(groupIcons[position]);
            viewHolder.itemBg.setBackgroundResource(groupBackgrounds[position]);
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public ImageView icon;
        public ImageView itemBg;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            titleText = (TextView) itemView.findViewById(R.id.title_text);// 图标描述
            icon = (ImageView) itemView.findViewById(R.id.icon);
            itemBg = (ImageView) itemView.findViewById(R.id.item_bg);
            // The click listener is set once per holder, but the position is read from the tag at
            // click time, so a recycled holder reports the row it currently shows.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null){
                int position = (int) view.getTag();
                // Guards against a tag outside the titles array before calling the listener.
                if (position < titles.length){
                    listener.onToolClick(position);
                }
            }
        }
    }

    public interface OnToolClickListener{
        void onToolClick(int position);
    }
}
