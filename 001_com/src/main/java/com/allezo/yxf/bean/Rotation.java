/*
 * Four right-angle rotations, each giving its degree count through value(); for example,
 * _270.value() returns 270.
 */
package com.allezo.yxf.bean;

public enum Rotation {
    _0(0), _90(90), _180(180), _270(270);
    private int rotation;

    Rotation(int rotation) {
        this.rotation = rotation;
    }

    public int value() {
        return rotation;
    }
}
