/*
 * Collects coloured two-vertex entries in int arrays of 800 slots, with 8 ints per entry, and
 * draws a range of them through GL11. Coordinates and colour channels are stored as 16.16
 * fixed-point values. addQuad returns the slot where its entry begins; pass that slot to draw as
 * the start.
 */
package com.jalrorel.game.majesty;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11;

final class SpriteBatch
{

    public SpriteBatch()
    {
        vertices = new int[800];
        colors = new int[800];
        vertexBuffer = UiTask.allocateIntBuffer(800);
        colorBuffer = UiTask.allocateIntBuffer(800);
        count = 0;
        start = 0;
    }

    /**
     * Both vertices take the same RGBA colour, converted from 0–255 as (c << 16) / 255. For
     * example, 255 gives 65536 (1.0) and 128 gives 32896. Slots 2, 3, 6 and 7 of the vertex entry
     * are skipped by the 16-byte stride.
     */
    public final int addQuad(int i, int j, int k, int l, int i1, int j1, int k1, int l1)
    {
        start = count;
        vertices[count + 0] = i << 16;
        vertices[count + 1] = j << 16;
        vertices[count + 4] = k << 16;
        vertices[count + 5] = l << 16;
        int i2 = (i1 << 16) / 255;
        int j2 = (j1 << 16) / 255;
        int k2 = (k1 << 16) / 255;
        int l2 = (l1 << 16) / 255;
        colors[count + 0] = i2;
        colors[count + 1] = j2;
        colors[count + 2] = k2;
        colors[count + 3] = l2;
        colors[count + 4] = i2;
        colors[count + 5] = j2;
        colors[count + 6] = k2;
        colors[count + 7] = l2;
        count += 8;
        return start;
    }

    public final void clear()
    {
        resetCount();
    }

    /**
     * i is the starting slot and j the number of entries. j * 8 ints are copied, so i + j * 8 must
     * not pass 800, and two vertices are drawn per entry. Texturing and blending are switched off
     * for the draw and then enabled again, whatever their earlier state.
     */
    public final void draw(GL11 gl11, int i, int j)
    {
        vertexBuffer.position(0);
        vertexBuffer.put(vertices, i, j * 8);
        vertexBuffer.position(0);
        colorBuffer.position(0);
        colorBuffer.put(colors, i, j * 8);
        colorBuffer.position(0);
        gl11.glEnableClientState(32884);
        gl11.glEnableClientState(32886);
        gl11.glDisable(3553);
        gl11.glDisable(3042);
        gl11.glVertexPointer(2, 5132, 16, vertexBuffer);
        gl11.glColorPointer(4, 5132, 0, colorBuffer);
        gl11.glDrawArrays(1, 0, j * 2);
        gl11.glEnable(3042);
        gl11.glEnable(3553);
        gl11.glDisableClientState(32884);
        gl11.glDisableClientState(32886);
    }

    public final void resetCount()
    {
        count = 0;
    }

    /**
     * Full once more than 792 slots are used. At 792 one more 8-int entry still fits exactly into
     * 800; after 100 entries the batch reports full.
     */
    public final boolean isFull()
    {
        return count > 792;
    }

    private final int vertices[];
    private final int colors[];
    private final IntBuffer vertexBuffer;
    private final IntBuffer colorBuffer;
    private int count;
    private int start;
}
