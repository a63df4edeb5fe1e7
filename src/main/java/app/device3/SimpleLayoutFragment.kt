/*
 * Shows a fixed layout with no further setup, and the fragment manager attaches the view to its
 * container.
 */
package app.device3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SimpleLayoutFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(2131493102, container, /* attachToRoot= */false)
    }

}
