/*
 * Builds a VIZOnlyOnePageFlow for the front or back page of a driving licence and launches it
 * through a launcher supplied by the caller. launchScanner takes the OAuth token, any existing
 * session, the credentials and the context from the repository behind readIdSessionProvider. It
 * then configures the flow and starts the intent from ReadIDUI.createIntent. launchScanner writes
 * neither scanResult nor firstLaunch; both are reset in onCleared.
 */
package uk.gov.garrivel.driving.scanner;

import logging.AppLogger;

import android.content.ActivityNotFoundException;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import checks.NullChecks;

import com.pelmelin.core.ReadIDUI;
import com.pelmelin.core.configuration.FeatureRequirement;
import com.pelmelin.core.configuration.PageType;
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow;

import credentials.CredentialsStore;

import features.FeatureFlags;

import providers.ReadIdSessionProvider;

import readid.ReadIdRepository;

import readidsession.ReadIdScanSession;

import readidstore.ReadIdStore;

import strings.StringChecks;

import urls.UrlUtils;

import usecases.LaunchReadIdScanner;

import uk.gov.garrivel.R;
import uk.gov.garrivel.readid.common.api.model.scan.ScanType;

public final class LicenceScannerViewModel extends ViewModel {

    public final ReadIdSessionProvider readIdSessionProvider;

    public final FeatureFlags featureFlags;

    public final AppLogger logger;

    public LicenceScannerViewModel(ReadIdSessionProvider readIdSessionProvider, FeatureFlags featureFlags, AppLogger logger) {
        NullChecks.checkParameterNotNull(featureFlags, "featureFlags");
        NullChecks.checkParameterNotNull(logger, "logger");

        this.readIdSessionProvider = readIdSessionProvider;
        this.featureFlags = featureFlags;
        this.logger = logger;
        this.scanResult = new MutableLiveData();
        // firstLaunch starts true here and is set back to true on clear.
        this.firstLaunch = true;
    }

    public MutableLiveData scanResult;

    public boolean firstLaunch;

    public final void launchScanner(ActivityResultLauncher launcher, ScanType.DrivingLicence scanType) {
        NullChecks.checkParameterNotNull(scanType, "scanType");

        LaunchReadIdScanner launchScanner = this.readIdSessionProvider.launchScanner;
        ReadIdRepository repository = (ReadIdRepository) launchScanner.repository;
        PageType type;
        // Any DrivingLicence scan type that is not Front is treated as the back page.
        if (scanType instanceof ScanType.DrivingLicence.Front) {
            type = PageType.DRIVING_LICENCE_FRONT;
        } else {
            type = PageType.DRIVING_LICENCE_BACK;
        }
        String oauthToken = ((ReadIdStore) repository.tokenStore).oauthToken;
        // A blank token stops the launch with IllegalArgumentException before any flow is built.
        if (StringChecks.isBlank(oauthToken)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ReadIdScanSession session = ((ReadIdStore) repository.sessionStore).session;
        VIZOnlyOnePageFlow flow = new VIZOnlyOnePageFlow();
        Context context = repository.context;
        // The base URL joins two string resources, the domain first and then the path.
        String baseUrl = UrlUtils.join(context.getString(R.string.readIdDomain), context.getString(R.string.readIdPath));
        // Only an existing session is handed on; with none stored, no session is set on the flow.
        if (session != null) {
            flow.setReadIDSession(session);
        }
        flow.setBaseURL(baseUrl);
        flow.setOAuthToken(oauthToken);
        flow.setAccessKey(((CredentialsStore) repository.credentialsStore).credentials.getAccessKey());
        flow.setAllowedPageTypes(type);
        // Only the front page requires a face image.
        if (type == PageType.DRIVING_LICENCE_FRONT) {
            flow.setFaceImageFeatureRequirement(FeatureRequirement.REQUIRED);
        }
        flow.setInstructionsPlayCount(0);
        // The flow is told not to commit the session; commitSession in
        // LicenceBackConfirmationViewModel calls session.commit itself.
        flow.setPreventSessionCommit(true);
        flow.setShouldOnlyShowInstructionsOnFirstUse(true);
        flow.setShouldShowVIZConfirmation(false);
        flow.setShouldShowVIZResult(false);
        // Whether screenshots are allowed comes from a boolean resource, not from code.
        flow.setShouldAllowScreenshots(context.getResources().getBoolean(R.bool.enable_readid_screenshots));
        flow.setTouchToFocusEnabled(true);
        // One NOT_REQUIRED value serves both the MRZ and the QR code requirements.
        FeatureRequirement requirement = FeatureRequirement.NOT_REQUIRED;
        flow.setMrzFeatureRequirement(requirement);
        flow.setQrCodeFeatureRequirement(requirement);
        // These three settings make the scan reject glare, a finger over the document, and unsharp
        // images.
        flow.setShouldRequireNoGlareOnDocument(true);
        flow.setShouldRequireNoFingerOnDocument(true);
        flow.setShouldRequireSharpImage(true);
        // If no activity handles the intent, the error is logged with the page type and the method
        // returns normally, leaving scanResult untouched.
        try {
            launcher.launch(ReadIDUI.createIntent(context, flow));
        } catch (ActivityNotFoundException exception) {
            String simpleName = ReadIdRepository.class.getSimpleName();
            String message = "Couldn't navigate to the ReadID Driving Scanner!: " + type;
            repository.logger.error(simpleName, message, exception);
        }
    }

    @Override
    public final void onCleared() {
        // Reset before super.onCleared(); the new scanResult means observers of the old one get
        // nothing more from it.
        this.firstLaunch = true;
        this.scanResult = new MutableLiveData();
        super.onCleared();
    }
}
