/*
 * Lazily builds and caches one dependency component for the host passed to its constructor, which
 * is the application, a Fragment or a ConstraintLayout view. The kind set by the constructor
 * decides which component type generatedComponent() creates on its first call. Application
 * components are built directly from modules. Fragment and view components are built from the
 * ActivityScope reached through the host's activity or context via Hilt EntryPoints. Creation uses
 * double-checked locking on lock, and component is the shared volatile cache.
 */
package app.context;

import dagger.hilt.EntryPoints;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.Contexts;

import app.di.factories.ActivityScope;
import app.di.factories.AppScope;
import app.di.factories.DocumentCheckComponent;
import app.di.factories.ScreenModule;

import app.init.ApplicationModule;

import modules.ConfigModule;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import uk.gov.garrivel.IdCheckApplication;

public final class ComponentManager implements GeneratedComponentManager<Object>
{
    /**
     * Cached result of generatedComponent(). It is volatile so that a thread seeing it non-null
     * also sees the fully built component.
     */
    public volatile GeneratedComponent component;
    public final Object             lock = new Object();
    public final Object host;
    public final int kind;

    public ComponentManager(Fragment host) {
        // kind 1 is a Fragment host, 2 is a ConstraintLayout view host and 0 is the application
        // host. kind selects the branch in generatedComponent().
        kind = 1;
        this.host = host;
    }

    public ComponentManager(androidx.constraintlayout.widget.ConstraintLayout host) {
        kind = 2;
        this.host = host;
    }

    /**
     * Strips ContextWrapper layers until it reaches an Activity or a context that is not a
     * wrapper. An Activity is returned as it is, even though it is itself a wrapper.
     */
    public static final Context unwrapContext(Context context) {
        while ((context instanceof ContextWrapper) && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public ComponentManager(IdCheckApplication host) {
        kind = 0;
        this.host = host;
    }

    @Override
    public final Object generatedComponent() {
        // Each branch checks the cache, then checks again under lock. Concurrent first callers
        // therefore build only one component, and later calls skip the lock.
        switch (kind) {
        case 0: {
            if ((AppScope) component == null) {
                synchronized (lock) {
                    if ((AppScope) component == null) {
                        component =
                                new AppScope(
                                        new ApplicationModule(
                                        (IdCheckApplication) host, '\0'),
                                        new ConfigModule(6));
                    }
                }
            }
            return (AppScope) component;
        }
        case 1: {
            if ((DocumentCheckComponent) component == null) {
                synchronized (lock) {
                    if ((DocumentCheckComponent) component == null) {
                        component = createFragmentComponent();
                    }
                }
            }
            return (DocumentCheckComponent) component;
        }
        // Reached for kind 2, the ConstraintLayout host, whose component is built from the view's
        // context.
        default:
            if ((ScreenModule) component == null) {
                synchronized (lock) {
                    if ((ScreenModule) component == null) {
                        component = (ScreenModule) createViewComponent();
                    }
                }
            }
            return (ScreenModule) component;
        }
    }

    /**
     * Requires the fragment to be attached, because its host is the activity that supplies the
     * ActivityScope. Before attachment getHost() is null and a NullPointerException is raised.
     */
    public DocumentCheckComponent createFragmentComponent()
    {
        Fragment fragment = (Fragment) host;
        if (fragment.getHost() == null) {
            throw new NullPointerException(
                    "Hilt Fragments must be attached before creating the component.");
        }
        // The host must itself manage components, or EntryPoints.get below could not reach its
        // ActivityScope. Otherwise checkState throws IllegalStateException naming the host class.
        Preconditions.checkState(
                fragment.getHost() instanceof GeneratedComponentManager,
                "Hilt Fragments must be attached to an @AndroidEntryPoint Activity. Found: %s",
                fragment.getHost().getClass());
        final ActivityScope activityScope = (ActivityScope)
                                  EntryPoints.get(fragment.getHost(), ActivityEntryPoint.class);
        // The fragment component is constructed from the activity scope's appScope, featureScope
        // and self fields.
        return new DocumentCheckComponent(
                activityScope.appScope, activityScope.featureScope, activityScope.self);
    }

    public ScreenModule createViewComponent()
    {
        View view = (ConstraintLayout) host;
        Context context = view.getContext();
        // Unwrap until a context that provides components is reached
        for (; !(context instanceof GeneratedComponentManager)
               && (context instanceof ContextWrapper)
             ;
             context = ((ContextWrapper)
                        context).getBaseContext()) {
        }
        // The loop stops at the first context that manages components, or at the first
        // non-wrapper. If that context is the application itself, checkState(false) throws
        // IllegalStateException, as its message states.
        if (context == Contexts.getApplication(context.getApplicationContext())) {
            Preconditions.checkState(
                    false,
                    "%s, Hilt view cannot be created using the application context. Use a Hilt Fragment or Activity context.",
                    view.getClass());
            context = null;
        }
        // A context that manages components yields the same three activity-scope fields. A plain
        // non-wrapper context falls through to the exception below.
        if (context instanceof GeneratedComponentManager) {
            final ActivityScope activityScope = (ActivityScope)
                                      EntryPoints.get(context, ActiveAuthenticationChallenge2.class);
            return new ScreenModule(activityScope.appScope, activityScope.featureScope, activityScope.self);
        }
        throw new IllegalStateException(
                String.valueOf(view.getClass()) + ", Hilt view must be attached to an @AndroidEntryPoint Fragment or Activity.");
    }

}
