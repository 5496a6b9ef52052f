/*
 * Plain stand-in for Zebra's RFID API3 SDK (com.zebra.rfid.api3), which is not available here.
 * The reader is a device; this stand-in models one handheld reader in memory. A test drives it
 * through RFIDReader's static methods: setTagsInRange(...) puts tags in front of the reader,
 * pressTrigger() / releaseTrigger() work its trigger.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the readers the device can reach. The stand-in always finds its one reader.
 */
public class Readers {

    public List<RFIDReader> getAvailableReaders() {
        List<RFIDReader> readers = new ArrayList<>();
        readers.add(RFIDReader.READER);
        return readers;
    }
}
