/*
 * Draws one news entry as a row that a tap expands to show its description and, when there is a
 * download link, a badge; the next tap collapses it. Each toggle animates the row's height. The
 * first tap on an unread entry also marks it read through the loader, fades the background to the
 * read colour and refreshes the unread count on the ID_WINDOW_LOGO window. On an expanded row, a
 * tap in the lower right area opens the download link instead. Images are loaded by setActive and
 * dropped by deactivate.
 */
package com.jalrorel.game.majesty;

public class LogoBanner extends EventTarget implements Renderable, PositionListener {
	
	  protected static int colorActive = FontConfig.getInstance().getReadColor();
	  protected static int colorInactive = FontConfig.getInstance().getUnreadColor();
	  
	  protected GameImage iconImage;
	  protected GameImage logoImage;
	  protected AnimatedImage badgeIcon;
	  protected WrappedText normalLabel;
	  protected WrappedText hoverLabel;
	  protected WrappedText titleLabel;
	  protected WrappedText textLabel;
	  protected NewsItem config;

	  protected boolean flipped;
	  protected boolean animating = false;
	  /**
	   * slideProgress and fadeProgress count clock units since animStartTime and are capped at
	   * 750, which marks the animation as done.
	   */
	  protected int slideProgress = 0;
	  protected int fadeProgress = 0;
	  protected int animStartTime = 0;

	  public LogoBanner(EventTarget h, String id, NewsItem config) {
	    super(1, 1); 

	    this.parent = h;
	    this.config = config;

	    // Starting both at 750 means a new row shows no animation until its first toggle.
	    slideProgress = 750;
	    fadeProgress = 750;
	    
	    // setSize reads config to build its labels, so config must be assigned before this call.
	    this.setSize(h.getWidth(), GameThread.rowHeight);
	  }

	  // linear blend of two RGB colours, result is fully opaque
	  protected int blendColor(int x, int y , float alpha) {
		    // The lowest byte is treated as red, and the alpha bytes of the inputs are ignored;
		    // e.g. 0xFF000000 and 0xFFFFFFFF at alpha 0.5 give 127 per channel, so 0xFF7F7F7F.
		    double beta = 1.0 - alpha;
		    int r = (int) ((beta * (x & 0xFF)) + (alpha * (y & 0xFF))) & 0xFF;
		    int g = (int) ((beta * ((x >> 8) & 0xFF)) + (alpha * ((y>> 8) & 0xFF))) & 0xFF;
		    int b = (int) ((beta * ((x >> 16) & 0xFF)) + (alpha * ((y >> 16) & 0xFF))) & 0xFF;
		    int a = 0xFF;
		    return r | (g << 8) | (b << 16) | (a << 24);
	  }

	  @Override
	  public void onPosition(int x, int y)
	  {         
		// The link opens only for a tap in the right third and lower half of an expanded row with
		// a non-empty link; any other tap toggles the row.
		if (flipped
                    && x >= (getWidth() * 2 / 3)
                    && y >= getHeight()/2 
                    && config.downloadAction != null
                    && config.downloadAction.length() > 0) {
			try {
                          GameThread.platform.openUrl(config.downloadAction);
			} catch (Exception ex) {
				GameThread.instance.log("UrlButton::onClick: cannot connect to " + config.downloadAction);
			}
		} else {
		  toggleState();
		  
                  
		  // toggleState has just reset fadeProgress and animStartTime, so setting animating here
		  // starts a fade from the unread to the read colour, and only on this first read.
		  if (!config.read) {
			  animating = true;
			  config.read = true;
			  GameThread.loader.markRead(config.guid);
		  }
		  ((NewsBannerScreen) ((TabbedScreen) parent).manager.findChildByName("ID_WINDOW_LOGO"))
		  	.setLabelCount(GameThread.loader.countUnread());
		}
	  }
	  
	  
	  @Override
	  public void draw(AbstractGraphics g)
	  { 
	    int textTop = GameThread.rowHeight - 6;
	    
	    int badgeW = (badgeIcon == null) ? 0 : badgeIcon.getWidth();
	    int badgeH = (badgeIcon == null) ? 0 : badgeIcon.getHeight();
	    int iconX = getWidth() - badgeW - 10;
	    int iconY = textLabel.getHeight() + textTop + 4;

	    int flipHeight = textLabel.getHeight() + 4 + badgeH;

	    // Height is interpolated between rowHeight and rowHeight plus flipHeight; e.g. flipHeight
	    // 100, rowHeight 40 and slideProgress 375 give 90 in either direction, ending at 140 when
	    // expanding and at 40 when collapsing.
	    if (slideProgress < 750) {
	      slideProgress = GameClock.elapsedSince(animStartTime);
	      if (slideProgress > 750) slideProgress = 750;
	      
            
	      if (flipped) {
	    	  this.height = (flipHeight * slideProgress / 750) + GameThread.rowHeight;
	      } else {
	    	  this.height = (flipHeight * (750 - slideProgress) / 750) + GameThread.rowHeight;
	      }
	    }

	    
	    boolean isMostlyVisible = flipped && (slideProgress == 750);

	    int startColor = (animating) ? colorInactive : colorActive;
	    int endColor = colorActive;
	    int c;
	    // Once the fade ends, animating is cleared and the colour simply follows the read flag.
	    if (fadeProgress < 750 && animating) {
	      fadeProgress = GameClock.elapsedSince(animStartTime);
	      if (fadeProgress > 750) fadeProgress = 750;
	      c = blendColor(startColor, endColor, fadeProgress / 750f);
	    } else {
	      animating = false;
	      c = (config.read) ? colorActive : colorInactive;
	    }

	    g.setColor(c);
	    g.fillRect(0, 0, getWidth(), getHeight());

	    if (logoImage != null) {
	      logoImage.draw(g, GameThread.rowHeight / 2, GameThread.rowHeight / 2, 3);
	    }
	    
            if ((hoverLabel != null) && !config.read) {
              hoverLabel.draw(g);
	    } else if (normalLabel != null) {
              normalLabel.draw(g);
	    }

            // horizontal divider
            g.setColor(0xFFD7D7D7);
            g.drawLine(0, getHeight()-2, getWidth(), getHeight()-2);
            g.setColor(0xFFC7C7C7);
            g.drawLine(0, getHeight()-1, getWidth(), getHeight()-1);
            
            int INDENT = 16;
	    // The description and badge are drawn while the row slides either way or when it is fully
	    // expanded. They are clipped to the row's current bounds, so a partly grown row hides the
	    // overflow, and the previous clip is restored afterwards.
	    if (slideProgress < 750 || isMostlyVisible) {
	      int x = g.getClipX2();
	      int y = g.getClipY2();
	      int width = g.getClipWidth2();
	      int height = g.getClipHeight2();
	      g.setClip(0, 0, getWidth(), getHeight());
	      // The 16-pixel indent matches the width minus 32 that setSize uses to wrap the
	      // description.
	      g.translate(INDENT, textTop);
	      textLabel.draw(g);
	      g.translate(-INDENT, -textTop);

	      g.translate(iconX, iconY);
	      if (badgeIcon != null) {
	        badgeIcon.drawFrame(g, 0, 0, 20, GameClock.getElapsedSeconds() / 80);
	      }
	      g.translate(-iconX, -iconY);

	      g.setClip(x, y, width, height);
	    }
	  }
	  
	  public void setActive(boolean active)
	  {
	    root.visible = true;
	    loadResources();
	  }

	  @Override
	  public void setSize(int w, int h) {
	    this.width = w;
	    this.height = h;
	    
	    TextRenderer ttf = ResourceCache.getResource(FontConfig.getInstance().getHeadlineRedBoldFontPath());
	    TextRenderer ttf2 = ResourceCache.getResource(FontConfig.getInstance().getHeadlineRedFontPath());
	    TextRenderer ttf3 = ResourceCache.getResource(FontConfig.getInstance().getMainFontPath());
	    
	    normalLabel = new WrappedText(config.title, ttf2, GameThread.rowHeight,
	    		23, getWidth() - GameThread.rowHeight - 5, 17,
	        2);
	    hoverLabel = new WrappedText(config.title, ttf, GameThread.rowHeight,
	    		23, getWidth() - GameThread.rowHeight - 5, 17,
	        2);

	    // The description is measured at the same wrap width, so flipHeight in draw matches its
	    // real height.
	    int textHeight = WrappedText.measureHeight(config.description, ttf3, getWidth() - 32);
	    
	    textLabel = new WrappedText(config.description, ttf3, 0, 0,
	    		getWidth() - 32, textHeight, 2);
	    
            // langPair must have at least two entries; the second one supplies the title text.
            String[] strings = GameThread.instance.langPair;
            String title = strings[1];
	    titleLabel = new WrappedText(title, ttf3, 0, 0,
	    		getWidth(), 16, 66);
	  }
	  
	  @Override
	  public void deactivate()
	  {
	    root.visible = false;
	    releaseResources();
	  }

	  public void toggleState() {
	    flipped = !flipped;
	    slideProgress = 0;
	    fadeProgress = 0;
	    animStartTime = GameClock.getElapsedSeconds();
	  }
	  
	  public void loadResources() {
	    // Without a download link badgeIcon stays null, and draw then uses zero for its size.
	    if (config.downloadAction != null && !config.downloadAction.equals("")) {
	      badgeIcon = AnimatedImage.create(25, 0);
	    }
	    iconImage = AnimatedImage.create(22, 0);
	    logoImage = AnimatedIcon.create(config.imageUrl, config.imageCache, 32, 35);
	  }
	  
	  public void releaseResources() {
	      badgeIcon = null;
	      iconImage = null;
	      logoImage = null;
	  }
}
