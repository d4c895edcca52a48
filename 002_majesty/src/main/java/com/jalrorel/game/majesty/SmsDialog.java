/*
 * Modal SMS prompts: showNumberDialog asks for a number and showSendError shows an error label.
 * Both build a ListMenu, register this object as its listener and call closeDialog, which shows it
 * and blocks until handle, reacting to OK or CANCEL, clears waiting. Labels come from ShareMenu
 * strings, falling back to English defaults when null. A confirmed number is trimmed into
 * ShareMenu.pendingText.
 */
package com.jalrorel.game.majesty;

final class SmsDialog implements ResultHandler {
    public SmsDialog() {
        numberField = null;
        confirmed = false;
    }

    /**
     * Swaps the current screen for the dialog, polls every 30 ms until waiting is cleared, then
     * restores the earlier screen; handle must run on another thread, or this never returns.
     */
    private void closeDialog() {
        if (dialog != null) {
            waiting = true;
            GameScreen displayable = (GameScreen) AppHelper.getInstance(ShareMenu.display).getScreen();
            AppHelper.getInstance(ShareMenu.display).setScreen(dialog);
            while (waiting) {
                pause(30L);
            }
            AppHelper.getInstance(ShareMenu.display).setScreen(displayable);
            dialog = null;
            cancelButton = null;
            okButton = null;
            System.gc();
        }
    }

    /**
     * Zero or negative yields instead of sleeping; an interrupt only ends the sleep early.
     */
    public void pause(long timeoutMs) {
        if (timeoutMs <= 0L) {
            Thread.yield();
        } else {
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public void handle(Command command, Component component) {
        if (command == okButton) {
            // The error dialog has no field, so OK just closes it.
            if (numberField == null) {
                waiting = false;
            } else if (numberField.getText().length() > 0) {
                confirmed = true;
                ShareMenu.pendingText = numberField.getText().trim();
                waiting = false;
            }
        } else if (command == cancelButton) {
            waiting = false;
        }
    }

    public boolean showNumberDialog() {
        confirmed = false;
        dialog = new ListMenu(ShareMenu.shareSuffixC == null ? "Send SMS" : ShareMenu.shareSuffixC);
        okButton = new Command(ShareMenu.shareSuffixE == null ? "OK" : ShareMenu.shareSuffixE, 4, 1);
        cancelButton = new Command(ShareMenu.shareSuffixF == null ? "CANCEL" : ShareMenu.shareSuffixF, 3, 2);
        numberField = new TextInputField(ShareMenu.shareSuffixD == null ? "Number of your friend" : ShareMenu.shareSuffixD, "", 25, 3);
        try {
            dialog.addItem(numberField);
            dialog.onCommand(okButton);
            dialog.onCommand(cancelButton);
            dialog.setListener(this);
        } catch (Exception ignored) {
        }
        closeDialog();
        return confirmed;
    }

    public void showSendError() {
        confirmed = false;
        numberField = null;
        dialog = new ListMenu(ShareMenu.shareSuffixC == null ? "Send SMS" : ShareMenu.shareSuffixC);
        okButton = new Command(ShareMenu.shareSuffixE == null ? "OK" : ShareMenu.shareSuffixE, 4, 1);
        try {
            dialog.addLabel(ShareMenu.shareSuffixB == null ? "Send sms error" : ShareMenu.shareSuffixB);
            dialog.onCommand(okButton);
            dialog.setListener(this);
        } catch (Exception ignored) {
        }
        closeDialog();
    }

    private ListMenu dialog;
    private Command okButton;
    private Command cancelButton;
    /**
     * volatile so the polling loop sees the change made by handle.
     */
    private volatile boolean waiting;
    private TextInputField numberField = null;
    private boolean confirmed = false;
}
