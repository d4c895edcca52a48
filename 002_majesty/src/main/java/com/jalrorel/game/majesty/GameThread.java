package com.jalrorel.game.majesty;

import java.util.Vector;

/**
 * The news overlay (GameBootstrap.createOverlay). It holds a panel with two windows, the news logo
 * (ID_WINDOW_LOGO, with the unread count) and the news list (ID_WINDOW_NEWS), the news service
 * that fills them, and the record store the news and downloaded images are kept in. The game
 * paints it and passes it the pointer events.
 */
public class GameThread
{
    public static GameThread instance;
    public static NewsService loader;
    public static SaveStore menu;
    /** Opens the URLs of news items and buttons. */
    public static ObjectDef platform;
    /** Height of a closed news row in the list. */
    public static int rowHeight = 48;
    /** The graphics being painted on, set during paint. */
    static AbstractGraphics graphics;

    /** langPair[0] labels the list's back button. */
    public String[] langPair = new String[] {"", ""};
    protected String language;
    protected WidgetPanel panel;
    protected NewsBannerScreen logoWindow;
    protected TabbedScreen newsWindow;
    private int lastY;

    /**
     * Builds the overlay with the logo at logoX, logoY and starts the news service, which loads the
     * stored news at once and requests new ones on its own thread.
     */
    public static GameThread startGame(ObjectDef app, int gameId, String gameVersion, int port, String deviceId, int provider, int width, String userId, String lang, int[] extras, int logoX, int logoY, int apiVersion)
    {
        FontPaths.initialize();
        platform = app;
        menu = new SaveStore();
        instance = new GameThread();
        instance.language = lang;
        instance.panel = new WidgetPanel();
        instance.logoWindow = new NewsBannerScreen("ID_WINDOW_LOGO", instance.panel);
        instance.logoWindow.setLocation(logoX, logoY);
        instance.newsWindow = new TabbedScreen("ID_WINDOW_NEWS", instance.panel);
        instance.newsWindow.deactivate();
        instance.panel.addChild(instance.logoWindow);
        instance.panel.addChild(instance.newsWindow);
        loader = new NewsService(gameId, String.valueOf(gameVersion), port, deviceId, provider, width, userId, apiVersion, lang, extras);
        loader.start();
        return instance;
    }

    public void log(String message)
    {
        Main.logMessage(message);
    }

    public String getLanguage()
    {
        return language;
    }

    /**
     * Shows the unread count on the logo and hands the items to the news list.
     */
    public void updateWindows(int unreadCount, Vector items, boolean replace)
    {
        logoWindow.setLabelCount(unreadCount);
        newsWindow.setTabs(items, replace);
    }

    public void setLangPair(String[] pair)
    {
        langPair = pair;
        // The back button takes its label from langPair when laid out.
        newsWindow.onResize(panel.getWidth(), panel.getHeight());
    }

    public void changeLanguage(String lang, String[] pair)
    {
        setLangPair(pair);
        language = lang;
        loader.setLanguage(lang);
    }

    /**
     * True while the news list is open; it then takes all pointer events and the Back key.
     */
    public boolean isLogoShowing()
    {
        return panel.content != null;
    }

    /**
     * Closes the open news list, back to the logo.
     */
    public void refresh()
    {
        panel.invalidateContent();
    }

    public void paint(AbstractGraphics g, int tag)
    {
        graphics = g;
        panel.paintChildren(g, tag);
        graphics = null;
    }

    // GameBootstrap.handleOverlayPointer passes the pointer events of Display: keyPressed is the
    // touch down, keyReleased the lift and keyRepeated a move. WidgetPanel's onPointerPressed arms
    // on down, onPointerDragged follows moves and onPointerReleased clicks on lift. A move also
    // scrolls the open news list.

    public void keyReleased(int x, int y)
    {
        panel.onPointerReleased(x, y);
    }

    public void keyPressed(int x, int y)
    {
        lastY = y;
        panel.onPointerPressed(x, y);
    }

    public void keyRepeated(int x, int y)
    {
        panel.onPointerDragged(x, y);
        // Dragging up by 10 moves the list content up by 10.
        panel.scrollVertically(0, lastY - y);
        lastY = y;
    }
}
