package app.almanac;

/**
 * Nine string slots, each null until set. The fields are package-private and carry no
 * serialized-name annotation. Renaming one changes any mapping keyed on field names and breaks
 * direct access from within app.almanac.
 */
public class LunarInfo {

    String slot1;
    String slot2;
    String slot3;
    String slot4;
    String slot5;
    String slot6;
    String slot7;
    String slot8;
    String slot9;

    public String getSlot2() {
        return slot2;
    }

    public String getSlot6() {
        return slot6;
    }

    public String getSlot4() {
        return slot4;
    }

    public String getSlot5() {
        return slot5;
    }

    public String getSlot3() {
        return slot3;
    }

    public String getSlot9() {
        return slot9;
    }

    public String getSlot8() {
        return slot8;
    }

    public String getSlot1() {
        return slot1;
    }

    public String getSlot7() {
        return slot7;
    }

    public void setSlot2(String slot2) {
        this.slot2 = slot2;
    }

    public void setSlot6(String slot6) {
        this.slot6 = slot6;
    }

    public void setSlot4(String slot4) {
        this.slot4 = slot4;
    }

    public void setSlot5(String slot5) {
        this.slot5 = slot5;
    }

    public void setSlot3(String slot3) {
        this.slot3 = slot3;
    }

    public void setSlot9(String slot9) {
        this.slot9 = slot9;
    }

    public void setSlot8(String slot8) {
        this.slot8 = slot8;
    }

    public void setSlot1(String slot1) {
        this.slot1 = slot1;
    }

    public void setSlot7(String slot7) {
        this.slot7 = slot7;
    }
}
