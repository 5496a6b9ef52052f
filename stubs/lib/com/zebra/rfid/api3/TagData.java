/*
 * Plain stand-in for Zebra's RFID API3 SDK (com.zebra.rfid.api3), which is not available here.
 * The reader is a device; this stand-in models one handheld reader in memory. A test drives it
 * through RFIDReader's static methods: setTagsInRange(...) puts tags in front of the reader,
 * pressTrigger() / releaseTrigger() work its trigger.
 */
package com.zebra.rfid.api3;

/**
 * One tag read by the reader.
 */
public class TagData {
    private final String tagID;

    public TagData(String tagID) {
        this.tagID = tagID;
    }

    public String getTagID() {
        return tagID;
    }
}
