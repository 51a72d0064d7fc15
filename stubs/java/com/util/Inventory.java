// Stand-in for the billing helper's inventory: the purchases the store reports, by product id.
package com.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Inventory(Purchase... owned) {
        for (Purchase purchase : owned)
            purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
