/*
 * Base class for full-view game screens, sized from AppCtrl.gameView. The constructor asks the
 * view to size itself with -1,-1 and then copies its viewWidth and viewHeight. attach installs the
 * screen on the view. onShow and focusChanged resize the screen when the view size has changed
 * since. Input handlers and onShow2/onHide2 are empty hooks for subclasses, and getWidth/getHeight
 * report the logical game size when AppCtrl.scaled is set.
 */
package com.jalrorel.game.majesty;

public abstract class GameScreen extends Component {

    protected GameScreen() {
        AppCtrl.gameView.setViewSize(-1, -1);
        width = AppCtrl.gameView.viewWidth;
        height = AppCtrl.gameView.viewHeight;
    }
    

    public static Object appNameKey = "MIDlet-Name";


    /**
     * Does nothing when no game view exists yet.
     */
    final public void attach() {
        if(AppCtrl.gameView!=null) {
            AppCtrl.gameView.setScreen(this);
        }
    }


    protected abstract void paint(AbstractGraphics g);

    protected void onKeyPressed(int keyCode) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    protected void onPointerDragged(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }

    protected void onPointerPressed(int x, int y) {
    }



    // pairs of {incoming key code, mapped key code}
    private final int[][] keyMap = new int[][] {
        new int[] {19, 1},
        new int[] {20, 6},
        new int[] {21, 2},
        new int[] {22, 5},
        new int[] {23, 8},
    };


    /**
     * Linear search over keyMap, for example 21 gives 2, and an unlisted code such as 99 gives 0.
     */
    public int mapKey(int key) {
        for(int i=0; i<keyMap.length; i++) {
            if(keyMap[i][0]==key) {
                return keyMap[i][1];
            }
        }

        return 0;
    }

    final public void dispose() {

    }


    protected void onHide2() {
    }

    protected void onShow2() {
    }


    public void setVisible(boolean b) {

    }


    /**
     * The view may have been resized while the window was unfocused; the stored size is
     * refreshed as in onShow.
     */
    protected void focusChanged(boolean focused) {
        if(focused && (width!=AppCtrl.gameView.viewWidth || height!=AppCtrl.gameView.viewHeight)) {
            setSize(AppCtrl.gameView.viewWidth, AppCtrl.gameView.viewHeight);
        }
    }


    @Override
    protected void onShow() {
        // The size is updated only when it differs, so repeated shows skip setSize; onShow2 runs
        // in both cases.
        if(width!=AppCtrl.gameView.viewWidth || height!=AppCtrl.gameView.viewHeight) {
            width = AppCtrl.gameView.viewWidth;
            height = AppCtrl.gameView.viewHeight;
            
            setSize(width, height);
        }
        
        onShow2();
    }

    @Override
    protected void onHide() {
        onHide2();
    }


    @Override
    public int getWidth() {
        // When scaled, layout code sees the fixed game size rather than the physical view size.
        return (AppCtrl.scaled ? AppCtrl.gameWidth : width);
    }


    @Override
    public int getHeight() {
        return (AppCtrl.scaled ? AppCtrl.gameHeight : height);
    }

}
