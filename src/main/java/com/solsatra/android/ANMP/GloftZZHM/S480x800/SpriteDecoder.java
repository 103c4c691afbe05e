/*
 * Parses a little-endian binary sprite description into module, frame-module, frame and animation
 * tables, turns its palette-indexed pixel data into GL textures, and draws frames by walking their
 * modules onto Canvas. loadStream fixes the order: modules first, because readFModules asks for
 * module sizes, then frames, animation frames, animations and timelines, then image and palette
 * data, then per-frame bounding rectangles, frame flags and optional mesh caches. Bounds are
 * measured by running drawFrame with the static boundsOnlyMode set, so each module adds
 * transformed corners to the static clip accumulators instead of drawing. Decoding goes through
 * static scratch buffers that all instances share, and currentFrameIdx picks the module-remap row
 * that drawing and bounds use, with -1 meaning no remap.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.GLES20;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SpriteDecoder {
    /**
     * Scratch ARGB pixel buffer shared by all instances, created with 1048576 entries on first
     * request through getTempIntBuffer. decodeImage writes expanded colors here and textures are
     * built from it, so one decoded image or atlas cannot exceed that many pixels.
     */
    private static int[] tempIntBuffer;
    private static short[] tempShortBuffer;
    /**
     * Scratch buffer of palette indices, one byte per pixel, filled by decodeImage when it decodes
     * without expanding colors; decodeModule then rewrites edge indices in it before building a
     * paletted texture.
     */
    private static byte[] tempByteBuffer;
    /**
     * Second scratch int buffer that getTempIntBuffer returns when the caller passes tempIntBuffer
     * itself, so two distinct buffers can be in use at once.
     */
    private static int[] transformIntBuffer;
    // bounds accumulated while measuring frames
    private static int clipMinX;
    private static int clipMinY;
    private static int clipMaxX;
    private static int clipMaxY;
    /**
     * Global switch read by drawFrame; when false the per-frame visibility test is skipped and
     * every frame is drawn whatever its bounds.
     */
    private static boolean clipEnabled = true;
    /**
     * Set to 1 by computeBounds while it measures a frame: drawFrame then skips its visibility
     * test and, for each module, folds transformed corners into the clip accumulators instead of
     * issuing draw calls. Being static, it affects every instance until it is set back to 0.
     */
    private static int boundsOnlyMode = 0;
    /**
     * Four-int scratch result (x, y, width, height) shared by loadStream and drawFrame for
     * computeBounds output; the next bounds call overwrites it.
     */
    private static int[] boundsBuffer = new int[4];
    /**
     * Scratch x,y pairs handed to Canvas.applyTransforms; setRectPoints uses the first eight
     * entries and polygon modules use two per point, so it has room for 128 points.
     */
    private static float[] pointBuffer = new float[256];
    private static boolean unusedFlag = false;

// ==========================================
// INSTANCE FIELDS
// ==========================================
    private short[] moduleIndexMap;
    /**
     * Per-module point lists for polygon modules (type 244), stored as x,y pairs and null for
     * other modules. getMinX, getWidth and their y counterparts derive a polygon's extent from
     * these points instead of from the position and size arrays.
     */
    private short[][] modulePoints;
    private byte[] frameModCount8;
    private short[] frameModCount16;
    /**
     * Index of each frame's first entry in the frame-module arrays; getModuleIndexAt adds the
     * entry's position and masks to 16 bits, so stored values past 32767 are read as unsigned.
     */
    private short[] frameModuleStart;
    /**
     * Bounding rectangle of every frame as x, y, width, height groups of four, one row per remap
     * row plus row 0 for no remap; the row read is currentFrameIdx + 1. loadStream fills it by
     * measuring each frame.
     */
    private short[][] frameModuleRects;
    private byte[] moduleAux8;
    private short[] moduleAux16A;
    private short[] moduleAux16B;
    /**
     * Per-frame bit set built by computeFrameFlags; buildFrameCaches and drawFrame test bits 2, 4
     * and 16 to keep such frames out of mesh caches.
     */
    private int[] frameFlags;
    private byte[] moduleImageIdx8;
    private short[] moduleImageIdx16;
    private int fModuleCount;
    /**
     * Flag byte per frame-module: bit 1 mirrors in x, bit 2 mirrors in y, bit 4 turns by 90
     * degrees, and bit 16 makes the entry's image index name a frame that drawFrame draws
     * recursively instead of a module.
     */
    private byte[] moduleFlags;
    private short[] moduleOffX16;
    private short[] moduleOffY16;
    private byte[] moduleOffX8;
    private byte[] moduleOffY8;
    /**
     * Per frame-module rotation and scale, created by ensureModuleScale with identity values the
     * first time an entry needs a transform; while null, drawFrame gives every entry rotation 0
     * and scale 1.
     */
    private short[] moduleRotation;
    private float[] moduleScaleX;
    private float[] moduleScaleY;
    private byte[] modulePaletteIdx;
    private byte[] moduleColorMode;
    private byte[] moduleAlpha;
    private byte[] animIdx8;
    private short[] animIdx16;
    private String resourceName;
    private int resourceKey;
    private int moduleCount;
    private byte[] moduleX8;
    private byte[] moduleY8;
    private short[] moduleX16;
    private short[] moduleY16;
    private short[] moduleWidth16;
    private short[] moduleHeight16;
    private byte[] moduleWidth8;
    private byte[] moduleHeight8;
    /**
     * Packed extra values of gradient, arc and triangle modules, 3, 2 and 4 shorts each, in module
     * order. moduleIndexMap holds (module index, start offset) pairs into this array and
     * findModuleOffset searches it.
     */
    private short[] moduleData;
    private byte[] paletteRaw;
    private int maxPaletteCount;
    private int[] paletteCounts;
    private int[] paletteColors;
    /**
     * Selected palette number for each image; setPaletteIndex ignores out-of-range numbers, and
     * getPaletteIndex reports image 0's selection.
     */
    private int[] currentPalette;
    private boolean hasTransparency;
    private boolean hasAlphaBlend;
    /**
     * Pixel encoding that decodeImage branches on; readImageAtlas changes it before each module's
     * decode because each atlas image carries its own encoding.
     */
    private short encodeFormat;
    private short[] paletteFormats;
    /**
     * Per-image bit mask and shift for the two mask-and-shift run-length encodings, derived from
     * the palette size by computePaletteShifts: the low bits of a code pick the color and the bits
     * above the shift give the extra repeat count.
     */
    private int[] codeMasks;
    private int[] codeShifts;
    /**
     * Textures indexed first by palette number and then by image number; the atlas path stores its
     * one texture at [0][0].
     */
    private Texture[][] textures;
    /**
     * True for a shape module whose color is a palette entry rather than a literal color. While
     * this array is non-null, clearLoadData keeps the palettes so drawFrame can still look those
     * colors up.
     */
    private boolean[] moduleHasAlpha;
    private byte[] moduleTypes;
    private byte[] modulePalette;
    /**
     * Literal ARGB color of each shape module or, for palette-colored modules, the image number in
     * the low byte and the color index in the next byte.
     */
    private int[] moduleColors;
    private byte[][] pngPalettes;
    private short[] animFrameStart;
    private byte[] frameImageIdx8;
    private short[] frameImageIdx16;
    private byte[] frameDuration;
    private short[] frameOffX16;
    private short[] frameOffY16;
    private byte[] frameOffX8;
    private byte[] frameOffY8;
    private byte[] frameFlip;
    private short[] frameRotation;
    private float[] frameScaleX;
    private float[] frameScaleY;
    /**
     * Module remap rows: entry [row][module] gives the module drawn in place of that module while
     * currentFrameIdx selects the row. Without remap data loadStream makes a 16-slot array of null
     * rows, which countFrameRows counts as zero rows.
     */
    private short[][] frameModuleMap;
    /**
     * Per remap row, an x,y shift for each module, stored at index module*2 and module*2+1 and
     * added to the entry's offset while that row is active.
     */
    private short[][] moduleShift16;
    private byte[][] moduleShift8;
    /**
     * Active remap row, or -1 for none; lookups into frameModuleRects and frameCaches add one to
     * it, so their row 0 holds the unremapped data.
     */
    private int currentFrameIdx;
    private byte[] imageData;
    private byte[][] imageDatas;
    /**
     * Header flag bits tested by hasFlag. readPalettes and readImageAtlas also set bit 0x20000000
     * once image textures exist, and drawFrame requires that bit before drawing image modules.
     */
    private int flags;
    /**
     * Second flag word, read from the stream only when header flag 4194304 is set; loadStream also
     * sets its bit 1 after parsing.
     */
    private int extraFlags;
    /**
     * Width and height of each image as pairs, read by readPalettes and used by decodeModule as
     * the decode size; both read as 0 while the array is null.
     */
    private short[] paletteOffsets;
    /**
     * Colors indexed by image, palette number and color index; allocPalettes reserves 64 palette
     * slots per image.
     */
    private int[][][] palettes;
    private byte[][] paletteType;
    /**
     * For palettes of type 1, a reference value read in place of colors; drawFrame uses image 0's
     * value as the RGB of a tint.
     */
    private int[][] paletteRefData;
    private byte[][] paletteRefX;
    private byte[][] paletteRefY;
    private ArrayList<AnimKeyFrame> keyFrames;
    private ArrayList<AnimSegment> segments;
    private ArrayList<AnimLayer> layers;
    private ArrayList<AnimSequence> anims;
    private HashMap<AnimKeyFrame, AnimationPlayer> keyFramePlayers;
    private int drawDepth = 0;
    /**
     * Meshes recorded by buildFrameCaches, indexed by remap row plus one and then frame; a null
     * entry means that frame is drawn module by module.
     */
    private FrameCache[][] frameCaches;
    /**
     * Raised after drawFrame's visibility test and lowered before it returns, so it tracks how
     * deeply frame draws are nested at the moment.
     */
    private int renderCounter = 0;
    /**
     * Number of images, which is also the number of palette selection slots; readImageAtlas sets
     * it back to 1 because it merges every image into one texture.
     */
    private byte imageCount = 1;
    /**
     * Running total added to by readPalettes (pixel area per palette) and readImageAtlas (data
     * bytes).
     */
    private int totalDataSize = 0;

    /**
     * Frees GL resources and drops most parsed tables: each texture is disposed and nulled, and
     * each cached mesh has its two GL buffer objects deleted. GLES20 calls act on the GL context
     * current on the calling thread, so this has to run where the sprite's context is current.
     * Module types, colors, frame flags and the animation lists are kept, while the position,
     * size, index and remap tables that drawing and bounds read are nulled, so the sprite must be
     * loaded again before it is drawn.
     */
    public final void release() {
        if (this.textures != null) {
            for (int i = 0; i < this.textures.length; i++) {
                if (this.textures[i] != null) {
                    for (int j = 0; j < this.textures[i].length; j++) {
                        if (this.textures[i][j] != null) {
                            this.textures[i][j].dispose();
                            this.textures[i][j] = null;
                        }
                    }
                }
            }
        }
        if (this.frameCaches != null) {
            for (int i2 = 0; i2 < this.frameCaches.length; i2++) {
                for (int j2 = 0; j2 < this.frameCaches[i2].length; j2++) {
                    if (this.frameCaches[i2][j2] != null) {
                        FrameCache fc = this.frameCaches[i2][j2];
                        GLES20.glDeleteBuffers(2, fc.bufferIds, 0);
                        fc.bufferIds = null;
                    }
                }
            }
            // drawFrame tests this array for null before using a mesh, so clearing it sends later
            // draws to the module-by-module path.
            this.frameCaches = null;
        }
        this.moduleY16 = null;
        this.moduleX16 = null;
        this.moduleX8 = null;
        this.moduleY8 = null;
        this.moduleWidth16 = null;
        this.moduleHeight16 = null;
        this.moduleWidth8 = null;
        this.moduleHeight8 = null;
        this.moduleImageIdx16 = null;
        this.moduleImageIdx8 = null;
        this.frameModCount16 = null;
        this.frameModCount8 = null;
        this.frameImageIdx16 = null;
        this.frameImageIdx8 = null;
        this.animIdx16 = null;
        this.animIdx8 = null;
        this.frameModuleStart = null;
        this.frameModuleRects = null;
        this.moduleAux8 = null;
        this.moduleAux16A = null;
        this.moduleAux16B = null;
        this.animFrameStart = null;
        this.frameModuleMap = null;
        this.moduleShift8 = null;
        this.moduleShift16 = null;
        this.palettes = null;
    }

    /**
     * Reads the module table. Each module starts with a type byte: 0 is an image region, 244 a
     * point polygon, and the other accepted values are shapes that drawFrame renders (254 filled
     * rectangle, 255 rectangle outline, 253 marker that draws nothing and is collected by
     * collectPoints, 251 and 252 arcs, 249 and 250 triangles, 248 line, 247 gradient). Which
     * fields follow depends on the type and on header flags, so the reads here must match the
     * stream field for field; one extra or missing read shifts every later section.
     */
    private void readModules(SpriteDataReader spriteData) throws IOException {
        this.moduleCount = spriteData.readUnsignedShort();
        String str = "nModules = " + this.moduleCount;
        if (this.moduleCount > 0) {
            // Flag 32 selects 16-bit module positions and flag 2 8-bit ones; with neither set no
            // position arrays exist and getMinX and getMinY return 0.
            if (hasFlag(32)) {
                this.moduleX16 = new short[this.moduleCount];
                this.moduleY16 = new short[this.moduleCount];
            }
            else if (hasFlag(2)) {
                this.moduleX8 = new byte[this.moduleCount];
                this.moduleY8 = new byte[this.moduleCount];
            }
            // Flag 16 selects 16-bit sizes; otherwise each size is one byte read back as 0 to 255.
            if (hasFlag(16)) {
                this.moduleWidth16 = new short[this.moduleCount];
                this.moduleHeight16 = new short[this.moduleCount];
            }
            else {
                this.moduleWidth8 = new byte[this.moduleCount];
                this.moduleHeight8 = new byte[this.moduleCount];
            }
            // Flag 4 adds a palette byte to image and polygon modules; getModulePalette reads it
            // unless the sprite uses an atlas.
            if (hasFlag(4)) {
                this.modulePalette = new byte[this.moduleCount];
            }
            // these flags keep their value from the previous module when the type is unknown
            boolean readPosition = false;
            boolean readSize = false;
            boolean readColor = false;
            // valueCount totals the extra shorts and nPoints the modules that have them, so
            // moduleData and moduleIndexMap can be sized exactly after the loop.
            int valueCount = 0;
            int nPoints = 0;
            // Holds each shape module's extra values until the packing loop copies them into
            // moduleData and drops them.
            short[][] extras = null;
            for (int i = 0; i < this.moduleCount; i++) {
                boolean readArc = false;
                boolean readTriangle = false;
                final int mType = spriteData.readUnsignedByte();
                // Only non-image types allocate moduleTypes and moduleColors, so a sprite made
                // only of image modules keeps moduleTypes null and getModuleType reports type 0
                // for every module.
                if (mType != 0) {
                    allocModuleData(this.moduleCount, mType);
                    this.moduleTypes[i] = (byte) mType;
                }
                boolean readGradient;
                boolean haveAlpha;
                if (mType == 0) {
                    readSize = true;
                    if (hasFlag(4)) {
                        this.modulePalette[i] = spriteData.readByte();
                    }
                    readPosition = true;
                    readGradient = false;
                    readColor = false;
                    haveAlpha = false;
                }
                else if (mType == 244) {
                    readSize = false;
                    if (hasFlag(4)) {
                        this.modulePalette[i] = spriteData.readByte();
                    }
                    // Polygon modules carry their own point count and points instead of a position
                    // and a size.
                    final int nPointGroups = spriteData.readUnsignedByte();
                    if (this.modulePoints == null) {
                        this.modulePoints = new short[this.moduleCount][];
                    }
                    // Two shorts per point; with neither position flag set the points are not read
                    // and stay zero.
                    this.modulePoints[i] = new short[nPointGroups << 1];
                    for (int j = 0; j < nPointGroups; ++j) {
                        if (hasFlag(32)) {
                            this.modulePoints[i][j << 1] = spriteData.readShort();
                            this.modulePoints[i][(j << 1) + 1] = spriteData.readShort();
                        }
                        else if (hasFlag(2)) {
                            this.modulePoints[i][j << 1] = (short) spriteData.readByte();
                            this.modulePoints[i][(j << 1) + 1] = (short) spriteData.readByte();
                        }
                    }
                    readPosition = false;
                    readGradient = false;
                    readColor = false;
                    haveAlpha = false;
                }
                else if (mType == 255 || mType == 254) {
                    // Rectangles (254 filled, 255 outline) carry an optional palette-color
                    // reference, a color and a size, but no position: drawFrame draws them from
                    // the origin of the entry's transform.
                    haveAlpha = true;
                    readColor = true;
                    readSize = true;
                    readPosition = false;
                    readGradient = false;
                }
                else if (mType == 253) {
                    // Markers carry only a size; bounds measurement centers a box of that size on
                    // the entry's origin.
                    readSize = true;
                    readPosition = false;
                    readGradient = false;
                    readColor = false;
                    haveAlpha = false;
                }
                else if (mType == 252 || mType == 251) {
                    // Arcs carry a color, a size and two extra shorts (start and arc angle).
                    haveAlpha = true;
                    readSize = true;
                    readPosition = false;
                    readColor = true;
                    readArc = true;
                    readGradient = false;
                }
                else if (mType == 250 || mType == 249) {
                    // Triangles carry a color and four extra shorts but no size; their extent
                    // comes from the two stored points.
                    haveAlpha = true;
                    readSize = false;
                    readPosition = false;
                    readColor = true;
                    readTriangle = true;
                    readGradient = false;
                }
                else if (mType == 248) {
                    // Lines carry a color and a size; drawFrame draws from the origin to (width,
                    // height).
                    haveAlpha = true;
                    readSize = true;
                    readPosition = false;
                    readColor = true;
                    readGradient = false;
                }
                else if (mType == 247) {
                    // Gradients carry a first color, a size and, as extras, the second color and a
                    // step mode; they cannot take their color from a palette.
                    readPosition = false;
                    readSize = true;
                    haveAlpha = false;
                    readColor = true;
                    readGradient = true;
                }
                else {
                    String str2 = "Invalid module type : " + mType + "   module #" + i;
                    readGradient = false;
                    haveAlpha = false;
                    Graphics.debugAssert();
                }
                // With extra flag 4194304, shapes that carry a color first say whether it comes
                // from a palette; if so, two bytes replace the 4-byte literal color.
                // allocModuleData has already run for this module, so moduleColors exists here.
                if (haveAlpha && hasExtraFlag(4194304)) {
                    if (this.moduleHasAlpha == null) {
                        this.moduleHasAlpha = new boolean[this.moduleCount];
                    }
                    final boolean alphaFromPalette = spriteData.readByte() == 1;
                    this.moduleHasAlpha[i] = alphaFromPalette;
                    if (alphaFromPalette) {
                        // low byte: palette image, second byte: color index
                        final byte mIndex = spriteData.readByte();
                        this.moduleColors[i] &= 0xFF00;
                        this.moduleColors[i] |= (mIndex & 0xFF);
                        final byte mColor = spriteData.readByte();
                        this.moduleColors[i] &= 0xFF;
                        this.moduleColors[i] |= (mColor & 0xFF) << 8;
                    }
                }
                // A palette-colored module already holds its color reference, so the literal color
                // int is not read.
                if (hasModuleAlpha(i)) {
                    readColor = false;
                }
                if (readColor) {
                    this.moduleColors[i] = spriteData.readInt();
                }
                if (readGradient) {
                    if (extras == null) {
                        extras = new short[this.moduleCount][];
                    }
                    // The int is split into its low and high 16 bits, which drawFrame joins back
                    // into the second ARGB color, and the byte is the step mode. Example:
                    // 0xFF00FF00 is stored as the two shorts 0xFF00 and 0xFF00.
                    final short[] gradient = new short[3];
                    final int w = spriteData.readInt();
                    gradient[0] = (short) w;
                    gradient[1] = (short) (w >> 16);
                    gradient[2] = (short) spriteData.readByte();
                    extras[i] = gradient;
                    ++nPoints;
                    valueCount += 3;
                }
                if (readPosition) {
                    if (hasFlag(32)) {
                        this.moduleX16[i] = spriteData.readShort();
                        this.moduleY16[i] = spriteData.readShort();
                    }
                    else if (hasFlag(2)) {
                        this.moduleX8[i] = spriteData.readByte();
                        this.moduleY8[i] = spriteData.readByte();
                    }
                }
                if (readSize) {
                    if (hasFlag(16)) {
                        this.moduleWidth16[i] = spriteData.readShort();
                        this.moduleHeight16[i] = spriteData.readShort();
                    }
                    else {
                        this.moduleWidth8[i] = spriteData.readByte();
                        this.moduleHeight8[i] = spriteData.readByte();
                    }
                }
                // Arc extras: start angle, then arc angle, in the order drawFrame reads them.
                if (readArc) {
                    if (extras == null) {
                        extras = new short[this.moduleCount][];
                    }
                    extras[i] = new short[]{spriteData.readShort(), spriteData.readShort()};
                    ++nPoints;
                    valueCount += 2;
                }
                // Triangle extras: two points relative to the module origin; drawFrame uses (0, 0)
                // as the first corner.
                if (readTriangle) {
                    if (extras == null) {
                        extras = new short[this.moduleCount][];
                    }
                    extras[i] = new short[]{spriteData.readShort(), spriteData.readShort(), spriteData.readShort(), spriteData.readShort()};
                    ++nPoints;
                    valueCount += 4;
                }
            }
            // Packs the extras in module order. Example: module 3 a gradient and module 5 an arc
            // give moduleData of 5 shorts and moduleIndexMap [3, 0, 5, 3].
            if (nPoints > 0) {
                this.moduleData = new short[valueCount];
                this.moduleIndexMap = new short[nPoints << 1];
                int dataPos = 0;
                int entry = 0;
                for (int k = 0; k < this.moduleCount; k = (short) (k + 1)) {
                    int nPointsPerPoly;
                    // The value count per type here must match what the read loop stored: 2 for
                    // arcs, 4 for triangles, 3 for gradients; other types get no map entry.
                    if (getModuleType(k) != 252 && getModuleType(k) != 251) {
                        if (getModuleType(k) != 250 && getModuleType(k) != 249) {
                            if (getModuleType(k) == 247) {
                                nPointsPerPoly = 3;
                            }
                            else {
                                nPointsPerPoly = -1;
                            }
                        }
                        else {
                            nPointsPerPoly = 4;
                        }
                    }
                    else {
                        nPointsPerPoly = 2;
                    }
                    if (nPointsPerPoly > 0) {
                        this.moduleIndexMap[entry << 1] = (short) k;
                        this.moduleIndexMap[(entry << 1) + 1] = (short) dataPos;
                        for (int m = 0; m < nPointsPerPoly; ++m) {
                            this.moduleData[dataPos] = extras[k][m];
                            dataPos = (short) (dataPos + 1);
                        }
                        extras[k] = null;
                        ++entry;
                    }
                }
            }
        }
    }

    /**
     * Reads the frame-module table: per entry an image index (a module, or a frame when flag bit
     * 16 is set), an offset, an optional palette byte, a flag byte, and optional transform and
     * color mode. Without an explicit transform, the flip and rotate bits are turned into a
     * rotation, a negative scale and a shifted offset, so drawFrame needs no separate flip
     * handling. It reads module sizes, so readModules must have run first.
     */
    private void readFModules(SpriteDataReader spriteData) throws IOException {
        this.fModuleCount = spriteData.readUnsignedShort();
        String str = "nFModules = " + this.fModuleCount;
        if (this.fModuleCount > 0) {
            // Flag 1048576 widens image indices to 16 bits and flag 1024 widens offsets; every
            // later accessor tests the same flags to pick the array.
            if (hasFlag(1048576)) {
                this.moduleImageIdx16 = new short[this.fModuleCount];
            }
            else {
                this.moduleImageIdx8 = new byte[this.fModuleCount];
            }
            if (hasFlag(1024)) {
                this.moduleOffX16 = new short[this.fModuleCount];
                this.moduleOffY16 = new short[this.fModuleCount];
            }
            else {
                this.moduleOffX8 = new byte[this.fModuleCount];
                this.moduleOffY8 = new byte[this.fModuleCount];
            }
            this.moduleFlags = new byte[this.fModuleCount];
            // Flag 16384 gives each entry its own palette number; drawFrame switches every image
            // to it before drawing the entry.
            if (hasFlag(16384)) {
                this.modulePaletteIdx = new byte[this.fModuleCount];
            }
            if (hasExtraFlag(16)) {
                this.moduleColorMode = new byte[this.fModuleCount];
                this.moduleAlpha = new byte[this.fModuleCount];
            }
            for (int i = 0; i < this.fModuleCount; ++i) {
                if (hasFlag(1048576)) {
                    this.moduleImageIdx16[i] = spriteData.readShort();
                }
                else {
                    this.moduleImageIdx8[i] = spriteData.readByte();
                }
                if (hasFlag(1024)) {
                    this.moduleOffX16[i] = spriteData.readShort();
                    this.moduleOffY16[i] = spriteData.readShort();
                }
                else {
                    this.moduleOffX8[i] = spriteData.readByte();
                    this.moduleOffY8[i] = spriteData.readByte();
                }
                if (hasFlag(16384)) {
                    this.modulePaletteIdx[i] = spriteData.readByte();
                }
                this.moduleFlags[i] = spriteData.readByte();
                // Explicit transform, with scales stored in hundredths: a stored 150 becomes scale
                // 1.5.
                if (hasExtraFlag(1)) {
                    ensureModuleScale();
                    this.moduleRotation[i] = spriteData.readShort();
                    this.moduleScaleX[i] = spriteData.readShort() / 100.0f;
                    this.moduleScaleY[i] = spriteData.readShort() / 100.0f;
                }
                else if (this.moduleFlags[i] != 0) {
                    // Flip example without rotation: bit 1 on a 10-wide module at offset x 5 gives
                    // scale x -1 and offset 15, so the mirrored image still covers x 5 to 15.
                    ensureModuleScale();
                    final int mFlags = getModuleFlagsAt(i);
                    int x = getModuleOffX(i);
                    int y = getModuleOffY(i);
                    final int imgIdx = getModuleImageIdx(i);
                    final int w = getWidth(imgIdx);
                    final int h = getHeight(imgIdx);
                    // With the rotate bit the entry turns by 90 degrees, and the offsets move by
                    // the module's height and width so the turned image lands in its original box;
                    // which offset moves depends on the flip bits.
                    if (Graphics.hasBits(mFlags, 4)) {
                        this.moduleRotation[i] = 90;
                        if (Graphics.hasBits(mFlags, 1)) {
                            this.moduleScaleX[i] = -1.0f;
                            if (Graphics.hasBits(mFlags, 2)) {
                                this.moduleScaleY[i] = -1.0f;
                                y += w;
                            }
                            else {
                                y += w;
                                x += h;
                            }
                        }
                        else if (Graphics.hasBits(mFlags, 2)) {
                            this.moduleScaleY[i] = -1.0f;
                        }
                        else {
                            x += h;
                        }
                        this.setModuleOffY(i, y);
                        this.setModuleOffX(i, x);
                    }
                    else {
                        // Each flip bit mirrors one axis and pushes that offset by the module's
                        // size, as in the example above.
                        if (Graphics.hasBits(mFlags, 1)) {
                            this.moduleScaleX[i] = -1.0f;
                            this.setModuleOffX(i, x + w);
                        }
                        if (Graphics.hasBits(mFlags, 2)) {
                            this.moduleScaleY[i] = -1.0f;
                            this.setModuleOffY(i, y + h);
                        }
                    }
                }
                if (hasExtraFlag(16)) {
                    this.moduleColorMode[i] = spriteData.readByte();
                    this.moduleAlpha[i] = spriteData.readByte();
                }
            }
        }
    }

    /**
     * Parses an in-memory sprite with no bytes skipped before the header, default texture decoding
     * and mesh caching requested.
     */
    public final void loadBytes(byte[] data, int unused) {
        this.loadStream(new ByteArrayInputStream(data), 0, 0, 0);
    }

    /**
     * Parses a whole sprite. mode is the number of bytes skipped before the header, loadFlags goes
     * to readPalettes as its mode (2 keeps the raw data without building textures, 1 builds
     * paletted textures, other values build ARGB textures), and delay 0 asks for mesh caches. Any
     * exception is caught and reported, which leaves the instance filled only as far as parsing
     * got.
     */
    private void loadStream(final InputStream inputStream, final int mode, final int loadFlags, final int delay) {
        try {
            if (inputStream == null) {
                Graphics.debugAssert();
            } else {
                // resourceName later picks the color filter applied to shape modules in drawFrame.
                this.resourceName = ResourcePack.getPackName();
                if (this.resourceName == null) {
                    this.resourceName = ResourcePack.getPackName();
                }
                this.resourceKey = Graphics.getResourceId();
                final String str1 = "ASprite.Load..." + this;
                final SpriteDataReader data = new SpriteDataReader(inputStream);
                // Every multi-byte field of this format is little-endian.
                data.littleEndian = 1;
                data.skipBytes(mode);
                final short ver = data.readShort();
                String str2 = "  bs_version = 0x" + Integer.toHexString(ver);
                String s3 = "ASprite::Load::Invalid BSprite version !  GLLib supports only (0x" + Integer.toHexString(1503) + ")" + "    this sprite version (0x" + Integer.toHexString(ver) + ")";
                Graphics.debugAssert();
                this.flags = data.readInt();
                final String s4 = "  bs_flags = 0x" + Integer.toHexString(this.flags);
                // The second flag word is present only when header flag 4194304 is set, and every
                // hasExtraFlag test below depends on it.
                if (this.hasFlag(4194304)) {
                    this.extraFlags = data.readInt();
                    final String s5 = "  bs_extra_flags0 = 0x" + Integer.toHexString(this.extraFlags);
                }
                // These six readers consume consecutive sections of the stream, so their order
                // cannot change.
                this.readModules(data);
                this.readFModules(data);
                this.readFrames(data);
                this.readFrameData(data);
                this.readAnims(data);
                this.readAnimData(data);
                // Image, palette and atlas sections exist only for sprites with modules.
                if (this.moduleCount > 0) {
                    if (this.hasFlag(536870912)) {
                        this.readPngPalettes(data);
                    }
                    if (this.hasFlag(4194304) && this.hasExtraFlag(1048576)) {
                        this.readPalettes(data, loadFlags);
                    }
                    if (this.hasFlag(4194304) && this.hasExtraFlag(8388608)) {
                        this.readImageAtlas(data);
                    }
                    // One palette selection slot per image, or a single slot when no palette data
                    // was read; allocPaletteSlots does nothing if readPalettes or readImageAtlas
                    // already created the slots.
                    if (this.paletteCounts != null) {
                        this.allocPaletteSlots(this.paletteCounts.length);
                    }
                    else {
                        this.allocPaletteSlots(1);
                    }
                    this.currentFrameIdx = -1;
                    // Remap data, if present, follows; otherwise an empty 16-slot table is created
                    // so countFrameRows finds zero rows.
                    if (this.hasExtraFlag(131072)) {
                        this.readModuleRemap(data);
                    }
                    else {
                        this.frameModuleMap = new short[16][];
                    }
                    // mCount remap rows plus the unremapped row give the number of rectangle rows.
                    final int mCount = this.hasExtraFlag(131072) ? this.countFrameRows() : 0;
                    this.extraFlags |= 0x1;
                    final int frames = this.getFrameCount();
                    if (frames > 0) {
                        // Each row is filled by measuring every frame with that row active, where
                        // currentFrameIdx = f - 1 makes row 0 the unremapped case. Measurement
                        // runs drawFrame in bounds-only mode, which skips the visibility test that
                        // would otherwise read these rectangles before they are filled. Results
                        // are narrowed to shorts.
                        this.frameModuleRects = new short[mCount + 1][frames << 2];
                        for (int f = 0; f <= mCount; ++f) {
                            this.currentFrameIdx = f - 1;
                            int idx = 0;
                            for (int i = 0; i < frames; ++i) {
                                this.computeBounds(SpriteDecoder.boundsBuffer, i, 0.0f, 0.0f, Graphics.unitScale, Graphics.unitScale, 0.0f, true);
                                this.frameModuleRects[f][idx++] = (short) SpriteDecoder.boundsBuffer[0];
                                this.frameModuleRects[f][idx++] = (short) SpriteDecoder.boundsBuffer[1];
                                this.frameModuleRects[f][idx++] = (short) SpriteDecoder.boundsBuffer[2];
                                this.frameModuleRects[f][idx++] = (short) SpriteDecoder.boundsBuffer[3];
                            }
                        }
                    }
                    // Frame flags need the final module data and buildFrameCaches reads them, so
                    // they are computed after bounds and before caching.
                    this.computeFrameFlags();
                    if (delay == 0) {
                        // Per-entry palettes (flag 16384) or typed palettes (extra flag 16777216)
                        // change colors from draw to draw, which one recorded mesh would not
                        // reflect, so caching is skipped with a warning.
                        if (this.hasFlag(16384) || this.hasExtraFlag(16777216)) {
                            Graphics.logWarning("WARNING: trying to cache frames in VBO, but sprite has BS_FM_PALETTE flag. Caching is disabled");
                        }
                        else {
                            this.buildFrameCaches();
                        }
                    }
                    // Drawing and bounds start with no remap row selected.
                    this.currentFrameIdx = -1;
                }
            }
        }
        catch (Exception e) {
            String s6 = "Asprite::Load:: error while loading sprite : " + e;
            Graphics.debugAssert();
        }
    }

    /**
     * Reads the optional timeline section (extra flag 4096): key frames, segments, layers and
     * animation sequences, each list preceded by its count. Many fields are read only to advance
     * the stream. Key frames of type 2 get their own AnimationPlayer set to the animation number
     * stored in the key frame's start field. An IOException stops reading and is reported, leaving
     * the lists as far as they got.
     */
    private void readAnimData(final SpriteDataReader data) {
        if (this.hasExtraFlag(4096)) {
            try {
                final int nkeyframes = data.readUnsignedShort();
                this.keyFrames = new ArrayList<AnimKeyFrame>(nkeyframes);
                for (int i = 0; i < nkeyframes; ++i) {
                    final AnimKeyFrame kf = new AnimKeyFrame();
                    kf.start = data.readUnsignedShort();
                    kf.type = data.readByte();
                    kf.end = data.readUnsignedShort();
                    data.readShort();
                    data.readShort();
                    data.readShort();
                    data.readShort();
                    data.readShort();
                    data.readUnsignedByte();
                    data.readUnsignedShort();
                    data.readShort();
                    data.readShort();
                    data.readShort();
                    data.readShort();
                    data.readUnsignedByte();
                    data.readUnsignedShort();
                    ((ArrayList) this.keyFrames).add(i, kf);
                    // The players map is created only when the first type 2 key frame appears, so
                    // it stays null for timelines without one.
                    if (kf.type == 2) {
                        if (this.keyFramePlayers == null) {
                            this.keyFramePlayers = new HashMap<AnimKeyFrame, AnimationPlayer>();
                        }
                        final AnimationPlayer ap = new AnimationPlayer(this, 0, 0);
                        ap.setAnimation(kf.start, -1);
                        ((HashMap) this.keyFramePlayers).put(kf, ap);
                    }
                }
                final int nSegments = data.readUnsignedShort();
                this.segments = new ArrayList<AnimSegment>(nSegments);
                for (int j = 0; j < nSegments; ++j) {
                    final AnimSegment s = new AnimSegment();
                    data.readUnsignedShort();
                    data.readUnsignedShort();
                    data.readUnsignedShort();
                    ((ArrayList) this.segments).add(j, s);
                }
                final int nLayers = data.readUnsignedShort();
                this.layers = new ArrayList<AnimLayer>(nLayers);
                for (int k = 0; k < nLayers; ++k) {
                    final AnimLayer l = new AnimLayer();
                    l.firstKeyFrame = data.readUnsignedShort();
                    l.keyFrameCount = data.readUnsignedShort();
                    data.readUnsignedShort();
                    data.readUnsignedShort();
                    data.readUnsignedShort();
                    ((ArrayList) this.layers).add(k, l);
                }
                final int nAnims = data.readUnsignedShort();
                this.anims = new ArrayList<AnimSequence>(nAnims);
                for (int l2 = 0; l2 < nAnims; ++l2) {
                    final AnimSequence seq = new AnimSequence();
                    seq.layerCount = data.readUnsignedShort();
                    seq.firstLayer = data.readUnsignedShort();
                    data.readUnsignedShort();
                    int length = 0;
                    // Takes the largest end time among the last key frames of the sequence's
                    // layers; each layer and key-frame index must fall inside the lists read
                    // above.
                    for (int n = 0; n < seq.layerCount; ++n) {
                        final AnimLayer l3 = (AnimLayer) ((ArrayList) this.layers).get(seq.firstLayer + n);
                        final ArrayList allKeyFrames = this.keyFrames;
                        length = MathUtil.maxInt(length, ((AnimKeyFrame) allKeyFrames.get(l3.firstKeyFrame + l3.keyFrameCount - 1)).end);
                    }
                    ((ArrayList) this.anims).add(seq);
                }
            }
            catch (IOException ex) {
                Graphics.reportError();
            }
        }
    }

    /**
     * Reads remap rows. Each row starts as the identity mapping over all modules, then its listed
     * (source, destination) pairs override entries; with extra flag 262144 each pair also carries
     * an x,y shift for the source module, 16-bit when extra flag 524288 is set. Example: a row
     * holding the pair (4, 9) draws module 9 wherever module 4 appears while that row is active.
     */
    private void readModuleRemap(final SpriteDataReader data) throws IOException {
        final short nRemap = data.readShort();
        this.frameModuleMap = new short[nRemap][];
        if (this.hasExtraFlag(262144)) {
            if (this.hasExtraFlag(524288)) {
                this.moduleShift16 = new short[nRemap][];
            }
            else {
                this.moduleShift8 = new byte[nRemap][];
            }
        }
        for (int i = 0; i < nRemap; ++i) {
            if (this.frameModuleMap[i] == null) {
                this.frameModuleMap[i] = new short[this.moduleCount];
                for (int j = 0; j < this.moduleCount; ++j) {
                    this.frameModuleMap[i][j & 0xFFFF] = (short)j;
                }
            }
            if (this.hasExtraFlag(262144)) {
                if (this.hasExtraFlag(524288)) {
                    this.moduleShift16[i] = new short[this.moduleCount << 1];
                }
                else {
                    this.moduleShift8[i] = new byte[this.moduleCount << 1];
                }
            }
            // Modules not listed in this row keep the identity entry and a zero shift.
            final short entryCount = data.readShort();
            for (int k = 0; k < entryCount; ++k) {
                final short src = data.readShort();
                final short dst = data.readShort();
                this.frameModuleMap[i][src & 0xFFFF] = dst;
                if (this.hasExtraFlag(262144)) {
                    if (this.hasExtraFlag(524288)) {
                        final short shift16x = data.readShort();
                        final short shift16y = data.readShort();
                        this.moduleShift16[i][src << 1] = shift16x;
                        this.moduleShift16[i][(src << 1) + 1] = shift16y;
                    }
                    else {
                        this.moduleShift8[i][src << 1] = data.readByte();
                        this.moduleShift8[i][(src << 1) + 1] = data.readByte();
                    }
                }
            }
        }
    }

    /**
     * Left edge of a module inside its image: for polygons the smallest point x, otherwise the
     * stored x read unsigned (0 to 65535 or 0 to 255). With neither position flag the result is 0,
     * and a polygon with no points gives Integer.MAX_VALUE.
     */
    private int getMinX(final int mIndex) {
        int out = 0;
        if (this.getModuleType(mIndex) == 244) {
            final short[] mpoints = this.modulePoints[mIndex];
            int minX = Integer.MAX_VALUE;
            for (int i = 0; i < mpoints.length; i += 2) {
                minX = MathUtil.minInt(minX, mpoints[i]);
            }
            out = minX;
        }
        else if (this.hasFlag(32)) {
            out = (0xFFFF & this.moduleX16[mIndex]);
        }
        else if (this.hasFlag(2)) {
            out = (0xFF & this.moduleX8[mIndex]);
        }
        return out;
    }

    /**
     * Top edge of a module, worked out like getMinX on the y values.
     */
    private int getMinY(final int mIndex) {
        int out = 0;
        if (this.getModuleType(mIndex) == 244) {
            final short[] mpoints = this.modulePoints[mIndex];
            int minY = Integer.MAX_VALUE;
            for (int i = 1; i < mpoints.length; i += 2) {
                minY = MathUtil.minInt(minY, mpoints[i]);
            }
            out = minY;
        }
        else if (this.hasFlag(32)) {
            out = (0xFFFF & this.moduleY16[mIndex]);
        }
        else if (this.hasFlag(2)) {
            out = (0xFF & this.moduleY8[mIndex]);
        }
        return out;
    }

    /**
     * Polygon width is the largest minus the smallest x, so points with x 2, 9 and 5 give 7; other
     * modules use the stored width read unsigned.
     */
    private int getWidth(final int mIndex) {
        int width = 0;
        if (this.getModuleType(mIndex) == 244) {
            final short[] mpoints = this.modulePoints[mIndex];
            int maxX = Integer.MIN_VALUE;
            for (int i = 0; i < mpoints.length; i += 2) {
                maxX = MathUtil.maxInt(maxX, mpoints[i]);
            }
            width = maxX - this.getMinX(mIndex);
        }
        else {
            width = (this.hasFlag(16) ? (0xFFFF & this.moduleWidth16[mIndex]) : (0xFF & this.moduleWidth8[mIndex]));
        }
        return width;
    }

    /**
     * Height, worked out like getWidth on the y values.
     */
    private int getHeight(final int mIndex) {
        int out = 0;
        if (this.getModuleType(mIndex) == 244) {
            final short[] mpoints = this.modulePoints[mIndex];
            int maxY = Integer.MIN_VALUE;
            for (int i = 1; i < mpoints.length; i += 2) {
                maxY = MathUtil.maxInt(maxY, mpoints[i]);
            }
            out = maxY - this.getMinY(mIndex);
        }
        else {
            out = (this.hasFlag(16) ? (0xFFFF & this.moduleHeight16[mIndex]) : (0xFF & this.moduleHeight8[mIndex]));
        }
        return out;
    }

    /**
     * Width of frame i's stored rectangle in the active remap row, read unsigned.
     */
    public final int getRectW(final int i) {
        int off = this.currentFrameIdx + 1;
        return 0xFFFF & this.frameModuleRects[off][(i << 2) + 2];
    }

    /**
     * Height of frame i's stored rectangle in the active remap row, read unsigned.
     */
    public final int getRectH(final int i) {
        int off = this.currentFrameIdx + 1;
        return 0xFFFF & this.frameModuleRects[off][(i << 2) + 3];
    }

    /**
     * Writes a frame's bounds as x, y, width, height into dst. With flag true it measures by
     * running drawFrame in bounds-only mode; with flag false it uses the stored rectangle,
     * translated directly when there is no scale, rotation or Canvas transform, and otherwise
     * pushed through the transforms corner by corner with the box taken around the four results.
     * In the stored-rectangle path a frame with no modules leaves dst untouched.
     */
    private void computeBounds(final int[] dst, final int mID, final float x, final float y, final float scaleX, final float scaleY, final float angle, final boolean flag) {
        // Resets the accumulators to an empty box so the min and max folds start fresh.
        SpriteDecoder.clipMinX = Integer.MAX_VALUE;
        SpriteDecoder.clipMinY = Integer.MAX_VALUE;
        SpriteDecoder.clipMaxX = Integer.MIN_VALUE;
        SpriteDecoder.clipMaxY = Integer.MIN_VALUE;
        if (flag) {
            // While this is 1, drawFrame's module loop only folds corners into the accumulators,
            // and afterwards it is set to 0.
            SpriteDecoder.boundsOnlyMode = 1;
            this.drawFrame(mID, x, y, scaleX, scaleY, angle);
            SpriteDecoder.boundsOnlyMode = 0;
            dst[0] = SpriteDecoder.clipMinX;
            dst[1] = SpriteDecoder.clipMinY;
            dst[2] = SpriteDecoder.clipMaxX - SpriteDecoder.clipMinX;
            dst[3] = SpriteDecoder.clipMaxY - SpriteDecoder.clipMinY;
        }
        else if (this.getModuleCount(mID) > 0) {
            int off = this.currentFrameIdx + 1;
            final int rx = this.frameModuleRects[off][mID << 2];
            off = this.currentFrameIdx + 1;
            final int ry = this.frameModuleRects[off][(mID << 2) + 1];
            final int rw = this.getRectW(mID);
            final int rh = this.getRectH(mID);
            // Fast path example: a stored rectangle (-10, -20, 30, 40) placed at (100, 50) yields
            // (90, 30, 30, 40).
            if (scaleX == 1.0f && scaleY == 1.0f && angle == 0.0f && Canvas.getTransformCount() == 0) {
                dst[0] = (int)(rx + x);
                dst[1] = (int)(ry + y);
                dst[2] = rw;
                dst[3] = rh;
            }
            else {
                // pushTransform returns how many entries it pushed, which popTransforms needs to
                // undo exactly those.
                final int savedTransforms = Canvas.pushTransform(x, y, scaleX, scaleY, angle);
                setRectPoints(rx, ry, (float)rw, (float)rh);
                Canvas.popTransforms(savedTransforms);
                dst[0] = SpriteDecoder.clipMinX;
                dst[1] = SpriteDecoder.clipMinY;
                dst[2] = SpriteDecoder.clipMaxX - SpriteDecoder.clipMinX;
                dst[3] = SpriteDecoder.clipMaxY - SpriteDecoder.clipMinY;
            }
        }
    }

    /**
     * Bounds of frame fID of animation aID placed at (x, y): the animation frame's offset is added
     * and, with extra flag 2, its own scale and rotation are used. It reads stored rectangles, so
     * it follows the active remap row.
     */
    public final void getFrameBounds(final int[] dst, final int aID, final int fID, final int x, final int y) {
        float scaleY = 1.0f;
        final int frame = this.getFrameImage(aID, fID);
        final int ox = this.getFrameOffsetX(aID, fID);
        final int oy = this.getFrameOffsetY(aID, fID);
        float scaleX;
        short angle;
        if (this.hasExtraFlag(2)) {
            final int fIndex = this.animFrameStart[aID] + fID;
            scaleX = this.frameScaleX[fIndex];
            scaleY = this.frameScaleY[fIndex];
            angle = this.frameRotation[fIndex];
        }
        else {
            angle = 0;
            scaleX = 1.0f;
        }
        this.computeBounds(dst, frame, ox + x, y + oy, scaleX, scaleY, angle, false);
    }

    /**
     * For the two mask-and-shift run-length encodings, derives for each image how many bits a
     * color index needs. Example: 16 colors give 15, which takes four halvings to reach zero, so
     * the mask is 15 and the shift 4; 256 colors give mask 255 and shift 8, which leaves no bits
     * for a repeat count.
     */
    private void computePaletteShifts() {
        if (this.encodeFormat == 25840 || this.encodeFormat == -22976) {
            if (this.codeMasks == null) {
                this.codeMasks = new int[this.imageCount];
                this.codeShifts = new int[this.imageCount];
            }
            for (int i = 0; i < this.imageCount; ++i) {
                int colors = this.paletteColors[i] - 1;
                this.codeMasks[i] = 1;
                this.codeShifts[i] = 0;
                while (colors != 0) {
                    colors >>= 1;
                    this.codeMasks[i] <<= 1;
                    ++this.codeShifts[i];
                }
                --this.codeMasks[i];
            }
        }
    }

    /**
     * Decodes one image's data from src at srcPos into a static scratch buffer, either as ARGB
     * colors through the current palette (reversePix true, into tempIntBuffer) or as palette
     * indices (into tempByteBuffer). With scale 0 the output is a packed width by height block
     * from index 0; with scale above 0 it is a rectangle at (offX, offY) in rows scale entries
     * long, as the atlas loader uses. noAlpha makes some encodings skip fully transparent colors
     * instead of writing them, keeping what is already in the buffer. Returns false only when no
     * palette is available for a color decode.
     */
    private boolean decodeImage(final int imgID, final byte[] src, int srcPos, final int offX, final int offY, final int width, final int height, final int scale, final boolean reversePix, final boolean noAlpha) {
        // Stride example: offX 2, offY 3, width 4, height 2, scale 10 give writeStart 32, writeEnd
        // 46 and a first lineEnd of 36. After pixels 32 to 35 the index reaches 36, lineEnd moves
        // to 46 and halfLine 6 moves the index to 42, and pixels 42 to 45 finish the image.
        final int writeStart = scale * offY + offX;
        int writeEnd;
        if (scale == 0) {
            writeEnd = width * height;
        }
        else {
            writeEnd = (height + offY - 1) * scale + width + offX;
        }
        int lineEnd = offY * scale + width + offX;
        final int halfLine = scale - width;
        // Makes sure the scratch buffer about to be written exists; both are 1048576 entries,
        // which bounds how large a decoded area can be.
        if (reversePix) {
            getTempIntBuffer(null);
            String str1 = "DecodeImage_Algorithm: Module WxH > temp_int.length (" + width + " x " + height + " = " + width * height + " > " + SpriteDecoder.tempIntBuffer.length + ")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!";
            Graphics.debugAssert();
        }
        else {
            if (SpriteDecoder.tempByteBuffer == null) {
                SpriteDecoder.tempByteBuffer = new byte[1048576];
            }
            String str2 = "DecodeImage_Algorithm: Module WxH > temp_byte.length (" + width + " x " + height + " = " + width * height + " > " + SpriteDecoder.tempByteBuffer.length + ")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!";
            Graphics.debugAssert();
        }
        int[] palette = null;
        // Color decoding needs a palette: with per-entry palettes (flag 16384) image 0's selection
        // is tried first, then the image's own selection.
        if (reversePix) {
            if (this.hasFlag(16384)) {
                palette = (int[]) this.getPaletteEntry(imgID, this.currentPalette[0]);
            }
            if (palette == null) {
                palette = (int[]) this.getPaletteEntry(imgID, this.currentPalette[imgID]);
            }
            if (palette == null) {
                return false;
            }
        }
        int col = 0;
        byte grayCol = 0;
        if (this.encodeFormat == 25840) {
            // run-length codes: low bits select the color, high bits the repeat count
            int dstIdx = writeStart;
            // Example with mask 15 and shift 4: code 0x35 writes palette color 5 four times,
            // because run starts at 3 and run-- >= 0 holds for 3, 2, 1 and 0.
            while (dstIdx < writeEnd) {
                final int code = src[srcPos++] & 0xFF;
                if (reversePix) {
                    col = palette[this.codeMasks[imgID] & code];
                }
                else {
                    grayCol = (byte)(this.codeMasks[imgID] & code);
                }
                int run = code >> this.codeShifts[imgID];
                while (run-- >= 0) {
                    if (reversePix) {
                        SpriteDecoder.tempIntBuffer[dstIdx++] = col;
                    }
                    else {
                        SpriteDecoder.tempByteBuffer[dstIdx++] = grayCol;
                    }
                    // Row wrap for strided output; the other branches repeat this check after each
                    // pixel they write.
                    if (scale > 0 && dstIdx >= lineEnd) {
                        lineEnd += scale;
                        dstIdx += halfLine;
                    }
                }
            }
        }
        else if (this.encodeFormat == 10225) {
            // Codes above 127 are runs: code minus 128 copies of the index in the next byte; lower
            // codes are one index each. Example: bytes 0x83 0x05 write color 5 three times.
            int dstIdx = writeStart;
            while (dstIdx < writeEnd) {
                final int code = src[srcPos++] & 0xFF;
                if (code > 127) {
                    final int colorIndex = src[srcPos++] & 0xFF;
                    if (reversePix) {
                        col = palette[colorIndex];
                    }
                    else {
                        grayCol = (byte) colorIndex;
                    }
                    int run = code - 128;
                    while (run-- > 0) {
                        if (reversePix) {
                            SpriteDecoder.tempIntBuffer[dstIdx++] = col;
                        }
                        else {
                            SpriteDecoder.tempByteBuffer[dstIdx++] = grayCol;
                        }
                        if (scale > 0 && dstIdx >= lineEnd) {
                            lineEnd += scale;
                            dstIdx += halfLine;
                        }
                    }
                    continue;
                }
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[code];
                }
                else {
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte) code;
                }
                if (scale > 0 && dstIdx >= lineEnd) {
                    lineEnd += scale;
                    dstIdx += halfLine;
                }
            }
        }
        else if (this.encodeFormat == 22258) {
            // Signed count bytes: a negative byte plus 128 gives a number of literal indices that
            // follow, and a non-negative byte repeats the next index. Example: 0x83 is -125 and
            // gives 3 literals. The loops are do-while, so a count of 0 still writes one pixel,
            // and both positions start one before their first use because they are
            // pre-incremented.
            int pos = srcPos - 1;
            int dstIdx = writeStart - 1;
            final int last = writeEnd - 1;
            if (dstIdx < last) {
                do {
                    int count = src[++pos];
                    if (count < 0) {
                        count += 128;
                        // literal run of palette indices
                        do {
                            if (reversePix) {
                                col = palette[src[++pos] & 0xFF];
                                if (noAlpha && (col & 0xFF000000) == 0) {
                                    ++dstIdx;
                                }
                                else {
                                    SpriteDecoder.tempIntBuffer[++dstIdx] = col;
                                }
                            }
                            else {
                                SpriteDecoder.tempByteBuffer[++dstIdx] = src[++pos];
                            }
                            if (scale > 0 && dstIdx >= lineEnd) {
                                lineEnd += scale;
                                dstIdx += halfLine;
                            }
                        } while (--count > 0);
                    }
                    else {
                        if (reversePix) {
                            col = palette[src[++pos] & 0xFF];
                        }
                        else {
                            grayCol = src[++pos];
                        }
                        do {
                            if (reversePix) {
                                if (noAlpha && (col & 0xFF000000) == 0) {
                                    ++dstIdx;
                                }
                                else {
                                    SpriteDecoder.tempIntBuffer[++dstIdx] = col;
                                }
                            }
                            else {
                                SpriteDecoder.tempByteBuffer[++dstIdx] = grayCol;
                            }
                            if (scale > 0 && dstIdx >= lineEnd) {
                                lineEnd += scale;
                                dstIdx += halfLine;
                            }
                        } while (--count > 0);
                    }
                } while (dstIdx < last);
            }
        }
        else if (this.encodeFormat == 5632) {
            // Four bits per pixel, high nibble first; size counts source bytes and rounds an odd
            // pixel count up. Example: writeStart 0 and writeEnd 9 give size 5, so five bytes fill
            // ten pixel slots.
            int size = writeEnd + (((writeEnd & 0x1) != 0x0) ? 2 : 0) >> 1;
            for (int dstIdx = writeStart; --size >= writeStart; ++srcPos) {
                final byte pixPair = src[srcPos];
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 4 & 0xF];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair & 0xF];
                }
                else {
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 4 & 0xF);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair & 0xF);
                }
                if (scale > 0 && dstIdx >= lineEnd) {
                    lineEnd += scale;
                    dstIdx += halfLine;
                    size -= halfLine;
                }
            }
        }
        else if (this.encodeFormat == 1024) {
            // Two bits per pixel, four pixels per byte, most significant pair first, so only
            // palette entries 0 to 3 are reachable.
            int size = writeEnd + (((writeEnd & 0x3) != 0x0) ? 4 : 0) >> 2;
            for (int dstIdx = writeStart; --size >= writeStart; ++srcPos) {
                final byte pixPair = src[srcPos];
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 6 & 0x3];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 4 & 0x3];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 2 & 0x3];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair & 0x3];
                }
                else {
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 6 & 0x3);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 4 & 0x3);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 2 & 0x3);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair & 0x3);
                }
                if (scale > 0 && dstIdx >= lineEnd) {
                    lineEnd += scale;
                    dstIdx += halfLine;
                    size -= halfLine;
                }
            }
        }
        else if (this.encodeFormat == 512) {
            // One bit per pixel, eight per byte, high bit first, so only palette entries 0 and 1
            // are reachable.
            int size = writeEnd + (((writeEnd & 0x7) != 0x0) ? 8 : 0) >> 3;
            for (int dstIdx = writeStart; --size >= writeStart; ++srcPos) {
                final byte pixPair = src[srcPos];
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 7 & 0x1];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 6 & 0x1];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 5 & 0x1];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 4 & 0x1];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 3 & 0x1];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 2 & 0x1];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair >> 1 & 0x1];
                    SpriteDecoder.tempIntBuffer[dstIdx++] = palette[pixPair & 0x1];
                }
                else {
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 7 & 0x1);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 6 & 0x1);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 5 & 0x1);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 4 & 0x1);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 3 & 0x1);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 2 & 0x1);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair >> 1 & 0x1);
                    SpriteDecoder.tempByteBuffer[dstIdx++] = (byte)(pixPair & 0x1);
                }
                if (scale > 0 && dstIdx >= lineEnd) {
                    lineEnd += scale;
                    dstIdx += halfLine;
                    size -= halfLine;
                }
            }
        }
        else if (this.encodeFormat == 22018) {
            // One byte per pixel holding a palette index; writeEnd doubles as the remaining-pixel
            // counter and is reduced by the skipped stride at each row end.
            int dstIdx = writeStart;
            while (--writeEnd >= writeStart) {
                if (reversePix) {
                    final int c = palette[src[srcPos++] & 0xFF];
                    if (noAlpha && (c & 0xFF000000) == 0x0) {
                        ++dstIdx;
                    }
                    else {
                        SpriteDecoder.tempIntBuffer[dstIdx++] = c;
                    }
                }
                else {
                    SpriteDecoder.tempByteBuffer[dstIdx++] = src[srcPos++];
                }
                if (scale > 0 && dstIdx >= lineEnd) {
                    lineEnd += scale;
                    writeEnd -= halfLine;
                    dstIdx += halfLine;
                }
            }
        }
        else if (this.encodeFormat == -23198) {
            // alpha byte followed by palette index
            int dstIdx = writeStart;
            while (--writeEnd >= writeStart) {
                if (reversePix) {
                    // Only the palette color's RGB is kept; the stored byte becomes the alpha.
                    final int c = (src[srcPos++] & 0xFF) << 24 | (palette[src[srcPos++] & 0xFF] & 0xFFFFFF);
                    if (noAlpha && (c & 0xFF000000) == 0x0) {
                        ++dstIdx;
                    }
                    else {
                        SpriteDecoder.tempIntBuffer[dstIdx++] = c;
                    }
                }
                else {
                    SpriteDecoder.tempByteBuffer[dstIdx++] = src[srcPos++];
                }
                if (scale > 0 && dstIdx >= lineEnd) {
                    lineEnd += scale;
                    writeEnd -= halfLine;
                    dstIdx += halfLine;
                }
            }
        }
        else if (this.encodeFormat == -24476) {
            // 6-bit packed palette indices, then one alpha byte per pixel
            int currentX = writeStart;
            int readIdx = srcPos;
            int workState = 0;
            // First pass unpacks four 6-bit indices from every three bytes into tempIntBuffer,
            // even when decoding to indices, while workState steps 0 to 3 and wraps. Example:
            // bytes 0x04 0x20 0xC3 give indices 1, 2, 3 and 3.
            while (currentX < writeEnd) {
                switch (workState) {
                case 0:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xFC) >> 2;
                    currentX++;
                    break;
                case 1:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0x3) << 4;
                    readIdx++;
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xF0) >> 4 | SpriteDecoder.tempIntBuffer[currentX];
                    currentX++;
                    break;
                case 2:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xF) << 2;
                    readIdx++;
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xC0) >> 6 | SpriteDecoder.tempIntBuffer[currentX];
                    currentX++;
                    break;
                case 3:
                    SpriteDecoder.tempIntBuffer[currentX] = src[readIdx] & 0x3F;
                    currentX++;
                    readIdx++;
                    workState = -1;
                    break;
                default:
                    break;
                }
                workState++;
                if (scale > 0 && currentX >= lineEnd) {
                    lineEnd += scale;
                    currentX += halfLine;
                }
            }
            // Second pass reads one alpha byte per pixel after the packed indices: for colors it
            // joins that alpha with the RGB of the unpacked index's palette entry, in index mode
            // it stores the alpha byte itself.
            int dst = writeStart;
            lineEnd = offY * scale + width + offX;
            while (--writeEnd >= writeStart) {
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[dst] = (src[readIdx] & 0xFF) << 24 | (palette[SpriteDecoder.tempIntBuffer[dst] & 0xFF] & 0xFFFFFF);
                    readIdx++;
                    dst++;
                }
                else {
                    SpriteDecoder.tempByteBuffer[dst++] = src[readIdx++];
                }
                if (scale > 0 && dst >= lineEnd) {
                    lineEnd += scale;
                    writeEnd -= halfLine;
                    dst += halfLine;
                }
            }
        }
        else if (this.encodeFormat == -24280) {
            // 7-bit packed palette indices, then one alpha byte per pixel
            int currentX = writeStart;
            int readIdx = srcPos;
            int workState = 0;
            // Same scheme with 7-bit indices: eight indices from every seven bytes, with workState
            // stepping 0 to 7.
            while (currentX < writeEnd) {
                switch (workState) {
                case 0:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xFE) >> 1;
                    currentX++;
                    break;
                case 1:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0x1) << 6;
                    readIdx++;
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xFC) >> 2 | SpriteDecoder.tempIntBuffer[currentX];
                    currentX++;
                    break;
                case 2:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0x3) << 5;
                    readIdx++;
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xF8) >> 3 | SpriteDecoder.tempIntBuffer[currentX];
                    currentX++;
                    break;
                case 3:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0x7) << 4;
                    readIdx++;
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xF0) >> 4 | SpriteDecoder.tempIntBuffer[currentX];
                    currentX++;
                    break;
                case 4:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xF) << 3;
                    readIdx++;
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xE0) >> 5 | SpriteDecoder.tempIntBuffer[currentX];
                    currentX++;
                    break;
                case 5:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0x1F) << 2;
                    readIdx++;
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0xC0) >> 6 | SpriteDecoder.tempIntBuffer[currentX];
                    currentX++;
                    break;
                case 6:
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0x3F) << 1;
                    readIdx++;
                    SpriteDecoder.tempIntBuffer[currentX] = (src[readIdx] & 0x80) >> 7 | SpriteDecoder.tempIntBuffer[currentX];
                    currentX++;
                    break;
                case 7:
                    SpriteDecoder.tempIntBuffer[currentX] = src[readIdx] & 0x7F;
                    currentX++;
                    workState = -1;
                    readIdx++;
                    break;
                default:
                    break;
                }
                workState++;
                if (scale > 0 && currentX >= lineEnd) {
                    lineEnd += scale;
                    currentX += halfLine;
                }
            }
            // Alpha pass as for the 6-bit encoding, restarting at the top-left with its own row
            // counter.
            int dst = writeStart;
            lineEnd = offY * scale + width + offX;
            while (--writeEnd >= writeStart) {
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[dst] = (src[readIdx] & 0xFF) << 24 | (palette[SpriteDecoder.tempIntBuffer[dst] & 0xFF] & 0xFFFFFF);
                    readIdx++;
                    dst++;
                }
                else {
                    SpriteDecoder.tempByteBuffer[dst++] = src[readIdx++];
                }
                if (scale > 0 && dst >= lineEnd) {
                    lineEnd += scale;
                    dst += halfLine;
                    writeEnd -= halfLine;
                }
            }
        }
        else if (this.encodeFormat == -22976) {
            // Colors use the mask-and-shift run codes shown above, then a separate alpha stream
            // covers the same pixels.
            int readIdx = srcPos;
            int dst = writeStart;
            while (dst < writeEnd) {
                final int code = src[readIdx++] & 0xFF;
                if (reversePix) {
                    col = palette[this.codeMasks[imgID] & code];
                }
                else {
                    grayCol = (byte)(this.codeMasks[imgID] & code);
                }
                int run = code >> this.codeShifts[imgID];
                while (run-- >= 0) {
                    if (reversePix) {
                        SpriteDecoder.tempIntBuffer[dst++] = col;
                    }
                    else {
                        SpriteDecoder.tempByteBuffer[dst++] = grayCol;
                    }
                    if (scale > 0 && dst >= lineEnd) {
                        lineEnd += scale;
                        dst += halfLine;
                    }
                }
            }
            // alpha pass: 254 starts an alpha run (count, alpha)
            int workIdx = writeStart;
            lineEnd = offY * scale + width + offX;
            while (workIdx < writeEnd) {
                final int alpha = src[readIdx++] & 0xFF;
                // Example: bytes 254, 5, 128 set alpha 128 on the next five pixels; any other byte
                // is the alpha of one pixel.
                if (alpha == 254) {
                    int run = src[readIdx++] & 0xFF;
                    final int runAlpha = src[readIdx++] & 0xFF;
                    while (run-- > 0) {
                        if (reversePix) {
                            SpriteDecoder.tempIntBuffer[workIdx] = runAlpha << 24 | (SpriteDecoder.tempIntBuffer[workIdx] & 0xFFFFFF);
                            ++workIdx;
                        }
                        if (scale > 0 && workIdx >= lineEnd) {
                            lineEnd += scale;
                            workIdx += halfLine;
                        }
                    }
                    continue;
                }
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[workIdx] = alpha << 24 | (SpriteDecoder.tempIntBuffer[workIdx] & 0xFFFFFF);
                    ++workIdx;
                    if (scale > 0 && workIdx >= lineEnd) {
                        lineEnd += scale;
                        workIdx += halfLine;
                    }
                }
            }
        }
        else if (this.encodeFormat == -24281) {
            // Colors use the 128-based run codes of the byte-run encoding above, then an alpha
            // stream with the 254 escape follows.
            int workIdx2 = writeStart;
            int pxVal3 = srcPos;
            while (workIdx2 < writeEnd) {
                final int code = src[pxVal3++] & 0xFF;
                if (code > 127) {
                    final int colorIndex3 = src[pxVal3++] & 0xFF;
                    if (reversePix) {
                        col = palette[colorIndex3];
                    }
                    else {
                        grayCol = (byte) colorIndex3;
                    }
                    int run = code - 128;
                    while (run-- > 0) {
                        if (reversePix) {
                            SpriteDecoder.tempIntBuffer[workIdx2++] = col;
                        }
                        else {
                            SpriteDecoder.tempByteBuffer[workIdx2++] = grayCol;
                        }
                        if (scale > 0 && workIdx2 >= lineEnd) {
                            lineEnd += scale;
                            workIdx2 += halfLine;
                        }
                    }
                    continue;
                }
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[workIdx2++] = palette[code];
                }
                else {
                    SpriteDecoder.tempByteBuffer[workIdx2++] = (byte) code;
                }
                if (scale > 0 && workIdx2 >= lineEnd) {
                    lineEnd += scale;
                    workIdx2 += halfLine;
                }
            }
            workIdx2 = writeStart;
            lineEnd = offY * scale + width + offX;
            while (workIdx2 < writeEnd) {
                final int alpha = src[pxVal3++] & 0xFF;
                if (alpha == 254) {
                    int run = src[pxVal3++] & 0xFF;
                    final int runAlpha = src[pxVal3++] & 0xFF;
                    while (run-- > 0) {
                        if (reversePix) {
                            SpriteDecoder.tempIntBuffer[workIdx2] = runAlpha << 24 | (SpriteDecoder.tempIntBuffer[workIdx2] & 0xFFFFFF);
                            ++workIdx2;
                            if (scale > 0 && workIdx2 >= lineEnd) {
                                lineEnd += scale;
                                workIdx2 += halfLine;
                            }
                        }
                    }
                    continue;
                }
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[workIdx2] = alpha << 24 | (SpriteDecoder.tempIntBuffer[workIdx2] & 0xFFFFFF);
                    ++workIdx2;
                    if (scale > 0 && workIdx2 >= lineEnd) {
                        lineEnd += scale;
                        workIdx2 += halfLine;
                    }
                }
            }
        }
        else if (this.encodeFormat == -23978) {
            // Codes above 127 start code minus 128 literal indices; codes up to 127 repeat the
            // next index that many times, so 0 writes nothing. Example: 0x82 7 9 3 4 gives indices
            // 7, 9, 4, 4, 4. Both passes also stop at the end of src.
            int dst = writeStart;
            int readIdx = srcPos;
            while (dst < writeEnd && readIdx < src.length) {
                final int code = src[readIdx++] & 0xFF;
                if (code > 127) {
                    int run = code - 128;
                    while (run-- > 0) {
                        if (reversePix) {
                            SpriteDecoder.tempIntBuffer[dst] = palette[src[readIdx] & 0xFF];
                        }
                        else {
                            SpriteDecoder.tempByteBuffer[dst] = src[readIdx];
                        }
                        dst++;
                        readIdx++;
                        if (scale > 0 && dst >= lineEnd) {
                            lineEnd += scale;
                            dst += halfLine;
                        }
                    }
                }
                else {
                    if (reversePix) {
                        col = palette[src[readIdx] & 0xFF];
                    }
                    else {
                        grayCol = src[readIdx];
                    }
                    readIdx++;
                    int run = code;
                    while (run-- > 0) {
                        if (reversePix) {
                            SpriteDecoder.tempIntBuffer[dst] = col;
                        }
                        else {
                            SpriteDecoder.tempByteBuffer[dst] = grayCol;
                        }
                        dst++;
                        if (scale > 0 && dst >= lineEnd) {
                            lineEnd += scale;
                            dst += halfLine;
                        }
                    }
                }
            }
            // The alpha pass restarts at the top-left with its own row counter.
            int alphaLineEnd = offY * scale + width + offX;
            int alphaDst = writeStart;
            while (alphaDst < writeEnd && readIdx < src.length) {
                final int alpha = src[readIdx++] & 0xFF;
                if (alpha == 254) {
                    int run = src[readIdx++] & 0xFF;
                    final int runAlpha = src[readIdx++] & 0xFF;
                    while (run-- > 0) {
                        if (reversePix) {
                            SpriteDecoder.tempIntBuffer[alphaDst] = runAlpha << 24 | (SpriteDecoder.tempIntBuffer[alphaDst] & 0xFFFFFF);
                            ++alphaDst;
                            if (scale > 0 && alphaDst >= alphaLineEnd) {
                                alphaLineEnd += scale;
                                alphaDst += halfLine;
                            }
                        }
                    }
                    continue;
                }
                if (reversePix) {
                    SpriteDecoder.tempIntBuffer[alphaDst] = alpha << 24 | (SpriteDecoder.tempIntBuffer[alphaDst] & 0xFFFFFF);
                    ++alphaDst;
                    if (scale > 0 && alphaDst >= alphaLineEnd) {
                        alphaLineEnd += scale;
                        alphaDst += halfLine;
                    }
                }
            }
        }
        else {
            // An unknown encoding leaves the buffer as it was and the method still returns true.
            String str3 = "ERROR : sprite encoding for " + Integer.toHexString(this.encodeFormat) + " is not enabled. Check sprite_useEncodeFormat in GllibConfiguration";
            Graphics.debugAssert();
        }
        return true;
    }

    /**
     * Selects palette idx for every image; images with fewer palettes keep their previous
     * selection because setPaletteIndex ignores out-of-range numbers.
     */
    public final void selectPaletteAll(final int idx) {
        for (int i = this.imageCount, j = 0; j < i; ++j) {
            this.setPaletteIndex(j, idx);
        }
    }

    public final int getPaletteIndex() {
        return this.currentPalette[0];
    }

    /**
     * Records each eligible frame as a mesh once per remap row plus the unremapped row. Frames
     * given bit 2, 4 or 16 by computeFrameFlags stay uncached and keep drawing module by module.
     * Each frame is drawn at the origin between Canvas.beginBufferMode and Canvas.createMesh; in
     * buffer mode drawFrame treats the frame as visible and does not use existing meshes.
     */
    private void buildFrameCaches() {
        final int nFrames = this.getFrameCount();
        final int mCount = this.hasExtraFlag(131072) ? this.countFrameRows() : 0;
        this.frameCaches = new FrameCache[mCount + 1][nFrames];
        for (int f = 0; f <= mCount; ++f) {
            this.currentFrameIdx = f - 1;
            for (int i = 0; i < nFrames; ++i) {
                if (!Graphics.hasBits(this.frameFlags[i], 2) && !Graphics.hasBits(this.frameFlags[i], 4) && !Graphics.hasBits(this.frameFlags[i], 16)) {
                    Canvas.beginBufferMode();
                    this.drawAt(i, 0.0f, 0.0f);
                    this.frameCaches[f][i] = Canvas.createMesh();
                }
            }
        }
    }

    /**
     * Builds the texture of one image for one palette, only when extra flag 1048576 is set and
     * that palette has type 0. A paletted texture keeps indices plus palette and reuses the GL
     * texture of another palette of the same image when one exists; otherwise the pixels are
     * expanded to ARGB. The image's palette selection is switched for the decode and restored at
     * the end.
     */
    private void decodeModule(final int paletteIdx, final int imageIdx, final boolean paletted) {
        if (this.hasExtraFlag(1048576) && this.getPaletteType(imageIdx, paletteIdx) == 0) {
            final int tPalette = this.currentPalette[imageIdx];
            final Texture old = this.textures[paletteIdx][imageIdx];
            if (old != null) {
                // release receives whether another paletted texture shares this texture's GL id.
                old.release(this.hasDuplicateTexture(old));
                this.textures[paletteIdx][imageIdx] = null;
            }
            // paletteOffsets holds each image's width and height; without it both are 0.
            final short width = (this.paletteOffsets == null) ? 0 : this.paletteOffsets[imageIdx << 1];
            final short height = (this.paletteOffsets == null) ? 0 : this.paletteOffsets[(imageIdx << 1) + 1];
            this.setPaletteIndex(imageIdx, paletteIdx);
            byte[] data_pix;
            if (this.imageDatas != null) {
                data_pix = this.imageDatas[imageIdx];
            }
            else {
                data_pix = this.imageData;
            }
            if (paletted) {
                int existingID = -1;
                for (int tID = 0; tID < this.textures.length; ++tID) {
                    if (this.textures[tID] != null && this.textures[tID][imageIdx] != null && this.textures[tID][imageIdx].hasPalette()) {
                        existingID = this.textures[tID][imageIdx].getTextureId();
                        break;
                    }
                }
                final int[] palette = (int[]) this.getPaletteEntry(imageIdx, paletteIdx);
                int[] usePalette;
                // Palettes of more than 127 colors get no shadow entries and are used as they are.
                if (palette.length > 127) {
                    usePalette = null;
                }
                else {
                    // upper slots hold opaque copies used for transparent edge pixels
                    usePalette = new int[palette.length + 127];
                    System.arraycopy(palette, 0, usePalette, 0, palette.length);
                    for (int i = 0; i < palette.length; ++i) {
                        // Entry i + 127 has the RGB of entry i with alpha 0. Example: with 16
                        // colors the array has 143 entries and index 132 holds entry 5's RGB,
                        // fully transparent.
                        usePalette[i + 127] = (palette[i] & 0xFFFFFF);
                    }
                }
                Graphics.debugAssert();
                boolean paletteHasAlpha;
                if (usePalette != null) {
                    this.setPaletteData(imageIdx, paletteIdx, usePalette);
                    paletteHasAlpha = true;
                }
                else {
                    paletteHasAlpha = false;
                }
                final int[] current = (int[]) this.getPaletteEntry(imageIdx, paletteIdx);
                // Sharing an existing GL texture skips decoding entirely; only the palette passed
                // to the new Texture differs.
                if (existingID != -1) {
                    this.textures[paletteIdx][imageIdx] = new Texture(existingID, current, width, height);
                }
                else if (data_pix != null && this.decodeImageSimple(imageIdx, data_pix, 0, width, height, false)) {
                    // Edge bleed on indices: a transparent pixel next to an opaque one, checked
                    // right, left, above and below in that order, takes that neighbor's index plus
                    // 127, so it stays transparent but carries the neighbor's RGB. Example: a
                    // transparent pixel left of index 5 becomes 132. The first and last pixels are
                    // not visited.
                    if (paletteHasAlpha) {
                        final byte[] tempByte = SpriteDecoder.tempByteBuffer;
                        for (int p_size = width * height, k = 1; k < p_size - 1; ++k) {
                            if (isTransparent(current[tempByte[k] & 0xFF])) {
                                for (int j = 1; j <= 1; ++j) {
                                    if (!isTransparent(current[tempByte[k + 1] & 0xFF])) {
                                        tempByte[k] = (byte)((tempByte[k + 1] & 0xFF) + 127);
                                    }
                                    else if (!isTransparent(current[tempByte[k - 1] & 0xFF])) {
                                        tempByte[k] = (byte)((tempByte[k - 1] & 0xFF) + 127);
                                    }
                                    else if (k - width * j > 0 && !isTransparent(current[tempByte[k - width * j] & 0xFF])) {
                                        tempByte[k] = (byte)((tempByte[k - width * j] & 0xFF) + 127);
                                    }
                                    else if (width * j + k < p_size && !isTransparent(current[tempByte[width * j + k] & 0xFF])) {
                                        tempByte[k] = (byte)((tempByte[width * j + k] & 0xFF) + 127);
                                    }
                                }
                            }
                        }
                    }
                    this.textures[paletteIdx][imageIdx] = new Texture(SpriteDecoder.tempByteBuffer, current, width, height);
                }
            }
            else if (data_pix != null && this.decodeImageSimple(imageIdx, data_pix, 0, width, height, true)) {
                // Same bleed for ARGB pixels when Canvas asks for it: transparent pixels take a
                // neighbor's RGB with alpha 0.
                if (Canvas.needsEdgeBleed()) {
                    dilateTransparent(SpriteDecoder.tempIntBuffer, width, height, 1);
                }
                this.textures[paletteIdx][imageIdx] = Texture.create(SpriteDecoder.tempIntBuffer, width, height);
            }
            // Restores the palette selection that setPaletteIndex changed for the decode.
            this.setPaletteIndex(imageIdx, tPalette);
        }
    }

    /**
     * Draws frame fID of animation aID: the animation frame's offset is scaled by the caller's
     * scale and added to (x, y), and with extra flag 2 the frame's own scale multiplies and its
     * rotation adds to the caller's. Translation, scale and rotation are pushed only when they
     * differ from identity, and the count pushed is popped after the frame is drawn at the origin.
     * Example: offset (4, -2) at scale 2 drawn at (100, 100) translates to (108, 96).
     */
    public final void drawModuleFrame(final int aID, final int fID, final float x, final float y, final float scaleX, final float scaleY, final float angle) {
        final int fIndex = this.animFrameStart[aID] + fID;
        final int frame = this.getFrameImage(aID, fID);
        final float sx = this.getFrameOffX(fIndex) * scaleX;
        final float sy = this.getFrameOffY(fIndex) * scaleY;
        final float mx = sx + x;
        final float my = sy + y;
        float scX = scaleX;
        float scY = scaleY;
        float rot = angle;
        if (this.hasExtraFlag(2)) {
            scX *= this.frameScaleX[fIndex];
            scY *= this.frameScaleY[fIndex];
            rot += this.frameRotation[fIndex];
        }
        int savedTransforms = 0;
        if (mx != 0.0f || my != 0.0f) {
            Canvas.pushTranslation(mx, my);
            savedTransforms = 1;
        }
        if (scX != 1.0f || scY != 1.0f) {
            Canvas.pushScale(scX, scY);
            ++savedTransforms;
        }
        if (rot != 0.0f) {
            Canvas.pushRotation(rot);
            ++savedTransforms;
        }
        this.drawAt(frame, 0.0f, 0.0f);
        Canvas.popTransforms(savedTransforms);
    }

    /**
     * Draws frame fID at (x, y) with scale and rotation, or in bounds-only mode only measures it.
     * Unless clipping is off or a measurement is running, the frame's stored bounds are tested
     * first and an invisible frame returns before anything is pushed. The frame is then drawn from
     * its cached mesh or entry by entry, pushing each entry's offset and transform, recursing into
     * nested frames and drawing image regions or shapes. The outer transform is popped and blend
     * state is reset before returning.
     */
    public final void drawFrame(final int fID, final float x, final float y, final float scaleX, final float scaleY, final float angle) {
        if (clipEnabled && SpriteDecoder.boundsOnlyMode == 0) {
            this.computeBounds(SpriteDecoder.boundsBuffer, fID, x, y, scaleX, scaleY, angle, false);
            float bx = SpriteDecoder.boundsBuffer[0];
            float by = SpriteDecoder.boundsBuffer[1];
            float bw = SpriteDecoder.boundsBuffer[2];
            float bh = SpriteDecoder.boundsBuffer[3];
            boolean insideClip;
            // With a ClipShape camera the frame counts as visible when any of its four corners
            // hits the shape; otherwise its box is scaled by the camera scale and tested against
            // the scissor rectangle.
            if (Canvas.getCamera() instanceof ClipShape) {
                final ClipShape shape = (ClipShape) Canvas.getCamera();
                insideClip = (shape.hitTest(bx, by) || shape.hitTest(bx + bw, by) || shape.hitTest(bw + bx, by + bh) || shape.hitTest(bx, bh + by));
            }
            else {
                final int clipX = Canvas.getScissorX();
                final int clipY = Canvas.getScissorY();
                final int clipW = Canvas.getScissorW();
                final int clipH = Canvas.getScissorH();
                final float curScale = Canvas.getCameraScale();
                if (curScale != Graphics.unitScale) {
                    bh = curScale * bh;
                    bw *= curScale;
                    by *= curScale;
                    bx *= curScale;
                }
                if (!Canvas.isBufferMode()) {
                    // Negative sizes from mirrored frames are turned into a box with positive size
                    // before the overlap test.
                    if (bw < 0.0f) {
                        bx += bw;
                        bw = -bw;
                    }
                    if (bh < 0.0f) {
                        by += bh;
                        bh = -bh;
                    }
                    // Example: scissor (0, 0, 480, 800) and a box at x 490 give bx >= 480, so the
                    // frame is skipped.
                    insideClip = !(bw + bx < clipX || bh + by < clipY || bx >= clipX + clipW || by >= clipY + clipH);
                }
                else {
                    // While a mesh is being recorded nothing is culled.
                    insideClip = true;
                }
            }
            if (!insideClip) {
                return;
            }
        }
        final int savedTransforms = Canvas.pushTransform(x, y, scaleX, scaleY, angle);
        ++this.renderCounter;
        final int curPal = this.getPaletteIndex();
        final int firstPalType = this.getPaletteType(0, curPal);
        boolean tempPalEnabled;
        // Palette type 1 replaces colors with a tint: blend mode 5 with the reference RGB and the
        // current canvas alpha, reset after the entries are drawn. TextRenderer instances are
        // excluded.
        if (firstPalType == 1 && !(this instanceof TextRenderer)) {
            Canvas.setBlendMode(5);
            final int data = this.getPaletteRefData(0, curPal);
            Canvas.setColorRGBA(data >> 16 & 0xFF, data >> 8 & 0xFF, data & 0xFF, Canvas.colorA);
            tempPalEnabled = true;
        }
        else {
            tempPalEnabled = false;
        }
        // A mesh is used only if one was recorded for this remap row and frame, the frame has no
        // entry with a color mode (bit 16) and no mesh is being recorded.
        boolean useFrameCache = (this.frameCaches != null && this.frameCaches[this.currentFrameIdx + 1][fID] != null);
        useFrameCache &= !Graphics.hasBits(this.frameFlags[fID], 16);
        useFrameCache &= !Canvas.isBufferMode();
        if (firstPalType != 1 & !Canvas.isCacheDisabled() & useFrameCache) {
            final int curPalIdx = this.currentPalette[0];
            final FrameCache cur = this.frameCaches[this.currentFrameIdx + 1][fID];
            // With several palettes the cached mesh holds a single texture, so it is switched to
            // the same image's texture in the current palette; the search finds which image column
            // the mesh's texture sits in.
            if (this.getPaletteCount(0) > 1) {
                if (this.imageCount > 1) {
                    // swap the cached texture for the same image in the current palette
                    final Texture curTex = cur.meshData.texture;
                    int found = -1;
                out_loop:
                    for (int i = 0; i < this.textures.length; ++i) {
                        for (int j = 0; j < this.textures[i].length; ++j) {
                            if (this.textures[i][j] == curTex) {
                                found = j;
                                break out_loop;
                            }
                        }
                    }
                    cur.meshData.texture = this.textures[curPalIdx][found];
                }
                else {
                    cur.meshData.texture = this.textures[curPalIdx][0];
                }
            }
            final FrameCache cache = this.frameCaches[this.currentFrameIdx + 1][fID];
            Canvas.prepareDraw();
            Canvas.drawMesh(cache);
        }
        else {
            // Entry loop: each entry gets the active remap row's shift and a remapped module
            // unless it names a nested frame (bit 16).
            Graphics.debugAssert();
            final int count = this.getModuleCount(fID);
            if (count > 0) {
                for (int i2 = 0; i2 < count; ++i2) {
                    final int mIdx = this.getModuleIndexAt(fID, i2);
                    final int mFlags = this.getModuleFlagsAt(mIdx);
                    int imgIdx = this.getModuleImageIdx(mIdx);
                    // Per-entry palettes switch every image, and the selection stays in place
                    // after the draw.
                    if (this.hasFlag(16384)) {
                        this.selectPaletteAll(this.modulePaletteIdx[mIdx] & 0xFF);
                    }
                    float x2 = this.getModuleOffX(mIdx);
                    float y2 = this.getModuleOffY(mIdx);
                    int srcImgIdx;
                    // Remap rows and shifts apply only to module entries and only while a row is
                    // selected.
                    if ((mFlags & 0x10) == 0x0 && this.currentFrameIdx >= 0) {
                        if (this.hasExtraFlag(262144)) {
                            if (this.hasExtraFlag(524288)) {
                                x2 += this.moduleShift16[this.currentFrameIdx][imgIdx << 1];
                                y2 += this.moduleShift16[this.currentFrameIdx][(imgIdx << 1) + 1];
                            }
                            else {
                                x2 += this.moduleShift8[this.currentFrameIdx][imgIdx << 1];
                                y2 += this.moduleShift8[this.currentFrameIdx][(imgIdx << 1) + 1];
                            }
                        }
                        srcImgIdx = (this.frameModuleMap[this.currentFrameIdx][imgIdx] & 0xFFFF);
                    }
                    else {
                        srcImgIdx = imgIdx;
                    }
                    float rot2 = 0.0f;
                    float scX2 = 1.0f;
                    float scY2 = 1.0f;
                    if (this.moduleRotation != null) {
                        rot2 = this.moduleRotation[mIdx];
                        scX2 = this.moduleScaleX[mIdx];
                        scY2 = this.moduleScaleY[mIdx];
                    }
                    final int saveTransformCount2 = Canvas.pushTransform(x2, y2, scX2, scY2, rot2);
                    // Measurement: nested frames recurse, markers add a box centered on the
                    // origin, polygons add their points relative to the first point, and other
                    // modules add a box of their size from the origin; each shape is pushed
                    // through the current transforms and folded into the clip accumulators.
                    if (SpriteDecoder.boundsOnlyMode == 1) {
                        if ((mFlags & 0x10) != 0x0) {
                            this.drawAt(srcImgIdx, 0.0f, 0.0f);
                        }
                        else {
                            final int mType = this.getModuleType(srcImgIdx);
                            final int mw = this.getWidth(srcImgIdx);
                            final int mh = this.getHeight(srcImgIdx);
                            if (mType == 253) {
                                setRectPoints(-mw / 2, -mh / 2, (float)mw, (float)mh);
                            }
                            else if (mType == 244) {
                                final short[] mPoints = this.modulePoints[srcImgIdx];
                                for (int k = 0; k < mPoints.length; k += 2) {
                                    SpriteDecoder.pointBuffer[k] = mPoints[k] - mPoints[0];
                                    SpriteDecoder.pointBuffer[k + 1] = mPoints[k + 1] - mPoints[1];
                                }
                                Canvas.applyTransforms(SpriteDecoder.pointBuffer, 0, 2, mPoints.length / 2);
                                computeBoundsFromPoints(SpriteDecoder.pointBuffer, mPoints.length / 2);
                            }
                            else {
                                setRectPoints(0.0f, 0.0f, (float)mw, (float)mh);
                            }
                        }
                        Canvas.popTransforms(saveTransformCount2);
                    }
                    else {
                        // Color mode per entry: mode 0 is normal blending at the entry's alpha, 24
                        // is blend mode 3, anything else is opaque white with normal blending.
                        if (this.hasExtraFlag(16)) {
                            final byte colorMode = this.moduleColorMode[mIdx];
                            Canvas.setColorRGBA(255, 255, 255, this.moduleAlpha[mIdx] & 0xFF);
                            switch (colorMode) {
                            case 0: {
                                Canvas.setBlendMode(0);
                                break;
                            }
                            case 24: {
                                Canvas.setBlendMode(3);
                                break;
                            }
                            default: {
                                Canvas.setBlendMode(0);
                                Canvas.setColorRGBA(255, 255, 255, 255);
                                break;
                            }
                            }
                        }
                        if ((mFlags & 0x10) != 0x0) {
                            this.drawAt(srcImgIdx, 0.0f, 0.0f);
                        }
                        else {
                            // The image index is remapped again for drawing, so the size and type
                            // below come from the replacement module.
                            if (this.currentFrameIdx >= 0) {
                                imgIdx = (this.frameModuleMap[this.currentFrameIdx][imgIdx] & 0xFFFF);
                            }
                            final float mw = this.getWidth(imgIdx);
                            final float mh = this.getHeight(imgIdx);
                            // Shape modules are the types other than image (0) and polygon (244);
                            // markers (253) draw nothing.
                            if (this.getModuleType(imgIdx) != 0 && this.getModuleType(imgIdx) != 244) {
                                if (this.getModuleType(imgIdx) != 253) {
                                    int color;
                                    if (this.getModuleType(imgIdx) != 0 && this.moduleColors != null) {
                                        // Palette-colored shapes take color index palColor from
                                        // image 0's palettes, at the palette currently selected
                                        // for image palImage.
                                        if (this.hasExtraFlag(4194304) && this.hasModuleAlpha(imgIdx)) {
                                            final int palImage = this.moduleColors[imgIdx] & 0xFF;
                                            final int palColor = this.moduleColors[imgIdx] >> 8 & 0xFF;
                                            color = ((int[]) this.getPaletteEntry(0, this.currentPalette[palImage]))[palColor];
                                        }
                                        else {
                                            color = this.moduleColors[imgIdx];
                                        }
                                    }
                                    else {
                                        color = 0;
                                    }
                                    Matrix4 savedFilter = null;
                                    // With the color filter on, the filter matching this sprite's
                                    // file name (the part of resourceName from its last slash) is
                                    // made current for the shape, and the previous filter is
                                    // restored after it.
                                    if (Graphics.isColorFilterOn()) {
                                        savedFilter = Graphics.getCurrentFilter();
                                        Graphics.setCurrentFilter(Graphics.findFilter(this.resourceName.substring(this.resourceName.lastIndexOf(47)), this.resourceKey));
                                        Canvas.setColor(color);
                                    }
                                    else if ((0xFF000000 & color) != 0) {
                                        Canvas.setColor(color);
                                    }
                                    else {
                                        Canvas.setColor(color);
                                    }
                                    final int w = this.getWidth(imgIdx);
                                    final int h = this.getHeight(imgIdx);
                                    switch (this.getModuleType(imgIdx)) {
                                    case 247: {
                                        int offset = this.findModuleOffset(imgIdx);
                                        if (offset != -1) {
                                            final int low = this.moduleData[offset] & 0xFFFF;
                                            final int color2 = this.moduleData[offset + 1] << 16 & 0xFFFF0000 | low;
                                            offset += 2;
                                            final short gradientMode = this.moduleData[offset];
                                            final float gw = w;
                                            final float gh = h;
                                            int steps;
                                            // Step count from the mode: 0 gives 4, 1 gives 8, 2
                                            // gives 16 and anything else 32. Two fully opaque
                                            // colors use the opaque fill.
                                            if (gradientMode == 0) {
                                                steps = 4;
                                            }
                                            else if (gradientMode == 1) {
                                                steps = 8;
                                            }
                                            else if (gradientMode == 2) {
                                                steps = 16;
                                            }
                                            else {
                                                steps = 32;
                                            }
                                            if (color >>> 24 == 255 && color2 >>> 24 == 255) {
                                                Canvas.fillGradientRectOpaque(0.0f, 0.0f, gw, gh, color, color2, steps);
                                                break;
                                            }
                                            Canvas.fillGradientRect(0.0f, 0.0f, gw, gh, color, color2, steps, true);
                                        }
                                        break;
                                    }
                                    case 248:
                                        Canvas.drawLine(0.0f, 0.0f, w, h);
                                        break;
                                    case 249:
                                    case 250: {
                                        int offset = this.findModuleOffset(imgIdx);
                                        if (offset != -1) {
                                            // Triangle from the origin through (x1, y1) and (x3,
                                            // y3); type 250 draws its three edges and 249 fills
                                            // it.
                                            final float x1 = this.moduleData[offset];
                                            final float y1 = this.moduleData[offset + 1];
                                            final float x3 = this.moduleData[offset + 2];
                                            offset += 3;
                                            final float y3 = this.moduleData[offset];
                                            if (this.getModuleType(imgIdx) == 250) {
                                                Canvas.drawLine(0.0f, 0.0f, x1, y1);
                                                Canvas.drawLine(x1, y1, x3, y3);
                                                Canvas.drawLine(0.0f, 0.0f, x3, y3);
                                                break;
                                            }
                                            Canvas.fillTriangle(0.0f, 0.0f, x1, y1, x3, y3);
                                        }
                                        break;
                                    }
                                    case 251:
                                    case 252: {
                                        int offset = this.findModuleOffset(imgIdx);
                                        if (offset != -1) {
                                            // Arc angles from moduleData; 252 uses
                                            // drawEllipseOutline and 251 drawEllipse.
                                            final short startAngle = this.moduleData[offset];
                                            offset++;
                                            final short arcAngle = this.moduleData[offset];
                                            if (this.getModuleType(imgIdx) == 252) {
                                                Canvas.drawEllipseOutline(0.0f, 0.0f, w, h, startAngle, arcAngle);
                                                break;
                                            }
                                            Canvas.drawEllipse(0.0f, 0.0f, w, h, startAngle, arcAngle);
                                        }
                                        break;
                                    }
                                    case 254:
                                        Canvas.fillRect(0.0f, 0.0f, w, h);
                                        break;
                                    case 255:
                                        Canvas.drawRect(0.0f, 0.0f, w - 1, h - 1);
                                        break;
                                    default:
                                        break;
                                    }
                                    if (Graphics.isColorFilterOn() && savedFilter != null) {
                                        Graphics.setCurrentFilter(savedFilter);
                                    }
                                }
                            }
                            else if (!this.hasFlag(536870912)) {
                                // Image modules need image data, which sets header bit 0x20000000;
                                // without it nothing is drawn for the entry.
                                Graphics.debugAssert();
                            }
                            else {
                                // The module's position and size select a region of the texture
                                // for its palette image at that image's current palette; palette
                                // type 1 uses the single texture at [0][0]. In atlas sprites
                                // getModulePalette gives 0, so every module follows image 0's
                                // selection. Filtering is turned off for the draw.
                                final int fx = this.getMinX(imgIdx);
                                final int fy = this.getMinY(imgIdx);
                                final int palIdx = this.getModulePalette(imgIdx);
                                final int dataIdx = this.currentPalette[palIdx];
                                Texture tex;
                                if (this.getPaletteType(palIdx, dataIdx) == 1) {
                                    tex = this.textures[0][0];
                                }
                                else {
                                    tex = this.textures[dataIdx][palIdx];
                                }
                                Canvas.setFiltering(false);
                                if (this.getModuleType(imgIdx) == 244) {
                                    Canvas.drawTexturedPolygon(tex, this.modulePoints[imgIdx]);
                                }
                                else {
                                    Canvas.drawTextureRegion(tex, fx, fy, (int)mw, (int)mh, 0.0f, 0.0f, 0);
                                }
                            }
                        }
                        // Pops this entry's transform before the next entry pushes its own.
                        Canvas.popTransforms(saveTransformCount2);
                        if (this.hasExtraFlag(16)) {
                            Canvas.setBlendMode(0);
                            Canvas.setColorRGBA(255, 255, 255, 255);
                        }
                    }
                }
            }
            // Ends the tint started for palette type 1, keeping the canvas alpha.
            if (tempPalEnabled) {
                Canvas.setBlendMode(0);
                Canvas.setColorRGBA(255, 255, 255, Canvas.colorA);
            }
        }
        // The transform pushed at the start is popped here for both drawing paths.
        --this.renderCounter;
        Canvas.popTransforms(savedTransforms);
    }

    public static void setClipEnabled(final boolean enabled) {
        SpriteDecoder.clipEnabled = enabled;
    }

    /**
     * Runs the color filter over one palette in place, leaving the key color 0xFF00FF and fully
     * transparent entries unchanged.
     */
    private void tintPalette(final int idx, final int palIdx, final Matrix4 modelView) {
        final int[] pix = (int[]) this.getPaletteEntry(idx, palIdx);
        for (int i = 0; i < pix.length; ++i) {
            if ((pix[i] & 0xFFFFFF) != 0xFF00FF && pix[i] >> 24 != 0) {
                pix[i] = Graphics.applyFilter(pix[i], modelView);
            }
        }
    }

    /**
     * Reads the paletted-image section: a color format, a pixel encoding and the image count, then
     * per image its palette count, color count (0 meaning 256) and palettes. After the masks are
     * derived, each image's width, height and pixel data follow, and each of its palettes gets a
     * texture through decodeModule unless mode is 2. With mode other than 2 the raw data, and the
     * palettes unless modules use palette colors, are dropped afterwards, so the decode cannot be
     * repeated later.
     */
    private void readPalettes(final SpriteDataReader data, final int mode) throws IOException {
        final short format = data.readShort();
        this.encodeFormat = data.readShort();
        this.imageCount = data.readByte();
        this.paletteCounts = new int[this.imageCount];
        if (this.paletteColors == null) {
            this.paletteColors = new int[this.imageCount];
        }
        if (this.paletteOffsets == null) {
            this.paletteOffsets = new short[this.imageCount << 1];
        }
        this.allocPaletteSlots(this.imageCount);
        for (int i = 0; i < this.imageCount; ++i) {
            final byte nPalette = data.readByte();
            this.paletteCounts[i] = nPalette;
            // maxPaletteCount sizes the palette dimension of textures and is the palette count of
            // every image when images do not carry their own (flag 1073741824).
            if (this.maxPaletteCount < nPalette) {
                this.maxPaletteCount = nPalette;
            }
            String str = "_palettes = " + this.maxPaletteCount;
            Graphics.debugAssert();
            int colors = data.readUnsignedByte();
            if (colors == 0) {
                colors = 256;
            }
            this.paletteColors[i] = colors;
            final String str2 = "colors = " + colors;
            // Only the first call allocates, sized for every image.
            this.allocPalettes(this.imageCount);
            this.readPaletteData(data, format, colors, i);
        }
        this.computePaletteShifts();
        for (int i = 0; i < this.imageCount; ++i) {
            final short offW = data.readShort();
            final short offH = data.readShort();
            this.paletteOffsets[i << 1] = offW;
            this.paletteOffsets[(i << 1) + 1] = offH;
            final int dataSize = data.readInt();
            final int loopCount = this.getPaletteCount(i);
            // textures gets one row per palette number, each holding a slot per image.
            if (this.textures == null) {
                this.textures = new Texture[this.maxPaletteCount][];
            }
            // Flag 1073741824 keeps separate data per image; otherwise imageData holds only the
            // current image's data, which is decoded before the next image is read.
            if (this.hasFlag(1073741824)) {
                if (this.imageDatas == null) {
                    this.imageDatas = new byte[this.imageCount][];
                }
                this.imageDatas[i] = new byte[dataSize];
                data.read(this.imageDatas[i], 0, dataSize);
            }
            else {
                this.imageData = new byte[dataSize];
                data.read(this.imageData, 0, dataSize);
            }
            for (int j = 0; j < loopCount; ++j) {
                // decodeModule decodes with the image's selected palette, so every image is
                // switched to palette j first.
                this.selectPaletteAll(j);
                if (this.textures[j] == null) {
                    this.textures[j] = new Texture[this.imageCount];
                }
                if (mode != 2) {
                    this.decodeModule(j, i, mode == 1);
                }
                this.totalDataSize += offW * offH;
            }
        }
        if (mode != 2) {
            this.clearLoadData();
        }
        // Palette 0 is selected again, and bit 0x20000000 marks image data as loaded for
        // drawFrame.
        this.selectPaletteAll(0);
        this.flags |= 0x20000000;
    }

    /**
     * Reads the palettes of one image. With extra flag 16777216 each palette starts with a type
     * byte: type 0 holds colors in the given format, type 1 holds a reference value instead while
     * its color array is still allocated and left zero. Without the flag every palette is type 0.
     * hasTransparency and hasAlphaBlend record whether any color is not fully opaque or is partly
     * transparent.
     */
    private void readPaletteData(final SpriteDataReader data, final int format, final int colors, final int loopIdx) throws IOException {
        byte pType = 0;
        for (int k = 0; k < this.getPaletteCount(loopIdx); ++k) {
            if (this.hasExtraFlag(16777216)) {
                pType = data.readByte();
            }
            this.paletteType[loopIdx][k] = pType;
            this.palettes[loopIdx][k] = new int[colors];
            final int[] palData = this.palettes[loopIdx][k];
            if (pType == 0) {
                // 32-bit ARGB, stored as read.
                if (format == -30584) {
                    for (int j = 0; j < colors; ++j) {
                        final int color = data.readInt();
                        if ((color & 0xFF000000) != 0xFF000000) {
                            this.hasTransparency = true;
                            if ((color & 0xFF000000) != 0x0) {
                                this.hasAlphaBlend = true;
                            }
                        }
                        palData[j] = color;
                    }
                }
                else if (format == 17476) {
                    // 16-bit color with four bits each for alpha, red, green and blue, each nibble
                    // doubled to eight bits. Example: 0xF80C becomes 0xFF8800CC.
                    for (int j = 0; j < colors; ++j) {
                        final short color = data.readShort();
                        if ((color & 0xF000) != 0xF000) {
                            this.hasTransparency = true;
                            if ((color & 0xF000) != 0x0) {
                                this.hasAlphaBlend = true;
                            }
                        }
                        palData[j] = ((color & 0xF) | ((color & 0xF000) << 16 | (color & 0xF000) << 12 | (color & 0xF00) << 12 | (color & 0xF00) << 8 | (color & 0xF0) << 8 | (color & 0xF0) << 4 | (color & 0xF) << 4));
                    }
                }
                else if (format == 21781) {
                    // 16-bit color with one alpha bit and five bits per channel shifted up by
                    // three. Example: 0xFFFF gives 0xFFF8F8F8, and a clear top bit gives alpha 0.
                    for (int j = 0; j < colors; ++j) {
                        final short color = data.readShort();
                        int alpha = -16777216;
                        if ((color & 0x8000) != 0x8000) {
                            alpha = 0;
                            this.hasTransparency = true;
                        }
                        int c = alpha | (color & 0x7C00) << 9 | (color & 0x3E0) << 6 | (color & 0x1F) << 3;
                        // The expansion 0xF800F8 with alpha 0 is stored as 0xFF00FF, the key color
                        // that isTransparent and tintPalette recognize.
                        if (c == 16253176) {
                            c = 16711935;
                        }
                        palData[j] = c;
                    }
                }
                else if (format == -30712) {
                    // Three bytes per color, first byte lowest; every value except 0xFF00FF is
                    // made opaque, and 0xFF00FF stays at alpha 0.
                    this.hasAlphaBlend = false;
                    for (int j = 0; j < colors; ++j) {
                        int c = data.readUnsignedByte() + (data.readUnsignedByte() << 8) + (data.readUnsignedByte() << 16);
                        if (c == 16711935) {
                            this.hasTransparency = true;
                        }
                        else {
                            c |= 0xFF000000;
                        }
                        palData[j] = c;
                    }
                }
                else {
                    String str = "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(format);
                    Graphics.debugAssert();
                }
                // With the global color filter on, colors are filtered once here at load time.
                if (Graphics.isColorFilterOn()) {
                    this.tintPalette(loopIdx, k, Graphics.getColorFilter());
                }
            }
            else if (pType == 1) {
                this.paletteRefData[loopIdx][k] = data.readInt();
                this.paletteRefX[loopIdx][k] = data.readByte();
                this.paletteRefY[loopIdx][k] = data.readByte();
            }
        }
    }

    /**
     * Folds the box around len x,y pairs into the static clip accumulators, truncating to ints.
     * Calls accumulate, so a measurement resets the accumulators first.
     */
    private static void computeBoundsFromPoints(final float[] points, final int len) {
        float maxY = -2.1474836E09F;
        float minY = 2.1474836E09F;
        float minX = 2.1474836E09F;
        float maxX = -2.1474836E09F;
        for (int i = 0; i < len; ++i) {
            minX = MathUtil.minFloat(minX, points[i << 1]);
            maxX = MathUtil.maxFloat(maxX, points[i << 1]);
            minY = MathUtil.minFloat(minY, points[(i << 1) + 1]);
            maxY = MathUtil.maxFloat(maxY, points[(i << 1) + 1]);
        }
        SpriteDecoder.clipMinX = (int)MathUtil.minFloat(minX, SpriteDecoder.clipMinX);
        SpriteDecoder.clipMinY = (int)MathUtil.minFloat(minY, SpriteDecoder.clipMinY);
        SpriteDecoder.clipMaxX = (int)MathUtil.maxFloat(maxX, SpriteDecoder.clipMaxX);
        SpriteDecoder.clipMaxY = (int)MathUtil.maxFloat(maxY, SpriteDecoder.clipMaxY);
    }

    /**
     * Packed decode at the buffer start with no stride; checkAlpha picks ARGB output over indices.
     */
    private boolean decodeImageSimple(final int imageIndex, final byte[] pixelData, final int pos, final int width, final int height, final boolean checkAlpha) {
        return this.decodeImage(imageIndex, pixelData, pos, 0, 0, width, height, 0, checkAlpha, false);
    }

    /**
     * True when a different paletted texture in the table uses the same GL texture id as tex.
     */
    private boolean hasDuplicateTexture(final Texture tex) {
        boolean dupl = false;
        for (int i = 0; i < this.textures.length; ++i) {
            if (this.textures[i] != null) {
                for (int j = 0; j < this.textures[i].length; ++j) {
                    if (this.textures[i][j] != null && this.textures[i][j].hasPalette() && tex != this.textures[i][j] && tex.getTextureId() == this.textures[i][j].getTextureId()) {
                        return true;
                    }
                }
            }
        }
        return dupl;
    }

    public static short[] getTempShortBuffer(final short[] valor) {
        if (SpriteDecoder.tempShortBuffer == null) {
            SpriteDecoder.tempShortBuffer = new short[1048576];
        }

        return SpriteDecoder.tempShortBuffer;
    }

    /**
     * Creates moduleTypes at the first non-image module and moduleColors at the first module that
     * is neither image nor marker; later calls change nothing. It runs before that module's fields
     * are read, so moduleColors exists whenever readModules stores a color.
     */
    private void allocModuleData(final int moduleCount, final int type) {
        if (this.moduleTypes == null) {
            this.moduleTypes = new byte[moduleCount];
            for (int i = 0; i < moduleCount; ++i) {
                this.moduleTypes[i] = 0;
            }
        }
        if (this.moduleColors == null && type != 253) {
            this.moduleColors = new int[moduleCount];
        }
    }

    private int getFrameOffsetX(final int aID, final int fID) {
        return this.getFrameOffX(this.animFrameStart[aID] + fID);
    }

    private int getFrameOffsetY(final int aID, final int fID) {
        return this.getFrameOffY(this.animFrameStart[aID] + fID);
    }

    /**
     * Writes back in the width chosen by flag 1024, so an 8-bit table keeps only the low byte.
     */
    private final void setModuleOffX(final int mIndex, final int value) {
        if (this.hasFlag(1024)) {
            this.moduleOffX16[mIndex] = (short)value;
        }
        else {
            this.moduleOffX8[mIndex] = (byte)value;
        }
    }

    private final void setModuleOffY(final int mIndex, final int value) {
        if (this.hasFlag(1024)) {
            this.moduleOffY16[mIndex] = (short)value;
        }
        else {
            this.moduleOffY8[mIndex] = (byte)value;
        }
    }

    private int getModuleImage(final int fID, final int mID) {
        return this.getModuleImageIdx(this.getModuleIndexAt(fID, mID));
    }

    private int getModuleFlags(final int fID, final int mID) {
        return this.getModuleFlagsAt(this.getModuleIndexAt(fID, mID));
    }

    private void setPaletteData(final int imageIdx, final int paletteIdx, final int[] newData) {
        Graphics.debugAssert();
        String str = "SetPalette: Palette Index to set is invalid: " + paletteIdx;
        Graphics.debugAssert();
        str = "SetPalette: Palette Index to set is invalid: " + paletteIdx;
        Graphics.debugAssert();
        this.palettes[imageIdx][paletteIdx] = newData;
    }

    /**
     * Gives each transparent pixel the RGB of its first opaque neighbor (right, left, above,
     * below) with alpha 0, scanning in place from the second pixel to the next-to-last. A changed
     * pixel still counts as transparent when its neighbors are checked, so the bleed is one pixel
     * wide.
     */
    private static void dilateTransparent(final int[] pixels, final int width, final int height, final int alphaThreshold) {
        final int pSize = width * height;
        for (int i = 1; i < pSize - 1; ++i) {
            if (isTransparent(pixels[i])) {
                for (int j = 1; j <= 1; ++j) {
                    if (!isTransparent(pixels[i + 1])) {
                        pixels[i] = (pixels[i + 1] & 0xFFFFFF);
                    }
                    else if (!isTransparent(pixels[i - 1])) {
                        pixels[i] = (pixels[i - 1] & 0xFFFFFF);
                    }
                    else if (i - width * j > 0 && !isTransparent(pixels[i - width * j])) {
                        pixels[i] = (pixels[i - width * j] & 0xFFFFFF);
                    }
                    else if (width * j + i < pSize && !isTransparent(pixels[width * j + i])) {
                        pixels[i] = (pixels[width * j + i] & 0xFFFFFF);
                    }
                }
            }
        }
    }

    /**
     * start + mID masked to 16 bits: a stored start of -32768 with mID 1 gives 32769.
     */
    private int getModuleIndexAt(final int fID, final int mID) {
        return this.frameModuleStart[fID] + mID & 0xFFFF;
    }

    /**
     * Returns the color array, or null when the palette number is out of range for the image or
     * clearLoadData has dropped the palettes.
     */
    private Object getPaletteEntry(final int mID, final int paletteIndex) {
        return paletteIndex >= 0 && paletteIndex < this.getPaletteCount(mID) && this.palettes != null && paletteIndex < this.palettes[mID].length ? this.palettes[mID][paletteIndex] : null;
    }

    /**
     * Counts marker modules (type 253) placed directly in the frame, only those equal to filter
     * unless filter is -1; nested-frame entries are not counted.
     */
    private int countMarkers(final int fID, final int filter) {
        int result = 0;
        for (int m = this.getModuleCount(fID), i = 0; i < m; ++i) {
            final int mIdx = this.getModuleImage(fID, i);
            if ((this.getModuleFlags(fID, i) & 0x10) == 0x0 && this.getModuleType(mIdx) == 253 && (filter == -1 || filter == mIdx)) {
                ++result;
            }
        }
        return result;
    }

    /**
     * Out-of-range palette numbers, and any call before per-image palette counts exist, leave the
     * selection unchanged.
     */
    private void setPaletteIndex(final int image, final int palette) {
        if (this.paletteCounts != null && palette < this.paletteCounts[image] && palette >= 0) {
            this.currentPalette[image] = palette;
        }
    }

    /**
     * Reads per frame its entry count and the index of its first frame-module; flag 2048 widens
     * counts to 16 bits.
     */
    private void readFrames(final SpriteDataReader data) throws IOException {
        final int nFrames = data.readUnsignedShort();
        String str2 = "nFrames = " + nFrames;
        if (nFrames > 0) {
            this.frameFlags = new int[nFrames];
            if (this.hasFlag(2048)) {
                this.frameModCount16 = new short[nFrames];
            }
            else {
                this.frameModCount8 = new byte[nFrames];
            }
            this.frameModuleStart = new short[nFrames];
            for (int i = 0; i < nFrames; ++i) {
                final String str3 = "Frame: " + i;
                if (this.hasFlag(2048)) {
                    this.frameModCount16[i] = data.readShort();
                }
                else {
                    this.frameModCount8[i] = data.readByte();
                }
                this.frameModuleStart[i] = data.readShort();
            }
            // Without flag 4096 stored rectangles follow; loadStream later replaces this array
            // with measured rectangles whenever there are frames.
            if (!this.hasFlag(4096)) {
                final int count = nFrames << 2;
                this.frameModuleRects = new short[1][count];
                for (int j = 0; j < count; ++j) {
                    this.frameModuleRects[0][j] = this.hasFlag(1024) ? data.readShort() : (short) data.readByte();
                }
            }
            // With flag 8192 a further block of 8 bytes (16-bit) or 4 bytes (8-bit) per frame is
            // skipped.
            if (this.hasFlag(8192)) {
                if (this.hasFlag(1024)) {
                    data.skipBytes(nFrames << 3);
                }
                else {
                    data.skipBytes(nFrames << 2);
                }
            }
        }
    }

    /**
     * Reads the animation-frame table: per entry the frame to show, its duration, an offset, flip
     * bits and, with extra flag 2, a rotation and scales stored in hundredths.
     */
    private void readFrameData(final SpriteDataReader data) throws IOException {
        final int nDatas = data.readUnsignedShort();
        String str2 = "nAFrames = " + nDatas;
        if (nDatas > 0) {
            if (this.hasFlag(2097152)) {
                this.frameImageIdx16 = new short[nDatas];
            }
            else {
                this.frameImageIdx8 = new byte[nDatas];
            }
            this.frameDuration = new byte[nDatas];
            if (this.hasFlag(262144)) {
                this.frameOffX16 = new short[nDatas];
                this.frameOffY16 = new short[nDatas];
            }
            else {
                this.frameOffX8 = new byte[nDatas];
                this.frameOffY8 = new byte[nDatas];
            }
            this.frameFlip = new byte[nDatas];
            if (this.hasExtraFlag(2)) {
                this.frameRotation = new short[nDatas];
                this.frameScaleX = new float[nDatas];
                this.frameScaleY = new float[nDatas];
            }
            for (int i = 0; i < nDatas; ++i) {
                if (this.hasFlag(2097152)) {
                    this.frameImageIdx16[i] = data.readShort();
                }
                else {
                    this.frameImageIdx8[i] = data.readByte();
                }
                this.frameDuration[i] = data.readByte();
                if (this.hasFlag(262144)) {
                    this.frameOffX16[i] = data.readShort();
                    this.frameOffY16[i] = data.readShort();
                }
                else {
                    this.frameOffX8[i] = data.readByte();
                    this.frameOffY8[i] = data.readByte();
                }
                this.frameFlip[i] = data.readByte();
                if (this.hasExtraFlag(2)) {
                    this.frameRotation[i] = data.readShort();
                    this.frameScaleX[i] = data.readShort() / 100.0f;
                    this.frameScaleY[i] = data.readShort() / 100.0f;
                }
            }
        }
    }

    /**
     * Pushes the rectangle's four corners through the current Canvas transforms and folds them
     * into the clip accumulators, so a rotated rectangle adds the box around its rotated corners.
     */
    private static void setRectPoints(final float x, final float y, final float w, final float h) {
        SpriteDecoder.pointBuffer[0] = x;
        SpriteDecoder.pointBuffer[1] = y;
        SpriteDecoder.pointBuffer[2] = x + w;
        SpriteDecoder.pointBuffer[3] = y;
        SpriteDecoder.pointBuffer[4] = x + w;
        SpriteDecoder.pointBuffer[5] = y + h;
        SpriteDecoder.pointBuffer[6] = x;
        SpriteDecoder.pointBuffer[7] = y + h;
        Canvas.applyTransforms(SpriteDecoder.pointBuffer, 0, 2, 4);
        computeBoundsFromPoints(SpriteDecoder.pointBuffer, 4);
    }

    /**
     * Reads per animation the value getAnimIndex returns and the position of its first entry in
     * the animation-frame arrays; the animation-frame accessors add fID to that start.
     */
    private void readAnims(final SpriteDataReader data) throws IOException {
        final int nAnims = data.readUnsignedShort();
        String str = "nAnims = " + nAnims;
        if (nAnims > 0) {
            if (this.hasFlag(524288)) {
                this.animIdx16 = new short[nAnims];
            }
            else {
                this.animIdx8 = new byte[nAnims];
            }
            this.animFrameStart = new short[nAnims];
            for (int i = 0; i < nAnims; ++i) {
                if (this.hasFlag(524288)) {
                    this.animIdx16[i] = data.readShort();
                }
                else {
                    this.animIdx8[i] = data.readByte();
                }
                this.animFrameStart[i] = data.readShort();
            }
        }
    }

    /**
     * Palette image number of an image module; atlas sprites (extra flag 8388608) report 0 because
     * all modules share one texture.
     */
    private int getModulePalette(final int mIndex) {
        return this.modulePalette != null && !this.hasExtraFlag(8388608) ? (int) this.modulePalette[mIndex] : 0;
    }

    private boolean hasModuleAlpha(final int mIdx) {
        return this.moduleHasAlpha == null ? false : this.moduleHasAlpha[mIdx];
    }

    /**
     * Alpha 0 or the key RGB 0xFF00FF counts as transparent.
     */
    private static boolean isTransparent(final int color) {
        return color >>> 24 == 0 || (color & 0xFFFFFF) == 0xFF00FF;
    }

    /**
     * Created once with 64 palette slots per image, so palette numbers 64 and above have no slot.
     */
    private void allocPalettes(final int len) {
        if (this.palettes == null) {
            this.palettes = new int[len][64][];
            this.paletteType = new byte[len][64];
            if (this.hasExtraFlag(16777216)) {
                this.paletteRefData = new int[len][64];
                this.paletteRefX = new byte[len][64];
                this.paletteRefY = new byte[len][64];
            }
        }
    }

    /**
     * Linear search of the (module, offset) pairs; -1 when the module has no extra values.
     */
    private int findModuleOffset(final int mID) {
        if (this.moduleIndexMap != null) {
            for (int i = 0; i < this.moduleIndexMap.length; i += 2) {
                if (this.moduleIndexMap[i] == mID) {
                    return this.moduleIndexMap[i + 1];
                }
            }
        }
        return -1;
    }

    /**
     * Created once; a count of 0 still gives one slot so image 0 always has a selection.
     */
    private void allocPaletteSlots(final int count) {
        if (this.currentPalette == null) {
            if (count == 0) {
                this.currentPalette = new int[1];
            }
            else {
                this.currentPalette = new int[count];
            }
        }
    }

    private boolean hasFlag(final int f) {
        return Graphics.hasBits(this.flags, f);
    }

    /**
     * 16-bit counts are read signed, 8-bit counts as 0 to 255.
     */
    private int getModuleCount(final int fID) {
        return this.hasFlag(2048) ? (int) this.frameModCount16[fID] : (this.frameModCount8[fID] & 0xFF);
    }

    /**
     * Reports type 0 (image) for every module when no typed module was read.
     */
    private int getModuleType(final int mIdx) {
        return this.moduleTypes != null ? (this.moduleTypes[mIdx] & 0xFF) : 0;
    }

    /**
     * Animation-frame offsets are signed in both widths.
     */
    private int getFrameOffX(final int fIndex) {
        return this.hasFlag(262144) ? this.frameOffX16[fIndex] : this.frameOffX8[fIndex];
    }

    private int getFrameOffY(final int fIndex) {
        return this.hasFlag(262144) ? this.frameOffY16[fIndex] : this.frameOffY8[fIndex];
    }

    private int getModuleOffX(final int mIndex) {
        return this.hasFlag(1024) ? this.moduleOffX16[mIndex] : this.moduleOffX8[mIndex];
    }

    private int getModuleOffY(final int mIndex) {
        return this.hasFlag(1024) ? this.moduleOffY16[mIndex] : this.moduleOffY8[mIndex];
    }

    private int getModuleImageIdx(final int mIndex) {
        return this.hasFlag(1048576) ? (this.moduleImageIdx16[mIndex] & 0xFFFF) : (this.moduleImageIdx8[mIndex] & 0xFF);
    }

    private int getModuleFlagsAt(final int mIdx) {
        return this.moduleFlags[mIdx] & 0xFF;
    }

    /**
     * Builds a single atlas texture: reads the padding and atlas size, per image its color format,
     * pixel encoding and palette, then the image data blocks. For each image or polygon module in
     * order a block index follows, and that block is decoded straight into tempIntBuffer at the
     * module's position, grown by the padding on each side, with the atlas width as row stride.
     * Afterwards imageCount becomes 1 and the load data is dropped.
     */
    private void readImageAtlas(final SpriteDataReader data) throws IOException {
        final byte padding = data.readByte();
        String str = "padding = " + padding;
        final short num = data.readShort();
        str = "atlas width = " + num;
        final short num2 = data.readShort();
        str = "atlas height = " + num2;
        // Clears the atlas area of the scratch buffer, so parts no module writes and skipped
        // transparent pixels stay 0.
        java.util.Arrays.fill(getTempIntBuffer(null), 0, num * num2, 0);
        this.imageCount = data.readByte();
        str = "number image = " + this.imageCount;
        this.paletteFormats = new short[this.imageCount];
        this.paletteCounts = new int[this.imageCount];
        if (this.paletteColors == null) {
            this.paletteColors = new int[this.imageCount];
        }
        this.maxPaletteCount = 1;
        this.allocPaletteSlots(this.imageCount);
        if (this.textures == null) {
            this.textures = new Texture[this.maxPaletteCount][];
        }
        this.allocPalettes(this.imageCount);
        for (int i = 0; i < this.imageCount; ++i) {
            final short format = data.readShort();
            this.paletteFormats[i] = data.readShort();
            int colors = data.readByte() & 0xFF;
            str = "colors = " + colors;
            this.paletteCounts[i] = colors;
            if (colors == 0) {
                colors = 256;
            }
            this.paletteColors[i] = colors;
            this.readPaletteData(data, format, colors, i);
        }
        this.computePaletteShifts();
        final short dataCount = data.readShort();
        str = "number module image data = " + dataCount;
        this.imageDatas = new byte[dataCount][];
        for (int j = 0; j < dataCount; ++j) {
            int dataSize;
            if (this.hasFlag(128)) {
                dataSize = data.readInt();
            }
            else {
                dataSize = data.readUnsignedShort();
            }
            str = "module image data size = " + dataSize;
            this.totalDataSize += dataSize;
            this.imageDatas[j] = new byte[dataSize];
            data.read(this.imageDatas[j], 0, dataSize);
        }
        if (this.textures[0] == null) {
            this.textures[0] = new Texture[1];
        }
        if (this.textures[0][0] != null) {
            this.textures[0][0].release(this.hasDuplicateTexture(this.textures[0][0]));
            this.textures[0][0] = null;
        }
        for (int k = 0; k < this.moduleCount; ++k) {
            if (this.getModuleType(k) == 0 || this.getModuleType(k) == 244) {
                final short imgIdx = data.readShort();
                final byte[] data2 = this.imageDatas[imgIdx];
                final byte palIdx = this.modulePalette[k];
                // Each module's encoding follows the format of its palette image, so encodeFormat
                // changes between decodes.
                this.encodeFormat = this.paletteFormats[palIdx];
                if (data2 != null) {
                    // Example: a module at (10, 20) of size 8 by 8 with padding 1 decodes a 10 by
                    // 10 block at (9, 19).
                    this.decodeImage(palIdx, data2, 0, this.getMinX(k) - padding, this.getMinY(k) - padding, padding * 2 + this.getWidth(k), padding * 2 + this.getHeight(k), num, true, true);
                }
            }
        }
        if (Canvas.needsEdgeBleed()) {
            dilateTransparent(SpriteDecoder.tempIntBuffer, num, num2, 1);
        }
        // One texture for the whole atlas, stored as palette 0, image 0.
        this.textures[0][0] = Texture.create(SpriteDecoder.tempIntBuffer, num, num2);
        this.flags |= 0x20000000;
        this.imageCount = 1;
        this.clearLoadData();
    }

    /**
     * Hands out tempIntBuffer, or transformIntBuffer when the caller passes tempIntBuffer itself,
     * so code holding one scratch buffer can get another. Each buffer is created on first request
     * with 1048576 entries.
     */
    public static int[] getTempIntBuffer(final int[] valor) {
        int[] val;
        if (valor != null && valor == SpriteDecoder.tempIntBuffer) {
            if (valor != null && valor == SpriteDecoder.transformIntBuffer) {
                Graphics.logWarning("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
                val = null;
            }
            else {
                if (SpriteDecoder.transformIntBuffer == null) {
                    SpriteDecoder.transformIntBuffer = new int[1048576];
                }
                val = SpriteDecoder.transformIntBuffer;
            }
        }
        else {
            if (SpriteDecoder.tempIntBuffer == null) {
                SpriteDecoder.tempIntBuffer = new int[1048576];
            }

            val = SpriteDecoder.tempIntBuffer;
        }

        return val;
    }

    /**
     * Reads embedded PNG images and their alternative palettes. Each image's file bytes are kept,
     * and its palettes are stored as blocks of PLTE data plus CRC followed by tRNS data plus CRC:
     * the first block is cut out of the PNG itself and the remaining blocks follow in the stream.
     * Example: 16 colors give blocks of 52 + 20 = 72 bytes.
     */
    private void readPngPalettes(final SpriteDataReader data) throws IOException {
        if (this.hasFlag(536870912)) {
            if (this.hasFlag(1073741824)) {
                this.imageCount = data.readByte();
                this.pngPalettes = new byte[this.imageCount][];
            }
            else {
                this.imageCount = 1;
            }
            this.paletteCounts = new int[this.imageCount];
            this.paletteColors = new int[this.imageCount];
            this.imageDatas = new byte[this.imageCount][];
            for (int i = 0; i < this.imageCount; ++i) {
                if (this.hasFlag(1073741824)) {
                    data.readShort();
                    data.readShort();
                }
                int pngSize;
                // Flag 128 selects 32-bit data sizes, otherwise 16-bit.
                if (this.hasFlag(128)) {
                    pngSize = data.readInt();
                }
                else {
                    pngSize = data.readUnsignedShort();
                    Graphics.debugAssert();
                }
                String str = "png size = " + pngSize;
                if (this.hasFlag(1073741824)) {
                    this.imageDatas[i] = new byte[pngSize];
                    data.read(this.imageDatas[i], 0, pngSize);
                }
                else {
                    this.imageData = new byte[pngSize];
                    data.read(this.imageData, 0, pngSize);
                }
                final int nPalette = data.readUnsignedByte();
                this.paletteCounts[i] = nPalette;
                if (this.maxPaletteCount < nPalette) {
                    this.maxPaletteCount = nPalette;
                }
                str = "_palettes = " + this.maxPaletteCount;
                Graphics.debugAssert();
                int colors;
                // PLTE chunk starts at byte 41 of the PNG, tRNS follows after its CRC
                if (this.hasFlag(1073741824)) {
                    colors = data.readUnsignedByte();
                    if (colors == 0) {
                        colors = 256;
                    }
                    str = "colors = " + colors;
                    final int headerSize = colors * 3 + 4;
                    final int headerSize2 = colors + 4;
                    final int palSize = headerSize + headerSize2;
                    str = "pal_size = " + palSize;
                    this.pngPalettes[i] = new byte[nPalette * palSize];
                    System.arraycopy(this.imageDatas[i], 41, this.pngPalettes[i], 0, headerSize);
                    System.arraycopy(this.imageDatas[i], headerSize + 41 + 8, this.pngPalettes[i], headerSize, headerSize2);
                    data.read(this.pngPalettes[i], palSize, (nPalette - 1) * palSize);
                }
                else {
                    colors = data.readUnsignedByte();
                    if (colors == 0) {
                        colors = 256;
                    }
                    str = "colors = " + colors;
                    final int headerSize = colors * 3 + 4;
                    final int headerSize2 = colors + 4;
                    final int palSize = headerSize + headerSize2;
                    str = "pal_size = " + palSize;
                    this.paletteRaw = new byte[nPalette * palSize];
                    System.arraycopy(this.imageData, 41, this.paletteRaw, 0, headerSize);
                    System.arraycopy(this.imageData, headerSize + 41 + 8, this.paletteRaw, headerSize, headerSize2);
                    data.read(this.paletteRaw, palSize, (nPalette - 1) * palSize);
                    // Scans the tRNS alpha bytes of the stored palettes to set hasTransparency and
                    // hasAlphaBlend.
                    int palDataPos = headerSize;
                    for (int j = 0; j < nPalette; ++j) {
                        for (int k = 0; k < colors; ++k) {
                            final int alpha = this.paletteRaw[palDataPos] & 0xFF;
                            if (alpha != 255) {
                                this.hasTransparency = true;
                                if (alpha != 0) {
                                    this.hasAlphaBlend = true;
                                    break;
                                }
                            }
                            palDataPos++;
                        }
                        palDataPos = headerSize + 4 + palDataPos;
                    }
                }
                this.paletteColors[i] = colors;
            }
        }
    }

    /**
     * Created on first need; entries never set later keep the identity transform, and once the
     * arrays exist drawFrame applies them to every entry.
     */
    private void ensureModuleScale() {
        if (this.moduleRotation == null) {
            this.moduleRotation = new short[this.fModuleCount];
            this.moduleScaleX = new float[this.fModuleCount];
            this.moduleScaleY = new float[this.fModuleCount];
            for (int i = 0; i < this.fModuleCount; ++i) {
                this.moduleRotation[i] = 0;
                this.moduleScaleX[i] = 1.0f;
                this.moduleScaleY[i] = 1.0f;
            }
        }
    }

    /**
     * Summarizes each frame's direct module entries, skipping nested frames: bit 2 when an image
     * module uses a palette above 0, bit 4 when image modules are mixed with other non-marker
     * types, bit 8 when it holds markers, bit 16 when an entry has a color mode other than -1.
     * Bits 2, 4 and 16 keep a frame out of mesh caches. It replaces the array readFrames created.
     */
    private void computeFrameFlags() {
        final int nFrames = this.getFrameCount();
        this.frameFlags = new int[nFrames];
        for (int i = 0; i < nFrames; ++i) {
            final int mCount = this.getModuleCount(i);
            boolean hasPlainFModule = false;
            boolean hasFModule = false;
            boolean hasDepth = false;
            boolean hasDepthIndepend = false;
            for (int j = 0; j < mCount; ++j) {
                final int imgIdx = this.getModuleImage(i, j);
                final int mFlags = this.getModuleFlags(i, j);
                final int mIdx = this.getModuleIndexAt(i, j);
                if ((mFlags & 0x10) == 0x0) {
                    final int type = this.getModuleType(imgIdx);
                    if (type == 0) {
                        if (this.getModulePalette(imgIdx) > 0) {
                            hasPlainFModule = true;
                            hasFModule = true;
                        }
                        else {
                            hasFModule = true;
                        }
                    }
                    else if (type == 253) {
                        hasDepth = true;
                    }
                    else {
                        hasDepthIndepend = true;
                    }
                    if (this.hasExtraFlag(16) && this.moduleColorMode[mIdx] != -1) {
                        this.frameFlags[i] |= 0x10;
                    }
                }
            }
            if (hasDepthIndepend && hasFModule) {
                this.frameFlags[i] |= 0x4;
            }
            if (hasDepth) {
                this.frameFlags[i] |= 0x8;
            }
            if (hasPlainFModule) {
                this.frameFlags[i] |= 0x2;
            }
        }
    }

    /**
     * Drops decode inputs after textures are built. Palettes are cleared too, so palette lookups
     * return null afterwards, unless modules take their colors from a palette.
     */
    private void clearLoadData() {
        this.paletteRaw = null;
        this.paletteRaw = null;
        if (this.moduleHasAlpha == null) {
            this.palettes = null;
        }
        this.codeMasks = null;
        this.codeShifts = null;
        this.imageData = null;
        this.imageDatas = null;
    }

    /**
     * Number of remap rows: the array length, except that a 16-entry array is counted up to its
     * last non-null row. Example: the empty default table gives 0, and a remap table read with 16
     * rows gives 16.
     */
    private int countFrameRows() {
        int rowCount = 0;
        if (this.frameModuleMap != null) {
            if (this.frameModuleMap.length != 16) {
                rowCount = this.frameModuleMap.length;
            }
            else {
                for (rowCount = 15; rowCount >= 0 && this.frameModuleMap[rowCount] == null; --rowCount) {
                }
                rowCount++;
            }
        }
        return rowCount;
    }

    /**
     * Draws frame mID at (x, y) with unit scale and no rotation; nested-frame entries and mesh
     * recording go through here.
     */
    public final void drawAt(final int mID, final float x, final float y) {
        this.drawFrame(mID, x, y, Graphics.unitScale, Graphics.unitScale, 0.0f);
    }

    public final void drawAtIndexed(final int aID, final int mID, final float x, final float y) {
        this.drawModuleFrame(aID, mID, x, y, Graphics.unitScale, Graphics.unitScale, 0.0f);
    }

    /**
     * Parses data like loadBytes but without building mesh caches; the whole array is parsed.
     */
    public final void loadPacked(final byte[] data, final int offset, final int size, final int extraBytes) {
        this.loadStream(new ByteArrayInputStream(data), 0, 0, 1);
    }

    /**
     * Stored-rectangle bounds of frame aID placed at the origin, following the active remap row.
     */
    public final void computeBoundsOf(final int[] dst, final int aID, final int mID, final int unused) {
        this.computeBounds(dst, aID, 0.0f, 0.0f, Graphics.unitScale, Graphics.unitScale, 0.0f, false);
    }

    /**
     * Returns the marker points of animation aID's first frame as x,y pairs in animation space:
     * the frame offset is added, and each flip bit mirrors one axis across that offset. Example:
     * marker x 5 with offset 10 becomes 15, and with horizontal flip -15 + 20 = 5. Returns null
     * when the frame has no markers.
     */
    public final int[] collectModulePoints(final int aID, final int mID, final int[] dst, final int offset, final int len) {
        int j = 0;
        Graphics.debugAssert();
        this.getAnimCount();
        Graphics.debugAssert();
        Graphics.debugAssert();
        this.getAnimIndex(aID);
        Graphics.debugAssert();
        final int frame = this.getFrameImage(aID, 0);
        final int[] collected = this.collectPoints(frame, null, 0, -1);
        if (collected != null) {
            final int n = this.countMarkers(frame, -1);
            final int flip = this.getFrameFlip(aID, 0);
            final int ox = this.getFrameOffsetX(aID, 0);
            final int oy = this.getFrameOffsetY(aID, 0);
            Graphics.debugAssert();
            int subIdx = 0;
            for (; j < n; ++j) {
                collected[subIdx] += ox;
                collected[subIdx + 1] += oy;
                // Mirroring turns ox + x into ox - x, keeping the point on the same side distance
                // from the offset.
                if ((flip & 0x1) != 0x0) {
                    collected[subIdx] = -collected[subIdx];
                    collected[subIdx] += (ox << 1);
                }
                if ((flip & 0x2) != 0x0) {
                    final int k = subIdx + 1;
                    collected[k] = -collected[k];
                    collected[subIdx + 1] += (oy << 1);
                }
                subIdx += 2;
            }
        }
        return collected;
    }

    /**
     * Collects marker entries (type 253, not nested frames) of a frame, only those equal to filter
     * unless filter is -1. Mode bit 0 picks (x, y) or (x, y, module, entry position) per marker,
     * and modes 2 and 3 store the marker count first. Example: 3 markers in mode 3 need 1 + 12 =
     * 13 ints. dst is reused when long enough and replaced otherwise; null is returned when there
     * are no markers.
     */
    public final int[] collectPoints(final int frame, int[] dst, int mode, final int filter) {
        int setIdx = 1;
        int i = 0;
        final int n = this.countMarkers(frame, filter);
        if (n > 0) {
            // Precedence makes this n << ((mode & 1) + 1), that is 2 or 4 ints per marker.
            final int len = (mode > 1 ? 1 : 0) + (n << (mode & 1) + 1);
            if (dst == null || dst.length < len) {
                dst = new int[len];
            }
            final int m = this.getModuleCount(frame);
            // modes 2 and 3 store the point count first
            if (mode > 1) {
                mode -= 2;
                dst[0] = n;
            }
            else {
                setIdx = 0;
            }
            for (; i < m; ++i) {
                final int mIdx = this.getModuleImage(frame, i);
                if ((this.getModuleFlags(frame, i) & 0x10) == 0x0 && this.getModuleType(mIdx) == 253 && (filter == -1 || filter == mIdx)) {
                    dst[setIdx] = this.getModuleOffsetX(frame, i);
                    dst[setIdx + 1] = this.getModuleOffsetY(frame, i);
                    if (mode == 0) {
                        setIdx += 2;
                    }
                    else {
                        dst[setIdx + 2] = mIdx;
                        dst[setIdx + 3] = i;
                        setIdx += 4;
                    }
                }
            }
        }
        else {
            dst = null;
        }
        return dst;
    }

    public final int getFrameDuration(final int aID, final int fID) {
        return this.frameDuration[this.animFrameStart[aID] + fID] & 0xFF;
    }

    /**
     * Low four bits of the flip byte; collectModulePoints uses bit 1 for x and bit 2 for y.
     */
    public final int getFrameFlip(final int aID, final int fID) {
        return this.frameFlip[this.animFrameStart[aID] + fID] & 0xF;
    }

    public final int getModuleOffsetX(final int fID, final int mID) {
        return this.getModuleOffX(this.frameModuleStart[fID] + mID);
    }

    public final int getModuleOffsetY(final int fID, final int mID) {
        return this.getModuleOffY(this.frameModuleStart[fID] + mID);
    }

    /**
     * Vertical extent of the frame's first entry: the module width when that entry is turned by 90
     * degrees (bit 4), otherwise its height.
     */
    public final int getFirstModuleSize(final int fID, final int mID) {
        return (this.getModuleFlags(fID, 0) & 0x4) != 0x0 ? this.getWidth(this.getModuleImage(fID, 0)) : this.getHeight(this.getModuleImage(fID, 0));
    }

    public final int getFrameImage(final int aID, final int fID) {
        final int fIndex = this.animFrameStart[aID] + fID;
        return this.hasFlag(2097152) ? (int) this.frameImageIdx16[fIndex] : (this.frameImageIdx8[fIndex] & 0xFF);
    }

    public final int getPaletteType(final int mID, final int paletteIndex) {
        return this.paletteType[mID][paletteIndex];
    }

    /**
     * Reads image 0's reference value for the palette, whatever mID is.
     */
    public final int getPaletteRefData(final int mID, final int paletteIndex) {
        return this.paletteRefData[0][paletteIndex];
    }

    /**
     * Counts drawable entries with nested frames expanded recursively. Example: 3 entries, one of
     * them a nested frame of 4 entries, give 3 - 1 + 4 = 6.
     */
    public final int countTotalModules(final int mID) {
        final int mCount = this.getModuleCount(mID);
        int total = mCount;
        for (int m = 0; m < mCount; ++m) {
            final int mIdx = this.getModuleImage(mID, m);
            if ((this.getModuleFlags(mID, m) & 0x10) != 0x0) {
                --total;
                total += this.countTotalModules(mIdx);
            }
        }
        return total;
    }

    /**
     * Per-image palette count with flag 1073741824, otherwise the largest count seen while
     * loading.
     */
    public final int getPaletteCount(final int mID) {
        return this.hasFlag(1073741824) ? this.paletteCounts[mID] : this.maxPaletteCount;
    }

    public final boolean hasExtraFlag(final int flag) {
        return Graphics.hasBits(this.extraFlags, flag);
    }

    public final int getAnimIndex(final int aID) {
        return this.hasFlag(524288) ? this.animIdx16[aID] : (this.animIdx8[aID] & 0xFF);
    }

    public final int getAnimCount() {
        return this.hasFlag(524288) ? ((this.animIdx16 != null) ? this.animIdx16.length : 0) : ((this.animIdx8 != null) ? this.animIdx8.length : 0);
    }

    /**
     * Length of whichever entry-count array readFrames created, or 0 before loading.
     */
    public final int getFrameCount() {
        return (this.hasFlag(2048) && this.frameModCount16 != null) ? this.frameModCount16.length : ((this.frameModCount8 != null) ? this.frameModCount8.length : 0);
    }

    public final int getPrimaryPaletteCount() {
        return this.getPaletteCount(0);
    }
}
