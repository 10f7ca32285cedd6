/*
 * Builds a small in-memory YUV_420_888 image for tests. The constructor wraps the given luma bytes
 * and one shared neutral chroma array into three planes. The accessors report fixed values, and
 * close only raises a counter, so a test can check how many times the image was closed.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

/** A YUV_420_888 camera image made in the test, counting its closes. */
final class FakeImage extends Image implements CapturedImage {
    final int width;
    final int height;
    final Plane[] planes;
    final ImageInfo info;
    /**
     * Number of close calls, one per call, so a test can tell a single close from a double one.
     */
    int closed;

    /** luma holds one byte per pixel; chroma is neutral. */
    FakeImage(int width, int height, byte[] luma, ImageInfo info) {
        this.width = width;
        this.height = height;
        this.info = info;
        // Quarter-size chroma: for example, 4x2 gives 2*1 = 2 bytes, and odd sizes round down. The
        // same array backs both the U and V planes.
        byte[] chroma = new byte[(width / 2) * (height / 2)];
        java.util.Arrays.fill(chroma, (byte) 128);
        planes = new Plane[]{plane(luma, width), plane(chroma, width / 2), plane(chroma, width / 2)};
    }

    FakeImage(ImageInfo info) {
        // Default 2x2 image with four zero luma bytes and a single chroma byte.
        this(2, 2, new byte[4], info);
    }

    private static Plane plane(byte[] data, int rowStride) {
        return new Plane() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return 1; }
            // Wraps the array afresh on each call, so every reader starts at position 0.
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
        };
    }

    public Image getImage() { return this; }
    public int getFormat() { return ImageFormat.YUV_420_888; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public long getTimestamp() { return 0; }
    public int getTransform() { return 0; }
    public int getScalingMode() { return 0; }
    public Plane[] getPlanes() { return planes; }
    public ImageInfo getImageInfo() { return info; }
    public void close() { closed++; }
}
