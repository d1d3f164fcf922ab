package app.almanac;

/**
 * Seven string slots plus a nested ItemDetail. The fields are package-private with no
 * serialized-name annotation. Their names therefore double as the keys for any reflective mapping.
 */
public class ItemRecord {
    String slot1;
    String slot2;
    String slot3;
    String slot4;
    String slot5;
    String slot6;
    String slot7;

    public String getSlot4() {
        return slot4;
    }

    public String getSlot5() {
        return slot5;
    }

    public String getSlot1() {
        return slot1;
    }

    public String getSlot3() {
        return slot3;
    }

    public String getSlot7() {
        return slot7;
    }

    public String getSlot2() {
        return slot2;
    }

    public String getSlot6() {
        return slot6;
    }

    public void setSlot4(String slot4) {
        this.slot4 = slot4;
    }

    public void setSlot5(String slot5) {
        this.slot5 = slot5;
    }

    public void setSlot1(String slot1) {
        this.slot1 = slot1;
    }

    public void setSlot3(String slot3) {
        this.slot3 = slot3;
    }

    public void setSlot7(String slot7) {
        this.slot7 = slot7;
    }

    public void setSlot2(String slot2) {
        this.slot2 = slot2;
    }

    public void setSlot6(String slot6) {
        this.slot6 = slot6;
    }

    /**
     * slot4 is a primitive int, so it defaults to 0 and cannot express "absent". The string slots
     * start null.
     */
    public static class ItemDetail{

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

}
