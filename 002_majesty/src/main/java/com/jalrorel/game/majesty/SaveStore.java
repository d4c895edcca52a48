/*
 * Persists game values as tagged records in a single record store, where each record holds an
 * 8-byte tag followed by its payload and lookups find a record by scanning for that tag. Each
 * public synchronized method pads its key with padTag and opens the store into the shared
 * recordStore field. It then runs the protected helpers against that field and closes the store in
 * a finally block, so the helpers work only while a public method holds the store open. Longs are
 * stored as decimal text, news lists as the concatenated output of each item's save, and byte
 * arrays as given. Failures are logged rather than thrown.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class SaveStore {

    /**
     * Shared by every helper; each public method assigns it on entry and closes it in its finally,
     * so the protected helpers have an open store only while one of those methods is running.
     */
    RecordStore recordStore = null;

    public void release() {
    }

    public static final String DATA_STORE_NAME = "YourCraft";

    /**
     * Writes the value as decimal text: 120 becomes the 3-byte payload "120" after the tag. Any
     * failure is logged and the value is not saved.
     */
    public synchronized void saveLong2(String prefix, long value) {
        GameThread.instance.log("saveLong(" + prefix + ", " + value + ")");
        prefix = padTag(prefix);
        try {
            recordStore = RecordStore.openWithMode(DATA_STORE_NAME, true, 1, true);
            writeLong(prefix, value);
        } catch (Exception e) {
            GameThread.instance.log("saveLong: " + e.getMessage());
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * All items are serialized into one buffer in vector order and stored under one tag, replacing
     * any earlier list. An empty vector leaves a record holding only the tag.
     */
    public synchronized void saveNews2(String prefix, Vector news) {
        GameThread.instance.log("saveNews(" + prefix + ")");
        prefix = padTag(prefix);
        try {
            recordStore = RecordStore.openWithMode(DATA_STORE_NAME, true, 1, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            for (int i = 0; i < news.size(); i++)
                ((NewsItem)news.elementAt(i)).save(dos);

            writeRecord(prefix, baos.toByteArray());

        } catch (Exception e) {
            GameThread.instance.log("saveNews: " + e.getMessage());
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Stores data as the payload after the tag, replacing any earlier payload for that tag.
     */
    public synchronized void saveBytes(String prefix, byte[] data) {
        prefix = padTag(prefix);
        try {
            recordStore = RecordStore.openWithMode(DATA_STORE_NAME, true, 1, true);
            writeRecord(prefix, data);

        } catch (Exception e) {
            GameThread.instance.log("saveBytes: " + e.getMessage());
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the payload without its tag, or null when no record matches or anything fails.
     */
    public synchronized byte[] loadBytes(String prefix) {
        prefix = padTag(prefix);
        try {
            recordStore = RecordStore.openWithMode(DATA_STORE_NAME, true, 1, true);

            byte[] res = readRecord(prefix);
            return res;
        } catch (Exception e) {
            GameThread.instance.log("getBytes: " + e.getMessage());
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * A new record holds only the tag's first TAG_SIZE bytes, and writeRecord then overwrites it
     * with tag plus payload. Returns -1 if adding fails.
     */
    protected int findOrCreateRecord(String rec_tag) {
        int id = findRecord(rec_tag);
        if (id != -1)
            return id;

        byte[] temp = rec_tag.getBytes();
        try {
            id = recordStore.addRecord(temp, 0, TAG_SIZE);
            GameThread.instance.log("record " + rec_tag + " created");
            return id;
        } catch (Exception e) {
            GameThread.instance.log("failed to create " + rec_tag);
            return -1;
        }
    }

    /**
     * Parses the payload as a decimal long. A payload that is not a number throws, is logged, and
     * falls back to defValue.
     */
    public synchronized long loadLong(String prefix, long defValue) {
        GameThread.instance.log("getLong(" + prefix + ")");
        prefix = padTag(prefix);
        try {
            recordStore = RecordStore.openWithMode(DATA_STORE_NAME, true, 1, true);

            byte[] res = readRecord(prefix);
            // When the tag is missing, the nested saveLong2 call re-enters this object's lock,
            // which Java allows. It receives the already padded tag, which padTag leaves
            // unchanged.
            if (res != null) {
                return Long.parseLong(new String(res));
            } else {
                // store the default so the record exists next time
                saveLong2(prefix, defValue);
                return defValue;
            }

        } catch (Exception e) {
            GameThread.instance.log("getLong: " + e.getMessage());
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) {
            }
        }
        return defValue;
    }

    /**
     * Builds tag plus payload in one array. For tag "gold____" and payload "120" the buffer is 11
     * bytes: bytes 0 to 7 hold the tag and bytes 8 to 10 the payload.
     */
    protected void writeRecord(String rec_tag, byte[] data) {
        int recordID = -1;
        boolean existed = false;
        try {
            recordID = findRecord(rec_tag);
            existed = recordID != -1;
            if (!existed)
                recordID = findOrCreateRecord(rec_tag);
            byte[] templ = rec_tag.getBytes();
            // each record starts with its tag, followed by the payload
            byte[] buffer = new byte[templ.length + data.length];
            int i;
            for (i = 0; i < TAG_SIZE; i++)
                buffer[i] = templ[i];
            for (i = 0; i < data.length; i++)
                buffer[i + TAG_SIZE] = data[i];

            // A buffer larger than getMaxSize goes to the catch below instead of being written.
            if (recordStore.getMaxSize() < buffer.length)
                throw new Exception("file is too big (" + buffer.length + " vs max = " + recordStore.getMaxSize() + ")");
            else recordStore.setRecord(recordID, buffer, 0, buffer.length);
        } catch (Exception e) {
            GameThread.instance.log("setRec(" + rec_tag + "): " + e.getMessage());
            try {
                // On any failure a record created by this call is deleted so the tag is not left
                // holding partial data; a previously saved record is kept. If the lookup failed,
                // recordID is still -1.
                if (!existed)
                    recordStore.deleteRecord(recordID);
            } catch (Exception e2) {
            }
        }
    }

    protected int findRecord(String rec_tag) {
        byte[] buffer = new byte[TAG_SIZE];
        int size;
        try {
            // Ids are scanned from 1 below getNextRecordId; the first record whose leading
            // TAG_SIZE bytes match wins; ids that cannot be read are skipped, and any other
            // exception ends the scan with -1.
            for (int i = 1; i < recordStore.getNextRecordId(); i++) {
                try {
                    size = recordStore.getRecordSize(i);
                    // The buffer only grows, so one array serves every id and always holds at
                    // least TAG_SIZE bytes for the tag comparison.
                    if (size > buffer.length) buffer = new byte[size];
                    recordStore.copyRecord(i, buffer, 0);
                } catch (Exception e) {
                    continue;
                }
                String actual_tag = new String(buffer, 0, TAG_SIZE);
                if (rec_tag.equals(actual_tag)) {
                    return i;
                }
            }
        } catch (Exception e) {
            GameThread.instance.log("getRecID(" + rec_tag + "): " + e.getMessage());
        }
        GameThread.instance.log("getRecID(" + rec_tag + "): no record");
        return -1;
    }

    protected void writeLong(String rec_tag, long data) {
        writeRecord(rec_tag, String.valueOf(data).getBytes());
    }

    /**
     * Strips the TAG_SIZE-byte tag, so an 11-byte record yields a 3-byte payload. Any exception
     * yields null, so callers cannot tell a missing tag from a read failure.
     */
    protected byte[] readRecord(String rec_tag) {
        try {
            int id = findRecord(rec_tag);
            int size = recordStore.getRecordSize(id);
            byte[] temp = new byte[size];
            recordStore.copyRecord(id, temp, 0);

            byte[] res = new byte[size - TAG_SIZE];
            for (int i = 0; i < size - TAG_SIZE; i++)
                res[i] = temp[i + TAG_SIZE];

            return res;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Normalizes keys to exactly TAG_SIZE characters: "gold" becomes "gold____" and "population"
     * becomes "populati". Keys that share their first eight characters therefore map to the same
     * record.
     */
    public String padTag(String tag) {
        if (tag.length() != TAG_SIZE) {
            GameThread.instance.log("validateRec(" + tag + "): ill-formed tag");
        }
        if (tag.length() < TAG_SIZE) {
            while (tag.length() < TAG_SIZE) {
                tag = tag + '_';
            }
        } else {
            tag = tag.substring(0, TAG_SIZE);
        }
        return tag;
    }

    /**
     * Length of the tag prefix at the start of every record; padTag, findRecord, writeRecord and
     * readRecord all rely on it.
     */
    private static final int TAG_SIZE = 8;

    /**
     * Reads exactly max items, each preceded by an int that is read and discarded. If the payload
     * holds fewer items, the read throws and the items gathered so far are returned. A missing
     * record returns null, and a max of 0 returns an empty vector.
     */
    public synchronized Vector loadNews(String prefix, int max) {
        GameThread.instance.log("getNews(" + prefix + ")");
        prefix = padTag(prefix);
        Vector res2 = null;
        try {
            recordStore = RecordStore.openWithMode(DATA_STORE_NAME, true, 1, true);

            byte[] res = readRecord(prefix);
            if (res != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(res);
                DataInputStream dis = new DataInputStream(bais);

                res2 = new Vector();
                for (int i = 0; i < max; i++) {
                    dis.readInt();
                    NewsItem item = new NewsItem(dis);
                    res2.addElement(item);
                }

                return res2;
            }
            // Reached only when no record matches the tag; res2 is still null here.
            recordStore.close();

        } catch (Exception e) {
            // items read before the failure are still returned
            GameThread.instance.log("getNews: " + e.getMessage());
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) {
            }
        }
        return res2;
    }
}
