/*
 * Batches 2D drawing for OpenGL ES 2.0 in static state. Each draw call appends positions, plus a
 * packed colour or packed texture coordinate, to the vertices array and appends indices to the
 * indices array. flush copies both into direct buffers and hands them, with the camera matrix, to
 * the shader that ShaderManager picks for currentState. A pending batch holds one primitive mode,
 * one texture, one blend mode and one scissor box, so calls that change one of these flush first.
 * Up to 32 pushed transforms are applied to vertices on the CPU as they are written, or folded
 * into a model matrix for cached meshes in drawMesh. Between beginBufferMode and createMesh the
 * arrays grow instead of flushing, and init must run before any drawing.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.lcdui.GameCanvas;

public final class Canvas
{
	/**
	 * Depth of the transform stack; entries below it in transforms are active, and each push
	 * raises it by one.
	 */
	private static int transformCount;
	private static int[] vboIds;
	/**
	 * Number of vertices in the pending batch; new indices are offset from it, so it is also the
	 * index of the next primitive's first vertex, and flush draws nothing while it is 0.
	 */
	private static int baseIndex;
	/**
	 * Float offset in vertices where the next primitive's first vertex goes; callers advance it by
	 * vertexStride per vertex only after writing colours, UVs and transforms.
	 */
	private static int vertexOffset;
	private static int scissorX;
	private static int scissorY;
	private static int scissorW;
	private static int scissorH;
	private static FloatBuffer vertexBuffer;
	private static float[] vertices;
	private static ShortBuffer indexBuffer;
	private static short[] indices;
	/**
	 * Layout of the pending batch (mode, position and UV counts, stride, index count, texture);
	 * flush passes it to shader selection and createMesh copies it.
	 */
	private static MeshData currentState;
	private static ProjectionBase camera;
	private static int programId;
	private static int[] framebuffer;
	
	private static int blendMode;
	/**
	 * When true ensureCapacity grows the arrays instead of flushing; beginBufferMode sets it and
	 * createMesh clears it.
	 */
	private static boolean bufferMode;
	private static boolean interleaved;
	private static boolean unsupported;
	private static boolean ready;
	/**
	 * Last texture id bound per unit, for 32 units, so repeated binds skip GL calls.
	 */
	private static int[] boundTextures;
	private static int activeTextureUnit;
	private static int colorR;
	private static int colorG;
	private static int colorB;
	static int colorA;
	/**
	 * Current colour with its RGBA bytes reinterpreted as a float, written into the colour slot of
	 * untextured vertices.
	 */
	private static float packedColor;
	public static float depth;
	private static float nearPlane;
	private static float farPlane;
	private static int extraId;
	/**
	 * Fixed stack of 32 reusable entries created in init; handle selects translation 0, rotations
	 * 1 to 3, scale 4, quad mapping 5 and full matrix 6.
	 */
	private static MathBuffers[] transforms;
	private static float[] modelMatrix;
	private static float[] combinedMatrix;
	public static int clipX;
	public static int clipY;
	public static int clipW;
	public static int clipH;
	/**
	 * Counts submissions from flush and drawMesh until resetFlushCount.
	 */
	private static int flushCount;
	private static int vertexCount;
	private static int cachedX;
	private static int cachedY;
	private static boolean linearFiltering = true;
	
	static {
		// -1 makes the first applyBlendMode call, made in init, set the blend function.
		Canvas.blendMode = -1;
		Canvas.bufferMode = false;
		Canvas.interleaved = false;
		Canvas.unsupported = false;
		Canvas.ready = true;
		new Vector3(-5.0f, 0.0f, 10.0f);
		Canvas.boundTextures = new int[32];
		// -1 makes the first bind always call glActiveTexture.
		Canvas.activeTextureUnit = -1;
		Canvas.colorR = 255;
		Canvas.colorG = 255;
		Canvas.colorB = 255;
		Canvas.colorA = 255;
		Canvas.packedColor = 255.0f;
		Canvas.depth = 0.0f;
		// Depth range of the orthographic camera built in initViewport.
		Canvas.nearPlane = -1.0f;
		Canvas.farPlane = 10000.0f;
		Canvas.extraId = -1;
		Canvas.transforms = new MathBuffers[32];
		Canvas.modelMatrix = new float[16];
		Canvas.combinedMatrix = new float[16];
		Canvas.clipX = 255;
		Canvas.clipY = 255;
		Canvas.clipW = 255;
		Canvas.clipH = 255;
		Canvas.flushCount = 0;
		Canvas.vertexCount = 0;
		Canvas.cachedX = -1;
		Canvas.cachedY = -1;
	}

	
	/**
	 * Binds texture on unit n, skipping GL calls when the unit already holds its id unless b
	 * forces it; n indexes a 32-entry cache, so it must lie in 0..31. The GL unit is the
	 * GL_TEXTURE0 value 33984 plus n, and the active unit is switched only when it differs.
	 */
	public static void bindTexture(final int n, final Texture texture, final boolean b) {
		final int textureId = texture.getTextureId();
		if (Canvas.boundTextures[n] != textureId || b) {
			Canvas.boundTextures[n] = textureId;
			if (Canvas.activeTextureUnit != n) {
				GLES20.glActiveTexture(33984 + n);
				Canvas.activeTextureUnit = n;
			}
			GLES20.glBindTexture(texture.target, textureId);
		}
	}
	
	/**
	 * Binds the texture's paletteTexture[0] id rather than its own id; it shares boundTextures
	 * with bindTexture, so alternating the two on one unit rebinds each time.
	 */
	public static void bindTextureId(final int n, final Texture texture) {
		final int textureId = texture.paletteTexture[0];
		if (Canvas.boundTextures[n] != textureId) {
			Canvas.boundTextures[n] = textureId;
			if (Canvas.activeTextureUnit != n) {
				GLES20.glActiveTexture(33984 + n);
				Canvas.activeTextureUnit = n;
			}
			GLES20.glBindTexture(texture.target, textureId);
		}
	}
	
	/**
	 * Each push reuses a preallocated entry, so pushing past 32 without popping throws
	 * ArrayIndexOutOfBoundsException, and before init the entries are null. Handle 4 scales x and
	 * y only.
	 */
	public static void pushScale(final float n, final float n2) {
		final MathBuffers mathBuffers = Canvas.transforms[Canvas.transformCount++];
		mathBuffers.handle = 4;
		mathBuffers.matrix[0] = n;
		mathBuffers.matrix[1] = n2;
	}
	
	/**
	 * Keeps cosine and sine for the CPU path in applyTransforms and the angle in degrees in slot 2
	 * for rotateM in drawMesh.
	 */
	public static void pushRotation(final float n) {
		final MathBuffers mathBuffers = Canvas.transforms[Canvas.transformCount++];
		mathBuffers.handle = 3;
		final float n2 = MathUtil.PI_APPROX * n / 180.0f;
		mathBuffers.matrix[0] = (float)Math.cos(n2);
		mathBuffers.matrix[1] = (float)Math.sin(n2);
		mathBuffers.matrix[2] = n;
	}
	
	public static void pushTranslation(final float n, final float n2) {
		final MathBuffers mathBuffers = Canvas.transforms[Canvas.transformCount++];
		mathBuffers.handle = 0;
		mathBuffers.matrix[0] = n;
		mathBuffers.matrix[1] = n2;
		// Slot 2 is cleared because the entry is reused and may still hold a rotation angle, which
		// the translation case would add to z.
		mathBuffers.matrix[2] = 0.0f;
	}
	
	/**
	 * Order matters: currentState must exist before allocateBuffers resets its index count, and
	 * the transform entries must exist before any push. The flushes reached through applyBlendMode
	 * and setScissor find an empty batch and return at once.
	 */
	public static void init() {
		Graphics.getWidth();
		Graphics.getHeight();
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glFrontFace(GLES20.GL_CW);
		
		applyBlendMode(0, false);
		Canvas.currentState = new MeshData();
		Canvas.currentState.uvCount = 1;
		Canvas.currentState.positionCount = 3;
		Canvas.currentState.indexCount = 0;
		Canvas.currentState.vertexStride = 3;
		for (int i = 0; i < Canvas.transforms.length; ++i) {
			Canvas.transforms[i] = new MathBuffers();
		}
		Canvas.framebuffer = new int[1];
		GLES20.glGenFramebuffers(1, Canvas.framebuffer, 0);
		// At the widest stride of 5 floats these arrays hold 750 vertices.
		allocateBuffers(new float[3750], new short[750]);
		ShaderManager.loadShaders();
		initViewport();
	}
	
	/**
	 * Writes x, y and z = 0 at the given float offset without moving vertexOffset; callers step by
	 * vertexStride themselves.
	 */
	private static final void writeVertex(int vertexOffset, final float n, final float n2) {
		Canvas.vertices[vertexOffset++] = n;
		Canvas.vertices[vertexOffset++] = n2;
		Canvas.vertices[vertexOffset++] = 0.0f;
	}
	
	/**
	 * Only the index count is checked: outside buffer mode the full batch is drawn and emptied, in
	 * buffer mode both arrays double and keep their contents. Example: with 746 indices queued,
	 * ensureCapacity(6) reaches 752 >= 750 and flushes.
	 */
	private static final void ensureCapacity(final int n) {
		if (Canvas.currentState.indexCount + n >= Canvas.indices.length) {
			if (Canvas.bufferMode) {
				Graphics.log("OPEN_GL_VBO: -----------------------increase buffer capacity, new size = " + (Canvas.vertices.length << 1));
				final float[] array = new float[Canvas.vertices.length << 1];
				final short[] array2 = new short[Canvas.indices.length << 1];
				System.arraycopy(Canvas.vertices, 0, array, 0, Canvas.vertices.length);
				System.arraycopy(Canvas.indices, 0, array2, 0, Canvas.indices.length);
				Canvas.indices = array2;
				Canvas.vertices = array;
			}
			else {
				Canvas.flush();
			}
		}
	}

	/**
	 * Zero width or height draws nothing. The first two arguments are the bounding box corner that
	 * addArcVertices offsets from, and the arc goes out as index pairs in mode 0, the mode
	 * drawLine uses.
	 */
	public static void drawEllipse(final float width, final float height, final float n, final float n2, final int startAngle, final int sweepAngle) {
		if (n == 0.0f || n2 == 0.0f) {
			return;
		}
		beginPrimitive(0, 3);
		// Reserves index room equal to the sweep in degrees normalised to 1..360: -90 becomes (-90
		// + 360) % 360 = 270, and 0 or 720 become 360.
		ensureCapacity((sweepAngle % 360 == 0) ? 360 : ((sweepAngle % 360 + 360) % 360));
		// addArcVertices returns the segment count, and the rim has one vertex more than that.
		final int n3 = 1 + Canvas.addArcVertices(width, height, n, n2, startAngle, sweepAngle, false);
		// Colours are written before vertexOffset moves, because fillColumn addresses from it.
		fillColumn(n3, 0);
		applyTransforms(Canvas.vertices, Canvas.vertexOffset, Canvas.currentState.vertexStride, n3);
		Canvas.vertexOffset += Canvas.currentState.vertexStride * n3;
		Canvas.baseIndex += n3;
	}
	
	/**
	 * Same arc as drawEllipse but in mode 1 with a centre vertex and a triangle fan, so the vertex
	 * count is segments plus 2: centre plus rim.
	 */
	public static void drawEllipseOutline(final float n, final float n2, final float n3, final float n4, final int startAngle, final int sweepAngle) {
		if (n3 == 0.0f || n4 == 0.0f) {
			return;
		}
		beginPrimitive(1, 3);
		ensureCapacity((sweepAngle % 360 == 0) ? 360 : ((sweepAngle % 360 + 360) % 360));
		final int n5 = 2 + Canvas.addArcVertices(n, n2, n3, n4, startAngle, sweepAngle, true);
		fillColumn(n5, 0);
		applyTransforms(Canvas.vertices, Canvas.vertexOffset, Canvas.currentState.vertexStride, n5);
		Canvas.vertexOffset += Canvas.currentState.vertexStride * n5;
		Canvas.baseIndex += n5;
	}
	
	/**
	 * Writes the corners (x,y), (x+w,y), (x+w,y+h), (x,y+h) and the triangles 0-1-3 and 1-2-3. It
	 * advances baseIndex by 4 but leaves vertexOffset to the caller, which still needs the start
	 * offset for colours, UVs and transforms.
	 */
	private static void addQuad(final float n, final float n2, final float n3, final float n4) {
		final float n5 = n + n3;
		final float n6 = n2 + n4;
		final float n7 = n + n3;
		final float n8 = n2 + n4;
		int vertexOffset = Canvas.vertexOffset;
		// Four-component positions get w = 1 in the fourth slot.
		if (Canvas.currentState.positionCount == 4) {
			writeVertex(vertexOffset, n, n2);
			Canvas.vertices[vertexOffset + 3] = 1.0f;
			vertexOffset += Canvas.currentState.vertexStride;
			writeVertex(vertexOffset, n5, n2);
			Canvas.vertices[vertexOffset + 3] = 1.0f;
			vertexOffset += Canvas.currentState.vertexStride;
			writeVertex(vertexOffset, n7, n6);
			Canvas.vertices[vertexOffset + 3] = 1.0f;
			vertexOffset += Canvas.currentState.vertexStride;
			writeVertex(vertexOffset, n, n8);
			Canvas.vertices[vertexOffset + 3] = 1.0f;
		}
		else {
			writeVertex(vertexOffset, n, n2);
			vertexOffset += Canvas.currentState.vertexStride;
			writeVertex(vertexOffset, n5, n2);
			vertexOffset += Canvas.currentState.vertexStride;
			writeVertex(vertexOffset, n7, n6);
			vertexOffset += Canvas.currentState.vertexStride;
			writeVertex(vertexOffset, n, n8);
		}
		Canvas.indices[Canvas.currentState.indexCount++] = (short)Canvas.baseIndex;
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 1);
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 3);
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 1);
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 2);
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 3);
		Canvas.baseIndex += 4;
	}
	
	/**
	 * Draws the source rectangle (n, n2, size n3 by c) in texels at (n4, n5); empty sizes draw
	 * nothing. Anchor bits in n6 shift the destination: 8 subtracts the width, 32 the height, and
	 * 1 and 2 centre on x and y with integer halving. Example: n3 = 40, n4 = 100, n6 = 1 starts
	 * the quad at x = 80.
	 */
	public static void drawTextureRegion(final Texture texture, final int n, final int n2, final int n3, final int c, float n4, float n5, final int n6) {
		if (n3 <= 0 || c <= 0) {
			return;
		}
		beginPrimitive(2, 3);
		// One batch draws with a single texture, so a different texture ends it; flush clears
		// currentState.texture, so the first textured draw after a flush never flushes here.
		if (Canvas.currentState.texture != texture && Canvas.currentState.texture != null) {
			flush();
		}
		ensureCapacity(6);
		Canvas.currentState.texture = texture;
		final int width = texture.width;
		final int height = texture.height;
		if ((n6 & 0x8) != 0x0) {
			n4 -= n3;
		}
		if ((n6 & 0x20) != 0x0) {
			n5 -= c;
		}
		final float n8 = ((n6 & 0x2) != 0x0) ? (n5 - c / 2) : n5;
		addQuad(((n6 & 0x1) != 0x0) ? (n4 - n3 / 2) : n4, n8, n3, c);
		// texture coordinates are packed as two 16-bit fractions into one float slot
		int vertexOffset = Canvas.vertexOffset + Canvas.currentState.positionCount;
		// u fills the low 16 bits and v the high 16, each scaled to 65535. Example: x 128 in a
		// 256-wide texture gives 128 * 65535 / 256 = 32767 with integer division, and y 64 in a
		// 128-high texture gives 32767 in the high half.
		final int n10 = n * 65535 / width | n2 * 65535 / height << 16;
		Canvas.vertices[vertexOffset] = Float.intBitsToFloat(n10);
		if (Canvas.currentState.uvCount == 2) {
			// With two UV slots the second holds the corner's pixel offset within the region, x
			// low and y high: 0, then width, then height<<16 | width, then height<<16.
			Canvas.vertices[vertexOffset + 1] = Float.intBitsToFloat(0);
		}
		vertexOffset += Canvas.currentState.vertexStride;
		final int n12 = (n + n3) * 65535 / width | n2 * 65535 / height << 16;
		Canvas.vertices[vertexOffset] = Float.intBitsToFloat(n12);
		if (Canvas.currentState.uvCount == 2) {
			Canvas.vertices[vertexOffset + 1] = Float.intBitsToFloat(n3);
		}
		vertexOffset += Canvas.currentState.vertexStride;
		final int n14 = (n + n3) * 65535 / width | (n2 + c) * 65535 / height << 16;
		Canvas.vertices[vertexOffset] = Float.intBitsToFloat(n14);
		if (Canvas.currentState.uvCount == 2) {
			Canvas.vertices[vertexOffset + 1] = Float.intBitsToFloat(c << 16 | n3);
		}
		vertexOffset += Canvas.currentState.vertexStride;
		final int n16 = n * 65535 / width | (n2 + c) * 65535 / height << 16;
		Canvas.vertices[vertexOffset] = Float.intBitsToFloat(n16);
		if (Canvas.currentState.uvCount == 2) {
			Canvas.vertices[vertexOffset + 1] = Float.intBitsToFloat(c << 16);
		}
		// Transforms touch only the first three floats of each vertex, so the UVs written above
		// are unaffected.
		applyTransforms(Canvas.vertices, Canvas.vertexOffset, Canvas.currentState.vertexStride, 4);
		Canvas.vertexOffset += Canvas.currentState.vertexStride << 2;
	}
	
	/**
	 * Takes x, y pairs in texels. Positions are relative to the first point, so it lands on the
	 * origin and the transform stack places it, while UVs use the absolute texel coordinates. The
	 * polygon is fanned from its first point: 4 points give triangles 0-1-2 and 0-2-3, the 3 * (4
	 * - 2) = 6 indices reserved.
	 */
	public static void drawTexturedPolygon(final Texture texture, final short[] array) {
		beginPrimitive(2, 3);
		if (Canvas.currentState.texture != texture && Canvas.currentState.texture != null) {
			flush();
		}
		ensureCapacity(3 * (array.length / 2 - 2));
		final int n = array.length / 2;
		int n2 = Canvas.vertexOffset;
		for (int i = 0; i < array.length; i += 2) {
			writeVertex(n2, array[i] - array[0], array[i + 1] - array[1]);
			n2 += Canvas.currentState.vertexStride;
		}
		Canvas.indices[Canvas.currentState.indexCount++] = (short)Canvas.baseIndex;
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 1);
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 2);
		for (int j = 3; j < n; ++j) {
			Canvas.indices[Canvas.currentState.indexCount++] = (short)Canvas.baseIndex;
			Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + j - 1);
			Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + j);
		}
		Canvas.baseIndex += n;
		Canvas.currentState.texture = texture;
		final int width = texture.width;
		final int height = texture.height;
		// baseIndex has already moved, but vertexOffset still marks this polygon's first vertex.
		int n3 = Canvas.vertexOffset + Canvas.currentState.positionCount;
		for (int k = 0; k < array.length; k += 2) {
			final int n5 = array[k] * 65535 / width | array[k + 1] * 65535 / height << 16;
			Canvas.vertices[n3] = Float.intBitsToFloat(n5);
			n3 += Canvas.currentState.vertexStride;
		}
		applyTransforms(Canvas.vertices, Canvas.vertexOffset, Canvas.currentState.vertexStride, n);
		Canvas.vertexOffset += Canvas.currentState.vertexStride * n;
	}
	
	/**
	 * Applies the stack to n2 vertices of stride n from float offset i, newest entry first, so the
	 * last push acts first on each vertex. Example: pushTranslation(10, 0) then pushRotation(90)
	 * turns (1, 0) into about (0, 1) and then about (10, 1).
	 */
	public static void applyTransforms(final float[] array, int i, final int n, final int n2) {
		final int n3 = Canvas.transformCount;
		final int n4 = i + n2 * n;
		while (i < n4) {
			for (int j = n3 - 1; j >= 0; --j) {
				final MathBuffers mathBuffers = Canvas.transforms[j];
				switch (mathBuffers.handle) {
					case 0: {
						array[i] += mathBuffers.matrix[0];
						array[i + 1] += mathBuffers.matrix[1];
						array[i + 2] += mathBuffers.matrix[2];
						
						break;
					}
					// Rotation in the x-y plane by the stored cosine and sine.
					case 3: {
						final float n5 = array[i];
						final float n6 = array[i + 1];
						final float n7 = mathBuffers.matrix[0];
						final float n8 = mathBuffers.matrix[1];
						array[i] = n5 * n7 - n6 * n8;
						array[i + 1] = n5 * n8 + n6 * n7;
						
						break;
					}
					// Rotation that mixes z and y.
					case 1: {
						final float n9 = array[i + 2];
						final float n10 = array[i + 1];
						final float n11 = mathBuffers.matrix[0];
						final float n12 = mathBuffers.matrix[1];
						array[i + 2] = n9 * n11 - n10 * n12;
						array[i + 1] = n9 * n12 + n10 * n11;
						
						break;
					}
					// Rotation that mixes x and z.
					case 2: {
						final float n13 = array[i];
						final float n14 = array[i + 2];
						final float n15 = mathBuffers.matrix[0];
						final float n16 = mathBuffers.matrix[1];
						array[i] = n13 * n15 - n14 * n16;
						array[i + 2] = n13 * n16 + n14 * n15;
						
						break;
					}
					// Scales x and y; z is left as is.
					case 4: {
						array[i] *= mathBuffers.matrix[0];
						array[i + 1] *= mathBuffers.matrix[1];
						
						break;
					}
					case 5: {
						// maps the point from a rectangle onto an arbitrary quadrilateral
						array[i] -= mathBuffers.matrix[0];
						array[i + 1] -= mathBuffers.matrix[1];
						final float n17 = mathBuffers.matrix[2];
						final float n18 = mathBuffers.matrix[3];
						final float n19 = mathBuffers.matrix[4];
						final float n20 = mathBuffers.matrix[5];
						final float n21 = mathBuffers.matrix[6];
						final float n22 = mathBuffers.matrix[7];
						final float n23 = mathBuffers.matrix[8];
						final float n24 = mathBuffers.matrix[9];
						final float n25 = mathBuffers.matrix[10];
						final float n26 = mathBuffers.matrix[11];
						// u and v are the point's fractions of the rectangle sized by slots 2 and
						// 3; slots 4 to 11 are the corners P0 to P3 as x, y pairs.
						final float n27 = array[i] / n17;
						final float n28 = array[i + 1] / n18;
						// v and u are reweighted by the x extents of edges P0-P1 and P3-P2 and the
						// y extents of edges P0-P3 and P1-P2. One line joins the points at that
						// weight along P0-P3 and P1-P2, the other joins the points along P0-P1 and
						// P3-P2, and the result is where the two cross. At u = v = 0 both lines
						// pass through P0.
						final float n29 = n28 * (n21 - n19) / ((n23 - n25) * (1.0f - n28) + n28 * (n21 - n19));
						final float n30 = n27 * (n26 - n20) / ((n24 - n22) * (1.0f - n27) + n27 * (n26 - n20));
						final float n31 = (n25 - n19) * n29 + n19;
						final float n32 = (n26 - n20) * n29 + n20;
						final float n33 = (n23 - n21) * n29 + n21;
						final float n34 = n29 * (n24 - n22) + n22;
						final float n35 = n19 + (n21 - n19) * n30;
						final float n36 = n20 + (n22 - n20) * n30;
						final float n37 = (n23 - n25) * n30 + n25;
						final float n38 = n30 * (n24 - n26) + n26;
						final float n39 = n31 * n34 - n32 * n33;
						final float n40 = n35 * n38 - n36 * n37;
						final float n41 = n31 - n33;
						final float n42 = n32 - n34;
						final float n43 = n35 - n37;
						final float n44 = n36 - n38;
						final float n45 = n41 * n44 - n42 * n43;
						// A zero determinant means the lines are parallel; the point then keeps
						// only the offset subtraction.
						if (n45 != 0.0f) {
							array[i] = (n43 * n39 - n41 * n40) / n45;
							array[i + 1] = (n44 * n39 - n42 * n40) / n45;
						}
						
						break;
					}
					// A full 4x4 matrix applied with w = 1 through shared scratch vectors; the
					// resulting w is dropped.
					case 6: {
						MathBuffers.scratchVec4A[0] = array[i];
						MathBuffers.scratchVec4A[1] = array[i + 1];
						MathBuffers.scratchVec4A[2] = array[i + 2];
						MathBuffers.scratchVec4A[3] = 1.0f;
						Matrix.multiplyMV(MathBuffers.scratchVec4B, 0, mathBuffers.matrix, 0, MathBuffers.scratchVec4A, 0);
						array[i] = MathBuffers.scratchVec4B[0];
						array[i + 1] = MathBuffers.scratchVec4B[1];
						array[i + 2] = MathBuffers.scratchVec4B[2];
						
						break;
					}
				}
			}
			i += n;
		}
	}
	
	/**
	 * Queues one segment as an index pair in mode 0, in the current colour.
	 */
	public static void drawLine(final float n, final float n2, final float n3, final float n4) {
		beginPrimitive(0, 3);
		ensureCapacity(2);
		final int vertexOffset = Canvas.vertexOffset;
		writeVertex(vertexOffset, n, n2);
		writeVertex(vertexOffset + Canvas.currentState.vertexStride, n3, n4);
		Canvas.indices[Canvas.currentState.indexCount++] = (short)Canvas.baseIndex;
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 1);
		fillColumn(2, 0);
		applyTransforms(Canvas.vertices, Canvas.vertexOffset, Canvas.currentState.vertexStride, 2);
		Canvas.vertexOffset += Canvas.currentState.vertexStride << 1;
		Canvas.baseIndex += 2;
	}
	
	/**
	 * Two triangles in mode 1; colours are written after the transforms, which works because
	 * transforms change only the position slots.
	 */
	public static void fillRect(final float n, final float n2, final float n3, final float n4) {
		beginPrimitive(1, 3);
		ensureCapacity(6);
		addQuad(n, n2, n3, n4);
		applyTransforms(Canvas.vertices, Canvas.vertexOffset, Canvas.currentState.vertexStride, 4);
		fillColumn(4, 0);
		Canvas.vertexOffset += Canvas.currentState.vertexStride << 2;
	}
	
	/**
	 * One triangle in mode 1 with the current colour on all three corners.
	 */
	public static void fillTriangle(final float n, final float n2, final float n3, final float n4, final float n5, final float n6) {
		beginPrimitive(1, 3);
		ensureCapacity(3);
		int vertexOffset = Canvas.vertexOffset;
		writeVertex(vertexOffset, n, n2);
		vertexOffset += Canvas.currentState.vertexStride;
		writeVertex(vertexOffset, n3, n4);
		vertexOffset += Canvas.currentState.vertexStride;
		writeVertex(vertexOffset, n5, n6);
		Canvas.indices[Canvas.currentState.indexCount++] = (short)Canvas.baseIndex;
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 1);
		Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + 2);
		applyTransforms(Canvas.vertices, Canvas.vertexOffset, Canvas.currentState.vertexStride, 3);
		fillColumn(3, 0);
		Canvas.vertexOffset += Canvas.currentState.vertexStride * 3;
		Canvas.baseIndex += 3;
	}
	
	/**
	 * Flushes first because the scissor box applies to whatever is drawn next, including the
	 * pending batch. The logical rectangle is stored for the getters, and GL receives it unchanged
	 * when a render target is bound.
	 */
	public static void setScissor(final int scissorX, final int scissorY, final int scissorW, final int scissorH) {
		flush();
		Canvas.scissorX = scissorX;
		Canvas.scissorY = scissorY;
		Canvas.scissorW = scissorW;
		Canvas.scissorH = scissorH;
		final int screenHeight = Graphics.getHeight();
		int textureHandle;
		if (Graphics.renderTarget != null) {
			textureHandle = Graphics.renderTarget.texture.getTextureId();
		}
		else {
			textureHandle = -1;
		}
		if (textureHandle == -1) {
			// screen coordinates have their origin at the bottom left
			final int n = (int)(1 * screenHeight * GameCanvas.getScaleY());
			final int n2 = (int)(1 * scissorX * GameCanvas.getScaleX() + GameCanvas.getTranslateX());
			final int n3 = (int)(1 * scissorY * GameCanvas.getScaleY() - GameCanvas.getTranslateY());
			GLES20.glScissor(n2, n - n3 - (int)(1 * scissorH * GameCanvas.getScaleY()), (int)(1 * scissorW * GameCanvas.getScaleX()), (int)(1 * scissorH * GameCanvas.getScaleY()));
		}
		else {
			GLES20.glScissor(scissorX, scissorY, scissorW, scissorH);
		}
	}
	
	/**
	 * n7 picks the direction: 4 and 8 blend across x, 16 and 32 across y, and 8 and 32 swap the
	 * two colours first; other values write no colour. When b is false both colours get alpha 255.
	 * The current colour is left set to the last colour applied.
	 */
	public static void fillGradientRect(final float n, final float n2, final float n3, final float n4, int n5, int n6, final int n7, final boolean b) {
		beginPrimitive(1, 3);
		ensureCapacity(6);
		if (!b) {
			n5 |= 0xFF000000;
			n6 |= 0xFF000000;
		}
		addQuad(n, n2, n3, n4);
		if (n7 == 8 || n7 == 32) {
			final int n8 = n5;
			n5 = n6;
			n6 = n8;
		}
		switch (n7) {
			case 8:
			case 4: {
				// Corners 0 and 3 form the left edge and 1 and 2 the right edge of the quad
				// addQuad wrote.
				setColor(n6);
				fillColumn(1, 0);
				setColor(n5);
				fillColumn(1, 1);
				fillColumn(1, 2);
				setColor(n6);
				fillColumn(1, 3);
				
				break;
			}
			case 16:
			case 32: {
				// Corners 0 and 1 form the top edge, 2 and 3 the bottom.
				setColor(n6);
				fillColumn(2, 0);
				setColor(n5);
				fillColumn(2, 2);
				
				break;
			}
		}
		applyTransforms(Canvas.vertices, Canvas.vertexOffset, Canvas.currentState.vertexStride, 4);
		Canvas.vertexOffset += Canvas.currentState.vertexStride << 2;
	}
	
	/**
	 * Same gradient with both colours forced opaque.
	 */
	public static void fillGradientRectOpaque(final float n, final float n2, final float n3, final float n4, final int n5, final int n6, final int n7) {
		fillGradientRect(n, n2, n3, n4, n5, n6, n7, false);
	}
	
	/**
	 * Draws a cached mesh at once without flushing. Entries are folded into a model matrix from
	 * oldest to newest; each Matrix call multiplies on the right, so the newest entry still acts
	 * first on a vertex, as in applyTransforms. Only handles 0 to 4 and 6 have a case here.
	 */
	public static void drawMesh(final FrameCache frameCache) {
		final ShaderProgram selectShader = ShaderManager.selectShader(frameCache.meshData);
		final float[] matrix = Canvas.camera.getMatrix();
		if (Canvas.transformCount > 0) {
			Matrix.setIdentityM(Canvas.modelMatrix, 0);
			final float[] modelMatrix = Canvas.modelMatrix;
			for (int transformCount = Canvas.transformCount, i = 0; i < transformCount; ++i) {
				final MathBuffers mathBuffers = Canvas.transforms[i];
				switch (mathBuffers.handle) {
					case 0: {
						Matrix.translateM(modelMatrix, 0, mathBuffers.matrix[0], mathBuffers.matrix[1], mathBuffers.matrix[2]);
						
						break;
					}
					case 1: {
						Matrix.rotateM(modelMatrix, 0, mathBuffers.matrix[2], 1.0f, 0.0f, 0.0f);
						
						break;
					}
					case 2: {
						Matrix.rotateM(modelMatrix, 0, mathBuffers.matrix[2], 0.0f, 1.0f, 0.0f);
						
						break;
					}
					case 3: {
						Matrix.rotateM(modelMatrix, 0, mathBuffers.matrix[2], 0.0f, 0.0f, 1.0f);
						
						break;
					}
					case 4: {
						Matrix.scaleM(modelMatrix, 0, mathBuffers.matrix[0], mathBuffers.matrix[1], 1.0f);
						
						break;
					}
					case 6: {
						// multiplyMM must not write over one of its inputs, so the current matrix
						// is copied to scratch first.
						System.arraycopy(modelMatrix, 0, MathBuffers.scratchMatrix, 0, modelMatrix.length);
						Matrix.multiplyMM(modelMatrix, 0, MathBuffers.scratchMatrix, 0, mathBuffers.matrix, 0);
						
						break;
					}
				}
			}
			// The camera matrix goes on the left of the model matrix; with no transforms it
			// reaches the shader on its own.
			Matrix.multiplyMM(Canvas.combinedMatrix, 0, matrix, 0, Canvas.modelMatrix, 0);
			selectShader.draw(frameCache, Canvas.combinedMatrix, null);
		}
		else {
			selectShader.draw(frameCache, matrix, null);
		}
		++Canvas.flushCount;
		Canvas.vertexCount += frameCache.meshData.indexCount;
	}
	
	/**
	 * Flushes, switches to textured mode with normal blending and turns on buffer mode, so later
	 * draws build up in growing arrays until createMesh. SpriteDecoder clipping is off for that
	 * span, and createMesh turns it back on.
	 */
	public static void beginBufferMode() {
		flush();
		beginPrimitive(2, 3);
		applyBlendMode(0, false);
		Canvas.bufferMode = true;
		SpriteDecoder.setClipEnabled(false);
	}

	/**
	 * Pushes only the parts that differ from identity, in the order translate, rotate, scale, and
	 * returns how many it pushed for popTransforms. Because applyTransforms runs newest first, a
	 * vertex is scaled, then rotated, then translated. Example: (10, 0, 2, 2, 0) pushes two
	 * entries and maps (1, 1) to (12, 2).
	 */
	public static int pushTransform(final float n, final float n2, final float n3, final float n4, final float n5) {
		int n6 = 0;
		if (n != 0.0f || n2 != 0.0f) {
			pushTranslation(n, n2);
			n6 = 1;
		}
		if (n5 != 0.0f) {
			pushRotation(n5);
			++n6;
		}
		if (n3 != 1.0f || n4 != 1.0f) {
			pushScale(n3, n4);
			++n6;
		}
		return n6;
	}
	
	/**
	 * Normalises the start to 0..360 and the sweep to above 0 up to 360, with a zero sweep meaning
	 * a full turn. The angle step comes from MathUtil.clampSpeed with 6, 30 and a value that
	 * shrinks as the box grows, and the rim gets ceil(sweep / step) + 1 vertices. Angles start on
	 * the positive x axis, and y subtracts the sine, so growing angles move towards smaller y.
	 */
	private static int addArcVertices(final float n, final float n2, final float n3, final float n4, final float n5, final float n6, final boolean b) {
		float n7 = (n5 % 360.0f + 360.0f) % 360.0f;
		final float n8 = (n6 % 360.0f == 0.0f) ? 360.0f : ((n6 % 360.0f + 360.0f) % 360.0f);
		final float n9 = n7 + n8;
		float clampSpeed = 6.0f;
		clampSpeed = MathUtil.clampSpeed(clampSpeed, 30.0f, (float)(180.0 / Math.sqrt(n3 + n4)));
		// Example: if the step comes out at 6, a 90 degree sweep needs ceil(90 / 6) = 15 segments
		// and 16 rim vertices.
		final int n10 = (int)Math.ceil(n8 / clampSpeed);
		final float n11 = n + n3 / 2.0f;
		final float n12 = n2 + n4 / 2.0f;
		final float n13 = n3 / 2.0f;
		final float n14 = n4 / 2.0f;
		int vertexOffset = Canvas.vertexOffset;
		// The fan centre is written first, so rim vertex k sits at baseIndex + 1 + k.
		if (b) {
			writeVertex(vertexOffset, n11, n12);
			vertexOffset += Canvas.currentState.vertexStride;
		}
		int i = 0;
		while (i <= n10) {
			final float n15 = MathUtil.PI_APPROX * n7 / 180.0f;
			writeVertex(vertexOffset, (float)Math.cos(n15) * n13 + n11, n12 - (float)Math.sin(n15) * n14);
			n7 += clampSpeed;
			// The angle is clamped so the final vertex falls exactly on the end angle even when
			// the step does not divide the sweep.
			if (n7 > n9) {
				n7 = n9;
			}
			vertexOffset += Canvas.currentState.vertexStride;
			// Indices start at the second rim vertex: the fan joins the centre to rim vertices i -
			// 1 and i, and the outline joins those two rim vertices to each other.
			if (i > 0) {
				if (b) {
					Canvas.indices[Canvas.currentState.indexCount++] = (short)Canvas.baseIndex;
					Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + i);
					Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + i + 1);
				}
				else {
					Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + i - 1);
					Canvas.indices[Canvas.currentState.indexCount++] = (short)(Canvas.baseIndex + i);
				}
			}
			++i;
		}
		return n10;
	}
	
	/**
	 * Four separate line segments along the box edges.
	 */
	public static void drawRect(final float n, final float n2, final float n3, final float n4) {
		drawLine(n, n2, n + n3, n2);
		drawLine(n + n3, n2, n + n3, n2 + n4);
		drawLine(n + n3, n2 + n4, n, n2 + n4);
		drawLine(n, n2, n, n2 + n4 + 1.0f);
	}
	
	/**
	 * Binds on unit 0 without forcing a rebind.
	 */
	public static void bindTextureDefault(final int n, final Texture texture) {
		bindTexture(0, texture, false);
	}
	
	/**
	 * Flushes first because flush reads the camera matrix; without it, pending geometry would take
	 * the new scale.
	 */
	public static void setZoom(final float scale) {
		flush();
		Canvas.camera.setScale(scale);
	}
	
	/**
	 * Skips glUseProgram when the id matches the last one set; the cached id starts at 0.
	 */
	public static void useProgram(final int programId) {
		if (Canvas.programId == programId) {
			return;
		}
		GLES20.glUseProgram(Canvas.programId = programId);
	}
	
	/**
	 * n is normally the count that pushTransform returned.
	 */
	public static void popTransforms(final int n) {
		Canvas.transformCount = MathUtil.maxInt(Canvas.transformCount - n, 0);
	}
	
	public static void setBlendMode(final int n) {
		applyBlendMode(n, false);
	}
	
	/**
	 * Direct buffers take 4 bytes per float and 2 per short in native byte order, which GL reads.
	 * The arrays become the batch storage and all batch counters restart, so currentState must
	 * already exist.
	 */
	private static void allocateBuffers(final float[] vertices, final short[] indices) {
		final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length << 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		Canvas.vertexBuffer = byteBuffer.asFloatBuffer();
		Canvas.vertices = vertices;
		final ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(indices.length << 1);
		byteBuffer2.order(ByteOrder.nativeOrder());
		Canvas.indexBuffer = byteBuffer2.asShortBuffer();
		Canvas.indices = indices;
		Canvas.baseIndex = 0;
		Canvas.vertexOffset = 0;
		Canvas.currentState.indexCount = 0;
	}
	
	/**
	 * One batch draws in one mode, so a change of mode or position count ends it and re-issues the
	 * blend function. The stride is the position count plus the UV slots in mode 2, or one colour
	 * slot otherwise: 3 + 1 = 4 for shapes, 3 + 2 = 5 for interleaved textures.
	 */
	private static void beginPrimitive(final int primitiveMode, final int positionCount) {
		if (Canvas.currentState.primitiveMode != primitiveMode || Canvas.currentState.positionCount != positionCount) {
			flush();
			applyBlendMode(Canvas.blendMode, true);
		}
		Canvas.currentState.primitiveMode = primitiveMode;
		Canvas.currentState.positionCount = positionCount;
		Canvas.currentState.vertexStride = Canvas.currentState.positionCount + ((Canvas.currentState.primitiveMode == 2) ? Canvas.currentState.uvCount : 1);
	}
	
	/**
	 * Writes the current packed colour into the slot after the position for n vertices, starting
	 * at vertex n2 of the primitive at vertexOffset; it must run before vertexOffset advances.
	 */
	private static void fillColumn(final int n, final int n2) {
		int i = Canvas.vertexOffset + Canvas.currentState.positionCount + Canvas.currentState.vertexStride * n2;
		int n3 = 0;
		while (n3 < n) {
			Canvas.vertices[i] = Canvas.packedColor;
			i += Canvas.currentState.vertexStride;
			++n3;
		}
	}

	/**
	 * Uploads the pixels to a temporary texture and draws the whole of it at (n2, n3). Anchor 20
	 * sets none of the tested bits, so the quad starts at that point. The flush must come before
	 * dispose, because the batch still uses the texture.
	 */
	public static void drawPixels(final int[] array, final int n, final int n2, final int n3, final int n4, final int n5) {
		final Texture create = Texture.create(array, n, n5);
		drawTextureRegion(create, 0, 0, n4, n5, n2, n3, 20);
		flush();
		create.dispose();
	}
	
	/**
	 * The pending batch is laid out with the old UV count, so it is drawn before the count
	 * changes; the next beginPrimitive recomputes the stride.
	 */
	public static void setInterleaved(final boolean interleaved) {
		if (Canvas.interleaved != interleaved) {
			flush();
			Canvas.currentState.uvCount = (interleaved ? 2 : 1);
			Canvas.interleaved = interleaved;
		}
	}

	/**
	 * Only stores the clip, flushing first when any value changes; no GL state is set here.
	 */
	public static void setClip(final int clipX, final int clipY, final int clipW, final int clipH) {
		if (Canvas.clipH != clipH || Canvas.clipX != clipX || Canvas.clipY != clipY || Canvas.clipW != clipW) {
			flush();
			Canvas.clipH = clipH;
			Canvas.clipX = clipX;
			Canvas.clipY = clipY;
			Canvas.clipW = clipW;
		}
	}
	
	/**
	 * Each channel is masked to 8 bits and packed with red in the low byte and alpha in the high
	 * byte, then reinterpreted as a float for the colour slot. Example: 255, 0, 0, 128 packs to
	 * bits 0x800000FF.
	 */
	public static void setColorRGBA(final int n, final int n2, final int i, final int n3) {
		final int colorR = n & 0xFF;
		final int colorG = n2 & 0xFF;
		final int colorB = i & 0xFF;
		final int colorA = Canvas.colorA = n3 & 0xFF;
		Canvas.colorR = colorR;
		Canvas.colorG = colorG;
		Canvas.colorB = colorB;
		Canvas.packedColor = Float.intBitsToFloat(colorR | (colorG << 8 | (colorB << 16 | colorA << 24)));
	}
	
	/**
	 * Takes 0xAARRGGBB; the unsigned shift keeps alpha in 0..255, so 0x80FF0000 gives alpha 128,
	 * while an RGB-only value such as 0xFF0000 gives alpha 0.
	 */
	public static void setColor(final int n) {
		setColorRGBA(n >> 16 & 0xFF, n >> 8 & 0xFF, n & 0xFF, n >>> 24);
	}
	
	/**
	 * Draws the pending batch before the stored id changes.
	 */
	public static void setShader(final int n) {
		flush();
		flush();
		Canvas.extraId = n;
	}
	
	public static void release() {
	}

	public static FloatBuffer getVertexBuffer() {
		return Canvas.vertexBuffer;
	}

	public static ShortBuffer getIndexBuffer() {
		return Canvas.indexBuffer;
	}

	public static MeshData getCurrentState() {
		return Canvas.currentState;
	}

	public static void resetTransforms() {
		Canvas.transformCount = 0;
	}

	public static int getTransformCount() {
		return Canvas.transformCount;
	}

	/**
	 * The viewport covers the scaled physical area at the GameCanvas offset, while the
	 * orthographic camera spans the logical width and height, so draw coordinates stay logical.
	 * Scissor testing (3089 is GL_SCISSOR_TEST) is then turned on with a full-screen box.
	 */
	public static void initViewport() {
		final int width = Graphics.getWidth();
		final int height = Graphics.getHeight();
		final int widthScale = (int) (width * GameCanvas.getScaleX());
		final int heightScale = (int) (height * GameCanvas.getScaleY());
		GLES20.glViewport(GameCanvas.getTranslateX(), GameCanvas.getTranslateY(), widthScale, heightScale);
		Canvas.camera = new OrthoProjection(0.0f, 0.0f, width, height, Canvas.nearPlane, Canvas.farPlane);
		GLES20.glEnable(3089);
		setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
	}

	public static float getCameraScale() {
		return Canvas.camera.getScale();
	}

	public static ProjectionBase getCamera() {
		return Canvas.camera;
	}

	public static void resetFlushCount() {
		Canvas.flushCount = 0;
	}

	/**
	 * Returns false and draws nothing when no vertex is queued. The direct buffers are replaced
	 * when buffer mode has grown the arrays past them, and the full arrays are copied and rewound
	 * to position 0 for the shader. Afterwards the batch is empty and its texture is cleared.
	 */
	public static boolean flush() {
		if (Canvas.baseIndex != 0) {
			if (Canvas.vertexBuffer.capacity() < Canvas.vertices.length) {
				Canvas.vertexBuffer = ByteBuffer.allocateDirect(Canvas.vertices.length << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
			}
			if (Canvas.indexBuffer.capacity() < Canvas.indices.length) {
				Canvas.indexBuffer = ByteBuffer.allocateDirect(Canvas.indices.length << 1).order(ByteOrder.nativeOrder()).asShortBuffer();
			}
			Canvas.vertexBuffer.clear();
			Canvas.vertexBuffer.put(Canvas.vertices);
			Canvas.vertexBuffer.position(0);
			Canvas.indexBuffer.clear();
			Canvas.indexBuffer.put(Canvas.indices);
			Canvas.indexBuffer.position(0);
			ShaderManager.selectShader(Canvas.currentState).draw(null, Canvas.camera.getMatrix(), null);
			Canvas.currentState.texture = null;
			Canvas.baseIndex = 0;
			Canvas.vertexOffset = 0;
			Canvas.currentState.indexCount = 0;
			++Canvas.flushCount;
			Canvas.vertexCount += Canvas.baseIndex;
			return true;
		}
		return false;
	}

	public static int getBlendMode() {
		return Canvas.blendMode;
	}

	public static int getPackedColor() {
		return Graphics.argb(Canvas.colorA, Canvas.colorR, Canvas.colorG, Canvas.colorB);
	}

	/**
	 * Ends buffer mode and moves what it collected into two new GL buffers: vertexOffset floats at
	 * 4 bytes each and indexCount shorts at 2 bytes each, as GL_STATIC_DRAW (35044), with the
	 * bindings reset to 0 afterwards. It neither draws nor flushes. The FrameCache gets the buffer
	 * ids and a copy of the state, and fresh default-size arrays replace the grown ones.
	 */
	public static FrameCache createMesh() {
		Canvas.bufferMode = false;
		SpriteDecoder.setClipEnabled(true);
		Canvas.vboIds = new int[2];
		GLES20.glGenBuffers(2, Canvas.vboIds, 0);
		final int n = Canvas.vboIds[0];
		final int n2 = Canvas.vboIds[1];
		GLES20.glBindBuffer(34962, n);
		GLES20.glBufferData(34962, Canvas.vertexOffset << 2, FloatBuffer.wrap(Canvas.vertices), 35044);
		GLES20.glBindBuffer(34963, n2);
		GLES20.glBufferData(34963, Canvas.currentState.indexCount << 1, ShortBuffer.wrap(Canvas.indices), 35044);
		GLES20.glBindBuffer(34962, 0);
		GLES20.glBindBuffer(34963, 0);
		final float[] newVertices = new float[3750];
		final short[] newIndices = new short[750];
		final FrameCache frameCache = new FrameCache(Canvas.vboIds, Canvas.currentState.copy());
		allocateBuffers(newVertices, newIndices);
		return frameCache;
	}

	public static boolean isBufferMode() {
		return Canvas.bufferMode;
	}

	public static boolean isUnsupported() {
		return false;
	}

	public static boolean isInterleaved() {
		return Canvas.interleaved;
	}

	public static int getExtraId() {
		return Canvas.extraId;
	}

	public static boolean isReady() {
		return Canvas.ready;
	}

	public static int getScissorX() {
		return scissorX;
	}

	public static int getScissorY() {
		return scissorY;
	}

	public static int getScissorW() {
		return scissorW;
	}

	public static int getScissorH() {
		return scissorH;
	}

	/**
	 * Mode 3 blends additively (source alpha, one), and any other mode uses standard alpha
	 * blending. A forced call re-issues the function even when the mode is unchanged, and both
	 * paths flush first because the blend function applies at draw time.
	 */
	private static void applyBlendMode(final int n, final boolean b) {
		if (n != Canvas.blendMode || b) {
			flush();
			switch (n) {
				case 3: {
					GLES20.glBlendFunc(770, 1);
					
					break;
				}
				default: {
					GLES20.glBlendFunc(770, 771);
					
					break;
				}
			}
			Canvas.blendMode = n;
		}
	}

	/**
	 * Frame caching is always on here.
	 */
	public static boolean isCacheDisabled() {
		return false;
	}

	/**
	 * Linear filtering blends texels at the edges of a sprite, so its transparent pixels take the
	 * colour of their neighbours first.
	 */
	public static boolean needsEdgeBleed() {
		return linearFiltering;
	}

	/**
	 * Draws what is batched, so a cached mesh lands on top of it.
	 */
	public static void prepareDraw() {
		flush();
	}

	public static void setFiltering(final boolean linear) {
		linearFiltering = linear;
	}

	public static boolean isLinearFiltering() {
		return linearFiltering;
	}

	/**
	 * 0 uploads textures as RGBA4444, 1 as RGBA5551, 2 dithered to RGBA5551; here they go up as
	 * RGBA8888.
	 */
	public static int getTextureFormat() {
		return 3;
	}
}
