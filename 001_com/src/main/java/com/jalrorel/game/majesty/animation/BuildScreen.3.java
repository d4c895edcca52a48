package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

/**
 * Static state and drawing for the build and info screen. gridCells holds one row per hit area: x,
 * y, width, height, kind, frame package, frame or state, and an extra frame or value.
 */
public class BuildScreen implements Updatable {
	static int originX;
	static int cameraY;
	static int screenWidth;
	static Image headerImage;
	static int offsetX;
	static int offsetY;
	static int panelWidth;
	static int panelHeight;
	static String descText;
	static int landscapeShift;
	static int selectedIndex;
	static int selectedColumn;
	static int selectedRow;
	static int listScroll;
	static Animation topPanel;
	static Animation middlePanel;
	static Animation bottomPanel;
	public static String statusText;
	static int cursorX;
	static int cursorY;
	static int cursorFrame;
	static GameObject currentEntity;
	static int headerHeight;
	static int buttonWidth;
	static int buttonHeight;
	static int buttonGap;
	static int buttonsPerRow;
	static int buttonRows;
	static int gridOffsetX;
	static int gridOffsetY;
	static int gridWidth;
	static int gridHeight;
	static int panelX;
	private static Image spriteSheet;
	static int panelY;
	static int pressedIndex;
	static int pressedTicks;
	static int holdTicks;
	private static int dragStartX;
	private static int dragStartY;
	private static String titleText;
	private static String hintText;
	private static int dragDeltaY;
	private static int textScroll;
	private static int animationTick;
	private static int blinkTicks;
	private static boolean dragging;
	private static String previousStatus = BuildScreen.statusText;
	private static boolean scrolling = false;
	private static int pauseTicks = 0;
	private static int scrollOffset = 0;
	private static int scrollTarget = 0;
	static int[][] gridCells;
	private static String[] arr;
	static int hitAreaCount;
	private static int touchX;
	private static int touchY;
	private static int lastTouchX;
	private static int lastTouchY;
	private static int scrollVelocity;
	static int iconSize;
	static int iconSpacing;
	static int visibleRows;
	static int stage;
	static Widget focusedWidget;
	static int elementCount;
	public static int selectedSpell;
	static int selectedItem;

	/**
	 * Draws the header, the auto-scrolling description, the sprite sheet and the stage panel. Then
	 * it draws every hit area by its kind. Most kinds read currentEntity without a null check, so
	 * those kinds need an entity set.
	 */
	static void drawBanner(Graphics g) {
		// In landscape the header moves left by landscapeShift. In portrait the header stays put
		// and the text below is inset by that shift on both sides instead.
		if (Display.width > Display.height) {
			g.drawImage(headerImage, offsetX - landscapeShift, offsetY, 20);
		} else {
			g.drawImage(headerImage, offsetX, offsetY, 20);
		}

		// Stages 8, 9 and 10 never show status text. Stage 8 shows its award text, and 9 and 10
		// show nothing.
		if (stage != 10 && stage != 9 && stage != 8) {
			// Stages 13 and 15 keep the status text even when an entity of info type 1 is
			// selected.
			if (currentEntity != null && currentEntity.infoType == 1 && stage != 13 && stage != 15) {
				descText = BuildingPlacer.getDescription(currentEntity.descriptionId);
			} else {
				descText = statusText;
			}
		} else if (stage == 8) {
			descText = Strings.get("setAward");
		} else {
			descText = "";
		}
		
		if (descText != null && descText != "") 
		{
			// A different description restarts the cycle from the top with the pause counter at
			// zero.
			if (descText != previousStatus) 
			{
				scrolling = false;
				pauseTicks = 0;
				scrollOffset = 0;
				scrollTarget = 0;
				previousStatus = descText;
			} 
			else 
			{
				// While scrolling, scrollOffset moves one pixel per call toward the target and the
				// target counts down to 0. When it reaches 0, the pause counter restarts.
				if (scrolling) 
				{
					if (scrollTarget == 0)
					{
						scrolling = false;
						pauseTicks = 0;
					}
					else if(scrollTarget < 0)
					{
						scrollOffset--;
						scrollTarget++;
					}
					else
					{
						scrollOffset++;
						scrollTarget--;
					}
				}
				else
				{
					pauseTicks++;
				}
			}
			int tlY;
			
			// The clip keeps a 3-pixel margin at the top and bottom of the panel. The same 6-pixel
			// loss appears in every height check below.
			pushClip(g, offsetX, offsetY + 3, panelWidth, panelHeight - 6);

			if (Display.width > Display.height) {
				tlY = Effects.mainFont.drawText(g, descText, -scrollOffset, offsetX, offsetY + 3, panelWidth, panelHeight - 6, 6);
			} else {
				tlY = Effects.mainFont.drawText(g, descText, -scrollOffset, offsetX + landscapeShift, offsetY + 3, panelWidth - (landscapeShift << 1), panelHeight - 6, 6);
				g.setColor(0x00FFFF00);
			}

			drawBorder(g);

			// After 30 idle calls, text taller than the clipped area (panelHeight - 6) starts
			// scrolling down by one line height. Only one of this check and the next can fire per
			// call, because each resets pauseTicks to 0 first.
			if (pauseTicks > 30 && tlY - scrollOffset > panelHeight - 6) {
				pauseTicks = 0;
				scrolling = true;
				scrollTarget = Effects.mainFont.getLineHeight();
				if (tlY - scrollOffset - scrollTarget < panelHeight - 6)
					scrollTarget = tlY - scrollOffset - (panelHeight - 6); // align last line
			}
			// Once the end of the text is in view, the target becomes -scrollOffset. The loop
			// above then walks back to the top one pixel per call.
			if (pauseTicks > 30 && tlY - scrollOffset <= panelHeight - 6) {
				pauseTicks = 0;
				scrolling = true;
				scrollTarget = -scrollOffset;
			}
		}

		g.drawImage(spriteSheet, originX, cameraY, 20);

		if (stage == 6) {
			drawOracle(g);
		} else if (stage == 7) {
			drawPanels(g);
		}

		for (int i = 0; i < hitAreaCount; i++) {

			// The kind of each hit area, in row[4], picks how it is drawn. Kinds without a case
			// draw nothing.
			int[] row = gridCells[i];
			int row1 = row[4];

			switch (row1) {

				case 1:
				case 2:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 46:
					Animation.drawPackageFrame(g, row[0], row[1], row[5], row[6]);
					break;
				case 3:
				case 4: if (row[6] != 0) {
					// Kind 4 shows frame row[6] + 3 and kind 3 shows row[6] + 6. Either way it is
					// centred at the top of the screen and only when row[6] is non-zero.
					Animation.drawPackageFrame(g, originX+(screenWidth>>1), 0, 57, row1 == 4 ? row[6]+3 : row[6]+6);
				 }
				 break;
				case 5: if (row[6] > 0) {
					Animation.drawPackageFrame(g, originX+(screenWidth>>1), 0, 57, row[6]);
					Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7]);
				}
				break;
				case 6: {
					int r_lvl = currentEntity.level;
					// Level frames are indexed from level - 1, so anything above 18 reuses the
					// last frame, 17. The number drawn still shows the real level.
					if(r_lvl > 18) r_lvl = 18;
					Animation.drawPackageFrame(g, row[0], row[1], 25609, r_lvl - 1);
					Effects.levelFont.drawString(g, "" + currentEntity.level, row[0], row[1], 65);
					break;
				}
				case 7:
					drawScrollbar(g, row[0], row[1], row[2], 1, currentEntity.hp, currentEntity.maxHp);
					Effects.smallFont.drawString(g, "" + Strings.get("sLifeBar") + " " + (int)currentEntity.hp + "/" + (int)currentEntity.maxHp, row[0], row[1], 65);
					break;
				case 8:
					drawScrollbar(g, row[0], row[1], row[2], 3, currentEntity.experience - currentEntity.levelBaseExperience, currentEntity.experienceToNextLevel);
					Effects.smallFont.drawString(g, "" + Strings.get("sExpBar") + " " + (currentEntity.experience - currentEntity.levelBaseExperience) + "/" + currentEntity.experienceToNextLevel, row[0], row[1], 65);
					break;
				case 9: {
					int xpos = row[0] - ((row[2] + Effects.mainFont.getStringWidth("" + (currentEntity.damage + currentEntity.damageBonus))) >> 1);
					Animation.drawPackageFrame(g, xpos, row[1], 70, 3);
					xpos += row[2];
					Effects.mainFont.drawString(g, "" + (currentEntity.damage + currentEntity.damageBonus), row[0], row[1], 65);
					break;
				}
				case 10: {
					int xpos = row[0] - ((row[2] + Effects.mainFont.getStringWidth("" + currentEntity.armor)) >> 1);
					Animation.drawPackageFrame(g, xpos, row[1], 70, 3);
					xpos += row[2];
					Effects.mainFont.drawString(g, "" + currentEntity.armor, row[0], row[1], 65);
					break;
				}
				case 11:
					Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 72, BuildingPlacer.getFrameIndex(currentEntity.type, currentEntity.weaponLevel));
					break;
				case 12:
					Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 67, BuildingPlacer.getFrameOffsetY(currentEntity.type, currentEntity.armorLevel));
					break;
				case 13:
				case 14:
				case 15:
				case 28:
				case 29:
				case 30:
				case 31:
					if (row[6] != 0) {
						Animation.drawPackageFrame(g, row[0], row[1], row[5], row[6]);
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 70, row[7]);
					}
					break;

				case 23: {
					pushClip(g, row[0], row[1], row[2], row[3]);
					Effects.smallFont.drawText(g, arr[i], row[6], row[0], row[1], row[2], row[3], 1);
					drawBorder(g);
					// The thumb position scales the non-positive text offset row[6] by visible
					// height over hidden height. Example: height 50, content 150, offset -50 gives
					// 25.
					int scrollHeight = -row[6] * row[3] / (row[7] - row[3]);
					Animation.drawPackageFrame(g, row[0] + row[2], scrollHeight + row[1], 46, 0);
					break;
				}

				case 26:
					// Type 33 with no available or pending heroes draws nothing. The break skips
					// the fall-through into case 24 too.
					if (currentEntity.type == 33 && BattleField.availableHeroes == 0 && BattleField.pendingHeroes == 0) {
						break;
					}
					Animation.drawPackageFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 33, 0);
				// Case 26 falls through into here after drawing its extra frame, so this block
				// serves both kinds. row1 tells them apart: 24 pairs with state 0x100 and 26 with
				// state 0x200.
				case 24: {
					// A progress bar is drawn only for the kind whose job is running. The other
					// kind's job blocks this one, and a full building always shows the greyed
					// layout below.
					if (currentEntity.residentCount != currentEntity.maxResidents && ((currentEntity.state & 0xFF00) != 0x100 || row1 == 24)
							&& ((currentEntity.state & 0xFF00) != 0x200 || row1 == 26)) {
						if ((currentEntity.state & 0xFF00) == 0x100 && row1 == 24 || (currentEntity.state & 0xFF00) == 0x200 && row1 == 26) {
							int crpos = 0;
							// With progressMax 0 the bar stays empty rather than dividing by zero.
							// Example: width 80, progress 30 of 120 gives 20 pixels filled.
							if (currentEntity.progressMax != 0)
								crpos = row[2] * currentEntity.progress / currentEntity.progressMax;
							pushClip(g, row[0], row[1], crpos, row[3]);
							BuildScreen.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
							drawBorder(g);
							BuildScreen.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], 0);
							Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							// Kind 24 counts residents minus secondary ones; kind 26 counts only
							// the secondary ones.
							int count = row1 == 24 ? currentEntity.residentCount - currentEntity.secondaryResidents : currentEntity.secondaryResidents;
							Effects.mainFont.drawString(g, count + "/" + currentEntity.maxResidents, row[0]+row[3], row[1]+row[3], 65);
						} else {
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], 0);
							Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							int count = row1 == 24 ? currentEntity.residentCount - currentEntity.secondaryResidents : currentEntity.secondaryResidents;
							Effects.mainFont.drawString(g, count + "/" + currentEntity.maxResidents, row[0]+row[3], row[1]+row[3], 65);
							int x_pos = row[0]+row[3]+(Animation.getFrameWidth(70, 3) >> 1);
							Animation.drawPackageFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getFrameWidth(70, 3);
							int bonusCost;
							if (row1 == 24) {
								bonusCost = BuildingPlacer.getBuildingDelay(currentEntity.type);
							} else {
								bonusCost = BuildingPlacer.getBuildingBonusCost(currentEntity.type);
							}
							// The cost uses the disabled font whenever the score cannot cover it.
							Font font = BattleField.score >= bonusCost ? Effects.mainFont : Effects.disabledFont;
							font.drawString(g, "" + bonusCost, x_pos, row[1]+(row[3]>>1), 68);
						}
					} else {
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 1);
						Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], 0);
						Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
						int count = row1 == 24 ? currentEntity.residentCount - currentEntity.secondaryResidents : currentEntity.secondaryResidents;
						Effects.mainFont.drawString(g, count + "/" + currentEntity.maxResidents, row[0]+row[3], row[1]+row[3], 65);
						int x_pos = row[0]+row[3]+(Animation.getFrameWidth(70, 3) >> 1);
						Animation.drawPackageFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
						x_pos += Animation.getFrameWidth(70, 3);
						int bonusCost;
						if (row1 == 24) {
							bonusCost = BuildingPlacer.getBuildingDelay(currentEntity.type);
						} else {
							bonusCost = BuildingPlacer.getBuildingBonusCost(currentEntity.type);
						}
						Font font = BattleField.score >= bonusCost ? Effects.mainFont : Effects.disabledFont;
						font.drawString(g, "" + bonusCost, x_pos, row[1]+(row[3]>>1), 68);
					}
					break;
				}
				case 25: {
					int bCost = row1 == 25 ? BuildingPlacer.getBuildingDelay(currentEntity.type) : BuildingPlacer.getBuildingBonusCost(currentEntity.type);
					// This writes frame 2 into the grid row itself, so the greyed look lasts until
					// something else rewrites row[6]. Within case 25, bCost is always the building
					// delay.
					if (BattleField.flagK >= BattleField.spawnLimit || BattleField.score < bCost || currentEntity.residentCount >= currentEntity.maxResidents || ((currentEntity.state & 0xFF00) == 0x100 && row1 != 25) || ((currentEntity.state & 0xFF00) == 0x200 && row1 != 27)) {
						row[6] = 2;
					}
					if ((currentEntity.state & 0xFF00) != 0x100) {
						Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]);
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+0);
					}
					break;
				}
				case 27: {
					if (currentEntity.type == 33 && BattleField.availableHeroes == 0 && BattleField.pendingHeroes == 0) {
						break;
					}
					// Within case 27 row1 is never 25, so bCost is always the bonus cost.
					int bCost = row1 == 25 ? BuildingPlacer.getBuildingDelay(currentEntity.type) : BuildingPlacer.getBuildingBonusCost(currentEntity.type);
					if (BattleField.flagK >= BattleField.spawnLimit || BattleField.score < bCost || currentEntity.residentCount >= currentEntity.maxResidents || ((currentEntity.state & 0xFF00) == 0x100 && row1 != 25) || ((currentEntity.state & 0xFF00) == 0x200 && row1 != 27)) {
						row[6] = 2;
					}
					if ((currentEntity.state & 0xFF00) != 0x200) {
						Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]);
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+0);
					}
					break;
				}

				case 32:
					// State 0x300 is the weapon job and 0x400 the armor job. While the other job
					// runs, this cell shows the greyed layout.
					if (currentEntity.weaponLevel <= currentEntity.level && (currentEntity.state & 0xFF00) != 0x400) {
						if ((currentEntity.state & 0xFF00) == 0x300) {
							int crpos = 0;
							if (currentEntity.progressMax != 0)
								crpos = row[2] * currentEntity.progress / currentEntity.progressMax;
							pushClip(g, row[0], row[1], crpos, row[3]);
							BuildScreen.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
							drawBorder(g);
							BuildScreen.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
							int lvl = currentEntity.weaponLevel-1;
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
							Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							Effects.mainFont.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
						} else {
							int lvl = currentEntity.weaponLevel-1;
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
							Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							Effects.mainFont.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
							int x_pos = row[0]+row[3]+(Animation.getFrameWidth(70, 3) >> 1);
							Animation.drawPackageFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getFrameWidth(70, 3);
							// Prices are indexed by level - 1. Any discount level takes 5% off
							// with integer division: 200 gives 190, 99 gives 94.
							int price = Updatable.weaponLevelPrices[currentEntity.weaponLevel-1];
							if (BattleField.discountLevel > 0)
								price = price * 95 / 100;
							Font font = BattleField.score >= price ? Effects.mainFont : Effects.disabledFont;
							font.drawString(g, ""+price, x_pos, row[1]+(row[3]>>1), 68);
						}
					} else {
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 1);
						int lvl = currentEntity.weaponLevel-1;
						Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
						Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
						Effects.mainFont.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
						// At level 4 and above the greyed layout shows no price.
						if (currentEntity.weaponLevel < 4) {
							int x_pos = row[0]+row[3]+(Animation.getFrameWidth(70, 3) >> 1);
							Animation.drawPackageFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getFrameWidth(70, 3);
							int price = Updatable.weaponLevelPrices[currentEntity.weaponLevel-1];
							if (BattleField.discountLevel > 0)
								price = price * 95 / 100;
							Font font = BattleField.score >= price ? Effects.mainFont : Effects.disabledFont;
							font.drawString(g, ""+price, x_pos, row[1]+(row[3]>>1), 68);
						}
					}
					break;
				case 33:
					// Mirrors case 32 with the armor level, job state 0x400 and the armor price
					// table.
					if (currentEntity.armorLevel <= currentEntity.level && (currentEntity.state & 0xFF00) != 0x300) {
						if ((currentEntity.state & 0xFF00) == 0x400) {
							int crpos = 0;
							if (currentEntity.progressMax != 0)
								crpos = row[2] * currentEntity.progress / currentEntity.progressMax;
							pushClip(g, row[0], row[1], crpos, row[3]);
							BuildScreen.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
							drawBorder(g);
							BuildScreen.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
							int lvl = currentEntity.armorLevel-1;
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
							Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							Effects.mainFont.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
						} else {
							int lvl = currentEntity.armorLevel-1;
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
							Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							Effects.mainFont.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
							int x_pos = row[0]+row[3]+(Animation.getFrameWidth(70, 3) >> 1);
							Animation.drawPackageFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getFrameWidth(70, 3);
							int price = Updatable.armorLevelPrices[currentEntity.armorLevel-1];
							if (BattleField.discountLevel > 0)
								price = price * 95 / 100;
							Font font = BattleField.score >= price ? Effects.mainFont : Effects.disabledFont;
							font.drawString(g, ""+price, x_pos, row[1]+(row[3]>>1), 68);
						}
					} else {
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 1);
						int lvl = currentEntity.armorLevel-1;
						Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
						Animation.drawPackageFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
						Effects.mainFont.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
						if (currentEntity.armorLevel < 4) {
							int x_pos = row[0]+row[3]+(Animation.getFrameWidth(70, 3) >> 1);
							Animation.drawPackageFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getFrameWidth(70, 3);
							int price = Updatable.armorLevelPrices[currentEntity.armorLevel-1];
							if (BattleField.discountLevel > 0)
								price = price * 95 / 100;
							Font font = BattleField.score >= price ? Effects.mainFont : Effects.disabledFont;
							font.drawString(g, ""+price, x_pos, row[1]+(row[3]>>1), 68);
						}
					}
					break;
				case 34:
					if ((currentEntity.state & 0xFF00) != 0x300)
						if (currentEntity.weaponLevel <= currentEntity.maxLevel) {
							Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]);
							Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+6);
						}
					break;
				case 35:
					if ((currentEntity.state & 0xFF00) != 0x400)
						if (currentEntity.armorLevel <= currentEntity.maxLevel) {
							Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]);
							Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+6);
						}
					break;

				case 36:
				case 38:
					// The training states are the high-byte values 0x1000 through 0x1900
					// inclusive. Only here is the bar scaled by training / trainingMax.
					if ((currentEntity.state & 0xFF00) >= 0x1000 && (currentEntity.state & 0xFF00) <= 0x1900) {
						int crpos = 0;
						if (currentEntity.trainingMax != 0)
							crpos = row[2] * currentEntity.training / currentEntity.trainingMax;
						pushClip(g, row[0], row[1], crpos, row[3]);
						BuildScreen.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
						drawBorder(g);
						BuildScreen.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
						Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 70, 11);
					} else {
						int scount = 0;
						int totalCount = 0;
						// Each listed level with its flags counts as done, and the cell is greyed.
						if ((currentEntity.level == 1 && currentEntity.hasFlag(256) && currentEntity.hasFlag(2)) || (currentEntity.level == 2 && currentEntity.hasFlag(512)) || (currentEntity.level == 3 && currentEntity.hasFlag(1024))) {
							Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 1);
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 70, 11);
						} else {
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 70, 11);
						}
						// Only types 41 and 48 count learned flags against a total per level.
						// Other types, or levels without a total, show "0/0".
						if (currentEntity.type == 41) {
							if (currentEntity.hasFlag(256)) scount++;
							if (currentEntity.hasFlag(2)) scount++;
							if (currentEntity.hasFlag(512)) scount++;
							if (currentEntity.hasFlag(1024)) scount++;
							if (currentEntity.level == 1) totalCount = 2;
							if (currentEntity.level == 2) totalCount = 3;
							if (currentEntity.level == 3) totalCount = 4;
						} else if (currentEntity.type == 48) {
							if (currentEntity.hasFlag(32)) scount++;
							if (currentEntity.hasFlag(2048)) scount++;
							if (currentEntity.hasFlag(4096)) scount++;
							if (currentEntity.hasFlag(8192)) scount++;
							if (currentEntity.hasFlag(16384)) scount++;
							if (currentEntity.hasFlag(32768)) scount++;
							if (currentEntity.level == 1) totalCount = 3;
							if (currentEntity.level == 2) totalCount = 6;
						}
						Effects.mainFont.drawString(g, scount + "/" + totalCount, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 65);
					}
					break;
				case 37:
				case 39: {
					int sysFlags = currentEntity.state & 0xFF00;
					if (sysFlags != 0x1000 && sysFlags != 0x1100 && sysFlags != 0x1200 && sysFlags != 0x1300 && sysFlags != 0x1400 && sysFlags != 0x1500) {
						Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]);
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+9);
					}
					break;
				}

				case 41:
					// Low-byte states 18 and 15 show the animated panel in place of the price.
					if ((currentEntity.state & 0xFF) != 18 && (currentEntity.state & 0xFF) != 15) {
						if (currentEntity.level < currentEntity.maxLevel) { // can be upgraded
							if(currentEntity.level == 3)
								Main.log("currDObj.level:"+currentEntity.level+"; currDObj.maxLevel:"+currentEntity.maxLevel);
							// The level icon frame is (level - 1) * 2: level 3 uses frame 4. The
							// next frame up is used for the next level.
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 68, (currentEntity.level - 1) << 1);
							int price = BuildingPlacer.getUpgradeCost(currentEntity); // get price to go up to next level
							Font font = price <= BattleField.score ? Effects.mainFont : Effects.disabledFont;
							font.drawString(g, Integer.toString(price), row[0]+(row[2]>>1), row[1]+(row[3]>>1), 65);
						} else {
							Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 68, (currentEntity.level - 1) << 1);
						}
					} else {
						topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
						Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 68, (currentEntity.level - 1) << 1);
					}
					break;

				case 42:
					if ((currentEntity.state & 0xFF) != 18 && (currentEntity.state & 0xFF) != 15) {
						if (currentEntity.level < currentEntity.maxLevel) {
							// The upgrade is drawn active only when it can be bought and the score
							// covers the cost. Otherwise it uses frame 2 and the odd greyed icon,
							// level * 2 + 1.
							if (BuildingPlacer.canBuyUpgrade(currentEntity) && BuildingPlacer.getUpgradeCost(currentEntity) <= BattleField.score) {
								Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]);
								bottomPanel.draw(g, row[0], row[1]);
								Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 68, currentEntity.level << 1);
							} else {
								Animation.drawPackageFrame(g, row[0], row[1], 40, 2);
								Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 68, (currentEntity.level << 1) + 1);
							}
						}
					}
					break;

				case 43:
				case 48:
				case 49:
				case 50:
					Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]); // draw button image
					Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7]+row[6]);
					break;

				case 44:
					if (currentEntity.hasFlag(0x100)) {
						if (currentEntity.goldTimer != -1) {
							Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 0);
							// A goldTimer of -1 means no timer is running. Otherwise the bar grows
							// as the timer falls toward 0 out of 1200. Example: width 60, timer
							// 300 gives 60 - 15 = 45 pixels.
							int crpos = row[2] - currentEntity.goldTimer * row[2] / 1200;
							pushClip(g, row[0], row[1], crpos, row[3]);
							BuildScreen.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
							drawBorder(g);
							BuildScreen.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 25606,
									1);
						} else {
							Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 0);
							Animation.drawPackageFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 25606,
									1);
						}
					}
					break;

				case 45:
					if (currentEntity.hasFlag(0x100))
						if (currentEntity.goldTimer == -1) {
							Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]); // draw button image
							Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 70, 4);
						}
					break;

				case 47:
				case 55:
				case 62:
					if (row[6] != 0) {
						Animation.drawPackageFrame(g, row[0], row[1], row[5], row[6]);
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[7]);
					}
					break;

				case 51:
				case 56:
				case 59: {
					int amount;
					if (row1 == 51) {
						// With gold history on, the value comes from the history entry at its
						// current index.
						if (BattleField.useGoldHistory) {
							amount = BattleField.goldHistory[BattleField.goldHistoryIndex];
						} else {
							amount = BattleField.player.gold;
						}
					} else if (row1 == 56) {
						amount = BattleField.incomeGold;
					} else if (row1 == 59) {
						amount = BattleField.expenseGold;
					} else {
						amount = 0;
					}
					// The coin and the number are centred together as one group. Kinds 9 and 10
					// above centre the number on row[0] instead.
					int xpos = row[0] - ((row[2] + Effects.mainFont.getStringWidth("" + amount)) >> 1);
					Animation.drawPackageFrame(g, (row[2] >> 1) + xpos, row[1], 70, 3);
					xpos += row[2];
					Effects.mainFont.drawString(g, "" + amount, xpos, row[1], 68);
					break;
				}

				case 52:
				case 53:
				case 54:
				case 57:
				case 58:
				case 60:
				case 61:
					Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]);
					Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7]+row[6]);
					break;

				case 64:
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
				case 73:
				case 74:
				case 75: {
					boolean flag = false;
					// Type 85 with effect bit 12 set passes a flag that changes the spell button
					// state.
					if (currentEntity != null && currentEntity.type == 85 && (currentEntity.effectFlags & (1 << 12)) != 0) {
						flag = true;
					}
					// The frame comes from the spell's button state plus the row's extra offset.
					// The price is greyed whenever the score cannot cover it.
					Animation.drawPackageFrame(g, row[0], row[1], 25653, getButtonState(spellIndexOf(row1), flag) + row[7]);
					int price = spellPrices[spellIndexOf(row1)];
					Font font = BattleField.score >= price ? Effects.mainFont : Effects.disabledFont;
					font.drawString(g, Integer.toString(price), row[0]+(row[2]>>1), row[1] + row[3], 17);
					break;
				}

				case 80:
					Effects.smallFont.drawString(g, "" + (currentEntity.primaryRate), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 17);
					break;
				case 81:
				case 82:
				case 84:
				case 85:
					// Kinds 82 and 85 grey out at a rate of 0, and kinds 81 and 84 at 1000.
					if (currentEntity.primaryRate == 0 && row1 == 82 || currentEntity.primaryRate == 1000 && row1 == 81 || currentEntity.secondaryRate == 0 && row1 == 85 || currentEntity.secondaryRate == 1000 && row1 == 84) {
						Animation.drawPackageFrame(g, row[0], row[1], 40, 2);
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7] + 2);
					} else {
						Animation.drawPackageFrame(g, row[0], row[1], 40, row[6]);
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7]+row[6]);
					}
					break;
				case 83:
					Effects.smallFont.drawString(g, "" + (currentEntity.secondaryRate), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 17);
					break;

				case 96: {
					int resist = 0;
					// The marker shows frame 2 for a positive total and 3 for a negative one, and
					// none at zero.
					if ((currentEntity.effectFlags & (1 << 3)) != 0) resist -= 10;
					if (resist != 0)
						Animation.drawPackageFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					Effects.smallFont.drawString(g, "" + (currentEntity.attackStat > 0 ? currentEntity.attackStat : 1), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 97:
					Effects.smallFont.drawString(g, "" + (currentEntity.defenseStat), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				case 98:
					Effects.smallFont.drawString(g, "" + (currentEntity.speedStat), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				case 99:
					Effects.smallFont.drawString(g, "" + (currentEntity.magicStat), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				case 100:
					Effects.smallFont.drawString(g, "" + (currentEntity.magicStat), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				case 101: {
					int resist = 0;
					if ((currentEntity.effectFlags & (1 << 2)) != 0) resist += 10;
					if (resist != 0)
						Animation.drawPackageFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.meleeResistance;
					// Shown resistances are capped at 100.
					if(a_res > 100) a_res = 100;

					Effects.smallFont.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 102: {
					int resist = 0;
					if ((currentEntity.effectFlags & (1 << 2)) != 0) resist += 10;
					if (resist != 0)
						Animation.drawPackageFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.rangedResistance;
					if(a_res > 100) a_res = 100;

					Effects.smallFont.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 103: {
					int resist = 0;
					if ((currentEntity.effectFlags & (1 << 2)) != 0) resist += 15;
					if ((currentEntity.effectFlags & (1 << 0)) != 0) resist += 25;
					if ((currentEntity.effectFlags & (1 << 8)) != 0) resist += 10;
					if (currentEntity.hasFlag(1 << 9)) resist += 10;
					if (resist != 0)
						Animation.drawPackageFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.fireResistance;
					if(a_res > 100) a_res = 100;

					Effects.smallFont.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 104: {
					int resist = 0;
					if ((currentEntity.effectFlags & (1 << 2)) != 0) resist += 15;
					if ((currentEntity.effectFlags & (1 << 0)) != 0) resist += 25;
					if ((currentEntity.effectFlags & (1 << 8)) != 0) resist += 10;
					if (currentEntity.hasFlag(1 << 9)) resist += 10;
					if (resist != 0)
						Animation.drawPackageFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.poisonResistance;
					if(a_res > 100) a_res = 100;

					Effects.smallFont.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 105: {
					int resist = 0;
					if ((currentEntity.effectFlags & (1 << 6)) != 0) resist += 35;
					if ((currentEntity.effectFlags & (1 << 7)) != 0) resist += 25;
					if ((currentEntity.effectFlags & (1 << 8)) != 0) resist += 15;
					if (currentEntity.hasFlag(1 << 9)) resist += 10;
					if (resist != 0)
						Animation.drawPackageFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.magicResistance;
					if(a_res > 100) a_res = 100;

					Effects.smallFont.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 106: {
					// The icon code is a letter built from the frame index: index 0 gives "_A".
					// Armor starts at 77 the same way.
					String weaponTxt = "_" + (char) (BuildingPlacer.getFrameIndex(currentEntity.type, currentEntity.weaponLevel) + 65) + " " + Strings.get("snWeapon" + currentEntity.weaponId);
					if (currentEntity.weaponBonus > 0) weaponTxt += " _Y +" + currentEntity.weaponBonus;
					if (currentEntity.hasFlag(8388608)) weaponTxt += " _X ";
					Effects.smallFont.drawFormattedText(g, weaponTxt, 0, row[0], row[1], row[2], row[3], 3);
					break;
				}
				case 107: {
					String armorTxt = "_" + (char) (BuildingPlacer.getFrameOffsetY(currentEntity.type, currentEntity.armorLevel) + 77) + " " + Strings.get("snArmor" + currentEntity.armorId);
					if (currentEntity.armorBonus > 0) armorTxt += " _e +" + currentEntity.armorBonus;
					Effects.smallFont.drawFormattedText(g, armorTxt, 0, row[0], row[1], row[2], row[3], 3);
					break;
				}

				case 108: {
					String strTxt = "";

					// Entries end with "^". An entity without any of these shows an empty box, and
					// the thumb stays hidden.
					if (currentEntity.potionCount > 0) strTxt = "_a " + Strings.get("snPotions") + " x" + currentEntity.potionCount + "^";
					if (currentEntity.hasFlag(0x200)) strTxt += "_Z " + Strings.get("snRngPrt") + "^";
					if (currentEntity.hasFlag(0x400)) strTxt += "_b " + Strings.get("snAmTel") + "^";
					if (currentEntity.hasFlag(0x10) && currentEntity.type != 7) strTxt += "_W " + Strings.get("snEnBlst") + "^";
					if (currentEntity.hasFlag(0x80)) strTxt += "_W " + Strings.get("snCamuflage") + "^";
					if (currentEntity.hasFlag(0x20) && currentEntity.type != 7) strTxt += "_W " + Strings.get("snFireBlst") + "^";
					if (currentEntity.hasFlag(0x40)) strTxt += "_W " + Strings.get("snInvis") + "^";

					pushClip(g, row[0], row[1], row[2], row[3]);
					// The height of the drawn text goes back into row[7]. The scroll thumb and
					// later scrolling use it.
					row[7] = Effects.smallFont.drawFormattedText(g, strTxt, row[6], row[0], row[1], row[2], row[3], 20);
					drawBorder(g);

					// The thumb appears only when the content is taller than the cell, which also
					// keeps the divisor above zero.
					if (row[7] > row[3]) {
						int scrollHeight = -row[6] * row[3] / (row[7] - row[3]);
						Animation.drawPackageFrame(g, row[0] + row[2], scrollHeight + row[1], 46, 0);
					}
					break;
				}

				case 109: {
					String infoTxt2 = "";
					if (currentEntity.hasFlag(1 << 12)) infoTxt2 += "_c " + Strings.get("sm1") + "^";
					if (currentEntity.hasFlag(1 << 7)) infoTxt2 += "_c " + Strings.get("sm2") + "^";
					if (currentEntity.type == 8) infoTxt2 += "_c " + Strings.get("sm3") + "^";
					if (currentEntity.type == 8 && currentEntity.level >= 4) infoTxt2 += "_c " + Strings.get("sm4") + "^";
					if (currentEntity.type == 8 && currentEntity.level >= 7) infoTxt2 += "_c " + Strings.get("sm5") + "^";
					if (currentEntity.type == 9) infoTxt2 += "_c " + Strings.get("sm6") + "^";
					if (currentEntity.type == 9) infoTxt2 += "_c " + Strings.get("sm7") + "^";
					if (currentEntity.type == 9 && currentEntity.level >= 4) infoTxt2 += "_c " + Strings.get("sm8") + "^";
					if (currentEntity.hasFlag(1 << 4) || currentEntity.type == 7) infoTxt2 += "_c " + Strings.get("sm9") + "^";
					if (currentEntity.hasFlag(1 << 15)) infoTxt2 += "_c " + Strings.get("sm10") + "^";
					if (currentEntity.hasFlag(1 << 5)) infoTxt2 += "_c " + Strings.get("sm11") + "^";
					if (currentEntity.hasFlag(1 << 14)) infoTxt2 += "_c " + Strings.get("sm13") + "^";
					if (currentEntity.hasFlag(1 << 11)) infoTxt2 += "_c " + Strings.get("sm14") + "^";
					if (currentEntity.hasFlag(1 << 13)) infoTxt2 += "_c " + Strings.get("sm15") + "^";
					if (currentEntity.type == 2 && currentEntity.level >= 4) infoTxt2 += "_c " + Strings.get("sm16") + "^";

					pushClip(g, row[0], row[1], row[2], row[3]);
					row[7] = Effects.smallFont.drawFormattedText(g, infoTxt2, row[6], row[0], row[1], row[2], row[3], 20);
					drawBorder(g);

					if (row[7] > row[3]) {
						int scrollHeight = -row[6] * row[3] / (row[7] - row[3]);
						Animation.drawPackageFrame(g, row[0] + row[2], scrollHeight + row[1], 46, 0);
					}
					break;
				}

				case 110: {
					String infoTxt = "";
					if ((currentEntity.effectFlags & (1 << 10)) != 0) infoTxt += "_d " + Strings.get("sm2") + "^";
					if ((currentEntity.effectFlags & (1 << 0)) != 0) infoTxt += "_d " + Strings.get("sm4") + "^";
					if ((currentEntity.effectFlags & (1 << 1)) != 0) infoTxt += "_d " + Strings.get("sm5") + "^";
					if ((currentEntity.effectFlags & (1 << 4)) != 0) infoTxt += "_d " + Strings.get("sm8") + "^";
					if ((currentEntity.effectFlags & (1 << 7)) != 0) infoTxt += "_d " + Strings.get("sm10") + "^";
					if ((currentEntity.effectFlags & (1 << 8)) != 0) infoTxt += "_d " + Strings.get("sm16") + "^";
					if ((currentEntity.effectFlags & (1 << 2)) != 0) infoTxt += "_d " + Strings.get("sm18") + "^";
					if ((currentEntity.effectFlags & (1 << 3)) != 0) infoTxt += "_d " + Strings.get("sm20") + "^";
					if ((currentEntity.effectFlags & (1 << 5)) != 0) infoTxt += "_d " + Strings.get("sm24") + "^";
					if ((currentEntity.effectFlags & (1 << 6)) != 0) infoTxt += "_d " + Strings.get("sm26") + "^";
					if ((currentEntity.effectFlags & (1 << 11)) != 0) infoTxt += "_d " + Strings.get("sm29") + "^";

					pushClip(g, row[0], row[1], row[2], row[3]);
					row[7] = Effects.smallFont.drawFormattedText(g, infoTxt, row[6], row[0], row[1], row[2], row[3], 20);
					drawBorder(g);

					if (row[7] > row[3]) {
						int scrollHeight = -row[6] * row[3] / (row[7] - row[3]);
						Animation.drawPackageFrame(g, row[0] + row[2], scrollHeight + row[1], 46, 0);
					}
					break;
				}

				case 240:
				case 241:
				case 242:
				case 243:
					if (row[6] != 0) {
						Animation.drawPackageFrame(g, row[0], row[1], row[5], row[6]);
						Animation.drawPackageFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[7]+row[6]);
					}
					break;
				default:
					break;
			}
		}
	}
}
