// Host stand-in for the device's EGL: under Robolectric there is no EGL to ask whether GL ES 2.0
// is there, so libGDX's AndroidGraphics is told that it is.
package com.altarex.wordsquare.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
