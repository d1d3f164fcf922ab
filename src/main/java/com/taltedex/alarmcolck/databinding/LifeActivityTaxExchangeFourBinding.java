/*
 * Declares the binding for the currency exchange layout. The constructor looks up each view by id
 * once and keeps it in a public final field. The two variables are held in protected fields that
 * only the subclass setters fill. Passing 1 to the superclass reserves a single observable slot,
 * which the implementation uses to watch data.
 */
package com.taltedex.alarmcolck.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.lifeServices.TaxExchangeData;

/**
 * Binding of life_activity_tax_exchange_four: variables clickListener (BR 1) and data (BR 2).
 */
public abstract class LifeActivityTaxExchangeFourBinding extends ViewDataBinding {

    public final TextView fromCurrencyText;
    public final TextView toCurrencyText;
    public final TextView fromSymbolText;
    public final TextView toSymbolText;
    public final EditText fromAmountEdit;
    public final TextView toAmountText;
    public final TextView rateText;
    public final TextView updateTimeText;
    /**
     * Kept as a plain View because only its clicks are bound.
     */
    public final View swapBt;

    /**
     * Null until setData is called; getData returns whatever was last set, including null.
     */
    protected TaxExchangeData mData;
    protected View.OnClickListener mClickListener;

    protected LifeActivityTaxExchangeFourBinding(DataBindingComponent component, View root) {
        super(component, root, 1);
        fromCurrencyText = root.findViewById(R.id.from_currency_text);
        toCurrencyText = root.findViewById(R.id.to_currency_text);
        fromSymbolText = root.findViewById(R.id.from_symbol_text);
        toSymbolText = root.findViewById(R.id.to_symbol_text);
        fromAmountEdit = root.findViewById(R.id.from_amount_edit);
        toAmountText = root.findViewById(R.id.to_amount_text);
        rateText = root.findViewById(R.id.rate_text);
        updateTimeText = root.findViewById(R.id.update_time_text);
        swapBt = root.findViewById(R.id.swap_bt);
    }

    public abstract void setData(TaxExchangeData data);

    public abstract void setClickListener(View.OnClickListener clickListener);

    public TaxExchangeData getData() {
        return mData;
    }
}
