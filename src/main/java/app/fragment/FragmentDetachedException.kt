package app.fragment

import androidx.fragment.app.Fragment

/**
 * fragment 分离 异常
 */
class FragmentDetachedException(
    fragment: Fragment,
    message: String?
) : FragmentException(fragment, message)
