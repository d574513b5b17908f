package com.qy.lekan.home.d;

import java.io.Serializable;

/**
 * A members' product of the pay list (backend /user/v2/product/list): its id for the pay order,
 * its name and its price in fen.
 */
public class PayBean implements Serializable {
    /**
     * These default to "", so a product missing its id or name never gives null.
     */
    private String productId = "";
    private String productName = "";
    /**
     * The price is in fen, so 1990 means 19.90 yuan.
     */
    private long price;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getPrice() {
        return price;
    }
}
