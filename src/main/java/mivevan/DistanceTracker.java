/*
 * Keeps the player's progress as one record in a RecordStore, holding the best distance, the coins
 * and one int per car slot, in that order. The constructor reads record 1 once and keeps the
 * defaults if anything fails. save writes the same fields in the same order, so the two must
 * change together.
 */
package mivevan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved progress: longest distance, coins and the cars owned, kept in a RecordStore.
 */
public final class DistanceTracker {

    private static final String STORE = "ExtremeBikeRun";

    int bestDistance;
    int coins;
    /**
     * Each of the five slots is written as a four-byte int, so a record holds seven ints, or 28
     * bytes.
     */
    int[] unlocked = {1, 0, 0, 0, 0};   // the first car is owned from the start

    public DistanceTracker() {
        try {
            // With false a missing store throws, and the catch below leaves the defaults in place.
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                bestDistance = in.readInt();
                coins = in.readInt();
                for (int i = 0; i < unlocked.length; i++) {
                    unlocked[i] = in.readInt();
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // nothing saved yet
        }
    }

    /**
     * Write the progress to the record store, creating it if create is set.
     */
    public final void save(boolean create) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(bestDistance);
            out.writeInt(coins);
            for (int i = 0; i < unlocked.length; i++) {
                out.writeInt(unlocked[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, create);
            try {
                // The first record added gets id 1, which is the one the constructor reads; later
                // saves overwrite it.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
