package unnamed;

import android.graphics.ImageDecoder;

/**
 * Sizes a decode once the header is read: an image larger than the requested width and height is
 * scaled down to fit them, keeping its aspect ratio. A size of 0 or less asks for the original.
 */
public final class DecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int width;
    public final int height;
    public final Options options;

    public DecodeListener(int width, int height, Options options) {
        this.width = width;
        this.height = height;
        this.options = options;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        int sourceWidth = info.getSize().getWidth();
        int sourceHeight = info.getSize().getHeight();
        if (width <= 0 || height <= 0 || (sourceWidth <= width && sourceHeight <= height)) {
            return;
        }
        double scale = Math.min((double) width / sourceWidth, (double) height / sourceHeight);
        decoder.setTargetSize(Math.max(1, (int) Math.round(sourceWidth * scale)), Math.max(1, (int) Math.round(sourceHeight * scale)));
    }
}
