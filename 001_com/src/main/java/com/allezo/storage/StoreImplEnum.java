/*
 * Chooses BaseStore's backend: KV selects MmkvStore and SP selects SpStore.
 */
package com.allezo.storage;

public enum StoreImplEnum {
    KV,
    SP,
}
