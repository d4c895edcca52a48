/*
 * Caches one FileTextRenderer per path in a static table, so repeated requests for a path share
 * one renderer.
 */
package com.jalrorel.game.majesty;

import java.io.IOException;
import java.util.Hashtable;

public class ResourceCache {

    private static Hashtable cache = new Hashtable();

    private ResourceCache() {}

    /**
     * On a hit the stored renderer is returned. On a miss the new renderer is stored before being
     * returned, and null comes back only if an IOException is caught.
     */
    public static TextRenderer getResource(String path) {
        final Object c = cache.get(path);
        if (c != null) {
            return (TextRenderer) c;
        }

        TextRenderer r = null;
        try {

            if ( false ) { throw new IOException(); }

            r = new FileTextRenderer(path);

            cache.put(path, r);
        } catch (IOException e) {}
        return r;
    }
}
