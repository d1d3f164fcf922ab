/*
 * Binds LunarInfo quote records to list rows through CommonAdapter. convert writes nine fields per
 * row into fixed TextView ids and gives each row the single listener passed to the constructor.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import android.content.Context;

import app.almanac.LunarInfo;

import com.taltedex.alarmcolck.R;

import java.util.List;

public class GoldenDataAdapter extends CommonAdapter<LunarInfo> {

    private CommonViewHolder.OnItemClickListener listener;



    public GoldenDataAdapter(Context context, List<LunarInfo> datas, int layoutRes, CommonViewHolder.OnItemClickListener listener) {
        super(context, datas, layoutRes);
        this.listener = listener;
    }

    @Override
    public void convert(CommonViewHolder holder, LunarInfo item) {
        // The chain fills the row's views by id and ends by attaching the shared listener, the
        // same instance for every row.
        holder.setText(R.id.id_name,item.getVariety())//名称
                .setText(R.id.id_tv_latestpri,item.getLatestPrice())//最新价
                .setText(R.id.id_tv_openpri,item.getOpenPrice())//今开
                .setText(R.id.id_tv_maxpri,item.getMaxPrice())//最高
                .setText(R.id.id_tv_minpri,item.getMinPrice())//最低
                .setText(R.id.id_tv_limit,item.getLimit())//涨停
                .setText(R.id.id_tv_yespri,item.getYesterdayPrice())//昨收
                .setText(R.id.id_tv_totalvol,item.getTotalVolume())//总手
                .setText(R.id.id_tv_time,item.getTime())//时间
                .setOnItemClickListener(listener);

    }



}
