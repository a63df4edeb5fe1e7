/*
 * Shows a fixed layout with one button and passes that button's clicks to an ActionClickListener
 * built with code 3 and this fragment.
 */
package app.device3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import app.earphone.props.ActionClickListener

class ButtonFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The fragment manager attaches the returned view to the container, so attaching it here
        // as well would add it twice.
        return inflater.inflate(2131493100, container, /* attachToRoot= */false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(2131297232).setOnClickListener(ActionClickListener(3, this))
    }

}
