/*
 * Backs CustomAdList with a LinkedHashSet, so iteration follows insertion order.
 */
package com.allezo.yxf;

import java.util.Iterator;
import java.util.LinkedHashSet;

@Deprecated
public class LinkedCustomAdList implements CustomAdList {

    /**
     * Entries are deduplicated through CustomAd.equals, so ads with the same adId are stored once.
     */
    private final LinkedHashSet<CustomAd> items = new LinkedHashSet<>();

    @Override
    public Iterator<CustomAd> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
