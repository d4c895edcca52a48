package com.jalrorel.game.majesty;

class RestartButton extends TiledBorderPanel
{
    public RestartButton(int x,int y,GameImage normalImage ,GameImage pressedImage , GameImage disabledImage  ,WrappedText caption) {
        super(x,y,normalImage,pressedImage,disabledImage,caption);
    }

    @Override
    public void onPosition(int x, int item)
  {
    // Expects the page holding this button to sit in a TabbedScreen, otherwise the cast throws.
    // Layout runs before setContent, then activation, then news mode is left.
    TabbedScreen parent = (TabbedScreen)this.parent.parent;
    WidgetPanel manager = parent.manager;
    
    parent.setSize(parent.getWidth(), manager.getHeight());
    manager.setContent(parent);
    
    parent.onActivate();
    parent.setNewsMode(false);
  }
}
