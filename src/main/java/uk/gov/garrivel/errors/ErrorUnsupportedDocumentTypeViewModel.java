/*
 * Holds a navigation event stream whose values are one of two actions after an unsupported
 * document type: retaking the photo or confirming identity another way. Each action carries a
 * fixed label that toString returns.
 */
package uk.gov.garrivel.errors;

import androidx.lifecycle.ViewModel;

import livedata.NavEventLiveData;
import navigation.NavOption;

public final class ErrorUnsupportedDocumentTypeViewModel extends ViewModel {
    /**
     * Typed to the abstract action base, so only its subclasses can be posted here.
     */
    public final NavEventLiveData<ErrorUnsupportedDocumentTypeAction> events = new NavEventLiveData<>();

    public abstract static class ErrorUnsupportedDocumentTypeAction implements NavOption {
        public final String label;

        public ErrorUnsupportedDocumentTypeAction(String label) {
            this.label = label;
        }

        /**
         * Final so no subclass can change it; the label is the action's only text form.
         */
        @Override
        public final String toString() {
            return label;
        }

        public static final class RetakePhotoAction extends ErrorUnsupportedDocumentTypeAction {
            /**
             * Shared instance; the public constructor still allows more instances with the same
             * label.
             */
            public static final RetakePhotoAction instance = new RetakePhotoAction();

            public RetakePhotoAction() {
                super("RetakePhoto");
            }
        }

        public static final class ConfirmIdentityAnotherWayAction extends ErrorUnsupportedDocumentTypeAction {
            public static final ConfirmIdentityAnotherWayAction instance = new ConfirmIdentityAnotherWayAction();

            public ConfirmIdentityAnotherWayAction() {
                super("ConfirmIdentityAnotherWay");
            }
        }
    }
}
