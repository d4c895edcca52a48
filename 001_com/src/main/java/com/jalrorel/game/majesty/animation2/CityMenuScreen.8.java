/*
 * Lays out and draws the city's menu screens: a scrolling list of building types, a help screen
 * for one unit, and an information screen for one building. Each setup method resets lineIndex and
 * computes coordinates from Animation frame rectangles relative to the screen's own origin. It
 * then records interactive regions through recordRegion, shifts the recorded entries by offsetX
 * and offsetY in offsetEntries, and finally calls drawScreen with the shared canvas. All layout
 * values are static fields, so each setup call overwrites the results of the previous one and only
 * one layout is live at a time.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

public class CityMenuScreen implements Updatable {
   static int offsetX;
   static int offsetY;
   static int screenWidth;
   static int screenHeight;
   static int listX;
   static int listY;
   static int listWidth;
   static int listHeight;
   static int iconCellSize;
   static int itemFrameHeight;
   /**
    * Unit whose screen is currently laid out; setupBuildingInfo reads its status before replacing
    * it with the unit passed in.
    */
   static Unit activeItem;
   static int screenState;
   static int pointerX;
   static int pointerY;
   static int dragX;
   static int dragY;
   private static Graphics canvas;
   private static int gapY;
   private static int contentWidth;
   private static int marginX;
   private static int leftPanelX2;
   private static int leftPanelY2;
   private static int leftPanelWidth;
   private static int leftPanelHeight;
   private static int midPanelX;
   /**
    * Width of the help text box, which ends up as contentWidth minus four times the width of frame
    * 0 of animation 44.
    */
   private static int cellH;
   /**
    * Height available to the help text; when the measured text is taller, a scrolling text region
    * is recorded.
    */
   private static int boxH;
   /**
    * Top y of the help text box, or -1 in setupBuildingInfo when the building has no text box;
    * when set, it also adds one slot to the vertical spacing count.
    */
   private static int craftedValue;
   /**
    * Vertical shift subtracted from the three panels and the header fill; setupBuildingInfo sets
    * it to 0.
    */
   private static int panelShiftY;
   /**
    * Vertical centres of up to three optional stat rows on the information screen; -1 marks a row
    * that is not shown, and its regions are then not recorded.
    */
   private static int extraY1;
   private static int extraY2;
   private static int extraY3;
   private static int midPanelY;
   private static int midPanelWidth;
   private static int midPanelHeight;
   private static int rightPanelX2;
   private static int rightPanelY2;
   private static int rightPanelWidth;
   private static int rightPanelHeight;
   private static int fillH;
   private static int bodyHeight;
   /**
    * Height of the header field block, taken from frame 4 of rect set 42, or from frame 7 for the
    * description layout.
    */
   private static int hegFieldH;
   private static int headerHeight;
   private static int buttonHeight;
   private static int iconB;
   /**
    * Top y of the bottom button bar, or -1 when no buttons are laid out; this also changes how
    * many gaps share the free height.
    */
   private static int barY;
   /**
    * Size of one bottom-bar button, plus the gap that splits the remaining content width into
    * three equal slots.
    */
   private static int buttonWidth;
   private static int buttonHeight2;
   private static int buttonGap;
   private static int gridY;
   private static int cursorY;
   /**
    * True for building types whose information screen shows a help text box instead of the hint
    * line.
    */
   private static boolean descriptionLayout;
   /**
    * Recorded regions; offsetEntries treats index 0 and index 1 of each entry as its x and y.
    */
   static int[][] actionRegions;
   /**
    * Text attached to a recorded scrolling region, stored at the index that lineIndex has when
    * that region is recorded.
    */
   private static String[] labels;
   /**
    * Count of entries in actionRegions built for the current screen; both setup methods reset it
    * to 0 before recording, and offsetEntries shifts only entries below it.
    */
   static int lineIndex;
   /**
    * Vertical scroll of the building list in pixels, never above 0 after drawBuildingList clamps
    * it.
    */
   static int scrollOffset;
   /**
    * Position of the highlighted row among the rows shown, not an index into BuildPlanner's type
    * table.
    */
   static int selectedIndex;
   static int rowHeight;
   /**
    * Set to 3 by setupScreen and to 5 by setupBuildingInfo.
    */
   static int mode;

   /**
    * Builds the help screen for a unit: the unit's picture panel, a header bar and hint line, a
    * help text area filling the space below, and the side bar entries, then draws it.
    */
   private static void setupScreen(Unit unit) {
      mode = 3;
      activeItem = unit;
      lineIndex = 0;
      // The side margin is the width of frame 0 of animation 63, taken on both sides; for example,
      // screenWidth 240 and margin 12 give contentWidth 216.
      marginX = Animation.getWidth(63, 0);
      contentWidth = screenWidth - (marginX << 1);
      int[] rect = Animation.getRect2(57, 1);
      // Panel rectangles are centred on the screen, so their x is offset from the middle column.
      leftPanelX2 = rect[0] + (screenWidth >> 1);
      leftPanelY2 = rect[1];
      leftPanelWidth = rect[2];
      leftPanelHeight = rect[3];
      rect = Animation.getRect2(57, 0);
      int top = rect[1];
      // fillH is the bottom of the header rectangle plus 2 pixels, and the field rows start there.
      fillH = rect[3] + top + 2;
      bodyHeight = Animation.getRect2(33, 0)[2];
      hegFieldH = Animation.getRect2(42, 4)[3];
      gapY = Animation.getRect2(43, 0)[3];
      // Splits what is left of the header field after the gap and one text line into three parts;
      // for example, hegFieldH 60, gapY 12 and line height 15 give (60-12-15)/3 = 11.
      headerHeight = (hegFieldH - gapY - Game.normalFont.getLineHeight()) / 3;
      buttonHeight = BuildPlanner.getBitmapId(activeItem.typeId);
      iconB = BuildPlanner.getIconId(activeItem.typeId);
      recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);
      int rowY = fillH + hegFieldH;
      // Bar width trims one headerHeight from each side of bodyHeight; for example, 100 - 2*11 =
      // 78.
      int barWidth = bodyHeight - (headerHeight << 1);
      // The bar is centred horizontally and placed half a gap plus one headerHeight below fillH.
      recordRegion(screenWidth >> 1, fillH + (gapY >> 1) + headerHeight, barWidth, 0, 7, 0, 0, 0);
      int hintWidth = Animation.getWidth(70, 3) + Game.normalFont.stringWidth(" ");
      recordRegion(screenWidth >> 1, fillH + gapY + (headerHeight << 1) + (Game.normalFont.getLineHeight() >> 1), hintWidth, 0, 10, 0, 0, 0);
      // cellH starts as contentWidth minus one animation-44 frame width on each side and is
      // reduced by the same amount again below.
      cellH = contentWidth - (Animation.getWidth(44, 0) << 1);
      // boxH first leaves two text lines of height below rowY; boxY is taken from this value
      // before boxH shrinks.
      boxH = screenHeight - rowY - (Game.normalFont.getLineHeight() << 1);
      craftedValue = Animation.getWidth(44, 0) + rowY;
      int boxY = rowY + boxH;
      cellH -= Animation.getWidth(44, 0) << 1;
      boxH -= Animation.getHeight(44, 0) << 1;
      // screenHeight - boxY equals two line heights, so boxPad is one line height; for example,
      // line height 15 moves the text box down 15 pixels.
      int boxPad = (screenHeight - boxY) / 2;
      craftedValue = craftedValue + boxPad;
      int boxPadTwice = boxPad + boxPad;
      String title = BuildPlanner.getHelpText(activeItem.typeId);
      // The returned value is used as the height of the help text wrapped to width cellH.
      int textHeight = Game.headerFont.drawText(null, title, 0, (screenWidth >> 1) - (cellH >> 1), craftedValue, cellH, boxH, 1);
      // the help text only gets a scrollable region when it does not fit the box
      if (boxH < textHeight) {
         // The label is stored before recordRegion, at the same lineIndex the scroll region is
         // recorded under.
         labels[lineIndex] = title;
         recordRegion((screenWidth >> 1) - (cellH >> 1), craftedValue, cellH, boxH, 23, 0, 0, textHeight);
      }

      // Side bar entries sit at x = screenWidth in slots as tall as footRect: one at the top, a
      // type 20 entry right below it, and two in the bottom slot.
      int[] footRect = Animation.getRect2(53, 0);
      recordRegion(screenWidth, 0, footRect[2], footRect[3], 2, 50, 0, 0);
      int topBarY = 0 + footRect[3];
      recordRegion(screenWidth, topBarY, 0, 0, 20, 54, 0, 0);
      int footerY = screenHeight - footRect[3];
      recordRegion(screenWidth, footerY, footRect[2], footRect[3], 18, 55, 0, 0);
      recordRegion(screenWidth, footerY, 0, 0, 20, 52, 0, 0);
      // Must run after every region is recorded, because it shifts only the entries below the
      // current lineIndex.
      offsetEntries();
      drawScreen(canvas);
   }

   /**
    * Moves each region recorded for the current screen from screen-relative to absolute
    * coordinates. Running it twice without resetting lineIndex would shift the same entries twice.
    */
   private static void offsetEntries() {
      for (int index = 0; index < lineIndex; ++index) {
         actionRegions[index][0] += offsetX;
         actionRegions[index][1] += offsetY;
      }

   }

   /**
    * Draws the scrollable list of building types, with a frame, icon, name and cost on each row,
    * then the overlay, the corner frames and the title.
    */
   private static void drawBuildingList(Graphics graphics) {
      // number of building types shown in the list
      int count = 0;
      // Only the first 16 indexes of the type table are counted.
      for (int index = 0; index < 16; index++) {
         count = BuildPlanner.isAvailable(BuildPlanner.getTypeAt(index), false) ? count + 1 : count;
      }
      // The lowest allowed offset brings the last row into view with one spare row of room; for
      // example, 5 rows of 40 in a 180-pixel list give -(6*40 - 180) = -60.
      if (scrollOffset < -((count + 1) * rowHeight - listHeight)) {
         scrollOffset = -((count + 1) * rowHeight - listHeight);
      }
      // Clamps the upper end to 0, and pins the list at 0 when all rows plus the spare row fit
      // inside listHeight.
      if (scrollOffset > 0 || (count + 1) * rowHeight - listHeight < 0) {
         scrollOffset = 0;
      }
      // rowY is the top of the current row: listY moved by the scroll offset.
      int rowY = scrollOffset + listY;
      drawListFrame(graphics, listX, listY, listWidth, listHeight);
      int row = 0;
      int typeIndex = 0;
      while (row < count) {
         int type;
         // skip to the next building type shown in the list
         while (true) {
            // This search ends because count came from the same isAvailable(type, false) test over
            // indexes 0 to 15, so each of the count rows finds a type in that range.
            type = BuildPlanner.getTypeAt(typeIndex);
            if (BuildPlanner.isAvailable(type, false)) {
               break;
            }
            typeIndex++;
         }
         // The stricter check with true chooses between the locked and unlocked frames outside
         // scenario 17.
         boolean unlocked = BuildPlanner.isAvailable(type, true);
         // Rows outside this vertical window are not drawn, but rowY and the counters still
         // advance, so later rows keep their positions.
         if (rowHeight + rowY >= listY && rowHeight + rowY - listHeight <= listY + listHeight) {
            BitmapFont font;
            // Outside scenario 17, frames 3 and 4 of animation 58 mark unlocked rows (4 when
            // selected), and frames 5 and 6 mark locked rows.
            if (GameState.scenarioId != 17) {
               Animation.drawFrame(graphics, listX, (itemFrameHeight >> 1) + rowY, 58, unlocked ? row == selectedIndex ? 4 : 3 : row == selectedIndex ? 6 : 5);
               Animation.drawFrame(graphics, listX + (iconCellSize >> 1), (rowHeight >> 1) + rowY, 25605, BuildPlanner.getIconId(type));
               // A cost the player cannot pay is drawn in the disabled font, whatever the lock
               // state.
               if (GameState.gold >= BuildPlanner.getCost(type)) {
                  font = Game.normalFont;
               } else {
                  font = Game.disabledFont;
               }
            } else if (type != 33 && type != 35) {
               Animation.drawFrame(graphics, listX, (itemFrameHeight >> 1) + rowY, 58, row == selectedIndex ? 4 : 3);
               Animation.drawFrame(graphics, listX + (iconCellSize >> 1), (rowHeight >> 1) + rowY, 25605, BuildPlanner.getIconId(type));
               if (GameState.gold >= BuildPlanner.getCost(type)) {
                  font = Game.normalFont;
               } else {
                  font = Game.disabledFont;
               }
            } else {
               // Type 33 is greyed once limitedBuildingCount reaches 1; type 35 is greyed once
               // restrictedBuildingCount reaches 1 or while kingdomLevel is below 12.
               if (type == 33 && GameState.limitedBuildingCount >= 1 || type == 35 && (GameState.restrictedBuildingCount >= 1 || GameState.kingdomLevel < 12)) {
                  Animation.drawFrame(graphics, listX, (itemFrameHeight >> 1) + rowY, 58, 5);
               } else {
                  Animation.drawFrame(graphics, listX, (itemFrameHeight >> 1) + rowY, 58, row == selectedIndex ? 4 : 3);
               }
               Animation.drawFrame(graphics, listX + (iconCellSize >> 1), (rowHeight >> 1) + rowY, 25605, BuildPlanner.getIconId(type));
               if (GameState.gold >= BuildPlanner.getCost(type)) {
                  font = Game.normalFont;
               } else {
                  font = Game.disabledFont;
               }
            }
            String name = BuildPlanner.getName(type);
            // The name is inset by seven eighths of the icon cell on each side; for example,
            // iconCellSize 32 gives an inset of 28.
            int textInset = iconCellSize - (iconCellSize >> 3);
            int textWidth = listWidth - (textInset << 1);
            // The first call, with no graphics, is used for its returned height, which centres the
            // name: rowHeight 40 and text height 16 give textY = rowY + 12.
            int textHeight = font.drawText(null, name, 0, 0, 0, textWidth, iconCellSize, 1);
            int textY = rowY + (rowHeight - textHeight >> 1);
            font.drawText(graphics, name, 0, listX + textInset, textY, textWidth, textHeight, 1);
            // The cost is drawn half an icon cell in from the list's right edge, at the row's
            // vertical middle.
            font.drawString(graphics, String.valueOf(BuildPlanner.getCost(type)), listX + listWidth - (iconCellSize >> 1), rowY + (rowHeight >> 1), 65);
         }
         rowY = rowHeight + rowY;
         row++;
         typeIndex++;
      }
      // The overlay, corners and title are drawn after the rows, so they appear on top of them.
      drawOverlay(graphics);
      // Frames 0, 3, 2 and 5 of animation 63 go at the four screen corners, shifted by offsetX.
      Animation.drawFrame(graphics, offsetX, 0, 63, 0);
      Animation.drawFrame(graphics, offsetX + screenWidth, 0, 63, 3);
      Animation.drawFrame(graphics, offsetX, screenHeight, 63, 2);
      Animation.drawFrame(graphics, offsetX + screenWidth, screenHeight, 63, 5);
      Animation.drawFrame(graphics, offsetX + (screenWidth >> 1), 0, 59, 0);
      BitmapFont titleFont = Game.normalFont;
      String title = Text.getString("kBldngs");
      int left = offsetX;
      titleFont.drawString(graphics, title, (screenWidth >> 1) + left, 0, 17);
   }

   /**
    * Lays out the information screen for a building: picture, two more panels, header bar,
    * optional stat rows, an optional help text box, bottom buttons and side bar entries. Some
    * status values send the unit to other screens through openScreen instead.
    */
   private static void setupBuildingInfo(Unit unit) {
      // Status is tested on activeItem as it stands before this call replaces it; low byte 14 or
      // 17 goes to openScreen with 11, 12 goes with 20, and any other value builds this screen.
      if ((activeItem.status & 0xff) != 14 && (activeItem.status & 0xff) != 17) {
         if ((activeItem.status & 0xff) == 12) {
            openScreen(unit, 20);
         } else {
            mode = 5;
            activeItem = unit;
            lineIndex = 0;
            marginX = Animation.getWidth(63, 0);
            contentWidth = screenWidth - (marginX << 1);
            panelShiftY = 0;
            int[] leftRect = Animation.getRect2(57, 1);
            // All three panels are positioned relative to the screen's middle column.
            leftPanelX2 = leftRect[0] + (screenWidth >> 1);
            leftPanelY2 = leftRect[1] - panelShiftY;
            leftPanelWidth = leftRect[2];
            leftPanelHeight = leftRect[3];
            int[] midRect = Animation.getRect2(57, 3);
            midPanelX = midRect[0] + (screenWidth >> 1);
            midPanelY = midRect[1] - panelShiftY;
            midPanelWidth = midRect[2];
            midPanelHeight = midRect[3];
            int[] rightRect = Animation.getRect2(57, 6);
            rightPanelX2 = rightRect[0] + (screenWidth >> 1);
            rightPanelY2 = rightRect[1] - panelShiftY;
            rightPanelWidth = rightRect[2];
            rightPanelHeight = rightRect[3];
            // these building types show a description text instead of the hint line
            descriptionLayout = activeItem.typeId == 40 || activeItem.typeId == 45 || activeItem.typeId == 46 || activeItem.typeId == 51 || activeItem.typeId == 52 || activeItem.typeId == 53
                  || activeItem.typeId == 42 || activeItem.typeId == 47 || activeItem.typeId == 13 || activeItem.typeId == 14 || activeItem.typeId == 49;
            int[] headerRect = Animation.getRect2(57, 0);
            int top = headerRect[1];
            fillH = headerRect[3] + top + 2 - panelShiftY;
            bodyHeight = Animation.getRect2(33, 0)[2];
            // The description layout uses frame 7 of rect set 42 for the field height.
            hegFieldH = Animation.getRect2(42, descriptionLayout ? 7 : 4)[3];
            gapY = Animation.getRect2(43, 0)[3];
            // The description layout uses a fixed headerHeight of 3 instead of the derived value.
            headerHeight = descriptionLayout ? 3 : (hegFieldH - gapY - Game.normalFont.getLineHeight()) / 3;
            buttonHeight = BuildPlanner.getBitmapId(activeItem.typeId);
            iconB = BuildPlanner.getIconId(activeItem.typeId);
            recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);
            // The middle and right panels record regions 4 and 3, with frames 3 and 6 of set 57.
            recordRegion(midPanelX, midPanelY, midPanelWidth, midPanelHeight, 4, 57, 0, 3);
            recordRegion(rightPanelX2, rightPanelY2, rightPanelWidth, rightPanelHeight, 3, 57, 0, 6);
            int rowY = fillH + hegFieldH;
            int barWidth = bodyHeight - (headerHeight << 1);
            recordRegion(screenWidth >> 1, fillH + (gapY >> 1) + headerHeight, barWidth, 0, 7, 0, 0, 0);
            // The hint region 9 is recorded only when no description text takes its place.
            if (!descriptionLayout) {
               int hintWidth = Animation.getWidth(70, 3) + Game.normalFont.stringWidth(" ");
               recordRegion(screenWidth >> 1, fillH + gapY + (headerHeight << 1) + (Game.normalFont.getLineHeight() >> 1), hintWidth, 0, 9, 0, 0, 0);
            }
            // Types 32, 35, 36, 37, 39, 41 and 48 get a first stat row one animation-33 frame
            // tall; extraY1 is its centre, shifted later by the spacing gap.
            extraY1 = -1;
            switch (activeItem.typeId) {
               case 32:
               case 35:
               case 36:
               case 37:
               case 39:
               case 41:
               case 48:
                  extraY1 = (Animation.getHeight(33, 0) >> 1) + rowY;
                  rowY += Animation.getHeight(33, 0);
                  break;
               default:
                  break;
            }
            extraY2 = -1;
            extraY3 = -1;
            // With row top R, frame height H and spacing s, types 32 and 39 get extraY2 = R + H/2
            // + s and extraY3 = R + 3H/2 + 2s, and rowY ends at R + 2H + 2s.
            switch (activeItem.typeId) {
               case 32:
               case 39:
                  {
                     int spacing;
                     if (activeItem.typeId == 32) {
                        spacing = 0;
                     } else {
                        // Type 39 separates its rows by half the height of frame 0 of animation
                        // 34; type 32 packs them together.
                        spacing = Animation.getHeight(34, 0) >> 1;
                     }
                     extraY2 = (Animation.getHeight(33, 0) >> 1) + rowY + spacing;
                     int nextY = rowY + (Animation.getHeight(33, 0) + spacing);
                     extraY3 = (Animation.getHeight(33, 0) >> 1) + nextY + spacing;
                     rowY = nextY + (spacing + Animation.getHeight(33, 0));
                     break;
                  }
               case 33:
               case 34:
               case 35:
               case 36:
               case 37:
               case 38:
               case 43:
               case 44:
                  extraY2 = (Animation.getHeight(33, 0) >> 1) + rowY;
                  // These types use one row plus half an animation-34 height of space below it.
                  rowY += Animation.getHeight(33, 0) + (Animation.getHeight(34, 0) >> 1);
                  // Type 33 adds a third row only once either upgrade counter is above 0, which is
                  // also the only case where it gets a secondary icon below.
                  if (activeItem.typeId == 33 && (GameState.firstUpgrade > 0 || GameState.secondUpgrade > 0)) {
                     extraY3 = (Animation.getHeight(33, 0) >> 1) + rowY;
                     rowY += Animation.getHeight(33, 0);
                  }
                  break;
               case 41:
                  {
                     // Type 41 gets two touching rows with no spacing.
                     extraY2 = (Animation.getHeight(33, 0) >> 1) + rowY;
                     int nextY = rowY + Animation.getHeight(33, 0);
                     extraY3 = (Animation.getHeight(33, 0) >> 1) + nextY;
                     rowY = nextY + Animation.getHeight(33, 0);
                     break;
                  }
               case 48:
                  extraY2 = (Animation.getHeight(33, 0) >> 1) + rowY;
                  rowY += Animation.getHeight(33, 0);
                  break;
               default:
                  break;
            }
            // Reset to marker values, so types that skip a section leave it marked absent: -1 for
            // positions and 0 for sizes.
            cellH = 0;
            boxH = 0;
            craftedValue = -1;
            buttonWidth = 0;
            buttonHeight2 = 0;
            buttonGap = 0;
            barY = -1;
            int contentBottom;
            // Types outside the description list and 50 get a bottom button bar, except 48, which
            // only reserves its height; the listed types get a help text box instead.
            if (activeItem.typeId != 50 && activeItem.typeId != 40 && activeItem.typeId != 45 && activeItem.typeId != 46 && activeItem.typeId != 51 && activeItem.typeId != 52
                  && activeItem.typeId != 53 && activeItem.typeId != 42 && activeItem.typeId != 47 && activeItem.typeId != 13 && activeItem.typeId != 14
                  && activeItem.typeId != 49) {
               if (activeItem.typeId == 48) {
                  contentBottom = rowY + (Animation.getHeight(40, 0) + (Animation.getHeight(40, 0) >> 2));
               } else {
                  buttonWidth = Animation.getWidth(40, 0);
                  buttonHeight2 = Animation.getHeight(40, 0);
                  // Three equal slots share contentWidth; for example, contentWidth 300 and
                  // buttonWidth 80 give buttonGap 20.
                  buttonGap = (contentWidth - buttonWidth * 3) / 3;
                  // The bar sits one and a quarter button heights above the bottom edge.
                  barY = screenHeight - Animation.getHeight(40, 0) - (Animation.getHeight(40, 0) >> 2);
                  contentBottom = rowY + (Animation.getHeight(40, 0) + (Animation.getHeight(40, 0) >> 2));
               }
            } else {
               cellH = contentWidth - (Animation.getWidth(44, 0) << 1);
               boxH = screenHeight - (Game.normalFont.getLineHeight() << 1) - (Animation.getHeight(44, 0) << 1) - rowY;
               craftedValue = Animation.getWidth(44, 0) + rowY;
               // contentBottom uses boxH before the frame-border reduction on the next lines.
               contentBottom = rowY + boxH;
               cellH -= Animation.getWidth(44, 0) << 1;
               boxH -= Animation.getHeight(44, 0) << 1;
            }
            // spread the free height evenly between the shown rows
            int slotCount = 4;
            // The count starts at 4 and loses one when there is no second or third row, one when
            // there is no first row, and one when there is no text box, while a text box adds one;
            // for example, type 33 with a bar gives 4 - 1 - 1 = 2.
            if (extraY2 == -1 && extraY3 == -1) {
               slotCount = 4 - 1;
            }
            if (extraY1 == -1) {
               slotCount--;
            }
            if (craftedValue == -1) {
               slotCount--;
            }
            if (craftedValue != -1) {
               slotCount++;
            }
            // Without a bottom bar there is one gap fewer; for example, type 33 with a bar and 60
            // free pixels gives 60 / 2 = 30.
            int gapCount = barY == -1 ? slotCount - 1 : slotCount;
            int gap = (screenHeight - contentBottom) / gapCount;
            if (gap < 2) {
               gap = 2;
            }
            int offset;
            // Each shown block moves down by one gap more than the block above it: the first row
            // by gap, the second and third rows by the running offset, and the text box by the
            // offset after that.
            if (extraY1 != -1) {
               extraY1 += gap;
               offset = gap + gap;
            } else {
               offset = gap;
            }
            if (extraY2 != -1 || extraY3 != -1) {
               if (extraY2 != -1) {
                  extraY2 += offset;
               }
               if (extraY3 != -1) {
                  extraY3 += offset;
               }
               offset += gap;
            }
            if (craftedValue != -1) {
               craftedValue += offset;
               int nextOffset = gap + offset;
            }
            // The first row records region 41 from frame 1 of set 33 and region 42 from frame 0 of
            // set 37, both offset from the screen's middle.
            if (extraY1 != -1) {
               int[] frameRect = Animation.getRect2(33, 1);
               recordRegion((screenWidth >> 1) + frameRect[0], extraY1 + frameRect[1], frameRect[2], frameRect[3], 41, 0, 0, 0);
               int[] valueRect = Animation.getRect2(37, 0);
               recordRegion((screenWidth >> 1) + valueRect[0], extraY1 + valueRect[1], valueRect[2], valueRect[3], 42, 0, 0, 0);
            }
            if (extraY2 != -1 || extraY3 != -1) {
               int primaryIcon = -1;
               int secondaryIcon = -1;
               // These numbers go unchanged to recordRegion as the icons of the second and third
               // rows; types 32, 39, 41 and 48 keep -1 here and record their own regions further
               // down.
               switch (activeItem.typeId) {
                  case 33:
                     primaryIcon = 8217;
                     if (GameState.secondUpgrade > 0) {
                        secondaryIcon = 3109;
                     }
                     // firstUpgrade is checked last, so its secondary icon replaces the one chosen
                     // for secondUpgrade.
                     if (GameState.firstUpgrade > 0) {
                        primaryIcon = 8217;
                        secondaryIcon = 2133;
                     }
                     break;
                  case 34:
                     primaryIcon = 7192;
                     secondaryIcon = -1;
                     break;
                  case 35:
                     primaryIcon = 9273;
                     secondaryIcon = -1;
                     break;
                  case 36:
                     primaryIcon = 2101;
                     secondaryIcon = -1;
                     break;
                  case 37:
                     primaryIcon = 3163;
                     secondaryIcon = -1;
                     break;
                  case 38:
                     primaryIcon = 6168;
                     secondaryIcon = -1;
                     break;
                  case 43:
                     primaryIcon = 5152;
                     secondaryIcon = -1;
                     break;
                  case 44:
                     primaryIcon = 4138;
                     secondaryIcon = -1;
                     break;
                  default:
                     break;
               }
               if (primaryIcon != -1) {
                  int[] frameRect = Animation.getRect2(33, 1);
                  recordRegion((screenWidth >> 1) + frameRect[0], extraY2 + frameRect[1], frameRect[2], frameRect[3], 24, primaryIcon, 0, 0);
                  int[] valueRect = Animation.getRect2(37, 0);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY2 + valueRect[1], valueRect[2], valueRect[3], 25, 0, 0, 0);
               }
               // The secondary row needs both an icon and a third-row position.
               if (secondaryIcon != -1 && extraY3 != -1) {
                  int[] frameRect = Animation.getRect2(33, 1);
                  recordRegion((screenWidth >> 1) + frameRect[0], extraY3 + frameRect[1], frameRect[2], frameRect[3], 26, secondaryIcon, 0, 0);
                  int[] valueRect = Animation.getRect2(37, 0);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY3 + valueRect[1], valueRect[2], valueRect[3], 27, 0, 0, 0);
               }
               // Type 39 records two frame regions (32, 33) and two value regions (34, 35), one
               // pair per row.
               if (activeItem.typeId == 39) {
                  int[] frameRect = Animation.getRect2(33, 1);
                  recordRegion((screenWidth >> 1) + frameRect[0], extraY2 + frameRect[1], frameRect[2], frameRect[3], 32, 72, 0, 0);
                  recordRegion((screenWidth >> 1) + frameRect[0], extraY3 + frameRect[1], frameRect[2], frameRect[3], 33, 67, 0, 0);
                  int[] valueRect = Animation.getRect2(37, 0);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY2 + valueRect[1], valueRect[2], valueRect[3], 34, 0, 0, 0);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY3 + valueRect[1], valueRect[2], valueRect[3], 35, 0, 0, 0);
               }
               // Type 32 records only value regions 43 and 48, one per row.
               if (activeItem.typeId == 32) {
                  int[] valueRect = Animation.getRect2(37, 0);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY2 + valueRect[1], valueRect[2], valueRect[3], 43, 69, 0, 9);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY3 + valueRect[1], valueRect[2], valueRect[3], 48, 69, 0, 9);
               }
               if (activeItem.typeId == 41) {
                  int[] frameRect = Animation.getRect2(33, 1);
                  recordRegion((screenWidth >> 1) + frameRect[0], extraY2 + frameRect[1], frameRect[2], frameRect[3], 36, 69, 9, 0);
                  recordRegion((screenWidth >> 1) + frameRect[0], extraY3 + frameRect[1], frameRect[2], frameRect[3], 44, 69, 9, 0);
                  int[] valueRect = Animation.getRect2(37, 0);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY2 + valueRect[1], valueRect[2], valueRect[3], 37, 0, 0, 0);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY3 + valueRect[1], valueRect[2], valueRect[3], 45, 0, 0, 0);
               }
               if (activeItem.typeId == 48) {
                  int[] frameRect = Animation.getRect2(33, 1);
                  recordRegion((screenWidth >> 1) + frameRect[0], extraY2 + frameRect[1], frameRect[2], frameRect[3], 38, 69, 9, 0);
                  int[] valueRect = Animation.getRect2(37, 0);
                  recordRegion((screenWidth >> 1) + valueRect[0], extraY2 + valueRect[1], valueRect[2], valueRect[3], 39, 0, 0, 0);
               }
            }
            // As on the help screen, the scrolling text region exists only when the text overflows
            // boxH.
            if (craftedValue != -1) {
               String title = BuildPlanner.getHelpText(activeItem.typeId);
               int textHeight = Game.headerFont.drawText(null, title, 0, (screenWidth >> 1) - (cellH >> 1), craftedValue, cellH, boxH, 1);
               if (boxH < textHeight) {
                  labels[lineIndex] = title;
                  recordRegion((screenWidth >> 1) - (cellH >> 1), craftedValue, cellH, boxH, 23, 0, 0, textHeight);
               }
            }
            if (barY != -1) {
               switch (activeItem.typeId) {
                  case 32:
                     {
                        // The left slot's x is marginX + buttonGap/2, and the right slot adds two
                        // button widths and two gaps; for example, marginX 10, gap 20 and width 80
                        // give 20 and 220.
                        int buttonX = marginX + (buttonGap >> 1);
                        recordRegion((buttonGap + buttonWidth << 1) + buttonX, barY, buttonWidth, buttonHeight2, 29, 40, 0, 7);
                        break;
                     }
                  case 33:
                  case 34:
                  case 35:
                  case 36:
                  case 37:
                  case 38:
                  case 39:
                  case 41:
                  case 43:
                  case 44:
                     // Types 39, 41 and 37 get the left button 28; every listed type except 39 and
                     // 41 gets the right button 29, so type 37 gets both.
                     if (activeItem.typeId == 39 || activeItem.typeId == 41 || activeItem.typeId == 7 || activeItem.typeId == 37) {
                        int left = marginX;
                        recordRegion((buttonGap >> 1) + left, barY, buttonWidth, buttonHeight2, 28, 40, 0, 6);
                     }
                     if (activeItem.typeId != 39 && activeItem.typeId != 41) {
                        int buttonX = marginX + (buttonGap >> 1);
                        recordRegion((buttonGap + buttonWidth << 1) + buttonX, barY, buttonWidth, buttonHeight2, 29, 40, 0, 7);
                     }
                     break;
                  default:
                     break;
               }
            }
            // Side bar slots stack down from the top in steps of footRect height; the optional
            // type 1 entry pushes the type 20 entry one slot lower.
            int[] footRect = Animation.getRect2(53, 0);
            recordRegion(screenWidth, 0, footRect[2], footRect[3], 2, 50, 0, 0);
            int topBarY = 0 + footRect[3];
            if (activeItem.typeId != 51 && activeItem.typeId != 52 && activeItem.typeId != 40 && activeItem.typeId != 45 && activeItem.typeId != 42 && activeItem.typeId != 47
                  && activeItem.typeId != 13 && activeItem.typeId != 14 && activeItem.typeId != 50 && activeItem.typeId != 75 && activeItem.typeId != 249
                  && activeItem.typeId != 46 && activeItem.typeId != 70 && activeItem.typeId != 64 && activeItem.typeId != 68 && activeItem.typeId != 66
                  && activeItem.typeId != 65 && activeItem.typeId != 69 && activeItem.typeId != 67 && activeItem.typeId != 53 && activeItem.typeId != 124
                  && activeItem.typeId != 125 && activeItem.typeId != 126 && activeItem.typeId != 71 && activeItem.typeId != 72 && activeItem.typeId != 73
                  && activeItem.typeId != 74 && activeItem.typeId != 76 && activeItem.typeId != 28 && activeItem.typeId != 77 && activeItem.typeId != 78
                  && activeItem.typeId != 79 && activeItem.typeId != 49) {
               recordRegion(screenWidth, topBarY, footRect[2], footRect[3], 1, 51, 0, 0);
               topBarY = footRect[3] + topBarY;
            }
            recordRegion(screenWidth, topBarY, 0, 0, 20, 54, 0, 0);
            // Footer entries stack up from the bottom: the type 17 entry, when recorded, takes the
            // bottom slot and moves the type 18 and 20 entries one slot up.
            int footerY = screenHeight - footRect[3];
            // There are no footer entries for types 32, 51, 52 and 53, or for status low bytes 12,
            // 6 and 11.
            if (activeItem.typeId != 32 && activeItem.typeId != 51 && activeItem.typeId != 52 && activeItem.typeId != 53 && (activeItem.status & 0xff) != 12
                  && (activeItem.status & 0xff) != 6 && (activeItem.status & 0xff) != 11 && (activeItem.status & 0xff) != 1048576) {
               if (activeItem.typeId != 28 && activeItem.typeId != 77 && activeItem.typeId != 78 && activeItem.typeId != 79 && activeItem.typeId != 29
                     && activeItem.typeId != 76 && activeItem.typeId != 124 && activeItem.typeId != 125 && activeItem.typeId != 126 && activeItem.typeId != 27) {
                  recordRegion(screenWidth, footerY, footRect[2], footRect[3], 17, 48, 0, 0);
                  footerY -= footRect[3];
               }
               recordRegion(screenWidth, footerY, footRect[2], footRect[3], 18, 55, 0, 0);
               recordRegion(screenWidth, footerY, 0, 0, 20, 52, 0, 0);
            }
            // Shifts this screen's regions to absolute coordinates, then draws.
            offsetEntries();
            drawScreen(canvas);
         }
      } else {
         openScreen(unit, 11);
      }
   }
}
