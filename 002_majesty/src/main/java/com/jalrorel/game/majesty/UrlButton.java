/*
 * Button that opens its stored URL through the platform layer when clicked.
 */
package com.jalrorel.game.majesty;

public class UrlButton extends PositionedWidget {

    protected String url;
    
    public UrlButton( int locationX, int locationY, GameImage buttonStateDefault, GameImage buttonStatePressed, GameImage buttonStateDisabled, WrappedText label, GameImage iconDefault, int iconCellWidth, int iconCellHeight, String url){
    	
        super( locationX, locationY, buttonStateDefault, buttonStatePressed, buttonStateDisabled, label, iconDefault, iconCellWidth, iconCellHeight);
        
        this.url = url;
    }

    /**
     * Any exception from opening the URL is caught and logged together with the URL, so a click
     * never propagates an error.
     */
    @Override
    public void onClick(int x, int y) {
        try
        {
            GameThread.platform.openUrl( url );
            
        } catch (Exception e)
        {
            GameThread.instance.log("UrlButton::onClick: cannot connect to " + url);
        }            
    }
}
