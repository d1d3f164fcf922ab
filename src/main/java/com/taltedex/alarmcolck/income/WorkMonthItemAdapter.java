/*
 * Shows a list of IncomeOption labels as tappable cells and styles each cell by its selected and
 * enabled flags. onBindViewHolder stores the position as the item view's tag. The holder's click
 * handler reads that tag back and reports the position to the registered OnItemClickListener.
 */
package com.taltedex.alarmcolck.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

public class WorkMonthItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  List<IncomeOption> items;
  private LayoutInflater inflater;
  /**
   * setSelectedPosition stores the value and rebinds every item, but the styling in
   * onBindViewHolder comes from each item's own selected flag.
   */
  int selectedPosition = -1;

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  private WorkMonthItemAdapter.OnItemClickListener itemClickListener;

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public void setOnItemClickListener(WorkMonthItemAdapter.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public WorkMonthItemAdapter(Context context, List<IncomeOption> items) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
    if (this.items == null) this.items = new ArrayList<>();
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    DateViewHolder dateViewHolder = (DateViewHolder) holder;
    // Replaces the viewType tag set in onCreateViewHolder; the click handler relies on this tag
    // being the current position.
    holder.itemView.setTag(position);
    IncomeOption data = items.get(position);
    dateViewHolder.dateText.setText(data.label);

    // An empty label hides the cell text. Selected cells get the highlighted background and white
    // text; the others get the main text color, with different backgrounds for enabled and
    // disabled items.
    if (!StringUtils.isEmpty(data.label)) {
      dateViewHolder.dateText.setVisibility(View.VISIBLE);
      if (data.selected) {
        dateViewHolder.dateText.setBackgroundResource(R.drawable.work_month_item_sel_bg);
        dateViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.white));
      } else {
        dateViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        if (data.enabled) {
          dateViewHolder.dateText.setBackgroundResource(R.drawable.work_month_today_item_bg);
        } else {
          dateViewHolder.dateText.setBackgroundResource(R.drawable.work_month_item_bg);
        }
      }
    } else {
      dateViewHolder.dateText.setVisibility(View.GONE);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.work_month_item_layout, parent, false);
    view.setTag(viewType);
    return new WorkMonthItemAdapter.DateViewHolder(view);
  }

  class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    RelativeLayout layout;
    TextView dateText;

    public DateViewHolder(View itemView) {
      super(itemView);
      layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
      dateText = (TextView) itemView.findViewById(R.id.date_text);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // With no listener registered, clicks are ignored.
      if (itemClickListener != null) {
        itemClickListener.onItemClick(view, (int) view.getTag());
      }
    }
  }
}
