/*
 * Keeps two option groups and two string lists and persists all of them as record 1 of a
 * RecordStore named at construction. addValue queues alias/state pairs and saves; clear later
 * applies those pairs to the groups, drops the aliases from keys and saves again. appendValue asks
 * the AccessPolicy and records accepted aliases in keys, and putIfAbsent reports a group's checked
 * state. Both slots must be filled through putValue before save or load, which touch every slot.
 * The two lists each lock on themselves, while slots are unguarded.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public abstract class GameDataStore implements KeyValueStore
{
    private AccessPolicy     policy;
    /**
     * Aliases recorded by appendValue; a present alias makes appendValue return 4.
     */
    private Vector           keys           = new Vector();
    /**
     * Flat list of alias, "t"/"f" pairs waiting for clear to apply them.
     */
    private Vector           pendingEntries = new Vector();
    protected OptionGroup[]  slots          = new OptionGroup[2];
    private String           storeName;

    protected GameDataStore(String name, AccessPolicy policy)
    {
        this.storeName = name;
        this.policy = policy;
    }

    private boolean containsKey(String key)
    {
        synchronized (keys)
        {
            return keys.indexOf(key) != -1;
        }
    }

    private void addKey(String name)
    {
        synchronized (keys)
        {
            keys.addElement(name);
        }
    }

    private void removeKey(String key)
    {
        synchronized (keys)
        {
            int i = keys.indexOf(key);
            if (i != -1)
            {
                keys.removeElementAt(i);
            }
        }
    }

    /**
     * Expects param as {String[] groups, String[] aliases, SlotCallback} and replaces slot i with
     * a new group built from them.
     */
    @Override
    public void putValue(int i, Object param)
    {
        Object[] arr = (Object[]) param;
        String[] groups = (String[]) arr[0];
        String[] aliases = (String[]) arr[1];
        SlotCallback cb = (SlotCallback) arr[2];
        slots[i] = new OptionGroup(this, groups, aliases, cb);
    }

    /**
     * Expects param as {String alias, Boolean}; an alias already queued is ignored, but save runs
     * either way.
     */
    @Override
    public void addValue(Object param)
    {
        Object[] arr = (Object[]) param;
        String alias = (String) arr[0];
        boolean selected = ((Boolean) arr[1]).booleanValue();
        synchronized (pendingEntries)
        {
            if (pendingEntries.indexOf(alias) == -1)
            {
                pendingEntries.addElement(alias);
                pendingEntries.addElement("" + (selected ? "t"
                        : "f"));
            }
        }
        save();
    }

    /**
     * Writes pendingEntries, keys, the slot count and each slot, then overwrites record 1 or adds
     * it for an empty store. Any exception, such as an unset slot, is swallowed and nothing is
     * stored; each close is guarded separately so one failure does not skip the rest.
     */
    public void save()
    {
        DataOutputStream dos = null;
        ByteArrayOutputStream bos = null;
        RecordStore rstore = null;
        try
        {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);

            RandomUtil.writeVector(dos,
                    pendingEntries);
            RandomUtil.writeVector(dos,
                    keys);
            dos.writeShort(slots.length);
            for (int i = 0; i < slots.length; i++)
            {
                slots[i].writeTo(dos);
            }
            rstore = RecordStore.open(storeName, true);
            byte data[] = bos.toByteArray();
            if (rstore.getNumRecords() != 0)
            {
                rstore.setRecord(1, data, 0, data.length);
            }
            else
            {
                rstore.addRecord(data, 0, data.length);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                dos.close();
            }
            catch (Exception ex1)
            {
            }
            try
            {
                bos.close();
            }
            catch (Exception ex1)
            {
            }
            try
            {
                rstore.close();
            }
            catch (Exception ex1)
            {
            }
        }
    }

    /**
     * Maps name to slot i's alias; returns 4 if the alias is already in keys, the policy result 2
     * without recording it, and otherwise the policy result, recording the alias unless that
     * result is 1.
     */
    @Override
    public int appendValue(int i, Object param)
    {
        String name = (String) param;
        String alias = slots[i].getAlias(name);
        if (containsKey(alias))
        {
            return 4;
        }
        int p = policy.check(alias);
        if (p == 2)
        {
            return p;
        }
        if (p != 1)
        {
            addKey(alias);
        }
        return p;
    }

    /**
     * Reads the layout written by save; a missing record or a stored slot count above the array
     * length ends in a swallowed exception.
     */
    public void load()
    {
        RecordStore rstore = null;
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try
        {
            rstore = RecordStore.open(storeName, true);
            bis = new ByteArrayInputStream(rstore.readRecord(1));
            dis = new DataInputStream(bis);

            RandomUtil.readVector(dis,
                    pendingEntries);
            RandomUtil.readVector(dis,
                    keys);
            short len = dis.readShort();
            for (int i = 0; i < len; i++)
            {
                slots[i].readFrom(dis);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                dis.close();
            }
            catch (Exception ex1)
            {
            }
            try
            {
                bis.close();
            }
            catch (Exception ex1)
            {
            }
            try
            {
                rstore.close();
            }
            catch (Exception ex1)
            {
            }
        }
    }

    /**
     * Takes a snapshot and empties the queue under the lock, then applies each pair outside it, so
     * pairs queued meanwhile wait for the next call; an empty queue returns without saving.
     */
    @Override
    public void clear()
    {
        String[] entries;
        synchronized (pendingEntries)
        {
            if (pendingEntries.size() == 0)
            {
                return;
            }
            entries = RandomUtil.toStringArray(pendingEntries);

            pendingEntries.removeAllElements();
        }
        for (int i = 0; i < entries.length; i += 2)
        {
            String alias = entries[i];
            boolean selected = entries[i + 1].equals("t");
            for (int j = 0; j < slots.length; j++)
            {
                slots[j].setChecked(alias, selected);
                removeKey(alias);
            }
        }
        save();
    }

    /**
     * Only reports whether the alias of name is checked in slot i; nothing is changed.
     */
    @Override
    public boolean putIfAbsent(int i, Object param)
    {
        String name = (String) param;
        String alias = slots[i].getAlias(name);
        return slots[i].isChecked(alias);
    }
}
