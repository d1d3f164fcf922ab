/*
 * Holds ten text slots and a list of FortuneItem prize tiers as a plain mutable record with no
 * parsing or validation. Fields are package-private and carry no Gson annotations, so code in
 * app.almanac may fill them directly or through the setters. Every value, including the count of
 * winning bets in FortuneItem, is a String, so any arithmetic on it needs a parse first.
 */
package app.almanac;

import java.util.List;

public class FortuneRecord {

    String slot1;
    String slot2;
    String slot3;
    String slot4;
    String slot5;
    String slot6;
    String slot7;
    String slot8;
    String slot9;
    String slot10;
    /**
     * getItems returns this list object itself, so changes a caller makes to it are seen by every
     * other holder of this record; it is null until setItems is called.
     */
    List<FortuneItem> items;

    public String getSlot7() {
        return slot7;
    }

    public String getSlot8() {
        return slot8;
    }

    public String getSlot1() {
        return slot1;
    }

    public String getSlot2() {
        return slot2;
    }

    public String getSlot6() {
        return slot6;
    }

    public String getSlot10() {
        return slot10;
    }

    public List<FortuneItem> getItems() {
        return items;
    }

    public String getSlot5() {
        return slot5;
    }

    public String getSlot9() {
        return slot9;
    }

    public String getSlot3() {
        return slot3;
    }

    public String getSlot4() {
        return slot4;
    }

    public void setSlot7(String slot7) {
        this.slot7 = slot7;
    }

    public void setSlot8(String slot8) {
        this.slot8 = slot8;
    }

    public void setSlot1(String slot1) {
        this.slot1 = slot1;
    }

    public void setSlot2(String slot2) {
        this.slot2 = slot2;
    }

    public void setSlot6(String slot6) {
        this.slot6 = slot6;
    }

    public void setSlot10(String slot10) {
        this.slot10 = slot10;
    }

    public void setItems(List<FortuneItem> items) {
        this.items = items;
    }

    public void setSlot5(String slot5) {
        this.slot5 = slot5;
    }

    public void setSlot9(String slot9) {
        this.slot9 = slot9;
    }

    public void setSlot3(String slot3) {
        this.slot3 = slot3;
    }

    public void setSlot4(String slot4) {
        this.slot4 = slot4;
    }


    /**
     * One prize tier of the lottery calculator: its name, the requirement (prize_require), how
     * many bets win it (set by the calculator) and its amount, each null until set.
     */
    public static class FortuneItem {

        String name;
        String requirement;
        /**
         * Kept as text like the other fields; a caller totalling wins must parse it and handle
         * null or non-numeric values.
         */
        String winCount;
        String amount;

        public String getWinCount() {
            return winCount;
        }

        public String getName() {
            return name;
        }

        public String getRequirement() {
            return requirement;
        }

        public String getAmount() {
            return amount;
        }

        public void setWinCount(String winCount) {
            this.winCount = winCount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRequirement(String requirement) {
            this.requirement = requirement;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
