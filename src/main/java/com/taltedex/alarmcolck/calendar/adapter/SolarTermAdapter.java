/*
 * Lists solar terms two per row in a RecyclerView, pairing entries 2p and 2p+1 of the term list
 * into row p under a month label. Each bind writes both names and formatted dates and highlights
 * whichever of the pair is current. It also attaches click handlers to the two halves of the row,
 * which report the tapped term's name and Calendar to the listener set through setListener.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import app.data.SolarTermItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SolarTermAdapter extends RecyclerView.Adapter<SolarTermAdapter.RecyclerViewViewHolder> {

    /**
     * Read at click time, so it may be set before or after rows are bound; while it is null, taps
     * do nothing.
     */
    private OnSolarTermClickListener listener;

    Context context;

    /**
     * Never null after construction; entries are consumed in pairs, one pair per row.
     */
    private List<SolarTermItem> solarTerms;
    /**
     * Indexed by row position, one label per pair of terms, starting with the second month; there
     * are 12 labels.
     */
    private String[] monthNames = {
            "2月·孟春", "3月·仲春", "4月·季春",
            "5月·孟夏", "6月·仲夏", "7月·季夏",
            "8月·孟秋", "9月·仲秋", "10月·季秋",
            "11月·孟冬", "12月·仲冬", "1月·季冬"
    };

    public SolarTermAdapter(Context context, List<SolarTermItem> terms) {
        this.context = context;
        solarTerms = terms;
        if (this.solarTerms == null) {
            this.solarTerms = new ArrayList<SolarTermItem>();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        // 加载数据
        holder.itemView.setTag(position);
        bindSolarTerms(holder, position);
    }

    private void bindSolarTerms(RecyclerViewViewHolder holder, final int position) {

        // Row p shows terms 2p and 2p+1; for row 1 that is entries 2 and 3 under the label 3月·仲春.
        final int index = position * 2;

        SolarTermItem item = solarTerms.get(index);
        SolarTermItem item2 = solarTerms.get(index + 1);

        holder.monthView.setText(monthNames[position]);
        holder.nameView.setText(item.getName());
        holder.name2View.setText(item2.getName());

        Calendar calendar = (Calendar) item.getCalendar().clone();
        // Formats year, month and day with the 年, 月 and 日 markers and zero-padded month and day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        holder.dateView.setText(simpleDateFormat.format(calendar.getTime()));

        Calendar calendar2 = (Calendar) item2.getCalendar().clone();
        holder.date2View.setText(simpleDateFormat.format(calendar2.getTime()));

        // Only one of the pair is highlighted in main_color, checking the first term before the
        // second; default colours are set on both only when neither is current.
        if (item.isCurrent()) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.main_color));
        } else if (item2.isCurrent()) {
            holder.name2View.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.date2View.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.name2View.setTextColor(context.getResources().getColor(R.color.main_text_color));
            holder.date2View.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        // 点击节气1查看节气信息
        holder.firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pair index is captured at bind time, and the size check keeps a tap from
                // reading past the end of the list.
                if (listener != null && solarTerms.size() > index) {
                    SolarTermItem item = solarTerms.get(index);
                    listener.onSolarTermClick(item.getName(), item.getCalendar());
                }
            }
        });

        // 点击节气2查看节气信息
        holder.secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && solarTerms.size() > index + 1) {
                    SolarTermItem item = solarTerms.get(index + 1);
                    listener.onSolarTermClick(item.getName(), item.getCalendar());
                }
            }
        });
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solar_term_item_layout, parent, false);
        // The holder constructor reads this tag as an int; getItemViewType returns 0, so every row
        // uses the same layout.
        view.setTag(viewType);

        return new RecyclerViewViewHolder(view);
    }

    public void setListener(OnSolarTermClickListener listener) {
        this.listener = listener;
    }

    /**
     * Integer division drops an unpaired last term, so 24 terms give 12 rows and 25 terms also
     * give 12.
     */
    @Override
    public int getItemCount() {
        // 返回需要加载的item的数量
        return solarTerms.size() / 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds the month label, the two name and date pairs, and the two clickable halves that
     * bindSolarTerms wires up.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout itemLayout;

        RelativeLayout firstLayout;
        RelativeLayout secondLayout;

        TextView nameView;
        TextView dateView;

        TextView name2View;
        TextView date2View;

        TextView monthView;

        public RecyclerViewViewHolder(View view) {
            super(view);
            int viewType = (int) view.getTag();

            monthView = (TextView) view.findViewById(R.id.month_nickName);

            nameView = (TextView) view.findViewById(R.id.name);
            dateView = (TextView) view.findViewById(R.id.date);

            name2View = (TextView) view.findViewById(R.id.name_2);
            date2View = (TextView) view.findViewById(R.id.date_2);

            firstLayout = (RelativeLayout) view.findViewById(R.id.relative_first);
            secondLayout = (RelativeLayout) view.findViewById(R.id.relative_second);

            itemLayout = (LinearLayout) view.findViewById(R.id.relative_item_all);
        }

        /**
         * Reports the term at the view's tagged position to the listener when one is set and the
         * index is inside the list.
         */
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            if (listener != null && solarTerms.size() > position) {
                SolarTermItem item = solarTerms.get(position);
                listener.onSolarTermClick(item.getName(), item.getCalendar());
            }
        }
    }

    /**
     * Receives the tapped term's name and its Calendar.
     */
    public static interface OnSolarTermClickListener {
        void onSolarTermClick(String name, Calendar calendar);
    }
}
