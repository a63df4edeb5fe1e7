/*
 * Base type for optional feature modules, with string constants naming each feature as a key.
 * Subclasses must implement init with a Context. terminate does nothing unless overridden, so only
 * modules that need teardown override it.
 */
package app.feature;

import android.content.Context;

public abstract class FeatureModule {
    public static final String CAMERA = "camera";
    public static final String DEVICE_CARD = "device_card";
    public static final String DROP_DETECTION = "drop_detection";
    public static final String GAME_EQUALIZER = "game_equalizer";
    public static final String GAME_SOUND = "game_sound";
    public static final String HEALTH = "health";
    public static final String ONESHOT = "oneshot";
    public static final String SEEDLING = "seedling";
    public static final String SPATIAL_AUDIO = "spatial_audio";
    public static final String SPEECH_FIND = "speech_find";
    public static final String TIP_CLEAN = "tip_clean";
    public static final String TRIANGLE = "triangle";
    public static final String WEAR_CHECK = "wear_check";

    public abstract void init(Context context);

    public void terminate() {
    }
}
