/*
 * Watches all system settings and tells the parent AndroidAds when the music stream volume differs
 * from the last value seen. The constructor registers the observer on the main looper's handler,
 * including descendant URIs. Release unregisters it, and no callbacks arrive after that.
 */
package com.solsatra.glads;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public class VolumeObserver extends ContentObserver
{
    public VolumeObserver(AndroidAds parent)
    {
        // Create super
        super(new Handler(AndroidUtils.GetContext().getMainLooper()));

        // Save parent
        this.parent = parent;

        // Register
        AndroidUtils.GetContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    int GetSoundVolume()
    {
        AudioManager audioManager = (AudioManager) AndroidUtils.GetContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    @Override
    public boolean deliverSelfNotifications()
    {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange)
    {
        // Every settings change arrives here, including ones unrelated to sound; comparing volumes
        // filters those out.
        super.onChange(selfChange);

        int v = GetSoundVolume();
        // previousVolume starts at -1 and a stream volume index is never negative, so the first
        // change seen always notifies the parent.
        if (v != previousVolume)
        {
            parent.OnVolumeChanged();
            previousVolume = v;
        }
    }

    @SuppressWarnings("deprecation")
    public void Release()
    {
        // Unregister
        AndroidUtils.GetContext().getContentResolver().unregisterContentObserver(this);
    }

    // Init
    int previousVolume = -1;
    AndroidAds parent;
}
