package com.taltedex.alarmcolck.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of activity_tax_exchange_four, which holds the same views as
 * life_activity_tax_exchange_four.
 */
public class ActivityTaxExchangeFourBindingImpl extends LifeActivityTaxExchangeFourBindingImpl {

    public ActivityTaxExchangeFourBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
