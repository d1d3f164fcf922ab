package app.almanac;

/**
 * Same shape as ItemRecord.ItemDetail: three string slots that start null, and an int slot4 that
 * defaults to 0 when unset.
 */
public class TaggedRecord {
    String slot1;
    String slot2;
    String slot3;
    int slot4;

    public String getSlot2() {
        return slot2;
    }

    public String getSlot1() {
        return slot1;
    }

    public int getSlot4() {
        return slot4;
    }

    public String getSlot3() {
        return slot3;
    }

    public void setSlot2(String slot2) {
        this.slot2 = slot2;
    }

    public void setSlot1(String slot1) {
        this.slot1 = slot1;
    }

    public void setSlot4(int slot4) {
        this.slot4 = slot4;
    }

    public void setSlot3(String slot3) {
        this.slot3 = slot3;
    }
}
