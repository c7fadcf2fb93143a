/*
 * Holds a navigation event stream for a generic passport error, typed to an action base with two
 * variants, first and second, each with a shared instance.
 */
package uk.gov.garrivel.errors;

import androidx.lifecycle.ViewModel;

import livedata.NavEventLiveData;
import navigation.NavOption;

public final class PassportGenericErrorViewModel extends ViewModel {
    public final NavEventLiveData<PassportGenericErrorAction> events = new NavEventLiveData<>();

    /**
     * Unlike the unsupported-document actions, these carry no label and keep Object's toString.
     */
    public abstract static class PassportGenericErrorAction implements NavOption {

        public static final class GenericErrorFirstAction extends PassportGenericErrorAction {
            public static final GenericErrorFirstAction instance = new GenericErrorFirstAction();
        }

        public static final class GenericErrorSecondAction extends PassportGenericErrorAction {
            public static final GenericErrorSecondAction instance = new GenericErrorSecondAction();
        }
    }
}
