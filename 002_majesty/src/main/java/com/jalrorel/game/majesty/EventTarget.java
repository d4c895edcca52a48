/*
 * A node in a tree of rectangular targets. Each node keeps named LayoutItem children, lays them
 * out and paints them shifted by its scroll offset, and routes Link messages through the tree. A
 * message with cost 1, 2 or 3 goes down to the topmost active child whose box contains the point,
 * with the point rebased into that child's space. Any other message, or one that hits no child, is
 * addressed to the node itself and handed to its childListeners. A reversed message goes up to the
 * parent instead. Adding or removing a child notifies the childEvents callbacks.
 */
package com.jalrorel.game.majesty;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EventTarget
  implements Marker2
{
  public int originX = 0;
  public int originY = 0;
  public int extentX = 0;
  public int extentY = 0;
  protected int width;
  protected int height;
  /**
   * Scroll offsets are kept at zero or below, because resetScroll clamps positive values before
   * each paint. paint translates by the raw value, while getScrollX and getScrollY report its
   * magnitude.
   */
  private int scrollX = 0;
  private int scrollY = 0;
  private GameImage clipBounds = null;
  /**
   * Keyed by each item's text. The order of the values is the paint order and, reversed, the
   * hit-test order, so later entries count as topmost.
   */
  public OrderedMap children = new OrderedMap();
  public EventTarget parent = null;
  /**
   * Callbacks that get messages addressed to this node, passed under the key ARG_MSG.
   */
  public OrderedMap childListeners = new OrderedMap();
  /**
   * Callbacks told about added and removed children, under ARG_NODE_CHILD_ADDEDCHILD or
   * ARG_NODE_CHILD_REMOVEDCHILD.
   */
  public OrderedMap childEvents = new OrderedMap();
  public boolean visible = true;
  public boolean enabled = true;
  /**
   * Holds this node's own position and visibility: setLocation, getX, getY, isActive and
   * deactivate all read or write it.
   */
  public LayoutItem root = new LayoutItem(this, 0, 0, "ROOT");
  /** Added to the margins of the children's layout rules. */
  public int insetLeft = 0;
  public int insetRight = 0;
  public int insetTop = 0;
  public int insetBottom = 0;
  public boolean autoLayout = false;
  
  public EventTarget(int width, int height)
  {
    this.width = width;
    this.height = height;
  }
  
  private void updateClip()
  {
    if ((clipBounds != null) && ((width != clipBounds.getWidth()) || (height != clipBounds.getHeight()))) {
      clipBounds = ResourceLoader.resize(clipBounds, width, height);
    }
  }
  
  private void resetScroll()
  {
    if (scrollX > 0) {
      scrollX = 0;
    }
    if (scrollY > 0) {
      scrollY = 0;
    }
  }
  
  public void setWidth(int width)
  {
    this.width = width;
    updateClip();
  }
  
  /**
   * Bit 0x1 shifts left by half the width and 0x2 by the full width; 0x8 and 0x20 do the same
   * vertically with the height. For example, width 40 and anchor 3 at x 100 give 100 - 20 - 40 =
   * 40.
   */
  public void setAligned(int x, int y, int anchor)
  {
    int i = x;
    int j = y;
    if ((anchor & 0x1) == 1) {
      i = x - (width >> 1);
    }
    if ((anchor & 0x2) == 2) {
      i -= width;
    }
    if ((anchor & 0x8) == 8) {
      j -= (height >> 1);
    }
    if ((anchor & 0x20) == 32) {
      j -= height;
    }
    setLocation(i, j);
  }
  
  /**
   * Each child is laid out, then painted with the graphics origin moved to its position plus the
   * scroll offset. The origin is restored afterwards, so the translations never pile up across
   * children.
   */
  public void paint(AbstractGraphics graphics, int mode)
  {
    resetScroll();
    if (clipBounds != null) {
      clipBounds.drawRegion(graphics, Math.abs(scrollX), Math.abs(scrollY), width, height, 0, 0, 0, 0);
    }
    Enumeration items = children.values().elements();
    while (items.hasMoreElements())
    {
      LayoutItem item = (LayoutItem)items.nextElement();
      if ((item != null) && (item.container != null))
      {
        item.layout();
        int i = item.posX;
        int j = item.posY;
        int k = item.container.getWidth();
        int m = item.container.getHeight();
        graphics.translate(scrollX + i, scrollY + j);
        item.container.paint(graphics, mode);
        graphics.translate(-(scrollX + i), -(scrollY + j));
        // Position and size are compared before and after the child paints. A change during
        // painting dispatches a new Link message from this node.
        if ((item.posX != i) || (item.posY != j) || (item.container.getWidth() != k) || (item.container.getHeight() != m)) {
          dispatchMessage(new Link(this, null, null, true, 7, 0, 0, 0));
        }
      }
    }
  }
  
  /**
   * Each value in listeners must be a ResultCallback; each one gets this node and the same args
   * table.
   */
  public void dispatch(OrderedMap listeners, Hashtable args)
  {
    Enumeration callbacks = listeners.values().elements();
    while (callbacks.hasMoreElements()) {
      ((ResultCallback)callbacks.nextElement()).onResult(this, args);
    }
  }
  
  /**
   * A null item is ignored. An item without a container is stored but gets no parent link and
   * fires no event.
   */
  public void addChild(LayoutItem item)
  {
    if (item != null)
    {
      children.put(item.text, item);
      if (item.container != null)
      {
        item.container.parent = this;
        Hashtable args = new Hashtable();
        args.put("ARG_NODE_CHILD_ADDEDCHILD", item);
        dispatch(childEvents, args);
      }
    }
  }
  
  public void dispatchMessage(Link message)
  {
    if (message.destination == this)
    {
      Hashtable args = new Hashtable();
      args.put("ARG_MSG", message);
      dispatch(childListeners, args);
    }
    else
    {
      handleMessage(message);
    }
  }
  
  public void routeMessage(Link message, boolean upward)
  {
    Vector items = children.values();
    if ((message.cost == 1) || (message.cost == 2) || (message.cost == 3))
    {
      // Topmost active child under the point gets the message in its own coordinates.
      for (int k = items.size() - 1; k >= 0; k--)
      {
        LayoutItem item = (LayoutItem)items.elementAt(k);
        if ((item.container != null) && (item.container.isActive()) && (ResourceLoader.contains(message.width, message.height, item.posX, item.posY, item.container.getWidth(), item.container.getHeight())))
        {
          int i5 = item.container.getScrollX();
          int i6 = item.container.getScrollY();
          // For example, a child at posX 50 with a scroll of 10 turns point x 70 into 10 + (70 -
          // 50) = 30.
          message.width = (i5 + (message.width - item.posX));
          message.height = (message.height - item.posY + i6);
          item.container.dispatchMessage(message);
          return;
        }
      }
    }
    // Reached when no child took the message. Marking this node as the destination makes
    // dispatchMessage deliver it to childListeners, not route it again.
    message.destination = this;
    dispatchMessage(message);
  }
  
  /**
   * An unknown name does nothing. The removal event fires only after the item has left the map.
   */
  public void removeChild(String name)
  {
    LayoutItem item = (LayoutItem)children.get(name);
    if (item != null)
    {
      children.remove(name);
      Hashtable args = new Hashtable();
      args.put("ARG_NODE_CHILD_REMOVEDCHILD", item);
      dispatch(childEvents, args);
    }
  }
  
  public void attachChild(String name, EventTarget target, int x, int y)
  {
    LayoutItem item = new LayoutItem(target, x, y);
    item.text = name;
    addChild(item);
  }
  
  public boolean isActive()
  {
    return root.visible;
  }
  
  public int getWidth()
  {
    return width;
  }
  
  public LayoutItem getChild(String name)
  {
    return (LayoutItem)children.get(name);
  }
  
  /**
   * A reversed message at a node with no parent is routed through this node's own children
   * instead.
   */
  public void handleMessage(Link message)
  {
    if (message.reversed)
    {
      if (parent != null) {
        parent.dispatchMessage(message);
      } else {
        routeMessage(message, true);
      }
    }
    else {
      routeMessage(message, false);
    }
  }
  
  /**
   * Also resizes any background image to the new size.
   */
  public void setSize(int width, int height)
  {
    this.width = width;
    this.height = height;
    updateClip();
  }
  
  public int getX()
  {
    return root.posX;
  }
  
  public void setLocation(int x, int y)
  {
    root.posX = x;
    root.posY = y;
  }
  
  public int getY()
  {
    return root.posY;
  }
  
  public int getHeight()
  {
    return height;
  }
  
  public void deactivate()
  {
    root.visible = false;
  }
  
  public int getScrollX()
  {
    return Math.abs(scrollX);
  }
  
  public int getScrollY()
  {
    return Math.abs(scrollY);
  }
}
