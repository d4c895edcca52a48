package com.jalrorel.game.majesty;

class RestartButton extends TiledBorderPanel
{
    public RestartButton(int x,int y,GameImage normalImage ,GameImage pressedImage , GameImage disabledImage  ,WrappedText caption) {
        super(x,y,normalImage,pressedImage,disabledImage,caption);
    }

    @Override
    public void onPosition(int x, int item)
  {
    // Expects screenInfo.screen to be a TabbedScreen, otherwise the cast throws. Layout runs
    // before setContent, then activation, then news mode is left.
    TabbedScreen parent = (TabbedScreen)screenInfo.screen;
    WidgetPanel manager = parent.manager;
    
    parent.layout(parent.getContentWidth(), manager.getHeight());
    manager.setContent(parent);
    
    parent.onActivate();
    parent.setNewsMode(false);
  }
}
