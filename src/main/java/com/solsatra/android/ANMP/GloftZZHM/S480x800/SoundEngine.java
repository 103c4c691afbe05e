/*
 * Plays game sounds in one of two ways, picked per sound by its row in soundData. Preloaded sounds
 * are short clips played through a SoundPool. All other sounds are played through ten SoundChannel
 * objects driven by queued ChannelCommand objects. init reads the table, allocates the per-sound
 * arrays, starts the single background thread that runs run(), and builds the channels. loadSound
 * writes each sound to a "<id>.snddmp" file and marks it playable, so calls must go init, then
 * loadSound, then startSound. Game calls and the sound thread share the static state, and
 * pendingUpdate together with the soundThread monitor decides when the thread sleeps.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Array;

public final class SoundEngine implements AudioManager.OnAudioFocusChangeListener, SoundCallback, Runnable
{

    public SoundEngine()
    {
    }

    /**
     * Runs once, guarded by initialized. Later calls do nothing even when given a different pack
     * or bank.
     */
    public static void init(String packName, String bankName)
    {
        if(!initialized)
        {
            bankId = Graphics.loadTextBank(bankName);
            ResourcePack.open(packName);
            // As the methods below read it, each row holds [0] priority, [1] loop mode (0 means
            // loop forever), [2] == 1 to preload into the SoundPool, and [3] non-zero to randomise
            // the pitch.
            soundData = (byte[][])ResourcePack.readObject(0);
            ResourcePack.release();
            soundCount = soundData.length;
            preloaded = new boolean[soundCount];
            pitches = new int[soundCount];
            elapsedTimes = new int[soundCount];
            baseVolumes = new int[soundCount];
            // 100000 means playback rate 1.0, because startSound divides the pitch by 100000.
            java.util.Arrays.fill(pitches, 100000);
            soundIds = new int[soundCount];
            SoundPool pool = new SoundPool(10, 3, 100);
            soundPool = pool;
            SoundLoadListener loadListener = new SoundLoadListener();
            soundPool.setOnLoadCompleteListener(loadListener);
            // For each sound, a ring of 20 SoundPool stream ids plus matching flags that mark the
            // streams which loop forever.
            int streamDims[] = new int[2];
            streamDims[0] = soundCount;
            streamDims[1] = 20;
            streamIds = (int[][])Array.newInstance(Integer.TYPE, streamDims);
            int loopDims[] = new int[2];
            loopDims[0] = soundCount;
            loopDims[1] = 20;
            loopFlags = (boolean[][])Array.newInstance(Boolean.TYPE, loopDims);
            streamCursor = new int[soundCount];
            loaded = new boolean[soundCount];
            initialized = true;
            // Only one sound thread is ever started, and all ten channels point at its SoundEngine
            // instance.
            if(soundThread == null)
            {
                soundInstance = new SoundEngine();
                soundThread = new Thread(soundInstance, "SoundThread");
                soundThread.start();
            }
            channels = new SoundChannel[10];
            for(int index = 0; index < 10; index++)
            {
                channels[index] = new SoundChannel(index);
                channels[index].currentSound = soundInstance;
            }

            pendingUpdate = false;
            // When other music is already playing, audio focus is not requested. musicPlaying is
            // set instead, and startSound then plays only sounds whose bank text starts with
            // "SFX".
            if(!audioManager.isMusicActive())
            {
                audioManager.requestAudioFocus(soundInstance, 3, 1);
            } else
            {
                musicPlaying = true;
            }
            // Deletes the dump files left from an earlier run. storeSound skips writing when a
            // file already exists, so a stale file would otherwise be played in place of the new
            // data.
            cleanTempFiles();
        }
    }

    public static void loadSound(String packName, int soundId)
    {
        boolean preload = true;
        // Read before the negative-id check below, so soundId must already be a valid row index.
        if(soundData[soundId][2] != 1)
        {
            preload = false;
        }
        if(initialized)
        {
            Graphics.debugTrace();
            if(soundId >= 0)
            {
                Graphics.debugTrace();
                ResourcePack.open(packName);
                // The pack entry index equals the sound id.
                storeSound(ResourcePack.readEntryBytes(soundId), soundId, preload);
            }
        }
    }

    /**
     * Returns a SoundPool stream id for preloaded sounds and a channel number (0–9) for the
     * others, or -1 when the sound can't start. Only soundId, loop, volume and priority are read.
     */
    public static int startSound(int soundId, int loop, int volume, int priority, boolean reserved, int reservedFirst,
            int reservedSecond)
    {
        // Plays nothing before init, and nothing while sound is disabled unless outside music is
        // playing.
        if(!initialized || !enabled && !musicPlaying)
            return -1;
        if(musicPlaying && !Graphics.getBankText(bankId, soundId).startsWith("SFX"))
            return -1;
        // For preloaded sounds, loaded becomes true only when SoundLoadListener reports a
        // successful load, so they are refused until then.
        if(soundId < 0 || !loaded[soundId])
            return -1;
        if(preloaded[soundId])
        {
            // Picks a random pitch between 94000 and 0x19bfc, which is a rate of about 0.94 to
            // 1.05.
            if(soundData[soundId][3] != 0)
            {
                pitches[soundId] = MathUtil.randomInRange(94000, 0x19bfc);
            }
            elapsedTimes[soundId] = 0;
            baseVolumes[soundId] = volume;
            float left = leftVolume(volume, 0);
            float right = rightVolume(volume, 0);
            SoundPool pool = soundPool;
            int sampleId = soundIds[soundId];
            // Inverts the game priority for SoundPool, so game priority 0 becomes pool priority
            // 15.
            int streamPriority = 15 - priority;
            // Game loop value 0 maps to SoundPool's -1 (repeat forever); any other value plays the
            // sound once.
            int loopMode = loop == 0 ? -1 : 0;
            int pitch = pitches[soundId];
            // The rate is pitch / 100000, clamped to 0.5–2.0. For example, pitch 94000 plays at
            // 0.94 and pitch 300000 plays at 2.0.
            int streamId = pool.play(sampleId, left, right, streamPriority, loopMode,
                    pitch < 50000 ? 0.5F : pitch > 200000 ? 2.0F : (float)pitch / 100000F);
            // advance the cursor past slots still held by looping streams
            for(int n = 0; n < 20 && loopFlags[soundId][++streamCursor[soundId] % 20]; n++) ;
            // The loop above moves the cursor at least one slot forward and skips looping slots.
            // From cursor 0 with slot 1 looping and slot 2 free, it stops at 2. If all 20 slots
            // loop, it comes back to a looping slot, so that stream is stopped here to make room.
            // Ids of non-looping streams are simply overwritten.
            if(loopFlags[soundId][streamCursor[soundId] % 20])
            {
                soundPool.stop(streamIds[soundId][streamCursor[soundId] % 20]);
                loopFlags[soundId][streamCursor[soundId] % 20] = false;
            }
            streamIds[soundId][streamCursor[soundId] % 20] = streamId;
            // Only streams that loop forever are flagged, so they alone are protected from reuse
            // and stopped by stopSound.
            if(loop == 0)
            {
                loopFlags[soundId][streamCursor[soundId] % 20] = true;
            }
            return streamId;
        } else
        {
            // A channel is idle only when it has no sound, an empty queue and no stop fade in
            // progress.
            SoundChannel selected = null;
            for(int index = 0; index < 10; index++)
            {
                SoundChannel channel = channels[index];
                if(channel.currentSoundId == -1 && channel.commandQueue.isEmpty() && !channel.fading)
                {
                    selected = channels[index];
                    break;
                }
            }

            // With no idle channel, takes the channel with the highest volume field above the
            // requested priority. On a tie above the priority, it takes the one whose player has
            // got further (the later channel if equal). If none is above, it returns -1.
            if(selected == null)
            {
                selected = null;
                int best = priority;
                for(int index = 0; index < 10; index++)
                    if(best < channels[index].volume)
                    {
                        best = channels[index].volume;
                        selected = channels[index];
                    } else
                    if(best == channels[index].volume && best > priority)
                    {
                        SoundChannel candidate = channels[index];
                        if(selected.player.getCurrentPosition() <= candidate.player.getCurrentPosition())
                            selected = candidate;
                    }

                if(selected == null)
                    return -1;
            }
            // Cuts off the channel's current sound with a stop command that fades from the current
            // level to 0, using 50 as the fade time. Clearing the queue drops any commands still
            // waiting.
            if(selected.isBusy())
            {
                SoundChannel.log("Set force stop command on channel " + selected.channelNumber);
                selected.currentCommand = new ChannelCommand(1, 0, 0, 0);
                selected.fadeStep = 50;
                selected.startOffset = selected.loopCount;
                selected.endOffset = 0;
                selected.startTime = System.currentTimeMillis();
                selected.stopping = true;
                selected.commandQueue.clear();
            }
            // The play request goes into the channel's queue, behind the forced stop that is
            // already current, so it runs only after the fade finishes.
            selected.currentSoundId = soundId;
            selected.queuePlay(volume, loop, priority, 0, 0);
            // Wakes the sound thread under its monitor only if it may be waiting. Setting
            // pendingUpdate first lets run() recheck it and skip the wait.
            if(enabled && !pendingUpdate)
            {
                if(initialized)
                {
                    synchronized(soundThread)
                    {
                        pendingUpdate = true;
                        soundThread.notify();
                    }
                }
                pendingUpdate = true;
            }
            return selected.channelNumber;
        }
    }

    /**
     * Stops every stream or channel playing soundId. fadeTime is used only for channel sounds that
     * are not paused.
     */
    public static final void stopSound(int soundId, int fadeTime)
    {
        if(!initialized || soundId < 0)
            return;
        // Stops all remembered streams, then empties the ring so the next startSound begins from
        // slot 0.
        if(preloaded[soundId])
        {
            if(loaded[soundId])
                for(int k = 0; k < streamIds[soundId].length; k++)
                    if(streamIds[soundId][k] != 0)
                    {
                        soundPool.stop(streamIds[soundId][k]);
                    }

            java.util.Arrays.fill(streamIds[soundId], 0);
            for(int l = 0; l < loopFlags[soundId].length; l++)
                loopFlags[soundId][l] = false;

            streamCursor[soundId] = 0;
        } else
        {
            for(int index = 0; index < 10; index++)
            {
                if(channels[index].currentSoundId == soundId)
                {
                    SoundChannel channel = channels[index];
                    int fade;
                    // A paused channel is stopped at once, since fading a silent player would only
                    // delay it.
                    if(channel.paused)
                        fade = 0;
                    else
                        fade = fadeTime;
                    // Arguments are read in run() as type 1 (stop), fade time, start level (the
                    // channel's current level) and target level 0.
                    ChannelCommand command = new ChannelCommand(1, fade, channel.loopCount, 0);
                    // Skips a stop that is already queued, so repeated calls don't pile up
                    // commands.
                    if(!channel.isCommandQueued(command))
                    {
                        SoundChannel.log("Put stop command on channel " + channel.channelNumber);
                        // Frees the channel for startSound's search while the fade still runs; the
                        // fading flag keeps it from looking idle.
                        channel.currentSoundId = -1;
                        channel.fading = true;
                        channel.commandQueue.add(command);
                    }
                }
            }
        }
    }

    /**
     * Stops every sound with a 500 fade on channel sounds.
     */
    public static void stopAll()
    {
        if(!initialized)
            return;
        for(int i = 0; i < soundCount; i++)
            stopSound(i, 500);

    }

    /**
     * Sound thread loop. Each pass takes the next command for every idle-command channel, runs it,
     * and moves any fade one step forward. It sleeps 10 ms between passes and waits on the
     * soundThread monitor when no channel is busy and unpaused.
     */
    @Override
    public final void run()
    {
        while(initialized)
        {
            if(initialized)
            {
                // Cleared before the pass, so a startSound that arrives during the pass sets it
                // again and prevents the wait below.
                pendingUpdate = false;
                int i = 0;
                while(i < 10)
                {
                    try
                    {
                        SoundChannel channel = channels[i];
                        if(channel.currentCommand == null && !channel.commandQueue.isEmpty())
                        {
                            // Copies the command into the channel: position becomes the fade time,
                            // flags the start level, and soundId the target level. A non-zero fade
                            // time starts a fade through stopping.
                            channel.currentCommand = (ChannelCommand)channel.commandQueue.poll();
                            channel.fadeStep = channel.currentCommand.position;
                            channel.startOffset = channel.currentCommand.flags;
                            channel.endOffset = channel.currentCommand.soundId;
                            channel.startTime = System.currentTimeMillis();
                            if(channel.fadeStep != 0)
                            {
                                channel.stopping = true;
                            }
                            SoundChannel.log("Poll command " + SoundChannel.commandName(channel.currentCommand.commandType)
                                    + " with fading time " + channel.currentCommand.position + " on channel " + channel.channelNumber);
                        }
                        if(channel.currentCommand != null)
                        {
                            SoundChannel.log("Command = " + SoundChannel.commandName(channel.currentCommand.commandType));
                            switch(channel.currentCommand.commandType)
                            {
                            // Opens the dump file written by storeSound, so the sound must have
                            // been loaded first.
                            case 0: // '\0'
                                try
                                {
                                    SoundChannel.log("Execute play command on channel " + channel.channelNumber + " with sound " + channel.currentSoundId);
                                    FileInputStream input = SoundChannel.appContext.openFileInput(channel.currentSoundId + ".snddmp");
                                    channel.player.setDataSource(input.getFD());
                                    channel.player.prepare();
                                    // The channel's leftVolume field is used as the loop mode
                                    // here: 0 loops, the same rule as in startSound.
                                    channel.player.setLooping(channel.leftVolume == 0);
                                    // A fading play starts silent, and the fade code below raises
                                    // it.
                                    if(channel.stopping)
                                    {
                                        channel.player.setVolume(0.0F, 0.0F);
                                    } else
                                    {
                                        channel.player.setVolume(SoundChannel.toVolume(channel.endOffset), SoundChannel.toVolume(channel.endOffset));
                                        channel.loopCount = channel.endOffset;
                                    }
                                    channel.player.start();
                                    channel.currentCommand = null;
                                }
                                catch(Exception exception)
                                {
                                    new StringBuilder("Error in update channel ").append(channel.channelNumber);
                                    Graphics.debugTrace();
                                    // A failed play drops the whole queue for this channel.
                                    channel.commandQueue.clear();
                                    channel.currentCommand = null;
                                    exception.printStackTrace();
                                }
                                break;

                            case 1: // '\001'
                                // Stop, pause and set-volume wait while a fade is running
                                // (stopping). The command stays current and runs on the first pass
                                // after the fade ends.
                                if(!channel.stopping)
                                {
                                    SoundChannel.log("Execute stop command on channel " + channel.channelNumber + " with sound " + channel.currentSoundId);
                                    channel.player.stop();
                                    channel.player.reset();
                                    channel.stopping = false;
                                    channel.fading = false;
                                    channel.paused = false;
                                    channel.currentCommand = null;
                                }
                                break;

                            case 2: // '\002'
                                if(!channel.stopping)
                                {
                                    SoundChannel.log("Execute pause command on channel " + channel.channelNumber + " with sound " + channel.currentSoundId);
                                    channel.player.pause();
                                    channel.paused = true;
                                    channel.stopping = false;
                                    channel.currentCommand = null;
                                }
                                break;

                            case 3: // '\003'
                                SoundChannel.log("Execute resume command on channel " + channel.channelNumber + " with sound " + channel.currentSoundId);
                                channel.player.start();
                                channel.paused = false;
                                channel.currentCommand = null;
                                break;

                            case 4: // '\004'
                                if(!channel.stopping)
                                {
                                    channel.player.setVolume(SoundChannel.toVolume(channel.endOffset), SoundChannel.toVolume(channel.endOffset));
                                    channel.currentCommand = null;
                                }
                                break;

                            default:
                                break;
                            }
                        }
                        // The channel's loopCount field holds its current volume level (0–100).
                        // With fade time 0, it jumps to the target at once and applies the
                        // rightVolume field as pan.
                        if(channel.stopping)
                            if(channel.fadeStep == 0)
                            {
                                channel.loopCount = channel.endOffset;
                                float left = leftVolume(channel.loopCount, channel.rightVolume);
                                float right = rightVolume(channel.loopCount, channel.rightVolume);
                                channel.player.setVolume(left, right);
                                channel.stopping = false;
                                SoundChannel.log("Set volume to " + channel.loopCount + " on channel " + channel.channelNumber);
                            } else
                            {
                                boolean fadingDown;
                                // Equal start and target count as a fade downward, which ends as
                                // soon as the level is not above the target.
                                if(channel.startOffset >= channel.endOffset)
                                    fadingDown = true;
                                else
                                    fadingDown = false;
                                channel.currentTime = System.currentTimeMillis();
                                channel.loopCount = Graphics.interpolate(channel.startOffset, channel.endOffset, channel.fadeStep, (int)(channel.currentTime - channel.startTime));
                                // Clamps any overshoot to the target and ends the fade. For
                                // example, from 100 down to 0, a level of 0 or less becomes 0 and
                                // stopping turns false, so a queued stop runs on the next pass.
                                if(fadingDown && channel.loopCount <= channel.endOffset || !fadingDown && channel.loopCount >= channel.endOffset)
                                {
                                    channel.loopCount = channel.endOffset;
                                    channel.stopping = false;
                                }
                                SoundChannel.log("Set volume to " + channel.loopCount + " on channel " + channel.channelNumber);
                                channel.player.setVolume(SoundChannel.toVolume(channel.loopCount), SoundChannel.toVolume(channel.loopCount));
                            }
                        // Any busy, unpaused channel keeps the thread polling instead of waiting.
                        if(!pendingUpdate && channels[i].isBusy() && !channels[i].paused)
                            pendingUpdate = true;
                        i++;
                        continue;
                    }
                    catch(Exception exception1)
                    {
                        // An exception skips the remaining channels for this pass.
                        Graphics.errorTrace();
                    }
                    break;
                }
                if(!pendingUpdate)
                {
                    waiting = false;
                    synchronized(soundThread)
                    {
                        try
                        {
                            // Rechecked inside the monitor so a notify from startSound that
                            // arrives after the check above is not lost.
                            if(!pendingUpdate)
                                soundThread.wait();
                        }
                        catch(InterruptedException interruptedexception)
                        {
                            Graphics.errorTrace();
                        }
                    }
                }
            }
            try
            {
                Thread.sleep(10L);
            }
            catch(InterruptedException interruptedexception1)
            {
                Graphics.errorTrace();
            }
        }
        // Cleared once the loop ends, so a later init starts a fresh thread.
        soundThread = null;
    }

    /**
     * Focus changes are not acted on.
     */
    @Override
    public final void onAudioFocusChange(int focusChange)
    {
    }

    /**
     * Searches only the channels, stopping at the first with this id, so sounds played through the
     * SoundPool are not reported here.
     */
    public static boolean isSoundPlaying(int soundId)
    {
        boolean playing = false;
        if(!initialized)
            return playing;
        SoundChannel channel = null;
        for(int j = 0; j < 10; j++)
        {
            if(channels[j].currentSoundId == soundId)
            {
                channel = channels[j];
                break;
            }
        }
        if(channel != null)
        {
            playing = channel.isBusy();
        }
        return playing;
    }

    /**
     * Writes the bytes to "<id>.snddmp" in the app files directory and marks the sound as either
     * preloaded or channel-loaded. Null or empty data and ids that are already loaded are only
     * logged.
     */
    private static void storeSound(byte data[], int soundId, boolean preload)
    {
        if(!initialized)
            return;
        if(data != null && data.length > 0)
        {
            if(isLoaded(soundId))
            {
                Graphics.log("LoadSound: sound " + soundId + " is already loaded", "GLSound", 6);
            } else
            if(soundId >= 0)
            {
                File dumpFile = new File(context.getFilesDir(), soundId + ".snddmp");
                // An existing file is reused, not rewritten; init's cleanTempFiles removes old
                // ones.
                if(!dumpFile.exists())
                    try
                    {
                        FileOutputStream output = context.openFileOutput(soundId + ".snddmp", 0);
                        output.write(data);
                        output.flush();
                        output.close();
                    }
                    catch(Exception exception)
                    {
                        Graphics.errorTrace();
                    }
                // SoundPool loads asynchronously, so loaded stays false here until
                // SoundLoadListener reports success. Channel sounds are usable at once.
                if(preload)
                {
                    preloaded[soundId] = preload;
                    soundIds[soundId] = soundPool.load(context.getFilesDir() + "/" + soundId + ".snddmp", 1);
                } else
                {
                    loaded[soundId] = true;
                }
            }
        } else
        {
            Graphics.log("LoadSound: soundData is null. Sound " + soundId + " not available.", "GLSound", 6);
        }
    }

    /**
     * Plays at full volume (100) with the loop mode and priority from the sound's row; the second
     * argument is not read.
     */
    public static int playSound(int soundId, int unused)
    {
        if(!initialized)
            return -1;
        if(!enabled && !musicPlaying)
            return -1;
        int loop = soundData[soundId][1];
        int priority = soundData[soundId][0];
        return startSound(soundId, loop, 100, priority, false, 0, 0);
    }

    /**
     * A positive pan lowers only the left side and a negative pan lowers only the right side, by
     * pan percent. With volume 80 and pan 25, left = 80 - 25*80/100 = 60, which is 0.6, while
     * right stays 0.8.
     */
    static float leftVolume(int volume, int pan)
    {
        if(pan <= 0)
            return toVolume(volume);
        return toVolume(volume - Math.abs(pan) * volume / 100);
    }

    static float rightVolume(int volume, int pan)
    {
        if(pan >= 0)
            return toVolume(volume);
        return toVolume(volume - Math.abs(pan) * volume / 100);
    }

    /**
     * Clamps to 0–100 and scales to 0.0–1.0, so 150 gives 1.0 and -5 gives 0.0.
     */
    private static float toVolume(int i)
    {
        int j;
        if(i < 0)
            j = 0;
        else
        if(i > 100)
            j = 100;
        else
            j = i;
        return (float)j / 100F;
    }

    public static boolean isLoaded(int soundId)
    {
        // Returns false before init, since loaded is still null.
        boolean flag = false;
        if(loaded != null)
            flag = loaded[soundId];
        else
            Graphics.log("Sound engine is not initialized!!!", "GLSound", 3);
        return flag;
    }

    /**
     * Deletes every ".snddmp" file in the files directory; any error is caught and printed.
     */
    private static void cleanTempFiles()
    {
        try
        {
            File files[] = context.getFilesDir().listFiles();
            for(int i = 0; i < files.length; i++)
                if(files[i] != null && files[i].getName().endsWith(".snddmp"))
                {
                    String message = "Cleaning temp file " + files[i];
                    files[i].delete();
                }

        }
        catch(Exception exception)
        {
            String message = "Error while cleaning temp files: " + exception;
            exception.printStackTrace();
        }
    }

    /**
     * Shared between the game thread and the sound thread; when true, run() must not wait.
     */
    private static volatile boolean pendingUpdate = true;
    private static boolean enabled = true;
    private static boolean initialized;
    private static boolean waiting;
    public static boolean musicPlaying;
    private static AudioManager audioManager;
    private static SoundEngine soundInstance;
    private static Thread soundThread;
    private static SoundPool soundPool;
    private static SoundChannel channels[];
    private static final int MAX_CHANNELS = 10;
    private static final int MAX_STREAMS = 10;
    /**
     * Indexed by sound id; holds each preloaded sound's SoundPool sample id, which
     * SoundLoadListener scans.
     */
    static int soundIds[];
    static boolean loaded[];
    private static boolean preloaded[];
    private static int soundCount;
    private static int bankId;
    private static int pitches[];
    private static int elapsedTimes[];
    private static int baseVolumes[];
    /**
     * Per-sound position in the 20-slot stream ring; only its value mod 20 is used.
     */
    private static int streamCursor[];
    private static int streamIds[][];
    private static boolean loopFlags[][];
    private static byte soundData[][];
    private static Context context;

    /**
     * Runs when the class is first used, so Graphics.activity must already be set by then.
     */
    static
    {
        context = Graphics.activity.getApplicationContext();
        audioManager = (AudioManager)context.getSystemService("audio");
    }
}
