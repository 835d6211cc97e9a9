package com.allezo.tcw.wrench.collections;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ListHolder {
    /**
     * The constructor ignores its list argument, and the class keeps no state at all.
     */
    public ListHolder(List<String> itemView) {
    }
}
