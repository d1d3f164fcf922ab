/*
 * One exchange entry from Gson: currency is read from the result key and rate from exchange, both
 * kept as text.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

public class ExchangeRate {

    @SerializedName("result")
    private String currency;
    @SerializedName("exchange")
    private String rate;

    public String getRate() {
        return rate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setResult(String currency) {
        this.currency = currency;
    }
}
