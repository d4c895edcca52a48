package com.jalrorel.game.majesty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards each lifecycle callback to an AppCtrl. The static fields keep the saved bundle and the
 * Layout listener across activity instances.
 */
public class Application extends Activity {

    private static Bundle savedState;
    private static boolean hasSavedState = false;
    private static Layout listener = null;
    private AppCtrl controller = null;

    /**
     * Runs on the game thread after start and applies a saved bundle at most once. If a bundle
     * exists before setListener is called, this throws.
     */
    public static void restoreState() {
        if(hasSavedState) {
            listener.restore(savedState);
            hasSavedState = false;
            savedState = null;
        }
    }

    /**
     * The first registration wins; later calls are ignored.
     */
    public static void setListener(Layout entity) {
        if(listener == null) {
            listener = entity;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            hasSavedState = true;
            // A copy is kept because it is applied later on the game thread, after onCreate has
            // returned.
            savedState = new Bundle(savedInstanceState);
        }
        controller = new AppCtrl(this);
        controller.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(controller != null) {
            controller.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so only what the listener writes gets saved.
        if(listener != null) {
            listener.save(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(controller != null) {
            controller.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(controller != null) {
            controller.onStop();
        }
    }
}
