/*
 * Holds a region's Chinese, English and spelled names for searching, plus a boolean.
 */
package com.taltedex.alarmcolck.bean;

public class UniversalSearchMessage {

    public String chineseName;//中文名
    public String englishName;//英文名
    public String spellName;//地区拼音标记

    public boolean id;
}
