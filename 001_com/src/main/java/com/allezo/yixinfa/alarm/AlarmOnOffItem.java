/*
 * Holds one programmed power cycle as a mode plus an on (start) and an off (stop) instant;
 * AlarmOnOffManager stores it as JSON and reads it back for forced scheduling.
 */
package com.allezo.yixinfa.alarm;

import androidx.annotation.NonNull;

public class AlarmOnOffItem implements Comparable {

  /**
   * @see AlarmOnOffMode
   */
  public int mode;

  /**
   * Power-on instant in epoch milliseconds.
   */
  public long startTimeMillis;

  /**
   * Power-off instant in epoch milliseconds.
   */
  public long stopTimeMillis;

  public AlarmOnOffItem(int mode, long startTimeMillis, long stopTimeMillis) {
    this.mode = mode;
    this.startTimeMillis = startTimeMillis;
    this.stopTimeMillis = stopTimeMillis;
  }

  /**
   * Orders by stop time only; a null or non-item argument compares as equal.
   */
  @Override
  public int compareTo(@NonNull Object o) {
    if (o == null) {
      return 0;
    }
    if (o instanceof AlarmOnOffItem) {
      return new Long(stopTimeMillis).compareTo(new Long(((AlarmOnOffItem) o).stopTimeMillis));
    }
    return 0;
  }

  public int getMode() {
    return mode;
  }

  public long getStartTimeMillis() {
    return startTimeMillis;
  }

  public long getStopTimeMillis() {
    return stopTimeMillis;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setStartTimeMillis(long startTimeMillis) {
    this.startTimeMillis = startTimeMillis;
  }

  public void setStopTimeMillis(long stopTimeMillis) {
    this.stopTimeMillis = stopTimeMillis;
  }

  @Override
  public String toString() {
    return "Item{" + "startTimeMillis=" + startTimeMillis + ", stopTimeMillis=" + stopTimeMillis + '}';
  }
}
