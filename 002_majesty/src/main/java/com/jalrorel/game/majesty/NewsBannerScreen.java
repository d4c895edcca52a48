/*
 * A small window that always draws a background image and, when unread news exists, blinks a
 * banner in its bottom-right corner with the unread count on it. The count label is rebuilt from
 * GameThread.loader in two places: early in each draw cycle and, in paint, once at least 30000 has
 * passed since the last refresh. Clicking the window opens the news window when there is any news.
 */
package com.jalrorel.game.majesty;

public class NewsBannerScreen extends BaseWindow implements Renderable, PositionListener
{
    protected WrappedText newsLabel;
    protected boolean labelVisible = false;
    protected boolean active = true;
    /**
     * Elapsed-time value recorded at the last refresh made by paint.
     */
    private int lastRefreshTick = 0;
    protected AnimatedImage background;
    protected GameImage banner;
    /**
     * The banner sits flush with the bottom-right corner: a 200 by 100 background with a 40 by 20
     * banner gives 160 and 80.
     */
    private int bannerX;
    private int bannerY;
    
    public NewsBannerScreen(String title, WidgetPanel manager)
    {
        this.root.text = title;
        this.manager = manager;
        this.background = AnimatedImage.create(26, 0);
        // The size must be set before bannerX and bannerY are computed from width and height.
        setSize(this.background.getWidth(), this.background.getHeight());
        this.banner = AnimatedImage.create(27, 0);
        // Runs after the banner is created because the label is sized to the banner, and draw
        // needs the label to exist.
        setLabelCount(0);
        this.childListeners.put("CLICK", new ArgMessageHandler(this));
        this.bannerX = (this.width - this.banner.getWidth());
        this.bannerY = (this.height - this.banner.getHeight());
    }
    
    @Override
    public void onPosition(int pixelX, int pixelY)
    {
        GameThread.instance.log("EVENT_OPEN_NEWS triggered");
        if (GameThread.loader.getNewsCount() > 0)
        {
            deactivate();
            TabbedScreen newsScreen = (TabbedScreen)this.manager.findChildByName("ID_WINDOW_NEWS");
            newsScreen.show(false);
            this.manager.setContent(newsScreen);
        }
    }
    
    @Override
    public void draw(AbstractGraphics g)
    {
        // the counter blinks: refreshed early in each 1250 tick cycle, shown in its second half
        int rem = GameClock.getElapsedSeconds() % 1250;
        // For example, a remainder of 50 refreshes the count, 700 with unread news shows the
        // banner, and 300 shows only the background.
        if (rem < 100) {
            setLabelCount(GameThread.loader.countUnread());
        }
        this.background.draw(g, 0, 0, 0);
        if ((rem > 500) && (GameThread.loader.countUnread() != 0))
        {
            this.banner.draw(g, this.bannerX, this.bannerY, 0);
            this.newsLabel.setPosition(this.bannerX, this.bannerY);
            this.newsLabel.draw(g);
        }
    }
    
    @Override
    public void onResize(int width, int height) {}
    
    @Override
    public void paint(AbstractGraphics g, int textAlign)
    {
        // This refresh runs on its own timer, apart from the draw cycle.
        if (GameClock.elapsedSince(this.lastRefreshTick) >= 30000)
        {
            this.lastRefreshTick = GameClock.getElapsedSeconds();
            setLabelCount(GameThread.loader.countUnread());
        }
        // Moves the origin to the window's position so that draw can use local coordinates, then
        // restores it.
        g.translate(this.root.posX, this.root.posY);
        draw(g);
        g.translate(-this.root.posX, -this.root.posY);
    }
    
    public void setLabelCount(int count)
    {
        this.labelVisible = (count != 0);
        // The label is built with the banner's size at the origin; draw moves it onto the banner.
        // A new label is created on every call, even if the count has not changed.
        this.newsLabel = new WrappedText(String.valueOf(count), ResourceCache.getResource(FontConfig.getInstance().getLogoCounterFontPath()), 0, 0, this.banner.getWidth(), this.banner.getHeight(), 96);
    }
}
