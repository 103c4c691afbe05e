/*
 * Per-channel sound state around one MediaPlayer: queuePlay adds PLAY commands to a FIFO queue, a
 * SoundCompletionListener clears the playing state when playback ends, and isBusy combines both.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.LinkedList;
import java.util.Queue;

final class SoundChannel {
	boolean paused;
	boolean stopping;
	boolean fading;
	int channelNumber;
	SoundCallback currentSound;
	int currentSoundId = -1;
	MediaPlayer player;
	int volume = 0;
	int loopCount = 0;
	int leftVolume = 0;
	int rightVolume = 0;
	int startOffset = 0;
	int endOffset = 0;
	int fadeStep = 0;
	long startTime = 0L;
	long pauseTime = 0L;
	/**
	 * When the fade in progress was last stepped.
	 */
	long currentTime = 0L;

	ChannelCommand currentCommand = null;

	Queue<ChannelCommand> commandQueue;

	/**
	 * Read at class initialization, so Graphics.activity must be set before SoundChannel is first
	 * used.
	 */
	static Context appContext = Graphics.activity.getApplicationContext();

	/**
	 * Matches on commandType only, so while any PLAY is queued, a new PLAY for another sound or
	 * position is dropped.
	 */
	boolean isCommandQueued(ChannelCommand command) {
		boolean res = false;
		for (ChannelCommand queuedCommand : (Queue<ChannelCommand>) (Queue) this.commandQueue) {
			if (command.commandType == queuedCommand.commandType) {
				res = true;
				break;
			}
		}
		return res;
	}

	SoundChannel(int channelNumber) {
		this.channelNumber = channelNumber;
		this.commandQueue = new LinkedList<ChannelCommand>();
		this.player = new MediaPlayer();
		String logMessage = "Create channel number " + channelNumber;
		log(logMessage);

		this.player.setOnCompletionListener(new SoundCompletionListener(this));
	}

	static void log(String logMessage) {
	}

	/**
	 * Clamps a percentage to 0..1: 50 gives 0.5, 150 gives 1.0, -5 gives 0.
	 */
	static float toVolume(int volumeInPercent) {
		float volume = 0;
		if (volumeInPercent < 0)
			volume = 0;
		else if (volumeInPercent > 100)
			volume = 1;
		else {
			volume = volumeInPercent / 100.0F;
		}
		return volume;
	}

	static String commandName(int command) {
		String name = "UNKNOWN COMMAND";
		switch (command) {
		case 0:
			name = "PLAY";
			break;
		case 1:
			name = "STOP";
			break;
		case 2:
			name = "PAUSE";
			break;
		case 3:
			name = "RESUME";
			break;
		case 4:
			name = "FADE";
			break;
		}
		return name;
	}

	/**
	 * Volumes are stored on the channel only when the command is accepted; a rejected duplicate
	 * leaves earlier volumes in place.
	 */
	public final void queuePlay(int soundId, int leftVolume, int volume,
			int position, int rightVolume) {
		ChannelCommand command = new ChannelCommand(0, position,
				0, soundId);

		if (!isCommandQueued(command)) {
			String logMessage = "Put play command on channel "
					+ this.channelNumber;
			log(logMessage);
			this.volume = volume;
			this.leftVolume = leftVolume;
			this.rightVolume = rightVolume;
			((Queue) this.commandQueue).add(command);
		}
	}

	/**
	 * Busy while a sound id is set, the player is playing, or commands wait in the queue.
	 */
	public final boolean isBusy() {
		return (this.currentSoundId != -1) || (this.player.isPlaying())
				|| (!this.commandQueue.isEmpty());
	}
}
