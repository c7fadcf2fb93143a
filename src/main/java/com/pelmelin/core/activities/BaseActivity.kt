/*
 * Hosts one fragment container that subclasses drive by fragment class. goTo and nextTo create the
 * class reflectively with its bundle and either stack it on top or replace the current fragment
 * under a numbered back stack name. backTo pops entries until that class is reached. Cancel and
 * Finish act as targets that close the activity with different transitions. A shared 500 ms lock
 * ignores navigation calls that arrive too quickly. The activity also applies the subclass's
 * language before its base context is attached. It enables ReadIDUI's foreground dispatcher only
 * while resumed and draws its own system bar backgrounds from UIResources.
 */
package com.pelmelin.core.activities

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionInflater
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.Cancel
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.utils.LogUtils
import java.util.Locale

@Keep
abstract class BaseActivity : AppCompatActivity() {

    /** Indicates that navigation is blocked **/
    private var navigationBlocked = false

    /** Handler used to unblock navigation after a delay **/
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A plain finish() goes through finish(false), so it plays no custom transition and sets no
     * result.
     */
    override fun finish() {
        finish(false)
    }

    /**
     * Open next fragment and add it to the back stack.
     *
     * @param fragmentClass Fragment class
     */
    fun nextTo(fragmentClass: Class<out Fragment>?, bundle: Bundle?) {
        // Passes singleTop false, so the fragment replaces the current one and gets a back stack
        // entry. With no shared element, the regular fade-scale animations are used.
        goTo(fragmentClass, false, bundle, null)
    }

    /**
     * Open next fragment with shared element animation.
     *
     * @param fragmentClass Fragment class
     * @param transitionSharedElement Shared element
     */
    fun nextTo(fragmentClass: Class<out Fragment>?, bundle: Bundle?, transitionSharedElement: View) {
        goTo(fragmentClass, false, bundle, transitionSharedElement)
    }

    /**
     * Opens the previous fragment found in the back stack.
     *
     * @param fragmentClass Fragment class to get back to
     */
    fun backTo(fragmentClass: Class<out Fragment>?) {
        // The Cancel and Finish checks come before the navigation lock, so they close the activity
        // even while navigation is blocked. goTo behaves differently here.
        if (fragmentClass == null || isDestroyed || isFinishing) {
            return
        }

        if (fragmentClass == Cancel::class.java) {
            cancel()
            return
        }

        if (fragmentClass == Finish::class.java) {
            setResult(Activity.RESULT_OK)
            finish(true)
            return
        }

        // This check also arms the lock, so a second backTo within 500 ms is ignored.
        if (isNavigationBlocked()) {
            return
        }

        // With nothing on the back stack, going back means leaving the activity.
        if (supportFragmentManager.backStackEntryCount <= 0) {
            cancel()
            return
        }

        val fragments = supportFragmentManager.fragments
        // The last fragment in the manager's list counts as the visible one. An entry holding this
        // same instance does not count as reaching the target.
        val currentFragment = fragments.last()

        // Walks from the newest entry to the oldest. Example: entries A, B, C with C showing and
        // backTo(A). C's entry is popped, then B's, then A's fragment matches and the loop stops,
        // leaving A. If the class is never found, every entry whose fragment has not saved state
        // is popped.
        for (i in supportFragmentManager.backStackEntryCount - 1 downTo 0) {
            val backEntry = supportFragmentManager.getBackStackEntryAt(i)
            val tag = backEntry.name
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment != null && fragment.javaClass == fragmentClass && fragment !== currentFragment) {
                return
            }
            // Entries whose fragment has already saved its state are left in place rather than
            // popped.
            if (fragment == null || !fragment.isStateSaved) {
                supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    /**
     * Closes the activity, using the finish transition when [setResult] is true.
     */
    open fun finish(setResult: Boolean) {
        // Despite its name, setResult only chooses the closing transition here. Callers set the
        // result code themselves, as goTo and backTo do for Finish.
        LogUtils.i("BaseActivity", "Finish")
        super.finish()
        if (setResult) {
            // Only API level 34 uses overrideActivityTransition. Every other level uses
            // overridePendingTransition.
            if (Build.VERSION.SDK_INT == 34) {
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.fade_scale_enter, R.anim.fade_scale_exit)
            } else {
                overridePendingTransition(R.anim.fade_scale_enter, R.anim.fade_scale_exit)
            }
        }
    }

    /**
     * Closes the activity using the cancel transition.
     */
    fun cancel() {
        LogUtils.i("BaseActivity", "Cancel")
        // finish(false) adds no transition of its own, so the cancel animations below are the only
        // ones applied. No result code is set here.
        finish(false)
        if (Build.VERSION.SDK_INT == 34) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.fade_scale_cancel_enter, R.anim.fade_scale_cancel_exit)
        } else {
            overridePendingTransition(R.anim.fade_scale_cancel_enter, R.anim.fade_scale_cancel_exit)
        }
    }

    /**
     * User set language.
     *
     * @return user set language
     */
    abstract fun getLanguage(): String?

    private fun setLocale(base: Context?, configuration: Configuration?): Configuration? {
        // Called from attachBaseContext, so subclasses' getLanguage runs before onCreate.
        val language = getLanguage()
        if (language != null && base != null) {
            val resources = base.resources
            if (resources != null) {
                val currentConfiguration = resources.configuration
                if (currentConfiguration != null) {
                    // Underscores become hyphens so Android-style tags parse. For example, "nl_NL"
                    // becomes "nl-NL", a Dutch locale for the Netherlands.
                    val locale = Locale.forLanguageTag(language.replace("_", "-"))
                    LogUtils.i("BaseActivity", "Overriding user set language with " + locale.displayLanguage)
                    // Also changes the process-wide default locale, not just this activity's
                    // resources.
                    Locale.setDefault(locale)
                    var overrideConfiguration = configuration
                    // attachBaseContext passes null, so the configuration object read from the
                    // base context's resources is the one that gets the locale and is returned.
                    if (overrideConfiguration == null) {
                        overrideConfiguration = currentConfiguration
                    } else {
                        overrideConfiguration.setTo(currentConfiguration)
                    }
                    overrideConfiguration.setLocale(locale)
                    return overrideConfiguration
                }
            }
        }
        // No language, or no resources to read: the caller keeps the original context unchanged.
        return null
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    public override fun attachBaseContext(context: Context) {
        // The locale is applied by wrapping the incoming context in a configuration context, so
        // this activity resolves resources in the chosen language.
        val overrideConfiguration = setLocale(context, null)
        val configurationContext = if (overrideConfiguration != null) {
            context.createConfigurationContext(overrideConfiguration)
        } else {
            null
        }
        super.attachBaseContext(configurationContext ?: context)
    }

    /**
     * Open next fragment.
     *
     * @param fragmentClass Fragment class
     * @param singleTop If true the fragment is added without back stack entry, otherwise it replaces the current one and is added to the back stack
     * @param transitionSharedElement Shared element
     */
    fun goTo(fragmentClass: Class<out Fragment>?, singleTop: Boolean, bundle: Bundle?, transitionSharedElement: View? = null) {
        // The lock is checked before Cancel and Finish, so within 500 ms of a previous navigation
        // even closing is ignored. A null class returns before the lock is touched.
        if (fragmentClass == null || isNavigationBlocked() || isDestroyed || isFinishing) {
            return
        }

        if (fragmentClass == Cancel::class.java) {
            cancel()
            return
        }

        if (fragmentClass == Finish::class.java) {
            setResult(Activity.RESULT_OK)
            finish(true)
            return
        }

        // A class without a public no-argument constructor, or one that throws, is logged and
        // dropped. The lock stays armed for 500 ms anyway.
        val fragment = getFragment(fragmentClass, bundle) ?: return

        val transaction = supportFragmentManager.beginTransaction()

        if (singleTop) {
            // singleTop adds the fragment over the current one, tagged with its canonical name,
            // without animations or a back stack entry. backTo cannot reach it through the back
            // stack.
            transaction.add(R.id.fragment_container, fragment, fragmentClass.canonicalName)
        } else {
            // A shared-element transition is used only when the view has a transition name. The
            // destination's view must use the name "transition_name_image" for the match to work.
            if (transitionSharedElement != null && transitionSharedElement.transitionName != null) {
                // Shared animation
                fragment.sharedElementEnterTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.move)
                transaction.addSharedElement(transitionSharedElement, "transition_name_image")
            } else {
                // Regular animation
                transaction.setCustomAnimations(
                    R.anim.fade_scale_enter,
                    R.anim.fade_scale_exit,
                    R.anim.fade_scale_cancel_enter,
                    R.anim.fade_scale_cancel_exit
                )
            }

            // The same string is the back stack entry name and the fragment tag, which lets backTo
            // find the fragment from the entry's name.
            val name = createNameForFragment(supportFragmentManager, fragmentClass)
            transaction.addToBackStack(name)
            transaction.replace(R.id.fragment_container, fragment, name)
        }

        transaction.setReorderingAllowed(true)
        // commitAllowingStateLoss does not throw when called after the state is saved, but such a
        // transaction can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * UI resources
     *
     * @return UIResources
     */
    open fun getUIResources(): UIResources = UIResources()

    /** Checks if navigation is blocked and enables blocking if it is not
     *
     * @return true when navigation is blocked and false otherwise
     */
    fun isNavigationBlocked(): Boolean {
        // The first caller gets false and arms the lock. Calls within the next 500 ms get true.
        // Example: goTo at 0 ms proceeds, backTo at 200 ms is ignored, and a call at 600 ms
        // proceeds. The reset is posted to the main looper, so it runs on the UI thread.
        if (navigationBlocked) {
            return true
        }
        navigationBlocked = true
        handler.postDelayed({ navigationBlocked = false }, 500L)
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because configureEdgeToEdge looks up R.id.root.
        setContentView(R.layout.activity)
        configureEdgeToEdge()
    }

    public override fun onPause() {
        // Disabled before super.onPause and enabled after super.onResume, so the dispatcher is on
        // only while the activity is resumed.
        ReadIDUI.disableForegroundDispatcher(this)
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        ReadIDUI.enableForegroundDispatcher(this)
    }

    /** Creates a unique name for the fragment
     *
     * @param fragmentClass Fragment class
     *
     * @return unique fragment name
     */
    private fun createNameForFragment(fragmentManager: FragmentManager, fragmentClass: Class<out Fragment>): String? {
        // Counts existing entries whose names start with the canonical name and appends that
        // count. Example: with "x.ScanFragment0" and "x.ScanFragment1" on the stack, the result is
        // "x.ScanFragment2". Names of other classes that share the prefix are counted too. A class
        // without a canonical name yields null.
        val name = fragmentClass.canonicalName
        var number = 0

        for (i in 0 until fragmentManager.backStackEntryCount) {
            val backEntry = fragmentManager.getBackStackEntryAt(i)
            val targetName = backEntry.name
            if (targetName != null && name != null && targetName.startsWith(name)) {
                number++
            }
        }
        return if (name != null) "$name$number" else null
    }

    /**
     * Get fragment instance of fragment class.
     *
     * @param fragmentClass Fragment class
     *
     * @return Fragment instance
     */
    private fun getFragment(fragmentClass: Class<out Fragment>?, bundle: Bundle?): Fragment? {
        // Each call builds a new instance. A null bundle simply leaves the fragment without
        // arguments.
        return if (fragmentClass == null) {
            null
        } else try {
            fragmentClass.getConstructor().newInstance().apply {
                arguments = bundle
            }
        } catch (e: Exception) {
            LogUtils.e("BaseActivity", "getFragment: " + e.message)
            null
        }
    }

    /** Applies the configured system bar colors and keeps the content above the keyboard **/
    private fun configureEdgeToEdge() {
        val resources = getUIResources()
        val screenBackground = resources[this, UIResources.ReadIDColor.BACKGROUND_COLOR]
        val statusLight = resources[this, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_STATUS_BAR]
        val navigationLight = resources[this, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_NAVIGATION_BAR]
        val statusBarColor = resources[this, UIResources.ReadIDColor.OS_STATUS_BAR_COLOR]
        val navBarColor = resources[this, UIResources.ReadIDColor.OS_NAVIGATION_BAR_COLOR]
        val navDividerColor = resources[this, UIResources.ReadIDColor.OS_NAVIGATION_BAR_DIVIDER_COLOR]
        val systemBgColor = screenBackground

        // The window behind the edge-to-edge content is filled with the screen background color.
        window.decorView.setBackgroundColor(systemBgColor)

        // Each boolean picks the light or dark SystemBarStyle, with the configured color used for
        // both of its color arguments.
        val statusStyle = if (statusLight) {
            SystemBarStyle.light(statusBarColor, statusBarColor)
        } else {
            SystemBarStyle.dark(statusBarColor)
        }

        val navStyle = if (navigationLight) {
            SystemBarStyle.light(navBarColor, navBarColor)
        } else {
            SystemBarStyle.dark(navBarColor)
        }

        enableEdgeToEdge(statusStyle, navStyle)

        // The !! fails at once if the layout has no R.id.root view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.root)!!) { view, windowInsets ->
            val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())

            val insetsController = WindowCompat.getInsetsController(window, view)
            insetsController.setAppearanceLightStatusBars(statusLight)
            insetsController.setAppearanceLightNavigationBars(navigationLight)

            var visibleNavigationBar: View? = null
            var visibleNavigationBarDivider: View? = null
            // Chooses which of the bottom, right or left bar background views to show. Bottom is
            // chosen only when the bar sits at the bottom and no keyboard is open. Example: bottom
            // bar with the keyboard up gives zero right and left insets, so the else branch hides
            // all three.
            when {
                navigationBarInsets.bottom > 0 && imeInsets.bottom == 0 -> {
                    visibleNavigationBar = view.findViewById(R.id.bottomNavigationBar)
                    visibleNavigationBarDivider = view.findViewById(R.id.bottomNavigationBarDivider)
                    view.findViewById<View>(R.id.leftNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.leftNavigationBarDivider)?.visibility = View.GONE
                    view.findViewById<View>(R.id.rightNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.rightNavigationBarDivider)?.visibility = View.GONE
                }
                navigationBarInsets.right > 0 -> {
                    visibleNavigationBar = view.findViewById(R.id.rightNavigationBar)
                    visibleNavigationBarDivider = view.findViewById(R.id.rightNavigationBarDivider)
                    view.findViewById<View>(R.id.bottomNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.bottomNavigationBarDivider)?.visibility = View.GONE
                    view.findViewById<View>(R.id.leftNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.leftNavigationBarDivider)?.visibility = View.GONE
                }
                navigationBarInsets.left > 0 -> {
                    visibleNavigationBar = view.findViewById(R.id.leftNavigationBar)
                    visibleNavigationBarDivider = view.findViewById(R.id.leftNavigationBarDivider)
                    view.findViewById<View>(R.id.bottomNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.bottomNavigationBarDivider)?.visibility = View.GONE
                    view.findViewById<View>(R.id.rightNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.rightNavigationBarDivider)?.visibility = View.GONE
                }
                else -> {
                    view.findViewById<View>(R.id.bottomNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.bottomNavigationBarDivider)?.visibility = View.GONE
                    view.findViewById<View>(R.id.leftNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.leftNavigationBarDivider)?.visibility = View.GONE
                    view.findViewById<View>(R.id.rightNavigationBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.rightNavigationBarDivider)?.visibility = View.GONE
                }
            }

            val statusBar = view.findViewById<View>(R.id.statusBar)
            if (statusBar != null) {
                // The status bar view is sized to the top inset, so it fills the area behind the
                // system status bar.
                statusBar.layoutParams.height = statusBarInsets.top
                statusBar.setBackgroundColor(statusBarColor)
            }
            if (visibleNavigationBar != null) {
                visibleNavigationBar.visibility = View.VISIBLE
                visibleNavigationBar.setBackgroundColor(navBarColor)

                // The bottom view is sized by height, the side views by width, each matching its
                // inset.
                if (navigationBarInsets.bottom > 0) {
                    visibleNavigationBar.layoutParams.height = navigationBarInsets.bottom
                } else if (navigationBarInsets.right > 0) {
                    visibleNavigationBar.layoutParams.width = navigationBarInsets.right
                } else if (navigationBarInsets.left > 0) {
                    visibleNavigationBar.layoutParams.width = navigationBarInsets.left
                }
            }
            if (visibleNavigationBarDivider != null) {
                visibleNavigationBarDivider.visibility = View.VISIBLE
                visibleNavigationBarDivider.setBackgroundColor(navDividerColor)
            }

            window.setNavigationBarDividerColor(navDividerColor)

            // Bottom padding equals the keyboard height, or 0 when it is hidden, so content stays
            // above the keyboard.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, imeInsets.bottom)

            // Returning CONSUMED stops the insets from reaching child views, so fragments do not
            // pad for the bars again.
            WindowInsetsCompat.CONSUMED
        }
    }
}
