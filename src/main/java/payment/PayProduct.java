package payment;

/**
 * A VIP product on sale: id, name, price in fen and the picture shown once it is bought.
 */
public class PayProduct {

    public String productId;
    public String subject;
    public long amount;
    public String imageUrl;
}
