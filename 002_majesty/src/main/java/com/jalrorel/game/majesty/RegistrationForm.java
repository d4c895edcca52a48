/*
 * Shows a login or registration form and blocks the caller until the user confirms valid input or
 * cancels. runRegistration builds the widgets, sets this object as command and item listener,
 * shows the form and polls formActive. handle validates the fields on OK, copies the credentials
 * into login, password and Fonts, and clears formActive to end the poll; cancel clears it too.
 * itemStateChanged adds or removes the registration-only fields as the new-user checkbox changes,
 * and the texts come from loadLabels.
 */
package com.jalrorel.game.majesty;

public class RegistrationForm implements ResultHandler, ItemChangeListener {
    /**
     * Volatile because handle writes it while runRegistration polls it; if handle ran on the
     * polling thread, the loop would never end.
     */
    private static volatile boolean formActive;
    /**
     * Positions returned by form.addItem for the three registration-only fields, which
     * itemStateChanged uses to remove them.
     */
    private static int confirmIndex;
    private static int mailIndex;
    private static int phoneIndex;
    public static String login;
    public static String password;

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
    private static ListMenu form;
    private static Command okCommand;
    private static Command cancelCommand;

    /**
     * When false, loadLabels skips the label texts and the language but still sets the share
     * parameters.
     */
    public static boolean labelsLoaded = true;
    public static boolean dialogsEnabled = true;
    private static CheckBoxGroup waitDialog = null;
    private static TextInputField loginField = null;
    private static MessagePopup loginTextField = null;
    private static TextInputField passwordField = null;
    private static TextInputField confirmField = null;
    private static TextInputField mailField = null;
    private static TextInputField phoneField = null;

    /**
     * One-element buffer that collectChecked fills with the state of the single new-user checkbox.
     */
    private static boolean[] resultFlag = new boolean[1];

    /**
     * Set true whenever OK takes the registration path, even if validation then rejects the input,
     * and false on the login path.
     */
    public static boolean registrationSucceeded = false;

    /**
     * runRegistration returns the negation of this; it is set on every OK and on cancel.
     */
    private boolean cancelled = false;

    public RegistrationForm() {

        registrationSucceeded = false;
    }

    public static void loadLabels() {
        if (RegistrationForm.labelsLoaded) {
            RegistrationForm.okLabel = GameResources.getString("kOk");
            RegistrationForm.cancelLabel = GameResources.getString("kCancel");
            RegistrationForm.loginLabel = GameResources.getString("ucLogin");
            RegistrationForm.passwordLabel = GameResources.getString("ucPassword");
            RegistrationForm.mailLabel = GameResources.getString("ucMail");
            RegistrationForm.passwordConfirmLabel = GameResources.getString("ucPasswordConfirm");
            RegistrationForm.phoneLabel = GameResources.getString("ucPhone");
            RegistrationForm.newUserLabel = GameResources.getString("ucNewUser");
            RegistrationForm.authLabel = GameResources.getString("ucAuth");
            RegistrationForm.registerLabel = GameResources.getString("ucReg");

            AppSettings.language = Fonts.getLanguage();
        }
        // What a share or an SMS to a friend passes on: the game's public records page.
        String link = AppSettings.scoresPageUrl + "game_id=" + Fonts.gameId;
        ShareMenu.setShareParams(Fonts.getLanguage(), link, null, null, null, null, null);
        ShareMenu.configureFromMask(GameResources.getString("SOCIALNET_LIST"), "/social_networks", false);
        ShareMenu.configure(true, link, null, null);
    }

    @Override
    public void handle(Command cmd, Component screen) {

        // A logged-in user always takes the login path, with the login taken from Fonts.login.
        final boolean authorized = Fonts.isLoggedIn();

        if (cmd == okCommand) {
            cancelled = false;
            waitDialog.collectChecked(resultFlag);
            if (authorized || !resultFlag[0])
            {
                registrationSucceeded = false;
                login = authorized ? Fonts.login : loginField.getText().trim();
                password = passwordField.getText().trim();
                // Returning without clearing formActive keeps the form open so the user can
                // correct the input.
                if ((login.length() <= 0) || (password.length() <= 0)) {
                    return;
                }

                Fonts.login = login;
                Fonts.password = password;
                formActive = false;
            } else {
                registrationSucceeded = true;
                login = loginField.getText().trim();
                password = passwordField.getText().trim();
                // Phone and email are stored before validation, so they are kept even when the
                // input is rejected.
                AppSettings.phone = phoneField.getText().trim();
                AppSettings.email = mailField.getText().trim();
                boolean passwordConfirm = confirmField.getText().trim().equals(password);
                // An empty login or password, or a confirmation that differs, clears only the
                // confirm field and keeps the form open.
                if ((login.length() <= 0) || (password.length() <= 0) || !passwordConfirm) {
                    confirmField.setText("");

                    return;
                }
                Fonts.login = login;
                Fonts.password = password;
                formActive = false;

            }
        } else if (cmd == cancelCommand) {
            // Cancelling nulls the credentials, so callers see null login and password.
            password = login = null;
            cancelled = true;
            formActive = false;
        }
    }

    @Override
    public void itemStateChanged(BasePanel widget) {
        if (widget == waitDialog) {
            waitDialog.collectChecked(resultFlag);
            // Checked adds the three fields at the end and records their indices; unchecked
            // removes them again.
            if (resultFlag[0]) {
                form.setTitle(registerLabel);
                confirmIndex = form.addItem(confirmField);
                mailIndex = form.addItem(mailField);
                phoneIndex = form.addItem(phoneField);
                confirmField.setText("");
                mailField.setText("");
                phoneField.setText("");
            } else {
                form.setTitle(authLabel);
                // Removed last-added first, so if removal shifts the following items down, the
                // indices still to be used are unaffected.
                form.removeItem(phoneIndex);
                form.removeItem(mailIndex);
                form.removeItem(confirmIndex);
            }

        }
    }


    public boolean runRegistration() {
        final boolean authorized = Fonts.isLoggedIn();
        okCommand = new Command(okLabel, 4, 1);
        cancelCommand = new Command(cancelLabel, 3, 2);

        waitDialog = new CheckBoxGroup(null, 2);
        waitDialog.addOption(newUserLabel, null);

        // For a logged-in user the login is shown as a read-only message, not as an input field.
        if (authorized) loginTextField = new MessagePopup(loginLabel, "");
        else loginField = new TextInputField(loginLabel, "", 25, 0);

        passwordField = new TextInputField(passwordLabel, "", 25, 65536);
        confirmField = new TextInputField(passwordConfirmLabel, "", 25, 65536);
        mailField = new TextInputField(mailLabel, "", 25, 1);
        phoneField = new TextInputField(phoneLabel, "", 25, 3);

        if (authorized) form = new ListMenu(authLabel);
        else form = new ListMenu(registerLabel);
        try {
            form.addItem(authorized ? loginTextField : loginField);
            form.addItem(passwordField);
            if (!authorized) {
                form.addItem(waitDialog);
                // The checkbox starts checked, so the form opens in registration mode, matching
                // the registerLabel title.
                resultFlag[0] = true;
                waitDialog.setCheckedStates(resultFlag);
                confirmIndex = form.addItem(confirmField);
                mailIndex = form.addItem(mailField);
                phoneIndex = form.addItem(phoneField);
            } else {
                loginTextField.setMessage(Fonts.login);
                passwordField.setText(Fonts.password);
            }
            form.onCommand(okCommand);
            form.onCommand(cancelCommand);
            form.setListener((ResultHandler) this);
            form.setEventListener((ItemChangeListener) this);
        } catch (Exception ignored) {
        }

        formActive = true;

        Main.setScreen(form);

        // blocks until the form is confirmed or cancelled
        while (formActive) UiTask.sleepMillis(30);

        // Once the poll ends, the screen is cleared and the form and commands are dropped before
        // collecting garbage.
        Main.setScreen((Component) null);

        form = null;
        cancelCommand = null;
        okCommand = null;

        Main.gcAndPause();

        // True after OK with valid input, false after cancel.
        return !cancelled;
    }
}
