/*
 * A LinkedHashMap of string pairs with a required name, serialized as the name, an entry count,
 * then key and value strings in insertion order. fromStream builds an unnamed instance through the
 * private constructor and fills it with readFields, and writeFields writes at most five entries.
 */
package com.jalrorel.game.majesty;

import java.io.IOException;
import java.util.LinkedHashMap;

public final class NamedMap extends LinkedHashMap {

    public String name;

    private NamedMap() {
        name = null;
    }

    public NamedMap(String id) {
        name = null;
        // A null or empty id is rejected with IllegalArgumentException.
        if (id == null || id.length() == 0) {
            throw new IllegalArgumentException();
        } else {
            name = id;
            return;
        }
    }

    public static synchronized NamedMap fromStream(GameDataInput in) throws IOException {
        NamedMap nm = new NamedMap();
        nm.readFields(in);
        return nm;
    }

    public synchronized void readFields(GameDataInput in) throws IOException {
        name = in.readString();
        // Clearing first makes a read replace the contents rather than merge with them; a key
        // repeated in the stream keeps its last value.
        clear();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String val = in.readString();
            put(key, val);
        }
    }

    public synchronized void writeFields(GameDataOutput out) throws IOException {
        out.writeString(name);
        // At most 5 entries are written; the count must match them
        out.writeInt(Math.min(size(), 5));
        if (size() > 0) {
            // Keys come out in insertion order, so the first five inserted are written; with seven
            // entries, the count is 5 and the last two are dropped.
            String array[] = (String[]) keySet().toArray(new String[0]);
            for (int i = 0; i < array.length && i < 5; i++) {
                String key = array[i];
                String val = (String) get(key);
                out.writeString(key);
                out.writeString(val);
            }
        }
    }

    @Override
    public synchronized String toString() {
        return super.toString();
    }
}
