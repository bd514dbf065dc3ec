package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The settings slots, kept in a record store: slot n is record n.
 */
public final class Bucket {

    private static final String STORE = "hunt_settings";

    /** Returns the value of a slot, or null when it was never written. */
    public static String read(int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                if (slot >= store.getNextRecordID()) {
                    return null;
                }
                byte[] data = store.getRecord(slot);
                return data == null ? null : new String(data, "utf-8");
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void write(int slot, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                while (store.getNextRecordID() <= slot) {
                    store.addRecord(null, 0, 0);
                }
                byte[] data = value.getBytes("utf-8");
                store.setRecord(slot, data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns record 1 of the named store, or null when the store does not exist. */
    public static byte[] readBytes(String storeName) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            try {
                return store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
