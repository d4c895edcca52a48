/*
 * Builds a login or registration form, shows it, and blocks the calling thread, polling every 30
 * ms, until a command clears loopActive. commandAction reads the fields into the static login,
 * password, phone and mail and stores credentials in Game. widgetChanged adds or removes the
 * registration fields as the new-user option is toggled. Labels and widgets are static, so
 * initLabels must run before runLoginForm, and a second concurrent form would overwrite them.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Command;
import com.jalrorel.game.majesty.CommandListener;
import com.jalrorel.game.majesty.InputField;
import com.jalrorel.game.majesty.LabelField;
import com.jalrorel.game.majesty.OptionGroup;
import com.jalrorel.game.majesty.Progress;
import com.jalrorel.game.majesty.Screen;
import com.jalrorel.game.majesty.Widget;
import com.jalrorel.game.majesty.WidgetListener;

public class LoginScreen implements CommandListener, WidgetListener
{
	/**
	 * Volatile so that the waiting loop in runLoginForm sees the write made by the command
	 * callback.
	 */
	private static volatile boolean loopActive = false;
	/**
	 * Ids returned by form.append; widgetChanged uses them to delete the registration fields.
	 */
	private static int confirmFieldId = 0;
	private static int mailFieldId = 0;
	private static int phoneFieldId = 0;

	public static String login;
	public static String password;
	public static String phone;
	public static String mail;
	public static String deviceId;

	private static String okLabel;
	private static String cancelLabel;
	private static String loginLabel;
	private static String passwordLabel;
	private static String mailLabel;
	private static String passwordConfirmLabel;
	private static String phoneLabel;

	private static String newUserLabel;
	private static String authLabel;
	private static String registerLabel;

	private static Progress form;
	private static Command cancelCommand;
	private static Command okCommand;

	/**
	 * When false, initLabels leaves the labels and deviceId unset.
	 */
	public static boolean networkEnabled = true;
	public static boolean labelsLoaded = true;

	/**
	 * runLoginForm returns the inverse of this.
	 */
	private boolean cancelled = false;

	private static OptionGroup choice = null;

	private static InputField loginField = null;
	private static LabelField compactLoginField = null;
	private static InputField passwordField = null;
	private static InputField passwordConfirmField = null;
	private static InputField mailField = null;
	private static InputField phoneField = null;
	/**
	 * One slot for the single new-user option, filled by readChecked.
	 */
	private static boolean[] choiceResult = new boolean[1];

	/**
	 * Set true by OK in registration mode and false by OK in login mode or by the constructor.
	 */
	public static boolean loginSucceeded = false;

	public static String registerUrl = "http://wap.publisher.example/users/api?action=register";
	public static String scoresUrl = "http://wap.publisher.example/get_scores/?";
	public static String binaryScoresUrl = "http://wap.publisher.example/api/binary/get_scores?";
	public static String usersApiUrl = "http://wap.publisher.example/users/api";
	public static String sessionUrl = "http://wap.publisher.example/api/get_session";

	public LoginScreen()
	{
		loginSucceeded = false;
	}

	public static void initLabels()
	{
		if (networkEnabled)
		{
			okLabel = Strings.get("kOk");
			cancelLabel = Strings.get("kCancel");
			loginLabel = Strings.get("ucLogin");
			passwordLabel = Strings.get("ucPassword");
			mailLabel = Strings.get("ucMail");
			passwordConfirmLabel = Strings.get("ucPasswordConfirm");
			phoneLabel = Strings.get("ucPhone");
			newUserLabel = Strings.get("ucNewUser");
			authLabel = Strings.get("ucAuth");
			registerLabel = Strings.get("ucReg");

			deviceId = Game.getDeviceId();
		}

		SocialShare.setUrl(Game.getDeviceId());
		SocialShare.setEnabledNetworks(Strings.get("SOCIALNET_LIST"), "/social_networks", false);
	}

	/**
	 * A non-positive value only yields; an interruption ends the sleep early and is swallowed.
	 */
	public static void sleep(long ms)
	{
		if (ms <= 0)
		{
			Thread.yield();
		} else
		{
			try
			{
				Thread.sleep(ms);
			} catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * Builds a six-character 0/1 string: four item-count flags, then two setting flags, where a
	 * missing or unparsable setting counts as 1. Items {2,0,0,1}, first setting "0" and no second
	 * setting give "100101". The leading "" makes + concatenate instead of adding numbers.
	 */
	public static String statusFlags()
	{
		String[] keys = {ScoreService.settingName, new String(Decoder.settingName)};
		int[] flags = new int[keys.length];

		for (int i = 0; i < keys.length; i++)
		{
			try
			{
				flags[i] = Integer.parseInt((String) Game.settings.get(keys[i])) > 0 ? 1 : 0;
			} catch (Exception e)
			{
				flags[i] = 1;
			}
		}

		return "" + (Game.itemCounts[0] > 0 ? 1 : 0) + (Game.itemCounts[1] > 0 ? 1 : 0) + (Game.itemCounts[2] > 0 ? 1 : 0) + (Game.itemCounts[3] > 0 ? 1 : 0) + (flags[0] > 0 ? 1 : 0) + (flags[1] > 0 ? 1 : 0);
	}

	@Override
	public void commandAction(Command command, Screen screen)
	{
		// With a fixed login the name comes from Game.storedLogin and registration is never
		// offered.
		boolean isBB = Game.hasFixedLogin();

		if (command == okCommand)
		{
			cancelled = false;
			choice.readChecked(choiceResult);

			// Login mode needs a non-empty login and password; otherwise loopActive stays true and
			// the form stays open.
			if (isBB || !choiceResult[0])
			{
				loginSucceeded = false;

				login = isBB ? Game.storedLogin : loginField.getText().trim();
				password = passwordField.getText().trim();

				if (login.length() > 0 && password.length() > 0)
				{
					Game.storedLogin = login;
					Game.storedPassword = password;

					loopActive = false;
				}
			} else
			{
				loginSucceeded = true;
				login = loginField.getText().trim();
				password = passwordField.getText().trim();
				phone = phoneField.getText().trim();
				mail = mailField.getText().trim();
				String passwordConfirm = passwordConfirmField.getText().trim();

				// Registration also needs the password to match its confirmation; on a mismatch
				// only the confirmation is cleared. Phone and mail are not checked.
				if (login.length() > 0 && password.length() > 0 && password.equals(passwordConfirm))
				{
					Game.storedLogin = login;
					Game.storedPassword = password;

					loopActive = false;
				} else
				{
					passwordConfirmField.setText("");
				}
			}
		} else if (command == cancelCommand)
		{
			password = null;
			login = null;
			cancelled = true;
			loopActive = false;
		}
	}

	@Override
	public void widgetChanged(Widget widget)
	{
		if (widget == choice)
		{
			choice.readChecked(choiceResult);

			// When the option is checked, the registration fields are appended again with fresh
			// ids and emptied; when it is unchecked, they are deleted, the last-appended first.
			if (choiceResult[0])
			{
				form.setTitle(registerLabel);
				confirmFieldId = form.append(passwordConfirmField);
				mailFieldId = form.append(mailField);
				phoneFieldId = form.append(phoneField);

				passwordConfirmField.setText("");
				mailField.setText("");
				phoneField.setText("");
			} else
			{
				form.setTitle(authLabel);
				form.delete(phoneFieldId);
				form.delete(mailFieldId);
				form.delete(confirmFieldId);
			}
		}
	}

	public boolean runLoginForm()
	{
		boolean isBB = Game.hasFixedLogin();

		okCommand = new Command(okLabel, 4, 1);
		cancelCommand = new Command(cancelLabel, 3, 2);
		choice = new OptionGroup(null, 2);
		choice.addOption(newUserLabel, null);

		if (isBB)
			compactLoginField = new LabelField(loginLabel, "");
		else
			loginField = new InputField(loginLabel, "", 25, 0);

		passwordField = new InputField(passwordLabel, "", 25, 65536);
		passwordConfirmField = new InputField(passwordConfirmLabel, "", 25, 65536);
		mailField = new InputField(mailLabel, "", 25, 1);
		phoneField = new InputField(phoneLabel, "", 25, 3);
		// The form is titled for registration unless the login is fixed, matching the option
		// starting checked.
		form = new Progress(isBB ? authLabel : registerLabel);

		try
		{
			form.append(isBB ? (Widget) compactLoginField : (Widget) loginField);
			form.append(passwordField);

			if (!isBB)
			{
				form.append(choice);
				// The new-user option starts checked, so the registration fields are appended at
				// once.
				choiceResult[0] = true;
				choice.setAllChecked(choiceResult);

				confirmFieldId = form.append(passwordConfirmField);
				mailFieldId = form.append(mailField);
				phoneFieldId = form.append(phoneField);
			} else
			{
				compactLoginField.setValue(Game.storedLogin);
				passwordField.setText(Game.storedPassword);
			}

			form.addCommand(okCommand);
			form.addCommand(cancelCommand);
			form.setCommandListener((CommandListener) this);
			form.setWidgetListener((WidgetListener) this);
		} catch (Exception exception)
		{
		}

		// Set before the form is shown, so a command that arrives right away cannot have its
		// cleared flag overwritten.
		loopActive = true;
		Main.showScreen(form);

		// wait until the form is confirmed or cancelled
		while (loopActive)
		{
			sleep(30L);
		}

		Main.showScreen((Screen) null);

		form = null;
		cancelCommand = null;
		okCommand = null;

		Main.collectGarbage();

		return !cancelled;
	}
}
