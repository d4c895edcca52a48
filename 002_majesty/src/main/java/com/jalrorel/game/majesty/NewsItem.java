/*
 * Holds one news entry that can be filled from XML by readFromXml or from a binary stream by the
 * constructor, and written back in binary by save. Five optional parts (banner, image,
 * screenshots, more link and download link) are kept all-or-nothing: a part missing one of its
 * values has all its values cleared. In the binary form an absent string is written as an empty
 * string and absent screenshots as a count of 0. The constructor turns these back into nulls for
 * gameName, banner, screenshots, more and download, but not for description or image. So a missing
 * image that is saved and read back returns as two empty strings.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsItem
        implements XmlEntity
{
    /**
     * Written as the first int by save; the constructor does not read it, so the stream must
     * already be past that int before a NewsItem is read.
     */
    public int version = 256;
    public int guid = -1;
    public String title = null;
    public String pubDate = null;
    public String gameName = null;
    public String bannerUrl = null;
    public String bannerCache = null;
    public String description = null;
    public String imageUrl = null;
    public String imageCache = null;
    public String screenshotsUrl = null;
    public String screenshotsCache = null;
    public int screenshotCount = 0;
    public String moreText = null;
    public String moreAction = null;
    public String downloadText = null;
    public String downloadAction = null;
    /**
     * Whether the user has read this entry; it stays false if the stream ends before its field.
     */
    public boolean read;

    public NewsItem()
    {
        this.read = false;
    }

    public NewsItem(DataInputStream source)
    {
        this.read = false;
        try
        {
            this.guid = source.readInt();
            this.title = source.readUTF();
            this.pubDate = source.readUTF();
            this.gameName = source.readUTF();
            // An empty string in the stream stands for an absent value, so it becomes null again
            // here.
            if (this.gameName.equals("")) {
                this.gameName = null;
            }
            this.bannerUrl = source.readUTF();
            this.bannerCache = source.readUTF();
            // The banner's presence depends on its URL alone; its cache name is dropped with it.
            if (this.bannerUrl.equals(""))
            {
                this.bannerUrl = null;
                this.bannerCache = null;
            }
            this.description = source.readUTF();
            this.imageUrl = source.readUTF();
            this.imageCache = source.readUTF();
            this.screenshotsUrl = source.readUTF();
            this.screenshotsCache = source.readUTF();
            this.screenshotCount = source.readInt();
            // A count of 0 marks absent screenshots, whatever strings were stored for them.
            if (this.screenshotCount == 0)
            {
                this.screenshotsUrl = null;
                this.screenshotsCache = null;
            }
            this.moreText = source.readUTF();
            this.moreAction = source.readUTF();
            if (this.moreAction.equals(""))
            {
                this.moreAction = null;
                this.moreText = null;
            }
            this.downloadText = source.readUTF();
            this.downloadAction = source.readUTF();
            if (this.downloadAction.equals(""))
            {
                this.downloadAction = null;
                this.downloadText = null;
            }
            this.read = source.readBoolean();
        }
        catch (IOException e)
        {
            // On a read failure the fields read so far are kept and the rest keep their defaults.
            GameThread.instance.log("News::News:  cannot deserialize from file");
        }
    }
    
    public XmlEntity readFromXml(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // Expects the parser on the item's start tag; nextTag moves to the first child element.
        parser.nextTag();
        do
        {
            // Event type 2 is START_TAG; each branch consumes its element up to its end tag, with
            // nextText where needed, so that the loop's nextTag lands on the next sibling.
            parser.require(2, null, null);
            String tag = parser.getName();
            if (tag.equals("guid")) {
                // A non-numeric guid throws NumberFormatException, which is unchecked and leaves
                // the method.
                this.guid = Integer.valueOf(parser.nextText()).intValue();
            } else if (tag.equals("title")) {
                this.title = parser.nextText();
            } else if (tag.equals("pubDate")) {
                this.pubDate = parser.nextText();
            } else if (tag.equals("gameName")) {
                this.gameName = parser.nextText();
            } else if (tag.equals("banner"))
            {
                this.bannerUrl = parser.getAttributeValue((String) null, "url");
                this.bannerCache = parser.getAttributeValue((String) null, "cache");
                parser.nextText();
            }
            else if (tag.equals("description"))
            {
                this.description = parser.nextText();
            }
            else if (tag.equals("image"))
            {
                this.imageUrl = parser.getAttributeValue((String) null, "url");
                this.imageCache = parser.getAttributeValue((String) null, "cache");
                parser.nextText();
            }
            else if (tag.equals("screenshots"))
            {
                this.screenshotsUrl = parser.getAttributeValue((String) null, "url");
                // A missing count attribute makes Integer.valueOf throw NumberFormatException.
                this.screenshotCount = Integer.valueOf(parser.getAttributeValue((String) null, "count")).intValue();
                this.screenshotsCache = parser.getAttributeValue((String) null, "cache");
                parser.nextText();
            }
            else if (tag.equals("more"))
            {
                this.moreText = parser.getAttributeValue((String) null, "text");
                this.moreAction = parser.getAttributeValue((String) null, "action");
                parser.nextText();
            }
            else if (tag.equals("download"))
            {
                this.downloadText = parser.getAttributeValue((String) null, "text");
                this.downloadAction = parser.getAttributeValue((String) null, "action");
                parser.nextText();
            }
            else if (tag.equals("read"))
            {
                // Only the exact text "1" marks the entry as read; any other text leaves it
                // unread.
                this.read = "1".equals(parser.nextText());
            }
        } while (parser.nextTag() != 3);
        // A part with only some of its values, such as a banner URL with no cache name, loses all
        // of them.
        if ((this.bannerUrl == null) || (this.bannerCache == null))
        {
            this.bannerCache = null;
            this.bannerUrl = null;
        }
        if ((this.imageUrl == null) || (this.imageCache == null))
        {
            this.imageCache = null;
            this.imageUrl = null;
        }
        // Screenshots also need a nonzero count to be kept.
        if ((this.screenshotsUrl == null) || (this.screenshotsCache == null) || (this.screenshotCount == 0))
        {
            this.screenshotsCache = null;
            this.screenshotsUrl = null;
            this.screenshotCount = 0;
        }
        if ((this.moreAction == null) || (this.moreText == null))
        {
            this.moreText = null;
            this.moreAction = null;
        }
        if ((this.downloadAction == null) || (this.downloadText == null))
        {
            this.downloadText = null;
            this.downloadAction = null;
        }
        return this;
    }
    
    public void save(DataOutputStream output)
    {
        try
        {
            output.writeInt(this.version);
            output.writeInt(this.guid);
            // title and pubDate are written without a null check, so they must be set, or writeUTF
            // throws NullPointerException, which this catch does not handle.
            output.writeUTF(this.title);
            output.writeUTF(this.pubDate);
            if (this.gameName != null) {
                output.writeUTF(this.gameName);
            } else {
                output.writeUTF("");
            }
            if (this.bannerUrl != null)
            {
                output.writeUTF(this.bannerUrl);
                // bannerCache is non-null here after readFromXml's check, which clears the URL
                // whenever the cache name is missing.
                output.writeUTF(this.bannerCache);
            }
            else
            {
                output.writeUTF("");
                output.writeUTF("");
            }
            // Unlike the grouped parts, description and image are written field by field with
            // empty strings for null values.
            output.writeUTF(this.description != null ? this.description : "");
            output.writeUTF(this.imageUrl != null ? this.imageUrl : "");
            output.writeUTF(this.imageCache != null ? this.imageCache : "");
            if (this.screenshotsUrl != null)
            {
                output.writeUTF(this.screenshotsUrl);
                output.writeUTF(this.screenshotsCache);
                output.writeInt(this.screenshotCount);
            }
            else
            {
                output.writeUTF("");
                output.writeUTF("");
                output.writeInt(0);
            }
            if (this.moreAction != null)
            {
                output.writeUTF(this.moreText);
                output.writeUTF(this.moreAction);
            }
            else
            {
                output.writeUTF("");
                output.writeUTF("");
            }
            if (this.downloadAction != null)
            {
                output.writeUTF(this.downloadText);
                output.writeUTF(this.downloadAction);
            }
            else
            {
                output.writeUTF("");
                output.writeUTF("");
            }
            output.writeBoolean(this.read);
        }
        catch (IOException e)
        {
            // writeUTF also throws UTFDataFormatException for strings longer than 65535 encoded
            // bytes, which is caught here and leaves a partly written entry in the stream.
            GameThread.instance.log("News::save:  cannot serialize to file");
        }
    }
    
    public boolean isActive()
    {
        return true;
    }
}
