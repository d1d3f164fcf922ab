package app.shop;

/**
 * A cash-withdrawal item of the points shop.
 */
public class Commodity {
    public String title;
    public String commodityId;
    // The points the item costs.
    public long price;
    public int score;
    public int orderNum;
    public boolean selected;
}
