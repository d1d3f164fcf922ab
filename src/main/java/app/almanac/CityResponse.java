/*
 * Top of the Gson-parsed region response: a reason text, an integer error_code and the province
 * list under result, which nests into CityDistricts and District.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityResponse {

    @SerializedName("reason")
    private String reason;
    @SerializedName("result")
    private List<ProvinceInfo> results;//包含很多个省信息
    @SerializedName("error_code")
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }

    public List<ProvinceInfo> getResults() {
        return results;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Gson fills results through the field itself, so this setter's name does not affect which key
     * is read.
     */
    public void setResult(List<ProvinceInfo> results) {
        this.results = results;
    }
}
