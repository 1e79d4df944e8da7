/*
 * Part of Robolectric's hosting of the app on the JVM, not app code: Android's native libraries
 * cannot load here, so SoLoader's setup and loads do nothing (Fresco calls them at start).
 */
package host;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {}

    @Implementation
    public static void init(Context context, int flags) {}

    @Implementation
    public static boolean loadLibrary(String name) {
        return true;
    }
}
