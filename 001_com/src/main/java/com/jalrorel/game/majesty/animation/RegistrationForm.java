package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Command;
import com.jalrorel.game.majesty.CommandListener;
import com.jalrorel.game.majesty.InputField;
import com.jalrorel.game.majesty.ItemChangeListener;
import com.jalrorel.game.majesty.OptionGroup;
import com.jalrorel.game.majesty.Progress;
import com.jalrorel.game.majesty.Screen;
import com.jalrorel.game.majesty.StaticTextItem;
import com.jalrorel.game.majesty.Widget;

public class RegistrationForm implements CommandListener, ItemChangeListener {
    private static volatile boolean formActive;
    private static int confirmIndex;
    private static int mailIndex;
    private static int phoneIndex;
    public static String login;
    public static String password;
    public static String phone;
    public static String mail;
    public static String language;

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
    private static Command okCommand;
    private static Command cancelCommand;

    public static boolean labelsLoaded = true;
    public static boolean dialogsEnabled = true;
    private static OptionGroup waitDialog = null;
    private static InputField loginField = null;
    private static StaticTextItem loginTextField = null;
    private static InputField passwordField = null;
    private static InputField confirmField = null;
    private static InputField mailField = null;
    private static InputField phoneField = null;

    private static boolean[] resultFlag = new boolean[1];

    public static boolean registrationSucceeded = false;

    public static String registerUrl = "http://wap.gamestudio.example/users/api?action=register";
    public static String scoresUrl = "http://wap.gamestudio.example/get_scores/?";
    public static String binaryScoresUrl = "http://wap.gamestudio.example/api/binary/get_scores?";
    public static String usersApiUrl = "http://wap.gamestudio.example/users/api";
    public static String sessionUrl = "http://wap.gamestudio.example/api/get_session";
    private boolean cancelled = false;

    public RegistrationForm() {

        registrationSucceeded = false;
    }

    public static void loadLabels() {
        if (RegistrationForm.labelsLoaded) {
            RegistrationForm.okLabel = Strings.get("kOk");
            RegistrationForm.cancelLabel = Strings.get("kCancel");
            RegistrationForm.loginLabel = Strings.get("ucLogin");
            RegistrationForm.passwordLabel = Strings.get("ucPassword");
            RegistrationForm.mailLabel = Strings.get("ucMail");
            RegistrationForm.passwordConfirmLabel = Strings.get("ucPasswordConfirm");
            RegistrationForm.phoneLabel = Strings.get("ucPhone");
            RegistrationForm.newUserLabel = Strings.get("ucNewUser");
            RegistrationForm.authLabel = Strings.get("ucAuth");
            RegistrationForm.registerLabel = Strings.get("ucReg");

            language = Effects.getLanguage();
        }
        SocialShare.setLanguage(Effects.getLanguage());
        SocialShare.setEnabledNetworks(Strings.get("SOCIALNET_LIST"), "/social_networks", false);
    }

    public static void sleepMillis(long millis) {
        if (millis <= 0L) {
            Thread.yield();
        } else {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static String encodeStatus() {
        String[] URLS_TO_SHARE = {
                ScoreService.baseHost,
                new String(ResourceReader.marker)};
        int[] enabledUrlsStates = new int[URLS_TO_SHARE.length];
        for (int i = 0; i < URLS_TO_SHARE.length; i++) {
            try {
                int existingState = Integer.parseInt((String) Effects.settings.get(URLS_TO_SHARE[i]));
                if (existingState > 0) {
                    enabledUrlsStates[i] = 1;
                }
            } catch (Exception e) {
                enabledUrlsStates[i] = 1;
            }
        }

        return "" +
                (Effects.counters[0] > 0 ? 1 : 0) +
                (Effects.counters[1] > 0 ? 1 : 0) +
                (Effects.counters[2] > 0 ? 1 : 0) +
                (Effects.counters[3] > 0 ? 1 : 0) +
                (enabledUrlsStates[0] > 0 ? 1 : 0) +
                (enabledUrlsStates[1] > 0 ? 1 : 0);
    }

    @Override
    public void commandAction(Command cmd, Screen screen) {

        final boolean authorized = Effects.isAuthorized();

        if (cmd == okCommand) {
            cancelled = false;
            waitDialog.readChecked(resultFlag);
            if (authorized || !resultFlag[0])
            {
                registrationSucceeded = false;
                login = authorized ? Effects.savedLogin : loginField.getText().trim();
                password = passwordField.getText().trim();
                if ((login.length() <= 0) || (password.length() <= 0)) {
                    return;
                }

                Effects.savedLogin = login;
                Effects.savedPassword = password;
                formActive = false;
            } else {
                registrationSucceeded = true;
                login = loginField.getText().trim();
                password = passwordField.getText().trim();
                phone = phoneField.getText().trim();
                mail = mailField.getText().trim();
                boolean passwordConfirm = confirmField.getText().trim().equals(password);
                if ((login.length() <= 0) || (password.length() <= 0) || !passwordConfirm) {
                    confirmField.setText("");

                    return;
                }
                Effects.savedLogin = login;
                Effects.savedPassword = password;
                formActive = false;

            }
        } else if (cmd == cancelCommand) {
            password = login = null;
            cancelled = true;
            formActive = false;
        }
    }

    @Override
    public void itemChanged(Widget widget) {
        if (widget == waitDialog) {
            waitDialog.readChecked(resultFlag);
            if (resultFlag[0]) {
                form.setTitle(registerLabel);
                confirmIndex = form.append(confirmField);
                mailIndex = form.append(mailField);
                phoneIndex = form.append(phoneField);
                confirmField.setText("");
                mailField.setText("");
                phoneField.setText("");
            } else {
                form.setTitle(authLabel);
                form.delete(phoneIndex);
                form.delete(mailIndex);
                form.delete(confirmIndex);
            }

        }
    }


    public boolean runRegistration() {
        final boolean authorized = Effects.isAuthorized();
        okCommand = new Command(okLabel, 4, 1);
        cancelCommand = new Command(cancelLabel, 3, 2);

        waitDialog = new OptionGroup(null, 2);
        waitDialog.append(newUserLabel, null);

        if (authorized) loginTextField = new StaticTextItem(loginLabel, "");
        else loginField = new InputField(loginLabel, "", 25, 0);

        passwordField = new InputField(passwordLabel, "", 25, 65536);
        confirmField = new InputField(passwordConfirmLabel, "", 25, 65536);
        mailField = new InputField(mailLabel, "", 25, 1);
        phoneField = new InputField(phoneLabel, "", 25, 3);

        if (authorized) form = new Progress(authLabel);
        else form = new Progress(registerLabel);
        try {
            form.append(authorized ? loginTextField : loginField);
            form.append(passwordField);
            if (!authorized) {
                form.append(waitDialog);
                resultFlag[0] = true;
                waitDialog.setChecked(resultFlag);
                confirmIndex = form.append(confirmField);
                mailIndex = form.append(mailField);
                phoneIndex = form.append(phoneField);
            } else {
                loginTextField.setText(Effects.savedLogin);
                passwordField.setText(Effects.savedPassword);
            }
            form.addCommand(okCommand);
            form.addCommand(cancelCommand);
            form.setCommandListener((CommandListener) this);
            form.setItemChangeListener((ItemChangeListener) this);
        } catch (Exception ignored) {
        }

        formActive = true;

        Main.setScreen(form);

        // blocks until the form is confirmed or cancelled
        while (formActive) sleepMillis(30);

        Main.setScreen((Screen) null);

        form = null;
        cancelCommand = null;
        okCommand = null;

        Main.collectGarbage();

        return !cancelled;
    }
}
