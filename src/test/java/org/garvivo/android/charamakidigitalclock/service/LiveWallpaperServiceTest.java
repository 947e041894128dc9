/*
 * Checks that the live wallpaper engine paints the selected theme's wallpaper over the whole
 * surface. BitmapHolder is a fake SurfaceHolder whose lockCanvas draws into a 30x50 bitmap, so the
 * engine's output can be read back pixel by pixel. NATIVE graphics mode makes Robolectric really
 * rasterise the drawing. The test calls onSurfaceChanged itself and asserts right after it, with
 * no looper idle, so the drawing must happen inside that call.
 */
package org.garvivo.android.charamakidigitalclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.clock.theme.ThemeManager;
import common.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    /** A surface that draws into a bitmap. */
    private static class BitmapHolder implements SurfaceHolder {
        /**
         * The 30x50 size must match getSurfaceFrame and the width and height passed to
         * onSurfaceChanged, or the corner checks would probe the wrong pixels.
         */
        final Bitmap bitmap = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        public Canvas lockCanvas() { return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Posting does nothing, so the pixels stay in the bitmap for the asserts.
         */
        public void unlockCanvasAndPost(Canvas canvas) { }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        /**
         * No real Surface exists here. Only the canvas path is backed by something.
         */
        public Surface getSurface() { return null; }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 30, 50); }
    }

    @Test
    public void engineFillsTheSurfaceWithTheSelectedLivewall() {
        // Theme 1 is chosen so that row 1 of wallpaperResources is the expected image and row 0 is
        // a different one to compare against.
        Prefs.getInstance().setSelectedTheme(1);
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapHolder holder = new BitmapHolder();
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 30, 50);

        // Column 1 of the theme's row is decoded, and its top-left pixel becomes the colour both
        // corners must show.
        int livewall = BitmapFactory.decodeResource(service.getResources(),
                ThemeManager.wallpaperResources[1][1]).getPixel(0, 0);
        assertEquals(livewall, holder.bitmap.getPixel(0, 0));
        // Pixel (29, 49) is the last one of the 30x50 bitmap. Matching both opposite corners shows
        // the fill covers the whole surface.
        assertEquals(livewall, holder.bitmap.getPixel(29, 49));
        int otherLivewall = BitmapFactory.decodeResource(service.getResources(),
                ThemeManager.wallpaperResources[0][1]).getPixel(0, 0);
        // The two themes must differ at this pixel, or the test could pass with the wrong theme
        // drawn.
        assertNotEquals(otherLivewall, livewall);
    }
}
