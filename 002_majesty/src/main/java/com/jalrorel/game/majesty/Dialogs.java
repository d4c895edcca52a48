package com.jalrorel.game.majesty;

import java.util.Vector;

/**
 * The menu and dialog manager. One page is open at a time: a title, a wrapped text and a column
 * of items. A touch released on an item runs its action.
 *
 * Pages: 1 main menu, 3 help, 8 options, 12 records, 17 victory, 18 and 26 pause, 19 defeat,
 * 20 achievement, 21 gold offer, 29 mission map intro, 31 check failed, 33 start the level,
 * 34 level offer, 36 end the skirmish left in progress, 0 a message (showMessage).
 */
public class Dialogs
{
  public static boolean active;
  public static int screenId = -1;
  public static int currentMenu = -1;
  /**
   * The page Back returns to, or -1.
   */
  public static int menuKind = -1;
  /**
   * The state a closed message returns to.
   */
  public static int returnScreen = 11;
  public static int versionIndex;
  public static boolean onlineCheck;

  /**
   * Per item: x, y, width, height, action, text index, 0, kind.
   */
  public static int[][] items = new int[16][8];
  public static int itemCount;
  static String[] itemTexts = new String[16];
  static String title;
  static Vector lines;

  public static int selectState = -1;
  public static int leftPage;
  public static int pressedItem = -1;
  public static boolean dirtyFlag;
  public static int messageIndex = -1;
  public static boolean achUpdated;
  public static boolean fromSubmenu;
  public static boolean scrollBack;
  public static boolean purchaseActive;
  // purchase results, set by the billing listeners
  public static boolean pausedFlag;
  public static boolean hasInfo;
  public static int lastButton = -1;
  public static boolean toggleFlag;
  public static boolean pendingExit;
  public static int lastAch = -1;

  // layout read by the keypad cursor
  public static int subState;
  public static int originX;
  public static int originY;
  public static int buttonWidth;
  public static int buttonHeight;
  public static int[] slotPositions = new int[0];
  public static int slotSize;
  public static int scrollPos;
  public static int contentHeight;
  public static int viewHeight;
  public static int scrollMargin;

  private static int savedMenu = -1;

  public static void openScreen(int id)
  {
    active = true;
    screenId = id;
    currentMenu = id;
    scrollPos = 0;
    pressedItem = -1;
    menuKind = -1;
    title = null;
    String text = null;
    itemCount = 0;
    switch (id) {
      case 1:
        menuKind = -1;
        addItem("mnuPlay", 12);
        addItem("mnuSkirmish", 29);
        addItem("mnuRecords", 12 + 100);
        addItem("mnuOptions", 8);
        addItem("mnuHelp", 3);
        addItem("mnuExit", 41);
        break;
      case 3:
        menuKind = 1;
        text = GameResources.getString("mnuHelpText");
        addItem("kdBack", 1);
        break;
      // Not 7: GameBootstrap.onKeyEvent's Back gives page 7 a meaning of its own.
      case 8:
        menuKind = 1;
        addItem(SoundManager.enabled ? "mnuSoundOn" : "mnuSoundOff", 50);
        addItem("mnuDifficulty" + Fonts.difficulty, 51);
        addItem("kdBack", 1);
        break;
      case 12:
        menuKind = 1;
        title = GameResources.getString("smScores");
        text = recordsText();
        addItem("ucAuth", 72);
        addItem("kdBack", 1);
        break;
      case 17:
        title = GameResources.getString("msVictory");
        text = KingdomMenu.getVictoryMessage();
        addItem("kOk", 60);
        break;
      case 19:
        title = GameResources.getString("msLose");
        text = KingdomMenu.getDefeatMessage();
        addItem("mnuRetry", 61);
        addItem("kOk", 71);
        break;
      case 18:
      case 26:
        addItem("mnuResume", 62);
        addItem(SoundManager.enabled ? "mnuSoundOn" : "mnuSoundOff", 50);
        addItem("mnuMainMenu", 63);
        break;
      case 20:
        messageIndex = -1;
        for (int i = 0; i < Fonts.achievementFlags.length; i++) {
          if (Fonts.achievementFlags[i] == -1) {
            messageIndex = i;
            break;
          }
        }
        if (messageIndex < 0) {
          close();
          return;
        }
        // Its OK goes back to the state it opened over: play, or the mission map that opens it too.
        returnScreen = Fonts.state;
        title = GameResources.getString("mnuAchievement");
        text = GameResources.getString("ach" + messageIndex);
        addItem("kOk", 64);
        break;
      case 21:
        // World opens it during play: its OK, Cancel and the purchase's message go back to that state.
        returnScreen = Fonts.state;
        title = GameResources.getString("kdSmsHead");
        text = GameResources.getString("kdBuyGold");
        addItem("kOk", 65);
        addItem("kCancel", 62);
        break;
      case 29:
        title = GameResources.getString("smSelectMission");
        addItem("kOk", 66);
        break;
      case 31:
        // The failed check ends play; its page leads only back to the main menu.
        title = GameResources.getString("kdSmsHead");
        text = GameResources.getString("mnuCheckFailed") + " " + versionIndex;
        addItem("kOk", 1);
        // The report (DefenceDialog) carries the failed check's number as its Check-Error.
        GameBootstrap.sendReport("" + versionIndex);
        break;
      case 33:
        addItem("kOk", 67);
        addItem("kCancel", 66);
        break;
      case 34:
        title = GameResources.getString("kdSmsHead");
        text = GameResources.getString("smLockedBuyMission");
        addItem("kOk", 68);
        addItem("kCancel", 66);
        break;
      case 36:
        text = GameResources.getString("mnuSaveSkirmish");
        addItem("kOk", 69);
        addItem("kCancel", 1);
        break;
      default:
        break;
    }
    setText(text);
    layoutMenu(id, Fonts.profileName == null);
    // The records and achievement pages carry the share menu; any other page releases it.
    if (id == 12 || id == 20) ShareMenu.start(Main.instance);
    else if (ShareMenu.isReady()) ShareMenu.release(false);
  }

  /**
   * The local score of each level, then the server's table (ScoreTask) as fetched last.
   */
  private static String recordsText()
  {
    String text = "";
    for (int i = 0; i < Fonts.nodeCount; i++) {
      text += GameResources.getString("sL" + i) + " : " + Fonts.scores[i].getValue() + "\n";
    }
    return text + ScoreTask.table;
  }

  private static void addItem(String key, int action)
  {
    if (itemCount >= items.length) return;
    itemTexts[itemCount] = GameResources.getString(key);
    items[itemCount][4] = action;
    items[itemCount][5] = itemCount;
    itemCount++;
  }

  private static void setText(String text)
  {
    int width = Display.screenWidth * 3 / 4;
    lines = new Vector();
    if (text != null && Fonts.fontSmall != null) {
      String[] parts = GameResources.splitString(text, '\n');
      for (int i = 0; i < parts.length; i++) {
        Vector v = Fonts.fontSmall.wrapText(parts[i], width);
        for (int j = 0; v != null && j < v.size(); j++) lines.addElement(v.elementAt(j));
      }
    }
  }

  /**
   * Places the items of the open page in a centred column below its text. A pressed item 41
   * (Back on the main menu) leaves the game. Without a profile the main menu offers to give one.
   */
  public static void layoutMenu(int page, boolean noProfile)
  {
    if (pressedItem == 41) {
      pressedItem = -1;
      Main.running = false;
      return;
    }
    if (noProfile && page == Fonts.menuIndex && page == currentMenu && items[itemCount - 1][4] != 73) {
      addItem("mnuProfile", 73);
    }
    int lineH = Fonts.font == null ? 16 : Fonts.font.getHeight();
    int smallH = Fonts.fontSmall == null ? 12 : Fonts.fontSmall.getHeight();
    buttonWidth = Display.screenWidth / 2;
    buttonHeight = lineH * 2;
    int textH = (title != null ? lineH * 2 : 0) + (lines == null ? 0 : lines.size() * smallH);
    contentHeight = textH + itemCount * buttonHeight;
    viewHeight = clearHeight();
    originX = (Display.screenWidth - buttonWidth) >> 1;
    originY = Math.max(0, (viewHeight - contentHeight) >> 1);
    slotSize = buttonHeight;
    slotPositions = new int[itemCount << 1];
    for (int i = 0; i < itemCount; i++) {
      items[i][0] = 0;
      items[i][1] = textH + i * buttonHeight;
      items[i][2] = buttonWidth;
      items[i][3] = buttonHeight;
      slotPositions[i << 1] = originX;
      slotPositions[(i << 1) + 1] = originY + items[i][1];
    }
    Fonts.menuWidth = buttonWidth;
    Fonts.menuHeight = contentHeight;
    dirtyFlag = true;
  }

  /**
   * The height above the slideshow's banner, which runs along the bottom edge in the menu state
   * once the server has given its size, and above the records page's share row (page 20's share
   * items stand in columns at the sides).
   */
  private static int clearHeight()
  {
    return Display.screenHeight - (Fonts.slideshowActive && Fonts.state == 11 ? Math.max(0, Slideshow.slideshowSize[1]) : 0)
        - (screenId == 12 && ShareMenu.isReady() ? ShareMenu.itemGrid[0][4] : 0);
  }

  public static void showMessage(int icon, String head, String text)
  {
    if (ShareMenu.isReady()) ShareMenu.release(false);
    active = true;
    screenId = 0;
    currentMenu = 0;
    scrollPos = 0;
    menuKind = -1;
    title = head;
    itemCount = 0;
    addItem("kOk", 70);
    setText(text);
    layoutMenu(0, false);
    if (Fonts.state != 11 && Fonts.state != 12 && Fonts.state != 13 && Fonts.state != 29) {
      if (Fonts.state >= 20 && Fonts.state != 21) returnScreen = Fonts.state;
      Fonts.state = 21;
    }
  }

  public static void showMessage(String head, String text, int icon, int button, boolean pause)
  {
    if (!pause) returnScreen = Fonts.state;
    showMessage(icon, head, text);
  }

  public static void showScores(int[] results)
  {
    Fonts.recordResults = results;
    openScreen(12);
    ScoreTask.start(-1);
  }

  public static void showSummary(String summary)
  {
    showMessage(-1, GameResources.getString("msVictory"), summary);
    items[0][4] = 60;
  }

  public static void showPortalIntro()
  {
    showMessage(-1, GameResources.getString("sMessageTitle"), GameResources.getString("kdNEPortal"));
  }

  public static void showLockedMission(int index)
  {
    showMessage(-1, GameResources.getString("sMessageTitle"), GameResources.getString(index == 9 ? "smLockedBonusMission" : "smLockedMission"));
  }

  public static void saveMenuState() { savedMenu = currentMenu; }

  /**
   * Leaves the level in progress.
   */
  public static void exitBattle()
  {
    Fonts.setActive(false);
    Main.clearMessages();
  }

  public static void close()
  {
    if (ShareMenu.isReady()) ShareMenu.release(false);
    active = false;
    screenId = -1;
    itemCount = 0;
  }

  // ---- achievements ----
  public static void unlockAchievement(int id, int count)
  {
    if (id < 0 || id >= Fonts.achievementFlags.length || Fonts.achievementFlags[id] != 0) return;
    Fonts.achievementFlags[id] = -1;
    // what ScoreClient.fetchAchievements sends the server as unlocked
    Fonts.achievementProgress[id] = 1;
    achUpdated = true;
  }

  private static void addProgress(int slot, int amount, int goal, int achievement)
  {
    if (slot < 0 || slot >= Fonts.stats.length) return;
    int v = Fonts.stats[slot] + amount;
    Fonts.stats[slot] = (short) Math.min(v, Short.MAX_VALUE);
    if (v >= goal) unlockAchievement(achievement, 1);
  }

  public static void addStatProgress(int id, int amount) { addProgress(id, amount, 10, id); }
  public static void addCounterProgress(int type, int amount) { addProgress(40 + (type & 31), amount, 50, 40 + (type & 31)); }
  public static void addAchProgress(int type, int amount) { addProgress(80 + (type & 15), amount, 25, 80 + (type & 15)); }
  public static void addMonsterProgress(int amount) { addProgress(100, amount, 100, 100); }
  public static void addHeroProgress(int amount) { addProgress(101, amount, 10, 101); }
  public static void addBuildingProgress(int amount) { addProgress(103, amount, 50, 103); }
  public static void addMagicProgress(int amount) { addProgress(105, amount, 50, 105); }

  public static void addGoldProgress(int gold)
  {
    if (gold >= 100000) unlockAchievement(102, 1);
  }

  // ---- scrolling helpers used by the HUD and the keypad cursor ----
  public static int clamp(int value, int min, int max)
  {
    return value < min ? min : (value > max ? max : value);
  }

  /**
   * The offset that centres content of the given height in the view, or 0 when it overflows.
   */
  public static int centerOffset(int contentH, int viewH, boolean alignBottom)
  {
    if (contentH >= viewH) return alignBottom ? viewH - contentH : 0;
    return (viewH - contentH) >> 1;
  }

  public static void scrollElement(int delta, int[] element)
  {
    scrollPos = clamp(scrollPos - delta, 0, Math.max(0, contentHeight - viewHeight - scrollMargin));
  }

  // ---- frame ----
  static void update()
  {
    if (achUpdated && !active && Fonts.state != 2) {
      achUpdated = false;
      openScreen(20);
    }
    if (!active) return;
    // the banner's size comes with the slideshow: the page is laid out again clear of it
    if (viewHeight != clearHeight()) layoutMenu(currentMenu, false);
    // a table fetched from the score server shows on the open records page
    if (ScoreTask.loaded && screenId == 12) {
      ScoreTask.loaded = false;
      setText(recordsText());
      layoutMenu(12, false);
    }
    ShareMenu.update();
    // a drag scrolls a page taller than its room; a tap is a release near its press
    if (TouchInput.pointerState == 2) scrollElement(TouchInput.pointerY - TouchInput.lastPointerY, null);
    if (TouchInput.pointerAction == 1 && TouchInput.pointerState == 0 && Math.abs(TouchInput.pointerX - TouchInput.pressX) < PointerInput.dragThreshold
        && Math.abs(TouchInput.pointerY - TouchInput.pressY) < PointerInput.dragThreshold) {
      // a touch on a share item is the share menu's own; an item outside the page's room takes none
      for (int i = 0; i < itemCount && TouchInput.pointerY < viewHeight && (!ShareMenu.isReady() || ShareMenu.hitTestIndex(TouchInput.pointerX, TouchInput.pointerY) < 0); i++) {
        if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, originX + items[i][0], originY + items[i][1] - scrollPos, 1, 1, items[i][2], items[i][3])) {
          pressedItem = items[i][4];
          selectState = 2;
          if (Fonts.sound != null) Fonts.sound.play(5, 0);
          choose(items[i][4]);
          break;
        }
      }
      TouchInput.pointerAction = 0;
    }
  }

  private static void choose(int action)
  {
    switch (action) {
      case 12:
        close();
        Fonts.setState(12);
        break;
      case 29:
        close();
        // A skirmish left in progress is continued from its record.
        if (Fonts.getFlag("mS")) Fonts.setMode("mS");
        else KingdomMenu.initSkirmishMenu();
        break;
      case 112:
        showScores(Fonts.recordResults);
        break;
      case 41:
        pressedItem = 41;
        layoutMenu(currentMenu, false);
        break;
      case 50:
        SoundManager.enabled = !SoundManager.enabled;
        if (!SoundManager.enabled && Fonts.sound != null) Fonts.sound.stopAll(true);
        openScreen(currentMenu);
        break;
      case 51:
        Fonts.difficulty = (Fonts.difficulty + 1) % 3;
        openScreen(8);
        break;
      case 60:
      case 71:
        close();
        if (action == 60) Fonts.completeLevel();
        exitBattle();
        if (Fonts.isSkirmish()) {
          Fonts.setState(11);
          openScreen(1);
        } else {
          Fonts.setState(12);
        }
        break;
      case 61:
        close();
        exitBattle();
        Fonts.startLevel(Fonts.currentLevel, Fonts.isSkirmish());
        Fonts.setState(20);
        break;
      case 62:
        close();
        // Opened by the mission map's left button (state 11), the page leads back to the map.
        if (Fonts.state == 11) Fonts.setState(12);
        else Fonts.setState(returnScreen >= 20 && returnScreen != 21 ? returnScreen : 20);
        break;
      case 63:
        // A skirmish left in progress keeps its record: Skirmish continues from it, page 36 ends it.
        if (Fonts.isSkirmish() && (Fonts.isActive() || Fonts.isLoaded())) Fonts.saveRecord("mS", true);
        exitBattle();
        Fonts.setState(11);
        openScreen(1);
        break;
      case 64:
        Fonts.achievementFlags[messageIndex] = 1;
        for (int i = 0; i < Fonts.achievementFlags.length; i++) if (Fonts.achievementFlags[i] == -1) achUpdated = true;
        Fonts.saveRecord("mP", false);
        close();
        Fonts.setState(returnScreen);
        break;
      case 65:
        close();
        // The SMS backend answers at once (0 sent, 1 not); the stores answer later through their
        // listeners, which set the same flags.
        int bought = BillingFacade.callInt(0, null);
        if (bought == 0) toggleFlag = true;
        else if (bought == 1) { pendingExit = true; lastAch = -1; }
        Fonts.setState(returnScreen >= 20 && returnScreen != 21 ? returnScreen : 20);
        break;
      case 66:
        close();
        break;
      case 67:
        close();
        if (Fonts.state == 29) {
          Fonts.startLevel(20, true);
        } else {
          Fonts.startLevel(Fonts.currentLevel, false);
        }
        Fonts.setState(20);
        break;
      case 68:
        close();
        if (BillingFacade.query(1)) {
          int unlocked = BillingFacade.callInt(1, "levels_all");
          if (unlocked == 0) pausedFlag = true;
          else if (unlocked == 1) { hasInfo = true; lastButton = -1; }
        }
        else { GameBootstrap.promptActivation(); if (Fonts.activated) Fonts.onLevelsPurchased(); }
        break;
      case 69:
        Fonts.clearFlag("mS");
        Fonts.setState(11);
        openScreen(1);
        break;
      case 70:
        close();
        if (Fonts.state == 21) {
          Fonts.setState(returnScreen >= 20 && returnScreen != 21 ? returnScreen : 20);
        }
        break;
      case 72:
        // The account form blocks until OK or Cancel; the server then registers a new account and
        // logs in, and the account's achievements are synced. A refusal is shown, its OK leads back
        // to the records page, and the refused credentials are dropped.
        if (new RegistrationForm().runRegistration()) {
          ScoreClient.resetAuth();
          int status = RegistrationForm.registrationSucceeded ? ScoreClient.register(RegistrationForm.login, RegistrationForm.password) : 0;
          if (status == 0) status = ScoreClient.login();
          if (status == 0) {
            ScoreClient.fetchAchievements();
            showScores(Fonts.recordResults);
          } else {
            Fonts.login = Fonts.password = null;
            ScoreClient.resetAuth();
            showMessage(-1, GameResources.getString("ucAuth"), GameResources.getString("ucAuthError") + " " + status);
            items[0][4] = 112;
          }
        }
        break;
      case 73:
        // The name is asked in the program's input dialog, which blocks until OK or Cancel.
        GameBootstrap.showActivationDialog(GameResources.getString("mnuProfile"), null, new String[] {GameResources.getString("kOk"), GameResources.getString("kCancel")}, true, null);
        if (GameBootstrap.userInput instanceof String && ((String) GameBootstrap.userInput).trim().length() > 0) {
          Fonts.profileName = ((String) GameBootstrap.userInput).trim();
          Fonts.saveRecord("mP", false);
          openScreen(1);
        }
        break;
      default:
        if (action > 0 && action < 40) openScreen(action);
        break;
    }
  }

  static void draw(AbstractGraphics g)
  {
    if (!active || Fonts.font == null) return;
    int lineH = Fonts.font.getHeight();
    int smallH = Fonts.fontSmall.getHeight();
    int w = Display.screenWidth * 7 / 8;
    int x = (Display.screenWidth - w) >> 1;
    int y = originY - lineH;
    // the page is drawn in its room, the share row below it
    g.setClip(0, 0, Display.screenWidth, viewHeight);
    g.setColor(0x000000);
    g.fillRect(x, y, w, contentHeight + (lineH << 1));
    g.setColor(0xC0A060);
    g.drawRect(x, y, w, contentHeight + (lineH << 1));
    int ty = originY - scrollPos;
    if (title != null) {
      Fonts.font.drawString(g, title, Display.screenWidth >> 1, ty, 1 | 16);
      ty += lineH << 1;
    }
    for (int i = 0; lines != null && i < lines.size(); i++) {
      Fonts.fontSmall.drawString(g, (String) lines.elementAt(i), Display.screenWidth >> 1, ty, 1 | 16);
      ty += smallH;
    }
    for (int i = 0; i < itemCount; i++) {
      int iy = originY + items[i][1] - scrollPos;
      g.setColor(0x403020);
      g.fillRect(originX, iy + 2, items[i][2], items[i][3] - 4);
      Fonts.font.drawString(g, itemTexts[items[i][5]], Display.screenWidth >> 1, iy + ((items[i][3] - lineH) >> 1), 1 | 16);
    }
    g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
    ShareMenu.paint(g);
  }
}
