/*
 * Holds the app-info and document-type use cases for the splash screen, a started flag that begins
 * false, and appInfo, which begins at LOADING.
 */
package uk.gov.garrivel.onboarding.splash;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import appinfo.GetAppInfoFromApi;

import appstate.AppInfoState;

import documenttype.GetDocumentType;

public final class SplashViewModel extends ViewModel {

  public boolean started = false;

  public final GetAppInfoFromApi getAppInfoFromApi;
  public final GetDocumentType documentTypeReader;

  public MutableLiveData<AppInfoState> appInfo = new MutableLiveData<>(AppInfoState.LOADING);


  //region Constructor
  public SplashViewModel(GetAppInfoFromApi getAppInfoFromApi, GetDocumentType documentTypeReader) {
    this.getAppInfoFromApi = getAppInfoFromApi;
    this.documentTypeReader = documentTypeReader;
  }
  //endregion

  @Override
  public final void onCleared() {
    super.onCleared();
    // The replacement has no value set, unlike the initial one holding LOADING.
    appInfo = new MutableLiveData<>();
  }
}
