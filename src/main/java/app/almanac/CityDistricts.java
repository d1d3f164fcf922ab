/*
 * Middle level of the region tree parsed by Gson: a ProvinceInfo holds a list of these under its
 * city key, and each one holds its districts under the district key.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * CityDistricts第二层
 */
public class CityDistricts {
    @SerializedName("id")
    private String cityId;
    @SerializedName("city")
    private String cityName;
    /**
     * Stays null when the JSON lacks the district key, so check before iterating.
     */
    @SerializedName("district")  //区，区的地址信息
    private List<District> districts;

    public String getCityName() {
        return cityName;
    }

    public List<District> getDistricts() {
        return districts;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
