/*
 * Captures OpenGL ES fixed-function state into per-instance fields so that one saver's snapshot is
 * not overwritten by another. saveState queries the viewport, matrix mode, blend factors,
 * perspective hint, shade model, bound 2D texture, front face, texture environment mode, scissor
 * box and the enable flags of the listed capabilities and client arrays.
 */
package com.jalrorel.game.majesty;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GlStateSaver {
  private static final int[] glCapabilityIds = { GL10.GL_BLEND, GL10.GL_TEXTURE_2D,
      GL10.GL_DEPTH_TEST, GL10.GL_DITHER, GL10.GL_LIGHTING, GL10.GL_CULL_FACE, GL10.GL_SCISSOR_TEST };

  /**
   * Per instance, so each saver keeps the flags from its own saveState.
   */
  private final boolean glCapabilityStates[] = new boolean[glCapabilityIds.length];

  private static final int[] glClientStateIds = { GL10.GL_COLOR_ARRAY, GL10.GL_NORMAL_ARRAY,
      GL10.GL_TEXTURE_COORD_ARRAY, GL10.GL_VERTEX_ARRAY };

  /**
   * Parallel to glClientStateIds: entry i holds the state of the array named at the same index.
   */
  private final boolean glClientStateStates[] = new boolean[glClientStateIds.length];

  private int  savedViewport[] = new int[4];
  private int savedMatrixMode = 0;
  private int savedBlendSrc = 0;
  private int savedBlendDst = 0;
  private int savedPerspectiveHint = 0;
  private int savedShadeModel = 0;
  private int savedTextureBinding = 0;
  private int savedFrontFace = 0;
  private int savedTexEnvMode = 0;
  private int savedScissor[] = new int[4];

  /**
   * Reused output buffers for GL queries, so saving allocates nothing per call.
   */
  final int scratchInts[] = new int[4];
  final float scratchFloats[] = new float[16];

  /**
   * Needs a current GL context on the calling thread. Each query overwrites scratchInts, so
   * multi-value results such as the viewport and scissor box are copied out before the next query.
   */
  public final void saveState(GL11 gl) {
    
    gl.glGetIntegerv(GL11.GL_VIEWPORT, scratchInts, 0);
    System.arraycopy(scratchInts, 0, savedViewport, 0, savedViewport.length);      

    gl.glGetIntegerv(GL11.GL_MATRIX_MODE, scratchInts, 0);
    savedMatrixMode = scratchInts[0];

    gl.glGetIntegerv(GL11.GL_BLEND_SRC, scratchInts, 0);
    savedBlendSrc = scratchInts[0];
    gl.glGetIntegerv(GL11.GL_BLEND_DST, scratchInts, 0);
    savedBlendDst = scratchInts[0];

    gl.glGetIntegerv(GL10.GL_PERSPECTIVE_CORRECTION_HINT, scratchInts, 0);
    savedPerspectiveHint = scratchInts[0];

    gl.glGetIntegerv(GL11.GL_SHADE_MODEL, scratchInts, 0);
    savedShadeModel = scratchInts[0];

    gl.glGetIntegerv(GL11.GL_TEXTURE_BINDING_2D, scratchInts, 0);
    savedTextureBinding = scratchInts[0];

    gl.glGetIntegerv(GL11.GL_FRONT_FACE, scratchInts, 0);
    savedFrontFace = scratchInts[0];

    gl.glGetTexEnviv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, scratchInts, 0);
    savedTexEnvMode = scratchInts[0];

    gl.glGetIntegerv(GL11.GL_SCISSOR_BOX, scratchInts, 0);
    System.arraycopy(scratchInts, 0, savedScissor, 0, savedScissor.length);

    for(int i = 0; i < glCapabilityIds.length; i++) {
      glCapabilityStates[i] = gl.glIsEnabled(glCapabilityIds[i]);
    }

    for(int i = 0; i < glClientStateIds.length; i++) {
      glClientStateStates[i] = gl.glIsEnabled(glClientStateIds[i]);
    }
  }


}
