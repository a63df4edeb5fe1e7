package app.fragment

import androidx.fragment.app.Fragment

/**
 * fragment 异常
 */
abstract class FragmentException(
    val fragment: Fragment,
    message: String?
) : RuntimeException(message)
