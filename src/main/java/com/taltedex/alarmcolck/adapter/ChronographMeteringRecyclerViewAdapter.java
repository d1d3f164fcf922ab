/*
 * Binds each ChronographMetering's id, time and interval into a row with three text views. The
 * last row uses one layout and every other row uses a second one. getItemViewType picks the type
 * from the position, and onCreateViewHolder maps that type to a layout.
 */
package com.taltedex.alarmcolck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.ChronographMetering;

import java.util.List;

public class ChronographMeteringRecyclerViewAdapter extends RecyclerView.Adapter<ChronographMeteringRecyclerViewAdapter.ChronographMeteringViewHolder> {

	private Context context;
	private List<ChronographMetering> meterings;

	/**
	 * The list is stored as given, without a null check. Only getItemCount guards against null,
	 * and it returns 0 in that case.
	 */
	public ChronographMeteringRecyclerViewAdapter(Context context, List<ChronographMetering> meterings) {
		this.context = context;
		this.meterings = meterings;

	}

	@Override
	public void onBindViewHolder(ChronographMeteringViewHolder holder, int position) {

		ChronographMetering metering = meterings.get(position);
		holder.idView.setText(metering.id);
		holder.timeView.setText(metering.time);
		holder.intervalView.setText(metering.interval);

	}

	@Override
	public ChronographMeteringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;

		// View type 2 inflates item_two. Any other type, meaning the last row, inflates item_one.
		if (viewType == 2) {
			view = LayoutInflater.from(context).inflate(R.layout.chronograph_metering_item_two,
					parent, false);
			return new ChronographMeteringViewHolder(view);
		} else {

			view = LayoutInflater.from(context).inflate(R.layout.chronograph_metering_item_one,
					parent, false);
			return new ChronographMeteringViewHolder(view);
		}

	}

	@Override
	public int getItemCount() {
		return meterings != null ? meterings.size() : 0;
	}

	/**
	 * The last index gets type 1. With 4 items, position 3 returns 1 and positions 0 to 2 return
	 * 2. The type is tied to the position, so after items are added, rows should be rebound to
	 * refresh which row counts as last.
	 */
	@Override
	public int getItemViewType(int position) {

		if (position == (meterings.size() - 1)) {
			return 1;
		} else {
			return 2;
		}

	}

	public class ChronographMeteringViewHolder extends
			RecyclerView.ViewHolder {

		public TextView idView;

		public TextView timeView;

		public TextView intervalView;

		public ChronographMeteringViewHolder(View view) {
			super(view);
			idView = (TextView) view.findViewById(R.id.chronograph_metering_id);
			timeView = (TextView) view.findViewById(R.id.chronograph_metering_time);
			intervalView = (TextView) view.findViewById(R.id.chronograph_metering_interval);
		}
	}
}
