/*
 * Subclasses the imported ReadIdActivity under its alias, with an empty body.
 */
package com.pelmelin.core.activities

import app.readid.ui.ReadIdActivity as OrientationActivity

class InheritOrientationsReadIDActivity : OrientationActivity()
