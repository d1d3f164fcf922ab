/*
 * Holds one currency-exchange record for data binding: currencies, units, symbols, two rates and
 * an update time, all as strings. The getters are marked bindable, and each setter stores its
 * value and then notifies observers with a fixed property id so bound views refresh that field.
 * The constructor sets the string fields without notifying.
 */
package com.taltedex.alarmcolck.lifeServices;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class TaxExchangeData extends BaseObservable{

    private String fromCurrency;
    private String toCurrency;
    private String fromUnit;
    private String toUnit;
    private String fromSymbol;
    private String toSymbol;
    private String fromRate;
    private String toRate;
    private String updateTime;
    /**
     * The numeric rates are public and are not set by the constructor. They have no bindable
     * getter, so changing them sends no notification, and they stay 0.0 until something assigns
     * them.
     */
    public double buyRate;
    public double sellRate;


    /**
     * Builds the record in one step and sends no notification, since no observer can be attached
     * yet.
     */
    public TaxExchangeData(String fromCurrency, String toCurrency, String fromUnit, String toUnit, String fromSymbol, String toSymbol,
                           String fromRate, String toRate, String updateTime){
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
        this.fromUnit = fromUnit;
        this.toUnit = toUnit;
        this.fromSymbol = fromSymbol;
        this.toSymbol = toSymbol;
        this.fromRate = fromRate;
        this.toRate = toRate;
        this.updateTime = updateTime;
    }

    @Bindable
    public String getFromRate() {
        return fromRate;
    }

    @Bindable
    public String getToRate() {
        return toRate;
    }

    @Bindable
    public String getUpdateTime() {
        return updateTime;
    }

    @Bindable
    public String getFromCurrency() {
        return fromCurrency;
    }

    @Bindable
    public String getToCurrency() {
        return toCurrency;
    }

    @Bindable
    public String getFromUnit() {
        return fromUnit;
    }

    @Bindable
    public String getToUnit() {
        return toUnit;
    }

    @Bindable
    public String getFromSymbol() {
        return fromSymbol;
    }

    @Bindable
    public String getToSymbol() {
        return toSymbol;
    }

    /**
     * Bound views match on the id passed to notifyPropertyChanged, and each setter uses its own,
     * so a setter must keep its id for its view to refresh.
     */
    public void setFromRate(String fromRate) {
        this.fromRate = fromRate;
        notifyPropertyChanged(3);
    }

    public void setToRate(String toRate) {
        this.toRate = toRate;
        notifyPropertyChanged(4);
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        notifyPropertyChanged(5);
    }

    public void setFromCurrency(String fromCurrency) {
        this.fromCurrency = fromCurrency;
        notifyPropertyChanged(6);
    }

    public void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
        notifyPropertyChanged(7);
    }

    public void setFromUnit(String fromUnit) {
        this.fromUnit = fromUnit;
        notifyPropertyChanged(8);
    }

    public void setToUnit(String toUnit) {
        this.toUnit = toUnit;
        notifyPropertyChanged(9);
    }

    public void setFromSymbol(String fromSymbol) {
        this.fromSymbol = fromSymbol;
        notifyPropertyChanged(10);
    }

    public void setToSymbol(String toSymbol) {
        this.toSymbol = toSymbol;
        notifyPropertyChanged(11);
    }
}
