package com.jalrorel.game.majesty;

public class MapScreen {
   private static boolean initialized = false;
   public static boolean sideMode = false;
   static int[] colorsSmall = new int[]{3318273, 8247381, 4817456, 7638377, 4025640};
   /**
    * Eight-entry colour sets, one chosen per call by getPalette; redrawCell reads entries 0 to 6
    * by terrain class and drawTileMarks reads entries 3 and 7.
    */
   static int[] colorsMain = new int[]{5860649, 6388767, 4693293, 6197207, 6457892, 2505477, 5139741, 5531678};
   static int[] colorsAltA = new int[]{6443336, 3421756, 8876895, 15295259, 6968648, 8868138, 8679771, 13481620};
   static int[] colorsAltB = new int[]{12441813, 10205611, 11772575, 3840970, 13492702, 8554372, 11976106, 11381659};
   private static int mapWidth;
   private static int mapHeight;
   private static int menuWidth;
   private static int menuHeight;
   private static int toggleWidth;
   private static int toggleHeight;
   private static int screenW;
   private static int screenH;
   private static int borderX;
   private static int borderY;
   private static int menuX;
   private static int menuY;
   private static int toggleX;
   private static int toggleY;
   /**
    * Two layout sets of seven values: offsets 0 to 6 for the normal map and 7 to 13 for the zoomed
    * one. Within a set, +0 and +1 are the image size, +2 and +3 the camera rectangle size and +6
    * the cell size; setLayout copies the chosen set into the shared fields.
    */
   private static int[] layoutValues = new int[14];
   private static MapImage mapBuffer;
   private static AbstractGraphics mapGraphics;
   private static MapImage zoomedBuffer;
   private static AbstractGraphics zoomedGraphics;
   /**
    * Selects which image paint shows and, through setLayout(!zoomed), which layout set is active;
    * redrawCell restores the matching set after touching both images.
    */
   private static boolean zoomed;
   private static int mapOriginX;
   private static int mapOriginY;
   /**
    * Cycles 0 to 8, one step per paint; values below 4 form the first half of the blink cycle that
    * drawIndicator and drawEntity test.
    */
   private static int blinkFrame;
   public static int tileScale = 2;
   public static int cellSize = 2;
   /**
    * -1 when no button is held, 0 after a press on the zoom button, 1 after a press on the
    * side-view toggle; the action runs only when the release (gestureState 0) ends on the same
    * button.
    */
   private static int pendingAction = -1;
   /**
    * Current size of the pulsing rounded rectangle, shared by every type 2 and 3 indicator so all
    * pulses drawn in one frame match; pulseStepped lets it grow only once per paint.
    */
   private static int pulseOffset = 0;
   private static boolean pulseStepped = false;
   /**
    * Screen-sized image kept by handleDrag; backWidth and backHeight are refreshed from Display in
    * initBackBuffer.
    */
   private static MapImage backBuffer;
   private static int backWidth;
   private static int backHeight;
   /**
    * Quarter-width, quarter-height staging image that scrollTiles creates on first use and copies
    * the back buffer through block by block.
    */
   private static MapImage tileBuffer = null;
   private static int tileWidth = 0;
   private static int tileHeight = 0;
   private static AbstractGraphics tileGraphics;
   public static boolean followCamera;
   static AbstractGraphics backGraphics;
   /**
    * Two strips exposed by the last incremental scroll: the first is a vertical strip for
    * horizontal movement, the second a horizontal strip for vertical movement.
    */
   static int clipX1;
   static int clipY1;
   static int clipW1;
   static int clipH1;
   static int clipX2;
   static int clipY2;
   static int clipW2;
   static int clipH2;
   private static int lastDragX = 0;
   private static int lastDragY = 0;
   /**
    * backBufferReady is set by initBackBuffer; fullRedraw stays true from a forced redraw until
    * paintBackBuffer runs, and while it is true handleDrag clears the whole buffer instead of
    * scrolling.
    */
   static boolean backBufferReady = false;
   static boolean fullRedraw = true;
   // [0], [1]: button size, [2]: frame count, [3]: current frame of the side view
   private static int[] sideView = new int[4];
   /**
    * Output of computeScreenPos, overwritten by each call; drawEntity and drawTileMarks shift it
    * in place before drawing, so a value must be used before the next call.
    */
   private static int[] screenPos = new int[2];
   // drawn between the phase 3/5 and phase 1/4 passes of paint when set; nothing in the build sets it yet
   static MapObject extraEntity;

   // sign of the cross product: which side of the line (w,x)-(y,z) the point (o,p) lies on
   private static int orientation(int w, int x, int y, int z, int o, int p) {
      int rt = (w - o) * (z - p) - (x - p) * (y - o);
      return rt > 0 ? 1 : (rt < 0 ? -1 : 0);
   }

   public static final void init() {
      if(0 != 0) {
         sideView[0] = ((int[])null)[2];
         sideView[1] = ((int[])null)[3];
      } else {
         sideView[0] = Animation.getWidth(ResourceIds.sideMapSprite, 0);
         sideView[1] = Animation.getHeight(ResourceIds.sideMapSprite, 0);
      }

      sideView[2] = Animation.getFrameCount(ResourceIds.sideMapSprite);
      sideView[3] = 0;
      // The frame sprite's first frame size is the margin kept free around the map in both images
      // and the offset computeScreenPos adds to every position.
      borderX = Animation.getWidth(ResourceIds.frameSprite, 0);
      borderY = Animation.getHeight(ResourceIds.frameSprite, 0);
      // World.tileFlags.length must be at least 50, otherwise tileScale is 0 and the divisions below
      // throw ArithmeticException. For 100 columns, tileScale is 2, giving 101 by 100 map cells.
      tileScale = World.tileFlags.length / 50;
      mapBuffer = null;
      mapGraphics = null;
      zoomedBuffer = null;
      zoomedGraphics = null;
      int mapTilesX = (World.tileFlags.length << 1) / tileScale + 1;
      int mapTilesY = (World.tileFlags.length << 1) / tileScale;
      // computeScale writes the two cell sizes, layoutValues[6] and [13], which every size
      // computed below depends on, so it has to come first.
      computeScale(mapTilesX, mapTilesY);
      // Camera rectangle size in map pixels: screen size in tiles, reduced by tileScale, times the
      // cell size. With a 240 wide screen, halfTileWidth 16, tileScale 2 and cell size 2: 240 / 16
      // = 15, 15 / 2 = 7, 7 * 2 = 14.
      layoutValues[2] = Display.screenWidth / World.halfTileWidth / tileScale * layoutValues[6];
      layoutValues[3] = Display.screenHeight / World.tileHalfHeight / tileScale * layoutValues[6];
      layoutValues[9] = Display.screenWidth / World.halfTileWidth / tileScale * layoutValues[13];
      layoutValues[10] = Display.screenHeight / World.tileHalfHeight / tileScale * layoutValues[13];
      // Each image holds the cell grid at its cell size plus a border on every side; with 101 by
      // 100 cells, cell size 2 and a border of 8, the normal image is 218 by 216.
      mapBuffer = MapImage.createRgb565(mapTilesX * layoutValues[6] + (borderX << 1), mapTilesY * layoutValues[6] + (borderY << 1));
      layoutValues[0] = mapBuffer.getWidth();
      layoutValues[1] = mapBuffer.getHeight();
      mapGraphics = mapBuffer.getMask();
      zoomedBuffer = MapImage.createRgb565(mapTilesX * layoutValues[13] + (borderX << 1), mapTilesY * layoutValues[13] + (borderY << 1));
      layoutValues[7] = zoomedBuffer.getWidth();
      layoutValues[8] = zoomedBuffer.getHeight();
      zoomedGraphics = zoomedBuffer.getMask();
      menuWidth = toggleWidth = Animation.getWidth(ResourceIds.buttonSprite, 0);
      menuHeight = toggleHeight = Animation.getHeight(ResourceIds.buttonSprite, 0);
      // Borders and background go in first because the cell fills that follow paint over them.
      drawBorder(mapGraphics, layoutValues[0], layoutValues[1], true);
      drawBorder(zoomedGraphics, layoutValues[7], layoutValues[8], false);
      // The normal layout is left active, matching zoomed = false below.
      setLayout(true);
      zoomed = false;
      // refreshArea does nothing until this flag is set.
      initialized = true;

      // Every tile is redrawn with clr true, so tiles not yet revealed are filled with colour 0
      // rather than left showing the background pattern.
      for(int txc = 0; txc < World.tileFlags.length; ++txc) {
         for(int tyc = 0; tyc < World.tileFlags[txc].length; ++tyc) {
            redrawCell(txc, tyc, true);
         }
      }

      // Battle mode 17 opens in the side view instead of the map.
      if(World.battleMode == 17) {
         sideMode = true;
      }

   }

   /**
    * Redraws the revealed tiles in a square around (tx, ty): the radius r is widened by 2 and
    * rounded up to even, both corners are moved outward to even indices and clamped to the map,
    * and redrawCell runs with clr false so tiles that are still hidden are left as they are. For
    * tx 11, ty 6, r 3 the half size becomes 6, x runs 4 to 18 and y runs 0 to 12.
    */
   public static final void refreshArea(int tx, int ty, int r) {
      if(initialized) {
         int txc = r + 2;
         int tyc = r + 2;
         if((txc & 1) != 0) {
            ++txc;
         }

         if((tyc & 1) != 0) {
            ++tyc;
         }

         int txd = tx - txc;
         int tyd = ty - tyc;
         int txe = txd + (txc << 1);
         int tye = tyd + (tyc << 1);
         if((txd & 1) != 0) {
            --txd;
         }

         if((tyd & 1) != 0) {
            --tyd;
         }

         if((txe & 1) != 0) {
            ++txe;
         }

         if((tye & 1) != 0) {
            ++tye;
         }

         if(tyd < 0) {
            tyd = 0;
         }

         // Clamping happens after the even rounding, so at the far edges the last index can be
         // odd.
         if(tye >= World.tileFlags[0].length) {
            tye = World.tileFlags[0].length - 1;
         }

         if(txd < 0) {
            txd = 0;
         }

         if(txe >= World.tileFlags.length) {
            txe = World.tileFlags.length - 1;
         }

         for(; txd <= txe; ++txd) {
            for(int tyc1 = tyd; tyc1 <= tye; ++tyc1) {
               redrawCell(txd, tyc1, false);
            }
         }
      }

   }

   /**
    * Paints the cell of one tile into both images. Bit 0 of the tile flags marks a revealed tile
    * and bits 3 to 9 give a terrain class that is bucketed into palette entries 0 to 6; a flag
    * value of 81 has bit 0 set and class 10, so it takes entry 1. A hidden tile is painted with
    * colour 0 only when clr is true, otherwise nothing is drawn.
    */
   public static final void redrawCell(int tx, int ty, boolean clr) {
      int type = World.tileFlags[tx][ty] >> 3 & 127;
      int[] c = getPalette();
      int pal = type;
      if((World.tileFlags[tx][ty] & 1) != 0) {
         if(type >= 0 && type <= 1) {
            pal = c[0];
         } else if(type >= 2 && type <= 15) {
            pal = c[1];
         } else if(type >= 16 && type <= 31) {
            pal = c[2];
         } else if(type >= 32 && type <= 37) {
            pal = c[3];
         } else if(type >= 38 && type <= 50) {
            pal = c[4];
         } else if(type >= 51 && type <= 64) {
            pal = c[5];
         } else if(type >= 65) {
            pal = c[6];
         }
      } else {
         if(!clr) {
            return;
         }

         pal = 0;
      }

      // fillCell reads the shared cellSize and borders through computeScreenPos, so the layout is
      // switched to each image's set before filling it and then restored to the set that matches
      // the current zoom state.
      setLayout(true);
      fillCell(mapGraphics, tx, ty, pal);
      setLayout(false);
      fillCell(zoomedGraphics, tx, ty, pal);
      if(!zoomed) {
         setLayout(true);
      }

   }

   /**
    * In side mode only the current side-view frame is drawn. Otherwise the image for the zoom
    * state is blitted first and each later layer draws over it: ground-object marks, phase 3 and 5
    * objects, phase 1 and 4 objects, phase 2 objects, explore markers, the camera rectangle and
    * the two buttons. Objects in state 6 are skipped in every pass, and state 10 in the phase 1
    * and 4 pass.
    */
   public static final void paint(AbstractGraphics graphics) {
      if(!sideMode) {
         // Resetting pulseStepped lets the shared pulse grow by one step in this frame, however
         // many indicators use it.
         pulseStepped = false;
         ++blinkFrame;
         if(blinkFrame > 8) {
            blinkFrame = 0;
         }

         if(!zoomed) {
            graphics.drawImage(mapBuffer, 0, 0, 20);
         } else {
            graphics.drawImage(zoomedBuffer, 0, 0, 20);
         }

         ListNode[][] grid = World.groundObjects;

         ListNode node;
         MapObject entity;
         for(int gx = 0; gx < grid.length; ++gx) {
            for(int gy = 0; gy < grid[gx].length; ++gy) {
               for(node = grid[gx][gy]; node != null; node = node.getNext()) {
                  entity = node.getItem();
                  if(entity != null) {
                     drawTileMarks(graphics, entity);
                  }
               }
            }
         }

         for(node = World.allObjects; node != null; node = node.getNext()) {
            entity = node.getItem();
            if(entity != null && (entity.phase == 3 || entity.phase == 5) && entity.state != 6) {
               drawEntity(graphics, entity);
            }
         }

         if(extraEntity != null) {
            drawEntity(graphics, extraEntity);
         }

         for(node = World.allObjects; node != null; node = node.getNext()) {
            entity = node.getItem();
            if(entity != null && (entity.phase == 1 || entity.phase == 4) && entity.state != 6 && entity.state != 10) {
               drawEntity(graphics, entity);
            }
         }

         for(node = World.allObjects; node != null; node = node.getNext()) {
            entity = node.getItem();
            if(entity != null && entity.phase == 2 && entity.state != 6) {
               drawEntity(graphics, entity);
            }
         }

         // World.counters holds four ints per explore award, the first two being tile coordinates;
         // a type 1 cross is drawn at the centre of that tile's cell.
         for(int m = 0; m < World.exploreAwardCount; ++m) {
            computeScreenPos(World.counters[(m << 2) + 0], World.counters[(m << 2) + 1]);
            drawIndicator(graphics, 1, screenPos[0] + (cellSize >> 1), screenPos[1] + (cellSize >> 1), -1, -1, 255);
         }

         // The camera position converted to tiles, with half the map height added on x to match
         // the horizontal offset in computeScreenPos, is divided by tileScale, doubled, multiplied
         // by the cell size and offset by the border.
         mapOriginX = borderX + ((World.cameraX2 / World.tileWidth + (World.mapHeight >> 1)) / tileScale << 1) * cellSize;
         mapOriginY = borderY + (World.cameraY / World.tileHeight / tileScale << 1) * cellSize;
         graphics.setColor(16711935);
         graphics.drawRect(mapOriginX, mapOriginY, mapWidth, mapHeight);
         // Button frame 1 shows a button as pressed while its action is pending; the zoom icon
         // shows frame 1 when zoomed and the toggle always uses icon frame 2.
         Animation.drawFrame(graphics, menuX, menuY, ResourceIds.buttonSprite, pendingAction == 0?1:0);
         Animation.drawFrame(graphics, menuX, menuY, ResourceIds.buttonIconSprite, zoomed?1:0);
         Animation.drawFrame(graphics, toggleX, toggleY, ResourceIds.buttonSprite, pendingAction == 1?1:0);
         Animation.drawFrame(graphics, toggleX, toggleY, ResourceIds.buttonIconSprite, 2);
      } else {
         Animation.drawFrame(graphics, 0, 0, ResourceIds.sideMapSprite, sideView[3]);
      }

   }

   /**
    * Projected cells sit cellSize apart along both diagonals, so in the two map images a square
    * twice that size covers the gaps between neighbours; any other target gets a single cellSize
    * square.
    */
   private static void fillCell(AbstractGraphics graphics, int tx, int ty, int color) {
      computeScreenPos(tx, ty);
      if(graphics != mapGraphics && graphics != zoomedGraphics) {
         graphics.setColor(color);
         graphics.fillRect(screenPos[0], screenPos[1], cellSize, cellSize);
      } else {
         graphics.setColor(color);
         graphics.fillRect(screenPos[0], screenPos[1], cellSize << 1, cellSize << 1);
      }

   }

   /**
    * Draws an animated marker centred on (ox, oy) in one of four styles; type 0 and 1 strokes are
    * 1 pixel, or 2 when zoomed, and only type 0 reads w.
    */
   private static void drawIndicator(AbstractGraphics graphics, int type, int ox, int oy, int w, int h, int color) {
      // maxPulse is where the shared pulse wraps: 16 cells for type 2 and 12 for type 3. Since the
      // size is shared, a type 3 call resets it as soon as it passes 12 cells, even while type 2
      // markers are on screen.
      int maxPulse = type == 2?cellSize << 4:cellSize * 12;
      int increaseX = zoomed?2:1;
      graphics.setColor(color);
      int cnt;
      int i;
      switch(type) {
      case 0:
         // Type 0: four diagonal rays of at most 4 dots each, one dot per stroke step; with w 2
         // and no zoom, each ray has 2 dots.
         cnt = w / increaseX;
         if(cnt > 4) {
            cnt = 4;
         }

         int stepY = 0;
         int y = oy;
         int x = ox;
         int stepX = 0;

         // four diagonal rays from the centre
         for(int corner = 0; corner < 4; ++corner) {
            switch(corner) {
            case 0:
               stepX = -increaseX;
               stepY = -increaseX;
               break;
            case 1:
               stepY = -increaseX;
               stepX = increaseX;
               break;
            case 2:
               stepX = -increaseX;
               stepY = increaseX;
               break;
            case 3:
               stepY = increaseX;
               stepX = increaseX;
               break;
            default:
               break;
            }

            // In the first half of the blink cycle each ray starts one step out from the centre,
            // so the rays appear to shift outward and back.
            if(blinkFrame < 4) {
               x = ox + stepX;
               y = oy + stepY;
            }

            for(i = 0; i < cnt; ++i) {
               graphics.fillRect(x, y, increaseX, increaseX);
               x += stepX;
               y += stepY;
            }

            y = oy;
            x = ox;
         }
         break;
      case 1:
         // Type 1: a cross of four arms cellSize long. In the first half of the blink cycle the
         // arms meet around an empty centre square; in the second half the left and top arms shift
         // by one stroke and cover it.
         cnt = cellSize;
         i = blinkFrame < 4?increaseX:0;
         int cs2 = blinkFrame < 4?0:increaseX;
         graphics.fillRect(ox - cnt + cs2, oy, cnt, increaseX);
         graphics.fillRect(ox, oy - cnt + cs2, increaseX, cnt);
         graphics.fillRect(ox, oy + i, increaseX, cnt);
         graphics.fillRect(ox + i, oy, cnt, increaseX);
         break;
      case 2:
      case 3:
         // Types 2 and 3: a rounded rectangle of side pulseOffset centred on the point.
         int half = pulseOffset >> 1;
         graphics.drawRoundRect(ox - half, oy - half, pulseOffset, pulseOffset, pulseOffset, pulseOffset);
         // grow the pulse only once per frame
         if(!pulseStepped) {
            if(zoomed) {
               pulseOffset += 4;
            } else {
               pulseOffset += 2;
            }

            pulseStepped = true;
         }

         if(pulseOffset > maxPulse) {
            pulseOffset = 0;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Paints the background pattern over the whole image, then the edge sprite along all four
    * sides, pushed half a tile outward when inverted is true, then the frame sprite: side pieces
    * (frames 3 and 4) down the left and right columns, and the top and bottom rows of corner,
    * middle and corner pieces.
    */
   private static void drawBorder(AbstractGraphics graphics, int displayedWidth, int displayedHeight, boolean inverted) {
      int tileW = Animation.getWidth(ResourceIds.backgroundSprite, 0);
      int tileH = Animation.getHeight(ResourceIds.backgroundSprite, 0);

      int i;
      int j;
      for(i = 0; i < displayedWidth; i += tileW) {
         for(j = 0; j < displayedHeight; j += tileH) {
            Animation.drawFrame(graphics, i, j, ResourceIds.backgroundSprite, 0);
         }
      }

      int offsetY = inverted?tileH >> 1:0;
      j = inverted?tileW >> 1:0;

      for(i = 0; i < displayedWidth; i += tileW) {
         Animation.drawFrame(graphics, i, 0 - offsetY, ResourceIds.edgeSprite, 0);
         Animation.drawFrame(graphics, i, displayedHeight + offsetY, ResourceIds.edgeSprite, 3);
         if(inverted) {
            Animation.drawFrame(graphics, i, 0 - offsetY, ResourceIds.edgeSprite, 0);
            Animation.drawFrame(graphics, i, displayedHeight + offsetY, ResourceIds.edgeSprite, 3);
         }
      }

      for(i = 0; i < displayedHeight; i += tileH) {
         Animation.drawFrame(graphics, 0 - j, i, ResourceIds.edgeSprite, 1);
         Animation.drawFrame(graphics, displayedWidth + j, i, ResourceIds.edgeSprite, 2);
         if(inverted) {
            Animation.drawFrame(graphics, 0 - j, i, ResourceIds.edgeSprite, 1);
            Animation.drawFrame(graphics, displayedWidth + j, i, ResourceIds.edgeSprite, 2);
         }
      }

      int n = Animation.getWidth(ResourceIds.frameSprite, 1);
      i = borderY;
      // Side pieces needed to cover the height between the top and bottom frame rows, rounded up;
      // n, the width of frame 1, is the step in both directions.
      j = (displayedHeight - (borderY << 1)) / n;
      if(j * n + (borderY << 1) < displayedHeight) {
         ++j;
      }

      int m;
      for(m = 0; m < j; ++m) {
         Animation.drawFrame(graphics, 0, i, ResourceIds.frameSprite, 3);
         Animation.drawFrame(graphics, displayedWidth - borderX, i, ResourceIds.frameSprite, 4);
         i += n;
      }

      // Middle pieces for the width between the corners, rounded up, plus the two corners. With
      // width 218, borders of 8 and n 16: 202 / 16 = 12, 12 * 16 + 16 = 208 < 218 gives 13, so 15
      // pieces.
      j = (displayedWidth - (borderX << 1)) / n;
      if(j * n + (borderX << 1) < displayedWidth) {
         ++j;
      }

      j += 2;
      m = 0;
      int k = 0;

      // top row, then bottom row
      for(int k2 = 0; k2 < 2; ++k2) {
         m = 0;

         // The first piece is a corner at x 0 and the last a corner flush with the right edge;
         // middle pieces advance by n and may overlap the right corner. The bottom row uses frames
         // 5 to 7 in place of 0 to 2.
         for(int si = 0; si < j; ++si) {
            if(si == 0) {
               Animation.drawFrame(graphics, m, k, ResourceIds.frameSprite, k2 * 5 + 0);
               m += borderX;
            } else if(si == j - 1) {
               Animation.drawFrame(graphics, displayedWidth - borderX, k, ResourceIds.frameSprite, k2 * 5 + 2);
            } else {
               Animation.drawFrame(graphics, m, k, ResourceIds.frameSprite, k2 * 5 + 1);
               m += n;
            }
         }

         // The second pass draws the bottom row, borderY above the image's lower edge.
         k = displayedHeight - borderY;
      }

   }

   /**
    * Draws one object at its tile: its phase and type decide the footprint, its combat type and
    * state decide the colour, and attack, pulse and state-11 markers go on top. A 1 by 1 footprint
    * fills a single cell; larger ones are centred a cell below the tile's position.
    */
   private static void drawEntity(AbstractGraphics graphics, MapObject entity) {
      short type = entity.type;
      // Only entities on revealed tiles are drawn, and type 88 only while it carries a reward
      // (lastAttackTick not -1, see World.pendingList). Entities
      // that fail the normal visibility rules are still shown during the first half of the blink
      // cycle.
      if(type != -1 && entity.tileX != -1 && entity.tileY != -1 && (World.tileFlags[entity.tileX][entity.tileY] & 1) != 0 && (type != 88 || entity.lastAttackTick != -1)
            && (entity.container == null && (entity.frameTimer != 13 || entity.type == 8 || entity.type == 236) && entity.frameTimer != 8
            && (entity.frameTimer != 4 || entity.state != 8) || blinkFrame < 4)) {
         int height;
         int width;
         // Footprint: phase 3 is one cell (three for type 32), phase 5 one pixel wider than a
         // cell, phase 2 types 92, 94 and 95 one cell; anything else stays 1 by 1.
         if(entity.phase == 3) {
            if(entity.type == 32) {
               width = cellSize * 3;
               height = cellSize * 3;
            } else {
               width = cellSize;
               height = cellSize;
            }
         } else if(entity.phase == 5) {
            width = cellSize + 1;
            height = cellSize + 1;
         } else if(entity.phase == 2 && (entity.type == 94 || entity.type == 95 || entity.type == 92)) {
            width = cellSize;
            height = cellSize;
         } else {
            height = 1;
            width = 1;
         }

         int color;
         // Combat types other than 1 and 3 get one colour; types 1 and 3 get a second colour in
         // phases 3 and 5 and a third in other phases and for type 32. A low state byte of 12,
         // then a state of 11, override the choice.
         if(entity.combatType != 1 && entity.combatType != 3) {
            color = 16711680;
         } else {
            switch(entity.phase) {
            case 3:
            case 5:
               color = 8959;
               if(entity.type == 32) {
                  color = 16777215;
               }
               break;
            default:
               color = 16777215;
               break;
            }
         }

         if((entity.state & 0xff) == 12) {
            color = 328965;
         } else if(entity.state == 11) {
            color = 4274489;
         }

         if(1 != 0) {
            computeScreenPos(entity.tileX, entity.tileY);
            graphics.setColor(color);
            if(width == 1 && height == 1) {
               // Type 88 draws no fill, only its markers.
               if(type != 88) {
                  graphics.fillRect(screenPos[0], screenPos[1], cellSize, cellSize);
               }

               if(entity.lastAttackTick != -1) {
                  drawIndicator(graphics, 0, screenPos[0] + (cellSize >> 1) - 1, screenPos[1] + (cellSize >> 1) - 1, cellSize, cellSize, 16776960);
               }

               if(entity.type == 24 || entity.type == 76 && World.battleMode == 8 || entity.type == 95) {
                  drawIndicator(graphics, 2, screenPos[0] + (cellSize >> 1) - 1, screenPos[1] + (cellSize >> 1) - 1, cellSize, cellSize, 16776960);
               }

               if(entity.phase == 1 && entity.state == 11) {
                  drawIndicator(graphics, 3, screenPos[0] + (cellSize >> 1) - 1, screenPos[1] + (cellSize >> 1) - 1, cellSize, cellSize, 16711935);
               }
            } else {
               if(type != 88) {
                  // The footprint is centred one cell below the projected point; most types are
                  // padded by half a cell, while types 42, 47, 13, 14 and 49 use the exact
                  // footprint.
                  screenPos[1] += cellSize;
                  screenPos[0] -= width >> 1;
                  screenPos[1] -= height >> 1;
                  if(entity.type != 42 && entity.type != 47 && entity.type != 13 && entity.type != 14 && entity.type != 49) {
                     graphics.fillRect(screenPos[0], screenPos[1], (cellSize >> 1) + width, (cellSize >> 1) + height);
                  } else {
                     graphics.fillRect(screenPos[0], screenPos[1], width, height);
                  }

                  // screenPos is moved back to the footprint's centre, rounding up for odd sizes,
                  // so the markers centre on it. With cell size 2 and phase 5 (width 3), x goes -1
                  // for the fill and then +1 and +1, ending one pixel right of the projected
                  // point, and y ends three below it.
                  screenPos[0] += width >> 1;
                  screenPos[1] += height >> 1;
                  screenPos[0] += width % 2 != 0 ? 1 : 0;
                  screenPos[1] += height % 2 != 0 ? 1 : 0;
               }

               if(entity.lastAttackTick != -1) {
                  drawIndicator(graphics, 0, screenPos[0], screenPos[1], width, height, 16776960);
               }

               if(entity.type == 24 || entity.type == 76 && World.battleMode == 8 || entity.type == 95) {
                  drawIndicator(graphics, 2, screenPos[0], screenPos[1], width, height, 16776960);
               }

               if(entity.phase == 1 && entity.state == 11) {
                  drawIndicator(graphics, 3, screenPos[0] + (cellSize >> 1) - 1, screenPos[1] + (cellSize >> 1) - 1, cellSize, cellSize, 16711935);
               }
            }
         }
      }

   }

   /**
    * Copies one layout set into the shared size fields and places the two buttons. Normal layout:
    * the zoom button at the lower left and the toggle at the upper left inside the border, or,
    * when the button would reach past a third of the image width, the toggle below the image at
    * its left end and the zoom button below it at its right end. Zoomed layout: both at one eighth
    * of the width, centred on one eighth and seven eighths of the height, pushed in to the border
    * when they would overlap it.
    */
   private static void setLayout(boolean forMapScreen) {
      int index = forMapScreen?0:7;
      screenW = layoutValues[0 + index];
      screenH = layoutValues[1 + index];
      mapWidth = layoutValues[2 + index];
      mapHeight = layoutValues[3 + index];
      cellSize = layoutValues[6 + index];
      if(index != 7) {
         menuX = borderX;
         menuY = screenH - menuHeight - borderY;
         toggleX = borderX;
         toggleY = borderY;
         if(menuX + menuWidth > screenW / 3) {
            toggleX = 0;
            toggleY = screenH;
            menuX = screenW - menuWidth;
            menuY = screenH;
         }
      } else {
         int menuH = Animation.getHeight(ResourceIds.buttonSprite, 0);
         menuX = (screenW >> 3) - (menuH >> 1);
         menuY = screenH - (screenH >> 3) - (menuH >> 1);
         toggleX = menuX;
         toggleY = (screenH >> 3) - (menuH >> 1);
         if(menuX < borderX) {
            menuX = borderX;
            toggleX = menuX;
         }

         if(toggleY < borderY) {
            toggleY = borderY;
            menuY = screenH - borderY - menuH;
         }
      }

   }

   // true if the point lies inside the diamond-shaped map area
   public static final boolean isInsideView(int x, int y) {
      // The diamond's corners are the midpoints of the image's sides inset by the border; the
      // point must get orientation 1 against all four edges taken in turn, so a point exactly on
      // an edge counts as outside. The layout fields are read, so the test follows the zoom state.
      int halfX = screenW >> 1;
      int halfY = screenH >> 1;
      int l = screenW - borderX;
      int t = screenH - borderY;
      return orientation(halfX, borderY, l, halfY, x, y) != 1?false:(orientation(l, halfY, halfX, t, x, y) != 1?false:(orientation(halfX, t, borderX, halfY, x, y) != 1?false:orientation(borderX, halfY, halfX, borderY, x, y) == 1));
   }

   // shifts the back buffer content by (dx - ox, dy - oy) in quarter-screen tiles
   private static void scrollTiles(int ox, int oy, int ox2, int oy2, int dx, int dy) {
      // The staging image is sized once, from the back buffer size at the first call; a 240 wide
      // buffer gives 60 wide blocks.
      if(tileBuffer == null) {
         tileWidth = backWidth >> 2;
         tileHeight = backHeight >> 2;
         tileBuffer = MapImage.createRgb565(tileWidth, tileHeight);
         tileGraphics = tileBuffer.getMask();
      }

      // Source and target are the same image, so blocks are copied starting from the side the
      // content moves towards: for a positive offset the loops run from the far end backwards,
      // reading each block before a shifted copy of another block can overwrite it.
      int offX = dx - ox;
      int offY = dy - oy;
      boolean b1 = offX >= 0;
      boolean b2 = offY >= 0;
      int xx;
      int yy;
      if(b2) {
         for(xx = backHeight - tileHeight - 1; xx + tileHeight >= 0; xx -= tileHeight) {
            if(b1) {
               for(yy = backWidth - tileWidth - 1; yy + tileWidth >= 0; yy -= tileWidth) {
                  tileGraphics.drawImage(backBuffer, -yy, -xx, 20);
                  backGraphics.drawImage(tileBuffer, yy + offX, xx + offY, 20);
               }
            } else {
               for(yy = 0; yy < backWidth; yy += tileWidth) {
                  tileGraphics.drawImage(backBuffer, -yy, -xx, 20);
                  backGraphics.drawImage(tileBuffer, yy + offX, xx + offY, 20);
               }
            }
         }
      } else {
         for(xx = 0; xx < backHeight; xx += tileHeight) {
            if(b1) {
               for(yy = backWidth - tileWidth - 1; yy + tileWidth >= 0; yy -= tileWidth) {
                  tileGraphics.drawImage(backBuffer, -yy, -xx, 20);
                  backGraphics.drawImage(tileBuffer, yy + offX, xx + offY, 20);
               }
            } else {
               for(yy = 0; yy < backWidth; yy += tileWidth) {
                  tileGraphics.drawImage(backBuffer, -yy, -xx, 20);
                  backGraphics.drawImage(tileBuffer, yy + offX, xx + offY, 20);
               }
            }
         }
      }

   }

   /**
    * Draws the back buffer over the full screen with the clip reset so no earlier clip hides part
    * of it, and clears fullRedraw so later drags can scroll incrementally.
    */
   static void paintBackBuffer(AbstractGraphics graphics) {
      if(backBuffer != null) {
         graphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
         graphics.drawImage(backBuffer, 0, 0, 20);
         fullRedraw = false;
      }

   }

   /**
    * Draws a ground mark for an object on a revealed tile. Types 121, 148 and 167 give a single
    * cell, 122, 149 and 168 a diamond 2 cells wide and 1 high, 123, 150 and 169 a diamond 3 by 2,
    * all in palette entry 3; 114, 146 and 160 (2 by 2) and 115 (1 by 2) use entry 7 and the
    * two-rectangle shape; other types draw nothing. Sizes are cell multiples plus one pixel.
    */
   private static void drawTileMarks(AbstractGraphics graphics, MapObject entity) {
      int widthMul = 2;
      if((World.tileFlags[entity.tileX][entity.tileY] & 1) != 0) {
         short type = entity.type;
         int[] palette = getPalette();
         int color;
         int heightMul;
         boolean visible;
         int shape;
         if(type != 121 && type != 148 && type != 167) {
            if(type != 122 && type != 149 && type != 168) {
               if(type != 123 && type != 150 && type != 169) {
                  if(type != 114 && type != 146 && type != 160) {
                     if(type == 115) {
                        color = palette[7];
                        heightMul = 2;
                        visible = true;
                        widthMul = 1;
                        shape = 1;
                     } else {
                        shape = 0;
                        color = 0;
                        heightMul = 0;
                        widthMul = 0;
                        visible = false;
                     }
                  } else {
                     color = palette[7];
                     heightMul = 2;
                     visible = true;
                     shape = 1;
                  }
               } else {
                  color = palette[3];
                  heightMul = 2;
                  shape = 0;
                  widthMul = 3;
                  visible = true;
               }
            } else {
               color = palette[3];
               heightMul = 1;
               visible = true;
               shape = 0;
            }
         } else {
            color = palette[3];
            heightMul = 0;
            widthMul = 0;
            visible = true;
            shape = 0;
         }

         int markW = widthMul * cellSize + 1;
         int markH = heightMul * cellSize + 1;
         if(visible) {
            computeScreenPos(entity.tileX, entity.tileY);
            graphics.setColor(color);
            if(markW == 1 && markH == 1) {
               graphics.fillRect(screenPos[0], screenPos[1], cellSize * 1, cellSize * 1);
            } else {
               screenPos[1] += cellSize * 1;
               screenPos[0] -= markW >> 1;
               screenPos[1] -= markH >> 1;
               switch(shape) {
               case 0:
                  // diamond, drawn from the top and bottom rows towards the middle
                  int inset = markW - (markH >> 1) - 1 >> 1;

                  for(int row = 0; row <= markH >> 1; ++row) {
                     for(int col = inset; col < markW - inset; ++col) {
                        graphics.fillRect(screenPos[0] + col, screenPos[1] + row, cellSize * 1, cellSize * 1);
                        graphics.fillRect(screenPos[0] + col, screenPos[1] + (markH - row), cellSize * 1, cellSize * 1);
                     }

                     --inset;
                     if(inset < 0) {
                        inset = 0;
                     }
                  }
                  break;
               case 1:
                  // Shape 1: the mark's rectangle plus a half-height one a cell lower and a cell
                  // to the left.
                  graphics.fillRect(screenPos[0], screenPos[1], markW, markH);
                  graphics.fillRect(screenPos[0] - cellSize * 1, screenPos[1] + cellSize * 1, markW, markH >> 1);
                  break;
               default:
                  break;
               }
            }
         }
      }

   }

   /**
    * Handles one pointer update and returns whether the map took it. A press (gestureState 1)
    * inside the diamond recentres the camera and a press on a button only records it; a release
    * performs the recorded action. Drags inside the diamond move the focus, and a double tap can
    * spend gold on a point at the screen centre.
    */
   static boolean handleInput() {
      int ret;
      // While Fonts.counters[1] is positive, each call increments a count stored as a
      // numeric String in settings. Once the count exceeds 1, dialog screen 31 opens and the game
      // changes state instead of handling input.
      if(Fonts.counters[1] > 0) {
         ret = Integer.parseInt((String)Fonts.settings.get(MapObject.encodedTagFour));
         if(ret > 1) {
            Dialogs.versionIndex = 1;
            Dialogs.onlineCheck = true;
            Dialogs.openScreen(31);
            Fonts.setState(11);
            return true;
         }

         ++ret;
         Fonts.settings.put(MapObject.encodedTagFour, "" + ret);
      }

      int count;
      if(PointerInput.gestureState == 1) {
         if(isInsideView(PointerInput.lastX, PointerInput.lastY) && !sideMode) {
            if(screenW <= Display.screenWidth >> 1) {
               // focusX and focusY are the world offset from the camera rectangle's centre to the
               // pointer: map pixels times tileScale over cellSize give tiles, times half a tile.
               // With the centre at x 60, pointer at 70, tileScale 2, cellSize 2 and tileWidth 32:
               // -((60 - 70) * 2 / 2 * 16) = 160. When the image is wider than half the screen, a
               // third of the rectangle width is added to the centre on x.
               World.focusX = -((mapOriginX + (mapWidth >> 1) - PointerInput.lastX) * tileScale / cellSize * (World.tileWidth >> 1));
            } else {
               World.focusX = -((mapOriginX + (mapWidth >> 1) + mapWidth / 3 - PointerInput.lastX) * tileScale / cellSize * (World.tileWidth >> 1));
            }

            World.focusY = -((mapOriginY + (mapHeight >> 1) - PointerInput.lastY) * tileScale / cellSize * (World.tileHeight >> 1));
            World.isDragging = false;
            // Offsets of at most one cell's worth of world distance (32 in the example above) are
            // snapped to 0, so a tap near the centre does not move the camera.
            if(Math.abs(World.focusX) <= World.tileWidth * tileScale / cellSize) {
               World.focusX = 0;
            }

            if(Math.abs(World.focusY) <= World.tileHeight * tileScale / cellSize) {
               World.focusY = 0;
            }

            followCamera = false;
            // gestureState is set to 0 so this press is not handled again as a press.
            PointerInput.gestureState = 0;
            return true;
         }

         if(Fonts.intersects(PointerInput.lastX, PointerInput.lastY, menuX, menuY, 1, 1, menuWidth, menuHeight) && !sideMode) {
            pendingAction = 0;
            return true;
         }

         if(!sideMode && Fonts.intersects(PointerInput.lastX, PointerInput.lastY, toggleX, toggleY, 1, 1, toggleWidth, toggleHeight) || sideMode && Fonts.intersects(PointerInput.lastX, PointerInput.lastY, 0, 0, 1, 1, sideView[0], sideView[1])) {
            // On level 17 the toggle and side view stay locked until World.hintIndex reaches 8.
            if(World.battleMode == 17 && World.hintIndex < 8) {
               return false;
            }

            pendingAction = 1;
            // A press on the toggle also starts advancing the side-view frame, clamped to the last
            // frame.
            ++sideView[3];
            if(sideView[3] >= sideView[2]) {
               sideView[3] = sideView[2] - 1;
            }

            return true;
         }
      } else {
         // A double tap inside the diamond outside side mode, with World.maxWizardGuildLevel above
         // 0, is consumed and doubleTap cleared whether or not anything is spent; the spend needs
         // World.gold of at least BUILD_COSTS[6] and World.armor at -1, and sets World.armor to 0.
         if(PointerInput.doubleTap && isInsideView(PointerInput.lastX, PointerInput.lastY) && !sideMode && World.maxWizardGuildLevel > 0) {
            if(World.gold >= AnimationHolder.BUILD_COSTS[6] && World.armor == -1) {
               // The chosen point is the screen centre, or the centre of the area right of the
               // image when the image is at least half the screen wide; it is turned into tile
               // indices by the inverse projection. With the camera at 0, a 240 by 320 screen, a
               // 100 wide image, halfTileWidth 16 and tileWidth 32: ret 120 and count 160 give
               // World.hitLeft (120 - 16 + 320) / 32 = 13 and World.flashY (320 - 104) / 32 = 6.
               if(screenW < Display.screenWidth >> 1) {
                  ret = Display.screenWidth >> 1;
               } else {
                  ret = screenW + (Display.screenWidth - screenW >> 1);
               }

               count = Display.screenHeight >> 1;
               World.hitLeft = (World.cameraX2 + ret - World.halfTileWidth + ((World.cameraY + count) << 1)) / World.tileWidth;
               World.flashY = ((count + World.cameraY << 1) - (ret + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
               // Out-of-range indices cancel the double tap without charging.
               if(World.hitLeft < 0 || World.flashY < 0 || World.hitLeft >= World.tileFlags.length || World.flashY >= World.tileFlags[0].length) {
                  PointerInput.doubleTap = false;
                  return true;
               }

               World.dragStartX = World.nodeTable[World.hitLeft << 1][World.flashY] + World.halfTileWidth;
               World.dragStartY = World.nodeTable[(World.hitLeft << 1) + 1][World.flashY];
               World.gold -= AnimationHolder.BUILD_COSTS[6];
               Dialogs.addStatProgress(6, 1);
               World.advanceHint(6);
               World.armor = 0;
            }

            PointerInput.doubleTap = false;
            return true;
         }

         if(PointerInput.gestureState == 2 && !sideMode) {
            if(isInsideView(PointerInput.lastX, PointerInput.lastY)) {
               // Focus is only recomputed when the current pointer position differs from the last;
               // unlike the press case, no extra third of the width is added on x.
               if(PointerInput.curX != PointerInput.lastX || PointerInput.curY != PointerInput.lastY) {
                  World.focusX = -((mapOriginX + (mapWidth >> 1) - PointerInput.lastX) * tileScale / cellSize * (World.tileWidth >> 1));
                  World.focusY = -((mapOriginY + (mapHeight >> 1) - PointerInput.lastY) * tileScale / cellSize * (World.tileHeight >> 1));
                  if(Math.abs(World.focusX) <= World.tileWidth * tileScale / cellSize) {
                     World.focusX = 0;
                  }

                  if(Math.abs(World.focusY) <= World.tileHeight * tileScale / cellSize) {
                     World.focusY = 0;
                  }
               }

               // followCamera is true while dragging on the map and false after a tap.
               followCamera = true;
               return true;
            }
         } else if(PointerInput.gestureState == 0) {
            // pendingAction is cleared after any release, whether or not an action ran.
            if(pendingAction == 0 && Fonts.intersects(PointerInput.lastX, PointerInput.lastY, menuX, menuY, 1, 1, menuWidth, menuHeight) && !sideMode) {
               // Zooming swaps the layout set as well as the image, so positions, buttons and cell
               // size all follow.
               zoomed = !zoomed;
               setLayout(!zoomed);
               Fonts.sound.play(5, 0);
            } else if(pendingAction == 1 && (!sideMode && Fonts.intersects(PointerInput.lastX, PointerInput.lastY, toggleX, toggleY, 1, 1, toggleWidth, toggleHeight) || sideMode && Fonts.intersects(PointerInput.lastX, PointerInput.lastY, 0, 0, 1, 1, sideView[0], sideView[1]))) {
               sideMode = !sideMode;
               sideView[3] = 0;
               Fonts.sound.play(5, 0);
            }

            pendingAction = -1;
         } else if(PointerInput.gestureState == 2 && sideMode && pendingAction == 1) {
            if(!Fonts.intersects(PointerInput.lastX, PointerInput.lastY, 0, 0, 1, 1, sideView[0], sideView[1])) {
               --sideView[3];
               if(sideView[3] < 0) {
                  sideView[3] = 0;
               }
            } else {
               ++sideView[3];
               if(sideView[3] >= sideView[2]) {
                  sideView[3] = sideView[2] - 1;
               }
            }
         }
      }

      // True for a press or drag anywhere in the image's bounding rectangle outside side mode, not
      // only inside the diamond.
      return !sideMode && (PointerInput.gestureState == 1 || PointerInput.gestureState == 2) && Fonts.intersects(PointerInput.lastX, PointerInput.lastY, 0, 0, 1, 1, screenW, screenH);
   }

   /**
    * Returns true without doing anything while AnimIds.useMapBackBuffer is off. Otherwise it
    * returns false when nothing moved or when a full redraw was forced, and true after an
    * incremental scroll.
    */
   static boolean handleDrag(int x, int y) {
      if(!AnimIds.useMapBackBuffer) {
         return true;
      } else {
         if(!backBufferReady) {
            initBackBuffer();
            fullRedraw = true;
            lastDragX = x;
            lastDragY = y;
         }

         // dx and dy are the previous position minus the new one; the first call after the buffer
         // is made sees no movement and returns false.
         int dx = lastDragX - x;
         int dy = lastDragY - y;
         lastDragX = x;
         lastDragY = y;
         if(dx == 0 && dy == 0) {
            return false;
         } else {
            // A move of a full screen or more keeps no content, so it forces a full redraw.
            if(Math.abs(dx) >= backWidth || Math.abs(dy) >= backHeight) {
               fullRedraw = true;
            }

            // A full redraw clears the buffer to 0 and marks both strips empty, at position -1
            // with size 0.
            if(fullRedraw) {
               backGraphics.setColor(0);
               backGraphics.fillRect(0, 0, backWidth, backHeight);
               clipY1 = -1;
               clipX1 = -1;
               clipH1 = 0;
               clipW1 = 0;
               clipY2 = -1;
               clipX2 = -1;
               clipH2 = 0;
               clipW2 = 0;
               return false;
            } else {
               if(dx != 0 || dy != 0) {
                  int width = backWidth;
                  int height = backHeight;
                  int dstX;
                  int srcX;
                  int keptW;
                  // A negative dx moves the kept content left and exposes a strip at the right
                  // edge; a positive dx exposes one at the left. Each strip is widened by one tile
                  // step so that tiles cut at the seam get repainted. For example, dx = -10 with
                  // backWidth 240 and tileHalfWidth 16 gives keptW 230 and a strip from x 214 that is
                  // 26 wide.
                  if(dx <= 0) {
                     keptW = backWidth + dx;
                     clipX1 = keptW - World.halfTileWidth;
                     clipW1 = -dx + World.halfTileWidth;
                     clipY1 = 0;
                     clipH1 = backHeight + World.tileHalfHeight;
                     dstX = 0;
                     srcX = -dx;
                  } else {
                     keptW = backWidth - dx;
                     clipX1 = 0;
                     clipW1 = World.halfTileWidth + dx;
                     clipY1 = 0;
                     clipH1 = backHeight + World.tileHalfHeight;
                     dstX = dx;
                     srcX = 0;
                  }

                  int srcY;
                  int keptH;
                  // Vertical movement mirrors the horizontal case with the tile half height as the
                  // margin; when content moves up the target y is 0, so dy is zeroed before it is
                  // passed as the target.
                  if(dy <= 0) {
                     keptH = backHeight + dy;
                     clipX2 = 0;
                     clipW2 = backWidth + World.halfTileWidth;
                     clipY2 = keptH - World.tileHalfHeight;
                     clipH2 = -dy + World.tileHalfHeight;
                     srcY = -dy;
                     dy = 0;
                  } else {
                     keptH = backHeight - dy;
                     clipX2 = 0;
                     clipW2 = backWidth + World.halfTileWidth;
                     clipY2 = 0;
                     clipH2 = World.tileHalfHeight + dy;
                     srcY = 0;
                  }

                  // The exposed strips still hold old pixels after the shift, so they are filled
                  // with colour 0 afterwards.
                  scrollTiles(srcX, srcY, keptW, keptH, dstX, dy);
                  backGraphics.setColor(0);
                  backGraphics.fillRect(clipX1, clipY1, clipW1, clipH1);
                  backGraphics.fillRect(clipX2, clipY2, clipW2, clipH2);
               }

               return true;
            }
         }
      }
   }

   /**
    * Takes the current screen size and, when the back buffer option is on and no buffer has been
    * made, creates a buffer of that size cleared to 0. backBufferReady is set true even when no
    * buffer is made.
    */
   static void initBackBuffer() {
      backWidth = Display.screenWidth;
      backHeight = Display.screenHeight;
      if(AnimIds.useMapBackBuffer && !backBufferReady) {
         backBuffer = MapImage.createRgb565(backWidth, backHeight);
         backGraphics = backBuffer.getMask();
         backGraphics.setColor(0);
         backGraphics.fillRect(0, 0, backWidth, backHeight);
         Main.logMessage("initBackBuffer: " + backWidth + "," + backHeight);
      }

      backBufferReady = true;
   }

   /**
    * Chooses the two cell sizes from the map size in cells. The zoomed size is the largest value
    * from 9 down for which my * (i + 1) fits the screen height, capped at 4; with my 100 and a 320
    * high screen it is 2. The normal size is 2 when twice my fits in half the screen height and in
    * a third of its width, else 1. Screen widths 320 and 400 then force the zoomed size to 2 and
    * fall through, with 640, to force the normal size to 1.
    */
   private static void computeScale(int mx, int my) {
      byte w = 10;

      // largest zoom factor that still fits the screen height
      int i;
      for(i = w - 1; my * i > Display.screenHeight - my; --i) {
         ;
      }

      if(i >= 5) {
         i = 4;
      }

      layoutValues[13] = i;
      Main.logMessage("max mul: " + layoutValues[13]);
      if(my * 2 <= Display.screenHeight >> 1 && my * 2 <= Display.screenWidth / 3) {
         layoutValues[6] = 2;
      } else {
         layoutValues[6] = 2 - 1;
      }

      switch(Display.screenWidth) {
      case 320:
      case 400:
         layoutValues[13] = 2;
      case 640:
         layoutValues[6] = 1;
         break;
      default:
         break;
      }
   }

   /**
    * Isometric projection: x = (tx - ty) * cellSize + offset and y = (tx + ty) * cellSize, where
    * tile coordinates are first divided by tileScale. With tileScale 2, cellSize 2 and mapHeight
    * 100, tile (10,4) maps to (106 + borderX, 14 + borderY).
    */
   private static void computeScreenPos(int tileX, int tileY) {
      // Integer division merges tileScale by tileScale blocks of tiles into one cell: with
      // tileScale 2, tiles 10 and 11 share column 5.
      int sx1 = tileX / tileScale;
      int sy1 = tileY / tileScale;
      sx1 *= cellSize;
      sy1 *= cellSize;
      int sy2 = World.mapHeight / tileScale * cellSize;
      screenPos[0] = sy2 + sx1 - sy1;
      screenPos[1] = sx1 + sy1;
      screenPos[0] += borderX;
      screenPos[1] += borderY;
   }

   /**
    * The package of the location animation id (World.animId >> 10) selects the colour set. Each
    * set has 8 entries, and drawTileMarks uses index 7.
    */
   private static int[] getPalette() {
      return World.animId >> 10 == ResourceIds.themeA?colorsAltA:(World.animId >> 10 == ResourceIds.themeB?colorsAltB:colorsMain);
   }
}
