/*
 * Checks that the live wallpaper engine draws its image only once it is visible, by giving it a
 * fake surface backed by an in-memory bitmap.
 */
package app.theme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.LiveWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    @Test
    public void engineDrawsTheWallpaperImageWhenItBecomesVisible() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The surface the system would give the engine.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
        // An anonymous subclass replaces the holder, so the engine locks and draws on the test's
        // canvas; the proxy answers every other holder call with null.
        LiveWallpaperService.WallpaperEngine engine = service.new WallpaperEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        engine.onVisibilityChanged(false);
        // Robolectric's shadow bitmap records what was drawn on it by resource name, so its
        // description tells whether the wallpaper drawable reached the screen; while hidden,
        // nothing is drawn.
        assertFalse(shadowOf(screen).getDescription().contains("drawable/wallpaper"));
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(screen).getDescription().contains("drawable/wallpaper"));
    }
}
