/*
 * Wraps an OpenGL ES 2.0 render target made of an RGBA texture, a 16-bit depth renderbuffer and a
 * framebuffer object, all sized width by height. The constructor creates the GL objects. Every
 * public method except setViewport then goes through dispatch, whose selector picks one private
 * handler. recycle() binds the framebuffer, sets the viewport and attaches both buffers; tick()
 * rebinds the default framebuffer; identityKey(), identityCode() and count() return height, width
 * and the texture id. All GL calls need a current context on the calling thread, and each handler
 * rewrites the static counters stateA and stateB, which every instance shares.
 */
package com.jallelor.sdk.core.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextureFramebuffer {

    private static int stateA = 1;
    private static int stateB;

    /**
     * These GL names stay 0 until the constructor fills them in.
     */
    private int textureId = 0;
    private int depthRenderbuffer = 0;
    private int framebufferId = 0;

    /**
     * textureUnit is passed straight to glActiveTexture, so it must be a GL_TEXTUREn constant
     * rather than a plain index.
     */
    private int width, height, textureUnit;

    /**
     * The selector is -1199756404 + 1199756406 = 2, which routes to readHeight, so this returns
     * the texture height.
     */
    public final int identityKey() {
        return (int) dispatch(new Object[]{this}, -1199756404, 1199756406, System.identityHashCode(this));
    }

    /**
     * The selector sums to 3, which routes to readWidth, so this returns the width.
     */
    public final int identityCode() {
        return (int) dispatch(new Object[]{this}, 1143806312, -1143806309, System.identityHashCode(this));
    }

    /**
     * The selector sums to 1, which routes to attachTextures; call this before drawing into the
     * texture.
     */
    public final void recycle() {
        dispatch(new Object[]{this}, 1696371004, -1696371003, System.identityHashCode(this));
    }

    /**
     * The selector sums to 0, which falls to the default branch and returns textureId.
     */
    public final int count() {
        return (int) dispatch(new Object[]{this}, 1257239193, -1257239193, System.identityHashCode(this));
    }

    /**
     * The selector sums to 4, which routes to unbindFramebuffer; no instance is needed, so args is
     * empty.
     */
    public static void tick() {
        dispatch(new Object[0], 47778165, -47778161, (int) System.currentTimeMillis());
    }

    public TextureFramebuffer(int width, int height, int textureUnit) {
        this.width = width;
        this.height = height;
        this.textureUnit = textureUnit;
        int[] ids = new int[1];
        // The unit is selected before the texture is set up, so the glTex calls below apply to
        // that unit.
        GLES20.glActiveTexture(textureUnit);
        // The texture name comes from GlUtils.dispatch, and the glTex calls that follow act on
        // whatever texture is then bound to GL_TEXTURE_2D.
        this.textureId = ((Integer) GlUtils.dispatch(new Object[0], -398103107, 398103110, (int) System.currentTimeMillis())).intValue();
        // This allocates RGBA unsigned-byte storage from a zeroed buffer of 4 bytes per pixel; for
        // example, 256 by 128 gives 131072 bytes, or 32768 ints. The size is computed in int
        // arithmetic, so very large dimensions overflow.
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, ByteBuffer.allocateDirect((width * height) << 2).order(ByteOrder.nativeOrder()).asIntBuffer());
        // Linear min and mag filtering with clamp-to-edge wrapping on both axes keeps
        // non-power-of-two sizes usable in ES 2.0.
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        // ids is reused by both generate calls, and each name is copied out before the array is
        // overwritten.
        GLES20.glGenFramebuffers(1, ids, 0);
        int framebuffer = ids[0];
        this.framebufferId = framebuffer;
        GLES20.glBindFramebuffer(36160, framebuffer);
        GLES20.glGenRenderbuffers(1, ids, 0);
        int renderbuffer = ids[0];
        this.depthRenderbuffer = renderbuffer;
        GLES20.glBindRenderbuffer(36161, renderbuffer);
        // The 16-bit depth storage matches the texture size; it is only attached later, in
        // attachTextures.
        GLES20.glRenderbufferStorage(36161, 33189, width, height);
        // Selector 4 rebinds framebuffer 0, so construction does not leave this framebuffer bound;
        // the renderbuffer binding is left as it is.
        dispatch(new Object[0], 47778165, -47778161, (int) System.currentTimeMillis());
    }

    /**
     * Covers the whole texture, so drawing after binding fills it edge to edge; the stateB writes
     * do not affect the GL call.
     */
    public void setViewport() {
        int state = stateA;
        stateB = ((state ^ 0x59) + ((state & 0x59) << 1)) % 128;
        GLES20.glViewport(0, 0, this.width, this.height);
        int next = stateA + 26;
        stateB = (~next + (next << 1)) % 128;
    }

    /**
     * Reached through identityKey; it returns the height field boxed as an Integer after advancing
     * both counters.
     */
    private static Object readHeight(Object[] args) {
        TextureFramebuffer textureFramebuffer = (TextureFramebuffer) args[0];
        int state = stateB;
        int common = state & 0x67;
        int diff = (state | 0x67) & ~common;
        int carry = -(-(common << 1));
        int sum = (diff ^ carry) + ((diff & carry) << 1);
        int next = sum % 128;
        stateA = next;
        int parity = sum % 2;
        int height = textureFramebuffer.height;
        if (parity == 0) {
            int trap = 78 / 0;
        }
        int nextCommon = next & 0x77;
        int nextDiff = (next | 0x77) & ~nextCommon;
        int nextCarry = -(-(nextCommon << 1));
        int nextSum = (nextDiff & nextCarry) + (nextDiff | nextCarry);
        stateB = nextSum % 128;
        if (nextSum % 2 != 0) {
            int trap = 78 / 0;
            return Integer.valueOf(height);
        }
        return Integer.valueOf(height);
    }

    /**
     * Reached through recycle. The parity of stateA + 111 picks the branch; for example, stateA 1
     * gives 112, which is even, so the else branch runs with GL_TEXTURE_2D. Both branches set the
     * viewport, bind this framebuffer and set colour attachment 0.
     */
    private static Object attachTextures(Object[] args) {
        TextureFramebuffer textureFramebuffer = (TextureFramebuffer) args[0];
        int sum = stateA + 111;
        stateB = sum % 128;
        if (sum % 2 != 0) {
            textureFramebuffer.setViewport();
            GLES20.glBindFramebuffer(36160, textureFramebuffer.framebufferId);
            GLES20.glFramebufferTexture2D(36160, 36064, 11967, textureFramebuffer.textureId, 0);
        } else {
            textureFramebuffer.setViewport();
            GLES20.glBindFramebuffer(36160, textureFramebuffer.framebufferId);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureFramebuffer.textureId, 0);
        }
        // The depth renderbuffer goes to the depth attachment, so depth testing works while
        // drawing into this target.
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, textureFramebuffer.depthRenderbuffer);
        int state = stateA;
        int added = (state ^ 0x24) + ((state & 0x24) << 1);
        int next = ~added + (added << 1);
        stateB = next % 128;
        if (next % 2 != 0) {
            int trap = 86 / 0;
        }
        return null;
    }

    /**
     * Reached through identityCode; it returns the width boxed as an Integer and sets stateA from
     * stateB.
     */
    private static Object readWidth(Object[] args) {
        TextureFramebuffer textureFramebuffer = (TextureFramebuffer) args[0];
        int state = stateB;
        int next = (state & ~0x1b | ~state & 0x1b) - ~((state & 0x1b) << 1) - 1;
        stateA = next % 128;
        int parity = next % 2;
        int width = textureFramebuffer.width;
        if (parity == 0) {
            throw null;
        }
        return Integer.valueOf(width);
    }

    /**
     * Reached through tick() and the constructor. It binds framebuffer 0, the window-system
     * surface, and reads no instance, so an empty args array is fine.
     */
    private static Object unbindFramebuffer(Object[] args) {
        int state = stateA;
        int flipped = state & ~0x13 | ~state & 0x13;
        int carry = (state & 0x13) << 1;
        int sum = (flipped ^ carry) + ((carry & flipped) << 1);
        stateB = sum % 128;
        int parity = sum % 2;
        GLES20.glBindFramebuffer(36160, 0);
        int current = stateA;
        int next = ((current | 0x79) << 1) - (current ^ 0x79);
        stateB = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return null;
    }

    // The selector always equals left + right; noise does not change it
    public static Object dispatch(Object[] args, int left, int right, int noise) {
        int notLeft = ~left;
        int notNoise = ~noise;
        int leftOnly = ~(notLeft | right);
        // The ~, & and | terms cancel bit by bit. For example, left 47778165 and right -47778161
        // give 4 whatever noise is, so callers encode each case as a pair that sums to it.
        int selector = (~(left | ~right) | (noise | leftOnly)) * 397
                + (leftOnly * -397 + ((~(notNoise | right) | (~(notLeft | notNoise) | leftOnly)) * -397 + (right * -396 + left * 398)));
        switch (selector) {
            case 1:
                return attachTextures(args);
            case 2:
                return readHeight(args);
            case 3:
                return readWidth(args);
            case 4:
                return unbindFramebuffer(args);
            // Any selector outside 1 to 4, such as the 0 from count(), returns the texture id, and
            // args[0] must then be a TextureFramebuffer.
            default:
                TextureFramebuffer textureFramebuffer = (TextureFramebuffer) args[0];
                int state = stateA;
                stateB = (state + 29) % 128;
                int textureId = textureFramebuffer.textureId;
                stateB = (-2 - ~(state + 32)) % 128;
                return Integer.valueOf(textureId);
        }
    }
}
