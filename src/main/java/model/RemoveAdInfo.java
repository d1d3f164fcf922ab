package model;

/**
 * A remove-ad purchase: which kind and what it costs.
 */
public class RemoveAdInfo {
    public int removeAdType;
    public long amount;
}
