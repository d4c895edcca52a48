package com.jalrorel.game.majesty;

/**
 * Fields of one stored record. PurchaseRecord2 keeps a purchase in them: kind is the purchase
 * state, name the notification id, url the product id, path the order id, timestamp the purchase
 * time and label the developer payload.
 */
public class RecordBase
{
    public int kind;
    public String name;
    public String url;
    public String path;
    public long timestamp;
    public String label;
}
