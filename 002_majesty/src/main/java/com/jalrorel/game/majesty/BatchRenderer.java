/*
 * Queues 2D primitives for OpenGL ES in three vertex batches: textured quads in spriteBatch,
 * triangles in lineBatch and rectangles in rectBatch. Each primitive also gets a row in a command
 * table, so flush can replay them in call order and merge neighbouring commands of the same kind
 * into one draw call. A primitive that lies only partly inside GlRenderer.scissor, while the
 * scissor is not the whole viewport, is drawn alone: pending work is flushed first, and the
 * primitive is flushed as soon as it is added. init must supply the GL context before any flush.
 */
package com.jalrorel.game.majesty;

import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL11;

final class BatchRenderer {
	// Each row: [0] command type (0 sprite, 1 triangle, 2 rect), [1] texture id, [2] index in its batch
	private final int[][] commands = new int[2500][11];
	private int commandCount = 0;
	private GL11 gl = null;
	private final QuadBatch2 spriteBatch = new QuadBatch2();
	private final QuadBatch lineBatch = new QuadBatch();
	private final SpriteBatch rectBatch = new SpriteBatch();
	private final Rect bounds = new Rect();
	private final Rect clipped = new Rect();
	/**
	 * Scratch values are kept in fields and reused on every call instead of locals.
	 */
	private int lastResult = 0;
	private int lastValue = 0;
	private int lastOp = 0;
	private int lastParam = 0;
	private int runLength = 0;
	private int runStart = 0;
	private boolean clipping = false;

	/**
	 * Runs before a primitive is added. When the command table or any batch is full, everything is
	 * drawn and emptied, so the add that follows has room.
	 */
	private final void flushIfFull() {
		if (this.commandCount >= 2500 || this.spriteBatch.isFull() || this.lineBatch.isFull() || this.rectBatch.isFull()) {
			this.flush();
			this.reset();
		}
	}

	// Draws consecutive commands of the same type (and texture) as one run
	private void flushCommands() {
		// Run state is cleared on each replay, so no run carries over from an earlier flush.
		this.runLength = 0;
		this.runStart = 0;

		for(int i = 0; i < this.commandCount; ++i) {
			this.lastOp = this.commands[i][0];
			if (this.lastOp == 0) {
				this.lastParam = this.commands[i][1];
				this.lastValue = this.commands[i][2];
				// A run starts at the batch index of its first command and draws runLength entries
				// from there. This assumes the indices inside one run are consecutive in that
				// batch.
				if (this.runLength == 0) {
					this.runStart = this.lastValue;
				}

				++this.runLength;
				// A sprite run ends at the last command, or when the next command has a different
				// type or texture. Example: sprites (tex 5, idx 0), (tex 5, idx 1), (tex 7, idx 2)
				// give draw(tex 5, start 0, count 2) and then draw(tex 7, start 2, count 1).
				if (i == this.commandCount - 1 || this.commands[i + 1][0] != this.lastOp || this.commands[i + 1][1] != this.lastParam) {
					this.spriteBatch.draw(this.gl, this.lastParam, this.runStart, this.runLength);
					this.runLength = 0;
				}
			} else if (this.lastOp == 1) {
				this.lastValue = this.commands[i][2];
				if (this.runLength == 0) {
					this.runStart = this.lastValue;
				}

				++this.runLength;
				// Triangles carry no texture, so a run ends only at a type change or at the end of
				// the table.
				if (i == this.commandCount - 1 || this.commands[i + 1][0] != this.lastOp) {
					this.lineBatch.draw(this.gl, this.runStart, this.runLength);
					this.runLength = 0;
				}
			} else if (this.lastOp == 2) {
				this.lastValue = this.commands[i][2];
				if (this.runLength == 0) {
					this.runStart = this.lastValue;
				}

				++this.runLength;
				if (i == this.commandCount - 1 || this.commands[i + 1][0] != this.lastOp) {
					this.rectBatch.draw(this.gl, this.runStart, this.runLength);
					this.runLength = 0;
				}
			}
		}

	}

	private final void flushAllBatches() {
		this.flush();
		this.reset();
	}

	/**
	 * 3089 is GL_SCISSOR_TEST. After the isolated primitive is drawn and the batches are emptied,
	 * scissoring is switched off.
	 */
	private final void endClipped() {
		this.flush();
		this.reset();
		this.gl.glDisable(3089);
	}

	/**
	 * 5888 is GL_MODELVIEW. Commands are replayed with an identity modelview matrix, and the
	 * caller's matrix is then restored. The command table and batches are left untouched, so reset
	 * must follow before new recording.
	 */
	public final void flush() {
		if (this.commandCount > 0) {
			this.gl.glMatrixMode(5888);
			this.gl.glPushMatrix();
			this.gl.glLoadIdentity();
			this.flushCommands();
			this.gl.glPopMatrix();
		}

	}

	/**
	 * The rectangle is clipped to the scissor first and then filled as two triangles,
	 * (l,b)-(l,t)-(r,t) and (l,b)-(r,t)-(r,b), that cover the clipped area. Nothing is queued when
	 * it lies fully outside.
	 */
	public final void fillRectOutline(int left, int top, int right, int bottom, int color) {
		this.clipped.set(left, top, right, bottom);
		if (this.clipped.intersect(GlRenderer.scissor)) {
			this.fillTriangle(this.clipped.left, this.clipped.bottom, this.clipped.left, this.clipped.top, this.clipped.right, this.clipped.top, color);
			this.fillTriangle(this.clipped.left, this.clipped.bottom, this.clipped.right, this.clipped.top, this.clipped.right, this.clipped.bottom, color);
		}

	}

	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
		// This bounding box is used only for the scissor tests. The triangle itself is queued with
		// its original vertices.
		this.bounds.set(Math.min(x1, Math.min(x2, x3)), Math.min(y1, Math.min(y2, y3)), Math.max(x1, Math.max(x2, x3)), Math.max(y1, Math.max(y2, y3)));
		if (Rect.intersects(GlRenderer.scissor, this.bounds)) {
			this.flushIfFull();
			this.clipping = false;
			// The primitive is isolated only when it crosses the scissor edge and the scissor is
			// narrower than the viewport. Primitives fully inside the scissor stay batched.
			if (!GlRenderer.scissor.contains(this.bounds) && !GlRenderer.scissor.equals(GlRenderer.viewport)) {
				this.clipping = true;
				this.flushAllBatches();
			}

			// Only the RGB bytes are taken from color, and alpha is forced to 255. Example:
			// 0x80FF8000 gives r=255, g=128, b=0, a=255. A negative result means the batch refused
			// the quad, and no command is recorded.
			this.lastResult = this.lineBatch.addQuad(x1, y1, x2, y2, x3, y3, color >> 16 & 255, color >> 8 & 255, color & 255, 255);
			if (this.lastResult >= 0) {
				this.commands[this.commandCount][0] = 1;
				this.commands[this.commandCount][2] = this.lastResult;
				++this.commandCount;
			}

			if (this.clipping) {
				this.endClipped();
			}
		}

	}

	/**
	 * Sprites skip the scissor test. The texture id is stored so that flushCommands can split runs
	 * wherever the texture changes.
	 */
	public final void drawImage(GlImage image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int destX, int destY, int anchor) {
		this.flushIfFull();
		this.lastResult = this.spriteBatch.addQuad(image, srcX, srcY, srcWidth, srcHeight, transform, destX, destY, anchor);
		if (this.lastResult >= 0) {
			this.commands[this.commandCount][0] = 0;
			this.commands[this.commandCount][1] = image.texture.textureId;
			this.commands[this.commandCount][2] = this.lastResult;
			++this.commandCount;
		}

	}

	public final void init(GL11 gl) {
		if (ImageConfig.useTransparency) {
			UiTask.log("[GL] init RenderBuffer", false);
		}

		System.gc();
		UiTask.sleepMillis(10L);
		this.gl = gl;
		this.spriteBatch.clearVertices();
		this.lineBatch.reset();
		this.rectBatch.clear();
	}

	/**
	 * Empties the command table and all three batches. Call it after flush, or recorded commands
	 * would be drawn a second time.
	 */
	public final void reset() {
		this.commandCount = 0;
		this.spriteBatch.clear();
		this.lineBatch.clear();
		this.rectBatch.resetCount();
	}

	public final void fillRect(int x1, int y1, int x2, int y2, int color) {
		// The corners are normalised so the bounds are valid even when x1 > x2 or y1 > y2.
		this.bounds.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
		if (Rect.intersects(GlRenderer.scissor, this.bounds)) {
			this.flushIfFull();
			this.clipping = false;
			if (!GlRenderer.scissor.contains(this.bounds) && !GlRenderer.scissor.equals(GlRenderer.viewport)) {
				this.clipping = true;
				this.flushAllBatches();
			}

			if (this.bounds.intersect(GlRenderer.scissor)) {
				this.lastResult = this.rectBatch.addQuad(x1, y1, x2, y2, color >> 16 & 255, color >> 8 & 255, color & 255, 255);
				if (this.lastResult >= 0) {
					this.commands[this.commandCount][0] = 2;
					this.commands[this.commandCount][2] = this.lastResult;
					++this.commandCount;
				}
			}

			if (this.clipping) {
				this.endClipped();
			}

		}
	}
}
