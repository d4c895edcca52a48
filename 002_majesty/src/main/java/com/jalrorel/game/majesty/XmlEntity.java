package com.jalrorel.game.majesty;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An entry that fills itself from the parser positioned on its start tag.
 */
public interface XmlEntity
{
    public XmlEntity readFromXml(XmlPullParser parser) throws IOException, XmlPullParserException;
}
