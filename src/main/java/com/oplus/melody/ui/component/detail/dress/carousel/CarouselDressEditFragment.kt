/*
 * Builds the carousel edit form in code and binds it to the activity's shared edit view model.
 * onCreatePreferences makes a draggable theme list and a cycle list with three choices.
 * onCreateView places the list view that the framework builds from that screen under a one-line
 * name field. onViewCreated fetches the view model, copies in the stored name once, and connects
 * the dress groups to updateCarouselDressList, whose ordered result goes to a display lambda.
 * viewModel and mViewModel stay null until onViewCreated runs.
 */
package com.oplus.melody.ui.component.detail.dress.carousel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.preference.ListPreference
import app.di.modules.CoreModuleDefinitions
import app.dispatch.MultiActionListener
import app.dress.SwitchedUiCallback
import app.firmware.upgrade.DispatchRunnable
import carousel.dress.ui.CarouselLambda
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.ui.widget.MelodyDraggableListPreference

/**
 * The carousel being edited: its name, its themes in the order the user drags them into, and how
 * often the earphone moves to the next theme.
 */
class CarouselDressEditFragment : COUIPreferenceFragment() {

    var viewModel: CarouselDressEditViewModel? = null
    /**
     * Read-only alias of viewModel, so it is null at the same times.
     */
    val mViewModel: CarouselDressEditViewModel?
        get() = viewModel
    var dressListPreference: MelodyDraggableListPreference? = null
    var editText: AppCompatEditText? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        val listPreference = MelodyDraggableListPreference(context)
        listPreference.key = "carousel_dress_list"
        listPreference.itemsChangedCallback = SwitchedUiCallback(3, this)
        listPreference.itemRemovedCallback = CoreModuleDefinitions(22)
        screen.addPreference(listPreference)
        dressListPreference = listPreference
        // The three labels serve as both entries and entryValues, so the value persisted under the
        // key is the label text itself, not an index. The title shows the first label.
        val cycles = arrayOf<CharSequence>(getString(2131820969), getString(2131820968), getString(2131820970))
        val cyclePreference = ListPreference(context)
        cyclePreference.key = "carousel_dress_update_cycle"
        cyclePreference.title = cycles[0]
        cyclePreference.entries = cycles
        cyclePreference.entryValues = cycles
        cyclePreference.summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
        cyclePreference.onPreferenceChangeListener = MultiActionListener(3, this)
        screen.addPreference(cyclePreference)
        preferenceScreen = screen
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = super.onCreateView(inflater, container, savedInstanceState)
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        val nameText = AppCompatEditText(inflater.context)
        nameText.setSingleLine()
        nameText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including the setText prefill in onViewCreated.
                DispatchRunnable(26, this@CarouselDressEditFragment).run()
            }
        })
        editText = nameText
        root.addView(nameText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A height of zero with weight 1 lets the list take all the height the name field leaves.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelProvider(requireActivity())[CarouselDressEditViewModel::class.java]
        viewModel = model
        // The name is read once, not observed, so later changes to carouselName never reach the
        // field; with no value the field stays empty.
        model.carouselName.value?.let { editText?.setText(it) }
        // These observers end with the view. For example, a selection order of [b, a] with picked
        // themes a, b and c gives b, a, c, because ids missing from the order sort last.
        model.groupsLiveData.observe(viewLifecycleOwner) { model.updateCarouselDressList(it) }
        val showList = CarouselLambda(0, this)
        model.mCarouselDressList.observe(viewLifecycleOwner) { showList.invoke(it) }
    }
}
