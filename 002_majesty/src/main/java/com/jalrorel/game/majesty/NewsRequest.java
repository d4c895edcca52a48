/*
 * Downloads the news feed XML, falls back to a bundled local file when allowed, and turns the feed
 * into a Vector of entries for the game's loader and windows. create() lazily builds one
 * XmlPullParser shared by all requests and queues the request on DownloadThread, which later calls
 * onDownloaded with the bytes and a status string. Parsing runs under a lock on the shared parser,
 * so concurrent completions do not interleave.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsRequest implements DownloadRequest
{
    /**
     * Built once in create() and shared by every request; access is serialised by synchronizing on
     * it.
     */
    protected static XmlPullParser parser = null;
    
    protected String url;
    protected boolean replaceList;
    protected boolean useLocalFallback;
    protected boolean done = false;

    
    protected NewsRequest(String url, boolean replaceList, boolean useFallback)
    {
        this.url = url;
        this.replaceList = replaceList;
        this.useLocalFallback = useFallback;
    }
    
    public static NewsRequest create(String url, boolean replaceList, boolean useFallback)
    {
        if (parser == null)
        {
            try
            {
                parser = XmlPullParserFactory.newInstance().newPullParser();
            }
            catch (XmlPullParserException e)
            {
                GameThread.instance.log("NewsFeed::create: " + e.getMessage());
            }
        }
        
        NewsRequest req = new NewsRequest(url, replaceList, useFallback);
        DownloadThread.enqueue(req);
        return req;
    }

    
    public String getUrl()
    {
        return url;
    }

    public void onDownloaded(byte[] result, String error)
    {
        // A failed download is a null body or a status not starting with "Ok". Without fallback
        // the request ends here, done stays false and nothing is delivered.
        if (result == null || !error.startsWith("Ok"))
        {
            if (!useLocalFallback)
            {
                return;
            }

            // Any language other than "ru" maps to the English file, e.g. "de" reads
            // local_news_en.xml.
            String lang = GameThread.instance.getLanguage().equals("ru") ? "ru" : "en";
            InputStream is = null;
            String locfile = "/yourcraft/local_news_" + lang + ".xml";
            
            // If opening or reading fails, result keeps its earlier value and parsing below goes
            // ahead with it.
            try
            {
                is = Main.openResource(locfile);
                result = Font.readAll(new DataInputStream(is));
            }
            catch (Exception e)
            {
                
            }
            finally
            {
                try
                {
                    // is is still null if openResource failed; the exception that follows is
                    // swallowed like any close error.
                    is.close();
                }
                catch (Exception e)
                {
                    
                }
            }
        }
        
        Vector items = new Vector();
        
        synchronized (parser)
        {
            try
            {
                // Event codes below are XmlPullParser constants: 2 is START_TAG, 3 END_TAG, 1
                // END_DOCUMENT. The expected shape is a newsList root holding item elements.
                parser.setInput(new ByteArrayInputStream(result), "UTF8");
                parser.nextTag();
                parser.require(2, null, "newsList");
                parser.nextTag();
                
                // The do-while assumes at least one item and stops when the tag after an item is
                // an end tag, that is, the closing newsList.
                do
                {
                    parser.require(2, null, "item");

                    // Only items with exactly one attribute, named type, are read. readFromXml
                    // must leave the parser on the item's end tag, which the require below checks.
                    // An item that is not read leaves the parser on its start tag, so that check
                    // throws and parsing stops, keeping the items gathered before it.
                    if (parser.getAttributeCount() == 1)
                    {
                        String name = parser.getAttributeName(0);
                        String value = parser.getAttributeValue(0);
                        
                        if (name.equals("type"))
                        {
                            if (value.equals("news_new_game_1"))
                            {
                                items.addElement(new NewsItem().readFromXml(parser));
                            }
                            else if (value.equals("local_news"))
                            {
                                items.addElement(new SaveRecord().readFromXml(parser));
                            }
                        }
                    }
                    
                    parser.require(3, null, "item");
                    
                } while (parser.nextTag() != 3);

                parser.require(3, null, "newsList");

                parser.next();
                parser.require(1, null, null);
            }
            catch (Exception e)
            {
                // Any parse failure is logged, and the items collected so far are still delivered.
                GameThread.instance.log("NewsFeed::onDlComplete: " + e.getMessage());
            }
        }
        
        // Reached after every parse outcome, so the loader is told even when the list is empty or
        // partial.
        done = true;
        
        // The loader stores the items first, so countUnread already includes them when the windows
        // update.
        GameThread.loader.addNews(items, replaceList);
        GameThread.instance.updateWindows(GameThread.loader.countUnread(), items, replaceList);
    }

    public String getCacheKey()
    {
        return null;
    }

}
