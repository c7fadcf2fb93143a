package adapter

import com.pelmelin.core.fragments.BaseFragment

/** The fragment that shows a result page, from which its rows open images full screen. */
class FragmentAdapterSource(val fragment: BaseFragment)
