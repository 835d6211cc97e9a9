/*
 * Host-supplied services that the widgets depend on: network time, alarms, image display and
 * preload, file lookup and validation, colour parsing and download requests. Five methods have
 * default bodies that pass this instance to AssistDefaults, so implementers may keep them.
 * BasicSlotView uses the two validity checks to choose between showing content and requesting a
 * download.
 */
package com.allezo.component_widget.v2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.io.File;

public interface IAssist {

    PendingIntent alarmBroadcast(Context context, int totalDuration, long delay, Intent intent);

    long currentNetTimeMillis();

    void display(final File file, int width, int height, ImageView imageView);

    void display(final String url, int width, int height, ImageView imageView);

    /**
     * In BasicSlotView.def, data is the Temp key of the slot asking for content.
     */
    default void downloadContent(final Object data, String slotType, final IContent content) {
        AssistDefaults.downloadContent(this, data, slotType, content);
    }

    default void downloadDisplayContent(final IDisplayData displayData) {
        AssistDefaults.downloadDisplayContent(this, displayData);
    }

    void downloadDisplayData(final IDisplayData displayData, String playerId);

    void downloadSlot(final Temp temp, String playerId);

    Uri file2Uri(File file);

    Point getMaterialScaleSize(final int rotation, final File file, final int width,
                               final int height);

    /**
     * Null when no file could be produced.
     */
    @Nullable
    File imageBase642File(String base64, int width, int height, int rotation);

    default boolean isValidDisplayContent(IDisplayData displayData) {
        return AssistDefaults.isValidDisplayContent(this, displayData);
    }

    boolean isValidFile(final File file, final String fileMd5, final String url);

    default boolean isValidSlotContent(String type, IContent content) {
        return AssistDefaults.isValidSlotContent(this, type, content);
    }

    void onDisplayDataValid(IDisplayData valid);

    int parseColor(final String color);

    void preload(String url, int width, int height);

    void prepare(File file, int width, int height, OnResourceReadyListener onResourceReadyListener);

    default void updateLastModified(File file) {
        AssistDefaults.updateLastModified(this, file);
    }

    /**
     * Null when the url maps to no file; FileContent stores that result as is.
     */
    @Nullable
    File url2File(String url);

}
