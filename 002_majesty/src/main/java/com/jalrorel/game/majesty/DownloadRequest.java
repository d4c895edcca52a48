/*
 * Describes one download: its URL, an optional cache key and the callback that receives the bytes
 * and a status text.
 */
package com.jalrorel.game.majesty;

public interface DownloadRequest {
    String getUrl();
    void onDownloaded(byte[] data, String result);
    String getCacheKey();
}
