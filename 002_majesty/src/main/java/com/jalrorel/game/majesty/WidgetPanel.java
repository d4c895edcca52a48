/*
 * Hosts a stack of windows on one screen, routes pointer input to them and paints them, optionally
 * scrolled over a content window. A press goes to the first active window under the point, in
 * content coordinates, and arms the event's destination. Drags go to the most recently added
 * window, and a release goes to the first active window under the point. The cost of lastEvent
 * marks the last step: 1 for a press, 3 for a drag or scroll and 2 for a release. That value
 * decides how the next drag or release is handled.
 */
package com.jalrorel.game.majesty;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public class WidgetPanel 
extends GameScreen
implements Marker2
{

    public Stack children;
    private int dragDistX = 0;
    private int dragDistY = 0;    
    public int backgroundColor;
    private EventTarget armedButton;
    private EventTarget lastTarget;   
    private Link lastEvent;
    protected BaseWindow content;
    private int pressX, pressY, lastX, lastY;
    
    int scrollX, scrollY;
        
    public WidgetPanel() {
        super();      
        children = new Stack();
        armedButton = lastTarget = null;
        lastEvent = null;
        backgroundColor = 0xFFFFFF;
        content = null;
        scrollX = scrollY = 0;
    }
    
    private void handleEvent(Link ev) {       
        // Only cost 7 events are acted on, by passing the panel size to every child.
        if (ev.cost == 7) {
            notifyChildrenScrolled(getWidth(), getHeight());
        }
    }

    @Override
    public void onPointerDragged(int x, int y) {
    	if(!children.empty() && lastEvent != null) {
	        int preOFfsetX;
			int preOffsetY;
			BaseWindow win = null;
			win = (BaseWindow) children.peek();
			// Right after a press, the offset is measured from the press point in content
			// coordinates; after a drag or scroll, it is the step since the last drag position.
			// E.g. a press at (10,20) with no scroll, then drags to (15,20) and (18,25), give
			// (5,0) and then (3,5).
			if (lastEvent.cost == 1) {
				preOFfsetX = x + scrollX - pressX;
				preOffsetY = y + scrollY - pressY;
			} else if (lastEvent.cost == 3) {
				preOFfsetX = x - lastX;
				preOffsetY = y - lastY;
			} else {
				return;
			}	        
			lastX = x;
			lastY = y;
			Link event = new Link(this, win, null, false, 3, x, y, preOFfsetX, preOffsetY, 0);
	        lastEvent = event;
	        // Running totals of movement, cleared when onPointerReleased finds a window.
	        dragDistX += Math.abs(preOFfsetX);
			dragDistY += Math.abs(preOffsetY);	
			win.handleMessage(event);
     } 
    }

	@Override
	public void paint(AbstractGraphics g) {
		paintChildren(g, 0);
	}

    public void paintChildren(AbstractGraphics g, int tag) {
    	if (content != null) {
    		// Translation happens only when content is set; windows are painted in push order, so
    		// later-added ones draw over earlier ones.
    		g.translate(-scrollX, -scrollY);
    	}

        // draw all visible windows
       for(Enumeration e = children.elements(); e.hasMoreElements();) 
            {
        	   BaseWindow w  = (BaseWindow)(e).nextElement();  
        	  if(!w.isActive())
                  {
                  continue;
                  }
				w.paint(g, tag);
            }
       if (content != null) {
    	   g.translate(scrollX, scrollY);
       }
    }

    public void dispatch(Link e) {
        // Events for any other destination are ignored.
        if (e.destination == this) {
            handleEvent(e);
            return;
        }
    }
       
    public void setContent(BaseWindow content) {
    	this.content = content;
    	scrollX = scrollY = 0;
    }

    public BaseWindow findChildByName(String name) {
        for(Enumeration e = children.elements(); e.hasMoreElements();) {
            BaseWindow w  = (BaseWindow)(e).nextElement();               
            // This compares references, so name must be the same String instance as the one stored
            // in root.text.
            if (w.root.text == name) {
                return w;                
            }
        }
        return null;
    }

    @Override
    public void onPointerPressed(int x, int y) {
        int innerX = scrollX + x;
        int innerY = scrollY + y;
        pressX = innerX;
        pressY = innerY;

        for(Enumeration e = children.elements(); e.hasMoreElements();) {
            BaseWindow w = (BaseWindow)(e).nextElement();
           
         	if (!w.isActive()) {
                 continue;
           }
            
            if (ResourceLoader.contains(innerX, innerY, w.getX(), w.getY(), w.getWidth(), w.getHeight())) {
            	// Coordinates sent to the window are relative to its top-left corner.
            	Link event = new Link(this, w, null, false, 1, innerX-w.getX(), innerY-w.getY(), 0);
            	lastEvent = event;
                w.handleMessage(event);
                // handleMessage may change the event's destination; armedButton is replaced only
                // when that destination is an EventTarget.
                if(event.destination instanceof EventTarget)
                	armedButton = (EventTarget) event.destination;
                break;
            }

        }
    }

    public void addChild(BaseWindow window) {
        children.push(window);
    }
    
    @Override
    public void onPointerReleased(int x, int y) {
		x += scrollX;
		y += scrollY;
		BaseWindow win = null;
		// Nothing is sent until a press has set both lastEvent and armedButton.
		if (lastEvent == null || armedButton == null) {
			return;
		}
		for (Enumeration e = children.elements(); e.hasMoreElements();) {
			win = (BaseWindow) (e).nextElement();
			if (!win.isActive()) {
				continue;
			}			
			if (ResourceLoader.contains(x, y, win.getX(), win.getY(), win.getWidth(), win.getHeight())) {
				Link event = new Link(this, win, armedButton, false, 2, x-win.getX(), y-win.getY(), 0);
				// After a drag, the release event carries the drag length instead; e.g. totals of
				// 8 and 5 give (int)sqrt(89) = 9.
				if (lastEvent.cost != 3) {
					win.handleMessage(event);					
				} else {
					event.properties = new Hashtable();
					event.properties.put("MSG_OPT_POINTERRELEASEDAFTERDRAG", new Integer((int)Math.sqrt(dragDistX * dragDistX + dragDistY * dragDistY)));
				}						
				lastEvent = event;
				dragDistY = 0;
				dragDistX = 0;
				break;
			}
		}
    } 
	    
    public void notifyChildrenScrolled(int deltaX, int deltaY) {
    	for (Enumeration e = children.elements(); e.hasMoreElements();) {
    		BaseWindow w = (BaseWindow) e.nextElement();
    		w.onResize(deltaX, deltaY);
    	}
    	// Scrolling down one and back up one leaves scrollY unchanged unless the resized content
    	// forces it back into range. When content is set, both calls also replace lastEvent with a
    	// scroll event.
    	scrollVertically(0, 1);
        scrollVertically(0, -1);
    }

    public void scrollVertically(int deltaX, int deltaY) {
    	if (content != null) {
    		lastEvent = new Link(this, content, null, false, 3, 0, 0, deltaX, deltaY, 0);    		
	    	// The content handles the scroll first; the panel moves only if onScroll returns false
	    	// and deltaY is non-zero. E.g. with content height 500 and panel height 300, scrollY
	    	// 190 plus 20 is clamped to 200. This class never changes scrollX except to reset it
	    	// to 0.
	    	if (!content.onScroll(deltaX, deltaY) && deltaY != 0) {
	    		scrollY += deltaY;
		    	if (scrollY < 0) {
		    		scrollY = 0;
		    	} else if (scrollY + getHeight() > content.getHeight()) {
		    		scrollY = content.getHeight() - getHeight();
		    	}
	    	}
    	}
    }
    
    public void invalidateContent() {
    	if (content != null) {
    		content.onBack();
    	}
    }
}
