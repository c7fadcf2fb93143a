package com.pelmelin.core.activities

import ui.OrientationActivity

/**
 * Declares no members; only the class itself differs from OrientationActivity.
 */
class InheritOrientationsReadIDActivity : OrientationActivity()
