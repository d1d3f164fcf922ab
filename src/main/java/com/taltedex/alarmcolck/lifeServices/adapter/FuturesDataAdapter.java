/*
 * Binds futures quote records to list rows through CommonAdapter. convert copies fourteen fields
 * of one AlmanacRecord into fixed TextView ids of the row layout and then attaches the listener
 * given to the constructor. The same listener instance is used for every row.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import android.content.Context;

import app.almanac.AlmanacRecord;

import com.taltedex.alarmcolck.R;

import java.util.List;

public class FuturesDataAdapter extends CommonAdapter<AlmanacRecord> {

    private CommonViewHolder.OnItemClickListener listener;



    /**
     * layoutRes is handed on to CommonAdapter, and convert looks up the views it fills by fixed
     * ids inside that layout.
     */
    public FuturesDataAdapter(Context context, List<AlmanacRecord> datas, int layoutRes, CommonViewHolder.OnItemClickListener listener) {
        super(context, datas, layoutRes);
        this.listener = listener;
    }

    @Override
    public void convert(CommonViewHolder holder, AlmanacRecord item) {
        // Each setText returns the holder, so the whole row is filled in one chain that ends by
        // attaching the click listener.
        holder.setText(R.id.id_name,item.getName())//名称
                .setText(R.id.id_tv_latestpri,item.getLatestPrice())//最新
                .setText(R.id.id_tv_change,item.getChange())//涨跌
                .setText(R.id.id_tv_maxpri,item.getMaxPrice())//最高
                .setText(R.id.id_tv_minpri,item.getMinPrice())//最低
                .setText(R.id.id_tv_buypri,item.getBuyPrice())//买入
                .setText(R.id.id_tv_buyvol,item.getBuyVolume())//买量
                .setText(R.id.id_tv_sellpri,item.getSellPrice())//卖出
                .setText(R.id.id_tv_sellvol,item.getSellVolume())//卖量
                .setText(R.id.id_tv_open,item.getOpen())//开仓
                .setText(R.id.id_tv_lastclear,item.getLastClear())//结清
                .setText(R.id.id_tv_position,item.getPosition())//持仓
                .setText(R.id.id_tv_zengcang,item.getAddedPosition())//增仓
                .setText(R.id.id_tv_time,item.getTime())//时间
                .setOnItemClickListener(listener);

    }



}
