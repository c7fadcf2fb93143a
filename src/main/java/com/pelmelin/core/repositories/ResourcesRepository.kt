package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.StringRes

/**
 * The app's strings, for view models that hold no context of their own.
 */
@Keep
class ResourcesRepository(private val context: Context) {

    fun getString(@StringRes resId: Int): String = context.getString(resId)
}
