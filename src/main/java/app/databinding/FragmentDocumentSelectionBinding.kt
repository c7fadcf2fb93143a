package app.databinding

import android.widget.LinearLayout

/** The document selection screen's views: its root and the container of the document type buttons. */
class FragmentDocumentSelectionBinding(val root: LinearLayout, val includeDocumentSelectionButtons: LinearLayout)
