/*
 * Sets up OpenGL ES 2.0 shader programs and textures behind small methods that each pack their
 * arguments into an Object array and call dispatch, which picks a worker from the sum of two
 * integer keys. loadTexture reaches loadProgram, which reads two raw text resources through
 * readRawResource and hands them to linkProgram; linkProgram compiles each source through
 * createShader, then attaches both shaders and links. createTexture and generateId reach the
 * texture branch of dispatch, generateId always with GL_TEXTURE_2D. Two static counters are shared
 * across calls and rewritten along these paths, and every GL call needs a current context on the
 * calling thread.
 */
package com.jallelor.sdk.core.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.jallelor.sdk.core.logging.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


public final class GlUtils {
    /**
     * Bookkeeping counter paired with stateKeyPrivate: branches derive one from the other with bit
     * arithmetic and a modulo 128, and neither value is passed to any GL call.
     */
    private static int stateKeyAbstract = 1;
    private static int stateKeyPrivate = 0;

    /**
     * Resolves to readRawResource, since -81471666 + 81471670 is 4; the resource id also goes in
     * as salt.
     */
    private static String readRawText(Context context, int resId) {
        return (String) dispatch(new Object[]{context, resId}, -81471666, 81471670, resId);
    }

    /**
     * Key sum 5 selects linkProgram; the result is the linked program handle, or 0 when a shader
     * or the program object could not be created.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        return ((Integer) dispatch(new Object[]{vertexSource, fragmentSource}, -1558914362, 1558914367, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * Key sum 2 selects the inline texture case of dispatch, where target chooses between the
     * external-image and 2D parameter sets.
     */
    public static int createTexture(int target) {
        return ((Integer) dispatch(new Object[]{target}, -1461742433, 1461742435, target)).intValue();
    }

    /**
     * Every wrapper in the class calls here with a fixed key pair and gets back a boxed result,
     * which it casts to String or Integer. Any sum other than 1 to 5 falls to loadProgram, and the
     * loadTexture pair, which sums to 0, relies on that default.
     */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        // The selector always works out to first + second; salt does not change it.
        int firstOnly = ~(~first | second);
        int notSecond = ~second;
        int secondOnly = ~(notSecond | first);
        // For the createTexture keys, -1461742433 + 1461742435 gives 2, the texture case.
        int selector = (~(~salt | notSecond) | firstOnly | secondOnly) * 398
                + ((first | second) * -1194 + ((firstOnly | secondOnly | ~(notSecond | salt)) * 398 + (second * 399 + first * 399)));
        switch (selector) {
        default:
            return loadProgram(args);
        case 1:
            return createShader(args);
        case 2: {
            // args[0] is the texture target; reading it as Number accepts the boxed Integer the
            // wrappers pass.
            int target = ((Number) args[0]).intValue();
            int entryCounter = stateKeyAbstract;
            stateKeyPrivate = ((entryCounter ^ 0x2d) + ((entryCounter & 0x2d) << 1)) % 128;
            // A one-element array receives the single name from glGenTextures; binding it to
            // target at once makes the glTexParameter calls below configure this new texture.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(target, textures[0]);
            // 36197 is GL_TEXTURE_EXTERNAL_OES
            if (target == 36197) {
                int externalCounter = stateKeyAbstract;
                int externalXor = externalCounter ^ 0xd;
                int externalCarry = (externalCounter & 0xd | externalXor) << 1;
                int externalNegated = -externalXor;
                stateKeyPrivate = (((externalCarry | externalNegated) << 1) - (externalCarry ^ externalNegated)) % 128;
                // linear filtering, clamp to edge
                GLES20.glTexParameterf(36197, 10241, 9729.0F);
                GLES20.glTexParameterf(36197, 10240, 9729.0F);
                GLES20.glTexParameteri(36197, 10242, 33071);
                GLES20.glTexParameteri(36197, 10243, 33071);
                int doneCounter = stateKeyAbstract;
                int doneAnd = doneCounter & 7;
                int doneOr = doneCounter | 7;
                stateKeyPrivate = ((doneAnd ^ doneOr) + ((doneOr & doneAnd) << 1)) % 128;
            } else {
                // GL_TEXTURE_2D with linear filtering and repeat wrapping
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameteri(3553, 10242, 10497);
                GLES20.glTexParameteri(3553, 10243, 10497);
                int plainCounter = stateKeyPrivate;
                int plainCarry = (plainCounter ^ 0x37 | plainCounter & 0x37) << 1;
                int plainNegated = -(~plainCounter & 0x37 | plainCounter & ~0x37);
                stateKeyAbstract = ((plainCarry & plainNegated) + (plainNegated | plainCarry)) % 128;
            }
            // The texture is still bound to target on the active unit when this returns, so a
            // following upload call on that target writes into it.
            int texture = textures[0];
            int exitCounter = stateKeyAbstract;
            int exitAnd = exitCounter & 0x69;
            int exitOr = exitCounter ^ 0x69 | exitAnd;
            stateKeyPrivate = ((exitAnd & exitOr) + (exitOr | exitAnd)) % 128;
            return texture;
        }
        case 3:
            return createTexture2D(args);
        case 4:
            return readRawResource(args);
        case 5:
            return linkProgram(args);
        }
    }

    /**
     * Key sum 1 selects createShader; linkProgram passes GL_VERTEX_SHADER or GL_FRAGMENT_SHADER as
     * type.
     */
    private static int compileShader(int type, String source) {
        return ((Integer) dispatch(new Object[]{type, source}, 396225319, -396225318, type)).intValue();
    }

    /**
     * Key sum 3 selects createTexture2D, so each call generates and binds a new GL_TEXTURE_2D
     * texture and returns its name.
     */
    public static int generateId() {
        return ((Integer) dispatch(new Object[0], -398103107, 398103110, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * Creates a shader of the args[0] type from the args[1] source and returns its boxed handle,
     * or 0 when compilation fails.
     */
    private static Object createShader(Object[] args) {
        int zero = 0;
        Integer failure = 0;
        int type = ((Number) args[0]).intValue();
        String source = (String) args[1];
        int entryCounter = stateKeyAbstract;
        int entryXor = entryCounter & ~0x71 | ~entryCounter & 0x71;
        int entryCarry = (entryCounter & 0x71) << 1;
        stateKeyPrivate = ((entryXor & entryCarry) + (entryCarry | entryXor)) % 128;
        int shader = GLES20.glCreateShader(type);
        // glCreateShader yields 0 when no shader object could be made; then no source is uploaded,
        // and the return is the 1 or 0 outcome of the comparison at the end of this block.
        if (shader == 0) {
            // Opaque arithmetic on the shader type that decides the returned flag.
            int term4 = ~type;
            int term5 = 0x92d0583f ^ term4;
            int term6 = 0x92d0583f & term4;
            int term7 = ~(term6 & term5 | term5 ^ term6);
            int term8 = 0x82224c0 & term7;
            int term9 = (term7 | 0x82224c0) & ~term8;
            int term10 = -(-((term9 & term8 | term9 ^ term8) * 446));
            int term11 = (~term10 & 0x4c55a04e | 0xb3aa5fb1 & term10) + ((term10 & 0x4c55a04e) << 1);
            int term12 = 0x9af27cff ^ type;
            int term13 = ~type;
            int term14 = 0x9af27cff & type;
            int term15 = ~(term14 & term12 | term12 ^ term14);
            int term16 = ~term15 & 0x9290181a | 0x6d6fe7e5 & term15;
            int term17 = term15 & 0x9290181a;
            int term18 = -~((term17 & term16 | term16 ^ term17) * 446);
            int term19 = -2 - ~((term11 & term18) + (term18 | term11));
            int term20 = (term19 ^ 0x2b7c0681) + ((term19 & 0x2b7c0681) << 1) - 1;
            int term21 = ~term4 & 0x834bece6 | 0x7cb41319 & term4;
            int term22 = term4 & 0x834bece6;
            int term23 = ~(term22 & term21 | term21 ^ term22) * 979;
            int term24 = 0x2500da & term23;
            int term25 = -(-(term23 ^ 0x2500da | term24));
            int term26 = ((term24 | term25) << 1) - (term25 ^ term24);
            int term27 = 0xe2967cdb & term13 | 0x1d698324 & type;
            int term28 = 0xe2967cdb & type;
            int term29 = (term27 & term28 | term27 ^ term28) * -979;
            int term30 = term26 & term29;
            int term31 = term26 ^ term29 | term30;
            int term32 = ((term30 | term31) << 1) - (term31 ^ term30);
            int term33 = 0x834bece6 ^ type;
            int term34 = 0x834bece6 & type;
            int term35 = ~(term33 & term34 | term33 ^ term34);
            int term36 = (type | term13) & ~type;
            int term37 = ~(0xe2967cdb & term36 | term36 ^ 0xe2967cdb);
            int term38 = term35 ^ term37;
            int term39 = term37 & term35;
            int term40 = (term39 & term38 | term38 ^ term39) * 979;
            int result = term20 > (term32 & term40) + (term40 | term32) ? 1 : zero;
            int failedCounter = stateKeyAbstract;
            int failedMasked = failedCounter & 0x35;
            stateKeyPrivate = (failedMasked + (failedCounter ^ 0x35 | failedMasked)) % 128;
            return result;
        }
        // The source must be attached before glCompileShader, which compiles whatever source the
        // shader holds at that moment.
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        // 35713 is GL_COMPILE_STATUS
        GLES20.glGetShaderiv(shader, 35713, compiled, 0);
        // A zero status means compilation failed; the info log is read before glDeleteShader
        // because the handle is no longer valid for queries once deleted, and the log is passed on
        // with the tag MyGLUtils.
        if (compiled[0] == 0) {
            int errorCounter = stateKeyAbstract;
            int errorMasked = errorCounter & 0x51;
            stateKeyPrivate = (((errorCounter | 0x51) & ~errorMasked) + (errorMasked << 1)) % 128;
            LogHelper.dispatch(new Object[]{"MyGLUtils", GLES20.glGetShaderInfoLog(shader)}, -689545699, 689545701, (int) System.currentTimeMillis());
            GLES20.glDeleteShader(shader);
            int exitCounter = stateKeyAbstract + 7;
            stateKeyPrivate = exitCounter % 128;
            if (exitCounter % 2 != 0) {
                int trap = 78 / 0;
            }
            return failure;
        }
        int doneCounter = stateKeyAbstract;
        stateKeyPrivate = (((doneCounter ^ 0x75 | doneCounter & 0x75) << 1) - (~-(~doneCounter & 0x75 | doneCounter & ~0x75)) - 1) % 128;
        // On success the compiled shader handle goes back to linkProgram for attaching.
        return shader;
    }

    /**
     * args holds a Context and two raw resource ids: the first names the vertex shader text, the
     * second the fragment shader text.
     */
    private static Object loadProgram(Object[] args) {
        Object[] programArgs = new Object[2];
        Object[] fragmentArgs = new Object[2];
        Object[] vertexArgs = new Object[2];
        Context context = (Context) args[0];
        vertexArgs[0] = context;
        int vertexResId = ((Number) args[1]).intValue();
        int fragmentResId = ((Number) args[2]).intValue();
        int entryCounter = stateKeyAbstract;
        int entryMasked = entryCounter & 0x43;
        stateKeyPrivate = (((entryCounter ^ 0x43 | entryMasked) << 1) - (~-((entryCounter | 0x43) & ~entryMasked)) - 1) % 128;
        vertexArgs[1] = vertexResId;
        fragmentArgs[0] = context;
        // Both texts are read through key sum 4 and then passed together under key sum 5 to
        // linkProgram; an unreadable resource arrives as an empty string rather than as an
        // exception.
        String vertexSource = (String) dispatch(vertexArgs, -81471666, 81471670, vertexResId);
        fragmentArgs[1] = fragmentResId;
        programArgs[0] = vertexSource;
        programArgs[1] = (String) dispatch(fragmentArgs, -81471666, 81471670, fragmentResId);
        int program = ((Integer) dispatch(programArgs, -1558914362, 1558914367, (int) System.currentTimeMillis())).intValue();
        int exitCounter = stateKeyAbstract;
        int exitXor = exitCounter ^ 0x25;
        int exitCarry = (exitCounter & 0x25) << 1;
        int exitSum = (exitXor & exitCarry) + (exitCarry | exitXor);
        stateKeyPrivate = exitSum % 128;
        if (exitSum % 2 != 0) {
            throw null;
        }
        return program;
    }

    /**
     * Asks the dispatch texture case for a GL_TEXTURE_2D texture, which gets linear filtering and
     * repeat wrapping, and returns its name.
     */
    private static Object createTexture2D(Object[] args) {
        int entryCounter = stateKeyAbstract;
        int entryMasked = entryCounter & 0x11;
        int entryMerged = -(-(entryCounter ^ 0x11 | entryMasked));
        stateKeyPrivate = ((entryMasked & entryMerged) + (entryMerged | entryMasked)) % 128;
        // 3553 is GL_TEXTURE_2D
        int texture = ((Integer) dispatch(new Object[]{3553}, -1461742433, 1461742435, 3553)).intValue();
        int exitCounter = stateKeyPrivate;
        int exitSum = (exitCounter & 0x6b) + (exitCounter | 0x6b);
        stateKeyAbstract = exitSum % 128;
        if (exitSum % 2 == 0) {
            int trap = 64 / 0;
            return texture;
        }
        return texture;
    }

    /**
     * Compiles both stages and links them; each failure point returns 0 before any later GL object
     * is created.
     */
    private static Object linkProgram(Object[] args) {
        Integer failure = 0;
        String vertexSource = (String) args[0];
        String fragmentSource = (String) args[1];
        int entryCounter = stateKeyAbstract + 1;
        stateKeyPrivate = entryCounter % 128;
        // 35633 is GL_VERTEX_SHADER, 35632 is GL_FRAGMENT_SHADER
        if (entryCounter % 2 != 0) {
            ((Integer) dispatch(new Object[]{35633, vertexSource}, 396225319, -396225318, 35633)).intValue();
            throw null;
        }
        // Key sum 1 routes to createShader; 0 here means the vertex shader did not compile, so the
        // fragment shader is never attempted.
        int vertexShader = ((Integer) dispatch(new Object[]{35633, vertexSource}, 396225319, -396225318, 35633)).intValue();
        if (vertexShader == 0) {
            int vertexCounter = stateKeyPrivate;
            int vertexMasked = vertexCounter & 0x2f;
            int vertexMerged = vertexCounter ^ 0x2f | vertexMasked;
            int vertexSum = (vertexMasked ^ vertexMerged) + ((vertexMerged & vertexMasked) << 1);
            stateKeyAbstract = vertexSum % 128;
            if (vertexSum % 2 == 0) {
                throw null;
            }
            return failure;
        }
        int fragmentShader = ((Integer) dispatch(new Object[]{35632, fragmentSource}, 396225319, -396225318, 35632)).intValue();
        if (fragmentShader == 0) {
            int fragmentCounter = stateKeyPrivate;
            stateKeyAbstract = (fragmentCounter + 115) % 128;
            int fragmentSum = (fragmentCounter & 0x75) + (fragmentCounter | 0x75);
            stateKeyAbstract = fragmentSum % 128;
            if (fragmentSum % 2 == 0) {
                int trap = 27 / 0;
            }
            return failure;
        }
        // The program object is created only after both shaders compiled, so a compile error never
        // leaves a program behind.
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            int programCounter = stateKeyPrivate;
            int programSum = (stateKeyAbstract = (((programCounter | 0x5b) << 1) - (~-(~programCounter & 0x5b | programCounter & ~0x5b)) - 1) % 128) + 45;
            stateKeyPrivate = programSum % 128;
            if (programSum % 2 != 0) {
                int trap = 98 / 0;
            }
            return failure;
        }
        // Both shaders are attached before glLinkProgram, which links whatever set is attached at
        // that moment.
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int exitCounter = stateKeyAbstract;
        int exitMasked = exitCounter & 0x4d;
        int exitXor = (exitCounter | 0x4d) & ~exitMasked;
        int exitCarry = -(-(exitMasked << 1));
        int exitSum = (exitXor & exitCarry) + (exitXor | exitCarry);
        stateKeyPrivate = exitSum % 128;
        if (exitSum % 2 != 0) {
            int trap = 99 / 0;
            return program;
        }
        return program;
    }

    /**
     * Reads a raw resource into a String one byte at a time, decoding through
     * ByteArrayOutputStream.toString with the platform default charset.
     */
    private static Object readRawResource(Object[] args) {
        Context context = (Context) args[0];
        int resId = ((Number) args[1]).intValue();
        InputStream openRawResource;
        OutputStream byteArrayOutputStream;
        int read;
        try {
            openRawResource = context.getResources().openRawResource(resId);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // This first read primes the loop; an IOException from it, or from building the
            // buffer, returns an empty string.
            read = openRawResource.read();
        } catch (IOException e) {
            stateKeyPrivate = (stateKeyAbstract + 67) % 128;
            return "";
        }
        int entryCounter = stateKeyPrivate;
        stateKeyAbstract = ((entryCounter & 0x65) + (entryCounter | 0x65)) % 128;
        String text;
        // Each pass writes the byte already read and then reads the next, so the -1 end marker is
        // never written; a three-byte resource takes four reads and three writes.
        while (true) {
            if (read != -1) {
                int loopCounter = stateKeyAbstract;
                int loopMasked = loopCounter & 0x51;
                int loopXor = (loopCounter | 0x51) & ~loopMasked;
                int loopCarry = loopMasked << 1;
                stateKeyPrivate = (((loopXor | loopCarry) << 1) - (loopXor ^ loopCarry)) % 128;
                try {
                    byteArrayOutputStream.write(read);
                    read = openRawResource.read();
                } catch (IOException e) {
                    // A read or write failure mid-stream leaves the loop and returns an empty
                    // string, dropping any bytes already collected.
                    break;
                }
                int nextCounter = stateKeyAbstract;
                stateKeyPrivate = ((nextCounter ^ 0x53) - (~((nextCounter & 0x53) << 1)) - 1) % 128;
                continue;
            }
            try {
                // The text is built before close, yet a failing close still yields an empty string
                // even though the whole resource was read.
                text = byteArrayOutputStream.toString();
                openRawResource.close();
            } catch (IOException e) {
                break;
            }
            int doneCounter = stateKeyPrivate;
            stateKeyAbstract = (-2 - ~((doneCounter ^ 0x3e) + ((doneCounter & 0x3e) << 1))) % 128;
            stateKeyPrivate = (stateKeyAbstract + 67) % 128;
            return text;
        }
        text = "";
        stateKeyPrivate = (stateKeyAbstract + 67) % 128;
        return text;
    }

    /**
     * Key sum 0 falls to loadProgram: the two ids name raw vertex and fragment shader texts, and
     * the result is a linked program handle or 0 on failure, not a texture.
     */
    public static int loadTexture(Context context, int vertexResId, int fragmentResId) {
        return ((Integer) dispatch(new Object[]{context, vertexResId, fragmentResId}, -302864241, 302864241, vertexResId)).intValue();
    }
}
