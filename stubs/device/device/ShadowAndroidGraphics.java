// Stand-in for the GPU and its GL thread, of which this machine has none: a Robolectric shadow of
// libGDX's AndroidGraphics. It reports OpenGL ES 2.0 as present, and takes a pause or destroy up
// at once, as the GL thread would on its next frame, rather than waiting for that thread.
package device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @RealObject
    private AndroidGraphics graphics;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void pause() {
        if (!ReflectionHelpers.<Boolean>getField(graphics, "running"))
            return;
        ReflectionHelpers.setField(graphics, "running", false);
        ReflectionHelpers.setField(graphics, "pause", true);
        graphics.onDrawFrame(null);
    }

    @Implementation
    protected void destroy() {
        ReflectionHelpers.setField(graphics, "running", false);
        ReflectionHelpers.setField(graphics, "destroy", true);
        graphics.onDrawFrame(null);
    }
}
