/*
 * Holds a maximum and an average for one measured quantity.
 */
package com.model;

public class ValueInfo {
    public float Max = 0.0f;
    public float Average = 0.0f;
}
