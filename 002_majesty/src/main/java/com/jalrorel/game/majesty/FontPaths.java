/*
 * Supplies a concrete FontConfig whose getters return a fixed resource path for each game font.
 * initialize() installs a new instance as FontConfig.instance, which has to happen before font
 * paths are read through that singleton.
 */
package com.jalrorel.game.majesty;

public class FontPaths extends FontConfig
{
    public static void initialize()
    {
        FontConfig.instance = new FontPaths();
    }

    
    public String getLogoCounterFontPath()
    {
        return "/yourcraft/fonts/YCLogoCounter/1";
    }

    
    public String getMainFontPath()
    {
        return "/yourcraft/fonts/YCMain/1";
    }

    
    public String getHeadlineRedFontPath()
    {
        return "/yourcraft/fonts/YCHeadlineRed/1";
    }

    
    public String getDroidSansFontPath()
    {
        return "/yourcraft/fonts/DroidSans/1";
    }

    
    public String getHeadlineRedBoldFontPath()
    {
        return "/yourcraft/fonts/YCHeadlineRed_Bold/1";
    }

}
