package app.vip;

/**
 * One banner of the "my" page grid: its picture, what a click does (clickType 0 = local screen by
 * localType "1" buy VIP / "2" tasks; 1 = clickUrl or that local screen) and its share card.
 */
public class VipBanner {

    public int clickType;
    public String drawingUrl;
    public String clickUrl;
    public String title;
    public String localType;
    public boolean shareEnabled;
    public String shareTitle;
    public String shareDesc;
    public String shareImg;
}
