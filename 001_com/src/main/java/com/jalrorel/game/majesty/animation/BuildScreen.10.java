package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

/**
 * Static state shared by the building picker and the upgrade picker. Only one list is active at a
 * time, and it is laid out by initLayout2.
 */
public class BuildScreen implements Updatable
  {
    static Unit currentEntity;
    static int stage;
    static int listX;
    static int listY;
    static int itemGap;
    static int itemWidth;
    static int heldItem;
    static int hitAreaCount;
    static int dragDelta;
    static int frameDelay;
    static int selectedIndex;
    static int holdCount;
    static int footerY;
    static int cellPitch;
    static int originX;
    static int screenWidth;
    static int screenHeight;
    public static String statusText;
    private static Graphics activeScreen;
    /**
     * Returns 245 once a building is confirmed, with frameDelay holding its menu index. Otherwise
     * returns 0, and statusText may explain why.
     */
    private static int pickBuilding()
      {
        // while dragging, scroll the list by the pointer movement
        if(TouchInput.dragState != 0)
          {
            int j = TouchInput.pointerY - TouchInput.lastPointerY;
            if(j != 0) dragDelta += j;
          }
        // A tap counts only while no drag is active, so releasing a scroll does not also pick a
        // row.
        if(TouchInput.tapState == 1 && TouchInput.dragState == 0)
          {
            Audio.oSound.play(5, 0);
            // Cleared on every tap so an old refusal reason does not outlive the tap that caused
            // it.
            statusText = "";
            // Maps the tap to a row, allowing for the scroll offset. Example: pointerY 100, listY
            // 40, dragDelta -30, cellPitch 36 gives (100-40+30)/36 = 2. Integer division truncates
            // toward zero, so a tap up to one pitch above the list also gives row 0.
            int k = (TouchInput.pointerY - listY - dragDelta) / cellPitch;
            // a second tap on the same row confirms the choice
            if(selectedIndex != k) holdCount = -1;
            selectedIndex = k;
            holdCount++;
            if(selectedIndex == k)
              {
                TouchInput.dragState = 0;
                TouchInput.tapState = 0;
                TouchInput.pressed = false;
                Main.log("select Building");
                // Checked before anything else, so once flagN reaches 30 every tap returns 0 and
                // shows the max-buildings text.
                if(BattleField.flagN >= 30) { statusText = Strings.get("shortTxtMaxBuildings"); return 0; }
                int l = 0;
                // Rows list only the buttons that pass the check with false, so row k1 is the
                // k1-th such button, not button k1. Example: if buttons 0 and 2 pass and 1 does
                // not, row 1 is button 2.
                for(int i1 = 0; i1 < 16; i1++) if(BuildingPlacer.isBuildingAvailable(BuildingPlacer.getMenuIndexForButton(i1), false)) l++;
                int j1 = 0;
                for(int k1 = 0; k1 < l; k1++)
                  {
                    int l1;
                    // This ends because l counted exactly that many passing buttons. j1 resumes
                    // from the button after the previous match.
                    do
                      {
                        l1 = BuildingPlacer.getMenuIndexForButton(j1);
                        if(BuildingPlacer.isBuildingAvailable(l1, false)) break;
                        j1++;
                      } while(true);
                    // The check with true decides whether the build goes ahead. If it fails, a
                    // reason is shown instead.
                    boolean flag = BuildingPlacer.isBuildingAvailable(l1, true);
                    // A tap below the last row matches no k1, so the loop finishes and 0 is
                    // returned.
                    if(k1 == selectedIndex)
                      {
                        // Set even when the build is then refused.
                        frameDelay = l1;
                        Main.log("building index " + k1);
                        // On level 17 there is no cost check and no second tap. Only 33 with
                        // coinCount < 1, or 35 with crateCount < 1 and menuState >= 12, builds at
                        // once. && binds tighter than ||, so menuState applies only to 35.
                        if(BattleField.currentLevel != 17)
                          {
                            int i2 = BuildingPlacer.getBuildingCost(l1);
                            if(i2 <= BattleField.score && flag)
                              {
                                // show a one-time hint for some buildings
                                if(l1 == 46 && (BattleField.hintFlags & 8192) == 0)
                                  {
                                    // Each hint bit is set before the dialog, so that hint appears
                                    // once per hintFlags value.
                                    BattleField.hintFlags |= 8192;
                                    Dialog.show(Strings.get("sMessageTitle"), Strings.get("messageSire") + " " + Strings.get("sLH9"), 7, 0, true);
                                    // The tap that opened a hint never builds. The player needs
                                    // two fresh taps after the dialog.
                                    holdCount = -1;
                                  }
                                else
                                  if(l1 == 36 && (BattleField.hintFlags & 16384) == 0)
                                    {
                                      BattleField.hintFlags |= 16384;
                                      Dialog.show(Strings.get("sMessageTitle"), Strings.get("messageSire") + " " + Strings.get("sLH10"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                else
                                  if(l1 == 37 && (BattleField.hintFlags & 32768) == 0)
                                    {
                                      BattleField.hintFlags |= 32768;
                                      Dialog.show(Strings.get("sMessageTitle"), Strings.get("messageSire") + " " + Strings.get("sLH11"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                else
                                  if(l1 == 38 && (BattleField.hintFlags & 65536) == 0)
                                    {
                                      BattleField.hintFlags |= 65536;
                                      Dialog.show(Strings.get("sMessageTitle"), Strings.get("messageSire") + " " + Strings.get("sLH12"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                else
                                  if(l1 == 44 && (BattleField.hintFlags & 131072) == 0)
                                    {
                                      BattleField.hintFlags |= 131072;
                                      Dialog.show(Strings.get("sMessageTitle"), Strings.get("messageSire") + " " + Strings.get("sLH13"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                else
                                  if(l1 == 43 && (BattleField.hintFlags & 262144) == 0)
                                    {
                                      BattleField.hintFlags |= 262144;
                                      Dialog.show(Strings.get("sMessageTitle"), Strings.get("messageSire") + " " + Strings.get("sLH14"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                // First tap on an affordable, buildable row only selects it. The
                                // confirming tap resets holdCount and reports the build.
                                if(holdCount < 1) return 0;
                                holdCount = -1;
                                Main.log(" build sel" + k1 + " id" + l1);
                                frameDelay = l1;
                                return 245;
                              }
                            if(!flag)
                              {
                                if(l1 == 42) statusText = Strings.get("shortTxtBuildWizardGuild");
                                else
                                  if(l1 == 48) statusText = Strings.get("shortTxtBuildLibrary");
                                else
                                  if(l1 == 35) statusText = Strings.get("shortTxtBuildWizardGuild");
                                else
                                  if(l1 == 36)
                                    {
                                      if(BattleField.collectedB != 0) statusText = Strings.get("shortCryptaAlreadyBuilt");
                                      else
                                        if(BattleField.counterX != 0) statusText = Strings.get("shortKrolmaAlreadyBuilt");
                                      else
                                        if(BattleField.leader.level < 2) statusText = Strings.get("shortTxtBuildWizardGuild");
                                    }
                                else
                                  if(l1 == 37)
                                    {
                                      if(BattleField.collectedA != 0) statusText = Strings.get("shortAgrellaAlreadyBuilt");
                                      else
                                        if(BattleField.counterX != 0) statusText = Strings.get("shortKrolmaAlreadyBuilt");
                                      else
                                        if(BattleField.leader.level < 2) statusText = Strings.get("shortTxtBuildWizardGuild");
                                    }
                                else
                                  if(l1 == 38)
                                    {
                                      if(BattleField.collectedA != 0) statusText = Strings.get("shortAgrellaAlreadyBuilt");
                                      else
                                        if(BattleField.collectedB != 0) statusText = Strings.get("shortCryptaAlreadyBuilt");
                                      else
                                        if(BattleField.leader.level < 2) statusText = Strings.get("shortTxtBuildWizardGuild");
                                    }
                                else
                                  if(l1 == 43)
                                    {
                                      if(BattleField.flagB != 0) statusText = Strings.get("shortDwarfWndAlreadyBuilt");
                                      else
                                        if(BattleField.baseIncome != 0) statusText = Strings.get("shortHovelAlreadyBuilt");
                                      else
                                        if(BattleField.leader.level < 2) statusText = Strings.get("shortTxtBuildWizardGuild");
                                    }
                                else
                                  if(l1 == 44)
                                    {
                                      if(BattleField.flagD != 0) statusText = Strings.get("shortElfBngAlreadyBuilt");
                                      else
                                        if(BattleField.baseIncome != 0) statusText = Strings.get("shortHovelAlreadyBuilt");
                                      else
                                        if(BattleField.leader.level < 2) statusText = Strings.get("shortTxtBuildWizardGuild");
                                      else
                                        if(BattleField.windmillState != 3) statusText = Strings.get("shortTxtBuildDwarfWindmill");
                                    }
                                else
                                  if(l1 == 46)
                                    {
                                      if(BattleField.flagD != 0) statusText = Strings.get("shortElfBngAlreadyBuilt");
                                      else
                                        if(BattleField.flagB != 0) statusText = Strings.get("shortDwarfWndAlreadyBuilt");
                                    }
                                else
                                  if(l1 == 45) statusText = Strings.get("shortTxtBuildDwarfTower");
                                else statusText = "";
                                // A refused row drops its pending confirmation, so the next tap
                                // starts from zero.
                                holdCount = -1;
                              }
                            else
                              if(i2 > BattleField.score)
                                {
                                  holdCount = -1;
                                  // Shows the shortfall. Example: cost 150 and score 100 gives "…
                                  // 50 …".
                                  statusText = Strings.get("shortTxtNoGold") + " " + (i2 - BattleField.score) + " " + Strings.get("shortTxtGold");
                                }
                            if(holdCount < 1) return 0;
                            holdCount = -1;
                          }
                        else
                          if(flag) if(l1 == 33 && BattleField.coinCount < 1 || l1 == 35 && BattleField.crateCount < 1 && BattleField.menuState >= 12)
                            {
                              Main.log(" build sel" + k1 + " id" + l1);
                              frameDelay = l1;
                              return 245;
                            }
                      }
                    // Moves past the matched button so each button serves one row only.
                    j1++;
                  }
              }
            else
              selectedIndex = k;
          }
        return 0;
      }
    /**
     * Resets scroll and selection to -1, so the list opens unscrolled with nothing chosen.
     */
    private static void initLayout2()
      {
        stage = 7;
        hitAreaCount = 0;
        dragDelta = 0;
        selectedIndex = -1;
        frameDelay = -1;
        heldItem = Sprite.getFrameHeight(58, 0);
        // The gap is one eighth of the item height. Example: height 48 gives gap 6 and pitch 54.
        itemGap = heldItem >>> 3;
        cellPitch = heldItem + itemGap;
        itemWidth = Sprite.getFrameWidth(58, 0);
        footerY = screenHeight - Sprite.getFrameHeight(59, 0);
        // Minus binds tighter than >>, so this centres the item horizontally. Example: width 240
        // and item 200 gives originX + 20.
        listX = originX + (screenWidth - itemWidth >> 1);
        // The list starts below the frame-59 band, and footerY keeps the same height at the
        // bottom.
        listY = Sprite.getFrameHeight(59, 0);
        int[] ai = Sprite.getFrameRect(53, 0);
        addSlot(screenWidth, 0, ai[2], ai[3], 21, 47, 0, 0);
        // The second slot starts directly below the first, which is ai[3] high at y 0.
        int j = 0 + ai[3];
        addSlot(screenWidth, j, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(activeScreen);
      }
    /**
     * Unlike pickBuilding, a single tap buys: gold is deducted, an upgrade code goes into the
     * state, and 2 is returned. Otherwise 0 is returned. statusText is not cleared here, so an
     * earlier message stays until overwritten.
     */
    private static int pickSpell()
      {
        // while dragging, scroll the list by the pointer movement
        if(TouchInput.dragState != 0)
          {
            int j = TouchInput.pointerY - TouchInput.lastPointerY;
            if(j != 0) dragDelta += j;
          }
        if(TouchInput.tapState == 1 && TouchInput.dragState == 0)
          {
            Audio.oSound.play(5, 0);
            int k = (TouchInput.pointerY - listY - dragDelta) / cellPitch;
            selectedIndex = k;
            // Purchases happen only while the low byte of the state is 7.
            if(selectedIndex == k && (currentEntity.state & 255) == 7)
              {
                TouchInput.dragState = 0;
                TouchInput.tapState = 0;
                TouchInput.pressed = false;
                // the chosen upgrade is stored in bits 8..15 of the state
                if(currentEntity.type == 41 && (currentEntity.state & 255) == 7)
                  {
                    // The hasFlag test keeps an owned upgrade from being bought twice. Later rows
                    // also need a minimum level.
                    if(selectedIndex == 0 && !currentEntity.hasFlag(256))
                      {
                        int i1 = 200;
                        // The discount is integer maths at 95 percent: 200→190, 300→285, 750→712
                        // (712.5 truncated), 1000→950.
                        if(BattleField.discount > 0) i1 = 200 * 95 / 100;
                        if(BattleField.score >= i1)
                          {
                            BattleField.score -= i1;
                            // Clearing bits 8..15 keeps the low byte (7) and any higher bits. Row
                            // n stores 0x10+n in bits 8..15: 4096 = 0x1000 for row 0 and 4608 =
                            // 0x1200 for row 2.
                            currentEntity.state = currentEntity.state & ~0xff00 | 4096;
                            Main.log("marketDayEnable");
                            return 2;
                          }
                        // This is reached only when gold is short. score is left unchanged.
                        statusText = Strings.get("shortTxtNoGold") + " " + (i1 - BattleField.score) + " " + Strings.get("shortTxtGold");
                      }
                    else
                      if(selectedIndex == 1 && !currentEntity.hasFlag(2))
                        {
                          int j1 = 300;
                          if(BattleField.discount > 0) j1 = 300 * 95 / 100;
                          if(BattleField.score >= j1)
                            {
                              BattleField.score -= j1;
                              currentEntity.state = currentEntity.state & ~0xff00 | 4352;
                              Main.log("curePotionEnable");
                              return 2;
                            }
                          statusText = Strings.get("shortTxtNoGold") + " " + (j1 - BattleField.score) + " " + Strings.get("shortTxtGold");
                        }
                    else
                      if(selectedIndex == 2 && !currentEntity.hasFlag(512) && currentEntity.level >= 2)
                        {
                          int k1 = 750;
                          if(BattleField.discount > 0) k1 = 750 * 95 / 100;
                          if(BattleField.score >= k1)
                            {
                              BattleField.score -= k1;
                              currentEntity.state = currentEntity.state & ~0xff00 | 4608;
                              Main.log("ringProtectionEnable");
                              return 2;
                            }
                          statusText = Strings.get("shortTxtNoGold") + " " + (k1 - BattleField.score) + " " + Strings.get("shortTxtGold");
                        }
                    else
                      if(selectedIndex == 3 && !currentEntity.hasFlag(1024) && currentEntity.level >= 3)
                        {
                          int l1 = 1000;
                          if(BattleField.discount > 0) l1 = 1000 * 95 / 100;
                          if(BattleField.score >= l1)
                            {
                              BattleField.score -= l1;
                              currentEntity.state = currentEntity.state & ~0xff00 | 4864;
                              Main.log("amuletOfTeleportationEnable");
                              return 2;
                            }
                          statusText = Strings.get("shortTxtNoGold") + " " + (l1 - BattleField.score) + " " + Strings.get("shortTxtGold");
                        }
                  }
                else
                  if(currentEntity.type == 48 && (currentEntity.state & 255) == 7)
                    {
                      // Prices for type 48 ignore the discount.
                      if(selectedIndex == 0 && !currentEntity.hasFlag(32))
                        {
                          if(BattleField.score >= 450)
                            {
                              BattleField.score -= 450;
                              currentEntity.state = currentEntity.state & ~0xff00 | 4096;
                              Main.log("fireBlastEnable");
                              return 2;
                            }
                          statusText = Strings.get("shortTxtNoGold") + " " + (450 - BattleField.score) + " " + Strings.get("shortTxtGold");
                        }
                      else
                        if(selectedIndex == 1 && !currentEntity.hasFlag(2048))
                          {
                            if(BattleField.score >= 225)
                              {
                                BattleField.score -= 225;
                                currentEntity.state = currentEntity.state & ~0xff00 | 4352;
                                Main.log("magicResistEnable");
                                return 2;
                              }
                            statusText = Strings.get("shortTxtNoGold") + " " + (225 - BattleField.score) + " " + Strings.get("shortTxtGold");
                          }
                      else
                        if(selectedIndex == 2 && !currentEntity.hasFlag(4096))
                          {
                            if(BattleField.score >= 225)
                              {
                                BattleField.score -= 225;
                                currentEntity.state = currentEntity.state & ~0xff00 | 4608;
                                Main.log("teleportEnable");
                                return 2;
                              }
                            statusText = Strings.get("shortTxtNoGold") + " " + (225 - BattleField.score) + " " + Strings.get("shortTxtGold");
                          }
                      else
                        if(selectedIndex == 3 && !currentEntity.hasFlag(8192) && currentEntity.level >= 2)
                          {
                            if(BattleField.score >= 1350)
                              {
                                BattleField.score -= 1350;
                                currentEntity.state = currentEntity.state & ~0xff00 | 4864;
                                Main.log("meteoStormEnable");
                                return 2;
                              }
                            statusText = Strings.get("shortTxtNoGold") + " " + (1350 - BattleField.score) + " " + Strings.get("shortTxtGold");
                          }
                      else
                        if(selectedIndex == 4 && !currentEntity.hasFlag(16384) && currentEntity.level >= 2)
                          {
                            if(BattleField.score >= 450)
                              {
                                BattleField.score -= 450;
                                // 5120 = 0x1400 stores 0x14 for row 4, and 5376 = 0x1500 stores
                                // 0x15 for row 5.
                                currentEntity.state = currentEntity.state & ~0xff00 | 5120;
                                Main.log("fireBallEnable");
                                return 2;
                              }
                            statusText = Strings.get("shortTxtNoGold") + " " + (450 - BattleField.score) + " " + Strings.get("shortTxtGold");
                          }
                      else
                        if(selectedIndex == 5 && !currentEntity.hasFlag(32768) && currentEntity.level >= 2)
                          {
                            if(BattleField.score >= 450)
                              {
                                BattleField.score -= 450;
                                currentEntity.state = currentEntity.state & ~0xff00 | 5376;
                                Main.log("fireShieldEnable");
                                return 2;
                              }
                            statusText = Strings.get("shortTxtNoGold") + " " + (450 - BattleField.score) + " " + Strings.get("shortTxtGold");
                          }
                    }
              }
            else selectedIndex = k;
          }
        return 0;
      }
  }
