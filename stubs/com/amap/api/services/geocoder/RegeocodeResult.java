/*
 * Stand-in for AMap's search SDK (not served here): a reverse-geocoding result.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
