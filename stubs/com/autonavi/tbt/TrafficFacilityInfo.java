/*
 * Stand-in for AMap's navigation engine (not served here): a camera or road sign ahead, in the
 * engine's field form.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
    public int boardcastType;
    public int distance;
    public int limitSpeed;
}
