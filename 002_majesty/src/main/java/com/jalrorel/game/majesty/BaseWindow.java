/*
 * Base class for screen windows that a WidgetPanel manages. paint shifts the graphics origin to
 * the root node's position, calls draw, then shifts it back. show and deactivate dispatch the show
 * or hide state map and toggle root visibility. handleMessage sends reversed packets up to the
 * manager and routes the rest down. onScroll and onBack return false by default, so a subclass
 * consumes those events only by overriding them.
 */
package com.jalrorel.game.majesty;

public abstract class BaseWindow extends EventTarget implements Renderable {
  public WidgetPanel manager = null;
  public OrderedMap showState = new OrderedMap();
  public OrderedMap hideState = new OrderedMap();
  public OrderedMap idleState = new OrderedMap();
  public int backgroundColor = 16777215;

  @Override
  public void paint(AbstractGraphics mask, int depth) {
    // The translate is undone after draw so that sibling renderables paint from the same origin.
    mask.translate(root.posX, root.posY);
    draw(mask);
    mask.translate(-root.posX, -root.posY);
  }

  public void show(boolean focus) {
    if (focus) {
      // The focus flag only produces this log line; the window is shown the same way either way.
      GameThread.instance.log("WARNING:\tGWindow::show not implemented for moveToTop == true");
    }
    dispatch(showState, null);
    root.visible = true;
  }

  @Override
  public void handleMessage(Link packet) {
    if (packet.reversed) {
      if (manager != null) {
        // A reversed packet is retargeted to the manager; with no manager it is dropped.
        packet.destination = manager;
        manager.dispatch(packet);
      }
    } else {
      routeMessage(packet, false);
    }
  }

  /**
   * TabbedScreen implements this by forwarding both values to setSize.
   */
  public abstract void onResize(int i, int num);

  public boolean onScroll(int dx, int dy) {
    return false;
  }

  @Override
  public void deactivate() {
    dispatch(hideState, null);
    root.visible = false;
  }

  public boolean onBack() {
    return false;
  }

  public BaseWindow() {
    super(1, 1);
  }

  public BaseWindow(int offset, int length) {
    super(offset, length);
  }
}
