/*
 * Wraps a list of face records; the list stays null until it is set.
 */
package passport.data;

import org.jmrtd.lds.iso19794.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public final class FaceInfos {

    private List<FaceInfo> faceInfos;

    public FaceInfos() {
        super();
    }

    /**
     * Accepts a raw ArrayList, so its elements are not checked to be FaceInfo when it is stored.
     */
    public final void setFaceInfos(final ArrayList faceInfos) {
        this.faceInfos = faceInfos;
    }
}
