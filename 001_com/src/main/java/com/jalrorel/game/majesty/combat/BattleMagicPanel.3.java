/*
 * Draws an in-game side panel that shows a selected unit or building and a row of action buttons.
 * Each drawPanel call paints the label background, chooses label text from m_panelMode and
 * m_currDObj, and moves the label's vertical auto-scroll on by one step. It then paints the main
 * background and the list or research views for modes 6 and 7. Last, it walks the first
 * m_buttonCount rows of m_pTable and renders each row by the type in its column 4. All state is
 * static and shared between calls, and several button cases write results back into their own
 * table row.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

/**
 * All fields are static, so the whole game shares one panel state, and drawPanel reads whatever
 * the layout code last stored in them.
 */
public class BattleMagicPanel implements Updatable {
	static int m_origin_offX;
	static int m_origin_offY;
	static int BATTLE_FIELD_WIDTH;
	static Image m_labelBackImg;
	static int m_labelOffX;
	static int m_labelOffY;
	static int m_labelW;
	static int m_labelH;
	static String m_labelText;
	static int m_rHSpace;
	static int m_Lwidth;
	static int m_Rwidth;
	static int m_rVSpace;
	static int m_bottomMargin;
	static Animation m_cornerHeal;
	static Animation m_barEndHealthBar;
	static Animation m_itemsOverlay;
	public static String m_defaultText;
	static int m_buttonHeight;
	static int m_buttonWidth;
	static int m_bottomLine;
	/**
	 * The object whose stats the buttons display; most button cases read it without a null check,
	 * so rows of those types expect it to be set.
	 */
	static UnitObject m_currDObj;
	static int m_buttonLrVSpace;
	static int m_buttonLrHSpace;
	static int m_buttonHSpace;
	static int m_buttonVSpace;
	static int m_barVSpace;
	static int m_botErrCtrDist;
	static int m_expGain;
	static int m_maxUnitLevel;
	static int m_barWidth;
	static int m_barHeight;
	static int m_labelBoxStartX;
	private static Image m_backImg;
	static int m_labelBoxStartY;
	static int m_labelBoxWidth;
	static int m_labelBoxHeight;
	static int m_arrowBoxStartX;
	private static int m_labelHSpace;
	private static int m_vSpace;
	private static String m_infoText;
	private static String m_titleText;
	private static int m_bottomLineLength;
	private static int m_botErrCtrSize;
	private static int m_healCostPerPP;
	private static int m_magicPointSpeed;
	private static boolean m_bDeactivated;
	/**
	 * Holds the label text that was drawn last, so a change of text can be spotted. Because
	 * m_defaultText has no initializer, this starts as null at class initialization.
	 */
	private static String m_lastLabelText = BattleMagicPanel.m_defaultText;
	/**
	 * When true, each call moves the label offset one pixel toward the m_labelMaxXOff target; when
	 * false, idle calls are counted in m_labelCycleCtr instead.
	 */
	private static boolean m_labelScrolling = false;
	/**
	 * Counts draws while the label is not scrolling; a scroll step starts only once it passes 30,
	 * so a pause lasts 31 calls.
	 */
	private static int m_labelCycleCtr = 0;
	/**
	 * Vertical offset of the label text in pixels; it is passed negated to drawString, so a larger
	 * value shows later lines.
	 */
	private static int m_labelXOff = 0;
	/**
	 * Pixels still to scroll; positive means scroll down, negative means scroll back toward zero,
	 * and zero ends the current step.
	 */
	private static int m_labelMaxXOff = 0;
	/**
	 * One row per button, read by column: 0 and 1 are x and y, 2 and 3 are width and height (they
	 * form the clip rectangles), 4 is the button type, 5 is an animation id, and 6 and 7 hold
	 * per-type data such as frames, scroll offset or content height.
	 */
	static int[][] m_pTable;
	private static String[] m_stringArray;
	/**
	 * Only rows below this count are drawn, even if m_pTable is longer.
	 */
	static int m_buttonCount;
	private static int m_ppReg;
	private static int m_fightTicSpeed;
	private static int m_buttonSize;
	private static int m_ScrollY;
	private static int m_scrollDelay;
	static int m_arrowBoxStartY;
	static int m_controlLabelBoxWidth;
	static int m_controlLabelBoxStartY;
	static int m_panelMode;
	static ObjectList m_itemList;
	static int m_labelYPos;
	public static int m_infoAreaOffset;
	static int m_labelV;

	/**
	 * Paints the whole panel once per call; the label scroll only moves when this runs, so scroll
	 * speed follows the draw rate.
	 */
	static void drawPanel(Graphics g) {
		// In landscape the label background is shifted left by m_rHSpace; in portrait the text is
		// inset instead (see the drawString calls below).
		if (Screen.width > Screen.height) {
			g.drawImage(m_labelBackImg, m_labelOffX - m_rHSpace, m_labelOffY, 20);
		} else {
			g.drawImage(m_labelBackImg, m_labelOffX, m_labelOffY, 20);
		}
		// Modes 8, 9 and 10 override the label. Otherwise a building object (mociBuildingI == 1)
		// gets its resolved label unless the mode is 13 or 15, and everything else falls back to
		// m_defaultText.
		if (m_panelMode != 10 && m_panelMode != 9 && m_panelMode != 8) {
			if (m_currDObj != null && m_currDObj.mociBuildingI == 1 && m_panelMode != 13 && m_panelMode != 15) {
				m_labelText = BuildingRules.resolveLabel(m_currDObj.mconLabelI);
			} else {
				m_labelText = BattleMagicPanel.m_defaultText;
			}
		} else if (m_panelMode == 8) {
			m_labelText = Text.lookup("setAward");
		} else {
			// Modes 9 and 10 use the empty literal, which skips the whole label block below, so
			// the scroll state is left as it was.
			m_labelText = "";
		}
		if ((m_labelText != null) && (m_labelText != "")) {
			// a new label restarts the auto-scroll, otherwise the scroll step goes on
			if (m_labelText != m_lastLabelText) {
				m_labelScrolling = false;
				m_labelCycleCtr = 0;
				m_labelXOff = 0;
				m_labelMaxXOff = 0;
				m_lastLabelText = m_labelText;
			} else if (m_labelScrolling == false) {
				m_labelCycleCtr += 1;
			} else if (m_labelMaxXOff == 0) {
				m_labelScrolling = false;
				m_labelCycleCtr = 0;
			} else if (m_labelMaxXOff < 0) {
				m_labelXOff -= 1;
				m_labelMaxXOff += 1;
			} else {
				m_labelXOff += 1;
				m_labelMaxXOff -= 1;
			}
			// The clip and the drawString box are both 3 pixels inside the background at top and
			// bottom, so the visible text height is m_labelH - 6.
			setClip(g, m_labelOffX, m_labelOffY + 3, m_labelW, m_labelH - 6);
			int retLabel;
			if (Screen.width > Screen.height) {
				// retLabel is compared with the visible height below, where retLabel minus the
				// offset is treated as the text height still below the top of the box.
				retLabel = Game.fontMain.drawString(g, m_labelText, -m_labelXOff,
						m_labelOffX, m_labelOffY + 3, m_labelW, m_labelH - 6, 6);
			} else {
				retLabel = Game.fontMain.drawString(g, m_labelText, -m_labelXOff,
						m_labelOffX + m_rHSpace, m_labelOffY + 3, m_labelW - (m_rHSpace << 1), m_labelH - 6, 6);
				g.setColor(0xffff00);
			}
			restoreClip(g);
			// After a pause, if text still overflows, the next step scrolls by one line height,
			// clamped so the last line ends at the bottom edge. Example: visible 34, remaining 40,
			// line height 16 gives 40 - 16 = 24 < 34, so the target becomes 40 - 34 = 6 pixels.
			if ((m_labelCycleCtr > 30) && (retLabel - m_labelXOff > m_labelH - 6)) {
				// Resetting the counter here also keeps the second test below from firing in the
				// same call.
				m_labelCycleCtr = 0;
				m_labelScrolling = true;
				m_labelMaxXOff = Game.fontMain.getLineHeight();
				if (retLabel - m_labelXOff - m_labelMaxXOff < m_labelH - 6) {
					m_labelMaxXOff = retLabel - m_labelXOff - (m_labelH - 6);
				}
			}
			// Once all text fits, the target becomes -m_labelXOff, so the label scrolls back to
			// the top one pixel per call. Example: offset 22 takes 22 calls to return.
			if ((m_labelCycleCtr > 30) && (retLabel - m_labelXOff <= m_labelH - 6)) {
				m_labelCycleCtr = 0;
				m_labelScrolling = true;
				m_labelMaxXOff = -m_labelXOff;
			}
		}
		// Drawn after the label, so the main background sits over any label drawing in the
		// overlap.
		g.drawImage(m_backImg, m_origin_offX, m_origin_offY, 20);
		if (m_panelMode == 6) {
			drawBuildingList(g);
		} else if (m_panelMode == 7) {
			drawResearch(g);
		}
		for (int i = 0; i < BattleMagicPanel.m_buttonCount; i++) {
			int[] pBD = BattleMagicPanel.m_pTable[i];
			int buttonType = pBD[4];
			// Each type reads the row's columns in its own way; any type not listed falls to
			// default and draws nothing.
			switch (buttonType) {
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
				// Plain image buttons: frame pBD[6] of animation pBD[5] at the row origin.
				Animation.drawFrame(g, pBD[0], pBD[1], pBD[5], pBD[6]);
				break;
			case 3:
			case 4:
				if (pBD[6] != 0) {
					// Drawn at the horizontal centre of the battlefield area at y 0, only for a
					// nonzero pBD[6]. Type 4 adds 3 to the frame and type 3 adds 6; for example
					// pBD[6] = 1 gives frame 4 or frame 7.
					Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), 0, 57,
							(buttonType == 4) ? (pBD[6] + 3) : (pBD[6] + 6));
				}
				break;
			case 5:
				// Draws both a centred top frame and a frame at the button's centre, and only when
				// pBD[6] is positive.
				if (pBD[6] > 0) {
					Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), 0, 57, pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], pBD[7]);
				}
				break;
			case 6: {
				int level = m_currDObj.level;
				// The frame index is clamped to level 18 (frame 17), but the number printed below
				// uses the real level. For example, level 25 shows frame 17 with the text "25".
				if (level > 18) {
					level = 18;
				}
				Animation.drawFrame(g, pBD[0], pBD[1], 25609, level - 1);
				Game.fontNumbers.drawAligned(g, String.valueOf(m_currDObj.level), pBD[0], pBD[1], 65);
				break;
			}
			case 7:
				drawSideBorder(g, pBD[0], pBD[1], pBD[2], 1, m_currDObj.lifeNow, m_currDObj.lifeMax);
				// The life values are cast to int for display, so any fraction is truncated.
				Game.fontSmall.drawAligned(g,
						Text.lookup("sLifeBar") + " " + (int) m_currDObj.lifeNow + "/" + (int) m_currDObj.lifeMax,
						pBD[0], pBD[1], 65);
				break;
			case 8:
				// The bar and the text use the gap expNext - expGained as the current amount,
				// against expMax.
				drawSideBorder(g, pBD[0], pBD[1], pBD[2], 3,
						m_currDObj.expNext - m_currDObj.expGained, m_currDObj.expMax);
				Game.fontSmall.drawAligned(g,
						Text.lookup("sExpBar") + " " + (m_currDObj.expNext - m_currDObj.expGained) + "/"
								+ m_currDObj.expMax,
						pBD[0], pBD[1], 65);
				break;
			case 9: {
				// The combined width of the icon (pBD[2]) and the number centres the pair on
				// pBD[0]. Example: icon 12 and text 20 give width 32, so the icon starts at pBD[0]
				// - 16.
				int width = pBD[2]
						+ Game.fontMain.getStringWidth(String.valueOf(m_currDObj.attack + m_currDObj.attackBonus));
				int iconX = pBD[0] - (width >> 1);
				Animation.drawFrame(g, iconX, pBD[1], 70, 3);
				int textX = iconX + pBD[2];
				Game.fontMain.drawAligned(g, String.valueOf(m_currDObj.attack + m_currDObj.attackBonus),
						pBD[0], pBD[1], 65);
				break;
			}
			case 10: {
				int width = pBD[2] + Game.fontMain.getStringWidth(String.valueOf(m_currDObj.defenseBonus));
				int iconX = pBD[0] - (width >> 1);
				Animation.drawFrame(g, iconX, pBD[1], 70, 3);
				int textX = iconX + pBD[2];
				Game.fontMain.drawAligned(g, String.valueOf(m_currDObj.defenseBonus), pBD[0], pBD[1], 65);
				break;
			}
			case 11:
				Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 72,
						BuildingRules.getSizeCode(m_currDObj.type, m_currDObj.weaponLevel));
				break;
			case 12:
				Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 67,
						BuildingRules.getHeightOffset(m_currDObj.type, m_currDObj.armorLevel));
				break;
			case 13:
			case 14:
			case 15:
			case 28:
			case 29:
			case 30:
			case 31:
				if (pBD[6] != 0) {
					Animation.drawFrame(g, pBD[0], pBD[1], pBD[5], pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 70, pBD[7]);
				}
				break;
			case 23: {
				setClip(g, pBD[0], pBD[1], pBD[2], pBD[3]);
				// pBD[6] is the scroll offset passed to drawString and pBD[7] is the full content
				// height.
				Game.fontSmall.drawString(g, m_stringArray[i], pBD[6], pBD[0], pBD[1], pBD[2], pBD[3], 1);
				restoreClip(g);
				// The thumb position scales the offset into the box height. Example: height 50,
				// content 150, offset -50 gives 50 * 50 / 100 = 25. This case has no guard for
				// pBD[7] == pBD[3].
				int scrollY = -pBD[6] * pBD[3] / (pBD[7] - pBD[3]);
				Animation.drawFrame(g, pBD[0] + pBD[2], scrollY + pBD[1], 46, 0);
				break;
			}
			case 26:
				// A type-33 object with no recruits counted or queued shows neither the extra
				// frame nor the shared stock display.
				if (m_currDObj.type == 33 && WorldMap.m_recruitCount == 0 && WorldMap.m_recruitQueue == 0) {
					break;
				}
				Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), pBD[1] + (pBD[3] >> 1), 33, 0);
				// falls through to the stock display shared with 24
			case 24:
				// Bits 8 to 15 of stateFlags hold a production state: 0x100 goes with type 24 and
				// 0x200 with type 26. The active view needs stock below stockMax and the other
				// type's state not running.
				if (m_currDObj.stock != m_currDObj.stockMax
						&& ((m_currDObj.stateFlags & 0xff00) != 0x100 || buttonType == 24)
						&& ((m_currDObj.stateFlags & 0xff00) != 0x200 || buttonType == 26)) {
					// If this button's own state is running, a progress bar is drawn; otherwise
					// the idle count and price are shown.
					if ((m_currDObj.stateFlags & 0xff00) == 0x100 && buttonType == 24
							|| (m_currDObj.stateFlags & 0xff00) == 0x200 && buttonType == 26) {
						int barW;
						// Bar width = pBD[2] * ageLimit / ageMax, and a zero ageMax gives 0
						// instead of dividing. Example: 100 * 30 / 120 = 25 pixels.
						if (m_currDObj.ageMax != 0) {
							barW = pBD[2] * m_currDObj.ageLimit / m_currDObj.ageMax;
						} else {
							barW = 0;
						}
						// The clip limits the centred fill animation to the bar width; the end cap
						// is then drawn unclipped at the fill edge.
						setClip(g, pBD[0], pBD[1], barW, pBD[3]);
						m_cornerHeal.paint(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1));
						restoreClip(g);
						m_barEndHealthBar.paint(g, barW + pBD[0], pBD[1] + (pBD[3] >> 1));
						Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], 0);
						Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
						// Type 24 counts stock above stockBase, while type 26 counts stockBase
						// itself, both out of stockMax.
						int count = (buttonType == 24) ? m_currDObj.stock - m_currDObj.stockBase
								: m_currDObj.stockBase;
						Game.fontMain.drawAligned(g,
								String.valueOf(count) + "/" + String.valueOf(m_currDObj.stockMax),
								pBD[0] + pBD[3], pBD[1] + pBD[3], 65);
					} else {
						Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], 0);
						Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
						int count = (buttonType == 24) ? m_currDObj.stock - m_currDObj.stockBase
								: m_currDObj.stockBase;
						Game.fontMain.drawAligned(g,
								String.valueOf(count) + "/" + String.valueOf(m_currDObj.stockMax),
								pBD[0] + pBD[3], pBD[1] + pBD[3], 65);
						int iconX = pBD[0] + pBD[3] + (Animation.getFrameWidth(70, 3) >> 1);
						Animation.drawFrame(g, iconX, pBD[1] + (pBD[3] >> 1), 70, 3);
						int textX = iconX + Animation.getFrameWidth(70, 3);
						// Type 24 prices with getBuildTime and type 26 with getExtraCost; gold at
						// or above the price picks fontMain, otherwise fontBright.
						int cost = (buttonType == 24) ? BuildingRules.getBuildTime(m_currDObj.type)
								: BuildingRules.getExtraCost(m_currDObj.type);
						BitmapFont font = (WorldMap.m_NGold >= cost) ? Game.fontMain : Game.fontBright;
						font.drawAligned(g, String.valueOf(cost), textX, pBD[1] + (pBD[3] >> 1), 68);
					}
				} else {
					// With stock full or the other production running, frame 1 of animation 33 is
					// laid over the button, and the count and price are still shown.
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 33, 1);
					Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], 0);
					Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
					int count = (buttonType == 24) ? m_currDObj.stock - m_currDObj.stockBase
							: m_currDObj.stockBase;
					Game.fontMain.drawAligned(g,
							String.valueOf(count) + "/" + String.valueOf(m_currDObj.stockMax),
							pBD[0] + pBD[3], pBD[1] + pBD[3], 65);
					int iconX = pBD[0] + pBD[3] + (Animation.getFrameWidth(70, 3) >> 1);
					Animation.drawFrame(g, iconX, pBD[1] + (pBD[3] >> 1), 70, 3);
					int textX = iconX + Animation.getFrameWidth(70, 3);
					int cost = (buttonType == 24) ? BuildingRules.getBuildTime(m_currDObj.type)
							: BuildingRules.getExtraCost(m_currDObj.type);
					BitmapFont font = (WorldMap.m_NGold >= cost) ? Game.fontMain : Game.fontBright;
					font.drawAligned(g, String.valueOf(cost), textX, pBD[1] + (pBD[3] >> 1), 68);
				}
				break;
			case 25: {
				int cost = (buttonType == 25) ? BuildingRules.getBuildTime(m_currDObj.type)
						: BuildingRules.getExtraCost(m_currDObj.type);
				// Disables the button when heroes are at their limit, gold is below the price,
				// stock is full, or the other production state (0x200 here) is running. Writing 2
				// into pBD[6] changes the table row itself, so it stays 2 until other code sets it
				// again.
				if (WorldMap.m_heroCount >= WorldMap.m_heroLimit || WorldMap.m_NGold < cost
						|| m_currDObj.stock >= m_currDObj.stockMax
						|| (m_currDObj.stateFlags & 0xff00) == 0x100 && buttonType != 25
						|| (m_currDObj.stateFlags & 0xff00) == 0x200 && buttonType != 27) {
					pBD[6] = 2;
				}
				// The button is hidden while its own state 0x100 is running; the type-24 row shows
				// the progress then.
				if ((m_currDObj.stateFlags & 0xff00) != 0x100) {
					Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 69, pBD[6]);
				}
				break;
			}
			case 27: {
				if (m_currDObj.type == 33 && WorldMap.m_recruitCount == 0 && WorldMap.m_recruitQueue == 0) {
					break;
				}
				int cost = (buttonType == 25) ? BuildingRules.getBuildTime(m_currDObj.type)
						: BuildingRules.getExtraCost(m_currDObj.type);
				// The same rules as type 25, with getExtraCost as the price and 0x100 as the
				// blocking state.
				if (WorldMap.m_heroCount >= WorldMap.m_heroLimit || WorldMap.m_NGold < cost
						|| m_currDObj.stock >= m_currDObj.stockMax
						|| (m_currDObj.stateFlags & 0xff00) == 0x100 && buttonType != 25
						|| (m_currDObj.stateFlags & 0xff00) == 0x200 && buttonType != 27) {
					pBD[6] = 2;
				}
				// Hidden while its own state 0x200 is running.
				if ((m_currDObj.stateFlags & 0xff00) != 0x200) {
					Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 69, pBD[6]);
				}
				break;
			}
			case 32: {
				// State 768 is the weapon upgrade and 1024 the armor upgrade; the active view
				// needs weaponLevel no higher than level and no armor upgrade running.
				if (m_currDObj.weaponLevel <= m_currDObj.level && (m_currDObj.stateFlags & 0xff00) != 1024) {
					if ((m_currDObj.stateFlags & 0xff00) == 768) {
						int barW;
						if (m_currDObj.ageMax != 0) {
							barW = pBD[2] * m_currDObj.ageLimit / m_currDObj.ageMax;
						} else {
							barW = 0;
						}
						setClip(g, pBD[0], pBD[1], barW, pBD[3]);
						m_cornerHeal.paint(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1));
						restoreClip(g);
						m_barEndHealthBar.paint(g, barW + pBD[0], pBD[1] + (pBD[3] >> 1));
						// The shown bonus is weaponLevel - 1, used as both the icon frame and the
						// "+n" text, so weaponLevel 1 shows "+0".
						int shown = m_currDObj.weaponLevel - 1;
						Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], shown);
						Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
						Game.fontMain.drawAligned(g, "+" + String.valueOf(shown), pBD[0] + pBD[3],
								pBD[1] + pBD[3], 65);
						break;
					}
					int shown = m_currDObj.weaponLevel - 1;
					Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], shown);
					Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
					Game.fontMain.drawAligned(g, "+" + String.valueOf(shown), pBD[0] + pBD[3],
							pBD[1] + pBD[3], 65);
					int iconX = pBD[0] + pBD[3] + (Animation.getFrameWidth(70, 3) >> 1);
					Animation.drawFrame(g, iconX, pBD[1] + (pBD[3] >> 1), 70, 3);
					int textX = iconX + Animation.getFrameWidth(70, 3);
					// levelCosts is indexed by weaponLevel - 1, so weaponLevel must be at least 1.
					// A positive m_usePrices takes 5% off with integer division; for example, 250
					// becomes 23750 / 100 = 237.
					int cost = Updatable.levelCosts[m_currDObj.weaponLevel - 1];
					if (WorldMap.m_usePrices > 0) {
						cost = cost * 95 / 100;
					}
					BitmapFont font = (WorldMap.m_NGold >= cost) ? Game.fontMain : Game.fontBright;
					font.drawAligned(g, String.valueOf(cost), textX, pBD[1] + (pBD[3] >> 1), 68);
					break;
				}
				// Otherwise the greyed overlay is drawn, and a price is still shown while
				// weaponLevel is below 4.
				Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 33, 1);
				int shown = m_currDObj.weaponLevel - 1;
				Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], shown);
				Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
				Game.fontMain.drawAligned(g, "+" + String.valueOf(shown), pBD[0] + pBD[3],
						pBD[1] + pBD[3], 65);
				if (m_currDObj.weaponLevel < 4) {
					int iconX = pBD[0] + pBD[3] + (Animation.getFrameWidth(70, 3) >> 1);
					Animation.drawFrame(g, iconX, pBD[1] + (pBD[3] >> 1), 70, 3);
					int textX = iconX + Animation.getFrameWidth(70, 3);
					int cost = Updatable.levelCosts[m_currDObj.weaponLevel - 1];
					if (WorldMap.m_usePrices > 0) {
						cost = cost * 95 / 100;
					}
					BitmapFont font = (WorldMap.m_NGold >= cost) ? Game.fontMain : Game.fontBright;
					font.drawAligned(g, String.valueOf(cost), textX, pBD[1] + (pBD[3] >> 1), 68);
				}
				break;
			}
			case 33: {
				// The armor version of type 32: armorLevel against level, 1024 as its own running
				// state, 768 as the blocking one, and prices from armorCosts.
				if (m_currDObj.armorLevel <= m_currDObj.level && (m_currDObj.stateFlags & 0xff00) != 768) {
					if ((m_currDObj.stateFlags & 0xff00) == 1024) {
						int barW;
						if (m_currDObj.ageMax != 0) {
							barW = pBD[2] * m_currDObj.ageLimit / m_currDObj.ageMax;
						} else {
							barW = 0;
						}
						setClip(g, pBD[0], pBD[1], barW, pBD[3]);
						m_cornerHeal.paint(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1));
						restoreClip(g);
						m_barEndHealthBar.paint(g, barW + pBD[0], pBD[1] + (pBD[3] >> 1));
						int shown = m_currDObj.armorLevel - 1;
						Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], shown);
						Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
						Game.fontMain.drawAligned(g, "+" + String.valueOf(shown), pBD[0] + pBD[3],
								pBD[1] + pBD[3], 65);
						break;
					}
					int shown = m_currDObj.armorLevel - 1;
					Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], shown);
					Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
					Game.fontMain.drawAligned(g, "+" + String.valueOf(shown), pBD[0] + pBD[3],
							pBD[1] + pBD[3], 65);
					int iconX = pBD[0] + pBD[3] + (Animation.getFrameWidth(70, 3) >> 1);
					Animation.drawFrame(g, iconX, pBD[1] + (pBD[3] >> 1), 70, 3);
					int textX = iconX + Animation.getFrameWidth(70, 3);
					int cost = Updatable.armorCosts[m_currDObj.armorLevel - 1];
					if (WorldMap.m_usePrices > 0) {
						cost = cost * 95 / 100;
					}
					BitmapFont font = (WorldMap.m_NGold >= cost) ? Game.fontMain : Game.fontBright;
					font.drawAligned(g, String.valueOf(cost), textX, pBD[1] + (pBD[3] >> 1), 68);
					break;
				}
				Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 33, 1);
				int shown = m_currDObj.armorLevel - 1;
				Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], shown);
				Animation.drawFrame(g, pBD[0] + pBD[3], pBD[1] + pBD[3], 34, 0);
				Game.fontMain.drawAligned(g, "+" + String.valueOf(shown), pBD[0] + pBD[3],
						pBD[1] + pBD[3], 65);
				if (m_currDObj.armorLevel < 4) {
					int iconX = pBD[0] + pBD[3] + (Animation.getFrameWidth(70, 3) >> 1);
					Animation.drawFrame(g, iconX, pBD[1] + (pBD[3] >> 1), 70, 3);
					int textX = iconX + Animation.getFrameWidth(70, 3);
					int cost = Updatable.armorCosts[m_currDObj.armorLevel - 1];
					if (WorldMap.m_usePrices > 0) {
						cost = cost * 95 / 100;
					}
					BitmapFont font = (WorldMap.m_NGold >= cost) ? Game.fontMain : Game.fontBright;
					font.drawAligned(g, String.valueOf(cost), textX, pBD[1] + (pBD[3] >> 1), 68);
				}
				break;
			}
			case 34:
				// The weapon upgrade button is hidden while the weapon upgrade (768) runs or once
				// weaponLevel is above maxLevel; its icon frame is pBD[6] + 6.
				if ((m_currDObj.stateFlags & 0xff00) != 768 && m_currDObj.weaponLevel <= m_currDObj.maxLevel) {
					Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 69, pBD[6] + 6);
				}
				break;
			case 35:
				// The armor counterpart, hidden during state 1024 or once armorLevel is above
				// maxLevel.
				if ((m_currDObj.stateFlags & 0xff00) != 1024 && m_currDObj.armorLevel <= m_currDObj.maxLevel) {
					Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 69, pBD[6] + 6);
				}
				break;
			case 36:
			case 38: {
				// State values from 0x1000 to 0x1900 show a timer bar of width pBD[2] * timer /
				// timerMax, with zero timerMax giving 0.
				if (((m_currDObj.stateFlags & 0xff00) >= 0x1000) && ((m_currDObj.stateFlags & 0xff00) <= 0x1900)) {
					int barW;
					if (m_currDObj.timerMax != 0) {
						barW = pBD[2] * m_currDObj.timer / m_currDObj.timerMax;
					} else {
						barW = 0;
					}
					setClip(g, pBD[0], pBD[1], barW, pBD[3]);
					m_cornerHeal.paint(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1));
					restoreClip(g);
					m_barEndHealthBar.paint(g, barW + pBD[0], pBD[1] + (pBD[3] >> 1));
					Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), 70, 11);
					break;
				}
				// The greyed overlay is added when the flags for the current level are all set:
				// 256 and 2 at level 1, 512 at level 2, 1024 at level 3.
				if ((m_currDObj.level == 1 && m_currDObj.hasFlag(256) && m_currDObj.hasFlag(2))
						|| (m_currDObj.level == 2 && m_currDObj.hasFlag(512))
						|| (m_currDObj.level == 3 && m_currDObj.hasFlag(1024))) {
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 33, 1);
					Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), 70, 11);
				} else {
					Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), 70, 11);
				}
				// Counts the set flags against a per-level maximum, for types 41 and 48 only.
				// Example: type 41 at level 2 with flags 256 and 2 shows "2/3"; other types show
				// "0/0".
				int filterComplite = 0;
				int filterMax = 0;
				if (m_currDObj.type == 41) {
					if (m_currDObj.hasFlag(256))
						++filterComplite;
					if (m_currDObj.hasFlag(2))
						++filterComplite;
					if (m_currDObj.hasFlag(512))
						++filterComplite;
					if (m_currDObj.hasFlag(1024))
						++filterComplite;
					if (m_currDObj.level == 1)
						filterMax = 2;
					if (m_currDObj.level == 2)
						filterMax = 3;
					if (m_currDObj.level == 3)
						filterMax = 4;
				} else if (m_currDObj.type == 48) {
					if (m_currDObj.hasFlag(32))
						++filterComplite;
					if (m_currDObj.hasFlag(2048))
						++filterComplite;
					if (m_currDObj.hasFlag(4096))
						++filterComplite;
					if (m_currDObj.hasFlag(8192))
						++filterComplite;
					if (m_currDObj.hasFlag(16384))
						++filterComplite;
					if (m_currDObj.hasFlag(32768))
						++filterComplite;
					if (m_currDObj.level == 1)
						filterMax = 3;
					if (m_currDObj.level == 2)
						filterMax = 6;
				}
				Game.fontMain.drawAligned(g, filterComplite + "/" + filterMax,
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 65);
				break;
			}
			case 37:
			case 39: {
				int state = m_currDObj.stateFlags & 0xff00;
				// Hidden for the six states 0x1000 to 0x1500 in steps of 0x100; the icon frame is
				// pBD[6] + 9.
				if (state != 4096 && state != 4352 && state != 4608 && state != 4864 && state != 5120
						&& state != 5376) {
					Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 69, pBD[6] + 9);
				}
				break;
			}
			case 41:
				// A low byte of 15 or 18 in stateFlags shows the fill animation behind the level
				// frame, with no price.
				if ((m_currDObj.stateFlags & 0xff) != 18 && (m_currDObj.stateFlags & 0xff) != 15) {
					if (m_currDObj.level < m_currDObj.maxLevel) {
						if (m_currDObj.level == 3)
							Main.logDebug("currDObj.level:" + m_currDObj.level + "; currDObj.maxLevel:"
									+ m_currDObj.maxLevel);
						// The level frame is (level - 1) * 2, so level 2 uses frame 2. A price is
						// printed only while level is below maxLevel.
						Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), 68,
								(m_currDObj.level - 1) << 1);
						int price = BuildingRules.getPrice(m_currDObj);
						BitmapFont font = (price <= WorldMap.m_NGold) ? Game.fontMain : Game.fontBright;
						font.drawAligned(g, String.valueOf(price), pBD[0] + (pBD[2] >> 1),
								pBD[1] + (pBD[3] >> 1), 65);
						break;
					}
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 68,
							(m_currDObj.level - 1) << 1);
					break;
				}
				m_cornerHeal.paint(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1));
				Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), 68,
						(m_currDObj.level - 1) << 1);
				break;
			case 42:
				if ((m_currDObj.stateFlags & 0xff) != 18 && (m_currDObj.stateFlags & 0xff) != 15
						&& m_currDObj.level < m_currDObj.maxLevel) {
					// Enabled when unlocked and affordable: background frame pBD[6], an overlay,
					// and icon frame level * 2. Otherwise background frame 2 and icon frame level
					// * 2 + 1; for example, level 2 gives frame 4 or frame 5.
					if (BuildingRules.isUnlocked(m_currDObj)
							&& BuildingRules.getPrice(m_currDObj) <= WorldMap.m_NGold) {
						Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
						m_itemsOverlay.paint(g, pBD[0], pBD[1]);
						Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 68,
								m_currDObj.level << 1);
						break;
					}
					Animation.drawFrame(g, pBD[0], pBD[1], 40, 2);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 68,
							(m_currDObj.level << 1) + 1);
				}
				break;
			case 43:
			case 48:
			case 49:
			case 50:
				// pBD[6] picks the background frame and is also added to the base icon frame in
				// pBD[7], so a pressed or disabled state moves both.
				Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
				Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], pBD[7] + pBD[6]);
				break;
			case 44:
				if (m_currDObj.hasFlag(256)) {
					// A buffTime of -1 means there is no countdown, so only the icon is shown.
					// Otherwise the bar width is pBD[2] - pBD[2] * buffTime / 1200; for example,
					// width 60 and buffTime 300 give 60 - 15 = 45.
					if (m_currDObj.buffTime != -1) {
						Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 33, 0);
						int barW = pBD[2] - pBD[2] * m_currDObj.buffTime / 1200;
						setClip(g, pBD[0], pBD[1], barW, pBD[3]);
						m_cornerHeal.paint(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1));
						restoreClip(g);
						m_barEndHealthBar.paint(g, barW + pBD[0], pBD[1] + (pBD[3] >> 1));
						Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), 25606, 1);
						break;
					}
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 33, 0);
					Animation.drawFrame(g, pBD[0] + (pBD[3] >> 1), pBD[1] + (pBD[3] >> 1), 25606, 1);
				}
				break;
			case 45:
				// Shown only with flag 256 and no countdown, the opposite case to the type-44 bar.
				if (m_currDObj.hasFlag(256) && m_currDObj.buffTime == -1) {
					Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 70, 4);
				}
				break;
			case 47:
			case 55:
			case 62:
				// A pBD[6] of 0 hides the button entirely.
				if (pBD[6] != 0) {
					Animation.drawFrame(g, pBD[0], pBD[1], pBD[5], pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 69, pBD[7]);
				}
				break;
			case 51:
			case 56:
			case 59: {
				int value;
				// Type 51 reads the value table when m_useValueTable is set and otherwise the
				// selected unit's rankValue. Types 56 and 59 read tribute and upkeep values.
				if (buttonType == 51) {
					if (WorldMap.m_useValueTable) {
						value = WorldMap.m_valueTable[WorldMap.m_valueIndex];
					} else {
						value = WorldMap.m_selectedUnit.rankValue;
					}
				} else if (buttonType == 56) {
					value = WorldMap.m_tributeValue;
				} else if (buttonType == 59) {
					value = WorldMap.m_upkeepValue;
				} else {
					value = 0;
				}
				// Centres the icon and the number on pBD[0]. Example: pBD[0] 100, icon 16, text 24
				// give width 40 and left 80, so the icon is centred at 88 and the text starts at
				// 96.
				int width = pBD[2] + Game.fontMain.getStringWidth(String.valueOf(value));
				int left = pBD[0] - (width >> 1);
				Animation.drawFrame(g, (pBD[2] >> 1) + left, pBD[1], 70, 3);
				int textX = left + pBD[2];
				Game.fontMain.drawAligned(g, String.valueOf(value), textX, pBD[1], 68);
				break;
			}
			case 52:
			case 53:
			case 54:
			case 57:
			case 58:
			case 60:
			case 61:
				Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
				Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], pBD[7] + pBD[6]);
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
				boolean altIcons = false;
				// A type-85 object with extraFlags bit 0x1000 switches to the alternate icon set;
				// the null check here means this case works without a selection.
				if (m_currDObj != null && m_currDObj.type == 85 && (m_currDObj.extraFlags & 0x1000) != 0) {
					altIcons = true;
				}
				Animation.drawFrame(g, pBD[0], pBD[1], 25653,
						spellIconFrame(buttonSpellIndex(buttonType), altIcons) + pBD[7]);
				// The same buttonSpellIndex result picks both the icon frame and the price in
				// spellCosts.
				int cost = spellCosts[buttonSpellIndex(buttonType)];
				BitmapFont font = (WorldMap.m_NGold >= cost) ? Game.fontMain : Game.fontBright;
				font.drawAligned(g, String.valueOf(cost), pBD[0] + (pBD[2] >> 1), pBD[1] + pBD[3], 17);
				break;
			}
			case 80:
				Game.fontSmall.drawAligned(g, String.valueOf(m_currDObj.gaugeA),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 17);
				break;
			case 81:
			case 82:
			case 84:
			case 85:
				// A gauge at its bound greys out the matching button: 82 and 85 when gaugeA or
				// gaugeB is 0, and 81 and 84 when it is 1000. That look uses background frame 2
				// and icon pBD[7] + 2.
				if ((m_currDObj.gaugeA == 0 && buttonType == 82)
						|| (m_currDObj.gaugeA == 1000 && buttonType == 81)
						|| (m_currDObj.gaugeB == 0 && buttonType == 85)
						|| (m_currDObj.gaugeB == 1000 && buttonType == 84)) {
					Animation.drawFrame(g, pBD[0], pBD[1], 40, 2);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], pBD[7] + 2);
					break;
				}
				Animation.drawFrame(g, pBD[0], pBD[1], 40, pBD[6]);
				Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), pBD[5], pBD[7] + pBD[6]);
				break;
			case 83:
				Game.fontSmall.drawAligned(g, String.valueOf(m_currDObj.gaugeB),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 17);
				break;
			case 96: {
				// Flag 8 sets a bonus of -10; a nonzero bonus draws frame 2 of animation 62 when
				// positive and frame 3 when negative. Only the sign is used, never the amount.
				int bonus = 0;
				if ((m_currDObj.extraFlags & 8) != 0) {
					bonus = 0 - 10;
				}
				if (bonus != 0) {
					Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), pBD[1] + (pBD[3] >> 1), 62,
							bonus > 0 ? 2 : 3);
				}
				// A rank of zero or below is shown as 1.
				Game.fontSmall.drawAligned(g, String.valueOf(m_currDObj.rank > 0 ? m_currDObj.rank : 1),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			}
			case 97:
				Game.fontSmall.drawAligned(g, String.valueOf(m_currDObj.strength),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			case 98:
				Game.fontSmall.drawAligned(g, String.valueOf(m_currDObj.intelligence),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			case 99:
				Game.fontSmall.drawAligned(g, String.valueOf(m_currDObj.vitality),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			case 100:
				Game.fontSmall.drawAligned(g, String.valueOf(m_currDObj.vitality),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			case 101: {
				int bonus = 0;
				// The bonus only picks the marker frame; the printed skill is capped at 100.
				if ((m_currDObj.extraFlags & 4) != 0) {
					bonus = 0 + 10;
				}
				if (bonus != 0) {
					Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), pBD[1] + (pBD[3] >> 1), 62,
							bonus > 0 ? 2 : 3);
				}
				int value = m_currDObj.meleeSkill;
				int shown = value > 100 ? 100 : value;
				Game.fontSmall.drawAligned(g, String.valueOf(shown),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			}
			case 102: {
				int bonus = 0;
				if ((m_currDObj.extraFlags & 4) != 0) {
					bonus = 0 + 10;
				}
				if (bonus != 0) {
					Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), pBD[1] + (pBD[3] >> 1), 62,
							bonus > 0 ? 2 : 3);
				}
				int value = m_currDObj.rangedSkill;
				int shown = value > 100 ? 100 : value;
				Game.fontSmall.drawAligned(g, String.valueOf(shown),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			}
			case 103: {
				int bonus = 0;
				if ((m_currDObj.extraFlags & 4) != 0) {
					bonus = 0 + 15;
				}
				// The bonuses add up by flag: 4 gives 15, 1 gives 25, 0x100 gives 10 and flag 512
				// gives 10. For example, flags 4 and 1 give 40, which draws frame 2.
				if ((m_currDObj.extraFlags & 1) != 0) {
					bonus += 25;
				}
				if ((m_currDObj.extraFlags & 0x100) != 0) {
					bonus += 10;
				}
				if (m_currDObj.hasFlag(512)) {
					bonus += 10;
				}
				if (bonus != 0) {
					Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), pBD[1] + (pBD[3] >> 1), 62,
							bonus > 0 ? 2 : 3);
				}
				int value = m_currDObj.dodge;
				int shown = value > 100 ? 100 : value;
				Game.fontSmall.drawAligned(g, String.valueOf(shown),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			}
			case 104: {
				int bonus = 0;
				if ((m_currDObj.extraFlags & 4) != 0) {
					bonus = 0 + 15;
				}
				if ((m_currDObj.extraFlags & 1) != 0) {
					bonus += 25;
				}
				if ((m_currDObj.extraFlags & 0x100) != 0) {
					bonus += 10;
				}
				if (m_currDObj.hasFlag(512)) {
					bonus += 10;
				}
				if (bonus != 0) {
					Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), pBD[1] + (pBD[3] >> 1), 62,
							bonus > 0 ? 2 : 3);
				}
				int value = m_currDObj.parry;
				int shown = value > 100 ? 100 : value;
				Game.fontSmall.drawAligned(g, String.valueOf(shown),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			}
			case 105: {
				int bonus = 0;
				// Magic resistance bonuses: 0x40 gives 35, 0x80 gives 25, 0x100 gives 15 and flag
				// 512 gives 10. As above, only the sign picks the marker.
				if ((m_currDObj.extraFlags & 0x40) != 0) {
					bonus = 0 + 35;
				}
				if ((m_currDObj.extraFlags & 0x80) != 0) {
					bonus += 25;
				}
				if ((m_currDObj.extraFlags & 0x100) != 0) {
					bonus += 15;
				}
				if (m_currDObj.hasFlag(512)) {
					bonus += 10;
				}
				if (bonus != 0) {
					Animation.drawFrame(g, m_origin_offX + (BATTLE_FIELD_WIDTH >> 1), pBD[1] + (pBD[3] >> 1), 62,
							bonus > 0 ? 2 : 3);
				}
				int value = m_currDObj.magicResistance;
				int shown = value > 100 ? 100 : value;
				Game.fontSmall.drawAligned(g, String.valueOf(shown),
						pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 1 | 0x40);
				break;
			}
			case 106: {
				// The size code is added to 'A' (65) to build a "_" marker, so code 2 gives "_C".
				// Weapon bonuses above 0 append a "+n" marker.
				String text = "_" + (char) (BuildingRules.getSizeCode(m_currDObj.type, m_currDObj.weaponLevel) + 65)
						+ " " + Text.lookup("snWeapon" + m_currDObj.weaponKind);
				if (m_currDObj.weaponBonus > 0) {
					text = text + " _Y +" + m_currDObj.weaponBonus;
				}
				String label = m_currDObj.hasFlag(8388608) ? text + " _X " : text;
				Game.fontSmall.drawWrapped(g, label, 0, pBD[0], pBD[1], pBD[2], pBD[3], 3);
				break;
			}
			case 107: {
				// The armor line does the same with an offset from 'M' (77), and appends a "+n"
				// marker for armorBonus above 0.
				String text = "_" + (char) (BuildingRules.getHeightOffset(m_currDObj.type, m_currDObj.armorLevel) + 77)
						+ " " + Text.lookup("snArmor" + m_currDObj.armorKind);
				String label = m_currDObj.armorBonus > 0 ? text + " _e +" + m_currDObj.armorBonus : text;
				Game.fontSmall.drawWrapped(g, label, 0, pBD[0], pBD[1], pBD[2], pBD[3], 3);
				break;
			}
			case 108: {
				String text = "";
				// Builds one "^"-ended entry per active item or flag. With none set the text stays
				// empty and draws nothing.
				if (m_currDObj.potions > 0) {
					text = "_a " + Text.lookup("snPotions") + " x" + m_currDObj.potions + "^";
				}
				if (m_currDObj.hasFlag(512)) {
					text = text + "_Z " + Text.lookup("snRngPrt") + "^";
				}
				if (m_currDObj.hasFlag(1024)) {
					text = text + "_b " + Text.lookup("snAmTel") + "^";
				}
				if (m_currDObj.hasFlag(16) && m_currDObj.type != 7) {
					text = text + "_W " + Text.lookup("snEnBlst") + "^";
				}
				if (m_currDObj.hasFlag(128)) {
					text = text + "_W " + Text.lookup("snCamuflage") + "^";
				}
				if (m_currDObj.hasFlag(32) && m_currDObj.type != 7) {
					text = text + "_W " + Text.lookup("snFireBlst") + "^";
				}
				String label = m_currDObj.hasFlag(64) ? text + "_W " + Text.lookup("snInvis") + "^" : text;
				setClip(g, pBD[0], pBD[1], pBD[2], pBD[3]);
				// drawWrapped returns the content height, which is stored in pBD[7] so the thumb,
				// and the scrolling code reading the row, know the full length.
				pBD[7] = Game.fontSmall.drawWrapped(g, label, pBD[6], pBD[0], pBD[1], pBD[2], pBD[3], 20);
				restoreClip(g);
				// The thumb appears only when the content is taller than the box, which also keeps
				// the divisor positive.
				if (pBD[7] > pBD[3]) {
					int scrollY = -pBD[6] * pBD[3] / (pBD[7] - pBD[3]);
					Animation.drawFrame(g, pBD[0] + pBD[2], scrollY + pBD[1], 46, 0);
				}
				break;
			}
			case 109: {
				String text = "";
				if (m_currDObj.hasFlag(4096)) {
					text = "_c " + Text.lookup("sm1") + "^";
				}
				if (m_currDObj.hasFlag(128)) {
					text = text + "_c " + Text.lookup("sm2") + "^";
				}
				if (m_currDObj.type == 8) {
					text = text + "_c " + Text.lookup("sm3") + "^";
				}
				if (m_currDObj.type == 8 && m_currDObj.level >= 4) {
					text = text + "_c " + Text.lookup("sm4") + "^";
				}
				if (m_currDObj.type == 8 && m_currDObj.level >= 7) {
					text = text + "_c " + Text.lookup("sm5") + "^";
				}
				if (m_currDObj.type == 9) {
					text = text + "_c " + Text.lookup("sm6") + "^";
				}
				if (m_currDObj.type == 9) {
					text = text + "_c " + Text.lookup("sm7") + "^";
				}
				if (m_currDObj.type == 9 && m_currDObj.level >= 4) {
					text = text + "_c " + Text.lookup("sm8") + "^";
				}
				if (m_currDObj.hasFlag(16) || m_currDObj.type == 7) {
					text = text + "_c " + Text.lookup("sm9") + "^";
				}
				if (m_currDObj.hasFlag(32768)) {
					text = text + "_c " + Text.lookup("sm10") + "^";
				}
				if (m_currDObj.hasFlag(32)) {
					text = text + "_c " + Text.lookup("sm11") + "^";
				}
				if (m_currDObj.hasFlag(16384)) {
					text = text + "_c " + Text.lookup("sm13") + "^";
				}
				if (m_currDObj.hasFlag(2048)) {
					text = text + "_c " + Text.lookup("sm14") + "^";
				}
				if (m_currDObj.hasFlag(8192)) {
					text = text + "_c " + Text.lookup("sm15") + "^";
				}
				// A type-2 object at level 4 or above gets one more entry at the end.
				String label = m_currDObj.type == 2 && m_currDObj.level >= 4
						? text + "_c " + Text.lookup("sm16") + "^" : text;
				setClip(g, pBD[0], pBD[1], pBD[2], pBD[3]);
				pBD[7] = Game.fontSmall.drawWrapped(g, label, pBD[6], pBD[0], pBD[1], pBD[2], pBD[3], 20);
				restoreClip(g);
				if (pBD[7] > pBD[3]) {
					int scrollY = -pBD[6] * pBD[3] / (pBD[7] - pBD[3]);
					Animation.drawFrame(g, pBD[0] + pBD[2], scrollY + pBD[1], 46, 0);
				}
				break;
			}
			case 110: {
				String text = "";
				// Entries come from extraFlags bits rather than hasFlag, and use the "_d" marker;
				// with no bits set the list is empty.
				if ((m_currDObj.extraFlags & 0x400) != 0) {
					text = "_d " + Text.lookup("sm2") + "^";
				}
				if ((m_currDObj.extraFlags & 1) != 0) {
					text = text + "_d " + Text.lookup("sm4") + "^";
				}
				if ((m_currDObj.extraFlags & 2) != 0) {
					text = text + "_d " + Text.lookup("sm5") + "^";
				}
				if ((m_currDObj.extraFlags & 0x10) != 0) {
					text = text + "_d " + Text.lookup("sm8") + "^";
				}
				if ((m_currDObj.extraFlags & 0x80) != 0) {
					text = text + "_d " + Text.lookup("sm10") + "^";
				}
				if ((m_currDObj.extraFlags & 0x100) != 0) {
					text = text + "_d " + Text.lookup("sm16") + "^";
				}
				if ((m_currDObj.extraFlags & 4) != 0) {
					text = text + "_d " + Text.lookup("sm18") + "^";
				}
				if ((m_currDObj.extraFlags & 8) != 0) {
					text = text + "_d " + Text.lookup("sm20") + "^";
				}
				if ((m_currDObj.extraFlags & 0x20) != 0) {
					text = text + "_d " + Text.lookup("sm24") + "^";
				}
				if ((m_currDObj.extraFlags & 0x40) != 0) {
					text = text + "_d " + Text.lookup("sm26") + "^";
				}
				String label = (m_currDObj.extraFlags & 0x800) != 0
						? text + "_d " + Text.lookup("sm29") + "^" : text;
				setClip(g, pBD[0], pBD[1], pBD[2], pBD[3]);
				pBD[7] = Game.fontSmall.drawWrapped(g, label, pBD[6], pBD[0], pBD[1], pBD[2], pBD[3], 20);
				restoreClip(g);
				if (pBD[7] > pBD[3]) {
					int scrollY = -pBD[6] * pBD[3] / (pBD[7] - pBD[3]);
					Animation.drawFrame(g, pBD[0] + pBD[2], scrollY + pBD[1], 46, 0);
				}
				break;
			}
			case 240:
			case 241:
			case 242:
			case 243:
				// Hidden when pBD[6] is 0; otherwise the icon frame is pBD[7] + pBD[6].
				if (pBD[6] != 0) {
					Animation.drawFrame(g, pBD[0], pBD[1], pBD[5], pBD[6]);
					Animation.drawFrame(g, pBD[0] + (pBD[2] >> 1), pBD[1] + (pBD[3] >> 1), 69, pBD[7] + pBD[6]);
				}
				break;
			default:
				break;
			}
		}
	}
}
