/*
 * The system asks this service for one engine per wallpaper instance. Each engine redraws the
 * whole surface when the surface size changes or the wallpaper becomes visible. A theme picked in
 * the app therefore appears the next time the wallpaper is shown. No timer or animation runs, and
 * every draw reads the selected theme from Prefs afresh.
 */
package org.garvivo.android.charamakidigitalclock.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.clock.theme.ThemeManager;

import common.Prefs;

/**
 * Live wallpaper that shows the livewall image of the selected wallpaper.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    private class LiveWallpaperEngine extends Engine {

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The first draw happens here, once the surface has a size.
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Redrawing on becoming visible makes a theme chosen while the wallpaper was
                // hidden show up; becoming hidden draws nothing.
                draw(getSurfaceHolder());
            }
        }

        // 選択中の壁紙のlivewall画像を画面いっぱいに描く
        private void draw(SurfaceHolder holder) {
            // Read on each draw, and 0 before any wallpaper has been chosen.
            int selectedTheme = Prefs.getInstance().getSelectedTheme();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    ThemeManager.wallpaperResources[selectedTheme][1]);
            Canvas canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface is not ready. Nothing is drawn then, and
            // the next size change or visibility change tries again.
            if (canvas == null) {
                return;
            }
            // A null source rect takes the whole bitmap and stretches it to the canvas size, so
            // its aspect ratio is not kept.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
