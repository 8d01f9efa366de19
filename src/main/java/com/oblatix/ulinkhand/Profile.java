package com.oblatix.ulinkhand;

import com.oblatix.ulinkhand.service.HudProfile;
import com.oblatix.ulinkhand.service.ObdProfile;

/**
 * Preference keys shared by the screens and the device managers.
 */
public class Profile {
    /** The last own location, saved as "latitude,longitude". */
    public static final String BEFORE_LOCATION_LATLNG = "before_location_latlng";

    /**
     * The key BoundDeviceManager reads the bound address of this kind of device from.
     */
    public static String getSharedBoundField(String deviceName) {
        // Checked in this order, so a name containing both device names maps to the HUD key. Any
        // other name falls to the AQI key.
        if (deviceName.contains(HudProfile.hudDeviceName)) {
            return "bound_hud_device";
        } else if (deviceName.contains(ObdProfile.obdDeviceName)) {
            return "bound_obd_device";
        }
        return "bound_aqi_device";
    }
}
