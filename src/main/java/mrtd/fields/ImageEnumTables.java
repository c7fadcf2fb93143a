/*
 * Holds read-only EnumEntries lists for image data types, image color spaces and face image source
 * types. Each list is built once from values() when the class is initialized.
 */
package mrtd.fields;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import nl.galtatia.mrtd.model.FaceImage;
import nl.galtatia.mrtd.model.Image;

public abstract class ImageEnumTables {
    public static final EnumEntries<Image.ImageDataType> IMAGE_DATA_TYPES = EnumEntriesKt.enumEntries(Image.ImageDataType.values());
    public static final EnumEntries<Image.ImageColorSpace> IMAGE_COLOR_SPACES = EnumEntriesKt.enumEntries(Image.ImageColorSpace.values());
    public static final EnumEntries<FaceImage.SourceType> FACE_SOURCE_TYPES = EnumEntriesKt.enumEntries(FaceImage.SourceType.values());
}
