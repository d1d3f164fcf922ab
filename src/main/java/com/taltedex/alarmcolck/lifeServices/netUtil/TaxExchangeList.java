/*
 * Holds a result object's list array as CodeItem entries. Gson leaves the field null when the key
 * is absent.
 */
package com.taltedex.alarmcolck.lifeServices.netUtil;

import app.almanac.CodeItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaxExchangeList {

    @SerializedName("list")
    private List<CodeItem> list;

    public List<CodeItem> getList() {
        return list;
    }

    public void setList(List<CodeItem> list) {
        this.list = list;
    }
}
