/*
 * Holds a bitmap image for OpenGL drawing. When initMask builds the mask, a TextureInfo wrapping
 * the bitmap is created, the size is cached and the texture is queued in
 * GlRenderer.pendingTextures. finalize undoes this: it queues the texture for deletion, drops it
 * from the pending list and recycles the bitmap.
 */
package com.jalrorel.game.majesty;

class GlImage extends MapImage {
	/**
	 * Live-instance count. It changes only while ImageConfig.useTransparency is set and is used
	 * only for logging.
	 */
	private static int instanceCount = 0;
	protected int width = 0;
	protected int height = 0;
	protected int cropX = 0;
	protected int cropY = 0;
	protected TextureInfo texture = null;
	// Set when the bitmap was drawn into, so the texture is uploaded again before its next use.
	protected boolean stale = false;

	protected GlImage() {
		if (ImageConfig.useTransparency) {
			++instanceCount;
			UiTask.log("[GL] new ImageOGL() (total: " + instanceCount + ")", false);
		}

	}

	@Override
	protected final void initMask() {
		super.initMask();
		this.texture = new TextureInfo(0, this.bitmap);
		this.width = super.bitmap.getWidth();
		this.height = super.bitmap.getHeight();
		// The shared pending list is locked, since GlRenderer and finalize also use it.
		synchronized (GlRenderer.pendingTextures) {
			GlRenderer.pendingTextures.addElement(this.texture);
		}
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	protected void finalize() {
		if (ImageConfig.useTransparency) {
			--instanceCount;
			UiTask.log("[GL] ImageOGL.finalize() (total: " + instanceCount + ") oglTextureID=" + (this.texture == null ? "null" : String.valueOf(this.texture.textureId)) + " name=" + super.fileName, false);
		}

		// Deletion is queued and the pending entry removed under one lock, so the list is never
		// seen holding a texture that is already queued for deletion.
		if (this.texture != null) {
			synchronized (GlRenderer.pendingTextures) {
				GlRenderer.queueTextureDelete(this.texture);
				GlRenderer.pendingTextures.removeElement(this.texture);
			}
		}

		if (super.bitmap != null) {
			try {
				super.bitmap.recycle();
				super.bitmap = null;
			} catch (Exception ignored) {
			}
		}

	}

	@Override
	public String toString() {
		return this.texture == null ? "null" : "'" + super.fileName + "': texID=" + this.texture.textureId + " bitmap=" + this.texture.bitmap;
	}
}
