/*
 * Part of Robolectric's hosting of the app on the JVM, not app code: Fresco's native memory chunks
 * need a native library, so the image pipeline takes its Java (buffer) memory chunks here.
 */
package host;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImagePipelineConfig.class)
public class ShadowImagePipelineConfig {

    @Implementation
    public int getMemoryChunkType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }
}
