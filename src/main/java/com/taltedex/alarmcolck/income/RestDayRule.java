package com.taltedex.alarmcolck.income;

/**
 * 休息日判定规则。
 */
public interface RestDayRule {

    /**
     * Each predicate places a grid position: last cell of its page, last column, last row.
     */
    boolean isPageLast(int position);

    boolean isLastColumn(int position);

    boolean isLastRow(int position);
}
