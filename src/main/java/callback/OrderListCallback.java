package callback;

import app.shop.Order;

import java.util.List;

/**
 * Answer of the exchange-order list request (ShopApi.fetchOrders).
 */
public interface OrderListCallback {

    void onSuccess(List<Order> orders);

    void onFailure();
}
