package com.brisaro.HOGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;

/**
 * Draws text for the engine: draw(text, font family, font size, ARGB colour, width, height)
 * renders one line into a width x height ARGB_8888 bitmap and hands its pixels to the engine.
 */
public class HOBitmap {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void draw(String text, String fontName, int fontSize, int color, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        paint.setTextSize(fontSize * appContext.getResources().getConfiguration().fontScale);
        paint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -paint.ascent(), paint);
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        bitmap.recycle();
        GameApp.ncallback_fd724baf5267862ee583e6cbfafac7bc(pixels.capacity(), pixels.array());
    }
}
