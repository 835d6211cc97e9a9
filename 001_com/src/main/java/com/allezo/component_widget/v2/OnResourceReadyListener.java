/*
 * Callback through which IAssist.prepare hands back the loaded Drawable.
 */
package com.allezo.component_widget.v2;

import android.graphics.drawable.Drawable;

public interface OnResourceReadyListener {

    void onResourceReady(Drawable drawable);

}
