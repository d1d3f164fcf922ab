/*
 * Keeps the selection in one field. select stores the position, writes the selected product's
 * price into the pay button and rebinds every row; each bind scales its row to 1.1 when selected
 * and to 0.9 otherwise. Until initSelection or a tap, nothing is selected and the button text is
 * left as it is.
 */
package com.taltedex.alarmcolck.commonVip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import java.util.List;

import payment.PayProduct;

/**
 * The VIP products side by side; the selected one is shown larger and its price goes on the pay
 * button.
 */
public class HorizontalMagnifyAdapter extends RecyclerView.Adapter<HorizontalMagnifyAdapter.ProductHolder> {

    private final Context context;
    private final List<PayProduct> items;
    private final TextView payButton;
    private int selected = -1;

    public HorizontalMagnifyAdapter(Context context, List<PayProduct> items, TextView payButton) {
        this.context = context;
        this.items = items;
        this.payButton = payButton;
    }

    public PayProduct getSelectedItem() {
        // Null when nothing is selected or the position lies outside the list.
        return selected >= 0 && selected < items.size() ? items.get(selected) : null;
    }

    /** Selects the first product, if any. */
    public void initSelection() {
        select(items.isEmpty() ? -1 : 0);
    }

    private void select(int position) {
        selected = position;
        PayProduct product = getSelectedItem();
        if (product != null) {
            // The amount is divided by 100 for the format argument; for example, 1990 gives 19.9.
            payButton.setText(context.getString(R.string.vip_pay_button, product.amount / 100f));
        }
        // Rebinds every row so the previously selected one shrinks back.
        notifyDataSetChanged();
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(context).inflate(R.layout.pay_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, final int position) {
        PayProduct product = items.get(position);
        holder.title.setText(product.subject);
        // For example, an amount of 1990 shows as ¥19.90.
        holder.price.setText(String.format("¥%.2f", product.amount / 100f));
        float scale = position == selected ? 1.1f : 0.9f;
        holder.itemView.setScaleX(scale);
        holder.itemView.setScaleY(scale);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time.
                select(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;

        ProductHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title_text);
            price = view.findViewById(R.id.price_text);
        }
    }
}
