// Stand-in for the coloring library, which can't be had here: a small working replacement.
package com.infocombinat.coloringlib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.EnumMap;
import java.util.Map;

/** Short sounds in one SoundPool, keyed by SoundType. */
public class Sound {
    public enum SoundType {CLICK, TWEET}

    private static SoundPool soundPool;
    private static Map<SoundType, Integer> map;

    public static void enableSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
        map = new EnumMap<>(SoundType.class);
    }

    public static Map<SoundType, Integer> getMap() {
        return map;
    }

    public static int loadSound(int rawId, Context context) {
        return soundPool.load(context, rawId, 1);
    }

    public static void playSound(SoundType type) {
        if (map != null && map.containsKey(type)) {
            soundPool.play(map.get(type), 1f, 1f, 1, 0, 1f);
        }
    }
}
