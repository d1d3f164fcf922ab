/*
 * One life-service tool entry, mappable by Gson from id, name, appType and icon, though
 * LifeAppService fills it through the setters. It is Serializable with a fixed serialVersionUID,
 * so serialized copies stay readable after class changes while that number and the field types are
 * kept.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LifeApp implements Serializable {

    private static final long serialVersionUID = 1129840984894048L;

    @SerializedName("id")
    String appId;
    @SerializedName("name")
    String appName;
    @SerializedName("appType")
    String appType;
    @SerializedName("icon")
    String icon;

    public String getAppType() {
        return appType;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
