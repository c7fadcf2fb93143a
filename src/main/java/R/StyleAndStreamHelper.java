/*
 * Bundles unrelated helpers that keep no instance state, so each can be called alone and in any
 * order. Static helpers check the four offsets read from a style resource, and delete every
 * RetryState span touching a collapsed cursor, widening the deletion to whole spans.
 * readFromStream decodes a big-endian block of image records into one container. That block is
 * either a versioned header followed by per-image metadata, feature points and image bytes, or a
 * headerless record wrapped as a single image. The remaining overrides turn two VersionSource
 * query results into a status and pass list wrapping to DateFormatter.
 */
package R;

import app.dispatch2.AttributeResolver;
import app.helpers.DateFormatter;
import app.helpers.Preconditions2;
import app.navigation.args.CommonUtils;

import blocks.Attributes;
import blocks.BlockDecoder;
import blocks.DataBlock;

import components.Component;

import config.Configuration;

import input.BatchEditor;

import loading.AvailabilityPolicy;
import loading.VersionSource;

import modules.CancelAction;

import mrz.MrzInfo;

import res.Styleables;

import results.Factory;
import results.SettingsResult;

import spans.RetryState;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import r4.k_2;

import v8.f_2;

public final class StyleAndStreamHelper implements Factory, BlockDecoder, Component, AvailabilityPolicy {
    /**
     * Keeps none of its arguments; instances hold no state.
     */
    public StyleAndStreamHelper(Configuration config, int width, int height) {
    }

    /**
     * Null and zero-length input return true before MrzInfo.isEqual runs, so that call never
     * receives null.
     */
    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.length() == 0 || MrzInfo.isEqual("", s);
    }

    /**
     * A zero style id is rejected through Preconditions2 before any resource is read.
     */
    public static StyleAndStreamHelper createFromStyleRes(Context context, int styleResId) {
        Preconditions2.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray attributes = context.obtainStyledAttributes(styleResId, Styleables.CALENDAR_ITEM);
        // The Rect takes index 0 as left, 2 as top, 1 as right and 3 as bottom, each 0 when the
        // attribute is unset.
        Rect rect = new Rect(attributes.getDimensionPixelOffset(0, 0), attributes.getDimensionPixelOffset(2, 0), attributes.getDimensionPixelOffset(1, 0), attributes.getDimensionPixelOffset(3, 0));
        AttributeResolver.applyAttribute(context, attributes, 4);
        AttributeResolver.applyAttribute(context, attributes, 9);
        AttributeResolver.applyAttribute(context, attributes, 7);
        attributes.getDimensionPixelSize(8, 0);
        k_2.a(context, attributes.getResourceId(5, 0), attributes.getResourceId(6, 0), new r4.a_2(0)).a();
        // Recycling comes after the last read because a recycled TypedArray must not be read
        // again; the Rect already holds plain ints, so the checks below still work.
        attributes.recycle();
        StyleAndStreamHelper styleAndStreamHelper = new StyleAndStreamHelper();
        // The returned helper does not keep these offsets; they are only passed to
        // checkNonNegative.
        Preconditions2.checkNonNegative(rect.left);
        Preconditions2.checkNonNegative(rect.top);
        Preconditions2.checkNonNegative(rect.right);
        Preconditions2.checkNonNegative(rect.bottom);
        return styleAndStreamHelper;
    }

    /**
     * Returns true only after deleting something. It builds a window around the cursor,
     * beforeLength back and afterLength forward, counted in chars or, with inCodePoints, in code
     * points. It then collects the RetryState spans getSpans returns for that window, widens the
     * window to cover each such span completely and deletes that range. Example in char mode:
     * cursor 5, beforeLength 2, afterLength 1 gives window 3..6, and a span over 2..8 widens the
     * deletion to 2..8.
     */
    public static boolean deleteSpansAtSelection(BatchEditor batchEditor, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        int start;
        int end;
        if (editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // Only a collapsed cursor is handled; no selection (-1) or a ranged one deletes nothing.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        if (inCodePoints) {
            // Walk back over beforeLength code points; -1 marks an unpaired surrogate
            int remainingBefore = Math.max(beforeLength, 0);
            int textLength = editable.length();
            if (selectionStart < 0 || textLength < selectionStart || remainingBefore < 0) {
                start = -1;
            } else {
                // Set after passing a low surrogate, whose high half must be the very next char
                // back.
                boolean awaitingHighSurrogate = false;
                start = selectionStart;
                while (true) {
                    if (remainingBefore == 0) {
                        break;
                    }
                    start--;
                    if (start < 0) {
                        // Reaching the start ends the walk at 0, unless a low surrogate is still
                        // waiting for its high half.
                        start = awaitingHighSurrogate ? -1 : 0;
                        break;
                    }
                    char ch = editable.charAt(start);
                    if (awaitingHighSurrogate) {
                        if (!Character.isHighSurrogate(ch)) {
                            start = -1;
                            break;
                        }
                        remainingBefore--;
                        awaitingHighSurrogate = false;
                    } else if (!Character.isSurrogate(ch)) {
                        remainingBefore--;
                    } else if (Character.isHighSurrogate(ch)) {
                        // A high surrogate met first while walking back has no low surrogate after
                        // it, so it is unpaired.
                        start = -1;
                        break;
                    } else {
                        // Example: "a" followed by one supplementary character, cursor 3,
                        // beforeLength 1: index 2 is the low surrogate and index 1 the high one,
                        // so start becomes 1 and the whole pair is covered.
                        awaitingHighSurrogate = true;
                    }
                }
            }
            // Walk forward over afterLength code points; -1 marks an unpaired surrogate
            int remainingAfter = Math.max(afterLength, 0);
            int textLength2 = editable.length();
            if (selectionEnd < 0 || textLength2 < selectionEnd || remainingAfter < 0) {
                end = -1;
            } else {
                // Mirrors the backward walk but advances selectionEnd itself; a high surrogate is
                // stepped over and counted only once its low half follows.
                boolean awaitingLowSurrogate = false;
                while (true) {
                    if (remainingAfter == 0) {
                        end = selectionEnd;
                        break;
                    }
                    if (selectionEnd >= textLength2) {
                        // Running off the end clamps to the text length unless a high surrogate is
                        // left without its low half.
                        end = awaitingLowSurrogate ? -1 : textLength2;
                        break;
                    }
                    char ch = editable.charAt(selectionEnd);
                    if (awaitingLowSurrogate) {
                        if (!Character.isLowSurrogate(ch)) {
                            end = -1;
                            break;
                        }
                        remainingAfter--;
                        selectionEnd++;
                        awaitingLowSurrogate = false;
                    } else if (!Character.isSurrogate(ch)) {
                        remainingAfter--;
                        selectionEnd++;
                    } else if (Character.isLowSurrogate(ch)) {
                        end = -1;
                        break;
                    } else {
                        selectionEnd++;
                        awaitingLowSurrogate = true;
                    }
                }
            }
            // An unpaired surrogate on either side aborts without deleting.
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // Char mode just clamps to the text; e.g. cursor 1 with beforeLength 3 gives start 0.
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }
        RetryState[] spans = editable.getSpans(start, end, RetryState.class);
        // With no RetryState span in the window nothing is deleted, even if the window covers
        // text.
        if (spans == null || spans.length <= 0) {
            return false;
        }
        // The window only grows here, to the union of itself and every span found.
        for (RetryState span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            start = Math.min(spanStart, start);
            end = Math.max(spanEnd, end);
        }
        int deleteStart = Math.max(start, 0);
        int deleteEnd = Math.min(end, editable.length());
        batchEditor.beginBatchEdit();
        editable.delete(deleteStart, deleteEnd);
        batchEditor.endBatchEdit();
        return true;
    }

    /**
     * Reads an int marker, a version int, an unsigned 4-byte length and an unsigned image count,
     * then one record per image, adding each to faceInfo, which carries the given attributes. A
     * marker of 12 takes the headerless path below instead. Any other wrong marker only logs, then
     * fails at the version check unless the next int matches. A stream that ends inside a fixed
     * field raises EOFException from the DataInputStream read.
     */
    @Override
    public DataBlock readFromStream(InputStream inputStream, Attributes attributes) throws IOException {
        aa.d_2 faceInfo = new aa.d_2();
        faceInfo.d = attributes;
        aa.a_2 unspecifiedEyeColor = aa.a_2.UNSPECIFIED;
        boolean isDataInputStream = inputStream instanceof DataInputStream;
        // An existing DataInputStream is reused rather than wrapped again.
        DataInputStream dataInputStream = isDataInputStream ? (DataInputStream) inputStream : new DataInputStream(inputStream);
        int marker = dataInputStream.readInt();
        f_2 unknownGender = f_2.UNKNOWN;
        Logger logger = aa.d_2.e;
        if (marker != 1178682112) {
            logger.log(Level.WARNING, "'FAC' marker expected! Found " + Integer.toHexString(marker));
            // Record without the expected header: wrap its raw bytes as a single image
            if (marker == 12) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                dataOutputStream.writeInt(marker);
                // readShort is signed, so a length of 0x8000 or more arrives negative and is
                // rejected.
                short recordLength = dataInputStream.readShort();
                if (recordLength < 0) {
                    throw new IllegalArgumentException("Invalid record length: " + recordLength);
                }
                dataOutputStream.writeShort(recordLength);
                int bytesRead = 0;
                // Copies at most recordLength payload bytes in chunks of up to 2048; if the stream
                // ends first, the loop stops early without error.
                while (bytesRead < recordLength) {
                    byte[] buffer = new byte[2048];
                    int read = dataInputStream.read(buffer, 0, Math.min(buffer.length, recordLength - bytesRead));
                    if (read < 0) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                    bytesRead += read;
                }
                Object lock = aa.c_2.x;
                int[] defaultsA = {0, 0, 0};
                int[] defaultsB = {0, 0, 0};
                // The buffer starts with the marker and length written above, followed by the
                // payload, and the image data read below is limited to recordLength bytes of it.
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
                long dataLength = recordLength;
                String formatName = aa.c_2.e(1);
                aa.c_2 faceImageInfo = new aa.c_2(0, formatName);
                faceImageInfo.d(byteArrayInputStream, dataLength);
                faceImageInfo.h = unknownGender;
                faceImageInfo.i = unspecifiedEyeColor;
                faceImageInfo.k = 0;
                faceImageInfo.j = 0;
                faceImageInfo.l = 0;
                faceImageInfo.s = 0;
                faceImageInfo.t = 0;
                faceImageInfo.v = 0;
                faceImageInfo.p = new aa.b_2[0];
                System.arraycopy(defaultsA, 0, faceImageInfo.m = new int[3], 0, 3);
                System.arraycopy(defaultsB, 0, faceImageInfo.n = new int[3], 0, 3);
                faceImageInfo.r = 1;
                faceImageInfo.g = 0 + 32L + dataLength;
                faceImageInfo.q = 1;
                faceImageInfo.s = 0;
                faceImageInfo.t = 0;
                faceImageInfo.v = 0;
                faceImageInfo.w = 0;
                faceInfo.b(faceImageInfo);
                return faceInfo;
            }
        }
        int version = dataInputStream.readInt();
        if (version != 808529920) {
            throw new IllegalArgumentException(CommonUtils.appendHex(version, new StringBuilder("'010' version number expected! Found ")));
        }
        // The mask reads the length as unsigned, so values above Integer.MAX_VALUE stay positive;
        // e.g. 256 becomes 242 after subtracting 14, and the result is only compared with the
        // summed image lengths at the end.
        long dataLength = (dataInputStream.readInt() & 0xffffffffL) - 14L;
        int imageCount = dataInputStream.readUnsignedShort();
        long constructedDataLength = 0L;
        for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
            aa.c_2 faceImageInfo = new aa.c_2(0, null);
            // DataInputStream adds no buffering, so a fresh wrapper per image and the raw
            // inputStream read at the end of the loop stay at the same stream position.
            DataInputStream dataInputStream2 = isDataInputStream ? (DataInputStream) inputStream : new DataInputStream(inputStream);
            faceImageInfo.g = dataInputStream2.readInt() & 0xffffffffL;
            int featurePointCount = dataInputStream2.readUnsignedShort();
            int genderCode = dataInputStream2.readUnsignedByte();
            f_2 gender = unknownGender;
            // A code matching no value keeps f_2.UNKNOWN; eye colour below falls back to
            // aa.a_2.UNKNOWN the same way.
            for (f_2 candidate : f_2.values()) {
                if (candidate.a() == genderCode) {
                    gender = candidate;
                    break;
                }
            }
            faceImageInfo.h = gender;
            int eyeColorCode = dataInputStream2.readUnsignedByte();
            aa.a_2 eyeColor = aa.a_2.UNKNOWN;
            for (aa.a_2 candidate : aa.a_2.values()) {
                if (candidate.a == eyeColorCode) {
                    eyeColor = candidate;
                    break;
                }
            }
            faceImageInfo.i = eyeColor;
            faceImageInfo.j = dataInputStream2.readUnsignedByte();
            // One unsigned byte becomes the high 8 bits and an unsigned short the low 16, e.g.
            // bytes 01 00 02 give 65538.
            faceImageInfo.k = (faceImageInfo.k = dataInputStream2.readUnsignedByte()) << 16 | dataInputStream2.readUnsignedShort();
            faceImageInfo.l = dataInputStream2.readShort();
            faceImageInfo.m = new int[3];
            faceImageInfo.m[0] = dataInputStream2.readUnsignedByte();
            faceImageInfo.m[1] = dataInputStream2.readUnsignedByte();
            faceImageInfo.m[2] = dataInputStream2.readUnsignedByte();
            faceImageInfo.n = new int[3];
            faceImageInfo.n[0] = dataInputStream2.readUnsignedByte();
            faceImageInfo.n[1] = dataInputStream2.readUnsignedByte();
            faceImageInfo.n[2] = dataInputStream2.readUnsignedByte();
            faceImageInfo.p = new aa.b_2[featurePointCount];
            // Each point takes 8 bytes: type 1, code 1, x 2, y 2 and 2 reserved.
            for (int pointIndex = 0; pointIndex < featurePointCount; pointIndex++) {
                int pointType = dataInputStream2.readUnsignedByte();
                byte pointCode = dataInputStream2.readByte();
                int pointX = dataInputStream2.readUnsignedShort();
                int pointY = dataInputStream2.readUnsignedShort();
                // Skip the two reserved bytes of each feature point
                dataInputStream2.readFully(new byte[2]);
                aa.b_2 point = new aa.b_2();
                point.a = pointType;
                // The code byte splits into its high and low nibble, e.g. 0x25 gives 2 and 5;
                // masking first keeps a negative byte from sign-extending.
                point.b = (pointCode & 0xf0) >> 4;
                point.c = pointCode & 0xf;
                point.d = pointX;
                point.e = pointY;
                faceImageInfo.p[pointIndex] = point;
            }
            faceImageInfo.q = dataInputStream2.readUnsignedByte();
            faceImageInfo.r = dataInputStream2.readUnsignedByte();
            faceImageInfo.d = dataInputStream2.readUnsignedShort();
            faceImageInfo.e = dataInputStream2.readUnsignedShort();
            faceImageInfo.s = dataInputStream2.readUnsignedByte();
            faceImageInfo.t = dataInputStream2.readUnsignedByte();
            faceImageInfo.v = dataInputStream2.readUnsignedShort();
            faceImageInfo.w = dataInputStream2.readUnsignedShort();
            // readUnsignedShort never yields a negative value, so only zero is replaced here.
            if (faceImageInfo.d <= 0) {
                faceImageInfo.d = 800;
            }
            if (faceImageInfo.e <= 0) {
                faceImageInfo.e = 600;
            }
            faceImageInfo.b = aa.c_2.e(faceImageInfo.r);
            // The declared record length minus the fixed bytes read for this image: 20 before the
            // points, 8 per point and 12 after them. Example: a length of 1000 with 2 points
            // leaves 1000 - 20 - 16 - 12 = 952 image bytes.
            long imageDataLength = faceImageInfo.g - 20L - featurePointCount * 8L - 12L;
            if (imageDataLength < 0L || imageDataLength > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Invalid image data length: " + imageDataLength);
            }
            faceImageInfo.d(inputStream, imageDataLength);
            // A mismatch between the declared total and the summed record lengths only logs a
            // warning; the container is still returned.
            constructedDataLength += faceImageInfo.g;
            faceInfo.b(faceImageInfo);
        }
        if (dataLength != constructedDataLength) {
            logger.warning(org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.i(dataLength, "ConstructedDataLength and dataLength differ: dataLength = ", ", constructedDataLength = ").append(constructedDataLength).toString());
        }
        return faceInfo;
    }

    /**
     * A nonzero primary result sets status -1 and skips the secondary query, leaving
     * secondaryResult unset. When primary is zero, the secondary query runs with true, and a
     * nonzero answer sets status 1. If both are zero, status is never assigned and keeps
     * CancelAction's initial value.
     */
    @Override
    public CancelAction resolveAvailability(final Context context, final String packageName, final VersionSource cancelActionFactory) {
        CancelAction cancelAction = new CancelAction();
        int primaryResult = cancelActionFactory.queryPrimary(context, packageName);
        cancelAction.primaryResult = primaryResult;
        if (primaryResult != 0) {
            cancelAction.status = -1;
        } else {
            int secondaryResult = cancelActionFactory.querySecondary(context, packageName, true);
            cancelAction.secondaryResult = secondaryResult;
            if (secondaryResult != 0) {
                cancelAction.status = 1;
            }
        }
        return cancelAction;
    }

    /**
     * The cast is unchecked; a non-List argument throws ClassCastException here.
     */
    @Override
    public SettingsResult wrapItems(final Object items) {
        return DateFormatter.wrapList((List) items);
    }

    /**
     * Used by createFromStyleRes; the instance holds no state.
     */
    public StyleAndStreamHelper() {
    }
}
