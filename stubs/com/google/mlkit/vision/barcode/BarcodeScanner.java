/*
 * The image's rotation is never read here, whereas ML Kit takes it into account when detecting.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

import unnamed.PendingTask;
import unnamed.TaskResults;

/**
 * Stand-in for ML Kit's BarcodeScanner: finds the barcodes in an image with ZXing. The task is done
 * when process returns; it fails once the scanner is closed.
 */
public final class BarcodeScanner {
    private volatile boolean closed;

    public PendingTask process(InputImage image) {
        if (closed) {
            return TaskResults.forException(new IllegalStateException("This detector is already closed!"));
        }
        LuminanceSource source;
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            bitmap.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        } else {
            // The Y plane alone is the grey image ZXing reads.
            Image.Plane luma = image.getMediaImage().getPlanes()[0];
            ByteBuffer buffer = luma.getBuffer().duplicate();
            byte[] data = new byte[luma.getRowStride() * image.getHeight()];
            buffer.get(data, 0, Math.min(data.length, buffer.remaining()));
            source = new PlanarYUVLuminanceSource(data, luma.getRowStride(), image.getHeight(), 0, 0,
                    image.getWidth(), image.getHeight(), false);
        }
        ArrayList barcodes = new ArrayList();
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(source)), Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            for (Result result : results) {
                // Each Barcode keeps only the decoded text, with none of the format, bounds or
                // other fields that ML Kit's Barcode gives.
                barcodes.add(new Barcode(result.getText()));
            }
        } catch (NotFoundException e) {
            // no barcode in the image: an empty list
        }
        return TaskResults.forResult(barcodes);
    }

    public void close() {
        closed = true;
    }
}
