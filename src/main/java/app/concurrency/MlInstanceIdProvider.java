/*
 * Describes, as a static component spec, a provider that requires SdkOptions and Context and is
 * built by MlInstanceIdProviderFactory. It also supplies an instance id that is kept in shared
 * preferences and survives across runs.
 */
package app.concurrency;

import android.content.Context;

import app.components.ComponentDependency;
import app.components.ComponentSpec;
import app.components.ComponentSpecBuilder;

import java.util.UUID;

public final class MlInstanceIdProvider {

    public static final ComponentSpec COMPONENT;

    public final Context context;

    static {
        // Built once, when the class is initialized; the spec is shared by every use.
        ComponentSpecBuilder builder = ComponentSpec.builder(MlInstanceIdProvider.class);
        builder.add(ComponentDependency.required(SdkOptions.class));
        builder.add(ComponentDependency.required(Context.class));
        builder.factory = new MlInstanceIdProviderFactory();
        COMPONENT = builder.build();
    }

    public MlInstanceIdProvider(Context context) {
        this.context = context;
    }

    // Returns the stored instance id, creating and persisting a new one on first use.
    public final synchronized String getInstanceId() {
        // Mode 0 opens the preferences file private to the app; the lookup yields null until an id
        // has been written.
        String string = this.context.getSharedPreferences("com.google.mlkit.internal", 0).getString("ml_sdk_instance_id", null);
        if (string != null) {
            return string;
        }
        String strUuid = UUID.randomUUID().toString();
        // apply writes in the background; the method is synchronized, so two threads calling on
        // the same provider cannot both miss the id and create different ones.
        this.context.getSharedPreferences("com.google.mlkit.internal", 0).edit().putString("ml_sdk_instance_id", strUuid).apply();
        return strUuid;
    }
}
