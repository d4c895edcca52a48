/*
 * Lays out and paints a scrollable product page for a NewsItem. setSize builds the title, an
 * optional banner logo, the description, the buy and more URL buttons, the screenshot slides and a
 * back button, and attaches the buttons as named children. draw repaints every frame and
 * recomputes the same vertical layout, reattaching the buttons at the new positions and advancing
 * the slides once per second. Both methods write totalHeight, and draw resizes this view and its
 * parent to that height. setSize must run before draw, because draw uses the labels and back
 * button that setSize creates.
 */
package com.jalrorel.game.majesty;

import java.util.Calendar;

public class ProductScreen extends EventTarget implements Renderable {
   protected UrlButton demoButton;
   protected UrlButton buyButton;
   protected RestartButton backButton;
   protected GameImage background;
   protected NewsItem product;
   protected int backgroundColor;
   /**
    * Wall-clock milliseconds at the start of the current slide cycle. It starts at 0, so the first
    * draw restarts the cycle at now modulo the cycle length.
    */
   protected long lastFrameTime;
   /**
    * The layout positions, in pixels, are recomputed in both setSize and draw.
    */
   protected int titleY;
   protected int descY;
   protected int buttonsY;
   protected int priceY;
   protected int slidesY;
   protected int footerY;
   protected int totalHeight;
   protected WrappedText titleLabel;
   protected GameImage logo;
   protected WrappedText descLabel;
   protected GameImage[] slides;

   @Override
   public void draw(AbstractGraphics g) {
      // The height comes from the totalHeight of the previous pass, and totalHeight is updated at
      // the end of this method, so a change in content height shows one frame later.
      parent.setSize(parent.getWidth(), this.totalHeight);
      this.setSize(this.getWidth(), this.totalHeight);
      g.setColor(this.backgroundColor);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());

      // The background image is tiled down the whole view height, starting at y 0.
      for(int y = 0; y < this.getHeight(); y += this.background.getHeight()) {
         this.background.draw(g, 0, y, 0);
      }

      this.titleLabel.draw(g);
      if(this.logo != null) {
         int logoX = Math.max(0, (this.getWidth() - this.logo.getWidth()) / 2);
         this.logo.draw(g, logoX, this.titleY, 0);
      }

      // From here on the layout mirrors setSize. For example, titleY 42 with a 40-pixel logo gives
      // descY 86.
      this.descY = this.titleY + (this.logo != null ? this.logo.getHeight() : 0) + 4;
      this.descLabel.setPosition(14, this.descY);
      this.descLabel.draw(g);
      this.buttonsY = this.descY + this.descLabel.getHeight() + 20;
      int buyX;
      int demoX;
      // A wide view centres a 432-pixel row, with demo placed 216 pixels right of buy and both at
      // buttonsY; for example, width 480 gives buyX 24 and demoX 240. A narrow view stacks the
      // buttons at x 15, and demo drops one 54-pixel row only when a buy button exists.
      if(this.getWidth() > 432) {
         buyX = (this.getWidth() - 432) / 2;
         demoX = this.buyButton != null ? buyX + 200 + 16 : buyX;
         this.priceY = this.buttonsY;
      } else {
         buyX = 15;
         if(this.buyButton != null) {
            this.priceY = this.buttonsY + 38 + 16;
            int stackedHeight = 38 * 2;
            demoX = 15;
         } else {
            this.priceY = this.buttonsY;
            demoX = 15;
         }
      }

      // A button is detached and reattached only if setSize attached it, which moves it to the
      // freshly computed position.
      if(this.getChild("BTN_BUY") != null) {
         this.removeChild("BTN_BUY");
         this.attachChild("BTN_BUY", this.buyButton, buyX, this.buttonsY);
      }

      if(this.getChild("BTN_DEMO") != null) {
         this.removeChild("BTN_DEMO");
         this.attachChild("BTN_DEMO", this.demoButton, demoX, this.priceY);
      }

      // Slides start a fixed 46 pixels below priceY: a 34-pixel button plus a 12-pixel gap.
      this.slidesY = this.priceY + 34 + 12;
      if(this.slides != null) {
         // The slide row is as tall as the tallest slide, so the footer clears every frame.
         int slideHeight = this.slides[0].getHeight();

         for(int i = 1; i < this.slides.length; ++i) {
            slideHeight = Math.max(slideHeight, this.slides[i].getHeight());
         }

         this.footerY = this.slidesY + slideHeight + 8;
         long now = Calendar.getInstance().getTime().getTime();
         long elapsed = now - this.lastFrameTime;
         // one slide per second, restarting the cycle after the last one
         if(elapsed >= (long)(this.slides.length * 1000)) {
            this.lastFrameTime = now;
            // Example: with 3 slides and 3500 ms elapsed, lastFrameTime is reset and 500 ms
            // remains, so frame 0 is shown.
            elapsed %= (long)(this.slides.length * 1000);
         }

         // elapsed is below the cycle length here, so frame stays within slides while the clock
         // moves forward.
         int frame = (int)(elapsed / 1000L);
         int slideX = Math.max(0, (this.getWidth() - this.slides[frame].getWidth()) / 2);
         this.slides[frame].draw(g, slideX, this.slidesY, 0);
      } else {
         this.footerY = this.slidesY + 8;
      }

      // The back button is reattached at the new footerY. totalHeight adds the 40-pixel button and
      // a 4-pixel margin.
      this.removeChild("BACK");
      this.attachChild("BACK", this.backButton, 16, this.footerY);
      this.totalHeight = this.footerY + 40 + 4;
   }

   @Override
   public void setSize(int width, int height) {
      this.width = width;
      this.height = height;
      // The fonts come from the resource cache; the YCDate lookup's result is not kept.
      TextRenderer headlineFont = ResourceCache.getResource("YCHeadlineRed/1");
      ResourceCache.getResource("YCDate/1");
      TextRenderer bodyFont = ResourceCache.getResource("YCMain/1");
      TextRenderer buttonFont = ResourceCache.getResource("Droid_Sans_w/Droid Sans_w");
      String titleText = this.product.gameName;
      // Both the measurement and the label fall back to title.
      if(titleText == null) {
         titleText = this.product.title;
      }

      // The title is measured at full width; that height sizes the label and, when a banner
      // exists, pushes titleY below it (height 24 gives 8 + 24 + 10 = 42).
      int titleHeight = WrappedText.measureHeight(titleText, headlineFont, this.getWidth());
      this.titleLabel = new WrappedText(titleText, headlineFont, 16, 10, this.getWidth(), titleHeight + 10, 2);
      if(this.product.bannerUrl == null || this.product.bannerUrl.equals("")) {
         this.titleY = 0;
      } else {
         // The logo is created only for a non-empty bannerUrl and is never cleared in the other
         // branch, so a logo from an earlier call stays.
         this.logo = AnimatedIcon.create(this.product.bannerUrl, this.product.bannerCache, 128, 40);
         this.titleY = 8 + titleHeight + 10;
      }

      this.descY = this.titleY + (this.logo != null ? this.logo.getHeight() : 0) + 4;
      // The description height is its wrapped height at width minus 16, plus 16 pixels.
      int descHeight = 16 + WrappedText.measureHeight(this.product.description, bodyFont, this.getWidth() - 16);
      this.descLabel = new WrappedText(this.product.description, bodyFont, 14, this.descY, this.getWidth() - 16, descHeight, 2);
      this.buttonsY = this.descY + descHeight + 20;
      // The buttons are rebuilt on every call and exist only for non-empty downloadText or
      // moreText. Both are 202x34 with the same three state images and differ in label offset,
      // icon and action.
      this.buyButton = null;
      if(this.product.downloadText != null && !this.product.downloadText.equals("")) {
         this.buyButton = new UrlButton(202, 34, AnimatedImage.create(12, 0), AnimatedImage.create(13, 0), AnimatedImage.create(14, 0), new WrappedText(this.product.downloadText, buttonFont, 26, 7, 154, 30, 32), AnimatedImage.create(17, 0), 8, -15, this.product.downloadAction);
      }

      this.demoButton = null;
      if(this.product.moreText != null && !this.product.moreText.equals("")) {
         this.demoButton = new UrlButton(202, 34, AnimatedImage.create(12, 0), AnimatedImage.create(13, 0), AnimatedImage.create(14, 0), new WrappedText(this.product.moreText, buttonFont, 16, 2, 154, 30, 96), AnimatedImage.create(19, 0), 0, -17, this.product.moreAction);
      }

      int buttonRowsHeight;
      // A wide view centres a 416-pixel row, and demoX is buyX + 216 even with no buy button; for
      // example, width 480 gives 32 and 248. A narrow view stacks the buttons at x 15, with demo
      // 54 pixels lower (a 38-pixel row plus a 16-pixel gap) only when buy exists.
      if(this.getWidth() > 416) {
         int buyX = (this.getWidth() - 416) / 2;
         if(this.buyButton != null) {
            this.attachChild("BTN_BUY", this.buyButton, buyX, this.buttonsY);
         }

         this.priceY = this.buttonsY;
         buyX += 200;
         int demoX = buyX + 16;
         if(this.demoButton != null) {
            this.attachChild("BTN_DEMO", this.demoButton, demoX, this.buttonsY);
         }

         buttonRowsHeight = 38;
      } else {
         if(this.buyButton != null) {
            this.attachChild("BTN_BUY", this.buyButton, 15, this.buttonsY);
            this.priceY = this.buttonsY + 38 + 16;
         } else {
            this.priceY = this.buttonsY;
         }

         if(this.demoButton != null) {
            this.attachChild("BTN_DEMO", this.demoButton, 15, this.priceY);
         }

         // buttonRowsHeight feeds slidesY: 38 for a single row and 88 when stacked.
         buttonRowsHeight = 38 * 2 + 12;
      }

      if(this.product.screenshotsUrl != null && !this.product.screenshotsUrl.equals("")) {
         // One slide is created per screenshotCount. For example, a template shot#.png with count
         // 3 gives shot1.png, shot2.png and shot3.png.
         this.slides = new AnimatedIcon[this.product.screenshotCount];

         // '#' in the URL and cache templates is replaced by the 1-based slide number
         for(int i = 0; i < this.product.screenshotCount; i++) {
            String digit = String.valueOf(i + 1);
            String url = this.product.screenshotsUrl.replace("#", digit);
            String cache = this.product.screenshotsCache.replace("#", digit);
            this.slides[i] = AnimatedIcon.create(url, cache, 32, 32);
         }

         // Here slidesY uses buttonRowsHeight, whereas draw recomputes it as priceY + 46.
         this.slidesY = buttonRowsHeight + this.buttonsY + 12;
         // The footer here uses only the first slide's height; draw uses the tallest slide.
         this.footerY = this.slidesY + this.slides[0].getHeight() + 8;
      } else {
         // Without screenshots, slidesY keeps its previous value, which is 0 on the first call.
         this.footerY = this.slidesY + 8;
      }

      // The back button is 80x40 with a fixed label and sits at x 16 on footerY.
      this.backButton = new RestartButton(80, 40, AnimatedImage.create(12, 0), AnimatedImage.create(13, 0), AnimatedImage.create(14, 0), new WrappedText("Назад", buttonFont, 4, 2, 56, 30, 96));
      this.attachChild("BACK", this.backButton, 16, this.footerY);
      this.totalHeight = this.footerY + 40 + 4;
   }

   protected ProductScreen() {
      super(0, 0);
   }
}
