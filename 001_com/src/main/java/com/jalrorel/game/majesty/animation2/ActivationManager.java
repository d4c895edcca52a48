/*
 * Unlocks extra levels with an entered code, handles the back and pause keys, and saves and
 * restores a running game when the activity restarts. promptActivation shows a blocking dialog
 * through showDialog. showDialog starts a DialogThread and polls dialogPending until that thread's
 * looper ends. The answer comes back in activationInput and goes to verifyActivation, which asks a
 * server over HTTPS, checks each server certificate against an embedded key and compares the reply
 * body. On success Game.unlocked is persisted by saveActivationPrefs. saveState fills a Bundle
 * that SaveStateListener hands in, and restoreState later reads the copy that listener kept.
 */
package com.jalrorel.game.majesty.animation2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.EditText;

import com.jalrorel.game.majesty.ActivationClient;
import com.jalrorel.game.majesty.AppCtrl;
import com.jalrorel.game.majesty.Application;
import com.jalrorel.game.majesty.CryptoUtil;
import com.jalrorel.game.majesty.ObjectFactory;
import com.jalrorel.game.majesty.ProfileStore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

public final class ActivationManager {
  /**
   * Holds the last dialog's answer: the entered String for input dialogs, a Boolean for
   * button-only dialogs, or null when the negative button closed an input dialog or nothing was
   * pressed yet.
   */
  static Object activationInput;

  /**
   * Set by registerStateListener; while it is null, restoreState returns false.
   */
  private static SaveStateListener stateListener;

  /**
   * Default until initAuthentication reads a value from AuthService; restoreState copies it into
   * Game.intParams[4] and the settings table.
   */
  public static int authCode = 12341;

  public static String token = "fdf";

  /**
   * Passed unchanged to both AuthService calls in initAuthentication.
   */
  private static int seed = 147;

  /**
   * Name of the SharedPreferences file shared by saveActivationPrefs and loadActivationPrefs.
   */
  private static final String prefsName = new String(
      new byte[] { 73, 81, 80, 80, 80, 76, 76, 72 });

  /**
   * showDialog spins on this flag and DialogThread clears it once its looper ends; volatile so the
   * waiting thread sees that write.
   */
  static volatile boolean dialogPending = false;

  /**
   * Set by DialogThread before show and nulled after its looper quits; dismissDialog waits for
   * that null.
   */
  static volatile AlertDialog dialog = null;

  static volatile Handler dialogHandler = null;

  /**
   * Only guards the creation and start of the dialog thread in showDialog.
   */
  private static volatile Object dialogLock = new Object();

  /**
   * Created by DialogThread for input dialogs; PositiveClickListener reads the text from it.
   */
  static volatile EditText inputField = null;

  /**
   * URL prefix; the entered code is appended to it as is.
   */
  private static final byte[] serverHostBytes = { 104, 116, 116, 112, 115, 58,
      47, 47, 109, 97, 106, 101, 115, 116, 121, 46, 99, 98, 97, 112, 112, 115,
      46, 100, 101, 47 };

  /**
   * Reply body, decoded with the default charset, that counts as a valid code.
   */
  private static final byte[] expectedResponseBytes = { 86, 65, 76, 73, 68 };

  private static String lastResult = "";

  /**
   * Maps the client's raw result to 3 for 0 or 7, to 2 for 1, and to 1 for anything else; for
   * example, a raw 7 returns 3 and leaves "7" for getLastResult.
   */
  public static final int checkActivation(Object pObj, String token,
      String imagePath) {
    int result = 1;
    int v = ((ActivationClient) pObj).check(token, imagePath);
    switch (v) {
      case 0:
      case 7:
        result = 3;
        break;
      case 1:
        result = 2;
        break;
      default:
        break;
    }
    lastResult = "" + v;
    return result;
  }

  public static final InputStream openResource(String imagePath) {
    return AppCtrl.openStream(imagePath);
  }

  /**
   * Rebuilds Game.settings, then loads strings and reads authCode and token. Any exception is
   * swallowed, so fields not yet assigned keep their previous values.
   */
  public static void initAuthentication() {
    Game.settings = new Hashtable();
    try {
      Strings.load(null);
      AuthService.init(Strings.table, new String(MapLoader.keyFileName), seed);
      authCode = AuthService.readCode(Strings.table, Game.settings,
          new String(MapLoader.dataFileName), seed);
      token = new String(AuthService.token);
    } catch (Exception ex) {}
  }

  /**
   * Key 1048560 acts as back and 1048561 pauses an active game. Both are ignored while Game.state
   * is 1 or lower.
   */
  public static void onKeyAction(int keys, boolean repeated) {
    if (Game.state <= 1)
      return;
    if (keys == 1048560) {
      if (MenuScreen.active) {
        // If any menu item has 40 in rect slot 7, back becomes a MenuController selection, trying
        // option 1 and then option 0 if that is refused; repeated presses also take this path.
        if (containsSlot(7, 40)) {
          if (!MenuController.select(1, repeated)) {
            MenuController.select(0, repeated);
          }
        } else if (!repeated) {
          if (MenuScreen.currentMenu == 27) {
            // Menu 27 ignores back until a slot is chosen. It then opens the parent menu, and the
            // checks below run against that new currentMenu.
            if (Game.selectedSlot == -1) {
              return;
            }
            MenuScreen.openMenuById(MenuScreen.parentMenu);
          }
          if (MenuScreen.currentMenu == 1) {
            restartLevel();
          } else if (MenuScreen.currentMenu == 7) {
            // Menu 7 returns to its parent when an item has 12 in slot 4, and otherwise restarts
            // the level.
            if (containsSlot(4, 12)) {
              MenuScreen.openMenuById(MenuScreen.parentMenu);
            } else {
              restartLevel();
            }
          } else if (MenuScreen.parentMenu == 7) {
            MenuScreen.setScreenState(Game.previousScreen,
                Game.currentProfile == null);
          } else if (MenuScreen.parentMenu == -1) {
            if (Game.isInGameMenu()) {
              Game.setState(MenuScreen.returnScreen);
              MenuScreen.active = false;
            }
          } else {
            MenuScreen.openMenuById(MenuScreen.parentMenu);
          }
        }
      } else if (!repeated && Game.state == 28) {
        // In state 28, back sends event 4, clears the map press and selection, and goes to state
        // 11 with menu 3.
        Game.events.send(4, 0);
        MenuScreen.mapPressed = -1;
        MenuScreen.selectedItem = 0;
        Game.setState(11);
        MenuScreen.releaseResources();
        MenuScreen.openMenuById(3);
      } else {
        if (Game.state == 13 || Game.state == 12) {
          MenuController.confirm(MenuController.current, repeated);
        } else if (!repeated && Game.isPlaying()) {
          // States 22 to 27 are play sub-modes that back returns to 20. States 24 and 25 also drop
          // the selected object, turning a selectionState of 0 into -1, and 26 and 27 reset every
          // MapLoader index to -1.
          switch (Game.state) {
            case 22:
            case 23:
              Game.state = 20;
              break;
            case 24:
            case 25:
              Game.state = 20;
              if (MapLoader.selectedObject != null) {
                if (MapLoader.selectedObject.selectionState == 0) {
                  MapLoader.selectedObject.selectionState = -1;
                }
                MapLoader.selectedObject = null;
              }
              break;
            case 26:
            case 27:
              Game.state = 20;
              MapLoader.hoverIndex = -1;
              MapLoader.pressIndex = -1;
              MapLoader.dragIndex = -1;
              MapLoader.targetIndex = -1;
              MapLoader.sourceIndex = -1;
              break;
            default:
              break;
          }
        }
      }
    } else if (keys == 1048561) {
      if (!repeated && Game.isPlaying()) {
        Game.pause();
      }
    }
  }

  public static final void closeActivation(Object pObj) {
    if (pObj != null) {
      ((ActivationClient) pObj).close();
    }
  }

  /**
   * Shows a modal dialog with an optional input field and up to two buttons.
   * When buttons are given, waits until the dialog is closed. The entered text,
   * or the pressed button as a Boolean, is left in activationInput.
   */
  public static void showDialog(String title, String message,
      String[] buttonNames, boolean hasInput, String inputLabel) {
    // Cleared first so an answer left from an earlier dialog is never read as this one's.
    activationInput = null;
    // An open dialog is torn down completely before a new thread builds another.
    if (dialog != null) {
      dismissDialog();
    }
    // Without buttons the call returns as soon as the thread starts; with buttons it blocks until
    // a click stops the dialog's looper.
    if (buttonNames != null) {
      dialogPending = true;
    } else {
      dialogPending = false;
    }
    synchronized (dialogLock) {
      DialogThread dialogThread = new DialogThread(title, message, hasInput,
          inputLabel, buttonNames);
      dialogThread.start();
    }
    while (dialogPending) {
      SystemClock.sleep(20);
    }
  }

  /**
   * True if any non-null item rect holds value at index slot; for example, containsSlot(7, 40)
   * looks for itemRects[i][7] == 40.
   */
  private static boolean containsSlot(int slot, int value) {
    for (int index = 0; index < MenuScreen.itemCount; index++) {
      int[] rect = MenuScreen.itemRects[index];
      if (rect != null && rect[slot] == value)
        return true;
    }
    return false;
  }

  /**
   * Reads in 1024-byte chunks until end of stream; an empty stream gives an empty array.
   */
  public static byte[] readAllBytes(DataInputStream in) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    int nRead;
    byte[] data = new byte[1024];

    while ((nRead = in.read(data)) != -1) {
      buffer.write(data, 0, nRead);
    }

    return buffer.toByteArray();
  }

  /**
   * Returns 0 for HTTP 200 with exactly the expected body and 1 for HTTP 200 with any other body.
   * Any other status, a certificate key that differs from the embedded one, or any exception
   * returns -1. promptActivation branches on these three values.
   */
  private static int verifyActivation(String arg) {
    int retCode;
    DataInputStream dataIn = null;
    HttpsURLConnection connection = null;

    try {
      connection = (HttpsURLConnection) new URL(new String(serverHostBytes)
          + arg).openConnection();
      connection.setUseCaches(false);
      connection.setDoInput(true);
      connection.setDoOutput(false);
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        // The embedded key is decoded again on every call.
        PublicKey embedPublicKey = CryptoUtil
            .decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8TS16c/CGmklMp1rXzRsT5/knijS48LK++8FY+rXgiNlzBms6oCMgY3bKHn1klDoaDjge2mFltFxRM7cCmjqt0fXOOx2pYfo9IRnWl32oq3RMeVr8YLmLe/DwiuCP/ATNfivHqLdNQwzl7aw/IRRT1jaxuiKdZ/zVd1Swp+csrL7QGhBWOSPFVjqNFPyO2MLrIH6yErYCvZXmr9sWjufcMuHlatRv5vp/cE/rDI5XxSk+29TanUUa9HUdJMe99C68k+NaAN/7L5hbMi43usPNgNKPNKd2OhbwXZanUuPnmX5GiNNfjhJTcdrT8tlCYZcW2FExtJgc4nOMusCareKgwIDAQAB");

        // every certificate the server presents must carry the pinned key
        Certificate[] serverCertificates = connection
            .getServerCertificates();
        for (Certificate cert : serverCertificates) {
          PublicKey pk = cert.getPublicKey();
          if (!embedPublicKey.equals(pk)) {
            return -1;
          }
        }

        dataIn = new DataInputStream(connection.getInputStream());
        byte[] response = readAllBytes(dataIn);
        // Decoded with the platform default charset before the exact string comparison.
        String resStr = new String(response);

        if (resStr.equals(new String(expectedResponseBytes))) {
          retCode = 0;
        } else {
          retCode = 1;
        }
      } else {
        retCode = -1;
      }

    } catch (Exception ex) {
      retCode = -1;
    } finally {
      // Exceptions from closing are ignored, including when the stream or connection was never
      // opened.
      try {
        dataIn.close();
      } catch (Exception ex) {}
      try {
        connection.disconnect();
      } catch (Exception ex) {}
    }

    return retCode;
  }

  public static void registerStateListener() {
    stateListener = new SaveStateListener();
    Application.setListener(stateListener);
  }

  /**
   * Saves the current game state in the bundle when there is one to restore
   * later.
   */
  static void saveState(final Bundle bundle) {
    // Only play, an in-game menu or state 12 are worth restoring; need_restore false makes
    // restoreState return without doing anything.
    boolean needRestore = Game.isPlaying() || Game.isInGameMenu()
        || Game.state == 12;
    bundle.putBoolean("need_restore", needRestore);
    if (!needRestore)
      return; // Here the game is not in the playing state
    bundle.putInt("state", Game.state);
    bundle.putString("cur_profile", Game.currentProfile);
    bundle.putBoolean("sound_on", SoundSettings.enabled);
    // ach_obt records whether last_ach was written, so restoreState reads it only in that case.
    boolean reschedule = saveAchievements(bundle);

    bundle.putBoolean("ach_obt", reschedule);

    // State 12 only saves the profile. Other states first wait for MenuScreen.busy to clear, then
    // set busy themselves around the pause, refresh and save.
    if (Game.state == 12) {
      Game.save("hbrntmP", true);
    } else { // Here we are trying to persist game state
      while (MenuScreen.busy) {
        SystemClock.sleep(10);
      }
      boolean scheduled = saveRecords(bundle);
      bundle.putBoolean("scores_obt", scheduled);
      Game.pause();
      Main.gameState.refresh();
      MenuScreen.busy = true;
      CityMenuScreen.initTextMetrics(null);
      CityMenuScreen.armorBonusY = 0;
      Main.gameState.refresh();
      Game.save("hbrntmP", true);
      MenuScreen.busy = false;
    }
  }

  /**
   * Message code 0 tells DialogHandler to quit the dialog thread's looper; a RemoteException is
   * ignored.
   */
  static void sendStopMessage(Handler dialogHandler) {
    Message msg = new Message();
    msg.what = 0;
    Messenger messenger = new Messenger(dialogHandler);
    try {
      messenger.send(msg);
    } catch (RemoteException e) {}
  }

  /**
   * Restores run time parameters from the bundle.
   */
  public static boolean restoreState() {
    // Needs a bundle that SaveStateListener.storeBundle captured.
    if (stateListener == null || !stateListener.hasSavedState) {
      return false;
    }
    Bundle savedState = stateListener.savedBundle;
    boolean restoreData = savedState.getBoolean("need_restore", false);
    if (!restoreData) {
      return false;
    }

    Game.intParams[4] = EnemyAnimations.resolveStub(Main.instance,
        Strings.table, new String(MapLoader.dataFileName), Game.resourceKeys,
        Game.settings);

    Game.intParams[4] = authCode;
    Game.settings
        .put(new String(Decoder.codeKey), "" + Game.intParams[4]);
    Game.currentProfile = savedState.getString("cur_profile");
    Game.loadProfile("hbrntmP");
    SoundSettings.enabled = savedState.getBoolean("sound_on", false);
    boolean restoreAchievements = savedState.getBoolean("ach_obt", false);
    if (restoreAchievements) {
      restoreAchievement(savedState);
    }
    // State 12 only needs its state set again; every other saved state reloads the saved game and,
    // if they were saved, the scores.
    if (savedState.getInt("state") == 12) {
      Game.setState(12);
    } else {
      Game.restored = true;
      Game.loadGame("hbrntmP");
      boolean restoreScores = savedState.getBoolean("scores_obt", false);
      if (restoreScores) {
        restoreRecords(savedState);
      }
    }
    // The bundle, the temporary profile record and the listener are all cleared, so a second call
    // returns false.
    savedState.clear();
    try {
      ProfileStore.delete("hbrntmP" + Game.currentProfile);
    } catch (Exception e) {}
    stateListener.clear();

    return true;
  }

  /**
   * Saves the shown achievement id when the achievement screen is open.
   * 
   * @param bundle the state bundle
   */
  private static boolean saveAchievements(final Bundle bundle) {
    // Saved only when social sharing is on and menu 20 is open.
    if (SocialShare.isEnabled() && MenuScreen.currentMenu == 20) {
      bundle.putInt("last_ach", MenuScreen.achievementIndex);
      return true;
    }
    return false;
  }

  public static void saveActivationPrefs() {
    SharedPreferences uiState = AppCtrl.activity.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = uiState.edit();
    // Stored under key "1"; commit writes synchronously.
    editor.putBoolean("1", Game.unlocked);
    editor.commit();
  }

  /**
   * Saves the records shown on the scores screen, if there are any.
   */
  private static boolean saveRecords(Bundle bundle) {
    // A first record of -1 means there are no records to keep.
    if (!SocialShare.isEnabled() || MenuScreen.currentMenu != 12
        || Game.records == null || Game.records[0] == -1) {
      return false;
    }
    bundle.putIntArray("records_res", Game.records);
    return true;

  }

  public static void loadActivationPrefs() {
    SharedPreferences uiState = AppCtrl.activity.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
    // Defaults to false when nothing has been saved.
    Game.unlocked = uiState.getBoolean("1", false);
  }

  private static void restoreAchievement(Bundle bundle) {
    MenuScreen.achievementIndex = bundle.getInt("last_ach");
    // Marks the shown achievement -1 and sets showAchievement so it is shown again.
    Game.achievementStates[MenuScreen.achievementIndex] = -1;
    MenuScreen.showAchievement = true;
  }

  /**
   * Expects dialog to be non-null. Cancels the dialog, waits until it is hidden, stops its looper,
   * then waits until DialogThread nulls dialog so no new dialog starts before the old thread is
   * done.
   */
  public static void dismissDialog() {

    dialog.cancel();
    while (dialog.isShowing()) {
      SystemClock.sleep(20);
    }
    sendStopMessage(dialogHandler);
    while (dialog != null) {
      SystemClock.sleep(20);
    }
  }

  private static void restoreRecords(Bundle bundle) {
    Game.records = bundle.getIntArray("records_res");
    MenuScreen.wasBackPressed = true;
    MenuScreen.showScores(Game.records);
    // Scores are shown and the game moves to state 21.
    Game.state = 21;

  }

  /**
   * Keeps asking until the code succeeds or the user cancels; cancel leaves activationInput null
   * and ends the call. An empty entry, a rejected code or a connection error prompts again by
   * calling itself.
   */
  public static void promptActivation() {
    showDialog("TECHMAG APP-Aktivierer",
        "Den Freischalt-Code f\u00fcr die zus\u00e4tzlichen Level finden Sie in "
            + "TECHMAG Ausgabe 16/2011 (im Handel vom 16.07.2011 bis "
            + "29.07.2011 erh\u00e4ltlich)", new String[] { "OK", "Cancel" },
            true, "App-Aktivierer: ");

    if (activationInput != null) {
      String activateCode = (String) activationInput;
      if (activateCode.equals("")) {
        promptActivation();
      } else {
        switch (verifyActivation(activateCode)) {
          case 0:
            Game.unlocked = true;
            ActivationManager.saveActivationPrefs();
            showDialog("TECHMAG APP-Aktivierer",
                "Freischaltung erfolgreich", new String[] { "OK", null }, false,
                null);
            break;
          case 1:
            showDialog("TECHMAG APP-Aktivierer",
                "Freischaltung nicht erfolgreich", new String[] { "OK", null },
                false, null);
            promptActivation();
            break;
          case -1:
            showDialog("TECHMAG APP-Aktivierer",
                "Connection error! Try again please.", new String[] { "OK",
                    null }, false, null);
            promptActivation();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Wraps a new SoundEventHandler through ObjectFactory and returns the result.
   */
  public static final Object createHelper() {
    Object activationClient = ObjectFactory.create(
        new SoundEventHandler());
    return activationClient;
  }

  public static final String getLastResult() {
    return lastResult;
  }

  /**
   * Sends event 5, saves the menu state, then switches to the selected action's screen with
   * restartPending set.
   */
  private static void restartLevel() {
    Game.events.send(5, 0);
    MenuScreen.saveMenuState();
    MenuScreen.pressedKey = 41;
    MenuScreen.setScreenState(MenuScreen.selectedAction, false);
    MenuScreen.restartPending = true;
  }

}
