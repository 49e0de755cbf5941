/*
 * Moves the music stream volume up or down by one step through an AudioManager that is fetched
 * once under a lock and then cached. If no manager is cached yet and the context is null, nothing
 * is fetched and adjustVolume has no manager to call.
 */
package com.brivivel.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

    private static AudioManager audioManager;
    private static final Object lock=new Object();

    private static AudioManager getAudioManager(Context context){
        synchronized (lock){
            if(audioManager!=null)
                return audioManager;
            if(context!=null)
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager;
        }
    }

    public static void adjustVolume(Context context, boolean raise, boolean showUi)
    {
        int direction = raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        int flags = showUi ? AudioManager.FLAG_SHOW_UI : 0;
        // This flag is always added, so a volume step plays no feedback sound or vibration,
        // whether or not the UI is shown.
        flags |= AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;
        AudioUtil.getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
    }

}
