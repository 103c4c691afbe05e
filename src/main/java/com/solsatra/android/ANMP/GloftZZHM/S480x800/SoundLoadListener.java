/*
 * Finishes SoundPool loads that SoundEngine.storeSound starts. It finds the sound index whose
 * SoundEngine.soundIds entry equals the sample id, taking the last match if there are several. On
 * status 0 it sets SoundEngine.loaded for that index, which lets startSound play the sound.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.media.SoundPool;

final class SoundLoadListener
    implements android.media.SoundPool.OnLoadCompleteListener
{

    SoundLoadListener()
    {
    }

    @Override
    public final void onLoadComplete(SoundPool pool, int sampleId, int status)
    {
        int index = -1;
        for(int l = 0; l < SoundEngine.soundIds.length; l++)
            if(SoundEngine.soundIds[l] == sampleId)
                index = l;

        new StringBuilder("Sound ").append(index).append(" loading ERROR!!!");
        Graphics.debugTrace();
        if(status == 0)
            SoundEngine.loaded[index] = true;
    }
}
