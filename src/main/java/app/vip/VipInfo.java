package app.vip;

/**
 * One page of the VIP pager on the "my" page: a picture with its title, opening clickUrl when
 * tapped.
 */
public class VipInfo {

    public String title;
    public String imageUrl;
    public String clickUrl;
}
