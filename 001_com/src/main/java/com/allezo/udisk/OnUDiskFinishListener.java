/*
 * Callback that UDiskManager invokes after it has launched a player activity.
 */
package com.allezo.udisk;

public interface OnUDiskFinishListener {
    void finish();
}
