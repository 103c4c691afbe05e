/*
 * Resets a channel's player when playback completes and clears its stop, fade and pause flags and
 * sound id, so isBusy reports idle once the queue is empty.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.media.MediaPlayer;

final class SoundCompletionListener implements
		MediaPlayer.OnCompletionListener {
	private SoundChannel channel;

	SoundCompletionListener(SoundChannel channel) {
		this.channel = channel;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {

		SoundCallback currentSound = this.channel.currentSound;
		int currentSoundId = this.channel.currentSoundId;

		this.channel.player.reset();

		this.channel.stopping = false;
		this.channel.fading = false;
		this.channel.paused = false;

		this.channel.currentSoundId = -1;

	}
}
