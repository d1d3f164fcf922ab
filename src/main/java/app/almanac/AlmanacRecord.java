/*
 * Holds one futures quote as fifteen independent text fields behind plain getters and setters,
 * with no parsing, validation or logic linking them. Every price and volume stays a String, so a
 * caller that sorts, sums or compares values must parse them first and decide what to do with null
 * or non-numeric text. The fields carry no Gson @SerializedName, unlike the Gson-mapped classes
 * beside it, so they are filled one setter at a time.
 */
package app.almanac;

/**
 * One row of the futures prices page (LifeServiceActivity, FuturesDataAdapter): the contract and
 * its prices, volumes and time as the server sends them (name, latestpri, change, maxpri, minpri,
 * buypri, buyvol, sellpri, sellvol, open, lastclear, position, zengcang, time), each null until
 * set; slot15 is never filled.
 */
public class AlmanacRecord {
    /**
     * Fields are package-private, so classes in app.almanac can read or write them directly and
     * skip the setters; nothing here keeps them consistent with one another.
     */
    String name;
    String latestPrice;
    String change;
    String maxPrice;
    String minPrice;
    String buyPrice;
    String buyVolume;
    String sellPrice;
    String sellVolume;
    String open;
    String lastClear;
    String position;
    String addedPosition;
    String time;
    String slot15;

    /**
     * Each setter stores its argument as given, including null or an empty string, and overwrites
     * any earlier value.
     */
    public void setBuyVolume(String buyVolume) {
        this.buyVolume = buyVolume;
    }

    public void setSlot15(String slot15) {
        this.slot15 = slot15;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Getters return the stored reference unchanged, so an unset field reads back as null.
     */
    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getChange() {
        return change;
    }

    public String getOpen() {
        return open;
    }

    public String getLatestPrice() {
        return latestPrice;
    }

    public String getLastClear() {
        return lastClear;
    }

    public String getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getSellVolume() {
        return sellVolume;
    }

    public String getAddedPosition() {
        return addedPosition;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public String getBuyVolume() {
        return buyVolume;
    }

    public String getSlot15() {
        return slot15;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getTime() {
        return time;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    public void setLastClear(String lastClear) {
        this.lastClear = lastClear;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellVolume(String sellVolume) {
        this.sellVolume = sellVolume;
    }

    public void setAddedPosition(String addedPosition) {
        this.addedPosition = addedPosition;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }
}
