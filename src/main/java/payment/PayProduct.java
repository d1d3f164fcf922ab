package payment;

/**
 * A VIP product on sale: id, name and price in fen.
 */
public class PayProduct {

    public String productId;
    public String subject;
    public long amount;
}
