/*
 * Chooses, for each requested ViewModel class, between an assisted Hilt factory and a fallback
 * factory. A class goes to the assisted factory only if it is a key in the creators map; every
 * other class goes to the fallback. fromComponent builds the factory from the activity's entry
 * point, which must also be an ActivityScope.
 */
package app.viewmodel2;

import dagger.hilt.EntryPoints;
import app.di.factories.ActivityScope;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class DelegatingViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Same key object as Hilt's creation-callback key, so callers can put a creation callback into
     * CreationExtras under this name.
     */
    public static final CreationExtras.Key<kotlin.jvm.functions.Function1<Object, ViewModel>> creationKey =
            dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.CREATION_CALLBACK_KEY;
    /**
     * Only whether a key is present is checked; the Boolean values are never read.
     */
    public final java.util.Map<Class<?>, Boolean> creators;
    public final ViewModelProvider.Factory fallbackFactory;
    public final HiltViewModelFactory assistedFactory;

    public DelegatingViewModelFactory(
            java.util.Map<Class<?>, Boolean> creators,
            ViewModelProvider.Factory fallbackFactory,
            kotlin.Pair<Object, Object> handle)
    {
        this.creators = creators;
        this.fallbackFactory = fallbackFactory;
        this.assistedFactory = new HiltViewModelFactory(handle, 0);
    }

    public static DelegatingViewModelFactory fromComponent(
            androidx.activity.ComponentActivity activity,
            ViewModelProvider.Factory fallbackFactory)
    {
        ViewModelEntryPoint ep = (ViewModelEntryPoint) EntryPoints.get(activity, ViewModelEntryPoint.class);
        // This cast needs the entry-point object to implement ActivityScope as well, or a
        // ClassCastException is thrown.
        ActivityScope sc = (ActivityScope) ep;

        return new DelegatingViewModelFactory(
                sc.createFlagSet(),
                fallbackFactory,
                new kotlin.Pair<>(sc.appScope, sc.featureScope));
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
        if (creators.containsKey(modelClass)) {
            return this.assistedFactory.create(modelClass, extras);
        } else {
            return fallbackFactory.create(modelClass, extras);
        }
    }
}
