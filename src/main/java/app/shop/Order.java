package app.shop;

/**
 * One exchange record of ShopApi.fetchOrders (read from JSON by Gson).
 */
public class Order {
    public String id;
    public String title;
    public int score;
    public int state;
    public long createTime;
}
