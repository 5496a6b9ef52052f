package renbeno.com.wha.activity;

import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.TagData;

import java.util.List;

/**
 * Connects RFIDActivity to the first RFID reader found and passes the reader's tag reads and
 * trigger presses on to it. Both arrive on the reader's own thread, not the UI thread.
 */
public class RFIDHandler implements RfidEventsListener {

    public interface ResponseHandlerInterface {
        void handleTagdata(TagData[] tagData);

        void handleTriggerPress(boolean pressed);
    }

    private ResponseHandlerInterface responseHandler;
    private Readers readers;
    private RFIDReader reader;

    void onCreate(RFIDActivity activity) {
        responseHandler = activity;
        readers = new Readers();
        connect();
    }

    /**
     * Returns the status text the activity shows: the connected reader, or why there is none.
     */
    String onResume() {
        return connect();
    }

    void onPause() {
        if (reader != null) {
            reader.disconnect();
        }
    }

    void onDestroy() {
        onPause();
        reader = null;
        readers = null;
    }

    void performInventory() {
        reader.startInventory();
    }

    void stopInventory() {
        reader.stopInventory();
    }

    private String connect() {
        if (reader == null) {
            List<RFIDReader> available = readers.getAvailableReaders();
            if (available.isEmpty()) {
                return "ไม่พบเครื่องอ่าน RFID";
            }
            reader = available.get(0);
        }
        if (!reader.isConnected()) {
            reader.setEventsListener(this);
            reader.connect();
        }
        return "เชื่อมต่อกับ " + reader.getName() + " แล้ว";
    }

    @Override
    public void eventReadNotify(TagData[] tagData) {
        responseHandler.handleTagdata(tagData);
    }

    @Override
    public void eventTriggerNotify(boolean pressed) {
        responseHandler.handleTriggerPress(pressed);
    }
}
