package com.dorsator.sdk.utils.zipbitmap;

/**
 * A compressed junction image (JPEG) with its size and the rolling index (0..255) sent to the HUD.
 */
public class ZipImagePackage {
    /**
     * The stored array itself is returned and kept, not a copy.
     */
    private byte[] imageData;
    private int width;
    private int height;
    private int index;

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Stored as given; the caller keeps it within 0..255.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
