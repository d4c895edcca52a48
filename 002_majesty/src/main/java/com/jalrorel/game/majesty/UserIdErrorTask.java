package com.jalrorel.game.majesty;

/**
 * Shows the observer's "couldn't get user ID" dialog (id 0) on the UI thread.
 */
class UserIdErrorTask implements Runnable {

    final UserIdTask task;

    UserIdErrorTask(UserIdTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.outer.createDialog(0);
    }
}
