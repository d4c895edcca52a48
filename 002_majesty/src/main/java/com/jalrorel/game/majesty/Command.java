package com.jalrorel.game.majesty;

import java.util.Hashtable;

public class Command {

    protected String shortLabel = null;
    protected String longLabel = null;
    protected int commandType = 0;
    protected int priority = 0;
    public Object data = null;
    public static Object[] buffers = null;
    public AppHelper handler = null;

    public Command(String label, int type, int priority) {
        this(label, null, type, priority);
    }

    /**
     * The short label is required and the type must be 1 to 8. handler is created only when
     * both labels are equal.
     */
    public Command(String label, String longLabel, int type, int priority) {
        if(label == null) {
            throw new NullPointerException("shortLabel == null");
        } else if(type < 1 || type > 8) {
            throw new IllegalArgumentException("Illegal commandType");
        } else {
            if(label.equals(longLabel)) {
                handler = new AppHelper();
            }
            shortLabel = label;
            this.longLabel = longLabel;
            commandType = type;
            this.priority = priority;
        }
    }

    /**
     * Looks up by data, or by the short label when data is null. Returns the decoded entry,
     * clearing data, or null when the entry does not decode or the lookup throws
     * IllegalArgumentException.
     */
    protected Object fetch(Object resourceId) {
        Object key = null;
        Object value = null;
        try {
            Hashtable table = (Hashtable) TextInputField.resolveValue((CheckBoxGroup) Component.sentinel, this);
            value = table.get(data == null ? getLabel() : data);
            key = AppHelper.getInstance(null).decode(value);
            if(key != null) {
                data = null;
                value = AppHelper.getInstance(null).encode(resourceId);
            } else {
                value = null;
            }
        } catch(IllegalArgumentException e) {
            value = null;
        }
        if(key != null) {
            value = key;
        }
        return value;
    }

    public String getLabel() {
        return shortLabel;
    }

    /**
     * This build holds no resolver for hints, so nothing follows the data.
     */
    public String appendLabel(Object data, String hint) {
        return hint + this.data;
    }

    /**
     * Writes big-endian bytes into buffers[2], which must be a byte[] of at least 10 because index 9
     * is read. A value of 258 writes 0, 0, 1, 2 into bytes 0 to 3.
     */
    protected boolean checkBuffer(int slotIndex, int offset) {
        int value = Integer.parseInt((String) buffers[slotIndex]);
        for(int i = offset; i < 8; i++) {
            ((byte[]) (byte[]) buffers[2])[i] = (byte) (value >> (3 - i) * 8 & 255);
        }
        value = Integer.parseInt((String) buffers[slotIndex]);
        for(int i = 0; i < 4; i++) {
            ((byte[]) (byte[]) buffers[2])[i] = (byte) (value >> (3 - i) * 8 & 255);
        }
        return ((byte[]) (byte[]) buffers[2])[1] + ((byte[]) (byte[]) buffers[2])[9] > 5;
    }

    /**
     * Stores value under data, or under the label when data is null. Returns the decoded previous
     * entry, or null when it does not decode.
     */
    protected Object store(Object value) {
        Object previous = null;
        Object oldValue = null;
        try {
            Hashtable table = (Hashtable) TextInputField.resolveValue((CheckBoxGroup) Component.sentinel, this);
            previous = table.put(data == null ? getLabel() : data, value);
            oldValue = AppHelper.getInstance(null).decode(previous);
            if(oldValue != null) {
                data = null;
                previous = AppHelper.getInstance(null).encode(value);
            } else {
                previous = null;
            }
        } catch(IllegalArgumentException e) {
            previous = null;
        }
        if(oldValue != null) {
            previous = oldValue;
        }
        return previous;
    }
}
