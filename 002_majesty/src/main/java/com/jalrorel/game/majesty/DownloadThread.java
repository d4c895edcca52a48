/*
 * Serves download requests on a single background worker. enqueue starts that worker on first use.
 * Requests queue in a shared Vector, first in first out, and the Vector's monitor guards it, with
 * wait and notify linking producer and worker. For each request the worker tries the cache through
 * GameThread.menu.loadBytes, otherwise reads the URL through Connector. It saves fresh bytes back
 * under the cache key and then calls the request's onDownloaded on the worker thread. After
 * requestStop, enqueue drops new requests and the worker loop ends at its next check.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class DownloadThread extends Thread
{
    /**
     * Set once the worker has been created, so later enqueue calls reuse it instead of starting
     * another.
     */
    protected static boolean started = false;
    /**
     * Checked by enqueue before it queues a request and by the worker at each turn of its loop.
     */
    protected static boolean stopRequested = false;
    protected static Vector pending = new Vector();
    
    public static void enqueue(DownloadRequest req)
    {
        if (isStopRequested()) {
            return;
        }
        if (!started)
        {
            new DownloadThread().start();
            started = true;
        }
        synchronized (pending)
        {
            pending.addElement(req);
            // Wakes the worker if it is waiting on an empty queue.
            pending.notify();
        }
    }
    
    public static boolean isStopRequested()
    {
        return stopRequested;
    }
    
    public static void requestStop()
    {
        stopRequested = true;
    }
    
    public static int getPendingCount()
    {
        // Vector.size is itself synchronized, so no extra lock is taken here.
        return pending.size();
    }
    
    /**
     * Drops the queued requests; the one being served still completes.
     */
    public static void cancelPending()
    {
        synchronized (pending)
        {
            pending.removeAllElements();
        }
    }
    
    protected void download(DownloadRequest request)
    {
        byte[] data = null;
        // A request without a cache key is always fetched from the network and never saved.
        if (request.getCacheKey() != null) {
            data = GameThread.menu.loadBytes(request.getCacheKey());
        }
        String result;
        if (data == null)
        {
            int read;
            DataInputStream dis = null;
            ByteArrayOutputStream output = null;
            SizedStream connection = null;
            try
            {
                connection = (SizedStream)Connector.open(request.getUrl());
                dis = connection.openDataInput();
                long dataLength = connection.getLength();
                // A length of -1 means the size is unknown, so the else branch reads byte by byte
                // until end of stream.
                if (dataLength != -1L)
                {
                    // Negative lengths other than -1 are rejected as invalid.
                    if (dataLength < 0L) {
                        throw new IOException("Invalid length " + dataLength);
                    }
                    output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    long remaining = dataLength;
                    while (remaining > 0L)
                    {
                        // Each read is capped at the bytes still expected. A length of 10000 is
                        // read as at most 4096, 4096 and 1808 bytes, and a stream that ends early
                        // raises EOFException.
                        int count = dis.read(buffer, 0, (int)Math.min(buffer.length, remaining));
                        if (count == -1) {
                            throw new EOFException();
                        }
                        output.write(buffer, 0, count);
                        remaining -= count;
                    }
                    data = output.toByteArray();
                    output.close();
                }
                else
                {
                    output = new ByteArrayOutputStream();
                    while ((read = dis.read()) != -1)
                    {
                        output.write(read);
                    }
                    data = output.toByteArray();
                    output.close();
                }
            }
            catch (Exception ex)
            {
                // data is assigned only after a complete read, so on any failure it stays null and
                // the request is reported as failed.
                String s = "Excpt " + ex.getClass().getName() + ": " + ex.getMessage();
            }
            finally
            {
                try
                {
                    if (dis != null) {
                        dis.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                }
                catch (Exception ex1) {}
                // Saving happens in finally, after the streams are closed, and only for a complete
                // download that has a cache key.
                if ((data != null) && (request.getCacheKey() != null)) {
                    GameThread.menu.saveBytes(request.getCacheKey(), data);
                }
            }
            result = data != null ? "Ok(downloaded)" : "Failed (ok but 0 bytes)";
        }
        else
        {
            result = "Ok(from cache)";
        }
        // Called for success and failure alike, on the worker thread, with null data on failure.
        request.onDownloaded(data, result);
    }
    
    @Override
    public void run()
    {
        while (!isStopRequested())
        {
            DownloadRequest request = null;
            synchronized (pending)
            {
                if (pending.size() > 0)
                {
                    // The oldest request is taken and removed while the lock is held.
                    request = (DownloadRequest)pending.elementAt(0);
                    pending.removeElementAt(0);
                }
                else
                {
                    try
                    {
                        // After waking, the loop checks the stop flag and the queue again; an
                        // interrupt is ignored.
                        pending.wait();
                    }
                    catch (Exception ex) {}
                }
            }
            if (request != null)
            {
                GameThread.instance.log("dl " + request.getCacheKey() + " from " + request.getUrl());
                download(request);
            }
        }
    }
}
