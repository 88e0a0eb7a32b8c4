/*
 * Encodes text with zxing into a BitMatrix, turns it into a black-and-white bitmap, then
 * optionally stamps a logo in the centre. createQrCode feeds its result into overlayLogo, which
 * can also be used alone on an existing code.
 */
package com.galdetia.doraemon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes into bitmaps. A logo, when given, covers the middle fifth of the code; the high
 * error correction level keeps the code readable under it.
 */
public class QrCodeUtils {

    /**
     * The code fills width x height (zxing enlarges it when the size is too small for the text).
     * Returns null when the text cannot be encoded.
     */
    public static Bitmap createQrCode(Bitmap logo, String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text encode. Level H recovers roughly 30% damaged modules, which is
        // what lets a logo hide the centre.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            LogUtil.log("QrCodeUtils", "createQrCode " + e.getMessage());
            return null;
        }
        // The matrix may be larger than the requested width and height, so the bitmap takes the
        // matrix's size.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row at y * w + x; in a 200-wide matrix, the module at
                // (3, 1) lands at index 203.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return overlayLogo(bitmap, logo);
    }

    public static Bitmap overlayLogo(Bitmap qrCode, Bitmap logo) {
        if (logo == null)
            return qrCode;
        // Drawing on a mutable copy leaves the passed-in bitmap untouched.
        Bitmap result = qrCode.copy(Bitmap.Config.ARGB_8888, true);
        // For a 250 x 250 code the logo square is 50 pixels at (100, 100), and the logo is scaled
        // into it whatever its own size.
        int size = Math.min(result.getWidth(), result.getHeight()) / 5;
        int left = (result.getWidth() - size) / 2;
        int top = (result.getHeight() - size) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        return result;
    }
}
