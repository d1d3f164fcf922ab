/*
 * Wraps a list of ExchangeRate entries under result; error_code is held as a String here, so
 * checks on it must compare text, not integers.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangeResponse {

    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("result")
    private List<ExchangeRate> results;

    public String getErrorCode() {
        return errorCode;
    }

    public List<ExchangeRate> getResults() {
        return results;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setResult(List<ExchangeRate> results) {
        this.results = results;
    }
}
