/*
 * Fixed rotation angles in degrees, each returning its angle through value().
 */
package com.allezo.component;

/**
 * 旋转角度
 *
 */

public enum Rotation {
    _0(0),
    _90(90),
    _180(180),
    _270(270);

    private int rotation;

    Rotation(int rotation) {
        this.rotation = rotation;
    }

    public int value() {
        return rotation;
    }
}
