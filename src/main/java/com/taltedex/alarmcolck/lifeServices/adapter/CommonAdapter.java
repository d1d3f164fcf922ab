/*
 * Generic RecyclerView adapter: every row is inflated from the single layout given to the
 * constructor, onBindViewHolder hands the row's element to the subclass's convert, and
 * getItemCount reports the list size. The list is kept by reference, so callers change it and then
 * notify the adapter.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list whose every row inflates layoutRes; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context context;
    protected List<T> datas;
    private final int layoutRes;

    public CommonAdapter(Context context, List<T> datas, int layoutRes) {
        this.context = context;
        this.datas = datas;
        this.layoutRes = layoutRes;
    }

    public abstract void convert(CommonViewHolder holder, T item);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, datas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is then never called.
        return datas == null ? 0 : datas.size();
    }
}
