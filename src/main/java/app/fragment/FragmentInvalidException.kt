package app.fragment

import androidx.fragment.app.Fragment

/**
 * fragment 无效 异常
 */
class FragmentInvalidException(
    fragment: Fragment,
    message: String?
) : FragmentException(fragment, message)
