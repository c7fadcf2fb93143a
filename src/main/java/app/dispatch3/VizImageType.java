/*
 * Lists three kinds of image, with a Kotlin EnumEntries list built once from values().
 */
package app.dispatch3;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum VizImageType {
    VIZ_IMAGE_FRONT,
    VIZ_IMAGE_BACK,
    VIZ_IMAGE_CUSTOM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
