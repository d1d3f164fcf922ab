/*
 * Shows a list of currency codes as selectable rows, each labelled with its code and symbol, and
 * marks the row whose code matches the current selection. Tapping a row stores its code as the
 * selection, redraws every row so only that row is marked, and then reports the code to the
 * listener. The selection lives in the adapter, so rows keep their marking when they are rebound
 * while scrolling.
 */
package com.taltedex.alarmcolck.income;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import common.StringUtils;

public class CurrencyDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    String[] currencies;

    /**
     * Holds the code of the marked row. An empty string marks no row, because the bind check also
     * requires a non-empty code.
     */
    String selectedCurrency = "";

    public CurrencyDialogAdapter(Context context, String[] currencies, String selectedCurrency) {

        this.context = context;
        this.currencies = currencies;
        this.selectedCurrency= selectedCurrency;
    }

    CurrencySelectListener listener;

    public void setListener(CurrencySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return currencies.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The cast holds because onCreateViewHolder only ever returns RecyclerViewViewHolder
        // instances.
        RecyclerViewViewHolder h = (RecyclerViewViewHolder) holder;

        // Replaces the view-type tag set in onCreateViewHolder with the adapter position.
        holder.itemView.setTag(position);

        String currency = currencies[position];
        // The label is the code followed by the symbol from IncomeCalendar.currencySymbol inside
        // full-width parentheses.
        h.labelText.setText(currency+"（"+ IncomeCalendar.currencySymbol(currency)+"）");

        // A row is marked when its code equals selectedCurrency.
        if (!StringUtils.isEmpty(currency) && currency.equals(selectedCurrency)) {
            h.switchIcon.setBackgroundResource(R.drawable.item_selector);
        } else {
            h.switchIcon.setBackgroundResource(R.drawable.item_gray_selector);
        }

        h.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler captures this row's code, so it needs no lookup of the
                // position when tapped.
                selectedCurrency = currency;
                // Every row is rebound so the previously marked row returns to the gray
                // background; redrawing only this row would leave two rows marked.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCurrencySelected(currency);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.income_currency_item_layout, parent, false);
        // The tag must be set before the holder is built, because the holder's constructor unboxes
        // it to an int and a null tag would throw.
        itemView.setTag(viewType);
        return new RecyclerViewViewHolder(itemView);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;

        public TextView labelText;

        public ImageView switchIcon;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);

            int viewType = (int) itemView.getTag();

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);

            switchIcon = (ImageView) itemView.findViewById(R.id.switch_icon);
            labelText = (TextView) itemView.findViewById(R.id.label_text);

        }
    }

    public interface CurrencySelectListener {
        public void onCurrencySelected(String currency);
    }
}
