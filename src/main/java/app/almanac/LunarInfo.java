package app.almanac;

/**
 * One row of the gold prices page (LifeServiceActivity, GoldenDataAdapter): the variety and its
 * prices, volume and time as the server sends them (variety, latestpri, openpri, maxpri, minpri,
 * limit, yespri, totalvol, time), each null until set.
 */
public class LunarInfo {

    String variety;
    String latestPrice;
    String openPrice;
    String maxPrice;
    String minPrice;
    String limit;
    String yesterdayPrice;
    String totalVolume;
    String time;

    public String getLatestPrice() {
        return latestPrice;
    }

    public String getLimit() {
        return limit;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getTime() {
        return time;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public String getVariety() {
        return variety;
    }

    public String getYesterdayPrice() {
        return yesterdayPrice;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public void setYesterdayPrice(String yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }
}
