/*
 * Stand-in for the native library uav_jni2 and the Wi-Fi camera behind it: a Robolectric shadow of
 * HotUAV2. nativeStart records the address (it opens no connection), marks the camera running and
 * hands each *.jpg of the folder named by the setting uav.frames to HotUAV2.cbJpegFromNative, in
 * name order. Camera keys come from whoever plays the camera, through HotUAV2.cbCtlMsgFromNative.
 */
package hot.com.uavsdk2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

@Implements(HotUAV2.class)
public class ShadowHotUAV2 {
    // Not reset by Robolectric: tests reset them.
    public static volatile String address;
    public static volatile boolean running;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void nativeStart(String str) {
        address = str;
        running = true;
        String folder = System.getProperty("uav.frames");
        File[] frames = folder == null ? null : new File(folder).listFiles((dir, name) -> name.endsWith(".jpg"));
        if (frames == null) return;
        Arrays.sort(frames);
        for (int i = 0; i < frames.length && running; i++) {
            try {
                HotUAV2.cbJpegFromNative(Files.readAllBytes(frames[i].toPath()), System.currentTimeMillis(), (byte) 100);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Implementation
    protected boolean nativeInstanceRun() {
        return running;
    }

    @Implementation
    protected void nativeStop() {
        running = false;
    }
}
