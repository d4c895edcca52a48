/*
 * Background thread that keeps the news list for the current language. The constructor loads the
 * stored list; run() issues one news request, then idles in five-minute sleeps until requestStop()
 * and finally stops DownloadThread. addNews takes downloaded items, replaces the in-memory list
 * and persists it through saveNews. markRead and markAllRead persist read flags, and requestNews
 * reports them to the server as r parameters. Storage keys are per language, so setLanguage saves
 * the old list, loads the new one and requests fresh news.
 */
package com.jalrorel.game.majesty;

import java.util.Vector;

public class NewsService extends Thread
{
    protected String language;
    
    protected String lastNewsIdKey;
    protected String storedCountKey;
    protected String newsListKey;

    private long lastNewsId;
    /**
     * Number of items written by the last save, which is the count loadNews asks to read back.
     */
    private long storedCount;

    /**
     * Null until something is loaded or added; markRead and markAllRead index it without a null
     * check.
     */
    private Vector newsItems = null;

    private boolean stopRequested = false;

    protected NewsRequest newsRequest;

    protected int gameId;
    protected String gameVersion;
    protected int port;
    protected String deviceId;
    protected String userId;
    protected int provider;
    protected int width;
    protected int apiVersion;
    protected int[] extras;
    
    private int countActive()
    {
        int count = 0;
        
        if (newsItems != null)
        {
            for (int i = 0; i < newsItems.size(); i++)
            {
                NewsItem nw = (NewsItem) newsItems.elementAt(i);
                if (!nw.isActive()) continue;
                
                count++;
            }
        }
        
        return count;
    }
    
    /**
     * Scans from the end, so it returns the guid of the last active item in list order, or 0 when
     * no item is active or the list is null.
     */
    private int latestActiveId()
    {
        if (newsItems != null)
        {
            for (int i = newsItems.size() - 1; i >= 0; i--)
            {
                NewsItem nw = (NewsItem) newsItems.elementAt(i);
                if (!nw.isActive()) continue;
                
                return nw.guid;
            }
        }
        
        return 0;
    }

    public void saveNews()
    {
        // Nothing is written when no item is active, so data from an earlier save stays as it was.
        if (countActive() == 0)
        {
            return;
        }
        
        var _lm = GameThread.menu;
        _lm.saveLong2(lastNewsIdKey, latestActiveId());
        _lm.saveNews2(newsListKey, newsItems);
        // The stored count is the number of active items while the whole list is saved. loadNews
        // later asks for that many, e.g. 5 items with 3 active store a count of 3.
        _lm.saveLong2(storedCountKey, storedCount = countActive());

        GameThread.instance.log("YCNetworkService.saveNews(): " + latestActiveId() + ", " + storedCount);
    }
    
    public void markRead(int id)
    {
        for (int i = 0; i < newsItems.size(); i++)
        {
            NewsItem nw = (NewsItem) newsItems.elementAt(i);
            // Only the first item with a matching guid is marked, and the list is saved at once;
            // an unknown id changes nothing.
            if (nw.guid != id) continue;
            
            nw.read = true;
            GameThread.menu.saveNews2(newsListKey, newsItems);
            break;
        }
    }

    protected void loadNews(String lang)
    {
        language = lang;
        
        // Keys carry the language suffix, e.g. "en" uses lstniden, strniden and newssten, so each
        // language keeps separate data.
        lastNewsIdKey = "lstnid" + lang;
        storedCountKey = "strnid" + lang;
        newsListKey = "newsst" + lang;

        var _lm = GameThread.menu;
        lastNewsId = _lm.loadLong(lastNewsIdKey, 0L);
        storedCount = _lm.loadLong(storedCountKey, 0L);

        GameThread.instance.log("YCNetworkService.loadNews(): " + lastNewsId + ", " + storedCount);
        
        // A stored count of 0 means nothing was saved for this language, so the list stays null.
        if (storedCount != 0)
        {
            newsItems = _lm.loadNews(newsListKey, (int) storedCount);
        }
        else
        {
            newsItems = null;
        }

        GameThread.instance.updateWindows(countUnread(), newsItems, false);
    }
    
    public void addNews(Vector news, boolean replace)
    {
        if (news == null || news.size() == 0)
        {
            return;
        }
        
        int numNewNews = news.size();
        GameThread.instance.log("numNewNews = " + numNewNews);
        GameThread.instance.log("numStoredNews = " + storedCount);
        
        // Empty input already returned above, so numNewNews is at least 1 and the left side is
        // false. The empty branch runs only when newsItems is null, and any existing list is
        // cleared whatever replace says.
        if (replace && numNewNews <= 0 || newsItems == null)
        {
            // nothing to do here...
        }
        else
        {
            newsItems.removeAllElements();
        }
        
        if (newsItems == null)
        {
            newsItems = new Vector();
        }
        
        for (int i = 0; i < numNewNews; i++)
        {
            newsItems.addElement(news.elementAt(i));
        }
        
        // Persists the new list, subject to saveNews's rule that at least one item is active.
        saveNews();
    }
    
    protected void requestNews(boolean creating)
    {
        // The query carries fixed last_id, special and channel values; user_id is empty when no
        // user id is known.
        String params = "http://wap.news.example/external/api/news/latest/?user_id=" +
                (userId != null ? userId : "") +
                "&game_version=" + gameVersion +
                "&lang=" + language +
                "&game_id=" + gameId +
                "&api_version=" + apiVersion +
                "&last_id=-1" +
                "&special=-1" +
                "&channel=0";

        params += "&prov=" + provider +
                  "&port=" + port +
                  "&device_id=" + deviceId +
                  "&width=" + width;

        boolean replaceList = true;
        String reads = "";
        
        if (newsItems != null)
        {
            // Stored items make replaceList false; an empty or null list leaves it true.
            replaceList = newsItems.size() <= 0;
            for (int i = 0; i < newsItems.size(); i++)
            {
                NewsItem nw = (NewsItem) newsItems.elementAt(i);
                // Each read item adds one r parameter, e.g. guid 5 read and guid 7 unread give
                // "&r=5".
                reads += nw.read ? "&r=" + nw.guid : "";
            }
        }
        
        params += reads;
        // create takes (url, replaceList, useFallback), so creating becomes the request's
        // replaceList and the computed replaceList becomes its useFallback flag.
        newsRequest = NewsRequest.create(AppSettings.serverUrl(params), creating, replaceList);
    }

    public int countUnread()
    {
        int count = 0;
        
        if (newsItems == null)
        {
            return count;
        }
        
        for (int i = 0; i < newsItems.size(); i++)
        {
            NewsItem nw = (NewsItem) newsItems.elementAt(i);
            if (!nw.read)
            {
                count++;
            }
        }
        
        return count;
    }

    public void setLanguage(String lang)
    {
        // Only a real change of language triggers the save, reload and new request.
        if (!language.equals(lang))
        {
            saveNews();
            loadNews(lang);
            requestNews(false);
        }
    }

    public int getNewsCount()
    {
        return newsItems == null ? 0 : newsItems.size();
    }
    
    public void requestStop()
    {
        stopRequested = true;
    }
    
    public void markAllRead()
    {
        for (int i = 0; i < newsItems.size(); i++)
        {
            NewsItem nw = (NewsItem) newsItems.elementAt(i);
            nw.read = true;
        }
        
        GameThread.menu.saveNews2(newsListKey, newsItems);
    }
    
    public void run()
    {
        // The first request passes creating as true; the request from setLanguage passes false.
        requestNews(true);

        while (!stopRequested)
        {
            try
            {
                // The loop only waits and issues no further requests; an interrupt counts as a
                // stop request.
                Thread.sleep(300 * 1000);
            }
            catch (InterruptedException ie)
            {
                GameThread.instance.log(getClass().getName() + ": interrupted (" + ie.getMessage() + ")");
                requestStop();
            }
        }

        // Stopping this thread also stops the download thread.
        DownloadThread.requestStop();
    }
    
    public NewsService(int game, String gameVer, int port,
                       String deviceId, int prov, int width,
                       String playfabId, int apiVer, String lang, int[] extras)
    {
        this.gameId = game;
        this.gameVersion = gameVer;
        this.port = port;
        this.provider = prov;
        this.width = width;
        this.deviceId = deviceId;
        this.userId = playfabId;
        this.language = lang;
        this.apiVersion = apiVer;
        this.extras = extras;
        // Loading here means the stored list and unread count reach the windows before run()
        // starts.
        loadNews(lang);
    }
}
