// Stand-in for the Espressif smart-config (ESP-Touch) library: the outcome of one configuration.
package com.espressif.iot.esptouch;

public interface IEsptouchResult {

    /** True when a device answered. */
    boolean isSuc();

    /** The id of the device that answered, or null. */
    String getBssid();

    /** True when the task was interrupted. */
    boolean isCancelled();
}
