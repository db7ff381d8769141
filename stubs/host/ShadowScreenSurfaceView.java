// Host stand-in under Robolectric, registered in src/test/resources/robolectric.properties (see README).
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host stand-in for the screen surface under Robolectric, whose own holder hands out no Canvas:
 * this holder draws on a Bitmap the size of the view, which stands for what the screen shows.
 */
@Implements(SurfaceView.class)
public class ShadowScreenSurfaceView extends ShadowSurfaceView {
	@RealObject
	private SurfaceView realView;
	private final ScreenHolder holder = new ScreenHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public Bitmap getScreen() {
		return holder.screen;
	}

	private class ScreenHolder extends FakeSurfaceHolder {
		Bitmap screen;

		@Override
		public Canvas lockCanvas() {
			// Sizes are clamped to 1 because Bitmap.createBitmap rejects a zero width or height,
			// which a view has before layout.
			int width = Math.max(1, realView.getWidth());
			int height = Math.max(1, realView.getHeight());
			// A real lockCanvas can return null when no surface is valid, but this one always
			// gives a canvas. It reuses the bitmap while the size holds, so each frame draws over
			// the last.
			if (screen == null || screen.getWidth() != width || screen.getHeight() != height) {
				screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(screen);
		}

		/**
		 * Does nothing, unlike a real holder, which posts the frame and releases the lock.
		 */
		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}
}
