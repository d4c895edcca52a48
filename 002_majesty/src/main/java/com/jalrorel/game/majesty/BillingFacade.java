/*
 * Routes purchase and settings calls to one KeyValueStore backend. selectBackend picks the backend
 * from GameBootstrap's state and registers two product entries, keys 0 and 1, before closing its
 * setup. Until selectBackend runs, backend is null, and each accessor returns a default instead
 * (-1, false or ""). processPendingPurchases checks dialog flags for the current Fonts.state and
 * shows the success or error message for level and gold purchases.
 */
package com.jalrorel.game.majesty;

public class BillingFacade {
	/**
	 * Backend choice: 1 when GameBootstrap is ready, 2 when it is only initialized, and 0
	 * otherwise.
	 */
	public static int platform = 0;
	private static KeyValueStore backend;

	public static int callInt(int key, Object value) {
		if (backend != null) {
			return backend.appendValue(key, value);
		}

		return -1;
	}

	public static void selectBackend() {
		if (GameBootstrap.isReady()) {
			platform = 1;
		} else if (GameBootstrap.isInitialized()) {
			platform = 2;
		} else {
			platform = 0;
		}

		// Each branch registers entry 0 (gold) and entry 1 (level unlocks) with backend-specific
		// data, then calls close to end registration.
		switch (platform) {
  case 1:
   backend = new MainScreen();
   backend.putValue(0, new Object[] {
     new String[] {
       "sgold"
     }, new String[] {
       "gold"
     }, new SettingsListener()
   });
   backend.putValue(1, new Object[] {
     new String[] {
       "slevel11",
       "unlocks"
     }, new String[] {
       "levels_2",
       "levels_all"
     }, new FlagsSerializer()
   });
   backend.close();
   break;
  case 0:
   backend = new SmsConfig();
   backend.putValue(0, new Object[] {
     new String[] {
       "flSms",
       "flSmsSMSC",
       "flSmsCost",
       "flSmsNum",
       "flSmsMsg"
     }, new Boolean(false), null
   });
   backend.putValue(1, new Object[] {
     new String[] {
       "flSmsLevel",
       "flSmsLevelSMSC",
       "flSmsLevelCost",
       "flSmsLevelNum",
       "flSmsLevelMsg"
     }, new Boolean(false), null
   });
   backend.close();
   break;
		case 2:
			backend = new SaveStorage();
			backend.putValue(0, new Object[]{new String[]{"sgold"}, new String[]{"gold"}, new OptionsListener()});
			backend.putValue(1, new Object[]{new String[]{"unlocks"}, new String[]{"levels_all"}, new SettingsSerializer()});
			backend.close();
		}

	}

	public static void sendEvent(String event, boolean flag) {
		if (backend != null) {
			backend.addValue(new Object[]{event, new Boolean(flag)});
		}
	}

	public static boolean query(int key) {
		return backend != null ? backend.hasKey(key) : false;
	}

	public static String queryString(int key) {
		return backend != null ? backend.getString(key) : "";
	}

	public static void reset() {
		if (backend != null) {
			backend.flush();
		}

	}

	public static boolean callBool(int key, Object value) {
		return backend != null ? backend.putIfAbsent(key, value) : false;
	}

	public static void close() {
		if (backend != null) {
			backend.clear();
		}

	}

	public static void processPendingPurchases() {
		switch(Fonts.state) {
		case 12:
		case 13:
			if (!Dialogs.active) {
				if (Dialogs.pausedFlag) {
					// Because of the short-circuit ||, "levels_all" is checked only when
					// "levels_2" is not confirmed.
					if (callBool(1, "levels_2") || callBool(1, "levels_all")) {
						Fonts.onLevelsPurchased();
						Dialogs.showMessage(-1, GameResources.getString("kdSmsHead"), GameResources.getString("kdBuyLevelOk"));
						Dialogs.returnScreen = 12;
						Hud.drag = 4;
						Hud.exitMode = 0;
						BattleState.lockOverlay = null;
					}

					// The paused flag is cleared whether or not a level purchase was confirmed, so
					// this branch handles each result once.
					Dialogs.pausedFlag = false;
				} else if (Dialogs.hasInfo) {
					String msg = "";
					// An error code is appended, formatted through flSmsError, only when
					// lastButton is not -1.
					if (Dialogs.lastButton != -1) {
						msg = "^" + Font.format(GameResources.getString("flSmsError"), new Object[] { Dialogs.lastButton + "" });
					}

					Dialogs.showMessage(-1, GameResources.getString("kdSmsHead"), GameResources.getString("kdBuyLevelErr") + msg);
					Dialogs.returnScreen = 12;
					Dialogs.hasInfo = false;
					Hud.drag = 4;
					Hud.exitMode = 0;
				}
			}
			break;
		case 20:
		case 22:
			if (Dialogs.active) {
				break;
			}
			// state 21 handles the result even while the menu is active
		case 21:
			if (Dialogs.toggleFlag) {
				Dialogs.returnScreen = 20;
				// A confirmed gold purchase adds a fixed 50000 to World.gold. The amount is then
				// recorded through addGoldProgress.
				World.gold += 50000;
				Dialogs.showMessage(-1, GameResources.getString("kdSmsHead"), Font.format(GameResources.getString("kdSmsOk"), new Object[]{"50000"}));
				Dialogs.addGoldProgress(World.gold);
				Fonts.setState(21);
				Dialogs.toggleFlag = false;
			} else if (Dialogs.pendingExit) {
				Dialogs.returnScreen = 20;
				String msg = "";
				if (Dialogs.lastAch != -1) {
					msg = "^" + Font.format(GameResources.getString("flSmsError"), new Object[]{Dialogs.lastAch + ""});
				}

				Dialogs.showMessage(-1, GameResources.getString("kdSmsHead"), GameResources.getString("kdBuyGoldErr") + msg);
				Fonts.setState(21);
				Dialogs.pendingExit = false;
			}
		}
	}

	public static String getStatus() {
		return backend != null ? backend.getId() : "";
	}
}
