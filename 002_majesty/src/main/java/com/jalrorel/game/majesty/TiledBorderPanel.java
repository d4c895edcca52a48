/*
 * Abstract StatusLabel that paints itself as a tiled strip, draws an optional text overlay on top
 * and sends CLICK messages to a WindowMessageListener.
 */
package com.jalrorel.game.majesty;

/**
 * Panel drawn from a left edge, repeated middle tiles and a right edge.
 */
public abstract class TiledBorderPanel
        extends StatusLabel
        implements Renderable, PositionListener
{
    protected GameImage leftEdge;
    protected GameImage middleTile;
    protected GameImage rightEdge;
    protected WrappedText overlay;
    
    public TiledBorderPanel(int itemCount, int fontIndex, GameImage leftEdge, GameImage middleTile, GameImage rightEdge, WrappedText overlay)
    {
        super(itemCount, fontIndex, "");
        this.leftEdge = leftEdge;
        this.middleTile = middleTile;
        this.rightEdge = rightEdge;
        this.overlay = overlay;
        this.childListeners.put("CLICK", new WindowMessageListener(this));
    }
    
    @Override
    public void draw(AbstractGraphics g)
    {
        this.leftEdge.draw(g, 0, 0, 0);
        // Tiles start where the left edge ends and continue while x is left of where the right
        // edge begins, so the last tile may overlap it. Width 100 with 10-wide edges and 25-wide
        // tiles puts tiles at 10, 35, 60 and 85, and the right edge, drawn next at 90, covers the
        // overlap.
        for (int x = this.leftEdge.getWidth(); x < getWidth() - this.rightEdge.getWidth(); x += this.middleTile.getWidth()) {
            this.middleTile.draw(g, x, 0, 0);
        }
        this.rightEdge.draw(g, getWidth() - this.rightEdge.getWidth(), 0, 0);
        
        // The overlay is optional and is drawn last, above the strip.
        if (this.overlay != null) {
            this.overlay.draw(g);
        }
    }
}
