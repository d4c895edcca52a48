/*
 * When the label is centered and has a caption, draws it at the target width minus both paddings
 * and 4. Example: width 100 and paddings of 6 give 84.
 */
package com.jalrorel.game.majesty;

import java.util.Hashtable;

class TextPainter implements ResultCallback
{
	final Label target;
	
	TextPainter(Label target2)
	{
		target = target2; 
	}	

	@Override
	public void onResult(EventTarget ec, Hashtable hashtable) 
	{
		if (target.caption != null && target.caption.length() != 0)
		{
			int textX = ec.getWidth();
			
			String text = target.caption;
			
			if (target.centered)
			{
				textX -= target.paddingLeft + target.paddingRight + 4;
				ResourceLoader.drawText(target.caption, textX, target.textY);
			}
		}	
	}
}
