/*
 * A code and its display name, read by Gson from the JSON keys code and name; either stays null
 * when its key is absent.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

public class CodeItem {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
