/*
 * Draws a bitmap, decoded from the drawable named "wallpaper", at the top-left of the wallpaper
 * surface each time the wallpaper becomes visible. Each engine owns its own bitmap and recycles it
 * on destroy. drawFrame decodes it again if the constructor got null. No redraw loop is scheduled
 * here: drawRunnable, a ServiceUpdateRunnable built with the engine, is only ever removed from the
 * handler. The static runDraw gives outside code a way to reach the private drawFrame.
 */
package app.theme.a.child.with.brown.hair.cherryblossomgirlsecond;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import ui.ResourceLookup;
import app.theme.ui.ServiceUpdateRunnable;

/**
 * Live wallpaper that shows a static image resource looked up by the name "wallpaper".
 */
public class LiveWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	public class WallpaperEngine extends Engine {
		/**
		 * Set up as a white rounded stroke in onCreate, but its only use is as the paint for
		 * drawBitmap, which draws no strokes.
		 */
		private Paint paint = new Paint();
		Handler handler = new Handler();
		/**
		 * Mirrors the last value passed to onVisibilityChanged.
		 */
		private boolean visible;
		private final Runnable drawRunnable;
		Bitmap background;

		public WallpaperEngine() {
			drawRunnable = new ServiceUpdateRunnable(this);
			// Resolved by name at runtime, so the resource is not referenced through R.
			background = BitmapFactory.decodeResource(getApplicationContext()
					.getResources(),ResourceLookup.findId(
							getApplicationContext(), "drawable", "wallpaper"));//R.drawable.wallpaper
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2.0F);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Callbacks are removed before the bitmap is recycled, so no queued draw can reach a
			// recycled bitmap.
			handler.removeCallbacks(drawRunnable);
			// Skips a bitmap that never decoded and one that is already recycled.
			if ((background != null) && (!background.isRecycled()))
				background.recycle();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Becoming visible draws a single frame. Hiding only cancels pending callbacks.
			this.visible = visible;
			if (visible)
				drawFrame();
			else
				handler.removeCallbacks(drawRunnable);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
		}

		/**
		 * Static and taking the engine, so code outside the engine can trigger the private
		 * drawFrame.
		 */
		public static void runDraw(WallpaperEngine engine) {
			engine.drawFrame();
		}

		private void drawFrame() {
			// 对画布加锁
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// Returns null while the surface is not ready. In that case nothing is drawn or
				// posted.
				c = holder.lockCanvas();
				if (c != null) {
					c.save();
					if (background == null) {
						background = BitmapFactory.decodeResource(
								getApplicationContext().getResources(),
								ResourceLookup.findId(getApplicationContext(),
										"drawable", "wallpaper"));
					}
					if (background != null) {
						// Drawn at native size from 0,0, so a smaller bitmap leaves the rest of
						// the surface as it was and a larger one is cropped at the right and
						// bottom.
						c.drawBitmap(background, 0f, 0f, paint);
					}
					c.restore();
				}
			} finally {
				// Unlocked in finally so a locked canvas is always posted, even if drawing throws.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
			// drawFrame never posts drawRunnable itself. Removing pending callbacks leaves one
			// frame per visibility change.
			handler.removeCallbacks(drawRunnable);
		}
	}

}
