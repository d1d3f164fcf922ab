/*
 * Routes the two variable ids to their setters and redraws the views from the stored fields. Each
 * setter stores its value and requests a rebind. executeBindings then attaches the listener and,
 * when data is present, writes every text from it.
 */
package com.taltedex.alarmcolck.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.taltedex.alarmcolck.lifeServices.TaxExchangeData;

/**
 * Fills the currency pair's texts from data (any change of data rebinds them all) and hands
 * clicks on the two currencies and the swap button to clickListener.
 */
public class LifeActivityTaxExchangeFourBindingImpl extends LifeActivityTaxExchangeFourBinding {

    private static final int BR_CLICK_LISTENER = 1;
    private static final int BR_DATA = 2;

    public LifeActivityTaxExchangeFourBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
        // Clears any tag the inflated root view carried.
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == BR_CLICK_LISTENER) {
            setClickListener((View.OnClickListener) value);
        } else if (variableId == BR_DATA) {
            setData((TaxExchangeData) value);
        } else {
            // Unknown ids return false so the caller can tell that the variable does not belong to
            // this layout.
            return false;
        }
        return true;
    }

    @Override
    public void setData(TaxExchangeData data) {
        // Registering in slot 0 replaces the previously watched object, so only the current data
        // can trigger rebinds.
        updateRegistration(0, data);
        mData = data;
        requestRebind();
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The listener is attached before the null check, so clicks are wired even while no data
        // is set; a null listener removes the click handling.
        fromCurrencyText.setOnClickListener(mClickListener);
        toCurrencyText.setOnClickListener(mClickListener);
        swapBt.setOnClickListener(mClickListener);
        TaxExchangeData data = mData;
        if (data == null) {
            return;
        }
        // Code and name are joined by a space; for example "USD" and "US dollar" give "USD US
        // dollar".
        fromCurrencyText.setText(data.getFromCurrency() + " " + data.getFromUnit());
        toCurrencyText.setText(data.getToCurrency() + " " + data.getToUnit());
        fromSymbolText.setText(data.getFromSymbol());
        toSymbolText.setText(data.getToSymbol());
        // There is no space between amount and code; for example from rate "1" and to rate "7.2"
        // give "1USD = 7.2CNY".
        rateText.setText(data.getFromRate() + data.getFromCurrency() + " = " + data.getToRate() + data.getToCurrency());
        updateTimeText.setText(data.getUpdateTime());
    }
}
