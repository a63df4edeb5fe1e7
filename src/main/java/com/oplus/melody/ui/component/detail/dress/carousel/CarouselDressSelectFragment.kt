/*
 * Shows a list whose header shows the carousel name and whose rows come from a DressSelectAdapter
 * built inside a RecyclerAdapter. The view model belongs to the host activity, so the selection
 * written here is the one the activity and its other fragments read. Tapping a theme that is not
 * downloaded asks the model to download it; tapping a downloaded one, or changing its check box,
 * goes through onThemeChecked, which writes the new id list to both selectionData and
 * selectedList.
 */
package com.oplus.melody.ui.component.detail.dress.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dress.SwitchedUiCallback
import app.misc.TypedDelegate
import carousel.dress.ui.CarouselLambda
import carousel.dress.ui.DressSelectAdapter
import carousel.dress.ui.RecyclerAdapter
import carousel.dress.ui.ThemeInfo
import com.oplus.melody.common.util.LogUtil2

/**
 * Picks the themes of a carousel from the product's dress groups. A theme not on the phone yet is
 * downloaded when tapped; a downloaded one is picked or dropped with its check box.
 */
class CarouselDressSelectFragment : Fragment() {

    /** A theme was tapped, at its position in its group. */
    fun interface ItemClickCallback {
        fun invoke(theme: ThemeInfo, position: Int)
    }

    /** A theme's check box changed to checked. */
    fun interface CheckChangedCallback {
        fun invoke(theme: ThemeInfo, checked: Boolean)
    }

    /**
     * Null until onViewCreated; both handlers return at once while it is null, so taps before then
     * are dropped.
     */
    var viewModel: CarouselDressEditViewModel? = null
    var listAdapter: RecyclerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root view is the list itself; onViewCreated casts it to RecyclerView, so a different
        // root would fail there.
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this needs an attached activity and gets the same instance
        // the activity uses.
        val model = ViewModelProvider(requireActivity())[CarouselDressEditViewModel::class.java]
        viewModel = model
        val header = TextView(view.context)
        model.carouselName.observe(viewLifecycleOwner) { header.text = it }
        val editHolder = TypedDelegate(6, model)
        val adapter = RecyclerAdapter(header) {
            DressSelectAdapter(ItemClickCallback(::onThemeClick), CheckChangedCallback(::onThemeChecked), editHolder)
        }
        listAdapter = adapter
        (view as RecyclerView).adapter = adapter
        val showGroups = CarouselLambda(4, this)
        model.dressGroups().observe(viewLifecycleOwner) { showGroups.invoke(it) }
        model.dressSelection.observe(viewLifecycleOwner) { LogUtil2.debug(TAG, "dressSelection changed") }
    }

    private fun onThemeClick(theme: ThemeInfo, position: Int) {
        val model = viewModel ?: return
        if (!theme.isDownloaded) {
            model.downloadTheme(theme, SwitchedUiCallback(6, theme))
        } else {
            // Flips the current state: a selected theme is unchecked and its id removed.
            onThemeChecked(theme, !theme.isSelected)
        }
    }

    private fun onThemeChecked(theme: ThemeInfo, checked: Boolean) {
        val model = viewModel ?: return
        // Removing before adding keeps each id at most once and moves a re-checked id to the end:
        // with [a, b], checking a gives [b, a] and unchecking b gives [a].
        val selected = model.getSelectedThemeIds().toMutableList()
        selected.remove(theme.id)
        if (checked) {
            selected.add(theme.id)
        }
        // Both values are built from the same list, so they keep the same order.
        model.selectionData.value = selected
        model.selectedList.value = selected.map { CarouselDressEditViewModel.CarouselDressItem(it) }
    }

    companion object {
        const val TAG = "CarouselDressSelectFragment"
    }
}
