package com.jalrorel.game.majesty;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Named stores of numbered byte records, as in MIDP RMS, kept as one file per store in the
 * app's private files. Record ids start at 1 and are never reused. Every change is written to
 * the file at once; a store stays shared between openers until the last one closes it.
 */
public class RecordStore {

    private static final Hashtable openStores = new Hashtable();

    private final String name;
    private final File file;
    private int openCount;
    private int nextId = 1;
    private final Vector ids = new Vector();
    private final Vector records = new Vector();

    private RecordStore(String name, File file) {
        this.name = name;
        this.file = file;
    }

    private static File fileFor(String name) {
        return new File(AppCtrl.activity.getFilesDir(), "rms_" + name.replace('/', '_'));
    }

    /**
     * Opens the named store. A missing store is created empty when create is set; otherwise an
     * IOException is thrown.
     */
    public static synchronized RecordStore open(String name, boolean create) throws IOException {
        RecordStore store = (RecordStore) openStores.get(name);
        if (store == null) {
            File file = fileFor(name);
            store = new RecordStore(name, file);
            if (file.exists()) {
                store.load();
            } else if (create) {
                store.save();
            } else {
                throw new IOException("record store not found: " + name);
            }
            openStores.put(name, store);
        }
        store.openCount++;
        return store;
    }

    /**
     * The MIDP form with access mode and writability; on one device only the app reaches its
     * files, so both are ignored.
     */
    public static RecordStore openWithMode(String name, boolean create, int authMode, boolean writable)
            throws IOException {
        return open(name, create);
    }

    /**
     * Deletes the named store. A missing store throws an IOException.
     */
    public static synchronized void delete(String name) throws IOException {
        openStores.remove(name);
        File file = fileFor(name);
        if (!file.exists() || !file.delete()) {
            throw new IOException("record store not found: " + name);
        }
    }

    public synchronized void close() {
        if (--openCount <= 0) {
            openStores.remove(name);
        }
    }

    public synchronized int getNumRecords() {
        return ids.size();
    }

    public synchronized int getNextRecordId() {
        return nextId;
    }

    /**
     * Space left in the app's files directory, at most Integer.MAX_VALUE.
     */
    public synchronized int getMaxSize() {
        return (int) Math.min(Integer.MAX_VALUE, file.getParentFile().getUsableSpace());
    }

    public synchronized int addRecord(byte[] data, int offset, int length) throws IOException {
        int id = nextId++;
        ids.addElement(Integer.valueOf(id));
        records.addElement(copy(data, offset, length));
        save();
        return id;
    }

    public synchronized void setRecord(int id, byte[] data, int offset, int length) throws IOException {
        records.setElementAt(copy(data, offset, length), indexOf(id));
        save();
    }

    public synchronized void deleteRecord(int id) throws IOException {
        int index = indexOf(id);
        ids.removeElementAt(index);
        records.removeElementAt(index);
        save();
    }

    public synchronized int getRecordSize(int id) throws IOException {
        return ((byte[]) records.elementAt(indexOf(id))).length;
    }

    /**
     * A copy of the record's data; null for a record of length 0, as in MIDP.
     */
    public synchronized byte[] readRecord(int id) throws IOException {
        byte[] data = (byte[]) records.elementAt(indexOf(id));
        return data.length == 0 ? null : copy(data, 0, data.length);
    }

    /**
     * Copies the record into buffer from offset and returns its length.
     */
    public synchronized int copyRecord(int id, byte[] buffer, int offset) throws IOException {
        byte[] data = (byte[]) records.elementAt(indexOf(id));
        System.arraycopy(data, 0, buffer, offset, data.length);
        return data.length;
    }

    private int indexOf(int id) throws IOException {
        int index = ids.indexOf(Integer.valueOf(id));
        if (index < 0) {
            throw new IOException("invalid record id: " + id);
        }
        return index;
    }

    private static byte[] copy(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        if (length > 0) {
            System.arraycopy(data, offset, result, 0, length);
        }
        return result;
    }

    /**
     * File layout: next id, record count, then id, length and bytes of each record.
     */
    private void load() throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            nextId = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                ids.addElement(Integer.valueOf(in.readInt()));
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.addElement(data);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Writes a temporary file and renames it over the store, so a failed write leaves the old one.
     */
    private void save() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(nextId);
        out.writeInt(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            byte[] data = (byte[]) records.elementAt(i);
            out.writeInt(((Integer) ids.elementAt(i)).intValue());
            out.writeInt(data.length);
            out.write(data);
        }
        out.close();
        File temp = new File(file.getPath() + ".tmp");
        FileOutputStream fileOut = new FileOutputStream(temp);
        try {
            fileOut.write(bytes.toByteArray());
        } finally {
            fileOut.close();
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot write record store: " + name);
        }
    }
}
