package com.tallano.location.engine;

import com.tallano.location.toolkit.model.SensorSnapshot;

import java.util.List;

/**
 * Receives stored snapshots as one serialized JSON array together with the matching list.
 */
public interface ResultListener {
    void onResult(String jsonArray, List<SensorSnapshot> snapshots);
}
