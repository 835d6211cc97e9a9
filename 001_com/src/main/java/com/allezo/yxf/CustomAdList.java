/*
 * Read-only view of custom ads that offers only iteration and a count.
 */
package com.allezo.yxf;

import java.util.Iterator;

@Deprecated
public interface CustomAdList {
    Iterator<CustomAd> iterator();
    int size();
}
