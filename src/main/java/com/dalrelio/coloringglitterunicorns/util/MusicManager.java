package com.dalrelio.coloringglitterunicorns.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.dalrelio.coloringglitterunicorns.R;

/**
 * Background music: one looping player for the whole app, so the music carries on from screen to
 * screen. Sound is on until the user turns it off.
 */
public class MusicManager {
    /**
     * Tracks by the index that start takes.
     */
    private static final int[] MUSIC = {R.raw.music};

    private static MediaPlayer player;
    private static boolean soundEnable = true;

    public static boolean isSoundEnable() {
        return soundEnable;
    }

    public static void setSoundEnable(boolean enable) {
        soundEnable = enable;
    }

    public static void start(Context context, int music) {
        if (player == null) {
            player = MediaPlayer.create(context.getApplicationContext(), MUSIC[music]);
            if (player == null) {
                return;
            }
            player.setLooping(true);
        }
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
