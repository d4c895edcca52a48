/*
 * Builds batches of textured quads for OpenGL ES 1.1 in 16.16 fixed point. addQuad turns an image
 * region, a transform code and an anchor into two triangles, clips them against
 * GlRenderer.scissor, and appends 12 vertex ints and 12 texture ints. It returns the array offset
 * where the quad starts, or -1 if nothing is left after clipping. draw copies a run of quads from
 * that offset into direct buffers and draws them as GL_TRIANGLES with the given texture. isFull
 * tells when another quad would overflow, and clear starts the batch over.
 */
package com.jalrorel.game.majesty;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11;

final class QuadBatch2
{
  /**
   * Which corner each of the six vertices uses. The texture coordinates are always written in one
   * fixed pattern, so starting one corner later turns the image a quarter turn on the quad.
   */
  private static final int[] indexOrderNormal = { 0, 1, 2, 0, 2, 3 };
  private static final int[] indexOrderRot90 = { 1, 2, 3, 1, 3, 0 };
  private static final int[] indexOrderRot180 = { 2, 3, 0, 2, 0, 1 };
  private static final int[] indexOrderRot270 = { 3, 0, 1, 3, 1, 2 };
  /**
   * Forward matrices turn the source rect into screen orientation before clipping; the inverses,
   * computed in the static block, turn the clipped rect back.
   */
  private static final Matrix identityTransform = UiTask.rotationMatrix(0, 0, 0);
  private static final Matrix flipTransform = UiTask.rotationMatrix(5, 0, 0);
  private static final Matrix rot90Transform = UiTask.rotationMatrix(3, 0, 0);
  private static final Matrix rot270Transform = UiTask.rotationMatrix(6, 0, 0);
  private static final Matrix identityInverse = new Matrix();
  private static final Matrix flipInverse = new Matrix();
  private static final Matrix rot90Inverse = new Matrix();
  private static final Matrix rot270Inverse = new Matrix();
  /**
   * 30000 ints hold 2500 quads of 12 ints each; the texture array and both buffers have the same
   * size.
   */
  private final int[] vertexData = new int[30000];
  private final int[] texCoordData = new int[30000];
  private final IntBuffer vertexBuffer = UiTask.allocateIntBuffer(30000);
  private final IntBuffer texCoordBuffer = UiTask.allocateIntBuffer(30000);
  private int vertexCount = 0;
  private int[] indexOrder = null;
  private final Matrix[] matrices = new Matrix[2];
  private int startIndex = 0;
  private int loopIndex;
  private int indexIndex;
  private int texLeft;
  private int texTop;
  private int texRight;
  private int texBottom;
  private final int[][] vertexScratch = new int[4][2];
  private final Rect destRect = new Rect();
  private final RectF srcRect = new RectF();
  private int offsetScratch = 0;
  private boolean clipped = false;
  private int texWidth = 0;
  private int texHeight = 0;
  private float swapTemp = 0.0F;
  private boolean flipped = false;
  
  static
  {
    identityTransform.invert(identityInverse);
    flipTransform.invert(flipInverse);
    rot90Transform.invert(rot90Inverse);
    rot270Transform.invert(rot270Inverse);
  }
  
  public final int addQuad(GlImage image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor)
  {
    startIndex = vertexCount;
    texWidth = image.cropX;
    texHeight = image.cropY;
    // The source rect has the same pixel size as the drawn area; only the transform turns or
    // mirrors it.
    destRect.set(destX, destY, destX + width, destY + height);
    srcRect.set(srcX, srcY, srcX + width, srcY + height);
    flipped = false;
    // Transforms 2, 7, 1 and 4 also mirror the image. The 5/7 and 6/4 pairs swap the drawn width
    // and height, so a 32x16 region ends up 16 wide and 32 tall.
    if ((transform == 0) || (transform == 2))
    {
      indexOrder = indexOrderNormal;
      matrices[0] = null;
      matrices[1] = null;
      if (transform == 2) {
        flipped = true;
      }
    }
    else if ((transform == 5) || (transform == 7))
    {
      destRect.right = (destRect.left + height);
      destRect.bottom = (destRect.top + width);
      indexOrder = indexOrderRot90;
      matrices[0] = flipTransform;
      matrices[1] = flipInverse;
      if (transform == 7) {
        flipped = true;
      }
    }
    else if ((transform == 3) || (transform == 1))
    {
      indexOrder = indexOrderRot180;
      matrices[0] = rot90Transform;
      matrices[1] = rot90Inverse;
      if (transform == 1) {
        flipped = true;
      }
    }
    else if ((transform == 6) || (transform == 4))
    {
      destRect.right = (destRect.left + height);
      destRect.bottom = (destRect.top + width);
      indexOrder = indexOrderRot270;
      matrices[0] = rot270Transform;
      matrices[1] = rot270Inverse;
      if (transform == 4) {
        flipped = true;
      }
    }
    // Bit 0x1 centers the quad horizontally and 0x8 right-aligns it; 0x2 centers vertically and
    // 0x20 bottom-aligns. For example, destX 100, a width of 40 and anchor 1 give left 80.
    if ((anchor & 0x1) == 1)
    {
      offsetScratch = (destRect.width() >> 1);
      destRect.left -= offsetScratch;
      destRect.right -= offsetScratch;
    }
    else if ((anchor & 0x8) == 8)
    {
      offsetScratch = destRect.width();
      destRect.left -= offsetScratch;
      destRect.right -= offsetScratch;
    }
    if ((anchor & 0x2) == 2)
    {
      offsetScratch = (destRect.height() >> 1);
      destRect.top -= offsetScratch;
      destRect.bottom -= offsetScratch;
    }
    else if ((anchor & 0x20) == 32)
    {
      offsetScratch = destRect.height();
      destRect.top -= offsetScratch;
      destRect.bottom -= offsetScratch;
    }
    clipped = false;
    // Clip against the scissor rect, trimming the source rect in untransformed space.
    if (!GlRenderer.scissor.equals(GlRenderer.viewport))
    {
      if (destRect.left < GlRenderer.scissor.left)
      {
        if (!clipped)
        {
          if (matrices[0] != null) {
            matrices[0].mapRect(srcRect);
          }
          clipped = true;
        }
        if (flipped) {
          srcRect.right -= (GlRenderer.scissor.left - destRect.left);
        } else {
          srcRect.left += (GlRenderer.scissor.left - destRect.left);
        }
        destRect.left = GlRenderer.scissor.left;
      }
      if (destRect.top < GlRenderer.scissor.top)
      {
        if (!clipped)
        {
          if (matrices[0] != null) {
            matrices[0].mapRect(srcRect);
          }
          clipped = true;
        }
        srcRect.top += (GlRenderer.scissor.top - destRect.top);
        destRect.top = GlRenderer.scissor.top;
      }
      if (destRect.right > GlRenderer.scissor.right)
      {
        if (!clipped)
        {
          if (matrices[0] != null) {
            matrices[0].mapRect(srcRect);
          }
          clipped = true;
        }
        if (flipped) {
          srcRect.left += (destRect.right - GlRenderer.scissor.right);
        } else {
          srcRect.right -= (destRect.right - GlRenderer.scissor.right);
        }
        destRect.right = GlRenderer.scissor.right;
      }
      if (destRect.bottom > GlRenderer.scissor.bottom)
      {
        if (!clipped)
        {
          if (matrices[0] != null) {
            matrices[0].mapRect(srcRect);
          }
          clipped = true;
        }
        srcRect.bottom -= (destRect.bottom - GlRenderer.scissor.bottom);
        destRect.bottom = GlRenderer.scissor.bottom;
      }
    }
    // A fully clipped quad appends nothing and leaves vertexCount unchanged.
    if (destRect.isEmpty()) {
      return -1;
    }
    // The shift converts pixels to 16.16 fixed point, so one pixel becomes 65536.
    destRect.left <<= 16;
    destRect.top <<= 16;
    destRect.right <<= 16;
    destRect.bottom <<= 16;
    vertexScratch[0][0] = destRect.left;
    vertexScratch[0][1] = destRect.bottom;
    vertexScratch[1][0] = destRect.left;
    vertexScratch[1][1] = destRect.top;
    vertexScratch[2][0] = destRect.right;
    vertexScratch[2][1] = destRect.top;
    vertexScratch[3][0] = destRect.right;
    vertexScratch[3][1] = destRect.bottom;
    loopIndex = 0;
    indexIndex = 0;
    // Six vertices of two ints each, picked from the four corners by indexOrder.
    while (loopIndex < 12)
    {
      vertexData[(vertexCount + loopIndex)] = vertexScratch[indexOrder[indexIndex]][0];
      vertexData[(vertexCount + loopIndex + 1)] = vertexScratch[indexOrder[indexIndex]][1];
      loopIndex += 2;
      indexIndex += 1;
    }
    if ((clipped) && (matrices[1] != null)) {
      matrices[1].mapRect(srcRect);
    }
    if (flipped)
    {
      swapTemp = srcRect.left;
      srcRect.left = srcRect.right;
      srcRect.right = swapTemp;
    }
    // In 16.16 form, 65536 is the full texture size. The +1 and -1 pull each edge inward by one
    // fixed-point unit. For example, srcRect.left 32 on a 128-wide texture gives 16384 + 1 =
    // 16385.
    texLeft = (((int)srcRect.left << 16) / texWidth + 1);
    texTop = (((int)srcRect.top << 16) / texHeight + 1);
    texRight = (((int)srcRect.right << 16) / texWidth - 1);
    texBottom = (((int)srcRect.bottom << 16) / texHeight - 1);
    // The pattern matches the corners of the six vertices in the normal order: bottom-left,
    // top-left, top-right, then bottom-left, top-right, bottom-right.
    texCoordData[(vertexCount + 0)] = texLeft;
    texCoordData[(vertexCount + 1)] = texBottom;
    texCoordData[(vertexCount + 2)] = texLeft;
    texCoordData[(vertexCount + 3)] = texTop;
    texCoordData[(vertexCount + 4)] = texRight;
    texCoordData[(vertexCount + 5)] = texTop;
    texCoordData[(vertexCount + 6)] = texLeft;
    texCoordData[(vertexCount + 7)] = texBottom;
    texCoordData[(vertexCount + 8)] = texRight;
    texCoordData[(vertexCount + 9)] = texTop;
    texCoordData[(vertexCount + 10)] = texRight;
    texCoordData[(vertexCount + 11)] = texBottom;
    vertexCount += 12;
    // The returned offset is meant as the offset argument of draw; consecutive addQuad calls sit
    // 12 ints apart.
    return startIndex;
  }
  
  public final void clear()
  {
    clearVertices();
  }
  
  /**
   * The constants are GL_VERTEX_ARRAY, GL_TEXTURE_COORD_ARRAY, GL_FIXED and GL_TRIANGLES. The
   * quadCount quads must lie one after another from offset, with quadCount * 12 ints per array and
   * 6 vertices drawn per quad.
   */
  public final void draw(GL11 gl, int textureId, int offset, int quadCount)
  {
    vertexBuffer.position(0);
    vertexBuffer.put(vertexData, offset, quadCount * 12);
    vertexBuffer.position(0);
    texCoordBuffer.position(0);
    texCoordBuffer.put(texCoordData, offset, quadCount * 12);
    texCoordBuffer.position(0);
    gl.glEnableClientState(32884);
    gl.glEnableClientState(32888);
    gl.glVertexPointer(2, 5132, 0, vertexBuffer);
    gl.glTexCoordPointer(2, 5132, 0, texCoordBuffer);
    GlRenderer.bindTextureId(textureId);
    gl.glDrawArrays(4, 0, quadCount * 6);
    gl.glDisableClientState(32884);
    gl.glDisableClientState(32888);
  }
  
  /**
   * Only the count resets; old data is overwritten by later quads.
   */
  public final void clearVertices()
  {
    vertexCount = 0;
  }
  
  public final boolean isFull()
  {
    // 29988 is 30000 minus one quad, so this turns true once 2500 quads are stored.
    return vertexCount > 29988;
  }
}
