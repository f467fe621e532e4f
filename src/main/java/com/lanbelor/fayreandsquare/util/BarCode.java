/*
 * Draws Code 128 barcodes. ZXing encodes the text into a bit grid, which is then painted pixel by
 * pixel into a Bitmap.
 */
package com.lanbelor.fayreandsquare.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

public class BarCode {

    /**
     * Black bars on white, at least width x height pixels (wider when the code needs more).
     * Null when there is no code or it cannot be encoded.
     */
    public static Bitmap generateCode128(String code, int width, int height) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        BitMatrix matrix;
        try {
            // Both WriterException and IllegalArgumentException, which is thrown for text Code 128
            // cannot carry, are caught below and give null.
            matrix = new Code128Writer().encode(code, BarcodeFormat.CODE_128, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            Log.debug(e.getMessage());
            return null;
        }
        // The sizes come from the grid, so the bitmap matches what was encoded.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            // The array is row-major: with width 300, pixel (5, 2) is at index 2 * 300 + 5 = 605.
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        // A stride of matrixWidth matches the row-major array.
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
