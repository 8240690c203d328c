/*
 * Wraps one draw of the live wallpaper engine as a Runnable so it can be posted or scheduled; each
 * run calls the engine's static runDraw once.
 */
package app.theme.ui;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.LiveWallpaperService;

public class ServiceUpdateRunnable implements Runnable {

    final LiveWallpaperService.WallpaperEngine engine;

    public ServiceUpdateRunnable(LiveWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        LiveWallpaperService.WallpaperEngine.runDraw(engine);
    }
}
