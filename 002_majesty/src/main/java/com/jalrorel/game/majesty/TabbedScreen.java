/*
 * Shows NewsItem entries as a vertical stack of LogoBanner tabs above a menu widget. setTabs
 * builds the tab Vector. setSize derives contentTop, footerY and visibleCount from the height and
 * rebuilds the menu widget. draw paints the scrolled tabs clipped above contentTop + 18. onScroll
 * and clampScroll keep scrollOffset within the total tab height. tabIndexAt and tabOffsetAt walk
 * the same stack to route a tap to a tab. onBack resets the screen and shows the ID_WINDOW_LOGO
 * window. Walks over the tabs lock the Vector itself, while setTabs is synchronized on this.
 */
package com.jalrorel.game.majesty;

import java.util.Vector;

public class TabbedScreen extends BaseWindow implements Renderable, PositionListener {
  private Vector tabs;
  protected int contentTop;
  protected int footerY;
  protected int visibleCount;
  protected int scrollOffset = 0;
  protected GameImage newsRenderer = null;
  protected TiledBorderPanel overlay = null;
  protected TiledBorderPanel menuWidget = null;
  protected boolean newsMode = false;

  public TabbedScreen(String title, WidgetPanel manager) {
    super();
    root.text = title;
    this.manager = manager;
    // newsRenderer must exist before the setSize call below, because setSize reads its height.
    newsRenderer = AnimatedImage.create(35, 0);
    setSize(manager.getWidth(), manager.getHeight());
    childListeners.put("CLICK", new MessageHandler(this));
  }

  @Override
  public void onPosition(int x, int y) {
    // A point inside the menu widget's bounds, edges included, goes to the widget in its own
    // coordinates and cancels pending downloads. Any other point goes to the tab under y, shifted
    // into that tab's coordinates.
    if (menuWidget != null && x >= menuWidget.getX() && x <= menuWidget.getX() + menuWidget.getWidth()
        && y >= menuWidget.getY() && y <= menuWidget.getY() + menuWidget.getHeight()) {
      menuWidget.onPosition(x - menuWidget.getX(), y - menuWidget.getY());
      if (DownloadThread.getPendingCount() > 0) {
        DownloadThread.cancelPending();
      }
    } else {
      int tabIndex = tabIndexAt(y);
      if (tabs != null && tabIndex != -1) {
        LogoBanner tab = (LogoBanner) tabs.elementAt(tabIndex);
        tab.onPosition(x, y - tabOffsetAt(y));
      }
    }
  }

  public void onActivate() {
  }

  @Override
  public void draw(AbstractGraphics mask) {
    mask.setColor(-1);
    mask.fillRect(0, 0, getWidth(), getHeight());
    clampScroll();

    // Tabs are clipped to the area above contentTop + 18. Below it, unless a NEWS_PAGE child
    // exists, the strip is filled and newsRenderer is tiled across it.
    int halfHeight = contentTop + 18;
    mask.setClip(0, 0, getWidth(), halfHeight);
    // cursorY starts at -scrollOffset and grows by each tab's height, so scrolling moves every tab
    // up together.
    int cursorY = -scrollOffset;
    if (tabs != null) {
      synchronized (tabs) {
        for (int i = 0; i < tabs.size(); i++) {
          LogoBanner tab = (LogoBanner) tabs.elementAt(i);
          mask.translate(0, cursorY);
          tab.draw(mask);
          mask.translate(0, -cursorY);
          cursorY += tab.getHeight();
        }
      }
    }

    mask.setClip(0, 0, getWidth(), getHeight());
    if (getChild("NEWS_PAGE") == null) {
      mask.setColor(-3488829);
      mask.fillRect(0, contentTop + 18, getWidth(), getHeight() - contentTop - 18);
      for (int x = 0; x < getWidth(); x += newsRenderer.getWidth()) {
        newsRenderer.draw(mask, x, contentTop, 0);
      }
    }
    // The menu widget is painted last, over the tabs and the strip.
    mask.translate(menuWidget.getX(), menuWidget.getY());
    menuWidget.draw(mask);
    mask.translate(-menuWidget.getX(), -menuWidget.getY());
  }

  public synchronized void setTabs(Vector feed, boolean replace) {
    // A null feed with replace false clears the tabs. An empty feed, or a null feed with replace
    // true, leaves the tabs unchanged.
    if (!replace && feed == null) {
      tabs = null;
    }
    if (feed != null && feed.size() != 0) {
      if (!replace) {
        tabs = null;
      }
      // A non-empty feed always discards the old tabs, so the list is rebuilt from scratch;
      // replace false also resets scrollOffset to 0.
      if (feed.size() > 0) {
        tabs = null;
      }
      if (!replace) {
        scrollOffset = 0;
      } else if (tabs != null) {
        scrollOffset += feed.size() * GameThread.rowHeight;
      }
      if (tabs == null) {
        tabs = new Vector();
      }
      for (int i = 0; i < feed.size(); i++) {
        NewsItem product = (NewsItem) feed.elementAt(i);
        LogoBanner tab = new LogoBanner(this, "TAB" + i, product);
        // Inserting at index 0 reverses the order: feed [A, B, C] yields tabs [C, B, A], named
        // TAB2, TAB1 and TAB0. New tabs are sized only when setSize next runs.
        tabs.insertElementAt(tab, 0);
        tab.childListeners.put("CLICK", new MessageHandler(this));
      }
    }
  }

  @Override
  public void show(boolean bringToFront) {
    // bringToFront is ignored; every tab is set inactive each time the window is shown.
    dispatch(showState, null);
    root.visible = true;
    if (tabs != null) {
      synchronized (tabs) {
        for (int i = 0; i < tabs.size(); i++) {
          LogoBanner tab = (LogoBanner) tabs.elementAt(i);
          tab.setActive(false);
        }
      }
    }
  }

  /**
   * Walks the tabs from -scrollOffset and returns the first tab whose [top, top + height] range
   * contains y, so a y on a shared edge goes to the upper tab. Example: offset 10 with 30-pixel
   * tabs maps y 25 to index 1. The result is -1 when no tab matches.
   */
  protected int tabIndexAt(int y) {
    int sum = -scrollOffset;
    if (tabs != null) {
      synchronized (tabs) {
        for (int i = 0; i < tabs.size(); i++) {
          LogoBanner tab = (LogoBanner) tabs.elementAt(i);
          if (y >= sum && y <= sum + tab.getHeight()) {
            return i;
          }
          sum += tab.getHeight();
        }
      }
    }
    return -1;
  }

  @Override
  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
    TextRenderer headingFont = ResourceCache.getResource(FontConfig.getInstance().getDroidSansFontPath());
    GameImage buttonNormal = AnimatedImage.create(13, 0);
    int buttonHeight = buttonNormal.getHeight();
    int adHeight = newsRenderer.getHeight();
    // Tabs are laid out at GameThread.rowHeight pixels high, so visibleCount counts whole tabs.
    // Example: height 480 and button 40 give available 436, and with rowHeight 30 that is 14 tabs.
    int available = height - buttonHeight - 4;
    visibleCount = available / GameThread.rowHeight;
    // contentTop leaves room for the newsRenderer strip. For example, height 480, a 40-pixel
    // button and a 20-pixel strip give contentTop 416 and footerY 440.
    contentTop = available - adHeight;
    footerY = adHeight + contentTop + 4;

    String backLabel = GameThread.instance.langPair[0];
    // The menu widget is rebuilt on every resize, width - 16 wide and labelled with langPair[0].
    // It is aligned at (width / 2, footerY) with anchor 17.
    menuWidget = new SlideshowCanvas(this, getWidth() - 16, buttonHeight, AnimatedImage.create(12, 0),
        AnimatedImage.create(13, 0), AnimatedImage.create(14, 0),
        new WrappedText(backLabel, headingFont, 2, 2, getWidth() - 8 - 2, buttonHeight - 6, 96));
    menuWidget.setAligned(getWidth() >> 1, footerY, 17);

    if (tabs != null) {
      // In news mode only the NEWS_PAGE view is resized, to width - 54, and the menu is hidden.
      // Otherwise each tab gets full width and rowHeight height.
      if (newsMode) {
        // News mode requires a NEWS_PAGE child whose container is a ProductScreen.
        ProductScreen window = (ProductScreen) getChild("NEWS_PAGE").container;
        window.setSize(width - 54, height);
        menuWidget.deactivate();
      } else {
        synchronized (tabs) {
          for (int i = 0; i < tabs.size(); i++) {
            LogoBanner tab = (LogoBanner) tabs.elementAt(i);
            if (tab != null) {
              tab.setSize(width, GameThread.rowHeight);
            }
          }
        }
      }
    }
  }

  protected void setNewsMode(boolean enabled) {
    newsMode = enabled;
  }

  /**
   * Uses the same walk as tabIndexAt but returns the matching tab's top, so the earlier example
   * gives 20 and a tap at 25 reaches the tab at y 5. It returns 0 when no tab matches.
   */
  protected int tabOffsetAt(int y) {
    int sum = -scrollOffset;
    if (tabs != null) {
      synchronized (tabs) {
        for (int i = 0; i < tabs.size(); i++) {
          LogoBanner tab = (LogoBanner) tabs.elementAt(i);
          if (y >= sum && y <= sum + tab.getHeight()) {
            return sum;
          }
          sum += tab.getHeight();
        }
      }
    }
    return 0;
  }

  @Override
  public void onResize(int width, int height) {
    setSize(width, height);
  }

  @Override
  public boolean onScroll(int deltaX, int deltaY) {
    // A non-positive deltaY scrolls up, floored at 0. A positive deltaY is capped at the total tab
    // height minus the viewport; for example, 600 - 434 = 166 caps an offset of 150 + 30 at 166.
    // The method always returns true.
    if (deltaY <= 0) {
      scrollOffset = Math.max(0, scrollOffset + deltaY);
    } else {
      int extent = totalHeight();
      int viewport = contentTop + 18;
      int maxScroll = extent - viewport;
      if (maxScroll < 0) {
        maxScroll = 0;
      }
      scrollOffset = Math.min(maxScroll, scrollOffset + deltaY);
    }
    return true;
  }

  @Override
  public void deactivate() {
    dispatch(hideState, null);
    root.visible = false;
  }

  @Override
  public boolean onBack() {
    // The logo window is shown, then the manager's content is cleared; returning true consumes the
    // back event.
    reset();
    NewsBannerScreen logo = (NewsBannerScreen) manager.findChildByName("ID_WINDOW_LOGO");
    logo.show(false);
    manager.setContent((BaseWindow) null);
    return true;
  }

  protected void clampScroll() {
    int viewport = contentTop + 18;
    int extent = totalHeight();
    // When the view runs past the end of the content, the offset is pulled back to extent minus
    // viewport, floored at 0. Example: extent 500, viewport 434 and offset 100 give 100 - (434 -
    // 400) = 66.
    if (extent > 0 && scrollOffset > 0 && scrollOffset + viewport > extent) {
      scrollOffset = Math.max(0, scrollOffset - (viewport - (extent - scrollOffset)));
    }
  }

  protected int totalHeight() {
    int sum = 0;
    if (tabs != null) {
      synchronized (tabs) {
        for (int i = 0; i < tabs.size(); i++) {
          LogoBanner tab = (LogoBanner) tabs.elementAt(i);
          sum += tab.getHeight();
        }
      }
    }
    return sum;
  }

  /**
   * Leaves news mode, removes the NEWS_PAGE child, deactivates every tab, then hides this window.
   */
  public void reset() {
    newsMode = false;
    removeChild("NEWS_PAGE");
    if (tabs != null) {
      synchronized (tabs) {
        for (int i = 0; i < tabs.size(); i++) {
          LogoBanner tab = (LogoBanner) tabs.elementAt(i);
          tab.deactivate();
        }
      }
    }
    deactivate();
  }
}
