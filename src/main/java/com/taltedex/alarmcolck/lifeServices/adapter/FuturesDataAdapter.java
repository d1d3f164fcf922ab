package com.taltedex.alarmcolck.lifeServices.adapter;

import android.content.Context;

import app.almanac.AlmanacRecord;

import com.taltedex.alarmcolck.R;

import java.util.List;

/**
 * One futures quote per row. Each AlmanacRecord field goes to its own view id in the layout passed
 * as layoutRes, and all rows share one click listener.
 */
public class FuturesDataAdapter extends CommonAdapter<AlmanacRecord> {

    private CommonViewHolder.OnItemClickListener listener;



    public FuturesDataAdapter(Context context, List<AlmanacRecord> datas, int layoutRes, CommonViewHolder.OnItemClickListener listener) {
        super(context, datas, layoutRes);
        this.listener = listener;
    }

    @Override
    public void convert(CommonViewHolder holder, AlmanacRecord item) {
        // Each setText returns the holder, which is what lets the chain end by attaching the
        // shared listener to this row.
        holder.setText(R.id.id_name,item.getSlot1())//名称
                .setText(R.id.id_tv_latestpri,item.getSlot2())//最新
                .setText(R.id.id_tv_change,item.getSlot3())//涨跌
                .setText(R.id.id_tv_maxpri,item.getSlot4())//最高
                .setText(R.id.id_tv_minpri,item.getSlot5())//最低
                .setText(R.id.id_tv_buypri,item.getSlot6())//买入
                .setText(R.id.id_tv_buyvol,item.getSlot7())//买量
                .setText(R.id.id_tv_sellpri,item.getSlot8())//卖出
                .setText(R.id.id_tv_sellvol,item.getSlot9())//卖量
                .setText(R.id.id_tv_open,item.getSlot10())//开仓
                .setText(R.id.id_tv_lastclear,item.getSlot11())//结清
                .setText(R.id.id_tv_position,item.getSlot12())//持仓
                .setText(R.id.id_tv_zengcang,item.getSlot13())//增仓
                .setText(R.id.id_tv_time,item.getSlot14())//时间
                .setOnItemClickListener(listener);

    }



}
