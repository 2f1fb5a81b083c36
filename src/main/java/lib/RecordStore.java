package lib;

import javax.microedition.rms.RecordStoreException;

/** Opens and deletes MIDP record stores. */
public final class RecordStore {
    private RecordStore() {
    }

    public static javax.microedition.rms.RecordStore apenRecordStore(String name, boolean createIfNecessary)
            throws RecordStoreException {
        return javax.microedition.rms.RecordStore.openRecordStore(name, createIfNecessary);
    }

    public static void aeleteRecordStore(String name) throws RecordStoreException {
        javax.microedition.rms.RecordStore.deleteRecordStore(name);
    }
}
