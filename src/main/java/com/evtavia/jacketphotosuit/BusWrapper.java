/*
 * Registers and unregisters subscriber objects on an event bus without tying callers to one bus
 * type.
 */
package com.evtavia.jacketphotosuit;

public interface BusWrapper {
    void register(Object object);
    void unregister(Object object);
}
