package mrtd.fields;

import B3.R6_2;

import nl.galtatia.mrtd.model.FaceImage;
import nl.galtatia.mrtd.model.Image;

public abstract class ImageEnumTables {
    /**
     * Each table is built once at class load from the full values() array of its enum.
     */
    public static final S7.a_2 IMAGE_DATA_TYPES = R6_2.a(Image.ImageDataType.values());
    public static final S7.a_2 IMAGE_COLOR_SPACES = R6_2.a(Image.ImageColorSpace.values());
    public static final S7.a_2 FACE_SOURCE_TYPES = R6_2.a(FaceImage.SourceType.values());
}
