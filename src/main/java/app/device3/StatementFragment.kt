/*
 * Shows the statement screen, whose text is filled in with the app name and whose button hands
 * clicks to an ActionClickListener built with action code 5 and this fragment.
 */
package app.device3

import com.oplus.melody.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.oplus.melody.common.util.DeviceUtils
import app.earphone.props.ActionClickListener

class StatementFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.mini_fragment_statement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The string resource is formatted with the app name as its argument.
        view.findViewById<AppCompatTextView>(R.id.module_miniapp_protocal_text).text =
            getString(R.string.mini_statement_dialog_text, DeviceUtils.getAppName(context))
        view.findViewById<AppCompatButton>(R.id.mini_statement_btn)
            .setOnClickListener(ActionClickListener(5, this))
    }
}
