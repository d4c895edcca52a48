/*
 * Map from string keys to values that also keeps key order, with a Hashtable for lookup and a
 * Vector of keys for order. New keys go to the end or to a chosen position, touch() moves a key to
 * the end, and values() returns values in key order. Keys are never overwritten, so a key must be
 * removed before it can take a new value.
 */
package com.jalrorel.game.majesty;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OrderedMap
{
    private Hashtable map = new Hashtable();
    /**
     * Each key of map appears here once; every method that changes the map updates both structures
     * together.
     */
    private Vector order = new Vector();
    
    public void remove(String key)
    {
        if (key == null || !map.containsKey(key))
        {
            return;
        }
        
        map.remove(key);
        order.removeElement(key);
    }
    
    public void put(String key, Object val)
    {
        if (key == null || val == null)
        {
            return;
        }
        
        // An existing key keeps its old value, and the new value is dropped.
        if (map.containsKey(key))
        {
            return;
        }
        
        map.put(key, val);
        order.addElement(key);
    }
    
    public void insertAt(String key, Object val, int index)
    {
        if (key == null || val == null)
        {
            return;
        }
        
        // The index is checked against 0 and order.size() - 1 through ResourceLoader.inRange;
        // outside that range nothing is inserted.
        if (!ResourceLoader.inRange(index, 0, order.size() - 1))
        {
            return;
        }
        
        if (map.containsKey(key))
        {
            return;
        }
        
        map.put(key, val);
        order.insertElementAt(key, index);
    }
    
    public boolean isEmpty()
    {
        return map.isEmpty();
    }
    
    public boolean containsValue(Object val)
    {
        // Hashtable.contains compares values with equals and rejects null, hence the explicit null
        // check.
        return val == null ? false : map.contains(val);
    }
    
    public Object get(String key)
    {
        return key != null ? map.get(key) : null;
    }
    
    public Vector values()
    {
        Vector result = new Vector();
        
        Enumeration e = order.elements();
        while (e.hasMoreElements())
        {
            Object obj = map.get((String) e.nextElement());
            result.addElement(obj);
        }
        
        return result;
    }
    
    /**
     * Returns null when no value equals val, otherwise the positions in order of every key holding
     * an equal value. For order [a, b, c] with a and c mapped to X, the result holds 0 and 2,
     * listed in the Hashtable's key enumeration order rather than sorted.
     */
    public int[] indicesOf(Object val)
    {
        int[] result = null;
        
        if (!map.contains(val))
        {
            return null;
        }
        
        Vector keys = new Vector();
        
        Enumeration e = map.keys();
        
        while (e.hasMoreElements())
        {
            String currentKey = (String) e.nextElement();
            // Matching uses equals, as the check above does.
            if (map.get(currentKey).equals(val))
            {
                keys.addElement(currentKey);
            }
        }
        
        Vector inds = new Vector();

        e = keys.elements();
        while (e.hasMoreElements())
        {
            String currentKey = (String) e.nextElement();
            // Each key occurs once in order, so this inner scan adds one index per key.
            Enumeration z = order.elements();
            int count = 0;
            while (z.hasMoreElements())
            {
                String zKey = (String) z.nextElement();
                
                if (zKey.equals(currentKey))
                {
                    inds.addElement(new Integer(count));
                }
                
                count++;
            }
        }
        
        result = new int[inds.size()];
        
        Enumeration f  = inds.elements();
        
        for (int i = 0; f.hasMoreElements() && i < inds.size(); i++)
        {
            result[i] = ((Integer) f.nextElement()).intValue();
        }
        
        return result;
    }
    
    public void touch(String key)
    {
        if (key == null || !map.containsKey(key))
        {
            return;
        }
        
        // Moves the key to the end, e.g. [a, b, c] touched with a becomes [b, c, a]; the value is
        // unchanged.
        order.removeElement(key);
        order.addElement(key);
    }
}
