/*
 * Lists past lottery draws in a RecyclerView. Each row shows the draw number, the date, the claim
 * deadline, a sales and pool remark, and up to eight number balls parsed from a comma-separated
 * result string. bind resets the ball views and then fills one ball per value. Most balls are red,
 * and some are blue depending on the ball index and on whether the lottery id contains "ssq" or
 * "dlt". Taps report the row position, read back from the tag that bind stores on the item view.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.almanac.ItemRecord;

import com.taltedex.alarmcolck.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

public class LotteryHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ItemRecord> items;
    private final Context context;
    private OnItemClickListener listener;
    //格式化时间
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A null list becomes an empty one, so getItemCount returns zero instead of failing.
     */
    public LotteryHistoryAdapter(Context context,List<ItemRecord> items) {
        this.context = context;
        this.items = items;
        if (items == null){
            this.items = new ArrayList();
        }

    }

    public void setOnItemClickListener(LotteryHistoryAdapter.OnItemClickListener listener) {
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
        // The position tag overwrites the viewType tag from onCreateViewHolder, and onClick relies
        // on it being an int position.
        holder.itemView.setTag(position);
        ItemRecord itemRecord = items.get(position);
        // The draw number is wrapped in brackets with a suffix, so number "100" shows as "[100期]".
        recyclerViewViewHolder.lotteryName.setText("["+itemRecord.getNumber()+"期]");
        recyclerViewViewHolder.lotteryDate.setText(itemRecord.getDate());
         // The deadline string is shown after its label exactly as the record holds it, without
         // date parsing.
         recyclerViewViewHolder.exDate.setText("兑奖截止:"+itemRecord.getExchangeDeadline());
        // Each remark part appears when its figure is non-empty. Example: sales "100" and pool "5"
        // give "本期销售额:100元    奖池:5元".
        String remarksStr = "";
        if (!StringUtils.isEmpty(itemRecord.getSaleAmount())){
            remarksStr = remarksStr+"本期销售额:"+itemRecord.getSaleAmount()+"元";
        }

        // When the sales figure is empty, the pool part keeps its four leading spaces, so pool "5"
        // alone shows as "    奖池:5元".
        if (!StringUtils.isEmpty(itemRecord.getPoolAmount())){
            remarksStr = remarksStr +"    奖池:"+itemRecord.getPoolAmount()+"元";
        }
         recyclerViewViewHolder.remarks.setText(remarksStr);
        String result = itemRecord.getResult();
        // All balls are cleared first, so a result that is empty or has no comma shows no
        // numbers instead of the balls from a recycled row's previous bind.
        recyclerViewViewHolder.result1.setText("");
        recyclerViewViewHolder.result2.setText("");
        recyclerViewViewHolder.result3.setText("");
        recyclerViewViewHolder.result4.setVisibility(View.GONE);
        recyclerViewViewHolder.result5.setVisibility(View.GONE);
        recyclerViewViewHolder.result6.setVisibility(View.GONE);
        recyclerViewViewHolder.result7.setVisibility(View.GONE);
        recyclerViewViewHolder.result8.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(result)){
            if (result.contains(",")){


                // Balls four to eight are shown again only for values that are present. Example:
                // "1,2,3,4,5,6,7" shows seven balls. Balls one to three are never hidden.
                String[] balls = result.split(",");
                // split drops trailing empty strings, so "1,2,3," yields three values, while
                // "1,,3" yields a middle ball with empty text. Values past the eighth match no
                // branch and are not shown.
                for (int i = 0;i<balls.length;i++){
                    // The first five balls always get the red background, and because it is set
                    // again on every bind, a shown ball never keeps a colour from a recycled row.
                    if (i == 0){
                        recyclerViewViewHolder.result1.setText(balls[i]);
                        recyclerViewViewHolder.result1.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 1){
                        recyclerViewViewHolder.result2.setText(balls[i]);
                        recyclerViewViewHolder.result2.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 2){
                        recyclerViewViewHolder.result3.setText(balls[i]);
                        recyclerViewViewHolder.result3.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 3){
                        recyclerViewViewHolder.result4.setVisibility(View.VISIBLE);
                        recyclerViewViewHolder.result4.setText(balls[i]);
                        recyclerViewViewHolder.result4.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 4){
                        recyclerViewViewHolder.result5.setVisibility(View.VISIBLE);
                        recyclerViewViewHolder.result5.setText(balls[i]);
                        recyclerViewViewHolder.result5.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    // Ball six is set red first and then blue when the lottery id contains "dlt",
                    // so the later setBackground wins. From the sixth value on, getLotteryId must
                    // be non-null because contains is called on it.
                    if (i == 5){
                        recyclerViewViewHolder.result6.setVisibility(View.VISIBLE);
                        recyclerViewViewHolder.result6.setText(balls[i]);
                        recyclerViewViewHolder.result6.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                        if (itemRecord.getLotteryId().contains("dlt")){
                            recyclerViewViewHolder.result6.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                        }
                    }
                    if (i == 6){
                        recyclerViewViewHolder.result7.setVisibility(View.VISIBLE);
                        recyclerViewViewHolder.result7.setText(balls[i]);
                        recyclerViewViewHolder.result7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                        // Ball seven turns blue for ids containing "ssq" or "dlt". Example:
                        // "1,2,3,4,5,6,7" for an ssq id gives six red balls and one blue, and for
                        // a dlt id it gives five red and two blue.
                        if (itemRecord.getLotteryId().contains("ssq") || itemRecord.getLotteryId().contains("dlt")){
                            recyclerViewViewHolder.result7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                        }

                    }
                    // Ball eight is blue whatever the lottery id is.
                    if (i == 7){
                        recyclerViewViewHolder.result8.setVisibility(View.VISIBLE);
                        recyclerViewViewHolder.result8.setText(balls[i]);
                        recyclerViewViewHolder.result8.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                    }
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_history_list_item_layout, parent, false);

        rowCell.setTag(viewType);
        return new RecyclerViewViewHolder(rowCell);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView lotteryName;
        public TextView lotteryDate;
        public TextView exDate;
        public TextView remarks;
        public TextView result1;
        public TextView result2;
        public TextView result3;
        public TextView result4;
        public TextView result5;
        public TextView result6;
        public TextView result7;
        public TextView result8;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
              lotteryName = (TextView) itemView.findViewById(R.id.lottery_name);
              lotteryDate = (TextView) itemView.findViewById(R.id.lottery_date);
              exDate = (TextView) itemView.findViewById(R.id.lottery_exdate);
              // The ball views are looked up once per holder and reused across binds, which is why
              // bind resets them each time.
              result1 = (TextView) itemView.findViewById(R.id.result_1);
              result2 = (TextView) itemView.findViewById(R.id.result_2);
              result3 = (TextView) itemView.findViewById(R.id.result_3);
              result4 = (TextView) itemView.findViewById(R.id.result_4);
              result5 = (TextView) itemView.findViewById(R.id.result_5);
              result6 = (TextView) itemView.findViewById(R.id.result_6);
              result7 = (TextView) itemView.findViewById(R.id.result_7);
              result8 = (TextView) itemView.findViewById(R.id.result_8);
            remarks = (TextView) itemView.findViewById(R.id.remarks);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The size check skips a tap whose stored position is beyond the current list, and
            // only the position is passed on.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

}
