package com.torvono.earlylearningacademy.recording;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the device's microphone (robolectric.properties names it): it hears the sound
 * level in {@link #level} (a test sets 0 for a silent microphone), and as Robolectric's recorder
 * writes no file, a stopped recording leaves a one-second silent take (silence.m4a) in its file.
 */
@Implements(MediaRecorder.class)
public class MicrophoneStandIn extends ShadowMediaRecorder {
    /**
     * The level every test starts with. The resetter puts it back after each test, so a test that
     * sets 0 does not leave the microphone silent for the next one.
     */
    private static final int ROOM_LEVEL = 2000;
    /**
     * This is static, so one value serves every MediaRecorder in the test.
     */
    public static int level = ROOM_LEVEL;

    @Implementation
    protected int getMaxAmplitude() {
        return level;
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // If silence.m4a is not on the test classpath, the stream is null and Files.copy throws
        // NullPointerException.
        try (InputStream take = MicrophoneStandIn.class.getResourceAsStream("/silence.m4a")) {
            // Every take goes to the same path, so without REPLACE_EXISTING a second recording
            // would throw FileAlreadyExistsException.
            Files.copy(take, Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // stop() declares no checked exception, so the IOException is wrapped.
            throw new IllegalStateException(e);
        }
    }

    @Resetter
    public static void resetLevel() {
        level = ROOM_LEVEL;
    }
}
