/*
 * Read-only holder with getters only; nothing in the class writes its fields, so any field left
 * unfilled reads as null or 0.
 */
package com.dalrolio.chatservice.chatui.mamager.model;

/** A red envelope the player can buy, as the game lists it. */
public class RedPackagePayItem {
    private String id;
    private float dollar;
    private float goldDollar;
    private int packetGold;
    /**
     * price is text, kept beside the numeric dollar fields.
     */
    private String price;
    private String productId;

    public String getId() {
        return id;
    }

    public float getDollar() {
        return dollar;
    }

    public float getGoldDollar() {
        return goldDollar;
    }

    public int getPacketGold() {
        return packetGold;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }
}
