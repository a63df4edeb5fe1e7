/*
 * Builds a preference screen in code with an adjust menu, a value menu and a save entry. None of
 * them is persistent, so their state lives only in the activity-scoped CustomAdjustViewModel. A
 * choice in the adjust menu is stored as its index in adjustIndex, and onViewCreated writes that
 * index back onto the menu, so the menu follows the model. A choice in the value menu is parsed to
 * a number for maxValueLiveData, and save opens a dialog for the name.
 */
package com.oplus.melody.ui.component.detail.dress.custom

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.control.DialogClickListener
import app.dress.create.AdjustPreferenceCallback
import app.events2.SwitchSupplier
import com.coui.appcompat.preference.COUIMenuPreference
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.common.util.ActionRunnable
import app.permission.ui.DialogBuilder
import java.util.concurrent.CompletableFuture

/**
 * Adjusts a custom dress: an entry of the adjust menu, a value of the value menu (never above its
 * largest entry) and a name entered in a dialog before saving.
 */
class CustomAdjustPreferenceFragment : COUIPreferenceFragment() {

    /**
     * Set in onCreatePreferences, which runs before onViewCreated and before the dialog can open;
     * reading it earlier throws.
     */
    lateinit var mViewModel: CustomAdjustViewModel
    var mMenuPreference: COUIMenuPreference? = null
    val preference: COUIMenuPreference?
        get() = mMenuPreference
    var valuePreference: COUIMenuPreference? = null
    var mEditText: AppCompatEditText? = null
    val editText: AppCompatEditText?
        get() = mEditText
    /** Completed once the save that was asked for is done; the menus are checked again then. */
    var pendingFuture: CompletableFuture<Any>? = null

    /** The number at the start of a value text ("20 s" gives 20); 0 when there is none. */
    val parser: (String) -> Long = { text -> text.trim().takeWhile { it.isDigit() }.toLongOrNull() ?: 0L }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        mViewModel = ViewModelProvider(requireActivity())[CustomAdjustViewModel::class.java]
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        // One array serves as both labels and values, so indexOf on the chosen value finds its
        // position.
        @Suppress("UNCHECKED_CAST")
        val entries = SwitchSupplier(13, this).invoke() as Array<String>
        val menu = COUIMenuPreference(context)
        menu.key = "custom_adjust_menu"
        menu.isPersistent = false
        menu.entries = entries
        menu.entryValues = entries
        // A value not among the entries gives -1, which is raised to 0, so the first entry's index
        // is stored; returning true lets the menu keep the choice.
        menu.setOnPreferenceChangeListener { _, newValue ->
            mViewModel.adjustIndex.update(entries.indexOf(newValue).coerceAtLeast(0))
            true
        }
        screen.addPreference(menu)
        mMenuPreference = menu
        val values = COUIMenuPreference(context)
        values.key = "custom_adjust_value"
        values.isPersistent = false
        // Parse examples: "007" gives 7, "abc" gives 0, and a digit run too long for a Long also
        // gives 0.
        values.setOnPreferenceChangeListener { _, newValue ->
            AdjustPreferenceCallback(this, 1).invoke(null, null)
            mViewModel.maxValueLiveData.update(parser(newValue.toString()))
            true
        }
        screen.addPreference(values)
        valuePreference = values
        val save = Preference(context)
        save.key = "custom_adjust_save"
        // Uses the same string resource as the dialog's positive button.
        save.setTitle(2131821411)
        save.setOnPreferenceClickListener {
            showNameDialog()
            true
        }
        screen.addPreference(save)
        preferenceScreen = screen
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.adjustIndex.observe(viewLifecycleOwner) { index ->
            val menu = mMenuPreference ?: return@observe
            val values = menu.entryValues ?: return@observe
            // An index outside the menu's values, such as 3 when there are two values, leaves the
            // menu as it is.
            if (index in values.indices) {
                menu.value = values[index].toString()
            }
        }
    }

    /** Asks for the dress name; its positive button saves. */
    fun showNameDialog() {
        // Without an activity, no dialog is shown.
        val activity = activity ?: return
        val input = AppCompatEditText(activity)
        input.setText(mViewModel.inputText.getValue())
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                ActionRunnable(17, this@CustomAdjustPreferenceFragment).run()
            }
        })
        // Holds the input of the latest dialog shown from here, replacing any earlier one.
        mEditText = input
        val builder: AlertDialog.Builder = DialogBuilder(activity)
        builder.setView(input)
        builder.setPositiveButton(2131821411, DialogClickListener(10, this))
        // Cancel only dismisses the dialog; nothing is saved.
        builder.setNegativeButton(2131821787) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }
}
