package com.taltedex.alarmcolck.income;

/**
 * 休息日判定规则。
 */
public interface RestDayRule {

    /**
     * There is one predicate per rest type, each given the same day-of-week value dow.
     */
    boolean isDoubleRestDay(int dow);

    boolean isSingleRestDay(int dow);

    boolean isAlternateRestDay(int dow);
}
