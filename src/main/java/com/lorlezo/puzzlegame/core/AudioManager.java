package com.lorlezo.puzzlegame.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lorlezo.puzzlegame.level.Settings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sound effects through a SoundPool and one looping music track, sound/music_<n>.ogg, through a
 * MediaPlayer. Nothing plays while the sound setting is off or the manager is disabled.
 */
public class AudioManager {
    private final AssetManager assets;
    private final Settings settings;
    private final SoundPool sounds;
    private final Map<String, Integer> soundIds = new HashMap<>();
    private MediaPlayer music;
    private boolean enabled = true;

    public AudioManager(AssetManager assets, Settings settings) {
        this.assets = assets;
        this.settings = settings;
        sounds = new SoundPool.Builder().setMaxStreams(4).build();
        // A sound is loaded on its first use and played once the load completes.
        sounds.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int id, int status) {
                if (status == 0) {
                    pool.play(id, 1, 1, 0, 0, 1);
                }
            }
        });
    }

    private boolean audible() {
        return enabled && settings.isSoundEnabled();
    }

    public void playSound(String path) {
        if (!audible()) return;
        Integer id = soundIds.get(path);
        if (id != null) {
            sounds.play(id, 1, 1, 0, 0, 1);
            return;
        }
        try {
            AssetFileDescriptor fd = assets.openFd(path);
            soundIds.put(path, sounds.load(fd, 1));
            fd.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes the track the current music, and plays it from its start when start is true.
     */
    public void playMusic(int track, boolean start) {
        if (music != null) {
            music.release();
        }
        music = new MediaPlayer();
        try {
            AssetFileDescriptor fd = assets.openFd("sound/music_" + track + ".ogg");
            music.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            music.setLooping(true);
            music.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (start) {
            playMusic(true);
        }
    }

    /**
     * Plays the current music, from its start when restart is true.
     */
    public void playMusic(boolean restart) {
        if (music == null || !audible()) return;
        if (restart) {
            music.seekTo(0);
        }
        music.start();
    }

    public void stopMusic() {
        if (music != null && music.isPlaying()) {
            music.pause();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stopMusic();
        }
    }
}
