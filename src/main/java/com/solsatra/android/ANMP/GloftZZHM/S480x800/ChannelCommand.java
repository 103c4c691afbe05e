/*
 * Holds one channel request: a command type code as named by SoundChannel.commandName, plus
 * position, flags and target sound id.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class ChannelCommand {
	int commandType;
	int position;
	int flags;
	int soundId;

	ChannelCommand(int commandType, int position, int flags, int soundId) {
		this.commandType = commandType;
		this.position = position;
		this.flags = flags;
		this.soundId = soundId;
	}
}
