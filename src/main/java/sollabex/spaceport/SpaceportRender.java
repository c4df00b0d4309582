/*
 * Renders through the native engine on the GL thread. Surface creation loads the engine, size
 * changes resize it, and each frame clears the surface and advances native rendering. Once load()
 * has been called and a spaceport app has been set, the first frame runs the post-load init with
 * the app's asset name, one time only. Every later frame calls the app's onEnterFrame.
 */
package sollabex.spaceport;

import android.app.Activity;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpaceportRender implements GLSurfView.Renderer {
  private static int COVERAGE_BUFFER_BIT_NV = 0x8000;
  private static SpaceportRender spaceportRender = null;

  private final Activity activity;
  private ISpaceportApp spaceportApp;
  private boolean hasPostInit = false;
  private boolean loaded = false;

  public SpaceportRender(Activity activity) {
    this.activity = activity;
  }

  public void setSpaceportApp(ISpaceportApp spaceportApp) {
    this.spaceportApp = spaceportApp;
  }

  @Override
  public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    // This can run again when the GL surface is recreated; LoadSpaceport then tears down the
    // earlier native app before starting a new one.
    SpaceportStartup.LoadSpaceport(activity);
  }

  @Override
  public void onSurfaceChanged(GL10 unused, int width, int height) {
    SpaceportStartup.nativeResize(width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    gl.glClear(COVERAGE_BUFFER_BIT_NV);
    SpaceportStartup.nativeUpdateRenderFrame();

    // Until load() is called, frames only render. The first loaded frame with an app set does
    // post-init and sets hasPostInit, so the post-init is never repeated.
    if (!hasPostInit && loaded) {
      if (spaceportApp == null) { // TODO This should NOT be happening
        Log.i("spaceport", "THIS IS BROKEN");
      } else {
        SpaceportStartup.postLoadInit(spaceportApp.getAssetName());
        hasPostInit = true;
      }
    } else if(loaded) {
      spaceportApp.onEnterFrame();
    }
  }

  public void load() {
    loaded = true;
  }
}
