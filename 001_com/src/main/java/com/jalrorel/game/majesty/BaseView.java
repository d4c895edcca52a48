/*
 * Abstract screen base that copies the display size when built and turns D-pad key codes into game
 * action numbers. On each show it re-reads the display size, calls sizeChanged only when the size
 * differs, and then always calls onResize; onHide forwards to onStop. Subclasses supply paint and
 * override the empty input and lifecycle hooks.
 */
package com.jalrorel.game.majesty;

import android.view.KeyEvent;

public abstract class BaseView extends Screen
{
	static public Object nameKey = "MIDlet-Name";
	
	// D-pad key codes mapped to game actions: up, down, left, right, fire
	private final int[][] keyMap = { {KeyEvent.KEYCODE_DPAD_UP, 1}, 
									{KeyEvent.KEYCODE_DPAD_DOWN, 6},
									{KeyEvent.KEYCODE_DPAD_LEFT, 2},
									{KeyEvent.KEYCODE_DPAD_RIGHT, 5},
									{KeyEvent.KEYCODE_DPAD_CENTER, 8} };
	
	protected BaseView(){
		// updateSize is called first, so the width and height copied next reflect the display
		// after that call.
		AppCtrl.display.updateSize(-1, -1);
		width = AppCtrl.display.width;
		height = AppCtrl.display.height;
	}
	
	protected abstract void paint(Graphics g);
	
	public void setPaused(boolean b){
		
	}
	
    protected void onPointerDown (int x, int y){
    	
    }

    protected void onPointerDrag (int x, int y){
    	
    	
    }

    protected void onPointerUp (int x, int y){
    	
    	
    }

    protected void onKeyDown (int keycode){
    	
    	
    }

    protected void onKeyUp (int keycode){
    	
    }
    
    /**
     * Scans keyMap in order; an unmapped code gives 0, so DPAD_LEFT yields 2 and any other key
     * yields 0.
     */
    public int mapKey(int keycode){
		int keyRet = 0;
		for (int i = 0; i < keyMap.length; i++ ){
			if (keyMap[i][0] == keycode){
				keyRet = keyMap[i][1];
				break;
			}
		}
		return keyRet;
	}
	
	public final void register(){
		if (AppCtrl.display != null){
			AppCtrl.display.setCurrent(this);
		}
	}
	
	@Override
	protected void onShow(){
		if ((width != AppCtrl.display.width) || (height != AppCtrl.display.height)){
			width = AppCtrl.display.width;
			height = AppCtrl.display.height;
			sizeChanged(width, height);
		}
		onResize();
		
	}
	
	public final void reset(){
		
	}
	
    protected void onResize(){
    	
    }

    @Override
    protected void onHide(){
    	onStop();
    }
    
    protected void onStop(){
	}
    
    @Override
    public int getWidth(){
		return width;
	}
	
	@Override
	public int getHeight(){
		return height;
	}
}
