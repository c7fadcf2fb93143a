/*
 * Builds two static error-page definitions once, at class load, for an identity check that needs
 * camera access. Both pages hold an icon and one paragraph asking the user to allow camera access
 * in phone settings.
 */
package app.idcheck.pages;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import uk.gov.renriria.pages.errors.ErrorPageResources;
import uk.gov.ui.components.content.GdsContentText;
import uk.gov.ui.components.images.icon.IconResources;
import uk.gov.ui.components.information.InformationResources;

public abstract class CameraAccessErrorPages {

    public static final ErrorPageResources cameraBlockedPage;
    public static final ErrorPageResources cameraAccessPage;
    // Numeric values are Android string and drawable resource ids.
    static {
        ArrayList list = CollectionsKt.arrayListOf(new String[]{"You must allow camera access in your phone settings to confirm your identity."});
        List<GdsContentText> content = CollectionsKt.listOf(new GdsContentText.GdsContentTextString(list, Integer.valueOf(2131951720)));
        InformationResources information = new InformationResources(new IconResources(2131230919, null), content);
        cameraAccessPage = new ErrorPageResources(information, 2131951832, 2131951788);
        // Reuses the same information object and second resource id as cameraAccessPage, so the
        // two pages differ only in the first resource id.
        cameraBlockedPage = new ErrorPageResources(information, 2131951646, 2131951788);
    }
}
