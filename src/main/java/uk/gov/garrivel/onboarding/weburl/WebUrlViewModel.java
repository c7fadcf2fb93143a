/*
 * Builds the web handback URL from string resources and the reader's auth session id, and also
 * keeps a HandbackUseCase.
 */
package uk.gov.garrivel.onboarding.weburl;

import android.content.res.Resources;

import androidx.lifecycle.ViewModel;

import handback.HandbackUseCase;

import readers.NfcPassportReader;

import sessions.NfcPassportReaderImpl;

import uk.gov.garrivel.R;

public final class WebUrlViewModel extends ViewModel {

  public final NfcPassportReader reader;
  public final Resources resources;
  public final HandbackUseCase handback;

  public WebUrlViewModel(NfcPassportReader reader, Resources resources, HandbackUseCase handback) {
    this.reader = reader;
    this.resources = resources;
    this.handback = handback;
  }

  public final String buildHandbackUrl() {
    // Formats webHandbackLink with webBaseUrl, then the session id, as arguments; reader must be
    // an NfcPassportReaderImpl or the cast throws ClassCastException.
    String authSessionID = ((NfcPassportReaderImpl) reader).authSessionId;
    return resources.getString(R.string.webHandbackLink,
        resources.getString(R.string.webBaseUrl),
        authSessionID
    );
  }
}
