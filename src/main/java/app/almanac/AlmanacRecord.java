package app.almanac;

/**
 * Holder of fifteen string slots, each null until set. The fields are package-private, so classes
 * in app.almanac can bypass the accessors. No slot has a serialized-name annotation, so any
 * reflective JSON mapping uses the field names. Renaming a field changes its key. Accessors cover
 * every slot in no particular order.
 */
public class AlmanacRecord {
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
    String slot11;
    String slot12;
    String slot13;
    String slot14;
    String slot15;

    public void setSlot7(String slot7) {
        this.slot7 = slot7;
    }

    public void setSlot15(String slot15) {
        this.slot15 = slot15;
    }

    public void setSlot8(String slot8) {
        this.slot8 = slot8;
    }

    public void setSlot14(String slot14) {
        this.slot14 = slot14;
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

    public String getSlot10() {
        return slot10;
    }

    public String getSlot2() {
        return slot2;
    }

    public String getSlot11() {
        return slot11;
    }

    public String getSlot12() {
        return slot12;
    }

    public String getSlot1() {
        return slot1;
    }

    public String getSlot9() {
        return slot9;
    }

    public String getSlot13() {
        return slot13;
    }

    public String getSlot6() {
        return slot6;
    }

    public String getSlot7() {
        return slot7;
    }

    public String getSlot15() {
        return slot15;
    }

    public String getSlot8() {
        return slot8;
    }

    public String getSlot14() {
        return slot14;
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

    public void setSlot10(String slot10) {
        this.slot10 = slot10;
    }

    public void setSlot2(String slot2) {
        this.slot2 = slot2;
    }

    public void setSlot11(String slot11) {
        this.slot11 = slot11;
    }

    public void setSlot12(String slot12) {
        this.slot12 = slot12;
    }

    public void setSlot1(String slot1) {
        this.slot1 = slot1;
    }

    public void setSlot9(String slot9) {
        this.slot9 = slot9;
    }

    public void setSlot13(String slot13) {
        this.slot13 = slot13;
    }

    public void setSlot6(String slot6) {
        this.slot6 = slot6;
    }
}
