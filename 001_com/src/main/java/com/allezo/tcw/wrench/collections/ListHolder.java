package com.allezo.tcw.wrench.collections;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ListHolder {
    public List<String> list;

    /**
     * Keeps the list it is given.
     */
    public ListHolder(List<String> itemView) {
        this.list = itemView;
    }
}
