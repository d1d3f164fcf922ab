/*
 * Leaf of the province, city and district tree; Gson reads its id and name from the id and
 * district keys, leaving either null when the key is missing.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

/**
 * CityDistricts中列表的元素，
 * 每个元素是区信息
 */
public class District {
    @SerializedName("id")
    private String districtId;
    @SerializedName("district")
    private String districtName;

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }
}
