/*
 * Collects static helpers for the tracking code: big-endian and little-endian packing of ints and
 * longs, string decoding and escaping, gated debug output, length-prefixed files in app-private
 * storage, wrappers that open and delete named records while swallowing errors, and zlib deflate
 * of a buffer. Output goes through ConfigFlags only when debugEnabled is true, and logLeveled also
 * requires the level to be at most linit. The file helpers take their Context from
 * ConfigFlags.getContext, so it must return a usable context before they are called.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;

public final class Logger
{

    public Logger()
    {
    }

    /**
     * Stores the int as 4 big-endian bytes from offset to offset+3: 0x01020304 becomes 01 02 03
     * 04, and readInt reverses it.
     */
    public static void writeInt(int value, byte buffer[], int offset)
    {
        buffer[offset] = (byte)((value >> 24) & 0xff);
        buffer[offset + 1] = (byte)((value >> 16) & 0xff);
        buffer[offset + 2] = (byte)((value >> 8) & 0xff);
        buffer[offset + 3] = (byte) (value & 0xff);
    }

    public static int readInt(byte buffer[], int offset)
    {
        // Each byte is masked after shifting, so sign extension of a negative byte cannot spill
        // into higher bits; bytes FF 00 00 01 read back as 0xFF000001.
        return buffer[offset] << 24 & 0xff000000 | buffer[offset + 1] << 16 & 0xff0000 | buffer[offset + 2] << 8 & 0xff00 | buffer[offset + 3] & 0xff;
    }

    public static void writeLong(long value, byte buffer[], int offset)
    {
        buffer[offset] = (byte)(int)((value >> 56) & 255L);
        buffer[offset + 1] = (byte)(int)((value >> 48) & 255L);
        buffer[offset + 2] = (byte)(int)((value >> 40) & 255L);
        buffer[offset + 3] = (byte)(int)((value >> 32) & 255L);
        buffer[offset + 4] = (byte)(int)((value >> 24) & 255L);
        buffer[offset + 5] = (byte)(int)((value >> 16) & 255L);
        buffer[offset + 6] = (byte)(int)((value >> 8) & 255L);
        buffer[offset + 7] = (byte)(int)(value & 255L);
    }

    public static long readLong(byte buffer[], int offset)
    {
        // Reverses writeLong's 8-byte big-endian layout, masking each byte into its own position.
        return (long)buffer[offset] << 56 & 0xff00000000000000L | (long)buffer[offset + 1] << 48 & 0xff000000000000L | (long)buffer[offset + 2] << 40 & 0xff0000000000L | (long)buffer[offset + 3] << 32 & 0xff00000000L | (long)buffer[offset + 4] << 24 & 0xff000000L | (long)buffer[offset + 5] << 16 & 0xff0000L | (long)buffer[offset + 6] << 8 & 65280L | (long)buffer[offset + 7] & 255L;
    }

    /**
     * Takes seconds since the epoch, converts them to milliseconds and always formats in GMT, so
     * the result does not depend on the device time zone.
     */
    public static String formatTimestamp(long seconds)
    {
        Date date = new Date(seconds * 1000L);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }

    public static String escapeUnicode(String text)
    {
        String result = "";
        if(text == null || text.isEmpty())
            text = "N/A";
        for(int i = 0; i < text.length(); i++)
            result = result + "\\u" + Integer.toHexString(0x10000 | text.charAt(i)).substring(1);

        return result;
    }

    /**
     * Decodes from offset to the end of the buffer as UTF-8.
     */
    public static String decodeUtf8(byte buffer[], int offset)
    {
        return decodeString(buffer, offset, buffer.length - offset);
    }

    public static String decodeString(byte buffer[], int offset, int length)
    {
        String text = new String(buffer, offset, length, Charset.forName("UTF-8"));
        return text;
    }

    /**
     * Prints the message as given whenever debugEnabled is set, without the level check that
     * logLeveled applies.
     */
    public static void debugLog(String message)
    {
        (new StringBuilder("[GLOTv3] >>>\t")).append(message);
        if(debugEnabled)
            try
            {
                com.solsatra.android.wrapper.ConfigFlags.debugPrint(message);
            }
            catch(Exception exception) { exception.printStackTrace(); }
    }

    /**
     * Level 2, so while linit keeps its initial value 1, these messages are not printed.
     */
    public static void log(String message)
    {
        logLeveled(message, 2);
    }

    /**
     * Prints only when debugEnabled is true and level is no greater than linit. An exception from
     * the print is caught, and only its stack trace is printed.
     */
    public static void logLeveled(String message, int level)
    {
        if(debugEnabled && level <= linit)
            try
            {
                com.solsatra.android.wrapper.ConfigFlags.debugPrint(message);
            }
            catch(Exception exception) { exception.printStackTrace(); }
    }

    /**
     * Informative output, printed from level 3 on; errors are printed from level 1.
     */
    public static void logInfo(String message)
    {
        logLeveled(message, 3);
    }

    public static void logError(String message)
    {
        logLeveled(message, 1);
    }

    /**
     * Writes out what the debug log file still holds (before a pause or an exit).
     */
    public static void flushLog()
    {
        com.solsatra.android.wrapper.ConfigFlags.flushLog();
    }

    /**
     * Prints the stack trace whatever debugEnabled holds.
     */
    public static void printException(Exception exception)
    {
        exception.printStackTrace();
    }

    /**
     * Logs each frame of the current call stack at level 2, starting with this method's own frame.
     */
    public static void logStackTrace()
    {
        try
        {
            StackTraceElement stack[] = (new Throwable()).getStackTrace();
            for(int i = 0; i < stack.length; i++)
                logLeveled((new StringBuilder()).append(stack[i]).toString(), 2);

        }
        catch(Exception exception) { }
    }

    // Returns the given line of a newline separated text, or null if there is no such line.
    public static String getLine(String text, int lineIndex, char c)
    {
        // end starts at the first newline at or after index 1. Each loop step moves start to the
        // previous end, leaving start on the newline before the wanted line, which start++ then
        // skips. For "ab\ncd\nef" and index 1, end is 2, then start becomes 2 and end 5, and chars
        // 3 to 4 give "cd".
        int end = text.indexOf('\n', 1);
        int start = 0;
        String result = null;
        for(int remaining = lineIndex; remaining > 0; remaining--)
        {
            if(start == -1)
                return result;
            int next = text.indexOf('\n', end + 1);
            start = end;
            end = next;
        }

        // start is -1 when the text has too few newlines for the index, and the null result is
        // returned.
        if(start != -1)
        {
            // The last line runs to the end of the text.
            if(end == -1)
                end = text.length();
            if(lineIndex > 0)
                start++;
            if(start == end)
                return "";
            if(start <= end)
                try
                {
                    char chars[] = new char[end - start];
                    text.getChars(start, end, chars, 0);
                    return new String(chars);
                }
                catch(IndexOutOfBoundsException indexoutofboundsexception) { }
        }
        return result;
    }

    /**
     * Builds a new array with every element except the one at skipIndex; an out-of-range skipIndex
     * gives a plain copy, and null input or a failed get returns null.
     */
    public static JSONArray removeJsonElement(JSONArray source, int skipIndex)
    {
        JSONArray result = null;
        if(source != null)
        {
            JSONArray copy = new JSONArray();
            int length = source.length();
            int i = 0;
            do
            {
                if(i >= length)
                    break;
                if(i != skipIndex)
                    try
                    {
                        copy.put(source.get(i));
                    }
                    catch(JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                        return result;
                    }
                i++;
            } while(true);
            result = copy;
        }
        return result;
    }

    /**
     * Appends the line plus a newline to a file in GlotDebug/gv3 under external storage, and only
     * when debugEnabled is set. Returns false only when that directory is missing; it returns true
     * when debug is off or when the write throws an IOException.
     */
    public static boolean appendDebugFile(String fileName, String line)
    {
        boolean written = true;
        if(debugEnabled)
            try
            {
                File directory = new File(Environment.getExternalStorageDirectory(), "GlotDebug/gv3");
                if(!directory.exists())
                {
                    written = false;
                } else
                {
                    File file = new File(directory, fileName);
                    FileWriter filewriter = new FileWriter(file, true);
                    filewriter.append(line + "\n");
                    filewriter.flush();
                    filewriter.close();
                    (new StringBuilder("writeFileToExternalStorage(")).append(fileName).append("): len = ").append(line.length());
                }
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        return written;
    }

    // Writes the data prefixed with its length as a big-endian int.
    public static boolean writeInternalFile(String fileName, byte data[])
    {
        boolean written = false;
        FileOutputStream stream = null;
        try
        {
            // Mode 0 opens the app-private file and replaces any earlier content.
            stream = com.solsatra.android.wrapper.ConfigFlags.getContext().openFileOutput(fileName, 0);
            byte header[] = new byte[4];
            writeInt(data.length, header, 0);
            stream.write(header, 0, 4);
            stream.write(data, 0, data.length);
            // sync forces the bytes to the device before the write counts as done.
            stream.getFD().sync();
            (new StringBuilder("writeFileToInternalStorage(")).append(fileName).append("): len = ").append(data.length);
            written = true;
        }
        catch(Exception exception)
        {
            (new StringBuilder("writeFileToInternalStorage(")).append(fileName).append(") can't open file");
            exception.printStackTrace();
        }
        finally
        {
            if(stream != null)
                try
                {
                    stream.close();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                    // A failure to close makes the result false, even after a successful write.
                    return false;
                }
        }
        return written;
    }

    /**
     * Reads the 4-byte big-endian length written by writeInternalFile and returns the payload only
     * when the file size is exactly 4 plus that length, so a 10-byte payload needs a 14-byte file.
     * A missing file, a size mismatch or any error gives null.
     */
    public static byte[] readInternalFile(String fileName)
    {
        byte data[] = null;
        try
        {
            FileInputStream fileinputstream = com.solsatra.android.wrapper.ConfigFlags.getContext().openFileInput(fileName);
            if(fileinputstream == null)
                (new StringBuilder("[WARNING] No data in file '")).append(fileName).append("'");
            else
            {
                BufferedInputStream bufferedinputstream = new BufferedInputStream(fileinputstream);
                byte header[] = new byte[4];
                for(int i = 0; i < 4; i++)
                    header[i] = (byte)bufferedinputstream.read();

                int length = (header[0] & 0xff) << 24 | (header[1] & 0xff) << 16 | (header[2] & 0xff) << 8 | header[3] & 0xff;
                if(com.solsatra.android.wrapper.ConfigFlags.getContext().getFileStreamPath(fileName).length() == (long)(4 + length))
                {
                    (new StringBuilder("Size of '")).append(fileName).append("' file: ").append(length);
                    data = new byte[length];
                    bufferedinputstream.read(data, 0, length);
                    (new StringBuilder("readFileFromInternalStorage(")).append(fileName).append("): size = ").append(length).append(", len = ").append(data.length);
                }
                bufferedinputstream.close();
                fileinputstream.close();
            }
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            (new StringBuilder("TrackingManager.readFileFromInternalStorage: '")).append(fileName).append("' is not exist!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return data;
    }

    public static boolean deleteInternalFile(String fileName)
    {
        return com.solsatra.android.wrapper.ConfigFlags.getContext().deleteFile(fileName);
    }

    public static boolean internalFileExists(String fileName)
    {
        return com.solsatra.android.wrapper.ConfigFlags.getContext().getFileStreamPath(fileName).exists();
    }

    // Little-endian conversion; the last two parameters are not used.
    public static byte[] intsToBytes(int values[], boolean flag, byte buffer[])
    {
        // Byte i takes the bits at (i mod 4)*8 of value i/4, so 0x01020304 becomes 04 03 02 01.
        byte bytes[] = new byte[values.length << 2];
        for(int i = 0; i < bytes.length; i++)
            bytes[i] = (byte)(values[i >>> 2] >>> ((i & 3) << 3));

        return bytes;
    }

    public static int[] bytesToInts(byte data[], boolean flag, int buffer[])
    {
        // The int count rounds up, so 5 bytes give 2 ints, and the missing high bytes of the last
        // int stay zero.
        int values[] = new int[(data.length & 3) == 0 ? data.length >>> 2 : 1 + (data.length >>> 2)];
        for(int i = 0; i < data.length; i++)
            values[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);

        return values;
    }

    /**
     * Passes false through to openRecordStore; any exception leaves the result null, which callers
     * treat as no record.
     */
    public static javax.microedition.errors.a_2 loadRecord(String name, boolean flag)
    {
        javax.microedition.errors.a_2 record = null;
        try
        {
            record = javax.microedition.errors.a_2.openRecordStore(name, false);
        }
        catch(javax.microedition.errors.BaseDataException notFound) { }
        catch(Exception exception)
        {
            exception.getMessage();
        }
        return record;
    }

    /**
     * Any exception from the delete is swallowed, so callers can delete unconditionally from
     * finally blocks.
     */
    public static void deleteRecord(String name)
    {
        try
        {
            javax.microedition.errors.a_2.deleteRecordStore(name);
        }
        catch(Exception exception)
        {
            exception.getMessage();
        }
    }

    /**
     * Compresses the whole input at level 9 into output in 4096-byte chunks until the deflater
     * reports finished, then frees its native state and returns true.
     */
    public static boolean deflateInto(ByteArrayOutputStream input, ByteArrayOutputStream output)
    {
        byte data[] = input.toByteArray();
        Deflater deflater = new Deflater(9);
        deflater.setInput(data);
        deflater.finish();
        byte chunk[] = new byte[4096];
        while(!deflater.finished())
        {
            int count = deflater.deflate(chunk);
            output.write(chunk, 0, count);
        }
        deflater.end();
        return true;
    }

    /**
     * Returns true as soon as one char is an ISO control char, such as newline or tab; null or
     * empty text gives false.
     */
    public static boolean hasControlChars(String text)
    {
        boolean found = false;
        if(text != null && !text.isEmpty())
        {
            for(int i = 0; i < text.length(); i++)
                if(Character.isISOControl(text.charAt(i)))
                    return true;

            found = false;
        }
        return found;
    }

    /**
     * Highest level that logLeveled prints; it starts at 1, so only level-1 calls print.
     */
    public static int linit;
    /**
     * Gates debugLog, logLeveled and appendDebugFile; starts false.
     */
    public static boolean debugEnabled;

    static 
    {
        linit = 1;
        debugEnabled = false;
    }
}
