/*
 * Plain stand-in for Zebra's RFID API3 SDK (com.zebra.rfid.api3), which is not available here.
 * The reader is a device; this stand-in models one handheld reader in memory. A test drives it
 * through RFIDReader's static methods: setTagsInRange(...) puts tags in front of the reader,
 * pressTrigger() / releaseTrigger() work its trigger.
 */
package com.zebra.rfid.api3;

/**
 * Receives a connected reader's events. Both methods are called on the reader's own thread.
 */
public interface RfidEventsListener {
    /** Tags read while an inventory runs. */
    void eventReadNotify(TagData[] tagData);

    /** The handheld trigger was pressed (true) or released (false). */
    void eventTriggerNotify(boolean pressed);
}
