/*
 * Plain stand-in for Zebra's RFID API3 SDK (com.zebra.rfid.api3), which is not available here.
 * The reader is a device; this stand-in models one handheld reader in memory. A test drives it
 * through this class's static methods: setTagsInRange(...) puts tags in front of the reader,
 * pressTrigger() / releaseTrigger() work its trigger. While connected, the reader reports
 * trigger events, and tag reads while an inventory runs, from its own thread.
 */
package com.zebra.rfid.api3;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * The one reader of the stand-in.
 */
public class RFIDReader {
    static final RFIDReader READER = new RFIDReader();

    private static volatile String[] tagsInRange = new String[0];

    private final LinkedBlockingDeque<Runnable> events = new LinkedBlockingDeque<>();
    private volatile RfidEventsListener listener;
    private volatile boolean inventory;
    private Thread thread;

    private RFIDReader() {
    }

    public String getName() {
        return "RFID Reader 1";
    }

    public void setEventsListener(RfidEventsListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isConnected() {
        return thread != null;
    }

    public synchronized void connect() {
        if (thread != null) {
            return;
        }
        events.clear();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        events.take().run();
                    }
                } catch (InterruptedException e) {
                    // disconnected
                }
            }
        }, "rfid-reader");
        thread.start();
    }

    public synchronized void disconnect() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        inventory = false;
        events.clear();
    }

    /** Starts reading: the tags in range are reported next, before any other pending event. */
    public synchronized void startInventory() {
        inventory = true;
        if (thread != null) {
            events.addFirst(readEvent());
        }
    }

    public void stopInventory() {
        inventory = false;
    }

    /** Test hook: presses the reader's trigger. */
    public static void pressTrigger() {
        READER.post(triggerEvent(true));
    }

    /** Test hook: releases the reader's trigger. */
    public static void releaseTrigger() {
        READER.post(triggerEvent(false));
    }

    /** Test hook: sets the tag IDs in front of the reader; a running inventory reads them. */
    public static void setTagsInRange(String... tagIDs) {
        tagsInRange = tagIDs.clone();
        if (READER.inventory) {
            READER.post(READER.readEvent());
        }
    }

    private synchronized void post(Runnable event) {
        if (thread != null) {
            events.addLast(event);
        }
    }

    private static Runnable triggerEvent(final boolean pressed) {
        return new Runnable() {
            @Override
            public void run() {
                RfidEventsListener l = READER.listener;
                if (l != null) {
                    l.eventTriggerNotify(pressed);
                }
            }
        };
    }

    private Runnable readEvent() {
        return new Runnable() {
            @Override
            public void run() {
                String[] ids = tagsInRange;
                RfidEventsListener l = listener;
                if (!inventory || ids.length == 0 || l == null) {
                    return;
                }
                TagData[] tagData = new TagData[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    tagData[i] = new TagData(ids[i]);
                }
                l.eventReadNotify(tagData);
            }
        };
    }
}
