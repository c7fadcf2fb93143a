/*
 * Ties one Android view to autofill. The constructor keeps the given scope, state, view, callback
 * and name, opts the view into autofill, then captures its AutofillId and a fresh z_2 buffer.
 */
package autofill;

import Q.z_2;

import V0.v_2;

import android.graphics.Rect;
import android.view.autofill.AutofillId;

import b1.o_2;

import app.di.factories.m_2;

public final class AutofillNode extends AutofillBase {
    public final AutofillId autofillId;
    public boolean dirty;
    public final z_2 buffer;
    public final m_2 scope;
    public final o_2 state;
    public final v_2 view;
    public final c1.a_2 callback;
    public final String name;


    public AutofillNode(m_2 scope, o_2 state, v_2 view, c1.a_2 callback, String name) {

        this.scope = scope;
        this.state = state;
        this.view = view;
        this.callback = callback;
        this.name = name;
        new Rect();

        // 1 is View.IMPORTANT_FOR_AUTOFILL_YES, and it is set before the id is read.
        view.setImportantForAutofill(1);

        AutofillId autofillId = view.getAutofillId();
        // The view must already have an AutofillId; otherwise construction stops with this message
        // and no node is created.
        if (autofillId == null) {
            throw org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.q("Required value was null.");
        }

        this.autofillId = autofillId;
        this.buffer = new z_2();
    }
}
