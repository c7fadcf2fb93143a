/*
 * Scans only QR codes from a camera preview and passes decoded results and scanner errors to
 * QrScanCallback objects built with this fragment. onCreateView binds the scanner view and title.
 * onViewCreated then builds the CodeScanner on that view and configures it. onResume starts the
 * preview and onPause stops it and releases the camera, so codeScanner must exist before either
 * runs. Navigation goes through navigateTo, which defers each command to the main thread.
 */
package uk.gov.garrivel.onboarding.qr;

import analytics.AnalyticsLogger;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentKt;

import back.BackNavigable;

import barcode.BarcodeFormat;
import barcode.DecodeHintType;

import base.BaseFragment;

import codescanner.CodeScanner;
import codescanner.Decoder;
import codescanner.DecoderWrapper;

import com.budiyev.android.codescanner.CodeScannerView;

import conditions.PermissionConditions;

import errorpages.ErrorPages;

import formats.BarcodeFormatUtil;

import java.util.EnumMap;
import java.util.List;

import javax.inject.Inject;

import lambdas.FragmentResultLambda;

import listeners.ScannerClickListener;

import logging.AppLogger;

import navigation.NavigateAction;
import navigation.NavigationCommand;

import permissions.PermissionConditionsImpl;

import qrscanner.QrScanCallback;
import qrscanner.QrScannerCompanion;

import runnables.NavigateRunnable;

import screens.AnalyticsScreen;
import screens.AnalyticsScreens;

import snackbar.SnackbarFactory;

import ui.ErrorPageCommand;
import ui.TranslationsBinding;

import uk.gov.garrivel.R;
import uk.gov.garrivel.features.api.permissions.AndroidPermissions;
import uk.gov.garrivel.onboarding.qr.errors.QRCodeErrorDialogFragment;
import uk.gov.garrivel.pages.errors.ErrorPageResources;

import views.ViewFinder;

public final class QRCodeScannerFragment extends BaseFragment implements BackNavigable {

  public static final QrScannerCompanion Companion = new QrScannerCompanion();
  public static final AnalyticsScreen SCREEN =
          AnalyticsScreens.of(AnalyticsScreen.Companion, "QRCodeScannerFragment", "QR_SCANNER");

  @Inject public SnackbarFactory navigator;
  @Inject public AppLogger logger;
  @Inject public PermissionConditions permissionConditions;
  @Inject public AnalyticsLogger analyticsLogger;
  /**
   * Created in onViewCreated, which runs before onResume and onPause dereference it; it is null
   * before then.
   */
  public CodeScanner codeScanner;
  /**
   * Set in onCreateView once both required views are found; onViewCreated reads the scanner view
   * from it.
   */
  public TranslationsBinding binding;

  public QRCodeScannerFragment() {
    super(29);
  }

  public final String[] actions = new String[] { "link", "open" };

  /**
   * Posts the command to a Handler on the main looper, so navigation runs on the main thread as a
   * later message rather than inside the current call.
   */
  public final void navigateTo(NavigationCommand command) {
    (new Handler(this.requireContext().getMainLooper())).post(new NavigateRunnable(10, this, command));
  }

  /**
   * Goes to the restart desktop journey screen when the camera permission is granted, otherwise to
   * the camera-denied error page with a go-to-settings action. The injected PermissionConditions
   * must be a PermissionConditionsImpl or the cast throws ClassCastException.
   */
  @Override
  public final void checkCameraPermission() {
    NavigationCommand command;
    if (((PermissionConditionsImpl) this.permissionConditions).isGranted(AndroidPermissions.CAMERA)) {
      command = new NavigateAction(R.id.action_QRCodeScannerFragment_to_restartDesktopJourneyFragment);
    } else {
      ErrorPageResources model = ErrorPages.cameraDenied;
      command = new ErrorPageCommand(R.string.goToSettings, model, false);
    }

    this.navigateTo(command);
  }

  @NonNull
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_qr_code_scanner, container, false);
    ConstraintLayout layout = (ConstraintLayout) view;
    // Tracks which lookup failed so the exception names the right view: if scanner_view is found
    // but title is not, the message names the title resource.
    int missingId = R.id.scanner_view;
    CodeScannerView scannerView = (CodeScannerView) ViewFinder.findView(view, R.id.scanner_view);
    if (scannerView != null) {
      missingId = R.id.title;
      AppCompatTextView title = (AppCompatTextView) ViewFinder.findView(view, R.id.title);
      if (title != null) {
        this.binding = new TranslationsBinding(layout, layout, scannerView, title, 3);
        ConstraintLayout root = this.binding.getRoot();
        return root;
      }
    }

    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onPause() {
    // 512 = FLAG_LAYOUT_NO_LIMITS
    this.requireActivity().getWindow().clearFlags(512);
    CodeScanner scanner = this.codeScanner;
    // stop the preview and release the camera
    if (scanner.initialized) {
      // Removes the surface callback before stopping the preview; the preview is stopped only
      // while active, but resources are released whenever the scanner is initialized.
      if (scanner.previewActive && scanner.initialized && scanner.previewActive) {
        scanner.surfaceHolder.removeCallback(scanner.surfaceCallback);
        scanner.stopPreviewInternal(false);
      }
      scanner.releaseResourcesInternal();
    }
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    this.codeScanner.startPreview();
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.analyticsLogger.log(this.permissionConditions, SCREEN);
    this.requireActivity().getWindow().addFlags(512);
    CodeScannerView scannerView = (CodeScannerView) this.binding.scannerView;
    CodeScanner scanner = new CodeScanner(this.requireContext(), scannerView);
    this.codeScanner = scanner;

    // Each setting below is written under scanner.lock; when the scanner is already initialized it
    // is also applied to the live camera or decoder, otherwise it is only stored.
    synchronized (scanner.lock) {
      scanner.autoFocusMode = 1;
      if (scanner.initialized && scanner.autoFocusEnabled) {
        scanner.setAutoFocusInternal(true);
      }
    }

    // switch camera; restart with the new camera if the preview was running
    synchronized (scanner.lock) {
      // Resets cameraId to -1 only when it differs; if the preview was running, the scanner is
      // released and reinitialized at the view's current width and height.
      if (scanner.cameraId != -1) {
        scanner.cameraId = -1;
        if (scanner.initialized) {
          boolean wasPreviewActive = scanner.previewActive;
          if (scanner.initialized) {
            if (scanner.previewActive && scanner.initialized && scanner.previewActive) {
              scanner.surfaceHolder.removeCallback(scanner.surfaceCallback);
              scanner.stopPreviewInternal(false);
            }
            scanner.releaseResourcesInternal();
          }
          if (wasPreviewActive) {
            scanner.initialize(scannerView.getWidth(), scannerView.getHeight());
          }
        }
      }
    }

    // Restricts decoding to QR codes; an initialized decoder also gets this list as its
    // POSSIBLE_FORMATS hint and re-applies the hints to its reader.
    List formats = BarcodeFormatUtil.formatsOf(BarcodeFormat.QR_CODE);
    synchronized (scanner.lock) {
      scanner.formats = formats;
      if (scanner.initialized) {
        DecoderWrapper decoderWrapper = scanner.decoderWrapper;
        if (decoderWrapper != null) {
          Decoder decoder = decoderWrapper.decoder;
          EnumMap hints = decoder.hints;
          hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
          decoder.reader.setHints(hints);
        }
      }
    }

    scanner.setAutoFocusEnabled(true);
    scanner.scanMode = 1;
    // Decode results and errors each go to their own QrScanCallback built with this fragment; the
    // decode callback is also set on an existing decoder.
    QrScanCallback decodeCallback = new QrScanCallback(this);
    synchronized (scanner.lock) {
      scanner.decodeCallback = decodeCallback;
      if (scanner.initialized) {
        DecoderWrapper decoderWrapper = scanner.decoderWrapper;
        if (decoderWrapper != null) {
          decoderWrapper.decoder.callback = decodeCallback;
        }
      }
    }

    scanner.errorCallback = new QrScanCallback(this);
    scannerView.setOnClickListener(new ScannerClickListener(15, this));
    // Listens on this fragment for the error dialog's result under
    // QRCodeErrorDialogFragment.DISMISSED_RESULT_KEY.
    FragmentKt.setFragmentResultListener(this, QRCodeErrorDialogFragment.DISMISSED_RESULT_KEY, new FragmentResultLambda(13, this));
  }
}
