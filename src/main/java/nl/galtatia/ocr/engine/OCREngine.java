/*
 * Reads machine-readable zone text from camera frames, using a RenderScript pipeline for pixel
 * work and Java code for grouping the results. The constructor sizes the RenderScript buffers for
 * the frame size and rotations and binds them to the script. processFrame copies a frame in and
 * runs the script kernels in a fixed order. It then reads back the character boxes, recognized
 * bytes and confidences, clusters them, orders them into lines and feeds lines of an allowed size
 * into an accumulator until the diligence count is reached. The MRZ box found in one frame narrows
 * the search area for the next frame, and the same box drives getMRZBox, getMRZBitmap and overlay
 * drawing.
 */
package nl.galtatia.ocr.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.Type;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Extends RenderScript.RSErrorHandler so that run can wrap the inherited error number and message
 * into an exception for the optional handler set through setRSErrorHandler.
 */
@Keep
@Deprecated
public final class OCREngine extends RenderScript.RSErrorHandler {
    private static final int BINARIZE_BLOCK_RADIUS = 24;
    /**
     * Used with ImageFormat.getBitsPerPixel(NV21), which is 12, to get the expected frame length:
     * 1280 x 720 x 12 / 8 = 1,382,400 bytes.
     */
    private static final int BITS_PER_BYTE = 8;
    /**
     * Distance factor used when determining DBSCAN clusters
     */
    private static final float CLUSTER_DISTANCE_SCALE = 1.6f;

    /**
     * Canonical amount of characters on the line of an ISO 18013 MRZ.
     */
    private static final int ISO_18013_CHARACTERS = 30;
    /**
     * Canonical amount of lines on an ISO 18013 MRZ.
     */
    private static final int ISO_18013_LINES = 1;
    /**
     * Quality level to use when converting the YUV data from the camera to a JPEG
     */
    private static final int JPEG_COMPRESSION_QUALITY = 80;
    /**
     * Divide the input image width by this number to determine the maximum vertical distance of
     * characters on the same line.
     */
    private static final float LINE_SLACK_FACTOR = 45f;
    /**
     * Maximum amount of character boxes.
     */
    private static final int MAX_BOXES = 7000;
    /**
     * Average box size used when no MRZ cluster is found
     */
    private static final int MIN_AVG_BOX_SIZE = 0;
    /**
     * Minimum amount of neighbours for a point to be a "core point" in the
     * DBSCAN clustering algorithm
     */
    private static final int MIN_NEIGHBOURS = 2;
    /**
     * Canonical amount of characters on a line in a TD1 MRZ.
     */
    private static final int TD1_CHARACTERS = 30;
    /**
     * Canonical amount of lines on a TD1 MRZ.
     */
    private static final int TD1_LINES = 3;
    /**
     * Canonical amount of characters on a line in a TD2 MRZ.
     */
    private static final int TD2_CHARACTERS = 36;
    /**
     * Canonical amount of lines on a TD2 MRZ.
     */
    private static final int TD2_LINES = 2;
    /**
     * Canonical amount of characters on a line in a TD3 MRZ.
     */
    private static final int TD3_CHARACTERS = 44;
    /**
     * Canonical amount of lines on a TD3 MRZ.
     */
    private static final int TD3_LINES = 2;
    /**
     * Margin in pixels around the last MRZ box that is used as OCR area for the next frame.
     */
    private static final int OCR_AREA_MARGIN = 100;
    /**
     * Serves two roles: it is the quarter-turn value in rotation checks, where x % 180 == SWEEP
     * means 90 or 270 degrees, and it is the X size of the pAngles and pSpace allocations.
     */
    private static final int SWEEP = 90;
    private static final String TAG = "OCREngine";
    /**
     * Created by setExpectedSize when the first MRZ of an allowed size is seen. It is replaced
     * whenever the detected size changes, which drops everything accumulated so far.
     */
    private StringAccumulator accumulator;
    /**
     * List of allowed MRZ sizes (amount of lines, characters per line).
     */
    private List<Pair<Integer, Integer>> allowedSizes;
    /**
     * Average size of the MRZ bounding boxes.
     */
    private int avgBoxSize;
    /**
     * One I32_4 entry per box, MAX_BOXES + 1 entries in all. processFrame reads box i from ints 4
     * + 4*i onward and treats entry 0 separately.
     */
    private Allocation boxes;
    /**
     * Flat copy of boxes with four ints per entry, so its length is 4 * 7001 = 28004.
     */
    private int[] boxesArr;
    /**
     * Single-element flag written by the checkOverlay kernel. canDrawOverlayFix treats the value 1
     * as permission to draw.
     */
    private Allocation canRenderOverlay;
    private int cameraRotation;
    /**
     * The ccl allocations are sized in configureScript from the working width and height and are
     * bound to the script once. Most are zeroed from the nERA array at creation.
     */
    private Allocation cclEA;
    private Allocation cclEQ;
    private Allocation cclER;
    private Allocation cclERA;
    private Allocation cclNER;
    private Allocation cclRLC;
    /**
     * Holds the indices 0..inW-1, and rows holds 0..inH-1. Both are passed to the row and column
     * limit kernels on every frame.
     */
    private Allocation columns;
    /**
     * Zero until processFrame first sees an allowed size, so that first detection always goes
     * through setExpectedSize.
     */
    private int expectedColumns;
    private int expectedRows;
    private Diligence diligence;

    /**
     * Launch range of a single cell (0..1 on X and Y), so checkOverlay runs only once per check.
     */
    private Script.LaunchOptions hasOverlaySize;
    /**
     * Set on each frame when at least one box is marked, even if no cluster or result follows.
     */
    private boolean hasSeenMRZ;
    /**
     * After the constructor, the height of the OCR working space. It is swapped with width when
     * ocrRotation is a quarter turn.
     */
    private int height;
    /**
     * The margin or tolerance in pixels for characters being on the same line
     */
    private float lineSlack;
    /**
     * Per-box marks: processFrame treats any value of 1 or more as a character and writes 2 for
     * boxes in the chosen cluster. It then copies the array back so later script calls see those
     * marks.
     */
    private Allocation markedBoxes;
    private byte[] markedBoxesArr;
    /**
     * Top left X of the MRZ
     */
    private int mrzBoxX0;
    /**
     * Top left Y of the MRZ
     */
    private int mrzBoxY0;
    /**
     * Sum of cameraRotation and ocrRotation modulo 360. limitOCRArea uses it to map the OCR area
     * into input coordinates.
     */
    private int rotation;
    /**
     * Dimensions of the input allocation, which are the padded frame width and height swapped when
     * cameraRotation is a quarter turn.
     */
    private int inW;
    private int inH;
    /**
     * One byte per pixel, so a copy from an NV21 frame fills it from the leading luminance plane.
     */
    private Allocation input;
    /**
     * These launch options are created in configureScript, and their ranges are set by
     * limitOCRArea on each frame.
     */
    private Script.LaunchOptions inputHeightLimit;
    private Script.LaunchOptions inputSizeLimitOptions;
    private Script.LaunchOptions inputWidthLimit;
    private OcrScript ocr;
    /**
     * Exists only when the width passed to the constructor was odd. It keeps the frame at its
     * original width, and its presence switches processFrame to the two-step copy.
     */
    private Allocation oddWidthFix;
    private Allocation outBuffer;
    /**
     * RGBA allocation with IO output usage, which lets it be attached to a Surface and pushed with
     * ioSend. It is sized in the orientation before ocrRotation is applied.
     */
    private Allocation overlay;
    /**
     * Set once the first available TextureView supplies a surface. After that, other TextureViews
     * passed to drawOverlayOn do not replace it.
     */
    private boolean overlaySurfaceSet;
    private Allocation pAngles;
    private Allocation pSpace;
    private Allocation recognizedChars;
    private byte[] recognizedCharsArr;
    private Allocation recognizedCharsConf;
    private float[] recognizedCharsConfArr;
    private RenderScript renderScript;
    /**
     * Optional callback used by run. release clears it, so errors reported afterwards are dropped.
     */
    private RSErrorHandler rsErrorHandler;
    private Allocation rows;
    private Allocation sat;
    /**
     * Same area as inputSizeLimitOptions but in OCR coordinates. It limits filterBoxes, while the
     * input-space options limit binarize.
     */
    private Script.LaunchOptions sizeLimitOptions;
    private Allocation sqrsat;
    private Surface surface;
    private int width;
    /**
     * Reused by getMRZBox to avoid allocating a new RectF on each call.
     */
    private final RectF translatedMRZBox = new RectF();
    /**
     * Bottom right X of the MRZ
     */
    private int mrzBoxX1;
    /**
     * Bottom right Y of the MRZ
     */
    private int mrzBoxY1;
    /**
     * Used to rotate the MRZ box
     */
    private final Matrix matrix = new Matrix();
    /**
     * The value after the constructor has exchanged 90 and 270, not the value passed in.
     */
    private int ocrRotation;

    /**
     * Uses the four default MRZ sizes, no OCR rotation and MEDIUM diligence through the
     * constructor chain.
     */
    public OCREngine(Context context, int width, int height, int cameraRotation) {
        this(context, width, height, cameraRotation, getDefaultAllowedSizes());
    }

    /**
     * Creates a RenderScript context and an OcrScript and destroys both right away, so nothing
     * stays held by the class. A null context from RenderScript.create skips both steps.
     */
    public static void init(Context context) {
        RenderScript renderScript = RenderScript.create(context, RenderScript.ContextType.NORMAL);
        if (renderScript != null) {
            OcrScript ocr = new OcrScript(renderScript);
            ocr.destroy();
        }
        if (renderScript != null) {
            renderScript.destroy();
        }
    }

    /**
     * Uses MEDIUM diligence, which needs five accumulated frames before a result is returned.
     */
    public OCREngine(Context context, int width, int height, int cameraRotation, List<Pair<Integer, Integer>> allowedSizes) {
        this(context, width, height, cameraRotation, allowedSizes, Diligence.MEDIUM);
    }

    public OCREngine(Context context, int width, int height, int cameraRotation, Diligence diligence) {
        this(context, width, height, cameraRotation, getDefaultAllowedSizes(), diligence);
    }

    /**
     * Delegates with an OCR rotation of 0, so OCR space keeps the frame's own orientation.
     */
    public OCREngine(Context context, int width, int height, int cameraRotation, List<Pair<Integer, Integer>> allowedSizes, Diligence diligence) {
        this(context, width, height, cameraRotation, 0, allowedSizes, diligence);
    }

    /**
     * The main constructor. The other constructors fill in defaults and end up here.
     */
    public OCREngine(Context context, int width, int height, int cameraRotation, int ocrRotation, List<Pair<Integer, Integer>> allowedSizes, Diligence diligence) {
        if (isExpired()) {
            // The dialog is posted to the main looper, so construction may happen on any thread.
            showExpiredDialog(context);
        }
        // At this point ocr is still null, so setMinBoxesPerLine does nothing. configureScript
        // calls it again once the script exists.
        setAllowedSizes(allowedSizes);
        setDiligence(diligence);

        renderScript = RenderScript.create(context, RenderScript.ContextType.NORMAL);

        // An odd width is padded to the next even number, for example 641 becomes 642. oddWidthFix
        // keeps the original 641-wide layout for incoming frames.
        if ((width & 1) == 1) {
            Type.Builder oddType = new Type.Builder(renderScript, Element.U8(renderScript)).setX(width).setY(height);
            oddWidthFix = Allocation.createTyped(renderScript, oddType.create(), Allocation.USAGE_SCRIPT);
            width += 1;
        }

        this.width = width;
        this.height = height;
        // Derived from the padded width before any rotation swap, for example 1280 / 45 gives
        // about 28.4 pixels of vertical tolerance.
        lineSlack = width / LINE_SLACK_FACTOR;

        int inW = width;
        int inH = height;
        // For a camera turned 90 or 270 degrees the input buffer is transposed. For example, 1280
        // x 720 gives inW 720 and inH 1280.
        if (cameraRotation % 180 == SWEEP) {
            inW = height;
            inH = width;
        }

        // A quarter turn of 90 becomes 270 and 270 becomes 90. The values 0 and 180 pass through
        // unchanged.
        if (ocrRotation == SWEEP) {
            ocrRotation = 180 + SWEEP;
        } else if (ocrRotation == 180 + SWEEP) {
            ocrRotation = SWEEP;
        }

        // OCR space is transposed for a quarter-turn OCR rotation, so this.width and this.height
        // describe the rotated image from here on.
        if (ocrRotation % 180 == SWEEP) {
            this.width = height;
            this.height = width;
        }

        configureScript(cameraRotation, ocrRotation, this.width, this.height, inW, inH);
    }

    /**
     * Orders characters left to right by x. Subtraction cannot overflow for pixel coordinates.
     */
    public static int compareByX(PositionedCharacter pc1, PositionedCharacter pc2) {
        return compareCharactersByX(pc1, pc2);
    }

    /**
     * Display the license expiration dialog
     */
    public static void displayExpiredDialog(Context context) {
        showExpiredDialogMessage(context);
    }

    /**
     * Expands a cluster in DBSCAN fashion. The index loop re-reads neighbours.size() on each pass,
     * so neighbours appended by an inner regionQuery are also visited. The visited and member
     * flags live on the characters and are shared across all clusters built from the same set.
     */
    private void buildClusters(Set<PositionedCharacter> characters, float distance, List<PositionedCharacter> neighbours, SortedSet<PositionedCharacter> cluster) {
        if (distance <= 0) {
            throw new IllegalArgumentException("distance cannot be zero or less");
        }

        for (int i = 0; i < neighbours.size(); i++) {
            PositionedCharacter pc = neighbours.get(i);
            if (!pc.isVisited()) {
                pc.setVisited(true);
                List<PositionedCharacter> otherNeighbours = regionQuery(pc, characters, distance);
                // A neighbour with at least MIN_NEIGHBOURS entries of its own extends the
                // frontier. Others still join the cluster as border points below.
                if (otherNeighbours.size() >= MIN_NEIGHBOURS) {
                    neighbours.addAll(otherNeighbours);
                }
            }
            // The member flag keeps a character in only one cluster, even when it is reachable
            // from two of them.
            if (!pc.member) {
                cluster.add(pc);
                pc.member = true;
            }
        }
    }

    /**
     * Runs checkOverlay over a single cell and copies the one-element flag back to the CPU, so
     * this call waits for the script result.
     */
    private boolean canDrawOverlayFix() {
        ocr.checkOverlay(overlay, hasOverlaySize);
        int[] canDraw = new int[1];
        canRenderOverlay.copyTo(canDraw);
        return canDraw[0] == 1;
    }

    /**
     * Allocates every per-frame buffer and binds it to the script. The limit launch options are
     * created last because limitOCRArea fills them in.
     */
    private void configureScript(int cameraRotation, int ocrRotation, int width, int height, int inW, int inH) {
        this.inW = inW;
        this.inH = inH;
        this.cameraRotation = cameraRotation;
        this.rotation = (cameraRotation + ocrRotation) % 360;
        this.ocrRotation = ocrRotation;

        // Identity index arrays. Entry i holds i, and they are copied into the rows and columns
        // allocations.
        int[] rows = new int[inH];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }

        int[] cols = new int[inW];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = i;
        }

        // nERA holds 2 * width * height zeros and nEQ holds width * height zeros. They are used to
        // clear the labelling buffers when those are created.
        int wh = width * height;
        int[] nERA = new int[wh * 2];
        int[] nEQ = new int[wh];

        Type.Builder type = new Type.Builder(renderScript, Element.U8(renderScript)).setX(inW).setY(inH);
        input = Allocation.createTyped(renderScript, type.create(), Allocation.USAGE_SCRIPT);

        type = new Type.Builder(renderScript, Element.I32(renderScript)).setX(inW);
        columns = Allocation.createTyped(renderScript, type.create());

        type = new Type.Builder(renderScript, Element.I32(renderScript)).setX(inH);
        this.rows = Allocation.createTyped(renderScript, type.create());

        this.rows.copyFrom(rows);
        columns.copyFrom(cols);
        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(inW).setY(inH);
        sat = Allocation.createTyped(renderScript, type.create(), Allocation.USAGE_SCRIPT);

        type = new Type.Builder(renderScript, Element.F32(renderScript)).setX(inW).setY(inH);
        sqrsat = Allocation.createTyped(renderScript, type.create(), Allocation.USAGE_SCRIPT);

        // outBuffer uses the working width and height, not inW and inH, so it follows OCR space.
        type = new Type.Builder(renderScript, Element.U8(renderScript)).setX(width).setY(height);
        outBuffer = Allocation.createTyped(renderScript, type.create());

        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(width * 2 * height);
        cclERA = Allocation.createTyped(renderScript, type.create());
        cclERA.copyFrom(nERA);

        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(wh);
        cclEQ = Allocation.createTyped(renderScript, type.create());
        cclEQ.copyFrom(nEQ);

        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(width).setY(height);
        cclER = Allocation.createTyped(renderScript, type.create());
        cclER.copyFrom(nERA);

        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(width).setY(height);
        cclRLC = Allocation.createTyped(renderScript, type.create());
        cclRLC.copyFrom(nERA);

        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(height);
        cclNER = Allocation.createTyped(renderScript, type.create());
        cclNER.copyFrom(nERA);

        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(width).setY(height);
        cclEA = Allocation.createTyped(renderScript, type.create());
        cclEA.copyFrom(nERA);

        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(SWEEP);
        pAngles = Allocation.createTyped(renderScript, type.create());
        pAngles.copyFrom(nERA);

        // Holds one entry more than markedBoxes, recognizedChars and recognizedCharsConf, which
        // have MAX_BOXES entries each.
        type = new Type.Builder(renderScript, Element.I32_4(renderScript)).setX(MAX_BOXES + 1);
        boxes = Allocation.createTyped(renderScript, type.create());
        boxesArr = new int[4 * (boxes.getType().getX())];

        type = new Type.Builder(renderScript, Element.U8(renderScript)).setX(MAX_BOXES);
        markedBoxes = Allocation.createTyped(renderScript, type.create());
        markedBoxesArr = new byte[MAX_BOXES];

        type = new Type.Builder(renderScript, Element.U8(renderScript)).setX(MAX_BOXES);
        recognizedChars = Allocation.createTyped(renderScript, type.create());
        recognizedCharsArr = new byte[MAX_BOXES];

        type = new Type.Builder(renderScript, Element.F32(renderScript)).setX(MAX_BOXES);
        recognizedCharsConf = Allocation.createTyped(renderScript, type.create());
        recognizedCharsConfArr = new float[MAX_BOXES];

        // One row per 16 pixels of height, for example 720 >> 4 = 45 rows by 90 columns of two U32
        // values.
        type = new Type.Builder(renderScript, Element.U32_2(renderScript)).setX(SWEEP).setY(height >> 4);
        pSpace = Allocation.createTyped(renderScript, type.create());

        // width and height here are already transposed for a quarter-turn OCR rotation. Swapping
        // them back gives the overlay the frame's own orientation, matching the TextureView.
        if (ocrRotation % 180 == SWEEP) {
            type = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(height).setY(width);
        } else {
            type = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(width).setY(height);
        }

        this.overlay = Allocation.createTyped(renderScript, type.create(), Allocation.USAGE_IO_OUTPUT | Allocation.USAGE_SCRIPT);

        type = new Type.Builder(renderScript, Element.U32(renderScript)).setX(1);
        this.canRenderOverlay = Allocation.createTyped(renderScript, type.create());
        // Starts at 0, so canDrawOverlayFix stays false until checkOverlay writes 1.
        this.canRenderOverlay.copyFrom(new int[]{0});

        hasOverlaySize = new Script.LaunchOptions();
        hasOverlaySize.setX(0, 1);
        hasOverlaySize.setY(0, 1);

        ocr = new OcrScript(renderScript);

        // Raw setVar calls write script globals by slot index, each under a lock on the script
        // object.
        synchronized (ocr) {
            ocr.setVar(0, width);
        }
        synchronized (ocr) {
            ocr.setVar(2, height);
        }
        synchronized (ocr) {
            ocr.setVar(44, sat);
        }
        synchronized (ocr) {
            ocr.setVar(45, sqrsat);
        }

        this.ocr.setInput(input);
        this.ocr.setOutBuffer(outBuffer);
        this.ocr.reset();
        this.ocr.prepare();
        this.ocr.setCclER(cclER);
        this.ocr.setCclRLC(cclRLC);
        this.ocr.setCclNER(cclNER);

        // cclERA and cclEQ are bound by slot index through bindAllocation rather than through
        // named setters.
        if (cclERA == null) {
            this.ocr.bindAllocation(null, 25);
        } else {
            this.ocr.bindAllocation(cclERA, 25);
        }

        if (cclEQ == null) {
            this.ocr.bindAllocation(null, 26);
        } else {
            this.ocr.bindAllocation(cclEQ, 26);
        }
        this.ocr.setCclEA(cclEA);
        this.ocr.setBoxes(boxes);
        this.ocr.setMarkedBoxes(markedBoxes);
        this.ocr.setRecognizedChars(recognizedChars);
        this.ocr.setRecognizedCharsConf(recognizedCharsConf);
        this.ocr.setPSpace(pSpace);
        this.ocr.setInputWidth(inW);
        this.ocr.setInputHeight(inH);
        this.ocr.setRotation(rotation);
        this.ocr.setOcrRotation(ocrRotation);
        this.ocr.setOverlay(overlay);
        this.ocr.setCanRenderOverlay(canRenderOverlay);
        // configure runs only after every buffer, size and rotation has been bound.
        this.ocr.configure();
        // This is the call that reaches the script, since the earlier call from setAllowedSizes
        // ran before ocr existed.
        this.setMinBoxesPerLine();

        inputSizeLimitOptions = new Script.LaunchOptions();
        sizeLimitOptions = new Script.LaunchOptions();
        inputWidthLimit = new Script.LaunchOptions();
        inputHeightLimit = new Script.LaunchOptions();

        // The starting OCR area is the whole working frame less a one-pixel border.
        limitOCRArea(1, 1, width - 1, height - 1);
    }

    /**
     * Draws only when a surface is attached and checkOverlay reports 1. Each layer's color is
     * written to the script before its own draw call so that each layer gets its own color, and
     * ioSend then pushes the finished buffer to the surface.
     */
    private void drawWithOverlayOnSurfaceSet(boolean drawMRZBoxes, int mrzBoxesColor, boolean drawText, int textColor, boolean drawAccumulatedMRZLines, int accumulatedLinesTextColor) {
        if (overlaySurfaceSet && canDrawOverlayFix()) {
            ocr.bindOverlay(overlay);
            if (drawMRZBoxes) {
                synchronized (ocr) {
                    ocr.setVar(46, mrzBoxesColor);
                }
                ocr.drawBoxes();
            }
            if (drawText) {
                synchronized (ocr) {
                    ocr.setVar(46, textColor);
                }
                ocr.drawText();
            }
            if (drawAccumulatedMRZLines) {
                synchronized (ocr) {
                    ocr.setVar(46, accumulatedLinesTextColor);
                }
                ocr.drawMarks();
            }
            overlay.ioSend();
        }
    }

    /**
     * Runs the outer DBSCAN loop over the characters in TreeSet order. A cluster is started only
     * where regionQuery returns at least MIN_NEIGHBOURS entries. Because the visited and member
     * flags stay set on the characters, each call needs freshly built characters, which
     * processFrame provides for every frame.
     */
    @Nullable
    private List<PositionedCharacter> findBestCluster(Set<PositionedCharacter> characters, float distance) {
        Set<SortedSet<PositionedCharacter>> clusters = new HashSet<>();

        for (PositionedCharacter pc : characters) {
            if (!pc.isVisited()) {
                pc.setVisited(true);
                List<PositionedCharacter> neighbours = regionQuery(pc, characters, distance);
                if (neighbours.size() >= MIN_NEIGHBOURS) {
                    SortedSet<PositionedCharacter> cluster = new TreeSet<>();
                    clusters.add(cluster);
                    cluster.add(pc);
                    pc.member = true;
                    buildClusters(characters, distance, neighbours, cluster);
                }
            }
        }

        return retrieveBestCluster(clusters);
    }

    /**
     * Encodes the NV21 frame as a JPEG at quality 80 using the working width and height, then
     * decodes it to a Bitmap. For a non-zero cameraRotation it builds a rotated copy through a
     * Matrix.
     */
    private Bitmap frameToBitmap(byte[] frame, int cameraRotation) {
        /* Convert the YUV data to a JPEG */
        YuvImage yuvImage = new YuvImage(frame, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream imageByteStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), JPEG_COMPRESSION_QUALITY, imageByteStream);

        /* Convert the JPEG to a bitmap */
        byte[] rawImage = imageByteStream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

        if (cameraRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(cameraRotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        return bitmap;
    }

    /**
     * Clamps the area to the working frame and creates a temporary RGBA allocation of (x1 - x0) by
     * (y1 - y0). setBinaryArea fills it, and the result is copied into a new Bitmap before the
     * allocation is destroyed. For example, a box from 100 to 399 passed with bounds 100 and 400
     * yields a 300-pixel-wide bitmap.
     */
    private Bitmap getBinaryBitmap(int x0, int y0, int x1, int y1) {
        if (x0 < 0) {
            x0 = 0;
        }
        if (x1 > width - 1) {
            x1 = width - 1;
        }
        if (y0 < 0) {
            y0 = 0;
        }
        if (y1 > height - 1) {
            y1 = height - 1;
        }

        Type.Builder type = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(x1 - x0).setY(y1 - y0);
        Allocation mrz = Allocation.createTyped(renderScript, type.create(), Allocation.USAGE_SCRIPT);
        synchronized (ocr) {
            ocr.setVar(47, mrz);
        }
        ocr.setBinaryArea(x0, y0, x1, y1);

        Bitmap mrzBitmap = Bitmap.createBitmap(x1 - x0, y1 - y0, Bitmap.Config.ARGB_8888);
        mrz.copyTo(mrzBitmap);
        mrz.destroy();

        return mrzBitmap;
    }

    public static String getCoreVersionName() {
        return "4.100.0";
    }

    /**
     * Returns a new list on each call with (lines, characters) pairs 1x30, 3x30, 2x36 and 2x44.
     * These give box counts of 30, 90, 72 and 88, so clusters of 30 to 90 characters qualify.
     */
    public static List<Pair<Integer, Integer>> getDefaultAllowedSizes() {
        List<Pair<Integer, Integer>> allowedSizes = new LinkedList<>();
        allowedSizes.add(Pair.create(ISO_18013_LINES, ISO_18013_CHARACTERS));
        allowedSizes.add(Pair.create(TD1_LINES, TD1_CHARACTERS));
        allowedSizes.add(Pair.create(TD2_LINES, TD2_CHARACTERS));
        allowedSizes.add(Pair.create(TD3_LINES, TD3_CHARACTERS));
        return allowedSizes;
    }

    public static String getVersionName() {
        return "4.100.0";
    }

    private static boolean isExpired() {
        return false;
    }

    /**
     * Linkify makes any email address in the message clickable. The movement method is set on the
     * message view after show, because that view exists only once the dialog is shown.
     */
    private static void showExpiredDialogMessage(final Context context) {
        final SpannableString message = new SpannableString("Your ScanKit license has expired. Please contact support@vendor.example to extend your license.");
        Linkify.addLinks(message, Linkify.EMAIL_ADDRESSES);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("ScanKit");
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);

        final AlertDialog dialog = builder.show();
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static int compareCharactersByX(PositionedCharacter pc1, PositionedCharacter pc2) {
        return pc1.x - pc2.x;
    }

    /**
     * Limit the area where the OCR will be applied
     */
    private void limitOCRArea(int minX, int minY, int maxX, int maxY) {
        minX = Math.min(width - 1, Math.max(1, minX));
        maxX = Math.max(1, Math.min(width - 1, maxX));
        minY = Math.min(height - 1, Math.max(1, minY));
        maxY = Math.max(1, Math.min(height - 1, maxY));
        if (minX > maxX || minY > maxY) {
            minX = 1;
            minY = 1;
            maxX = width - 1;
            maxY = height - 1;
            Log.e(TAG, "Invalid ocr area, the minX or minY is bigger than the maxX or maxY. The area is set to full screen.");
        }
        int inputMinX = minX;
        int inputMaxX = maxX;
        int inputMinY = minY;
        int inputMaxY = maxY;
        switch (rotation) {
            // Example with inH 1280: x 100..500 and y 50..200 map to input x 50..200 and input y
            // 1280-500 = 780 to 1280-100 = 1180.
            case 90:
                inputMinX = minY;
                inputMaxX = maxY;
                inputMinY = inH - maxX;
                inputMaxY = inH - minX;
                break;
            case 180:
                inputMinX = inW - maxX;
                inputMaxX = inW - minX;
                inputMinY = inH - maxY;
                inputMaxY = inH - minY;
                break;
            case 270:
                inputMinX = inW - maxY;
                inputMaxX = inW - minY;
                inputMinY = minX;
                inputMaxY = maxX;
                break;
        }
        inputMinX = Math.min(inW - 1, Math.max(1, inputMinX));
        inputMaxX = Math.max(1, Math.min(inW - 1, inputMaxX));
        inputMinY = Math.min(inH - 1, Math.max(1, inputMinY));
        inputMaxY = Math.max(1, Math.min(inH - 1, inputMaxY));
        if (inputMinX > inputMaxX || inputMinY > inputMaxY) {
            inputMinX = 1;
            inputMinY = 1;
            inputMaxX = inW - 1;
            inputMaxY = inH - 1;
            Log.e(TAG, "Invalid ocr area, the inputMinX or inputMinY is bigger than the inputMaxX or inputMaxY. The area is set to full screen.");
        }
        // Input-space bounds limit binarize and the row and column kernels, while OCR-space bounds
        // go to filterBoxes and the script's min and max setters.
        inputSizeLimitOptions.setX(inputMinX, inputMaxX);
        inputSizeLimitOptions.setY(inputMinY, inputMaxY);

        sizeLimitOptions.setX(minX, maxX);
        sizeLimitOptions.setY(minY, maxY);
        inputWidthLimit.setX(inputMinX, inputMaxX);
        inputHeightLimit.setX(inputMinY, inputMaxY);
        synchronized (ocr) {
            ocr.setVar(10, inputMinX);
        }
        synchronized (ocr) {
            ocr.setVar(11, inputMaxX);
        }
        synchronized (ocr) {
            ocr.setVar(12, inputMinY);
        }
        synchronized (ocr) {
            ocr.setVar(13, inputMaxY);
        }
        ocr.setMinX(minX);
        ocr.setMaxX(maxX);
        ocr.setMinY(minY);
        ocr.setMaxY(maxY);
    }

    /**
     * Calculates a collection of neighbours for the given {@link PositionedCharacter}.
     *
     * @param distance A distance value used to determine whether {@link PositionedCharacter}s are part
     *                 of the same cluster
     */
    private List<PositionedCharacter> regionQuery(PositionedCharacter pc, Set<PositionedCharacter> characters, float distance) {
        double x = pc.x;
        double y = pc.y;
        List<PositionedCharacter> neighbours = new ArrayList<>();
        for (PositionedCharacter other : characters) {
            double xDiff = (float) other.x - x;
            double yDiff = ((float) other.y - y) / 2.4f;
            double dist = Math.hypot(xDiff, yDiff);
            if (dist < distance) {
                neighbours.add(other);
            }
        }
        neighbours.add(pc);
        return neighbours;
    }

    /**
     * The allowed size range is the smallest and largest lines times characters over allowedSizes.
     * The first cluster in that range that sortCharacters accepts is returned. If sortCharacters
     * returns null, candidate stays null and a later cluster can still be taken. Which cluster
     * comes first follows the HashSet's iteration order.
     */
    @Nullable
    private List<PositionedCharacter> retrieveBestCluster(Set<SortedSet<PositionedCharacter>> clusters) {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (Pair<Integer, Integer> lineAndCharacterCount : allowedSizes) {
            int boxCount = lineAndCharacterCount.first * lineAndCharacterCount.second;
            min = Math.min(min, boxCount);
            max = Math.max(max, boxCount);
        }
        List<PositionedCharacter> candidate = null;
        for (SortedSet<PositionedCharacter> cluster : clusters) {
            int clusterSize = cluster.size();
            if (clusterSize >= min && clusterSize <= max) {
                if (candidate == null) {
                    candidate = sortCharacters(cluster);
                }
            }
        }
        return candidate;
    }

    /**
     * Determine the expected amount of lines and characters per line in the MRZ.
     */
    private void setExpectedSize(int lines, int chars) {
        if (lines <= 0 || chars <= 0) {
            throw new IllegalArgumentException("Cannot use negative numbers or zero for expected MRZ size");
        }
        // A new accumulator is built on each call, so any partially accumulated lines of the old
        // size are lost.
        this.expectedRows = lines;
        this.expectedColumns = chars;
        this.accumulator = new StringAccumulator(lines, chars);
    }

    /**
     * Pass the minimum amount of boxes per line to the script
     */

    private void setMinBoxesPerLine() {
        if (ocr != null) {
            int min = Integer.MAX_VALUE;
            for (Pair<Integer, Integer> lineAndCharacterCount : allowedSizes) {
                min = Math.min(min, lineAndCharacterCount.second);
            }
            synchronized (ocr) {
                ocr.setVar(53, Math.round(min * 0.9f));
            }
        }
    }

    /**
     * Limit the area where the OCR will be applied for the next frames
     */
    private void setNextOCRArea(int mrzBoxX0, int mrzBoxY0, int mrzBoxX1, int mrzBoxY1) {
        if (mrzBoxX0 == 0 && mrzBoxY0 == 0 && mrzBoxX1 == 0 && mrzBoxY1 == 0) {
            limitOCRArea(1, 1, width - 1, height - 1);
        } else {
            limitOCRArea(mrzBoxX0 - OCR_AREA_MARGIN, mrzBoxY0 - OCR_AREA_MARGIN, mrzBoxX1 + OCR_AREA_MARGIN, mrzBoxY1 + OCR_AREA_MARGIN);
        }
    }

    private static void showExpiredDialog(Context context) {
        // Posting to the main looper lets the constructor run on a camera or worker thread while
        // the dialog is still built on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> displayExpiredDialog(context));
    }

    /**
     * @return either null or a list of sorted {@link PositionedCharacter}s
     */
    private List<PositionedCharacter> sortCharacters(Set<PositionedCharacter> characters) {
        if (characters == null || characters.isEmpty()) {
            return null;
        }

        List<List<PositionedCharacter>> lines = new ArrayList<>();
        List<PositionedCharacter> sorted = new ArrayList<>();
        int maxLines = 0;
        for (Pair<Integer, Integer> lineAndCharacterCount : allowedSizes) {
            maxLines = Math.max(maxLines, lineAndCharacterCount.first);
        }
        List<PositionedCharacter> pcs = new ArrayList<>(characters);
        Comparator<PositionedCharacter> comparator = OCREngine::compareByX;
        Collections.sort(pcs, comparator);
        for (PositionedCharacter pc : pcs) {
            boolean intoLine = false;
            for (List<PositionedCharacter> line : lines) {
                PositionedCharacter last = line.get(line.size() - 1);
                if (Math.abs(pc.y - last.y) < lineSlack) {
                    line.add(pc);
                    intoLine = true;
                    break;
                }
            }
            if (!intoLine) {
                if (lines.size() >= maxLines) {
                    return null;
                } else {
                    List<PositionedCharacter> newLine = new ArrayList<>();
                    newLine.add(pc);
                    boolean foundAbove = false;
                    for (int i = 0; i < lines.size(); i++) {
                        List<PositionedCharacter> linesAbove = lines.get(i);
                        // Lines stay ordered by the y of their first, leftmost character, so a new
                        // line is inserted above the first line that starts at or below it.
                        if (pc.y <= linesAbove.get(0).y) {
                            lines.add(i, newLine);
                            foundAbove = true;
                            break;
                        }
                    }
                    if (!foundAbove) {
                        lines.add(newLine);
                    }
                }
            }
        }

        // Each line needs at least the shortest character count among sizes with the same number
        // of lines, minus 4. For example, two lines match 36 and 44, so every line needs at least
        // 32 characters. If no size has that line count, the bound stays huge and the cluster is
        // rejected.
        int minPossible = Integer.MAX_VALUE;
        for (Pair<Integer, Integer> lineAndCharacterCount : allowedSizes) {
            if (lineAndCharacterCount.first == lines.size()) {
                minPossible = Math.min(minPossible, lineAndCharacterCount.second);
            }
        }
        minPossible -= 4;
        for (List<PositionedCharacter> line : lines) {
            if (line.size() < minPossible) {
                return null;
            }
            sorted.addAll(line);
        }
        return sorted;
    }

    /**
     * Clear the overlay.
     */
    public void clearOverlay() {
        if (overlaySurfaceSet && canDrawOverlayFix()) {
            ocr.bindOverlay(overlay);
            overlay.ioSend();
        }
    }

    /**
     * Draw the MRZ boxes, MRZ text, or both onto a <code>TextureView</code>, using the given color(s).
     *
     * @param textureView           a <code>TextureView</code> from the SDK user to draw the overlay on
     * @param drawMRZBoxes          draw boxes or not
     * @param mrzBoxesColor         the color of the MRZ boxes
     * @param drawText              draw debug text
     * @param textColor             color of the debug text
     * @param drawLinesFound        draw the lines that the algorithm has accumulated so far
     * @param accumulatedLinesColor color of the accumulated lines of characters that the
     *                              algorithm has accumulated so far
     */
    public void drawOverlayOn(TextureView textureView, boolean drawMRZBoxes, int mrzBoxesColor, boolean drawText, int textColor, boolean drawLinesFound, int accumulatedLinesColor) {
        // overlay is null after release, so calling this after release throws here.
        if (overlay == null) {
            throw new IllegalStateException("No overlay buffer, please enable overlay when calling the OCREngine constructor");
        }
        // The surface is created lazily the first time the view is available. Later calls reuse it
        // even if a different TextureView is passed.
        if (!overlaySurfaceSet && textureView.isAvailable()) {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture != null) {
                surface = new Surface(surfaceTexture);
                overlay.setSurface(surface);
                overlaySurfaceSet = true;
            }
        }
        if (textureView.isAvailable()) {
            drawWithOverlayOnSurfaceSet(drawMRZBoxes, mrzBoxesColor, drawText, textColor, drawLinesFound, accumulatedLinesColor);
        }
    }

    /**
     * Returns the list instance held by the engine, the same one given to setAllowedSizes.
     */
    public List<Pair<Integer, Integer>> getAllowedSizes() {
        return allowedSizes;
    }

    /**
     * Rounded average width over the last chosen cluster, including gap placeholders. It is 0 when
     * no cluster was found.
     */
    public int getAvgBoxSize() {
        return avgBoxSize;
    }

    public Diligence getDiligence() {
        return diligence;
    }

    /**
     * Returns an Android Bitmap containing the portion of the frame where the MRZ was found.
     * NOTE: apart from the crop, it is also binarized.
     */
    public Bitmap getMRZBitmap() {
        return getBinaryBitmap(mrzBoxX0, mrzBoxY0, mrzBoxX1 + 1, mrzBoxY1 + 1);
    }

    /**
     * Set the given rect to the bounds of the found MRZ box
     */
    public void getMRZBox(Rect insertInto) {
        translatedMRZBox.set(mrzBoxX0, mrzBoxY0, mrzBoxX1 + 1, mrzBoxY1 + 1);
        int width = this.width;
        int height = this.height;
        int ocrRotation = this.ocrRotation;
        if (ocrRotation % 180 == SWEEP) {
            width = height;
            height = this.width;
        }
        int cx0 = this.width / 2;
        int cy0 = this.height / 2;
        int cx1 = width / 2;
        int cy1 = height / 2;
        matrix.setRotate(-ocrRotation, cx0, cy0);
        matrix.postTranslate(cx1 - cx0, cy1 - cy0);
        matrix.mapRect(translatedMRZBox);
        // The float bounds are truncated to int. The right and bottom edges are one past the last
        // box pixel.
        insertInto.set((int) translatedMRZBox.left, (int) translatedMRZBox.top, (int) translatedMRZBox.right, (int) translatedMRZBox.bottom);
    }

    /**
     * Returns flag to indicate whether the algorithm has seen an MRZ on the current frame
     *
     * @return if the analyzed frame (which is not necessarily the full MRZ) is found on the frame
     */
    public boolean hasSeenMRZ() {
        return hasSeenMRZ;
    }

    /**
     * Returns a result only on the frame where accumulation completes. Every other frame,
     * including a frame of the wrong length, returns null.
     */
    @Nullable
    public OCRResult processFrame(byte[] frame) {
        if (isExpired()) {
            return null;
        }
        if (oddWidthFix == null) {
            // The product of working width and height is unchanged by the rotation swap. For
            // example, 1280 x 720 needs exactly 1,382,400 bytes.
            int expectedSize = (width * height) * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / BITS_PER_BYTE;
            if (frame.length != expectedSize) {
                return null;
            }
            input.copyFrom(frame);
        } else {
            // The original-width frame is copied into the padded input one row at a time, covering
            // width - 1 columns. The padding column keeps whatever it held before.
            oddWidthFix.copyFrom(frame);
            input.copy2DRangeFrom(0, 0, width - 1, height, oddWidthFix, 0, 0);
        }

        // The previous frame's box sets this frame's search area. The box is then zeroed, so a
        // frame without an MRZ leaves it empty and the next frame searches the whole image.
        setNextOCRArea(mrzBoxX0, mrzBoxY0, mrzBoxX1, mrzBoxY1);
        mrzBoxX0 = 0;
        mrzBoxX1 = 0;
        mrzBoxY0 = 0;
        mrzBoxY1 = 0;

        // The kernels run in this fixed order, each reading buffers filled by the ones before it.
        // Reordering them or skipping clearBoxes would mix data from earlier frames into the
        // results.
        ocr.setRowsLimit(rows, inputHeightLimit);
        ocr.setColumnsLimit(columns, inputWidthLimit);
        ocr.clearBoxes();
        ocr.binarize(input, inputSizeLimitOptions);
        ocr.labelComponents();
        ocr.setNerLabels(cclNER);
        ocr.mergeLabels();
        ocr.filterBoxes(cclEA, sizeLimitOptions);
        ocr.sortBoxes();
        ocr.markLines();
        ocr.setAngles(pAngles);
        ocr.recognize();
        ocr.scoreCharacters();
        ocr.collectResults();
        // Copies the script results to Java arrays. Allocation.copyTo waits for the queued kernels
        // to finish.
        boxes.copyTo(boxesArr);
        markedBoxes.copyTo(markedBoxesArr);
        recognizedChars.copyTo(recognizedCharsArr);
        recognizedCharsConf.copyTo(recognizedCharsConfArr);

        SortedSet<PositionedCharacter> positionedCharacters = new TreeSet<>();

        // The second int of box entry 0 is passed unchanged to every character built below.
        int defaultCharY = boxesArr[1];

        for (int i = 0; i < markedBoxesArr.length - 2; i++) {
            if (markedBoxesArr[i] >= 1) {
                // Box i starts at int 4 + 4*i because the first four ints belong to entry 0.
                int x0 = boxesArr[4 + 4 * i];
                int y0 = boxesArr[4 + 4 * i + 1];
                int x1 = boxesArr[4 + 4 * i + 2];
                int y1 = boxesArr[4 + 4 * i + 3];
                byte c = recognizedCharsArr[i];
                float cconf = recognizedCharsConfArr[i];
                positionedCharacters.add(new PositionedCharacter(c, x0, y0, x1, y1, defaultCharY, cconf, i, lineSlack));
            }
        }

        hasSeenMRZ = !positionedCharacters.isEmpty();

        if (!positionedCharacters.isEmpty()) {
            // Collects the x gaps between characters that follow each other in TreeSet order on
            // the same line. These gaps give the typical character pitch.
            PositionedCharacter lastCharacter = null;
            List<Integer> diffs = new ArrayList<>(positionedCharacters.size());
            for (PositionedCharacter pc : positionedCharacters) {
                if (null != lastCharacter && pc.sameLineAs(lastCharacter)) {
                    diffs.add(pc.x - lastCharacter.x);
                }
                lastCharacter = pc;
            }
            Collections.sort(diffs);
            // The index is half the count rounded. For example, 7 gaps give index 4 and 11 give
            // index 6. At least 7 same-line gaps are needed to continue. An even index is averaged
            // with the next gap, for example 11 gaps average diffs[6] and diffs[7].
            int median = (int) (diffs.size() / 2f + 0.5f);
            if (median > 3) {
                float medianDiff = diffs.get(median);
                if (median % 2 == 0) {
                    medianDiff = (medianDiff + diffs.get(median + 1)) / 2f;
                }
                // The cluster radius is 1.6 times the pitch, for example a pitch of 20 pixels
                // gives 32.
                float clusterDistance = medianDiff * CLUSTER_DISTANCE_SCALE;
                lastCharacter = null;
                List<PositionedCharacter> considerations = findBestCluster(positionedCharacters, clusterDistance);
                if (null == considerations) {
                    avgBoxSize = MIN_AVG_BOX_SIZE;
                } else {
                    // The start of every line is set one pitch left of the leftmost character, for
                    // example 100 - 20 = 80. A line whose first character starts later then gets
                    // leading '_' placeholders.
                    int leftCorner = width;
                    for (PositionedCharacter pc : considerations) {
                        leftCorner = Math.min(leftCorner, pc.x);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    int firstTupleX1 = (int) (leftCorner - medianDiff);
                    int lastTupleX1 = firstTupleX1;
                    // The box starts at inverted extremes so the first character sets all four
                    // edges.
                    mrzBoxX0 = width;
                    mrzBoxX1 = 0;
                    mrzBoxY0 = height;
                    mrzBoxY1 = 0;
                    int totalWidth = 0;
                    for (int i = 0; i < considerations.size(); i++) {
                        PositionedCharacter pc = considerations.get(i);
                        mrzBoxX0 = Math.min(mrzBoxX0, pc.getX0());
                        mrzBoxX1 = Math.max(mrzBoxX1, pc.getX1());
                        mrzBoxY0 = Math.min(mrzBoxY0, pc.getY0());
                        mrzBoxY1 = Math.max(mrzBoxY1, pc.getY1());
                        markedBoxesArr[pc.boxId] = 2;
                        totalWidth += pc.w;
                        if (null != lastCharacter && !pc.sameLineAs(lastCharacter)) {
                            stringBuilder.append(System.lineSeparator());
                            lastTupleX1 = firstTupleX1;
                        }
                        if (0 != lastTupleX1) {
                            // Rounds the gap to whole pitches. For example, x 160 after 100 with a
                            // pitch of 20 gives (60 / 20 + 0.5) = 3, so 2 placeholders.
                            int between = (int) ((pc.x - lastTupleX1) / medianDiff + 0.5f);
                            if (between > 0) {
                                for (int j = 0; j < between - 1; j++) {
                                    stringBuilder.append('_');
                                    // Each '_' also gets an entry in considerations at position i,
                                    // and i is advanced so it still points at pc. The list
                                    // therefore stays aligned with the text. A placeholder box is
                                    // interpolated toward pc from the previous same-line
                                    // character. At a line start, where no such character exists,
                                    // null is inserted.
                                    PositionedCharacter inbetween = null;
                                    if (lastCharacter != null && pc.sameLineAs(lastCharacter)) {
                                        inbetween = new PositionedCharacter(
                                                lastCharacter.x,
                                                lastCharacter.y,
                                                lastCharacter.getX1(),
                                                Math.min(lastCharacter.getY0(), lastCharacter.getY0() + (pc.getY0() - lastCharacter.getY0()) / (between - 1 - j)),
                                                lastCharacter.getX1() + (pc.getX0() - lastCharacter.getX1()) / (between - 1 - j),
                                                Math.max(lastCharacter.getY1(), lastCharacter.getY1() + (pc.getY1() - lastCharacter.getY1()) / (between - 1 - j)),
                                                lineSlack);
                                        lastCharacter = inbetween;
                                    }
                                    considerations.add(i, inbetween);
                                    i += 1;
                                }
                            }
                        }
                        lastTupleX1 = pc.x;
                        stringBuilder.append(pc.character);
                        lastCharacter = pc;
                    }
                    // Sends the value 2 marks for the cluster back to the script.
                    markedBoxes.copyFrom(markedBoxesArr);
                    avgBoxSize = (int) (totalWidth / (float) considerations.size() + 0.5f);
                    if (avgBoxSize >= 0 && stringBuilder.length() > 0) {
                        String[] newLines = stringBuilder.toString().split("\n");
                        int lines = newLines.length;
                        int chars = 0;
                        for (String newLine : newLines) {
                            chars = Math.max(newLine.length(), chars);
                        }
                        // The detected size is the line count and the longest line. It must equal
                        // one of the allowed pairs exactly, for example 2 lines of 44.
                        Pair<Integer, Integer> linesAndChars = Pair.create(lines, chars);
                        boolean allowedMRZSize = allowedSizes != null && allowedSizes.contains(linesAndChars);
                        if (allowedMRZSize) {
                            if (expectedRows != linesAndChars.first || expectedColumns != linesAndChars.second) {
                                setExpectedSize(linesAndChars.first, linesAndChars.second);
                            }
                            String[] accumulatedLines = stringBuilder.toString().split("\n");
                            // Lines are added only when their count and every length match the
                            // accumulator's lineCount and lineLength.
                            if (accumulatedLines.length == accumulator.lineCount) {
                                boolean sameLength = true;
                                for (String line : accumulatedLines) {
                                    if (line.length() != accumulator.lineLength) {
                                        sameLength = false;
                                        break;
                                    }
                                }
                                if (sameLength) {
                                    // Count the recognized characters that match the accumulated ones
                                    int maxMatch = 0;
                                    for (int row = 0; row < Math.min(accumulator.lineCount, accumulatedLines.length); row++) {
                                        String line = accumulatedLines[row];
                                        for (int column = 0; column < accumulator.lineLength; column++) {
                                            if (line != null && line.length() >= column && column < line.length()) {
                                                char accumulated = accumulator.getCharAt(row, column);
                                                char current = line.charAt(column);
                                                if (accumulated == current && current != '_' && current != '?') {
                                                    maxMatch++;
                                                }
                                            }
                                        }
                                    }
                                    if (maxMatch < 20) {
                                        Log.d("StringAccumulator", "Restarting accumulation, maxMatch=" + maxMatch);
                                        accumulator.accumulatedCount = 0;
                                        accumulator.reset();
                                    }
                                    accumulator.addLines(accumulatedLines);
                                }
                            }
                            // Once accumulatedCount reaches the diligence value (3, 5 or 7), any
                            // '?' or '_' left in the accumulated text returns null. Accumulation
                            // then continues on the next frame.
                            if (diligence != null && accumulator.accumulatedCount >= diligence.getValue()) {
                                for (int row = 0; row < accumulator.lineCount; row++) {
                                    for (int column = 0; column < accumulator.lineLength; column++) {
                                        char accumulated = accumulator.getCharAt(row, column);
                                        if (accumulated == '?' || accumulated == '_') {
                                            return null;
                                        }
                                    }
                                }
                                String string = accumulator.toString();
                                Bitmap bitmap = frameToBitmap(frame, cameraRotation);
                                String[] split = string.split(System.lineSeparator());
                                // Each row copies as many confidences as row 0 holds, into arrays
                                // sized lineCount by lineLength.
                                float[][] confidenceLevels = new float[accumulator.lineCount][accumulator.lineLength];
                                for (int row = 0; row < accumulator.lineCount; row++) {
                                    System.arraycopy(accumulator.confidences[row], 0, confidenceLevels[row], 0, accumulator.confidences[0].length);
                                }
                                OCRResult ocrResult = new OCRResult(split, confidenceLevels, considerations, getMRZBitmap(), bitmap);
                                // The accumulator is reset after the result is built, so the next
                                // result needs a fresh run of frames.
                                accumulator.reset();
                                return ocrResult;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Clean up
     */

    public void release() {
        // finish blocks until queued script work completes, so no kernel still uses the buffers
        // destroyed below.
        renderScript.finish();
        rsErrorHandler = null;

        if (sat != null) {
            sat.destroy();
            sat = null;
        }
        if (sqrsat != null) {
            sqrsat.destroy();
            sqrsat = null;
        }
        if (outBuffer != null) {
            outBuffer.destroy();
            outBuffer = null;
        }
        if (cclERA != null) {
            cclERA.destroy();
            cclERA = null;
        }
        if (cclEQ != null) {
            cclEQ.destroy();
            cclEQ = null;
        }
        if (cclER != null) {
            cclER.destroy();
            cclER = null;
        }
        if (pSpace != null) {
            pSpace.destroy();
            pSpace = null;
        }
        if (cclRLC != null) {
            cclRLC.destroy();
            cclRLC = null;
        }
        if (input != null) {
            input.destroy();
            input = null;
        }
        if (rows != null) {
            rows.destroy();
            rows = null;
        }
        if (columns != null) {
            columns.destroy();
            columns = null;
        }
        if (cclER != null) {
            cclER.destroy();
            cclER = null;
        }
        if (cclEA != null) {
            cclEA.destroy();
            cclEA = null;
        }
        if (cclNER != null) {
            cclNER.destroy();
            cclNER = null;
        }

        if (boxes != null) {
            boxes.destroy();
            boxes = null;
        }
        if (markedBoxes != null) {
            markedBoxes.destroy();
            markedBoxes = null;
        }
        if (recognizedChars != null) {
            recognizedChars.destroy();
            recognizedChars = null;
        }
        if (recognizedCharsConf != null) {
            recognizedCharsConf.destroy();
            recognizedCharsConf = null;
        }
        if (pAngles != null) {
            pAngles.destroy();
            pAngles = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (overlay != null) {
            overlay.destroy();
            overlay = null;
        }
        if (canRenderOverlay != null) {
            canRenderOverlay.destroy();
            canRenderOverlay = null;
        }
        // The script and then the context are destroyed last, after every allocation bound to
        // them.
        if (ocr != null) {
            ocr.destroy();
            ocr = null;
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    /**
     * Call the optional extra RS error handler
     */

    @Override
    public void run() {
        if (rsErrorHandler != null) {
            rsErrorHandler.onError(new RSRuntimeException("Non fatal error: " + mErrorNum + ", details: " + mErrorMessage));
        }
    }

    /**
     * An empty list is rejected, and a null list fails on the isEmpty call. A pair with zero lines
     * or zero characters is rejected. The list reference is kept, and the script's minimum boxes
     * per line is refreshed when the script exists.
     */
    public void setAllowedSizes(List<Pair<Integer, Integer>> allowedSizes) {
        if (allowedSizes.isEmpty()) {
            throw new IllegalArgumentException("Allowed sizes may not be null or empty!");
        }
        for (Pair<Integer, Integer> lineAndCharacterCount : allowedSizes) {
            if (lineAndCharacterCount.first == 0 || lineAndCharacterCount.second == 0) {
                throw new IllegalArgumentException("An allowed MRZ size must have at least 1 line and a length of at least 1 character!");
            }
        }

        this.allowedSizes = allowedSizes;

        setMinBoxesPerLine();
    }

    /**
     * With a null diligence, processFrame never returns a result because the completion check
     * requires a non-null value.
     */
    public void setDiligence(Diligence diligence) {
        this.diligence = diligence;
    }

    /**
     * Set an optional extra RS error handler
     */

    public void setRSErrorHandler(RSErrorHandler rsErrorHandler) {
        this.rsErrorHandler = rsErrorHandler;
    }

    /**
     * Each value is the number of accumulated frames processFrame needs before it tries to return
     * a result: LOW 3, MEDIUM 5, HIGH 7.
     */
    @Keep
    public enum Diligence {
        LOW(3), MEDIUM(5), HIGH(7);

        private final int value;

        Diligence(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Receives RenderScript errors forwarded by run, each wrapped as an RSRuntimeException.
     */
    @Keep
    public interface RSErrorHandler {
        void onError(RSRuntimeException rsRuntimeException);
    }
}
