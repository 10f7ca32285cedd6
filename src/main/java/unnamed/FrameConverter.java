/*
 * Converts a camera frame in YUV_420_888 into an opaque ARGB bitmap pixel by pixel, reading luma
 * from the first plane and chroma from the other two.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

public final class FrameConverter {
    /** An ARGB copy of a YUV_420_888 frame (BT.601 full range, chroma shared by 2x2 pixels). */
    public static Bitmap toBitmap(CapturedImage frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        Image.Plane[] planes = frame.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int yRow = planes[0].getRowStride();
        int uvRow = planes[1].getRowStride();
        // The pixel stride lets interleaved chroma (stride 2) and planar chroma (stride 1) be read
        // the same way, and V is read with U's strides.
        int uvPixel = planes[1].getPixelStride();
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int luma = y.get(row * yRow + col) & 0xff;
                // Halving the row and column maps each 2x2 block to one chroma sample, so pixel
                // (3,5) reads chroma row 1, column 2.
                int at = (row / 2) * uvRow + (col / 2) * uvPixel;
                int cb = (u.get(at) & 0xff) - 128;
                int cr = (v.get(at) & 0xff) - 128;
                // Clamping keeps each channel in 0..255: luma 250 with cr 40 gives 250+56=306,
                // which is stored as 255.
                int r = Ranges.clampInt(luma + (int) (1.402f * cr), 0, 255);
                int g = Ranges.clampInt(luma - (int) (0.344f * cb + 0.714f * cr), 0, 255);
                int b = Ranges.clampInt(luma + (int) (1.772f * cb), 0, 255);
                argb[row * width + col] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }
}
