/*
 * Turns the outcome of committing a passport chip read into a ConfirmationResult or
 * ConfirmationFailure posted on resultEvent. onCommitResult retries while a failed read still has
 * attempts left, decrementing the session's AttemptCounter and resetting the chip session store;
 * other results, and onAlreadyCommitted, confirm. onCommitError records whether the device was
 * online and whether the error was an IOException. The message, state, navigation, success and
 * failure LiveData are exposed through the ConfirmationContract getters.
 */
package uk.gov.garrivel.passport.nfc.confirmation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import events.EventLiveData;

import java.io.IOException;

import callbacks.CommitCallback;

import confirmation.ConfirmationFailure;
import confirmation.ConfirmationResult;
import confirmation.PassportSession;

import contract.ConfirmationContract;

import logging.AppLogger;
import connectivity.OnlineChecker;
import flags.FeatureFlags;
import chip.ChipReadStatus;
import attempts.AttemptCounter;
import logsink.LogSink;
import chipsession.ChipSessionStore;

public final class PassportChipInfoConfirmationViewModel extends ViewModel implements ConfirmationContract, CommitCallback {
  public final OnlineChecker onlineChecker;
  public final AppLogger logger;
  public final PassportSession session;
  public final FeatureFlags featureFlags;
  public EventLiveData resultEvent = new EventLiveData();
  public final MutableLiveData<Boolean> success = new MutableLiveData();
  public final MutableLiveData<ConfirmationFailure> failure = new MutableLiveData();
  public final MutableLiveData state = new MutableLiveData();
  public final MutableLiveData<Integer> message = new MutableLiveData();
  public final MutableLiveData navigation = new MutableLiveData();

  @Override public final void onCleared() {
    super.onCleared();
    resultEvent = new EventLiveData();
  }

  public PassportChipInfoConfirmationViewModel(PassportSession session,
      OnlineChecker onlineChecker,
      AppLogger logger,
      FeatureFlags featureFlags) {
    this.onlineChecker = onlineChecker;
    this.logger = logger;
    this.featureFlags = featureFlags;
    this.session = session;
  }

  @Override
  public final MutableLiveData<Integer> getMessage() {
    return message;
  }

  @Override
  public final MutableLiveData getState() {
    return state;
  }

  @Override
  public final LiveData getNavigation() {
    return navigation;
  }

  @Override
  public final void onCommitResult(Object chipReadStatus) {
    ChipReadStatus status = (ChipReadStatus) chipReadStatus;
    // RETRY needs both a FAILED status and more than one attempt left: with remaining at 1, a
    // FAILED status takes the else branch and emits CONFIRMED, as does any other status.
    if (status == ChipReadStatus.FAILED && ((AttemptCounter) session.attemptsHolder.value).remaining > 1) {
      // Decrements the attemptsHolder count. For example, 3 remaining becomes 2 and RETRY is
      // emitted.
      int remainingAttempts = ((AttemptCounter) session.attemptsHolder.value).remaining - 1;
      AttemptCounter counter = (AttemptCounter) session.attemptsHolder.value;
      counter.remaining = remainingAttempts;
      String tag = counter.tag();
      String logMessage = io.ktor.client.request.a_2.o("Updated Chip clone attempts remaining: ", remainingAttempts);
      ((LogSink) counter.logger).debug(tag, logMessage);
      ((ChipSessionStore) session.sessionHolder.value).reset(null);
      resultEvent.j(ConfirmationResult.RETRY);
    } else {
      ((LogSink) logger).log("PassportChipInfoConfirmationViewModel", "ReadID committed successfully");
      resultEvent.j(ConfirmationResult.CONFIRMED);
    }
  }

  /**
   * The online check runs when the error arrives, and the last flag marks I/O errors: a
   * java.net.SocketTimeoutException, a subclass of IOException, gives true, while an
   * IllegalStateException gives false.
   */
  @Override public final void onCommitError(Throwable throwable) {
    ((LogSink) logger).log("PassportChipInfoConfirmationViewModel", "ReadID failed to commit");
    resultEvent.j(new ConfirmationFailure(
        throwable,
        onlineChecker.isOnline(),
        throwable instanceof IOException));
  }

  @Override
  public final MutableLiveData<Boolean> getSuccess() {
    return success;
  }

  @Override
  public final MutableLiveData<ConfirmationFailure> getFailure() {
    return failure;
  }

  /**
   * Emits the same CONFIRMED result as a successful commit, so observers of resultEvent cannot
   * tell the two apart.
   */
  public final void onAlreadyCommitted() {
    ((LogSink) logger).log("PassportChipInfoConfirmationViewModel", "ReadID already committed");
    resultEvent.j(ConfirmationResult.CONFIRMED);
  }
}
