/*
 * Abstract Binder base for service-side implementations of the shared interface.
 */
package app.ipc;

import android.os.Binder;
import android.os.IInterface;

public abstract class BinderStub extends Binder implements BinderInterface, IInterface {
    public static final int TRANSACTION_DEFAULT = 0;
}
