/*
 * Shows the dresses of a product as grouped rows, driven by a PersonalDressViewModel scoped to the
 * activity. Creation takes the device from the arguments into the view model. The view then binds
 * the RecyclerView to dressGroups and switches the spinner, list and error layout from loadState.
 * Observing dressSource starts the data loading. A tapped dress is applied through the parent
 * PersonalDressFragment when there is one, or otherwise opens "/ui/dress/detail" with the device
 * extras and the dress as JSON.
 */
package com.oplus.melody.ui.component.detail.dress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dress.DressApplyAction
import app.dress.PersonalDressFragment
import app.dress.PersonalDressGroup
import app.dress.PersonalDressGroupAdapter
import app.dress.PersonalDressItem2
import com.oplus.melody.R
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.widget.MelodyErrorLayout

/**
 * The personal dresses of the product, grouped by series (dresses of no series first); a dress
 * opens its detail page. Loading shows a spinner, a failed load the error layout.
 */
class PersonalDressListFragment : BaseNetworkFragment() {

    /** A dress was tapped, with its position in its group. */
    interface DressListener : (PersonalDressItem2, Int) -> Unit

    /** Listens to a group's header. */
    interface GroupListener

    /**
     * Activity-scoped, so the fragment and its host read and write the same device, groups and
     * load state.
     */
    lateinit var mViewModel: PersonalDressViewModel
    lateinit var mRecyclerView: RecyclerView
    lateinit var mErrorLayout: MelodyErrorLayout
    lateinit var loadingView: View
    lateinit var mAdapter: PersonalDressGroupAdapter
    /** The groups shown. */
    var mCurrentItems: List<PersonalDressGroup> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared with the hosting PersonalDressFragment, which fills in the device; an activity
        // that hosts this fragment itself passes the device in its arguments.
        mViewModel = ViewModelProvider(requireActivity())[PersonalDressViewModel::class.java]
        arguments?.let { mViewModel.setDevice(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_personal_dress_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById<RecyclerView>(R.id.personal_dress_group_list)!!
        mErrorLayout = view.findViewById<MelodyErrorLayout>(R.id.personal_dress_error)!!
        loadingView = view.findViewById<View>(R.id.personal_dress_loading)!!
        // Inside PersonalDressFragment a tap applies the dress; hosted directly by an activity, as
        // on the series page, it opens the dress's detail page.
        val dressListener = object : DressListener {
            override fun invoke(item: PersonalDressItem2, position: Int) {
                val parent = parentFragment as? PersonalDressFragment
                if (parent != null) {
                    DressApplyAction(parent).invoke(item, position)
                } else {
                    openDetail(item)
                }
            }
        }
        val groupListener = object : GroupListener {}
        mAdapter = PersonalDressGroupAdapter(dressListener, groupListener, null)
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mRecyclerView.adapter = mAdapter
        // A null group list is shown as empty, so the adapter always gets a list.
        mViewModel.dressGroups.observe(viewLifecycleOwner) { groups ->
            mCurrentItems = groups ?: emptyList()
            mAdapter.submitList(mCurrentItems)
        }
        mViewModel.loadState.observe(viewLifecycleOwner) { state ->
            loadingView.visibility = if (state == 0 || state == 2) View.VISIBLE else View.GONE
            if (state == 3) {
                mErrorLayout.showRetry { mViewModel.reloadSeries() }
            } else {
                mErrorLayout.visibility = View.GONE
            }
            // The list is visible only in state 1, so it never shows under the spinner or the
            // error layout.
            mRecyclerView.visibility = if (state == 1) View.VISIBLE else View.GONE
        }
        // The empty observer is what starts loading. Reading dressSource runs its lazy block,
        // which adds the repository source, calls reloadSeries and builds the merged data, and the
        // observation keeps that source active.
        mViewModel.dressSource.observe(viewLifecycleOwner) { }
    }

    private fun openDetail(item: PersonalDressItem2) {
        // A dress without data opens nothing.
        val data = item.dressData ?: return
        val routeBuilder = RouteBuilder.create("/ui/dress/detail")
        putDevice(routeBuilder)
        // The dress travels as a JSON string in dress_data for the detail page to read back.
        routeBuilder.addExtra("dress_data", JsonUtils.toJsonString(data))
        routeBuilder.navigate(requireActivity())
    }

    private fun putDevice(routeBuilder: RouteBuilder) {
        routeBuilder.addExtra("device_mac_info", mViewModel.address)
        routeBuilder.addExtra("device_name", mViewModel.deviceName)
        routeBuilder.addExtra("product_id", mViewModel.productId)
        // The colour is sent as a string because setDevice parses it back with toIntOrNull, so an
        // unknown colour round-trips as -1.
        routeBuilder.addExtra("product_color", mViewModel.colorId.toString())
    }
}
