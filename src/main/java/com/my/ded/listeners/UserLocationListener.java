/*
 * Callback interface through which an Android Location is delivered to its implementer.
 */
package com.my.ded.listeners;

import android.location.Location;

public interface UserLocationListener {

    void userLocation(Location userLocation);

}
