package app.context;

import C3.d3_2;

import androidx.lifecycle.ViewModel;

import app.di.factories.FeatureScope;
import app.di.factories.TaggedAdapter;

import retained.RetainedState;

/**
 * Runs the retained-state check when the owning scope clears this view model.
 */
public final class ComponentViewModel extends ViewModel
{
    public final FeatureScope componentManager;
    public final TaggedAdapter holder;

    public ComponentViewModel(FeatureScope componentManager, TaggedAdapter holder) {
        this.componentManager = componentManager;
        this.holder    = holder;
    }

    @Override public final void onCleared() {
        super.onCleared();
        ((RetainedState) ((FeatureScope) (ImageType2) d3_2.
                a(ImageType2.class, componentManager)).
                providerC2SpecsC.get()).checkEmpty();
    }
}
