/*
 * Holds a view and a state object built lazily by a DispatchLambda created with this tracker. The
 * constructor calls Choreographer.getInstance, so it must run on a thread that has a Looper.
 */
package text.field;

import app.vision.scan.DocumentScanner;
import permission.camera.DispatchLambda;
import V0.v_2;
import e1.F_2;
import e1.d_2;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import android.graphics.Matrix;
import android.view.Choreographer;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;

import java.util.ArrayList;

public final class CursorAnchorTracker {
	public final View view;

	public final Object lazyState;

	public CursorAnchorTracker(View view, v_2 host) {
        new DocumentScanner(view);

        Choreographer.getInstance();

		this.view = view;

        final long cursor_pos = F_2.b;
		final d_2 empty = new d_2("");

		new EditorState(empty, cursor_pos);

		int defaultOption = EditorOptions.DEFAULT;
        new ArrayList();
		// NONE mode adds no locking, so the lazy value should be read from one thread only.
		this.lazyState = LazyKt.lazy(LazyThreadSafetyMode.NONE, new DispatchLambda(this, 28));
        new CursorAnchorInfo.Builder();
        new Matrix();

	}
}
