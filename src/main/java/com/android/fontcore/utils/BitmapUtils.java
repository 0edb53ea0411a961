package com.android.fontcore.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Preview and cover pictures of a font, drawn with the font itself from its TTF file.
 */
public class BitmapUtils {
    private static final String SAMPLE = "字体预览 Aa 123";

    private static Bitmap draw(String ttfPath, int width, int height, float textSize, String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.createFromFile(ttfPath));
        float y = (height - (lines.length - 1) * textSize * 1.5f) / 2 + textSize / 2;
        for (String line : lines) {
            canvas.drawText(line, (width - paint.measureText(line)) / 2, y, paint);
            y += textSize * 1.5f;
        }
        return bitmap;
    }

    /** The list picture (item) or the larger detail picture of a font. */
    public static Bitmap drawPreview(String ttfPath, boolean item) {
        return item ? draw(ttfPath, 360, 120, 40, SAMPLE) : draw(ttfPath, 720, 1280, 56, SAMPLE, "ABCDEFG", "abcdefg", "0123456789");
    }

    /** The theme cover: the sample text on a phone-sized picture. */
    public static Bitmap drawCover(String ttfPath) {
        return draw(ttfPath, 720, 1280, 64, SAMPLE, "0123456789");
    }

    /** The font's name written in the font. */
    public static Bitmap drawNamePreview(String fontName, String ttfPath) {
        return draw(ttfPath, 360, 120, 48, fontName);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        new java.io.File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
