// Stand-in for Answers' PurchaseEvent: the purchase's attributes.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each attribute under a fixed key, in insertion order, and toString prints them all for the
 * Answers log.
 */
public class PurchaseEvent {
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public PurchaseEvent putItemPrice(BigDecimal price) {
        attributes.put("itemPrice", price);
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        attributes.put("currency", currency);
        return this;
    }

    public PurchaseEvent putItemName(String name) {
        attributes.put("itemName", name);
        return this;
    }

    public PurchaseEvent putItemType(String type) {
        attributes.put("itemType", type);
        return this;
    }

    public PurchaseEvent putItemId(String id) {
        attributes.put("itemId", id);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    @Override
    public String toString() {
        return "Purchase " + attributes;
    }
}
