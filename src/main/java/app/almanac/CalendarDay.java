/*
 * Maps one almanac day from a Gson-parsed JSON object, with each field bound to a pinyin key by
 * @SerializedName, plus a list of per-hour entries held by the nested HourFortune class. Gson sets
 * the fields directly, so renaming a Java field is harmless while its annotation stays, but
 * changing an annotation value changes which JSON key is read. The two Date fields go through the
 * date handling of the Gson instance in use, so a date string it cannot parse makes Gson throw
 * rather than leave the field null.
 */
package app.almanac;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * 日历
 */
public class CalendarDay {

    @SerializedName("id")
    String dayId;
    @SerializedName("yangli")
    Date solarDate;
    @SerializedName("yinli")
    String lunarDate;
    @SerializedName("wuxing")
    String fiveElements;
    /**
     * The text fields are kept exactly as Gson reads them; nothing here splits a value such as
     * baiji into separate items.
     */
    @SerializedName("chongsha")
    String clash;
    @SerializedName("baiji")
    String tabooList;
    @SerializedName("jishen")
    String luckySpirits;//吉神宜趋
    @SerializedName("yi")
    String suitable;
    @SerializedName("xiongshen")
    String unluckySpirits;//凶神宜忌
    @SerializedName("ji")
    String unsuitable;
    List<HourFortune> hourFortunes;

    public String getTabooList() {
        return tabooList;
    }

    public String getClash() {
        return clash;
    }

    public String getDayId() {
        return dayId;
    }

    public String getUnsuitable() {
        return unsuitable;
    }

    public String getLuckySpirits() {
        return luckySpirits;
    }

    public List<HourFortune> getHourFortunes() {
        return hourFortunes;
    }

    public String getFiveElements() {
        return fiveElements;
    }

    public String getUnluckySpirits() {
        return unluckySpirits;
    }

    public Date getSolarDate() {
        return solarDate;
    }

    public String getSuitable() {
        return suitable;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setTabooList(String tabooList) {
        this.tabooList = tabooList;
    }

    public void setClash(String clash) {
        this.clash = clash;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public void setUnsuitable(String unsuitable) {
        this.unsuitable = unsuitable;
    }

    public void setLuckySpirits(String luckySpirits) {
        this.luckySpirits = luckySpirits;
    }

    public void setHourFortunes(List<HourFortune> hourFortunes) {
        this.hourFortunes = hourFortunes;
    }

    public void setFiveElements(String fiveElements) {
        this.fiveElements = fiveElements;
    }

    public void setUnluckySpirits(String unluckySpirits) {
        this.unluckySpirits = unluckySpirits;
    }

    public void setSolarDate(Date solarDate) {
        this.solarDate = solarDate;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    /**
     * Static nested, so Gson can create instances without an enclosing CalendarDay; it maps
     * yangli, yi and ji the way the day class does, plus hours and des.
     */
    public static class HourFortune{
        @SerializedName("yangli")
        Date solarDate;
        @SerializedName("hours")
        String hours;
        @SerializedName("des")
        String description;
        @SerializedName("yi")
        String suitable;
        @SerializedName("ji")
        String unsuitable;

        public String getDescription() {
            return description;
        }

        public String getHours() {
            return hours;
        }

        public String getUnsuitable() {
            return unsuitable;
        }

        public Date getSolarDate() {
            return solarDate;
        }

        public String getSuitable() {
            return suitable;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public void setUnsuitable(String unsuitable) {
            this.unsuitable = unsuitable;
        }

        public void setSolarDate(Date solarDate) {
            this.solarDate = solarDate;
        }

        public void setSuitable(String suitable) {
            this.suitable = suitable;
        }
    }
}
