/*
 * Discovers the device's cameras, reports which camera API and hardware level to use, and opens a
 * capture session for a chosen camera. Every public or helper entry point packs its arguments into
 * an Object[] and calls dispatch with a key pair, and dispatch routes to one of six private static
 * workers. Camera2 discovery goes through CameraManager, while Camera1 discovery goes through the
 * Camera class. Workers can call dispatch again, for example to turn a lens-facing integer into a
 * LensFacing. All instances share the two static counters, which every worker rewrites as it runs.
 */
package com.jallelor.sdk.core.camera2;

import flow.FlowMath;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;

/**
 * Implements CameraManager2 with no instance state, so every instance behaves the same and only
 * the static counters carry state between calls.
 */
public class DefaultCameraProvider implements CameraManager2 {

    // Control-flow counters; their parity decides the trap branches below.
    private static int stateCounter = 1;

    /**
     * Paired with stateCounter: each worker reads one counter, folds in a constant and writes the
     * result into the other, and the parity of that result picks a branch.
     */
    private static int shadowCounter;

    // Routes to an implementation chosen by a value computed from the key pair.
    public static Object dispatch(Object[] args, int key, int check, int noise) {
        int notKey = ~key;
        int notCheck = ~check;
        int both = ~(notKey | notCheck);
        // The three bitwise terms add up to key + check bit by bit, so index is 446*(key+check) -
        // 445*(key+check), which is key + check; noise has no effect. For example, -1680831856 +
        // 1680831857 gives 1.
        int index = both * 446 + ((~(key | notCheck | noise) | ~(check | notKey)) * 446
                + ((~(~noise | notCheck) | both) * 446 + (check * -445 + key * -445)));
        // The routes are 1 for Camera2 specs, 2 for the hardware level, 3 for a session, 4 for
        // lens facing and 5 for Camera1 specs; any other sum, including 0, goes to
        // resolveDeviceInfo, which casts args[0..2] and can fail on the wrong array shape.
        if (index != 1) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            return resolveDeviceInfo(args);
                        }
                        return collectCamera1Specs(args);
                    }
                    return resolveLensFacing(args);
                }
                return createSession(args);
            }
            return resolveHardwareLevel(args);
        }
        return collectCamera2Specs(args);
    }

    private static CameraSpecs getCamera2Specs(Context context) {
        // The keys sum to 1, which routes to collectCamera2Specs, and the array must hold only the
        // Context.
        return (CameraSpecs) dispatch(new Object[]{context}, -1680831856, 1680831857, (int) System.currentTimeMillis());
    }

    @Override
    public final DetectorState openSession(Context context, CameraSpecProvider cameraSpecProvider,
            DetectorState.CameraPreview cameraPreview, SizeSelector2 sizeSelector2,
            FrameQualityScorer frameQualityScorer) {
        // The keys sum to 3, which routes to createSession; the array order must match the casts
        // there, with the provider first and the scorer at index 5.
        return (DetectorState) dispatch(new Object[]{this, context, cameraSpecProvider, cameraPreview, sizeSelector2,
                frameQualityScorer}, -792040910, 792040913, System.identityHashCode(this));
    }

    @Override
    public final CameraSpecs getDeviceInfo(Context context, CameraApi cameraApi) {
        // The keys sum to 0, which falls to the default route, resolveDeviceInfo, so it returns
        // CameraSpecs for the requested API or null.
        return (CameraSpecs) dispatch(new Object[]{this, context, cameraApi}, 1020796291, -1020796291,
                System.identityHashCode(this));
    }

    private static CameraSpecs getCamera1Specs() {
        // The keys sum to 5, which routes to collectCamera1Specs; that worker ignores its
        // arguments, so an empty array is enough.
        return (CameraSpecs) dispatch(new Object[0], 368615195, -368615190, (int) System.currentTimeMillis());
    }

    /**
     * Works out the Camera2 hardware level of one camera and returns a CameraApiLevel, or null
     * when no camera spec is found. It falls back to CAMERA1 when the camera service is absent or
     * the level is missing or not recognised.
     */
    private static Object resolveHardwareLevel(Object[] args) {
        try {
            DefaultCameraProvider provider = (DefaultCameraProvider) args[0];
            Context context = (Context) args[1];
            int counter = shadowCounter;
            int next = ((counter | 0x33) << 1) - (counter ^ 0x33);
            stateCounter = next % 128;
            Object[] specsHolder = new Object[1];
            // First builds the Camera2 spec list (route 1) and stores it in specsHolder[0], then
            // passes the holder to CameraSpecs.dispatch, which yields the single
            // CameraSpecProvider whose id is queried below.
            CameraSpecProvider spec = (CameraSpecProvider) CameraSpecs.dispatch(specsHolder, 426523054, -426523051,
                    System.identityHashCode(specsHolder[0] = (CameraSpecs) dispatch(new Object[]{context}, -1680831856,
                            1680831857, (int) System.currentTimeMillis())));
            if (next % 2 == 0) {
                int trap = 15 / 0;
            }
            // With no spec there is no camera id to query, so the method returns null rather than
            // a level.
            if (spec == null) {
                int c = shadowCounter;
                int flipped = c & ~0x5f | ~c & 0x5f;
                int carry = (c & 0x5f) << 1;
                int sum = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
                stateCounter = sum;
                int and = sum & 0x43;
                int or = sum | 0x43;
                shadowCounter = ((and ^ or) + ((and & or) << 1)) % 128;
                return null;
            }
            // A null service skips the whole Camera2 branch and ends at the CAMERA1 fallback.
            CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
            if (cameraManager != null) {
                int c = stateCounter;
                int doubled = (c | 0x1b) << 1;
                int negated = -(c ^ 0x1b);
                shadowCounter = ((doubled & negated) + (negated | doubled)) % 128;
                CameraApiLevel level = null;
                try {
                    // Looking up the characteristics by id can throw CameraAccessException, or a
                    // RuntimeException such as IllegalArgumentException for an unknown id; both
                    // are caught below.
                    Integer hardwareLevel = cameraManager.getCameraCharacteristics(spec.getId())
                            .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    if (hardwareLevel != null) {
                        int c1 = stateCounter;
                        int and = c1 & 0x53;
                        int or = -(-(c1 ^ 0x53 | and));
                        int next1 = ((and | or) << 1) - (or ^ and);
                        shadowCounter = next1 % 128;
                        int levelValue = hardwareLevel.intValue();
                        if (next1 % 2 != 0) {
                            int trap = 25 / 0;
                        }
                        // Follows the platform's INFO_SUPPORTED_HARDWARE_LEVEL values, so 0 is
                        // LIMITED, 1 FULL, 2 LEGACY, 3 LEVEL_3 and 4 EXTERNAL. Any other value
                        // leaves level null.
                        switch (levelValue) {
                            case 0:
                                level = CameraApiLevel.CAMERA2_LIMITED;
                                break;
                            case 1:
                                level = CameraApiLevel.CAMERA2_FULL;
                                break;
                            case 2:
                                level = CameraApiLevel.CAMERA2_LEGACY;
                                break;
                            case 3:
                                level = CameraApiLevel.CAMERA2_LEVEL3;
                                break;
                            case 4:
                                level = CameraApiLevel.CAMERA2_EXTERNAL;
                                break;
                            default:
                                break;
                        }
                    }
                } catch (CameraAccessException | RuntimeException e) {
                    e.printStackTrace();
                    // Wraps the platform error in a CameraException with CAMERA_ERROR and keeps
                    // only its localized message.
                    throw new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
                }
                if (level == CameraApiLevel.CAMERA2_EXTERNAL) {
                    int c2 = stateCounter;
                    int sum = (c2 ^ 0x25) + ((c2 & 0x25) << 1);
                    shadowCounter = sum % 128;
                    if (sum % 2 != 0) {
                        int trap = 32 / 0;
                    }
                    return level;
                }
                if (level == CameraApiLevel.CAMERA2_LEVEL3) {
                    int c2 = stateCounter;
                    int and = c2 & 0x73;
                    int xor = (c2 | 0x73) & ~and;
                    int carry = -(-(and << 1));
                    int sum = (xor ^ carry) + ((xor & carry) << 1);
                    shadowCounter = sum % 128;
                    if (sum % 2 != 0) {
                        int trap = 59 / 0;
                    }
                    return level;
                }
                if (level == CameraApiLevel.CAMERA2_LEGACY) {
                    int c2 = shadowCounter;
                    int and = c2 & 0x69;
                    int or = c2 ^ 0x69 | and;
                    stateCounter = (((and | or) << 1) - (or ^ and)) % 128;
                    return level;
                }
                if (level == CameraApiLevel.CAMERA2_FULL) {
                    int c2 = stateCounter;
                    shadowCounter = ((c2 & 0x7b) - (~-(-(c2 | 0x7b))) - 1) % 128;
                    return level;
                }
                if (level == CameraApiLevel.CAMERA2_LIMITED) {
                    int c2 = shadowCounter;
                    int sum = (c2 & 0x73) - ~-(-(c2 | 0x73)) - 1;
                    stateCounter = sum % 128;
                    if (sum % 2 == 0) {
                        int trap = 52 / 0;
                    }
                    return level;
                }
                // Reached only when level is still null, either because the characteristic was
                // absent or because its value was unrecognised, so the call falls through to the
                // CAMERA1 result.
                int c2 = stateCounter;
                shadowCounter = ((c2 & 0x57) + (c2 | 0x57)) % 128;
            }
            // CAMERA1 is returned whenever the Camera2 path cannot name a level.
            CameraApiLevel fallback = CameraApiLevel.CAMERA1;
            int c3 = stateCounter;
            int and = c3 & 0x75;
            int or = c3 ^ 0x75 | and;
            shadowCounter = ((and ^ or) + ((or & and) << 1)) % 128;
            return fallback;
        } catch (Throwable thrown) {
            // Rethrows the Throwable unchanged, so a CameraException raised above reaches the
            // caller as itself, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the spec list for the requested API, with CAMERA1 going to route 5 and CAMERA2 to
     * route 1. A null cameraApi, or any other enum value, returns null.
     */
    private static Object resolveDeviceInfo(Object[] args) {
        DefaultCameraProvider provider = (DefaultCameraProvider) args[0];
        Context context = (Context) args[1];
        CameraApi cameraApi = (CameraApi) args[2];
        int c = stateCounter;
        shadowCounter = ((c ^ 5) + ((c & 5) << 1)) % 128;
        // The null check comes before the switch because a switch on a null enum would throw
        // NullPointerException.
        if (cameraApi != null) {
            shadowCounter = FlowMath.mix(c & 0x28, c | 0x28, 1, 128);
            switch (cameraApi) {
                case CAMERA1: {
                    CameraSpecs specs = (CameraSpecs) dispatch(new Object[0], 368615195, -368615190,
                            (int) System.currentTimeMillis());
                    int c1 = stateCounter;
                    int sum = (c1 ^ 0x4c) + ((c1 & 0x4c) << 1) - 1;
                    shadowCounter = sum % 128;
                    if (sum % 2 != 0) {
                        throw null;
                    }
                    return specs;
                }
                case CAMERA2: {
                    CameraSpecs specs = (CameraSpecs) dispatch(new Object[]{context}, -1680831856, 1680831857,
                            (int) System.currentTimeMillis());
                    int c1 = shadowCounter;
                    stateCounter = (((c1 ^ 0x3b | c1 & 0x3b) << 1) - (~-(~c1 & 0x3b | c1 & ~0x3b)) - 1) % 128;
                    return specs;
                }
                default:
                    break;
            }
        }
        int c1 = shadowCounter;
        int and = c1 & 0x65;
        stateCounter = (((c1 ^ 0x65 | and) << 1) - ((c1 | 0x65) & ~and)) % 128;
        return null;
    }

    /**
     * Lists Camera2 cameras as CameraSpec entries tagged CAMERA2. Each entry holds a running
     * index, its LensFacing and the platform camera id string.
     */
    private static Object collectCamera2Specs(Object[] args) {
        try {
            int index = 0;
            Context context = (Context) args[0];
            ArrayList<CameraSpecProvider> list = new ArrayList<>();
            CameraSpecs specs;
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
                // Without the camera service the loop is skipped, and the result is a CAMERA2
                // CameraSpecs with an empty list, not null.
                if (cameraManager != null) {
                    int c = stateCounter;
                    int or = c | 7;
                    int doubled = or << 1;
                    int negated = -(~(c & 7) & or);
                    int sum = (doubled & negated) + (negated | doubled);
                    shadowCounter = sum % 128;
                    String[] cameraIdList = cameraManager.getCameraIdList();
                    int length = cameraIdList.length;
                    shadowCounter = (stateCounter + 117) % 128;
                    while (index < length) {
                        int c1 = stateCounter;
                        shadowCounter = ((c1 ^ 9) + ((c1 & 9) << 1)) % 128;
                        String cameraId = cameraIdList[index];
                        Integer facing = cameraManager.getCameraCharacteristics(cameraId)
                                .get(CameraCharacteristics.LENS_FACING);
                        // Cameras with no LENS_FACING value are left out. Because each entry's
                        // index is list.size(), indices stay dense: for ids "0", "1" and "2" with
                        // "1" skipped, the entries get indices 0 and 1.
                        if (facing != null) {
                            int facingValue = facing.intValue();
                            // The keys sum to 4, which routes to resolveLensFacing, and the raw
                            // facing integer is passed as the only argument.
                            LensFacing lensFacing = (LensFacing) dispatch(new Object[]{facingValue}, 2044595823,
                                    -2044595819, facingValue);
                            list.add(new CameraSpec(list.size(), lensFacing, cameraId));
                            int c2 = stateCounter;
                            int and = c2 & 0x49;
                            shadowCounter = (and + (c2 ^ 0x49 | and)) % 128;
                        }
                        // Evaluates to index + 1: the first term is index ^ 1, and the rest adds
                        // 2*(index & 1). So 0 gives 1 + 0 = 1, and 1 gives 0 + 2 = 2.
                        index = (index & ~1 | ~index & 1) - ~((index & 1) << 1) - 1;
                        int c3 = stateCounter;
                        int and = c3 & 0x29;
                        int xor = (c3 | 0x29) & ~and;
                        int carry = -(-(and << 1));
                        shadowCounter = ((xor ^ carry) + ((xor & carry) << 1)) % 128;
                    }
                }
                specs = new CameraSpecs(CameraApi.CAMERA2, list);
            } catch (CameraAccessException | RuntimeException e) {
                e.printStackTrace();
                // Any failure during enumeration aborts the whole list, so the caller gets a
                // CameraException and no partial specs.
                throw new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
            }
            int c4 = shadowCounter;
            stateCounter = (((c4 | 0x60) << 1) - (c4 ^ 0x60) - 1) % 128;
            return specs;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the session for the given camera spec; args must hold the provider, context, spec
     * provider, preview, size selector and scorer in that order.
     */
    private static Object createSession(Object[] args) {
        DefaultCameraProvider provider = (DefaultCameraProvider) args[0];
        Context context = (Context) args[1];
        CameraSpecProvider cameraSpecProvider = (CameraSpecProvider) args[2];
        DetectorState.CameraPreview cameraPreview = (DetectorState.CameraPreview) args[3];
        SizeSelector2 sizeSelector2 = (SizeSelector2) args[4];
        FrameQualityScorer frameQualityScorer = (FrameQualityScorer) args[5];
        int c = shadowCounter;
        int and = c & 0xd;
        int xor = (c | 0xd) & ~and;
        int carry = -(-(and << 1));
        stateCounter = (((xor | carry) << 1) - (xor ^ carry)) % 128;
        // Only CAMERA2 takes the Camera2Session path; CAMERA1 or any other api type falls through
        // to Camera1Session. A null cameraSpecProvider throws NullPointerException here.
        if (cameraSpecProvider.getApiType() == CameraApi.CAMERA2) {
            // Camera2Session is keyed by the spec's string id and also needs the Context to reach
            // the camera service.
            Camera2Session camera2Session = new Camera2Session(context, cameraSpecProvider.getId(),
                    cameraSpecProvider.getLensFacing(), cameraPreview, sizeSelector2, frameQualityScorer);
            int c1 = stateCounter;
            int doubled = (c1 | 0x2b) << 1;
            int negated = -(~c1 & 0x2b | c1 & ~0x2b);
            int sum = (doubled ^ negated) + ((negated & doubled) << 1);
            shadowCounter = sum % 128;
            if (sum % 2 != 0) {
                int trap = 77 / 0;
            }
            return camera2Session;
        }
        // Camera1Session takes the spec's orientation and lens facing instead of an id, and it
        // does not receive the Context.
        Camera1Session camera1Session = new Camera1Session(cameraSpecProvider.getOrientation(),
                cameraSpecProvider.getLensFacing(), cameraPreview, sizeSelector2, frameQualityScorer);
        int c1 = stateCounter;
        int and1 = c1 & 0x15;
        int sum = and1 - ~-(-(c1 ^ 0x15 | and1)) - 1;
        shadowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return camera1Session;
    }

    /**
     * Lists Camera1 cameras as Camera1Spec entries tagged CAMERA1. It ignores its arguments and
     * reads the legacy Camera class directly.
     */
    private static Object collectCamera1Specs(Object[] args) {
        ArrayList<CameraSpecProvider> list = new ArrayList<>();
        int numberOfCameras = Camera.getNumberOfCameras();
        int c = stateCounter;
        shadowCounter = FlowMath.mix(c ^ 0x6e, (c & 0x6e) << 1, 1, 128);
        int cameraIndex = 0;
        while (cameraIndex < numberOfCameras) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, info);
            LensFacing lensFacing;
            // Under Camera.CameraInfo, facing 0 is the back camera, so the value 0 maps to BACK
            // here and any other value maps to FRONT.
            if (info.facing == 0) {
                int c1 = shadowCounter;
                int sum = (c1 ^ 0x43) + ((c1 & 0x43) << 1);
                stateCounter = sum % 128;
                if (sum % 2 == 0) {
                    LensFacing front = LensFacing.FRONT;
                    throw null;
                }
                lensFacing = LensFacing.BACK;
                shadowCounter = (stateCounter + 119) % 128;
            } else {
                lensFacing = LensFacing.FRONT;
                int c1 = stateCounter;
                int flipped = c1 & ~0x39 | ~c1 & 0x39;
                int carry = -(-((c1 & 0x39) << 1));
                shadowCounter = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
            }
            // Unlike the Camera2 list, no camera is skipped, so each entry's index equals the
            // platform camera index passed to getCameraInfo.
            list.add(new Camera1Spec(cameraIndex, lensFacing));
            int low = cameraIndex & 1;
            int or = cameraIndex ^ 1 | low;
            // Evaluates to cameraIndex + 1: or equals cameraIndex | 1, and adding low undoes the
            // OR for odd values. So 2 gives 3 + 0 = 3, and 3 gives 3 + 1 = 4.
            cameraIndex = (or | low) + (low & or);
            int c2 = stateCounter;
            int and = c2 & 0x37;
            int xor = (c2 | 0x37) & ~and;
            int carry = and << 1;
            shadowCounter = ((xor ^ carry) + ((xor & carry) << 1)) % 128;
        }
        // With zero cameras the loop does not run and the result holds an empty CAMERA1 list.
        CameraSpecs specs = new CameraSpecs(CameraApi.CAMERA1, list);
        int sum = shadowCounter + 31;
        stateCounter = sum % 128;
        if (sum % 2 == 0) {
            int trap = 42 / 0;
        }
        return specs;
    }

    /**
     * Converts a Camera2 LENS_FACING integer, passed boxed as a Number in args[0], into a
     * LensFacing value.
     */
    private static Object resolveLensFacing(Object[] args) {
        int facing = ((Number) args[0]).intValue();
        int c = shadowCounter;
        int and = c & 0x39;
        int sum = and - ~-(-(c ^ 0x39 | and)) - 1;
        stateCounter = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        // Follows the platform constants, so 0 maps to FRONT and 2 to EXTERNAL. Every other value,
        // including 1 and any unknown one, maps to BACK.
        if (facing != 0) {
            if (facing != 2) {
                LensFacing lensFacing = LensFacing.BACK;
                int c1 = shadowCounter;
                int and1 = c1 & 0x59;
                stateCounter = ((and1) - (~-(-(c1 ^ 0x59 | and1))) - 1) % 128;
                return lensFacing;
            }
            LensFacing lensFacing = LensFacing.EXTERNAL;
            int c1 = shadowCounter;
            stateCounter = (-2 - ~(((c1 | 0x1c) << 1) - (c1 ^ 0x1c))) % 128;
            return lensFacing;
        }
        LensFacing lensFacing = LensFacing.FRONT;
        int c1 = stateCounter;
        int and1 = c1 & 0x35;
        shadowCounter = ((and1) - (~(c1 ^ 0x35 | and1)) - 1) % 128;
        return lensFacing;
    }

    private static LensFacing toLensFacing(int facing) {
        // The keys sum to 4, so this goes to resolveLensFacing, with the facing value in the
        // array.
        return (LensFacing) dispatch(new Object[]{facing}, 2044595823, -2044595819, facing);
    }

    @Override
    public final CameraApiLevel listDevices(Context context) {
        // The keys sum to 2, which routes to resolveHardwareLevel, so the result is the
        // CameraApiLevel of the camera chosen there.
        return (CameraApiLevel) dispatch(new Object[]{this, context}, -1645184030, 1645184032,
                System.identityHashCode(this));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked or not, leaves this method
        // unchanged; the declared return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
