/*
 * Collects flat-coloured triangles in 16.16 fixed-point form in CPU arrays and draws a run of them
 * through OpenGL ES 1.1 client arrays. addQuad appends one triangle and returns its starting int
 * index. draw copies a number of triangles from such an index into buffers and renders them
 * untextured. clear or reset empties the batch, and isFull tells the caller when to flush.
 */
package com.jalrorel.game.majesty;

import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11;

final class QuadBatch {

	/**
	 * Room for 100 triangles at 12 ints each. Positions use 4 ints per vertex, with x and y in the
	 * first two; colours use 4 ints per vertex.
	 */
	private final int[] vertices = new int[6*2*100];
	private final int[] colors = new int[6*2*100];
	
	private final IntBuffer vertexBuffer;
	private final IntBuffer colorBuffer;	
	
	private int count = 0, start = 0;
	
	QuadBatch(){		
		vertexBuffer = UiTask.allocateIntBuffer(6*2*100);
		colorBuffer = UiTask.allocateIntBuffer(6*2*100);
		
	}
	
	/**
	 * Shifts coordinates left 16 into fixed point and scales 0-255 channels to 0-65536; for
	 * example, 255 becomes 65536 (1.0) and 128 becomes 32896. All three vertices share one colour.
	 * The returned offset is what draw expects as baseIndex.
	 */
	public final int addQuad(int x1, int y1, int x2, int y2, int x3, int y3, int r, int g, int b, int a){
		
		start = count;
		
		vertices[ count + 0 ] = x1 << 16;
		vertices[ count + 1 ] = y1 << 16;
		
		vertices[ count + 4 ] = x2 << 16;
		vertices[ count + 5 ] = y2 << 16;
		
		vertices[ count + 8 ] = x3 << 16;
		vertices[ count + 9 ] = y3 << 16;
		
		final int itemR = (r << 16) / 0xFF;
		final int itemG = (g << 16) / 0xFF;
		final int itemB = (b << 16) / 0xFF;
		final int itemA = (a << 16) / 0xFF;
		
		colors[ count + 0 ] = itemR;
		colors[ count + 1 ] = itemG;
		colors[ count + 2 ] = itemB;
		colors[ count + 3 ] = itemA;
		
		colors[ count + 4 ] = itemR;
		colors[ count + 5 ] = itemG;
		colors[ count + 6 ] = itemB;
		colors[ count + 7 ] = itemA;
		
		colors[ count + 8 ] = itemR;
		colors[ count + 9 ] = itemG;
		colors[ count + 10 ] = itemB;
		colors[ count + 11 ] = itemA;
		
		// Advancing both arrays by 12 ints per triangle keeps them in step.
		count += 6*2;
		
		return start;
	}
	public final void reset(){
		clear();
	}
	/**
	 * baseIndex is an int offset as returned by addQuad, and qty is a triangle count; qty*12 ints
	 * from baseIndex must lie within the arrays.
	 */
	public final void draw(final GL11 gl, final int baseIndex, final int qty){
		
		// fill buffers
		((Buffer) vertexBuffer).position(0);
		vertexBuffer.put( vertices, baseIndex, qty*6*2);
		((Buffer) vertexBuffer).position(0);
		
		((Buffer) colorBuffer).position(0);
		colorBuffer.put( colors, baseIndex, qty*6*2);			
		((Buffer) colorBuffer).position(0);
		
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
        gl.glDisable(GL11.GL_TEXTURE_2D);
        gl.glDisable(GL11.GL_BLEND);
        
        
		// The 16-byte stride skips the two unused ints after each vertex's x and y. Colours are
		// packed, so their stride is 0.
		gl.glVertexPointer(2, GL11.GL_FIXED, 16, vertexBuffer);
		gl.glColorPointer(4, GL11.GL_FIXED, 0, colorBuffer);
		
		// draw untextured triangles
		gl.glDrawArrays( GL11.GL_TRIANGLES, 0, 3*qty*1 );
		
		// restore default attrs
        gl.glEnable(GL11.GL_BLEND);
        // Blending and texturing are switched back on whatever their state was before draw.
        gl.glEnable(GL11.GL_TEXTURE_2D);
		gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
	}
	public final void clear(){
		count = 0;
	}
	/**
	 * True once more than 99 triangles are stored, meaning all 100 slots are used (count 1200), so
	 * addQuad must not be called again before clear.
	 */
	public final boolean isFull(){
		return count > 6*2*99;
	}
}
