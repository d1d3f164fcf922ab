/*
 * Top-level element of CityResponse's result list: Gson reads the province id and name and the
 * nested cities under the city key, each null when its key is absent.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProvinceInfo {

    @SerializedName("id")
    private String provinceId;
    @SerializedName("province")
    private String provinceName;
    /**
     * Each element is a CityDistricts holding its own District list, giving the province, city,
     * district tree.
     */
    @SerializedName("city")
    private List<CityDistricts> cities;

    public List<CityDistricts> getCities() {
        return cities;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCities(List<CityDistricts> cities) {
        this.cities = cities;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

}
