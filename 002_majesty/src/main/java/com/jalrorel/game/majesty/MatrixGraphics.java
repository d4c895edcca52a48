/*
 * AbstractGraphics subclass holding an Android Matrix, a nine-value buffer and a dirty flag.
 */
package com.jalrorel.game.majesty;

import android.graphics.Matrix;

public class MatrixGraphics extends AbstractGraphics {
   private boolean dirty = false;
   private final Matrix matrix = new Matrix();
   private final float[] matrixValues = new float[9];
}
