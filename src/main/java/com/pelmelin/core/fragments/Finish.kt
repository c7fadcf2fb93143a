package com.pelmelin.core.fragments

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

/**
 * Never shown: navigating to it makes the activity end the flow with its result.
 */
@Keep
class Finish : Fragment()
