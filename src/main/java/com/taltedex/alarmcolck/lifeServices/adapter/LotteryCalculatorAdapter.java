/*
 * Lists the prize tiers of a lottery draw in a RecyclerView, showing each tier's name, winner
 * count, single prize, requirement and a total. bind first resets the total to "0" and the three
 * number views to grey. For a tier with at least one winner it then writes count times single
 * prize as the total and switches those views to the highlight colour. Taps report only the row
 * position, read back from the tag set during bind.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.almanac.FortuneRecord;

import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

public class LotteryCalculatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<FortuneRecord.FortuneItem> items;
    private final Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A null list becomes an empty one, so the adapter shows no rows instead of failing in
     * getItemCount.
     */
    public LotteryCalculatorAdapter(Context context,List<FortuneRecord.FortuneItem> items) {
        this.context = context;
        this.items = items;
        if (items == null){
            this.items = new ArrayList();
        }

    }

    public void setOnItemClickListener(LotteryCalculatorAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder recyclerViewViewHolder = (RecyclerViewViewHolder) holder;
        // The position tag replaces the viewType tag set in onCreateViewHolder, and it is what
        // onClick reads.
        holder.itemView.setTag(position);
        FortuneRecord.FortuneItem fortuneItem = items.get(position);
        recyclerViewViewHolder.prizeName.setText(fortuneItem.getName());

         recyclerViewViewHolder.prizeNum.setText(fortuneItem.getWinCount());
         recyclerViewViewHolder.singleBonus.setText(fortuneItem.getAmount());
         // The total and the colours are reset on every bind because holders are reused, and
         // otherwise a tier with no winners could keep a previous row's total and highlight.
         recyclerViewViewHolder.prizeAmount.setText("0");
         recyclerViewViewHolder.prizeRequire.setText(fortuneItem.getRequirement());

         recyclerViewViewHolder.prizeAmount.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
         recyclerViewViewHolder.prizeNum.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
         recyclerViewViewHolder.singleBonus.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        String prizeNum = fortuneItem.getWinCount();
        // An empty count leaves the grey "0" defaults in place.
        if (!StringUtils.isEmpty(prizeNum)){
            // The count must be a plain integer string, because only the amount has its commas
            // removed before parsing.
            if (Integer.parseInt(prizeNum) > 0){

                // Example: count "3" and amount "5,000" become 3 * 5000, shown as "15000". The
                // product is computed in int, so it must stay within int range.
                recyclerViewViewHolder.prizeAmount.setText(String.valueOf(Integer.parseInt(prizeNum) * Integer.parseInt(fortuneItem.getAmount().replace(",",""))));
                recyclerViewViewHolder.prizeAmount.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
                recyclerViewViewHolder.prizeNum.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
                recyclerViewViewHolder.singleBonus.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_calculator_item_layout, parent, false);

        rowCell.setTag(viewType);
        return new RecyclerViewViewHolder(rowCell);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView prizeName;
        public TextView prizeNum;
        public TextView prizeAmount;
        public TextView prizeRequire;
        public TextView singleBonus;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
              prizeName = (TextView) itemView.findViewById(R.id.prize_name);
              prizeNum = (TextView) itemView.findViewById(R.id.prize_num);
              prizeAmount = (TextView) itemView.findViewById(R.id.prize_amount);
              prizeRequire = (TextView) itemView.findViewById(R.id.prize_require);
              singleBonus = (TextView) itemView.findViewById(R.id.single_bonus);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Only the position is passed on, and the size check skips a tap whose stored position
            // is past the end of the list.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

}
