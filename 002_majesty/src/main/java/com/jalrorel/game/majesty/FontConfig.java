package com.jalrorel.game.majesty;

/**
 * The overlay's font paths and news row colours. FontPaths.initialize installs the instance.
 */
public abstract class FontConfig
{
    public static FontConfig instance;

    public static FontConfig getInstance()
    {
        return instance;
    }

    public abstract String getLogoCounterFontPath();

    public abstract String getMainFontPath();

    public abstract String getHeadlineRedFontPath();

    public abstract String getDroidSansFontPath();

    public abstract String getHeadlineRedBoldFontPath();

    /** Row colour of a read news item. */
    public int getReadColor()
    {
        return 0xFFFFFFFF;
    }

    /** Row colour of an unread news item; LogoBanner fades from it to the read colour. */
    public int getUnreadColor()
    {
        return 0xFFFFF2C8;
    }
}
