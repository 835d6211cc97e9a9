/*
 * ImageDisplay implementation whose every method has an empty body: display, prepare and preload
 * draw or load nothing, cleanMemory frees nothing, and the listener passed to prepare is never
 * called.
 */
package com.allezo.component.utils;

import android.content.Context;
import android.widget.ImageView;

import com.allezo.component.beans.ImageDisplay;

import java.io.File;

/**
 * @Description IImageDisplay 简单实现
 */
public class SimpleImageDisplay implements ImageDisplay {

  @Override
  public void display(File file, ImageView imageView, int defaultImageRes, int delayedOperation) {

  }

  @Override
  public void display(String url, ImageView imageView, int defaultImageRes, int delayedOperation) {

  }

  @Override
  public void prepare(Context context, File file, int defaultImageRes, int delayedOperation, onResourceReadyListener l) {

  }

  @Override
  public void preload(Context context, File file, int defaultImageRes, int delayedOperation) {

  }

  @Override
  public void cleanMemory() {

  }

}
