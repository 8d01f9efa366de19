/*
 * Stand-in for AMap's search SDK (not served here): a geocoding result.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
