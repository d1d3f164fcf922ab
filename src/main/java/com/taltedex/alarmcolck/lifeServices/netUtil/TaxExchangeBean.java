/*
 * Holds a reply whose error_code and result JSON keys Gson maps into these fields. error_code
 * stays a String, and result holds the nested item list.
 */
package com.taltedex.alarmcolck.lifeServices.netUtil;

import com.google.gson.annotations.SerializedName;

public class TaxExchangeBean {

    @SerializedName("error_code")
    private String error_code;

    @SerializedName("result")
    private TaxExchangeList result;

    public String getError_code() {
        return error_code;
    }

    public TaxExchangeList getResult() {
        return result;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setResult(TaxExchangeList result) {
        this.result = result;
    }
}
