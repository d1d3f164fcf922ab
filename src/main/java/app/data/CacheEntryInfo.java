/*
 * Serializable record of one cache entry's timing and state: cache, request and expiry times, an
 * update date, a version number, an enabled flag and a force-refresh flag. The accessors only read
 * and write these fields. The class applies no rules of its own.
 */
package app.data;

import java.io.Serializable;
import java.util.Date;

public class CacheEntryInfo implements Serializable {

    /**
     * Pinned so that instances already written by Java serialization stay readable after
     * compatible edits; changing it makes previously stored entries fail to deserialize.
     */
    private static final long serialVersionUID = -7060210544500464484L;
    /**
     * Fields are package-private, so other classes in app.data can touch them without the
     * accessors.
     */
    long cacheTime;
    Date updateDate;
    int version;
    long requestTime;
    boolean enabled;
    long expireTime;
    boolean forceRefresh;

    /**
     * New entries start enabled and not forced to refresh; the three time fields and version start
     * at zero and updateDate at null.
     */
    public CacheEntryInfo() {
        super();
        this.enabled = true;
        this.forceRefresh = false;
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public int getVersion() {
        return this.version;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public boolean isForceRefresh() {
        return this.forceRefresh;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
