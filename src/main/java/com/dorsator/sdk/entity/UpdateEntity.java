/*
 * Holds a single softType value, stored as a double, defaulting to 0.0.
 */
package com.dorsator.sdk.entity;

public class UpdateEntity {
    private double softType;
    public double getSoftType() {
        return softType;
    }

    public void setSoftType(double softType) {
        this.softType = softType;
    }
}
