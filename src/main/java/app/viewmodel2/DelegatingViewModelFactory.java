package app.viewmodel2;

import C3.d3_2;
import app.di.factories.ActivityScope;
import app.vision.scan.DocumentScanner;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * A model class that has an entry in creators is built through assistedFactory. Every other class
 * is passed unchanged to fallbackFactory.
 */
public final class DelegatingViewModelFactory implements ViewModelProvider.Factory {
    /**
     * This is a single static instance shared by all factories.
     */
    public static final R.b_2 creationKey = new R.b_2();
    public final m7.b_2 creators;
    public final ViewModelProvider.Factory fallbackFactory;
    public final CodePointQueries assistedFactory;

    public DelegatingViewModelFactory(
            m7.b_2 creators,
            ViewModelProvider.Factory fallbackFactory,
            DocumentScanner handle)
    {
        this.creators = creators;
        this.fallbackFactory = fallbackFactory;
        this.assistedFactory = new CodePointQueries(handle, 0);
    }

    public static DelegatingViewModelFactory fromComponent(
            c.h_2 activity,
            ViewModelProvider.Factory fallbackFactory)
    {
        // The entry point must also implement ActivityScope, or the cast below throws
        // ClassCastException.
        ViewModelEntryPoint ep = (ViewModelEntryPoint) d3_2.a(ViewModelEntryPoint.class, activity);
        ActivityScope sc = (ActivityScope) ep;

        return new DelegatingViewModelFactory(
                sc.createFlagSet(),
                fallbackFactory,
                new DocumentScanner(5, sc.appScope, sc.featureScope));
    }

    @Override
    public ViewModel create(Class modelClass) {
        if (creators.containsKey(modelClass)) {
            this.assistedFactory.create(modelClass);
            throw null;
        }
        return fallbackFactory.create(modelClass);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        // The creators key decides the route. The same extras are passed to whichever factory
        // handles the class.
        if (creators.containsKey(modelClass)) {
            return this.assistedFactory.create(modelClass, extras);
        } else {
            return fallbackFactory.create(modelClass, extras);
        }
    }
}
