/*
 * Mutable holder for one option's label plus selected and enabled flags.
 */
package com.taltedex.alarmcolck.income;

public class IncomeOption {

    public String label;

    public boolean selected;

    public boolean enabled;
}
