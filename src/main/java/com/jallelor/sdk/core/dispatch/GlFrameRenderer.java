/*
 * Renders a frame through a chain of screen passes, using two offscreen texture framebuffers in
 * turn. drawFrame packs its arguments into an Object array and calls the static dispatch, which
 * picks a handler from a key pair. The frame handler resolves the current screen list, prepares
 * buffers at the frame size, and draws each screen so that every pass reads the texture the
 * previous pass wrote. A list handed to setPendingTarget is adopted only when the next frame
 * resolves its target, under the instance lock. The static counters phaseState and cachedState are
 * shared by all instances and are rewritten throughout, and several branches test the parity of
 * values derived from them.
 */
package com.jallelor.sdk.core.dispatch;

import android.opengl.GLES20;

import com.jallelor.sdk.core.gl.GlBaseRenderer;
import com.jallelor.sdk.core.gl.TextureFramebuffer;

import java.util.ArrayList;
import java.util.Iterator;

import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2;

/**
 * Extends GlBaseRenderer, whose bindProgram binds a screen's program, texture ids and input/output
 * sizes before every draw in this class.
 */
public final class GlFrameRenderer extends GlBaseRenderer {
    /**
     * First buffer of the pair. The first pass renders into it, and ensureBuffers replaces it when
     * it is null or its size differs from the frame.
     */
    private TextureFramebuffer bufferA;
    /**
     * Second buffer of the pair. It is written by passes whose source is bufferA, and it is
     * rebuilt independently of bufferA.
     */
    private TextureFramebuffer bufferB;
    /**
     * Screen list whose items are drawn each frame. Only resolveTarget changes it, by adopting
     * pendingTarget.
     */
    private ItemList currentTarget;
    /**
     * List waiting to become current. setPendingTarget sets it and resolveTarget clears it after
     * adoption, both holding this instance's lock.
     */
    private ItemList pendingTarget;
    /**
     * Static, so every renderer instance and thread shares it. It is recomputed from cachedState
     * with bitwise sums and then reduced modulo 128.
     */
    private static int phaseState;
    /**
     * Shares its storage rules with phaseState; the two counters are updated alternately from each
     * other.
     */
    private static int cachedState = 1;

    /**
     * Packs the receiver and arguments into an Object array in declared order. dispatch routes on
     * the key pair, and len is passed as the seed.
     */
    private void drawSegment(BaseScreen target, int len, int outputWidth, int outputHeight) {
        dispatch(new Object[]{this, target, len, outputWidth, outputHeight}, 1448948035, -1448948033, len);
    }

    /**
     * Packs six elements in declared order, ending with the framebuffer, and uses outW as the seed
     * for dispatch.
     */
    private void drawSegmentWithBuffer(BaseScreen target, int outW, int outH, int origW, TextureFramebuffer buffer) {
        dispatch(new Object[]{this, target, outW, outH, origW, buffer}, -1796809722, 1796809726, outW);
    }

    /**
     * Builds the seven-element layout: receiver, screen, four ints and a framebuffer. start is
     * passed as the seed.
     */
    private void drawRangeWithBuffer(BaseScreen target, int start, int len, int outputWidth, int outputHeight, TextureFramebuffer buffer) {
        dispatch(new Object[]{this, target, start, len, outputWidth, outputHeight, buffer}, 1313158141, -1313158140, start);
    }

    /**
     * Vertex data goes straight to GlBaseRenderer. Buffers and screen lists stay null until a
     * frame or setPendingTarget fills them.
     */
    public GlFrameRenderer(float[] vertices) {
        super(vertices);
    }

    /**
     * Packs only the receiver and two ints, with inputId as the seed.
     */
    private void bindTargets(int inputId, int outputId) {
        dispatch(new Object[]{this, inputId, outputId}, 202827317, -202827312, inputId);
    }

    /**
     * Same seven-element layout as drawRangeWithBuffer, but dispatched under a different key pair.
     */
    private void drawBlock(BaseScreen target, int mode, int count, int outputWidth, int outputHeight, TextureFramebuffer src) {
        dispatch(new Object[]{this, target, mode, count, outputWidth, outputHeight, src}, -434849558, 434849561, mode);
    }

    // The key pair selects which implementation handles the packed arguments.
    public static Object dispatch(Object[] args, int key, int check, int seed) {
        // key, check and seed are combined with bitwise operations and small multipliers into one
        // selector. Each call site passes a matching key and check, so the selector picks a case.
        int notKey = ~key;
        int notCheck = ~check;
        int notSeed = ~seed;
        int selector = (~(key | notCheck | seed) | ~(check | (notKey | notSeed))) * 210
                + ((~(notCheck | notSeed) | ~(notKey | seed)) * 210 + (~(notKey | notCheck) * 210 + (check * -209 + key * -209)));
        // Cases 1, 2 and 5 delegate to static handlers, while 3 and 4 draw inline. Any other
        // selector runs processBuffers.
        switch (selector) {
            case 1:
                return drawIfReady(args);
            case 2:
                return drawOnce(args);
            // Expects seven elements: renderer, screen, width, height, two texture ids and the
            // target framebuffer. Both ids are bound together for this one draw.
            case 3: {
                GlBaseRenderer renderer = (GlFrameRenderer) args[0];
                BaseScreen screen = (BaseScreen) args[1];
                int[][] sizes = new int[2][];
                int[] outputSize = new int[2];
                int[] inputSize = new int[2];
                int width = inputSize[0] = ((Number) args[2]).intValue();
                int height = inputSize[1] = ((Number) args[3]).intValue();
                int[] textures = {((Number) args[4]).intValue(), ((Number) args[5]).intValue()};
                TextureFramebuffer target = (TextureFramebuffer) args[6];
                int state = phaseState;
                int both = state & 0x59;
                int either = -(-(state ^ 0x59 | both));
                cachedState = ((both & either) + (both | either)) % 128;
                // The program comes from the screen. sizes[0] is the input size and sizes[1] the
                // output size, and both are width by height, so the pass keeps the size of its
                // source.
                int program = screen.getProgramId();
                outputSize[0] = width;
                outputSize[1] = height;
                sizes[0] = inputSize;
                sizes[1] = outputSize;
                renderer.bindProgram(program, textures, sizes);
                // prepare runs after the program is bound, so whatever the screen sets up applies
                // to that program.
                screen.prepare();
                // The target framebuffer goes to TextureFramebuffer's dispatch before the clear
                // and draw. The identity hash serves only as the seed.
                TextureFramebuffer.dispatch(new Object[]{target}, 1696371004, -1696371003,
                        System.identityHashCode(target));
                // 16384 is GL_COLOR_BUFFER_BIT, so only the color buffer is cleared. The next call
                // draws mode 5, a triangle strip, with four vertices.
                GLES20.glClear(16384);
                GLES20.glDrawArrays(5, 0, 4);
                // After the draw, TextureFramebuffer's dispatch is called again with an empty
                // array. The current time is passed only as the seed.
                TextureFramebuffer.dispatch(new Object[0], 47778165, -47778161,
                        (int) System.currentTimeMillis());
                int endState = phaseState;
                cachedState = (((endState ^ 0x27 | endState & 0x27) << 1) - (~endState & 0x27 | endState & ~0x27)) % 128;
                return null;
            }
            // Same sequence as case 3, but it reads six elements and binds a single texture id.
            case 4: {
                GlBaseRenderer renderer = (GlFrameRenderer) args[0];
                BaseScreen screen = (BaseScreen) args[1];
                int[][] sizes = new int[2][];
                int[] outputSize = new int[2];
                int[] inputSize = new int[2];
                int width = inputSize[0] = ((Number) args[2]).intValue();
                int height = inputSize[1] = ((Number) args[3]).intValue();
                int[] textures = {((Number) args[4]).intValue()};
                TextureFramebuffer target = (TextureFramebuffer) args[5];
                int state = phaseState;
                cachedState = ((state ^ 0x13) + ((state & 0x13) << 1)) % 128;
                int program = screen.getProgramId();
                outputSize[0] = width;
                outputSize[1] = height;
                sizes[0] = inputSize;
                sizes[1] = outputSize;
                renderer.bindProgram(program, textures, sizes);
                screen.prepare();
                TextureFramebuffer.dispatch(new Object[]{target}, 1696371004, -1696371003,
                        System.identityHashCode(target));
                GLES20.glClear(16384);
                GLES20.glDrawArrays(5, 0, 4);
                TextureFramebuffer.dispatch(new Object[0], 47778165, -47778161,
                        (int) System.currentTimeMillis());
                int endState = cachedState;
                phaseState = ((endState & 0x5f) + (endState | 0x5f)) % 128;
                return null;
            }
            case 5:
                return ensureBuffers(args);
            default:
                return processBuffers(args);
        }
    }

    /**
     * Swaps in a pending list, if one is set, before returning the current one. Because it is
     * synchronized with setPendingTarget, a list set from another thread is adopted whole.
     */
    private synchronized ItemList resolveTarget() {
        int state = phaseState;
        int both = state & 0x11;
        int either = state ^ 0x11 | both;
        int next = ((both | either) << 1) - (both ^ either);
        cachedState = next % 128;
        if (next % 2 != 0) {
            ItemList pending = this.pendingTarget;
            // Moving pending to current and nulling pending means later calls keep returning the
            // adopted list until a new one is set.
            if (pending != null) {
                this.currentTarget = pending;
                this.pendingTarget = null;
                int swapBoth = state & 0x4b;
                int swapEither = -(-(state | 0x4b));
                cachedState = (((swapBoth | swapEither) << 1) - (swapBoth ^ swapEither)) % 128;
            }
            ItemList current = this.currentTarget;
            int endBoth = state & 0x55;
            int endEither = state ^ 0x55 | endBoth;
            cachedState = ((endBoth & endEither) + (endEither | endBoth)) % 128;
            return current;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Runs every screen of the current target in turn, alternating between the two buffers;
    // the last screen is drawn to the bound output.
    private static Object processBuffers(Object[] args) {
        // Reads the layout drawFrame builds: renderer, input texture id, width, height.
        GlFrameRenderer renderer = (GlFrameRenderer) args[0];
        int inputTextureId = ((Number) args[1]).intValue();
        int width = ((Number) args[2]).intValue();
        int height = ((Number) args[3]).intValue();
        int state = phaseState;
        int next = (state & ~0x31 | ~state & 0x31) + ((state & 0x31) << 1);
        cachedState = next % 128;
        int size;
        int index;
        Iterator iterator;
        // Both branches fetch the same list and make the same three-element call. They differ only
        // in the starting index, 1 or 0.
        if (next % 2 == 0) {
            ArrayList<BaseScreen> items = renderer.resolveTarget().items;
            // Packs renderer, width and height, the three-element layout ensureBuffers reads,
            // before any pass draws.
            dispatch(new Object[]{renderer, width, height}, 202827317, -202827312, width);
            // size is read once, and the running index is compared against it to find the last
            // screen. An empty list skips the loop and draws nothing.
            size = items.size();
            iterator = items.iterator();
            index = 1;
        } else {
            ArrayList<BaseScreen> items = renderer.resolveTarget().items;
            dispatch(new Object[]{renderer, width, height}, 202827317, -202827312, width);
            size = items.size();
            iterator = items.iterator();
            index = 0;
        }
        int listState = phaseState;
        cachedState = ((listState & 0x7b) + (listState | 0x7b)) % 128;
        // Remembers which buffer the previous pass wrote. Null means no pass has run yet in this
        // frame.
        TextureFramebuffer target = null;
        while (iterator.hasNext()) {
            int loopState = cachedState;
            int loopDiff = loopState & ~0x69 | 0x69 & ~loopState;
            int loopCarry = -(-((loopState & 0x69) << 1));
            phaseState = ((loopDiff ^ loopCarry) + ((loopCarry & loopDiff) << 1)) % 128;
            BaseScreen screen = (BaseScreen) iterator.next();
            // These steps add 0x80 and then 0xffffff81, which is minus 127, through bitwise sums,
            // so index rises by one per screen. Starting from 0, the first screen gets 1.
            int indexBoth = index & 0x80;
            int step = ((index ^ 0x80 | indexBoth) << 1) - ~-((index | 0x80) & ~indexBoth) - 1;
            int low = step & ~0x7e;
            int rest = step ^ 0xffffff81 | low;
            index = ((low | rest) << 1) - (low ^ rest);
            int sourceTexture;
            // The pass with index 1 reads the frame's input texture and writes bufferA.
            if (index == 1) {
                int firstState = cachedState;
                int firstBoth = firstState & 0x13;
                int firstDiff = (firstState | 0x13) & ~firstBoth;
                int firstCarry = -(-(firstBoth << 1));
                int firstNext = ((firstDiff | firstCarry) << 1) - (firstDiff ^ firstCarry);
                phaseState = firstNext % 128;
                if (firstNext % 2 != 0) {
                    target = renderer.bufferA;
                    int fault = 79 / 0;
                } else {
                    target = renderer.bufferA;
                }
                sourceTexture = inputTextureId;
            } else {
                // Later passes swap buffers: the buffer the previous pass wrote becomes the
                // source, and the other one becomes the target. With screens A, B, C starting at
                // index 0: A draws the input into bufferA, B reads bufferA into bufferB, and C is
                // the last screen.
                TextureFramebuffer primary = renderer.bufferA;
                if (target == primary) {
                    int swapState = cachedState;
                    int swapBoth = swapState & 5;
                    int swapEither = swapState ^ 5 | swapBoth;
                    int swapNext = (swapBoth ^ swapEither) + ((swapBoth & swapEither) << 1);
                    phaseState = swapNext % 128;
                    if (swapNext % 2 != 0) {
                        ((Integer) TextureFramebuffer.dispatch(new Object[]{primary}, 1257239193, -1257239193,
                                System.identityHashCode(primary))).intValue();
                        throw null;
                    }
                    target = renderer.bufferB;
                    // The integer that TextureFramebuffer's dispatch returns for bufferA is passed
                    // on as the source texture id.
                    sourceTexture = ((Integer) TextureFramebuffer.dispatch(new Object[]{primary}, 1257239193, -1257239193,
                            System.identityHashCode(primary))).intValue();
                    phaseState = (cachedState + 11) % 128;
                } else {
                    // The same lookup is done for bufferB. The source is read before target is
                    // switched back to bufferA, so one pass never reads and writes the same
                    // buffer.
                    Object[] textureArgs = new Object[1];
                    sourceTexture = ((Integer) TextureFramebuffer.dispatch(textureArgs, 1257239193, -1257239193,
                            System.identityHashCode(textureArgs[0] = renderer.bufferB))).intValue();
                    int otherState = phaseState;
                    int otherDiff = otherState & ~0x33 | ~otherState & 0x33;
                    int otherCarry = -(-((otherState & 0x33) << 1));
                    cachedState = ((otherDiff ^ otherCarry) + ((otherCarry & otherDiff) << 1)) % 128;
                    target = primary;
                }
            }
            // On the last screen the method returns right after drawing, so the end of the loop is
            // reached only when index never equals size.
            if (index == size) {
                int lastState = cachedState;
                int lastDiff = lastState & ~0xd | 0xd & ~lastState;
                int lastCarry = (lastState & 0xd) << 1;
                int lastNext = (((lastDiff | lastCarry) << 1) - (lastCarry ^ lastDiff)) % 128;
                phaseState = lastNext;
                // A lone screen is first drawn through the seven-element path, from the input into
                // bufferA, and then drawn again through the five-element path below.
                if (size == 1) {
                    int singleNext = (lastNext & ~0x1d | ~lastNext & 0x1d) - ~((lastNext & 0x1d) << 1) - 1;
                    cachedState = singleNext % 128;
                    if (singleNext % 2 == 0) {
                        dispatch(new Object[]{renderer, screen, width, height, sourceTexture, inputTextureId, target}, 1313158141,
                                -1313158140, width);
                        throw null;
                    }
                    Object[] rangeArgs = new Object[7];
                    rangeArgs[0] = renderer;
                    rangeArgs[1] = screen;
                    rangeArgs[2] = width;
                    rangeArgs[3] = height;
                    rangeArgs[4] = sourceTexture;
                    rangeArgs[5] = inputTextureId;
                    rangeArgs[6] = target;
                    dispatch(rangeArgs, 1313158141, -1313158140, width);
                    int afterState = phaseState;
                    int afterBoth = afterState & 0x69;
                    int afterEither = -(-(afterState ^ 0x69 | afterBoth));
                    cachedState = (((afterBoth | afterEither) << 1) - (afterEither ^ afterBoth)) % 128;
                }
                // The last screen uses the five-element layout with only the source texture and no
                // framebuffer, so the final image goes to the bound output.
                dispatch(new Object[]{renderer, screen, width, height, sourceTexture}, 1448948035, -1448948033, width);
                int endState = phaseState;
                int endBoth = endState & 0x57;
                int endNext = endBoth - ~(endState ^ 0x57 | endBoth) - 1;
                cachedState = endNext % 128;
                if (endNext % 2 == 0) {
                    throw null;
                }
                return null;
            }
            // Every screen except the last goes through the seven-element layout. It carries both
            // the previous pass's texture and the original input, so a screen can read either.
            Object[] rangeArgs = new Object[7];
            rangeArgs[0] = renderer;
            rangeArgs[1] = screen;
            rangeArgs[2] = width;
            rangeArgs[3] = height;
            rangeArgs[4] = sourceTexture;
            rangeArgs[5] = inputTextureId;
            rangeArgs[6] = target;
            dispatch(rangeArgs, 1313158141, -1313158140, width);
            int passState = cachedState;
            phaseState = ((passState ^ 0x29) + ((passState & 0x29) << 1)) % 128;
        }
        cachedState = (phaseState + 115) % 128;
        return null;
    }

    /**
     * Routes one intermediate pass from the seven-element array built in processBuffers.
     */
    private static Object drawIfReady(Object[] args) {
        GlFrameRenderer renderer = (GlFrameRenderer) args[0];
        BaseScreen screen = (BaseScreen) args[1];
        int width = ((Number) args[2]).intValue();
        int height = ((Number) args[3]).intValue();
        int sourceTexture = ((Number) args[4]).intValue();
        int inputTexture = ((Number) args[5]).intValue();
        TextureFramebuffer target = (TextureFramebuffer) args[6];
        int state = phaseState;
        int both = state & 0x23;
        cachedState = (both + (state ^ 0x23 | both)) % 128;
        // Screens that read the input texture get the full seven elements, so both the previous
        // result and the original input are bound.
        if (screen.usesInputTexture()) {
            Object[] blockArgs = new Object[7];
            blockArgs[0] = renderer;
            blockArgs[1] = screen;
            blockArgs[2] = width;
            blockArgs[3] = height;
            blockArgs[4] = sourceTexture;
            blockArgs[5] = inputTexture;
            blockArgs[6] = target;
            dispatch(blockArgs, -434849558, 434849561, width);
            int doneState = cachedState;
            phaseState = ((doneState & 3) + (doneState | 3)) % 128;
            return null;
        }
        int maskedXor = 0xedfabf86 ^ width;
        int inverted = ~width;
        int maskedAnd = 0xedfabf86 & width;
        int notMasked = ~(maskedXor & maskedAnd | maskedXor ^ maskedAnd);
        int scaled = -(-((notMasked & 0x2758bb88 | (~notMasked & 0x2758bb88 | 0xd8a74477 & notMasked)) * 262));
        int offset = (0x7c6386f4 & scaled) - ~-(-(scaled | 0x7c6386f4)) - 1;
        int shifted = ((offset | 0xdbffe771) << 1) - (0xdbffe771 ^ offset) - 1;
        int widened = 0xedfabf86 | inverted;
        int cleared = (widened | ~widened) & ~widened;
        int clearedXor = cleared ^ 0x2558bb80;
        int clearedAnd = cleared & 0x2558bb80;
        int clearedOr = clearedAnd & clearedXor | clearedXor ^ clearedAnd;
        int flagXor = clearedOr ^ 0x2000008;
        int flagAnd = clearedOr & 0x2000008;
        int flagScaled = (flagAnd & flagXor | flagXor ^ flagAnd) * 262;
        int sumDiff = shifted ^ flagScaled;
        int sumCarry = -(-((flagScaled & shifted) << 1));
        int left = (sumDiff ^ sumCarry) + ((sumCarry & sumDiff) << 1);
        int mixed = 0x99b6f7ff & inverted | 0x66490800 & width;
        int mixedAnd = 0x99b6f7ff & width;
        int notMixed = ~(mixed & mixedAnd | mixed ^ mixedAnd);
        int notMixedXor = 0x10215e4 ^ notMixed;
        int notMixedAnd = notMixed & 0x10215e4;
        int base = 1214428646 - ~-~((notMixedAnd & notMixedXor | notMixedXor ^ notMixedAnd) * -476);
        int selected = 0x99b6f7ff & width;
        int selectedXor = (0x99b6f7ff | width) & ~selected;
        int selectedScaled = -~(~(selectedXor & selected | selectedXor ^ selected) * 952);
        int right = ((base | selectedScaled) << 1) - (selectedScaled ^ base) - 1;
        int complement = ~width & (inverted | width);
        int spread = complement & 0x813615f5 | (~complement & 0x813615f5 | 0x7ec9ea0a & complement);
        int spreadXor = 0xe67d0811 & spread | ~spread & 0x1982f7ee;
        int spreadAnd = spread & 0x1982f7ee;
        int bias = ~(spreadAnd & spreadXor | spreadXor ^ spreadAnd) * 476;
        if (left <= (right & bias) + (bias | right)) {
            dispatch(new Object[]{renderer, screen, width, height, sourceTexture, target}, -1796809722, 1796809726, width);
            int fault = 28 / 0;
        } else {
            // Other screens get a six-element array with only the source texture and the target,
            // so the original input is not bound.
            dispatch(new Object[]{renderer, screen, width, height, sourceTexture, target}, -1796809722, 1796809726, width);
        }
        return null;
    }

    /**
     * Draws a screen with one texture and makes no framebuffer call, so output lands in whatever
     * framebuffer is already bound. Unlike cases 3 and 4, it does not clear first.
     */
    private static Object drawOnce(Object[] args) {
        GlBaseRenderer renderer = (GlFrameRenderer) args[0];
        BaseScreen screen = (BaseScreen) args[1];
        int[][] sizes = new int[2][];
        int[] outputSize = new int[2];
        int[] inputSize = new int[2];
        int width = inputSize[0] = ((Number) args[2]).intValue();
        int height = inputSize[1] = ((Number) args[3]).intValue();
        int[] textures = {((Number) args[4]).intValue()};
        int state = cachedState;
        phaseState = (((state ^ 0x77 | state & 0x77) << 1) - (~state & 0x77 | state & ~0x77)) % 128;
        int program = screen.getProgramId();
        outputSize[0] = width;
        outputSize[1] = height;
        sizes[0] = inputSize;
        sizes[1] = outputSize;
        // Input and output sizes are both width by height, the frame size passed in.
        renderer.bindProgram(program, textures, sizes);
        screen.prepare();
        GLES20.glDrawArrays(5, 0, 4);
        int endState = cachedState;
        int both = endState & 7;
        int diff = (endState | 7) & ~both;
        int carry = -(-(both << 1));
        int next = ((diff | carry) << 1) - (diff ^ carry);
        phaseState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return null;
    }

    // Recreates either buffer when it is missing or its size no longer matches.
    private static Object ensureBuffers(Object[] args) {
        GlFrameRenderer renderer = (GlFrameRenderer) args[0];
        // width and height are the frame size, and each buffer is checked against both.
        int width = ((Number) args[1]).intValue();
        int height = ((Number) args[2]).intValue();
        int state = phaseState;
        int next = (state & ~0x4f | ~state & 0x4f) + ((state & 0x4f) << 1);
        cachedState = next % 128;
        if (next % 2 == 0) {
            TextureFramebuffer primary = renderer.bufferA;
            throw null;
        }
        // bufferA is kept only when it exists and both its reported height and width equal the
        // requested size; otherwise the labeled block falls through to creation. A 1920 by 1080
        // bufferA is replaced for a 1280 by 720 frame.
        TextureFramebuffer primary = renderer.bufferA;
        primaryCheck: {
            if (primary != null) {
                int primaryStep = ((state | 0x12) << 1) - (state ^ 0x12);
                int primaryNext = ~primaryStep + (primaryStep << 1);
                cachedState = primaryNext % 128;
                if (primaryNext % 2 == 0) {
                    ((Integer) TextureFramebuffer.dispatch(new Object[]{primary}, -1199756404, 1199756406,
                            System.identityHashCode(primary))).intValue();
                    throw null;
                }
                // The dispatch result is compared with height first, and width is checked only
                // when height matches.
                if (((Integer) TextureFramebuffer.dispatch(new Object[]{primary}, -1199756404, 1199756406,
                        System.identityHashCode(primary))).intValue() == height) {
                    Object[] widthArgs = new Object[1];
                    if (((Integer) TextureFramebuffer.dispatch(widthArgs, 1143806312, -1143806309,
                            System.identityHashCode(widthArgs[0] = renderer.bufferA))).intValue() == width) {
                        break primaryCheck;
                    }
                }
            }
            // Creates the replacement at the frame size. The last argument differs between the two
            // buffers.
            renderer.bufferA = new TextureFramebuffer(width, height, 33988);
            int createdState = cachedState;
            int createdDiff = createdState ^ 0x25;
            int createdCarry = (createdState & 0x25) << 1;
            phaseState = ((createdDiff & createdCarry) + (createdCarry | createdDiff)) % 128;
        }
        // bufferB goes through the same checks on its own, so one buffer can be rebuilt while the
        // other is kept.
        TextureFramebuffer secondary = renderer.bufferB;
        secondaryCheck: {
            if (secondary != null) {
                int checkState = cachedState;
                phaseState = a_2.z(checkState
                        & 0x25, ~-(-(checkState | 0x25)), 1, 128);
                if (((Integer) TextureFramebuffer.dispatch(new Object[]{secondary}, -1199756404, 1199756406,
                        System.identityHashCode(secondary))).intValue() == height) {
                    cachedState = (phaseState + 89) % 128;
                    Object[] widthArgs = new Object[1];
                    if (((Integer) TextureFramebuffer.dispatch(widthArgs, 1143806312, -1143806309,
                            System.identityHashCode(widthArgs[0] = renderer.bufferB))).intValue() == width) {
                        break secondaryCheck;
                    }
                }
            }
            // Created at the same size as bufferA, so a pass can read one buffer and write the
            // other without scaling.
            renderer.bufferB = new TextureFramebuffer(width, height, 33989);
            int createdState = phaseState;
            int createdCarry = (createdState ^ 0x1d | createdState & 0x1d) << 1;
            int createdDiff = -(~createdState & 0x1d | createdState & ~0x1d);
            cachedState = (((createdCarry | createdDiff) << 1) - (createdDiff ^ createdCarry)) % 128;
        }
        int endState = phaseState;
        int endCarry = (endState | 0x2b) << 1;
        int endDiff = -(~endState & 0x2b | endState & ~0x2b);
        int endNext = (endCarry ^ endDiff) + ((endDiff & endCarry) << 1);
        cachedState = endNext % 128;
        if (endNext % 2 == 0) {
            int fault = 97 / 0;
        }
        return null;
    }

    @Override
    public final void drawFrame(int inputTextureId, int viewportWidth, int viewportHeight) {
        dispatch(new Object[]{this, inputTextureId, viewportWidth, viewportHeight}, -1788312197, 1788312197, inputTextureId);
    }

    /**
     * Only stores the list, which takes effect the next time resolveTarget runs. It holds the same
     * lock as resolveTarget, so storing a list never interleaves with its adoption.
     */
    public final synchronized void setPendingTarget(ItemList cameraView) {
        int state = phaseState;
        int both = state & 0x41;
        int next = a_2.z(both, ~(state ^ 0x41 | both), 1, 128);
        cachedState = next;
        this.pendingTarget = cameraView;
        int nextBoth = next & 0x5f;
        int nextEither = -(-(next ^ 0x5f | nextBoth));
        int result = (nextBoth ^ nextEither) + ((nextBoth & nextEither) << 1);
        phaseState = result % 128;
        if (result % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
