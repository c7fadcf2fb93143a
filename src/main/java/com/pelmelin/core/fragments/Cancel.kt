package com.pelmelin.core.fragments

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

/**
 * Never shown: navigating to it makes the activity cancel the flow.
 */
@Keep
class Cancel : Fragment()
