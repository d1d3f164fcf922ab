/*
 * Stores one lottery draw as seven text fields with plain accessors, and nests ItemDetail, a
 * separate holder of three String slots and one int slot. Amounts, dates and the draw result are
 * all Strings, so they keep whatever formatting they were set with and need parsing before any
 * comparison or arithmetic. Nothing here ties an ItemDetail to an ItemRecord; the outer class has
 * no field of that type.
 */
package app.almanac;

/**
 * One lottery draw (LotteryCalculatorFragment.toItemRecord, from the server's lottery_no,
 * lottery_date, lottery_exdate, lottery_sale_amount, lottery_pool_amount, lottery_res and
 * lottery_id), plus a nested ItemDetail of four slots that nothing fills.
 */
public class ItemRecord {
    String number;
    String date;
    String exchangeDeadline;
    String saleAmount;
    String poolAmount;
    String result;
    String lotteryId;

    public String getSaleAmount() {
        return saleAmount;
    }

    public String getPoolAmount() {
        return poolAmount;
    }

    public String getNumber() {
        return number;
    }

    public String getExchangeDeadline() {
        return exchangeDeadline;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public String getDate() {
        return date;
    }

    public String getResult() {
        return result;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setPoolAmount(String poolAmount) {
        this.poolAmount = poolAmount;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setExchangeDeadline(String exchangeDeadline) {
        this.exchangeDeadline = exchangeDeadline;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created without an ItemRecord instance.
     */
    public static class ItemDetail{

        String slot1;
        String slot2;
        String slot3;
        /**
         * Unlike the String slots, which start null, this int reads 0 until set, so an unset value
         * cannot be told apart from an explicit 0.
         */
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
