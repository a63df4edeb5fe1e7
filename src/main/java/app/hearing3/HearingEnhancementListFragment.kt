/*
 * Shows the saved hearing-enhancement entities for one device and lets the user switch one on,
 * start a new detection, or enter a selection mode to pick entities. onViewCreated wires
 * everything: it gets the activity-scoped HearingEnhancementViewModel, builds the adapter and its
 * listeners, and subscribes to the device, selected-entity, entity-list and restore-state
 * LiveData, which feed back into setEntities and the other methods. The adapter's state drives the
 * mode: 2 is selection mode (isEditing) and 1 the normal list, and refreshListState flips between
 * them while swapping the bottom navigation view and the detect container. Switch changes go
 * through the repository as CompletableFuture chains whose results are handled on the main-thread
 * executor.
 */
package app.hearing3

import android.content.Context

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.coui.appcompat.couiswitch.COUISwitch
import com.oplus.melody.R
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.FeatureSwitchConsumer
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.oplus.melody.ui.component.hearingenhance.HearingLinearLayoutManager
import com.oplus.melody.ui.widget.MelodyCompatNavigationView
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.widget.MelodyPercentWidthRecyclerView
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import app.adapter.MidEndView
import app.async.DispatchObserver
import app.async.IntStateLogMessage
import app.async.LogMessageSupplier2
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.dress.DispatchSupplier
import app.earphone.ui.DelegatingListener
import app.callbacks3.DeviceStateHolder
import app.device.sync.CallbackDispatcher
import app.melody.settings.ElementOrderComparator
import navigation.NavigationBarUtil
import app.ui.callback.ChangeObserver
import n0.EarphoneFieldMapper

import java.util.ArrayList

class HearingEnhancementListFragment : BaseNetworkFragment(), View.OnClickListener {
    companion object {
        private const val TAG = "HearingEnhancementListFragment"

        /** Whether str is a whole number, optionally negative; the same as isIntegerString. */
        @JvmStatic
        fun isNumeric(str: String?): Boolean = isIntegerString(str)

        /**
         * Accepts an optional single leading minus followed by digits; with no leading minus the
         * whole string must be digits. "-12" drops the minus and checks "12" (true), a lone "-" is
         * false, and "1-2" has its minus at index 1, so the whole string is checked and fails.
         */
        @JvmStatic
        fun isIntegerString(str: String?): Boolean {
            if (TextUtils.isEmpty(str)) {
                return false
            }
            // indexOf gives -1, or a later index, when the string does not start with a minus, and
            // both cases go to the plain digit check.
            if (str!!.indexOf("-") != 0) {
                return TextUtils.isDigitsOnly(str)
            }
            if (str.length > 1) {
                return TextUtils.isDigitsOnly(str.substring(1))
            }
            return false
        }
    }

    /**
     * Built on the first tap that reaches the detection limit and reused on later taps, so its
     * title and buttons are set only once.
     */
    var detectConfirmDialog: MidEndView? = null
    /**
     * Holds the instance returned by show, so onClick can ignore a tap while the confirmation is
     * still on screen.
     */
    var detectDialog: AlertDialog? = null
    lateinit var headerTextView: TextView
    /**
     * onDestroy stops the repository's listening and ear scan only when this is true.
     */
    var releaseOnDestroy = false
    var actionBar: ActionBar? = null

    var rehearingDetailDialog: AlertDialog? = null
    /** The delete confirmation of selection mode, kept so a second tap doesn't stack another. */
    @JvmField
    var pendingDialog: AlertDialog? = null
    @JvmField
    var adapter: HearingEnhancementAdapter? = null
    /**
     * The setter copies each assignment into activity, so the two fields match after every write
     * through hostActivity.
     */
    var hostActivity: FragmentActivity? = null
        set(value) {
            field = value
            activity = value
        }

    /** hostActivity as the Java helpers read it. */
    @JvmField
    var activity: FragmentActivity? = null

    lateinit var emptyView: View
    lateinit var detectContainer: View
    lateinit var footerView: View
    lateinit var navigationView: MelodyCompatNavigationView
    lateinit var navigationItem: MenuItem
    var selectAllItem: MenuItem? = null

    lateinit var recyclerView: MelodyPercentWidthRecyclerView
    lateinit var toolbar: MelodyCompatToolbar
    @JvmField
    var toast: Toast? = null

    /** The context the list's dialogs are built on. */
    val hostContext: Context
        get() = requireContext()

    /**
     * Copied into the adapter by setEntities, so a change here reaches the adapter only on the
     * next setEntities call.
     */
    @JvmField
    var currentEntity: HearingEnhancementEntity? = null

    /**
     * Read from the launching intent's "detection_list_data" extra in onViewCreated and passed to
     * setEntities when present.
     */
    var initialEntities: ArrayList<HearingEnhancementEntity>? = null
    /**
     * Set by refreshUsageStatus from the device's usage status and handed to the adapter as
     * switchOn in setEntities.
     */
    @JvmField
    var hearingEnhanceEnabled = false
    lateinit var viewModel: HearingEnhancementViewModel

    /**
     * Replaces the list with the empty hint, whose text depends on whether ear scan is enabled. If
     * selection mode is on, refreshListState first flips state 2 back to 1, which hides the bottom
     * navigation; the toolbar is then left with only its title and no menu.
     */
    fun showEmptyView() {
        LogUtil2.debug(TAG, "showEmptyView")
        emptyView.visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.empty_hint)
            .setText(if (viewModel.isEarScanEnabled) R.string.melody_ui_hearing_enhancement_empty_hint_new else R.string.melody_ui_hearing_enhancement_empty_hint)
        if (isEditing) {
            refreshListState()
        }
        recyclerView.visibility = View.GONE
        footerView.visibility = View.GONE
        setToolbarMode(true)
    }


    /**
     * Turning the switch off goes straight to setSwitchStatus with false. Turning it on needs an
     * entity with a non-empty hearingEnhancementList and a uid that passes isIntegerString;
     * otherwise the method returns without any call. When both hold, the restore id is sent, the
     * list is saved under the uid as an Int, and the result passes through DeviceStateHolder, then
     * to FeatureSwitchConsumer on the main thread together with the switch; failures go to
     * CallbackDispatcher with the same switch.
     */
    fun handleSwitchToggle(
        switchCompat: COUISwitch,
        entity: HearingEnhancementEntity,
        isChecked: Boolean
    ) {
        if (isChecked) {
            val hearingEnhanceData: HearingEnhanceDataDTO? = entity.data
            if (hearingEnhanceData == null || hearingEnhanceData.hearingEnhancementList == null || hearingEnhanceData.hearingEnhancementList.isEmpty()) {
                return
            }
            val uid = entity.getUid()
            if (!TextUtils.isEmpty(uid) && isIntegerString(uid)) {
                val productId = viewModel.productId
                HearingEnhancementViewModel.sendRestoreData(
                    hearingEnhanceData.getRestoreDesId(),
                    productId
                )
                // A digit string outside the Int range still passes isIntegerString, and toInt
                // throws NumberFormatException for it.
                val protocolUniqueId = uid.toInt()
                HearingEnhancementViewModel.saveRestoreData(
                    viewModel.productId,
                    3,
                    protocolUniqueId,
                    entity.getName(),
                    ArrayList(hearingEnhanceData.hearingEnhancementList)
                )
                    .thenCompose(DeviceStateHolder(this, hearingEnhanceData, protocolUniqueId, 4) as java.util.function.Function<com.oplus.melody.model.repository.earphone.EarphoneAddressStatus, java.util.concurrent.CompletionStage<com.oplus.melody.model.repository.earphone.EarphoneAddressStatus>>)
                    .thenAcceptAsync(
                        FeatureSwitchConsumer(1, entity, this, switchCompat),
                        MelodyThreads.MainThread.mainExecutor
                    )
                    .exceptionally(CallbackDispatcher(7, this, switchCompat) as java.util.function.Function<Throwable, Void?>)
            }
            return
        }
        setSwitchStatus(switchCompat, entity, false)
    }

    /**
     * Toggles between the normal list (adapter state 1) and selection mode (state 2). Leaving
     * selection mode shows the header text and the detect container and hides the bottom
     * navigation. Entering it does the reverse and disables the delete item. On API 35 and above,
     * when StatusBarUtils asks for it, the navigation view is padded at the bottom by the system
     * navigation bar height.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshListState() {
        val adapter = adapter ?: return
        val state = adapter.getState()
        LogUtil2.debugLazy(
            TAG,
            IntStateLogMessage(state, 10)
        )
        if (state == 2) {
            headerTextView.visibility = View.VISIBLE
            adapter.setState(1)
            navigationView.visibility = View.GONE
            detectContainer.visibility = View.VISIBLE
        } else {
            headerTextView.visibility = View.GONE
            adapter.setState(2)
            navigationView.visibility = View.VISIBLE
            navigationItem.setEnabled(false)
            detectContainer.visibility = View.GONE
            if (Build.VERSION.SDK_INT >= 35 && StatusBarUtils.needsNavigationBarPadding()) {
                navigationView.setPadding(0, 0, 0, NavigationBarUtil.getNavigationBarHeight(requireContext()))
            }
        }
        // A full refresh is used because the state change applies to the whole list rather than
        // one row.
        adapter.notifyDataSetChanged()
    }

    /**
     * With 10 or more real items as the adapter counts them, a confirmation dialog is shown
     * instead of starting detection. With fewer, or with no adapter, detection starts at once and
     * the list is set back to state 1. For example, 9 entities start detection directly, while 10
     * ask first. If the confirmation is already showing, the tap does nothing.
     */
    override fun onClick(view: View) {
        if (view.getId() == R.id.btn_start_detect) {
            LogUtil2.debug(TAG, "onClick, btn_start_detect")
            val adapter = adapter
            if (adapter != null && adapter.getRealItemCount() >= 10) {
                val detectDialog = detectDialog
                if (detectDialog == null || !detectDialog.isShowing()) {
                    if (detectConfirmDialog == null) {
                        val dialogBuilder = MidEndView(hostActivity!!)
                        dialogBuilder.setTitle(R.string.melody_ui_hearing_enhancement_edit_dialog_title)
                        dialogBuilder.setPositiveButton(R.string.melody_ui_hearing_enhancement_ok,
                            DialogClickListener2(this, 0)
                        )
                        dialogBuilder.setNegativeButton(R.string.melody_common_cancel, null)
                        detectConfirmDialog = dialogBuilder.setCancelable(false) as MidEndView
                    }
                    this.detectDialog = detectConfirmDialog!!.show()
                    return
                }
            } else {
                val activity = hostActivity
                // The host is cast to HearingEnhancementActivity, so any other host would throw
                // ClassCastException here.
                if (activity != null) {
                    (activity as HearingEnhancementActivity).startDetection(false)
                }
                val listAdapter = this.adapter
                if (listAdapter != null) {
                    listAdapter.setState(1)
                    listAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.edit_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate =
            inflater.inflate(R.layout.melody_ui_hearing_enhancement_list, container, false)
        LogUtil2.debug(TAG, "onCreateView")
        // hostActivity may be assigned from outside before the view is built; it is taken from
        // getActivity only when it is still null.
        if (hostActivity == null) {
            hostActivity = getActivity()
        }
        return inflate
    }

    /**
     * Cleanup runs only when releaseOnDestroy is set, and the ear scan is stopped only if the view
     * model reports it as enabled. The view model is lateinit, so this path requires onViewCreated
     * to have run.
     */
    override fun onDestroy() {
        if (releaseOnDestroy) {
            val productId = viewModel.productId
            HearingEnhancementRepository.getInstance().stopListening()
            if (viewModel.isEarScanEnabled) {
                HearingEnhancementRepository.getInstance().stopEarScan()
            }
        }
        super.onDestroy()
    }

    /**
     * Home leaves selection mode when it is on, restoring the edit menu and flipping the state
     * back; otherwise it finishes the host. menu_cancel flips the state through refreshListState
     * and replaces the menu with the select-all menu, titled with the selected count. Select-all
     * picks its action by comparing the item's current title with the two strings, and
     * updateSelectAllTitle sets that title.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            LogUtil2.debug(TAG, "onOptionsItemSelected home")
            if (isEditing) {
                setToolbarMode(false)
                refreshListState()
            } else {
                hostActivity!!.finish()
            }
        } else if (item.getItemId() == R.id.menu_cancel) {
            refreshListState()
            toolbar.getMenu().clear()
            toolbar.inflateMenu(R.menu.select_all_menu)
            toolbar.setTitle(toolbarTitle)
            selectAllItem = toolbar.getMenu().findItem(R.id.menu_select_all)
        } else if (item.getItemId() == R.id.menu_select_all) {
            if (TextUtils.equals(
                    item.getTitle(),
                    getResources().getString(R.string.melody_common_component_select_all)
                )
            ) {
                setAllSelected(true)
            } else if (TextUtils.equals(
                    item.getTitle(),
                    getResources().getString(R.string.melody_common_component_cancel_select_all)
                )
            ) {
                setAllSelected(false)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters here: the view model must be set before anything reads productId or
     * isEarScanEnabled, and the adapter and its listeners are built before the observers that call
     * setEntities are registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hostActivity == null) {
            hostActivity = getActivity()
        }
        val colorSecondaryNavBar = hostActivity!!.getColor(R.color.melody_ui_color_secondary_nav_bar)
        StatusBarUtils.setStatusBarColor(hostActivity, colorSecondaryNavBar)
        StatusBarUtils.setNavigationBarColor(hostActivity, colorSecondaryNavBar)

        val activity = getActivity()!!
        val viewModelStore = activity.viewModelStore
        val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
        val creationExtras = activity.defaultViewModelCreationExtras
        val provider = DiscoveryPageTransformer.createPresenter(
            creationExtras,
            "defaultCreationExtras",
            viewModelStore,
            defaultViewModelProviderFactory,
            creationExtras
        )
        val modelClass = HearingEnhancementViewModel::class
        // qualifiedName is null only for local or anonymous classes, so those cannot be used as a
        // ViewModel key.
        val className: String = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key is the one ViewModelProvider builds for its default lookup, and the provider is
        // built on the activity's viewModelStore. Every fragment of this activity that asks the
        // same way therefore gets the same HearingEnhancementViewModel.
        viewModel = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:".plus(
                className
            ),
            modelClass
        )

        LogUtil2.debug(TAG, "onViewCreated")
        toolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar)
            .also { it.setBackgroundColor(hostActivity!!.getColor(R.color.melody_ui_color_secondary_nav_bar)) }
        (hostActivity as AppCompatActivity).setSupportActionBar(toolbar)
        toolbar.setTitle((hostActivity as HearingEnhancementActivity).getToolbarTitle())
        actionBar = (hostActivity as AppCompatActivity).supportActionBar

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        recyclerView =
            view.findViewById<MelodyPercentWidthRecyclerView>(R.id.hearing_enhancement_recycler_view)
        adapter = HearingEnhancementAdapter()

        recyclerView.setLayoutManager(HearingLinearLayoutManager(1))
        recyclerView.setAdapter(adapter)

        // The footer is inflated with no parent and handed to the adapter; headerTextView is taken
        // from this same layout.
        val footerLayout =
            LayoutInflater.from(hostActivity).inflate(R.layout.last_use_layout, null)
        footerView = footerLayout.findViewById<View>(R.id.footer_container)
        headerTextView = footerLayout.findViewById<TextView>(R.id.last_use_account)

        adapter!!.also {
            it.footerView = footerLayout
            it.onSwitchListener = MenuItemClickListener(this)
            it.onDeleteListener = MenuItemClickListener(this)
            it.itemListener = DelegatingListener(12, this)
            it.onCheckListener = MenuItemClickListener(this)
            it.itemClickListener = MenuItemClickListener(this)
        }

        detectContainer = view.findViewById<View>(R.id.detect_container)
        view.findViewById<Button>(R.id.btn_start_detect).setOnClickListener(this)

        navigationView =
            view.findViewById<MelodyCompatNavigationView>(R.id.hearing_enhancement_edit_view)
        navigationItem = navigationView.getMenu().findItem(R.id.menu_del)
        emptyView = view.findViewById<View>(R.id.empty_view)
        navigationView.setOnNavigationItemSelectedListener(MenuItemClickListener(this))

        // The callback is bound to the view lifecycle, so it is removed with the view, and the
        // adapter's stateLiveData is observed with it under the same owner.
        val backPressedCallback = BackPressedCallback(this)
        requireActivity().onBackPressedDispatcher
            .addCallback(getViewLifecycleOwner(), backPressedCallback)
        adapter!!.stateLiveData.observe(
            getViewLifecycleOwner(),
            DispatchObserver(11, backPressedCallback)
        )
        if (hostActivity!!.getIntent() != null) {
            initialEntities = IntentExtras.getParcelableArrayList(
                hostActivity!!.getIntent(),
                "detection_list_data",
                HearingEnhancementEntity::class.java
            )
        }
        headerTextView.setText(if (viewModel.isEarScanEnabled) R.string.melody_ui_hearing_enhancement_empty_hint_new else R.string.melody_ui_hearing_enhancement_empty_hint)
        val address = viewModel.address
        // Device updates are mapped to one value and passed through distinctUntilChanged, so
        // StatusChangeObserver runs only when that mapped value changes, not on every device
        // update.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(address),
                EarphoneFieldMapper(16)::apply
            )
        )
            .observe(
                getViewLifecycleOwner(),
                StatusChangeObserver(this, 0)
            )
        HearingEnhancementRepository.getInstance().getSelectedEntity()
            .observe(getViewLifecycleOwner(), ChangeObserver(7, this))
        val entitiesProductId = viewModel.productId
        HearingEnhancementRepository.getInstance().observeEntities(entitiesProductId)
            .observe(
                getViewLifecycleOwner(),
                DispatchObserver(
                    12,
                    this
                )
            )
        val model = viewModel
        model.getEarRestoreState(model.productId)
            .observe(
                getViewLifecycleOwner(),
                StatusChangeObserver(this, 1)
            )
        // Runs before setEntities so the switchOn flag given to the adapter reflects the current
        // usage status.
        refreshUsageStatus()
        if (initialEntities != null) {
            LogUtil2.info(
                TAG,
                "initData, mAddress: " + viewModel.productId + ", size: " + initialEntities!!.size
            )
            setEntities(initialEntities)
        }
    }

    val toolbarTitle: String
        get() {
            // The adapter is force-unwrapped, so this may only be read after onViewCreated. With 3
            // selected items, the plural form for 3 is chosen and 3 is filled in; a null selection
            // counts as 0.
            val selectedItems = adapter!!.selectedItems
            val size = selectedItems?.size ?: 0
            return hostActivity!!.getResources().getQuantityString(
                R.plurals.melody_ui_hearing_enhancement_edit_title,
                size,
                size
            )
        }

    /**
     * Like toolbarTitle, this throws if it is read before the adapter exists.
     */
    val isEditing: Boolean
        get() = adapter!!.getState() == 2


    /**
     * When no device info is known for the product id, hearingEnhanceEnabled keeps its old value;
     * otherwise it is true only for usage status 1.
     */
    fun refreshUsageStatus() {
        val earphoneDTO: EarphoneDTO? =
            viewModel.getEarphoneInfo(
                viewModel.productId
            )
        if (earphoneDTO != null) {
            hearingEnhanceEnabled = earphoneDTO.getHearingEnhanceUsageStatus() == 1
            LogUtil2.debugLazy(
                TAG,
                LogMessageSupplier2(13, this)
            )
        }
    }

    /**
     * Works only in selection mode (state 2). Selecting all adds every entity except the adapter's
     * current entity, so A (current), B and C give a selection of B and C. If that leaves nothing
     * and the list holds only the current entity, a toast is shown. Deselecting only clears the
     * selection. Either way the item listener receives the new selection and the list is redrawn.
     */
    fun setAllSelected(selected: Boolean) {
        val adapter = adapter
        if (adapter == null || adapter.getState() != 2) {
            return
        }
        // The selection is cleared in place, so the adapter keeps the same list object.
        val selectedItems = adapter.selectedItems!!
        selectedItems.clear()
        val list = adapter.items
        if (selected && list != null) {
            for (item in list) {
                // This type check skips the Any placeholder at position 0 and any other non-entity
                // items.
                if (item is HearingEnhancementEntity) {
                    val hearingEnhancementEntity = item
                    if (adapter.currentEntity == null || !TextUtils.equals(
                            adapter.currentEntity!!.getUid(),
                            hearingEnhancementEntity.getUid()
                        )
                    ) {
                        selectedItems.add(hearingEnhancementEntity)
                    }
                }
            }
            if (selectedItems.isEmpty()) {
                val entities = ArrayList<HearingEnhancementEntity>()
                val allItems = adapter.items
                if (allItems != null) {
                    for (item in allItems) {
                        if (item is HearingEnhancementEntity) {
                            entities.add(item)
                        }
                    }
                }
                // The only entity is the one in use, so it cannot be selected
                if (entities.size == 1 && adapter.currentEntity != null && TextUtils.equals(
                        adapter.currentEntity!!.getUid(),
                        entities.get(0).getUid()
                    )
                ) {
                    val listener = adapter.onCheckListener
                    if (listener != null) {
                        AppContext.showToast(
                            AppContext.application,
                            listener.fragment.getString(R.string.melody_ui_hearing_enhancement_activate_toast)
                        )
                    }
                }
            }
        }
        val itemListener = adapter.itemListener
        if (itemListener != null) {
            itemListener.refreshEntries(selectedItems)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The title is reset either way; only with titleOnly false is the edit menu inflated again.
     */
    fun setToolbarMode(titleOnly: Boolean) {
        toolbar.getMenu().clear()
        toolbar.setTitle((hostActivity as HearingEnhancementActivity).getToolbarTitle())
        if (titleOnly) {
            return
        }
        toolbar.inflateMenu(R.menu.edit_menu)
    }

    /**
     * Null or empty input returns early and leaves the adapter's items unchanged, so an empty list
     * never clears the rows here. For example, three entities become four adapter items, with an
     * Any placeholder at position 0.
     */
    fun setEntities(list: MutableList<HearingEnhancementEntity>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        LogUtil2.debugLazy(
            TAG,
            DispatchSupplier(15, this, list)
        )
        // sortWith reorders the passed list in place, so the caller's list changes order too.
        list.sortWith(ElementOrderComparator(5))
        // Placeholder item at the top, followed by the sorted entities
        val arrayList = ArrayList<Any>()
        arrayList.add(Any())
        arrayList.addAll(list)
        val adapter = adapter!!
        adapter.items = arrayList
        adapter.switchOn = hearingEnhanceEnabled
        adapter.currentEntity = currentEntity
        adapter.notifyDataSetChanged()
    }

    /**
     * Only 2 shows "cancel select all"; every other value shows "select all", and
     * onOptionsItemSelected reads that title back to choose its action.
     */
    fun updateSelectAllTitle(selectionState: Int) {
        if (selectAllItem != null) {
            selectAllItem!!.setTitle(
                if (selectionState == 2)
                    R.string.melody_common_component_cancel_select_all
                else
                    R.string.melody_common_component_select_all
            )
        }
    }

    /**
     * The requested state is sent to the repository for this product id, and SwitchStatusConsumer
     * receives the result on the main executor together with the switch, the entity and the
     * requested state.
     */
    fun setSwitchStatus(
        switchCompat: COUISwitch,
        entity: HearingEnhancementEntity,
        open: Boolean
    ) {
        LogUtil2.info(
            TAG,
            "setSwitchStatus, open: " + open + ", entity addr: " + entity.getAddress() + ", name: " + entity.getName() + ", index: " + entity.getLocalIndex()
        )
        val productId = viewModel.productId
        HearingEnhancementRepository.getInstance().switchHearingEnhancement(productId, open)
            .thenAcceptAsync(
                SwitchStatusConsumer(
                    switchCompat,
                    entity,
                    this,
                    open
                ), MelodyThreads.MainThread.mainExecutor
            )
            .exceptionally(ZenModeValueFunction(27) as java.util.function.Function<Throwable, Void?>)
    }
}
