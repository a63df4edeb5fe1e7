/*
 * Adapts many LiveData streams to one Observer type: each ChangeDispatcher holds an integer kind
 * and a target, and onChanged switches on kind, casts the emitted value and the target, and runs
 * the matching handler. Handlers refresh fragments and preference screens, register further
 * observers, write into repositories' maps, live data and futures, or hand work to background
 * pools and bring results back on the main executor. State lives on the targets, such as
 * dialogDismissed, observersRegistered, caches and pending command futures, so kinds reaching the
 * same target share it. Kind 21 goes through a private helper that rebuilds the personal-dress DTO
 * list.
 */
package app.observer

import com.oplus.melody.common.util.JsonUtils
import android.os.SystemClock
import app.events2.LatestValueLiveData
import app.equalizer2.CustomEqFragment
import app.gamemode.GameModeVO
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo
import com.oplus.melody.btsdk.api.data.MultiConnectInformations
import com.oplus.melody.btsdk.api.data.SetCommandStateInfo
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.model.repository.multidevicesconnect.MultiDevicesConnectRepository
import devicestate.ElementMapper
import factories.TaskFactory
import ordering.OrderComparator
import app.devicecard4.ScreenStateRepository
import adapters.FunctionAdapter
import app.action.LogMessageSupplier
import alive.AliveTracker
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import meltetec.AutoSwitchLinkRepository
import carousel.CarouselDressRepositoryImpl
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.oplus.melody.R
import com.oplus.melody.alive.service.MelodyAliveService
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.volumecheck.VolumeCheckMessage
import com.oplus.melody.model.db.CarouselDressEntity
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.model.repository.zenmode.ZenModePlayStateDTO
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.platform.usercenter.basic.core.mvvm.ApiResponse
import com.platform.usercenter.basic.core.mvvm.BaseApiResponse
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.NetworkResource
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandleParse
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandle
import app.guide.CommandStatus
import app.bluetooth.CallbackDispatcher
import converters.StateConverter
import app.detail.ConnectionStateListener
import app.detail.DetailPageLifecycle
import app.detail.DetailEarphoneVO
import app.detail.DetailMainPreferenceFragment
import app.detail.DetailMainRecyclerViewManager
import app.detail.LeAudioObserver
import app.detail.RecyclerViewObserver
import app.detail.CapabilityObserver
import app.detail.PreferenceFactory
import app.detail.PersonalDressObserver
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.bluetooth6.BtServiceHelper
import app.rpc.HealthModuleManager
import app.health.HealthRpcHolder
import app.rpc.HealthApiHelper
import tracking.TrackSwitch
import app.events2.MultiFunction
import app.mapper.SwitchFunction
import app.debug.messages.BooleanLogSupplier2
import app.analytics.ObveToReporter
import app.callbacks2.NoiseReductionState
import app.devicecard.ObserverDispatcher
import ordering.OrderFunction
import org.koin.core.context.GlobalContext
import app.guide.sound.PlaybackCallback
import app.devicecard4.WhitelistRepository
import app.devicecard4.WhitelistRepositoryImpl
import com.oplus.melody.ui.component.control.BaseEarControlFragment
import java.util.stream.Collectors
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem
import com.oplus.melody.ui.component.control.EarControlState
import app.multiselect.MultiSelectDialogFragment
import app.multiselect.MultiSelectDialog
import app.mapper.ResultMapper
import app.control.EarControlLogSupplier
import app.control.DeviceStateConsumer
import app.callbacks.TaggedSupplier
import app.callbacks.TaggedFunction
import java.util.concurrent.CompletableFuture
import app.headset.shoot.HeadsetShootFragment
import app.headset.shoot.ShootStateSnapshot
import mydevice.MyDeviceSync
import tasks.RefreshTask
import app.devicecard5.DispatchTask
import event.AnalyticsEventBuilder
import app.async.FeatureOptions
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.async.EnterTypeTrackTask
import zenmode.ZenModeListFragment
import zenmode.scene.ZenModeMainFragment
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Optional
import java.util.concurrent.ForkJoinPool

/**
 * Routes one observed change to the handler picked by kind. target and value are cast to the types
 * that kind expects, and a mismatch throws ClassCastException. Non-null casts (kinds 5, 7, 11,
 * 20, 21, 22, 26, 28) also throw on a null value. A kind not listed does nothing.
 */
class ChangeDispatcher(val kind: Int, val target: Any?) : Observer<Any?> {

  /**
   * Handles kind 21. It keeps only entities the whitelist allows, stores them in entityMap, and
   * regroups them into one PersonalDressDTO per product and colour, which replaces
   * repository.dtoList. Entries are only put into entityMap here, never removed, so keys from
   * earlier emissions stay. On the first emission it also notifies listeners and completes
   * loadedFuture.
   */
  private fun onPersonalDressEntitiesChanged(value: Any?) {
    val entities = value as List<PersonalDressEntity>
    val repository = target as PersonalDressRepository2
    val filtered = entities.filter { entity ->
      val themeId = entity.themeId
      // The config is matched per entity by product id with a null name. When nothing matches,
      // config is null and isDressAllowed receives a null filter list.
      val config: WhitelistConfigDTO? = WhitelistRepository.getInstance().matchConfig(entity.mProductId, null)
      repository.isDressAllowed(themeId, config?.function?.dressFilterList)
    }
    // Two entities with the same colour, theme and product produce the same key, so the later one
    // in the filtered list replaces the earlier one.
    for (entity in filtered) {
      repository.entityMap.put(
        PersonalDressRepository.buildKey(entity.mColorId, entity.themeId, entity.mProductId),
        entity,
      )
    }
    // One DTO per product and color
    val grouped = filtered.groupBy { entity -> "${entity.mProductId}_${entity.mColorId}" }
    // groupBy keeps the order in which keys first appear, so the DTOs follow the first entity of
    // each product and colour. For example, entities for A1_3, B2_1 and A1_3 give two DTOs: A1_3
    // holding two items, then B2_1.
    repository.dtoList = grouped.map { entry ->
      val dto = PersonalDressDTO()
      // Every group from groupBy has at least one entity, so index 0 always exists; all entities
      // in a group share this product and colour.
      dto.productId = entry.value[0].mProductId
      dto.color = entry.value[0].mColorId
      dto.personalDressData = entry.value.map { entity ->
        val data = PersonalDressDTO.PersonalDressData()
        data.animSHA256 = entity.animSHA256
        data.animSize = entity.animSize
        data.animUploadTime = entity.animUploadTime
        data.animUrl = entity.animUrl
        data.darkAnimSHA256 = entity.darkAnimSHA256
        data.darkAnimSize = entity.darkAnimSize
        data.darkAnimUploadTime = entity.darkAnimUploadTime
        data.darkAnimUrl = entity.darkAnimUrl
        data.darkPreviewAnim = entity.darkPreviewAnim
        data.darkPreviewAnimSHA256 = entity.darkPreviewAnimSHA256
        data.darkPreviewAnimSize = entity.darkPreviewAnimSize
        data.id = entity.id
        data.static = entity.animStatic
        data.previewAnim = entity.previewAnim
        data.previewAnimSHA256 = entity.previewAnimSHA256
        data.previewAnimSize = entity.previewAnimSize
        data.previewDetailImgUrl = entity.previewDetailImgUrl
        data.previewListImgUrl = entity.previewListImgUrl
        data.summary = entity.summary
        // A null theme id becomes "-1". For the title, if the stored text does not parse or the
        // bundle has no value under the favourite key, the raw stored title is kept.
        data.themeId = entity.themeId ?: "-1"
        // The stored title is a JSON bundle by product and colour (PersonalDressSyncAction): this DTO's entry.
        data.title = JsonUtils.parseBundle(entity.title)?.getString(PersonalDressRepository2.favoriteKey(entity.mColorId, entity.mProductId)) ?: entity.title
        data.toneSHA256 = entity.toneSHA256
        data.toneSize = entity.toneSize
        data.toneUploadTime = entity.toneUploadTime
        data.toneUrl = entity.toneUrl
        data.tonePreviewSHA256 = entity.tonePreviewSHA256
        data.tonePreviewSize = entity.tonePreviewSize
        data.tonePreviewUrl = entity.tonePreviewUrl
        data.materialType = entity.materialType
        // animType and static are both filled from animStatic.
        data.animType = entity.animStatic
        data.publishStatus = entity.publishStatus
        data.priority = entity.priority
        data.tags = entity.tags
        data.cardZipUrl = entity.cardZipUrl
        data.cardZipSHA256 = entity.cardZipSHA256
        data.downloadCount = entity.downloadCount
        data.isActivity = entity.activity
        data
      }
      dto
    }
    LogUtil2.debugLazy("PersonalDressRepository", VolumeCheckMessage(13, repository))
    // Only the first emission, while loadedFuture is not done, calls notifyDressChanged and
    // completes the future. Later emissions still replace dtoList and add to entityMap, but they
    // send no notification from here.
    val loadedFuture = repository.loadedFuture
    if (!loadedFuture.isDone) {
      repository.notifyDressChanged(repository.entityMap)
      loadedFuture.complete(null)
    }
  }

  /**
   * Every branch casts target and value to the types its kind expects, so a kind must only be
   * paired with a matching target and LiveData. Kinds 16, 17 and 23 and any kind not handled do
   * nothing.
   */
  override fun onChanged(value: Any?) {
    when (kind) {
      0 -> MultiDevicesConnectItem.onAddressChanged(target as MultiDevicesConnectItem, value as String?)
      1 -> (target as NoiseReductionItem).onEarphoneDataChanged(value as NoiseReductionState?)
      2 -> {
        // Kind 2 rebuilds the ear-control screen. A null state is logged and does nothing further.
        val earControlState = value as EarControlState?
        val bf = target as BaseEarControlFragment
        LogUtil2.debugLazy("BaseEarControlFragment", EarControlLogSupplier(earControlState, 0))
        if (earControlState != null) {
          LogUtil2.info("BaseEarControlFragment", "onEarControlChange:earControlVO: $earControlState")
          // On large screens the enabled state follows connectState. A value of 2 enables the
          // screen and switch and clears dialogDismissed. Any other value dismisses at most one
          // open dialog and disables both.
          if (DeviceUtils.isLargeScreen(bf.requireContext())) {
            if (earControlState.connectState == 2) {
              bf.preferenceScreen.setEnabled(true)
              bf.dialogDismissed = false
              bf.controlSwitch.setEnabled(true)
            } else {
              // Only the last fragment in each manager is checked. dialogDismissed is shared by
              // the parent and child checks, so once the parent's bottom sheet is dismissed the
              // child's multi-select dialog is left open. Neither is dismissed again until a state
              // of 2 resets the flag.
              if (bf.parentFragmentManager.fragments.size > 0) {
                val dVar = bf.parentFragmentManager.fragments
                  .get(bf.parentFragmentManager.fragments.size - 1)
                if (dVar is DialogFragment) {
                  val dialog = dVar.dialog
                  if (dialog is COUIBottomSheetDialog && !bf.dialogDismissed) {
                    dialog.dismiss(true)
                    bf.dialogDismissed = true
                  }
                }
              }
              if (bf.childFragmentManager.fragments.size > 0) {
                val fragment = bf.childFragmentManager.fragments
                  .get(bf.childFragmentManager.fragments.size - 1)
                if (fragment is MultiSelectDialogFragment) {
                  val dialog = fragment.dialog
                  if (dialog is MultiSelectDialog && !bf.dialogDismissed) {
                    dialog.dismiss()
                    bf.dialogDismissed = true
                  }
                }
              }
              bf.preferenceScreen.setEnabled(false)
              bf.controlSwitch.setEnabled(false)
            }
          }
          // On non-large screens, state 3 finishes the activity and builds no list. On large
          // screens state 3 falls through to the list building below, after the screen has already
          // been disabled.
          if (!DeviceUtils.isLargeScreen(bf.requireContext()) && earControlState.connectState == 3) {
            val activity = bf.activity
            if (activity != null) {
              activity.finish()
            }
          } else {
            // The list gathers the general controls, each mapped through a function object. Call
            // and music controls are added only on a supported ROM with version 19 or higher, or
            // on a large screen. For example, on a phone with ROM version 18 only the general
            // controls appear.
            val list = ArrayList<Any?>()
            val controls = earControlState.control
            val callControls = earControlState.callControl
            val musicControls = earControlState.musicControl

            if (controls != null && !controls.isEmpty()) {
              list.addAll(
                controls
                  .stream()
                  .map(SwitchFunction(11))
                  .collect(Collectors.toList()),
              )
            }
            if ((DeviceUtils.isSupportedRom(bf.getContext()) && DeviceUtils.getRomVersion() >= 19) ||
              DeviceUtils.isLargeScreen(bf.getContext())
            ) {
              if (callControls != null && !callControls.isEmpty()) {
                list.addAll(
                  callControls
                    .stream()
                    .map(ResultMapper(15))
                    .collect(Collectors.toList()),
                )
              }
              if (musicControls != null && !musicControls.isEmpty()) {
                list.addAll(
                  musicControls
                    .stream()
                    .map(TaggedFunction(10))
                    .collect(Collectors.toList()),
                )
              }
            }
            // An empty list shows the empty view and starts no async work.
            if (list.isEmpty()) {
              bf.showEmptyView()
            } else {
              // noiseReductionModes is set before the async chain starts. The supplier then runs
              // on the background pool, and its result reaches DeviceStateConsumer with the list
              // on the main executor. A failure in either stage goes to the exceptionally handler.
              bf.noiseReductionModes = earControlState.getNoiseReductionModeList(bf.productId, bf.colorId)
              LogUtil2.debugLazy("BaseEarControlFragment", app.debug.messages.LogMessageSupplier(22, earControlState))
              CompletableFuture.supplyAsync(
                TaggedSupplier(13, bf, earControlState), MelodyThreads.Pool.background,
              )
                .thenAcceptAsync(
                  DeviceStateConsumer(bf, list, earControlState, 0),
                  MelodyThreads.MainThread.mainExecutor,
                )
                .exceptionally(SwitchFunction(12) as java.util.function.Function<Throwable, Void?>)
            }
          }
        }
      }

      3 -> (target as PlaybackCallback).onEvent(value as CommandStatus?)
      4 -> (target as ConnectionStateListener).onConnectionChange(value as Int?)

      // Kind 5 syncs the detail screen with a map from category key to the ordered item keys. A
      // first pass creates or reorders categories and items. A second pass hides empty categories
      // and removes items that are no longer listed.
      5 -> {
        val settings = value as Map<String, List<String>>
        val detailMainFragment = target as DetailMainPreferenceFragment
        val activity = detailMainFragment.getActivity()
        // The activity is needed both to build new categories and to load their titles, so without
        // it the whole update is skipped.
        if (activity == null) {
          LogUtil2.warn(
            "DetailMainPreferenceFragment",
            "settingListChanged activity null",
          )
        } else {
          LogUtil2.debug(
            "DetailMainPreferenceFragment",
            "settingListChanged...",
          )
          val preferenceScreen: PreferenceGroup = detailMainFragment.preferenceScreen
          val entries = settings.entries
          for (entry in entries) {
            val key = entry.key
            val value = entry.value
            var preference: Preference? = null
            // Linear search of the top-level preferences by key. TextUtils.equals treats two nulls
            // as equal and a null and non-null as different.
            for (i in 0 until preferenceScreen.preferenceCount) {
              val preferenceAtIdx: Preference = preferenceScreen.getPreference(i)
              if (TextUtils.equals(preferenceAtIdx.key, key)) {
                preference = preferenceAtIdx
                break
              }
            }
            // An existing top-level preference with this key that is not a COUIPreferenceCategory
            // makes this cast throw.
            var preferenceCategory = preference as COUIPreferenceCategory?
            if (preferenceCategory == null) {
              preferenceCategory = COUIPreferenceCategory(activity, null)
              var title: String? = null
              // Keys not listed here leave the title null. "noise" also gets no title on an export
              // version.
              when (key) {
                "sound" -> title = activity.getString(R.string.melody_ui_preference_category_sound)
                "noise" -> if (!FeatureOptions.isExportVersion()) {
                  title =
                    activity.getString(R.string.melody_ui_preference_category_noise)
                }
                "earphone" -> title =
                  activity.getString(R.string.melody_ui_preference_category_earphone)
                "ai" -> title = activity.getString(R.string.melody_ui_preference_category_ai)
                "game" -> title = activity.getString(R.string.melody_ui_preference_category_game)
                "devices" -> title =
                  activity.getString(R.string.melody_ui_preference_category_devices)
                "about" -> title = activity.getString(R.string.melody_ui_preference_category_about)
                "other" -> title = activity.getString(R.string.melody_ui_preference_category_other)
              }
              preferenceCategory.setTitle(title)
              preferenceCategory.isPersistent = false
              preferenceCategory.setKey(key)
              preferenceScreen.addPreference(preferenceCategory)
              LogUtil2.debugLazy(
                "DetailMainPreferenceFragment",
                LogMessageSupplier(key, 9),
              )
            }
            // A key absent from tabKeys gets order -1.
            preferenceCategory.setOrder(DetailMainPreferenceFragment.tabKeys.indexOf(key))
            // The index in the settings list becomes the item's order. For example, ["eq", "anc"]
            // gives eq order 0 and anc order 1, whether each item already existed or is created
            // now.
            for (position in value.indices) {
              val itemKey = value[position]
              var existing: Preference? = null
              for (j in 0 until preferenceCategory.preferenceCount) {
                val preferenceAtIdx: Preference = preferenceCategory.getPreference(j)
                if (TextUtils.equals(preferenceAtIdx.key, itemKey)) {
                  existing = preferenceAtIdx
                  break
                }
                // The search stops at the first matching key, so existing ends either as that
                // preference or as null.
                existing = null
              }
              if (existing != null) {
                existing.setOrder(position)
              } else {
                // Creation goes through an Optional chain: a key missing from ITEM_CLASSES, or
                // either mapping step returning null, leaves created null. That case is logged,
                // and the item is skipped.
                val cls = DetailMainRecyclerViewManager.ITEM_CLASSES[itemKey]
                val created = Optional
                  .ofNullable(cls)
                  .map(SwitchFunction(16))
                  .map(PreferenceFactory(detailMainFragment, activity, itemKey, cls) as java.util.function.Function<Any?, Any?>)
                  .orElse(null) as Preference?
                if (created == null) {
                  LogUtil2.warn(
                    "DetailMainPreferenceFragment",
                    "newInstance $itemKey error",
                  )
                } else {
                  // The key set here is what both the search above and the removal pass below
                  // match against on later updates.
                  created.isPersistent = false
                  created.setKey(itemKey)
                  created.setOrder(position)
                  preferenceCategory.addPreference(created)
                  if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug(
                      "DetailMainPreferenceFragment",
                      "addPreference:$itemKey order:$position",
                    )
                  }
                }
              }
            }
          }
          // The second pass only touches PreferenceCategory entries; other top-level preferences
          // stay as they are. A category whose key is absent from settings gets an empty key list,
          // so it is hidden and all its items are removed. Categories themselves are never
          // removed, only hidden.
          var i = 0
          while (i < preferenceScreen.preferenceCount) {
            val preference: Preference = preferenceScreen.getPreference(i)
            if (preference is PreferenceCategory) {
              val preferenceCategory = preference
              val keys: List<String> =
                settings[preferenceCategory.key] ?: Collections.emptyList()
              preferenceCategory.isVisible = keys.isNotEmpty()
              // Items to remove are collected first and removed afterwards, so removing does not
              // shift indices during the loop over the category. For example, with settings
              // {"sound": ["eq"]} and a sound category holding eq and anc, only anc is collected
              // and removed.
              val toRemove: ArrayList<Preference> = ArrayList<Preference>()
              for (j in
              0 until preferenceCategory.preferenceCount) {
                val preferenceAtIdx: Preference =
                  preferenceCategory.getPreference(j)
                if (!keys.contains(preferenceAtIdx.key)) {
                  toRemove.add(preferenceAtIdx)
                }
              }
              val iterator: Iterator<Preference> = toRemove.iterator()
              while (iterator.hasNext()) {
                val removed: Preference = iterator.next()
                // A DetailPageLifecycle item (the battery item) gets onDestroy before it is detached.
                if (removed is DetailPageLifecycle) {
                  removed.onDestroy()
                }
                preferenceCategory.removePreference(removed)
              }
            }
            i++
          }
        }
      }

      // Kind 6 reacts to the detail earphone. It loads config and records the launch, copies
      // identity fields into the view model, and registers the detail observers once. A null
      // earphone is only logged.
      6 -> {
        val detailEarphoneVO = value as DetailEarphoneVO?
        val detailMainRecyclerViewManager = target as DetailMainRecyclerViewManager
        val viewModel = detailMainRecyclerViewManager.viewModel
        if (detailEarphoneVO == null) {
          LogUtil2.warn(
            "DetailMainRecyclerViewManager",
            "onEarphoneChanged: earphone is null, mac=${viewModel.macAddress}",
          )
        } else {
          val productId = detailEarphoneVO.productId
          val isEmpty = TextUtils.isEmpty(productId)
          val androidFragmentVar = detailMainRecyclerViewManager.fragment
          val colorId = detailEarphoneVO.colorId
          val deviceName = detailEarphoneVO.name
          val mac = detailEarphoneVO.macAddress
          // Config loading, cancelling the earlier earphoneSubscription and launch tracking need a
          // non-empty product id and a colour other than -1.
          if (!isEmpty && colorId != -1) {
            viewModel.loadConfig(colorId, productId)
            val hVar = detailMainRecyclerViewManager.earphoneSubscription
            hVar?.cancel()
            detailMainRecyclerViewManager.earphoneSubscription = null
            try {
              val routeFrom = androidFragmentVar.requireActivity().intent.getStringExtra("route_from")
              val version = EarphoneUtils.getVersion(viewModel.getEarphone(mac))
              // The launch source is the "route_from" intent extra. When that extra is empty, the
              // source is the activity referrer converted to text.
              val source = if (TextUtils.isEmpty(routeFrom)) {
                "${androidFragmentVar.requireActivity().referrer}"
              } else {
                routeFrom
              }
              if (TextUtils.isEmpty(productId) || !TrackSwitch.isTrackEnabled(productId, mac)) {
                LogUtil2.error(
                  "AppTrackHelper",
                  "trackAppLaunch, someone is null, earbudsId: $productId",
                )
              } else {
                val task = EnterTypeTrackTask(1, mac, source, productId, version)
                val event = AnalyticsEventBuilder("melody_app_launch", "10610001")
                // The tracking event is sent on the common ForkJoinPool, off the observer's
                // thread.
                ForkJoinPool.commonPool().execute(DispatchTask(14, task, event))
              }
            } catch (e: Exception) {
              // Any exception while reading the intent or tracking is logged. The view model
              // updates and observer registration below still run.
              LogUtil2.logException("DetailMainRecyclerViewManager", "mEarphoneObserver", e)
            }
          } else {
            LogUtil2.error(
              "DetailMainRecyclerViewManager",
              "mEarphoneObserver, product id is null or color id unknown. name: ${
                LogUtil2.mask(
                  deviceName,
                )
              }, productId: $productId, colorId: $colorId",
            )
          }
          // These run whatever the product and colour check found. Only non-empty mac, name and
          // product id overwrite the view model, but the colour is always written, even -1.
          if (!TextUtils.isEmpty(mac)) {
            viewModel.setMacAddress(mac)
          }
          if (!TextUtils.isEmpty(deviceName)) {
            // TextUtils.isEmpty returned false, so deviceName is non-null here and the !! cannot
            // throw.
            viewModel.deviceName = deviceName!!
          }
          if (!TextUtils.isEmpty(productId)) {
            viewModel.productId = productId
          }
          viewModel.productColor = colorId
          // Observers are registered only once per manager
          if (!detailMainRecyclerViewManager.observersRegistered) {
            detailMainRecyclerViewManager.observersRegistered = true
            // The hearing-enhancement repository is prepared for this mac on every registration,
            // but it is refreshed only when the view model reports the feature enabled.
            val hearingEnhancementViewModel =
              ViewModelProvider(androidFragmentVar)
                .get(HearingEnhancementViewModel::class.java)
            HearingEnhancementRepository2.getInstance().prepare(mac)
            if (hearingEnhancementViewModel.isEnabled()) {
              HearingEnhancementRepository2.getInstance().refresh(mac)
            }
            // All observers below are bound to the fragment's lifecycle. Most wrap their source in
            // distinctUntilChanged, so they fire only when the derived value changes. The
            // registration uses the mac, product id and name from this first non-null emission.
            WhitelistRepository.getInstance().transformContent(productId, deviceName)
              .observe(androidFragmentVar, RecyclerViewObserver(detailMainRecyclerViewManager, mac, 2))
            LiveDataHelper.distinctUntilChanged(
              LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneWithoutDistinct(mac), StateConverter(18)),
            ).observe(androidFragmentVar, ObserverDispatcher(10, detailMainRecyclerViewManager))
            LiveDataHelper.distinctUntilChanged(
              LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(mac), StateConverter(19)),
            ).observe(androidFragmentVar, CapabilityObserver(detailMainRecyclerViewManager, mac, 2))
            // The list's rows follow the earphone's capabilities (the feature ids it announced).
            LiveDataHelper.distinctUntilChanged(
              LiveDataHelper.transformDirectArch<EarphoneDTO, List<Int>>(viewModel.getEarphoneLiveData(mac), app.melody.mapper.EarphoneDtoMapper(3)),
            ).observe(androidFragmentVar, RecyclerViewObserver(detailMainRecyclerViewManager, mac, 0))
            val stateObserver = PersonalDressObserver(detailMainRecyclerViewManager, mac, 0)
            viewModel.refreshLiveData.observe(androidFragmentVar, stateObserver)
            LiveDataHelper.distinctUntilChanged(
              LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(mac), OrderFunction(22)),
            ).observe(androidFragmentVar, CapabilityObserver(detailMainRecyclerViewManager, mac, 0))
            DetailMainViewModel.initDevice(mac, productId, deviceName)
            viewModel.getModeLiveData(mac)
              .observe(androidFragmentVar, RecyclerViewObserver(detailMainRecyclerViewManager, mac, 1))
            // The following observers and MyDeviceSync start only on a supported ROM.
            if (DeviceUtils.isSupportedRom(AppContext.context)) {
              MyDeviceSync.getInstance().start()
              LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(mac), StateConverter(19)),
              ).observe(androidFragmentVar, PersonalDressObserver(detailMainRecyclerViewManager, mac, 1))
              LiveDataHelper.distinctUntilChanged(AutoSwitchLinkRepository.getInstance().getLinkState(mac))
                .observe(androidFragmentVar, CapabilityObserver(detailMainRecyclerViewManager, mac, 1))
              // The LE audio switch observer also needs LE audio support on the phone.
              if (FeatureOptions.isLeAudioSupported()) {
                viewModel.getDetailLiveData()
                  .observe(androidFragmentVar, LeAudioObserver(detailMainRecyclerViewManager, detailEarphoneVO, mac, 0))
              }
            }
          }
        }
      }

      // Kind 7 replaces dressList with the emitted entities, then starts a RefreshTask with the
      // same list on the background pool.
      7 -> {
        val personalDressEntities = value as List<PersonalDressEntity>
        val repository = target as PersonalDressRepository2
        repository.dressList.clear()
        repository.dressList.addAll(personalDressEntities)
        MelodyThreads.Pool.background.execute(
          RefreshTask(10, repository, personalDressEntities),
        )
      }
      8 -> BaseProtocolNoTokenHandleParse.a(target as BaseProtocolNoTokenHandleParse<*>, value as CoreResponse<*>?)
      9 -> BaseProtocolTokenHandle.b(target as BaseProtocolTokenHandle<*>, value as CoreResponse<*>?)
      10 -> AutoFirmwareUpdateItem.onFirmwareChanged(target as AutoFirmwareUpdateItem, value as FirmwareDTO?)
      // Kind 11 needs a non-null firmware value. It passes false as the second argument to
      // onFirmwareVersionFound.
      11 -> {
        val firmwareDTO = value as FirmwareDTO
        (target as FirmwareUpgradeFragment).onFirmwareVersionFound(firmwareDTO, false)
      }
      12 -> SpatialAudioItem.onSpatialModeChanged(target as SpatialAudioItem, value as Int?)
      // Kind 13 sets up the health modules. It runs only for a bonded earphone while moduleCache
      // is still empty, and only when the whitelist config turns spineHealth on; a missing or
      // unparsable flag counts as false.
      13 -> {
        val healthModuleManager = target as HealthModuleManager
        val earphoneDTO = value as EarphoneDTO?
        if (earphoneDTO != null && earphoneDTO.isDeviceBonded && healthModuleManager.moduleCache.isEmpty()) {
          val wVar: WhitelistConfigDTO? =
            WhitelistRepository.getInstance()
              .matchConfig(earphoneDTO.productId, earphoneDTO.name)
          if (wVar != null && wVar.getFunction() != null && BooleanUtils.toBoolean(
              wVar.getFunction().getSpineHealth(), false,
            )
          ) {
            val listener = healthModuleManager.messageListener
            LogUtil2.debug("HealthApiHelper", "addMsgListener")
            // touching the helper makes sure the RPC client is set up
            HealthApiHelper.STATE_IDLE
            // Without an RPC client this throws out of onChanged, and none of the modules are set
            // up.
            if (HealthRpcHolder.client == null) {
              throw Exception("Call init method first")
            }
            val listeners = HealthRpcHolder.msgListeners
            // The check and the add happen under the list's lock, so the same listener is added
            // only once, even if this kind fires again.
            synchronized(listeners) {
              if (!listeners.contains(listener)) {
                listeners.add(listener)
              }
            }
            // Each of the six module names is handed to CallbackDispatcher with the manager.
            Arrays.asList(
              "HealthActivityDetectModule", "HealthNotificationModule",
              "HealthCalibrationModule", "HealthHistoryDataModule",
              "HealthSettingsModule", "MelodyInfoModule",
            )
              .forEach(CallbackDispatcher(15, healthModuleManager))
            // The subscription is read and the field cleared before the observer is removed.
            // Another emission then finds null and removes nothing.
            val subscription = healthModuleManager.earphoneSubscription
            healthModuleManager.earphoneSubscription = null
            if (subscription != null) {
              subscription.removeObserverOnMainThread()
            }
          }
        }
      }

      // Kind 14 casts the value without a null check, so it expects a non-null snapshot.
      14 -> (target as HeadsetShootFragment).updateUi(value as ShootStateSnapshot)

      18 -> BaseApiResponse.a(target as BaseApiResponse<*>, value as ApiResponse<*>?)
      19 -> NetworkResource.b(target as NetworkResource<*>, value)

      // Kind 20 does nothing for false. For true it starts the service in the foreground with the
      // built notification, then starts an AliveTracker when Koin provides one; getOrNull gives
      // null when none is defined.
      20 -> {
        val enabled = value as Boolean
        LogUtil2.debugLazy("MelodyAliveService", BooleanLogSupplier2(22, enabled))
        if (enabled) {
          val service = target as MelodyAliveService
          BtServiceHelper.startForeground(service, BtServiceHelper.buildNotification(1001, service))
          val aliveTracker: AliveTracker? = GlobalContext.get().getOrNull<AliveTracker>()
          if (aliveTracker != null) {
            aliveTracker.start()
          }
        }
      }

      21 -> onPersonalDressEntitiesChanged(value)
      // Kind 22 converts the carousel entities to DTOs and groups them by colour and product key.
      // It posts each group to that key's live data, creating it on first use. Then it posts an
      // empty list to every known key that has no entries this time.
      22 -> {
        val entityList = value as List<CarouselDressEntity>
        val cVar = target as CarouselDressRepositoryImpl
        val dtoList: List<CarouselDressDTO> = entityList.map { entity -> cVar.toDto(entity) }
        val grouped = dtoList.groupBy { dto -> cVar.buildKey(dto.colorId, dto.productId.orEmpty()) }
        for ((entryKey, dresses) in grouped) {
          cVar.liveDataMap.computeIfAbsent(entryKey, FunctionAdapter(24, MultiFunction(13)) as java.util.function.Function<String, MutableLiveData<List<CarouselDressDTO>>>)
            .postValue(dresses)
        }
        // Without this loop, a product and colour whose dresses disappear would keep showing the
        // last list posted to it. postValue delivers on the main thread later, not during this
        // call.
        for ((key, liveData) in cVar.liveDataMap) {
          if (!grouped.containsKey(key)) {
            liveData.postValue(emptyList())
          }
        }
      }

      // Kind 24 updates the play switch, but only while the fragment's activity is neither
      // finishing nor destroyed.
      24 -> {
        val zenModePlayStateDTO = value as ZenModePlayStateDTO?
        val zenModeMainFragment = target as ZenModeMainFragment
        var context: Context? = zenModeMainFragment.getActivity()
        var activity: Activity? = null
        // Unwraps the context until an Activity is found
        while (context is ContextWrapper) {
          if (!Activity::class.java.isInstance(context)) {
            context = context.baseContext
            continue
          }
          if (context is Activity) {
            activity = context
          }
          break
        }
        if (activity != null &&
          !activity.isFinishing() && !activity.isDestroyed()
        ) {
          // The switch is checked only for a state from 0 to 3 inclusive. For example, state 2
          // checks it, while state 4, state -1 or a null value unchecks it.
          val playing = zenModePlayStateDTO != null &&
            zenModePlayStateDTO.state >= 0 && zenModePlayStateDTO.state <= 3
          LogUtil2.info("ZenModeMainFragmentV2", "onPlayStateChanged: $zenModePlayStateDTO")
          zenModeMainFragment.playSwitch.setChecked(playing)
        }
      }

      // Kind 15 routes Bluetooth events for the multi-device repository by eventId. A null DTO is
      // ignored, and any other eventId returns at once.
      15 -> {
        val bluetoothReceiveDTO = value as BluetoothReceiveDTO<*>?
        val multiDevicesConnectRepository =
          target as MultiDevicesConnectRepository
        if (bluetoothReceiveDTO != null) {
          val eventId = bluetoothReceiveDTO.eventId
          when (eventId) {
            // Response to a set command: completes the pending future
            1048576 -> {
              val setCommandStateInfo = bluetoothReceiveDTO.data as? SetCommandStateInfo
              if (setCommandStateInfo != null) {
                // Bit 0x8000 of the response command is cleared before building the key. For
                // example, 0x8005 and 0x0005 both give the key "address_5".
                val command = setCommandStateInfo.mResponseCommand and 0x8000.inv()
                // The future is removed from commandFutures even when it is already done, but it
                // is completed only if still pending.
                val future = multiDevicesConnectRepository.commandFutures.remove(
                  setCommandStateInfo.address + "_" + command,
                ) as CompletableFuture<Any?>?
                if (future != null && !future.isDone) {
                  future.complete(EarphoneUtils.toAddressStatus(setCommandStateInfo))
                }
              }
            }
            // Device connection state
            1048592 -> {
              val deviceInfo = bluetoothReceiveDTO.data as? DeviceInfo
              if (deviceInfo != null) {
                val connectState = deviceInfo.deviceConnectState
                LogUtil2.debug("MultiDevicesConnectRepository", "onConnectStateChanged state=$connectState")
                val deviceAddress = deviceInfo.deviceAddress
                // Only a non-empty address with state 0 or 3 is handled. It also needs a stored
                // state that has a value with at least one element; otherwise nothing changes.
                if (!TextUtils.isEmpty(deviceAddress) && (connectState == 0 || connectState == 3)) {
                  val stateLiveData = multiDevicesConnectRepository.stateLiveDataMap[deviceAddress]
                    as LatestValueLiveData<MultiConnectStateDTO>?
                  if (stateLiveData != null && stateLiveData.value != null) {
                    val state = stateLiveData.value as MultiConnectStateDTO
                    if (!state.elements.isNullOrEmpty()) {
                      // A disconnected earphone links no handheld: each element is kept, disconnected.
                      val elements = ArrayList<MultiConnectStateDTO.Element>()
                      state.elements.forEach { element ->
                        val copy = element.clone() as MultiConnectStateDTO.Element
                        copy.connectionState = 0
                        elements.add(copy)
                      }
                      stateLiveData.setValueIfChanged(
                        MultiConnectStateDTO(
                          deviceAddress,
                          SystemClock.elapsedRealtime(),
                          elements,
                        ),
                      )
                    }
                  }
                }
              }
            }
            // Multi-connection information of an earphone
            1048626 -> {
              val data = bluetoothReceiveDTO.data
              if (data is MultiConnectInformations) {
                val obveToInformations = data
                if (TextUtils.isEmpty(obveToInformations.address)) {
                  LogUtil2.info(
                    "MultiDevicesConnectRepository",
                    "filterBluetoothData multi devices connect, connectInfo.getAddress() is empty!",
                  )
                  // This return leaves onChanged, so nothing below runs for an empty address.
                  return
                }
                // A null information list becomes an empty one, producing a state with no
                // elements.
                val r = obveToInformations.obveToInformationList ?: Collections.emptyList()
                LogUtil2.debug("MultiDevicesConnectRepository", "filterBluetoothData multi devices connect size=${r.size}")
                val obveToStateDTO =
                  MultiConnectStateDTO(
                    obveToInformations.address, SystemClock.elapsedRealtime(),
                    r.stream()
                      .sorted(OrderComparator(2))
                      .map(ElementMapper(1))
                      .collect(Collectors.toList()) as List<MultiConnectStateDTO.Element>,
                  )
                (
                  multiDevicesConnectRepository.stateLiveDataMap.computeIfAbsent(
                    obveToInformations.address,
                  ) { LatestValueLiveData<MultiConnectStateDTO>() } as LatestValueLiveData<MultiConnectStateDTO>
                  ).setValueIfChanged(obveToStateDTO)
                val size = if (obveToStateDTO.elements != null) {
                  obveToStateDTO.elements.size
                } else {
                  LogUtil2.warn(
                    "MultiDevicesConnectRepository",
                    "filterBluetoothData getElements is null!",
                  )
                  0
                }
                val countMap = multiDevicesConnectRepository.deviceCountMap
                // The element count is persisted only when it differs from the stored count, which
                // defaults to 0. For example, a first report with 2 elements stores and saves 2. A
                // first report with 0 elements writes nothing.
                val storedCount = countMap.getOrDefault(
                  obveToInformations.address, 0,
                ) as Int?
                if (storedCount != null && storedCount != size) {
                  countMap.put(obveToInformations.address, size)
                  val format = MelodyAlivePreferencesHelper.getKey(
                    19, obveToInformations.address,
                  )
                  MelodyAlivePreferencesHelper.getPreferences().edit().putInt(
                    format, size,
                  ).apply()
                }
                // With two or more elements, the per-address ReportTask is reused and given the
                // latest state. Its pending run is cancelled and rescheduled 500 ms later, so a
                // burst of updates produces one run with the last state.
                if (size >= 2) {
                  val reportTask = multiDevicesConnectRepository.reportTasks.computeIfAbsent(
                    obveToInformations.address,
                    TaskFactory(14, multiDevicesConnectRepository),
                  ) as MultiDevicesConnectRepository.ReportTask
                  reportTask.address = obveToInformations.address
                  reportTask.state = obveToStateDTO

                  val runnablePoster = MelodyThreads.Pool.background
                  runnablePoster.getHandler().removeCallbacks(reportTask)
                  runnablePoster.getHandler().postDelayed(reportTask, 500L)
                }
                val earphoneDTO: EarphoneDTO? =
                  EarphoneRepository2.getInstance()
                    .getEarphone(obveToStateDTO.address)
                // Reporting needs a known earphone, at least two elements, and at least two of
                // them with connectionState 2. For example, states 2, 2 and 0 give c = 2 and send
                // two reports, each with count 2. States 2, 0 and 0 send none.
                if (earphoneDTO != null && obveToStateDTO.elements != null && obveToStateDTO.elements.size >= 2) {
                  var c = 0
                  for (element in obveToStateDTO.elements) {
                    if (element.connectionState == 2) {
                      c++
                    }
                  }
                  if (c >= 2) {
                    for (element in obveToStateDTO.elements) {
                      if (element.connectionState == 2 && !TextUtils.isEmpty(
                          element.deviceName,
                        ) && !TextUtils.isEmpty(element.address)
                      ) {
                        ObveToReporter.report(
                          earphoneDTO.productId,
                          earphoneDTO.macAddress,
                          EarphoneUtils.getVersion(earphoneDTO), 0, c,
                          element.deviceName, element.address, null,
                        )
                      }
                    }
                  }
                }
              }
            }
            // Handheld device priority information
            1048680 -> {
              // Valid handheld info is stored in the repository's live data chosen by earphone
              // address and isHighLevel. An empty earphone address is only logged.
              if (bluetoothReceiveDTO.data is HandheldDeviceInfo) {
                val handheldDeviceInfo = bluetoothReceiveDTO.data as HandheldDeviceInfo?
                if (handheldDeviceInfo == null) {
                  LogUtil2.warn(
                    "MultiDevicesConnectRepository",
                    "updatePriorityHandheldDeviceInfo handheldDeviceInfo is null!",
                  )
                } else if (TextUtils.isEmpty(handheldDeviceInfo.earphoneAddress)) {
                  LogUtil2.warn(
                    "MultiDevicesConnectRepository",
                    "updatePriorityHandheldDeviceInfo mEarphoneAddress is empty!",
                  )
                } else {
                  LogUtil2.info(
                    "MultiDevicesConnectRepository",
                    "updatePriorityHandheldDeviceInfo handheldDeviceInfo = $handheldDeviceInfo",
                  )
                  multiDevicesConnectRepository.getHandheldLiveData(
                    handheldDeviceInfo.earphoneAddress,
                    handheldDeviceInfo.isHighLevel,
                  ).setValueIfChanged(handheldDeviceInfo)
                }
              } else {
                LogUtil2.error(
                  "MultiDevicesConnectRepository",
                  "EVENT_ID_BT_RECEIVE_HANDHELD_DEVICE_INFO getData is error!",
                )
              }
            }
            else -> return
          }
        }
      }

      // Kind 25 gives the adapter the new play state, which may be null, and then asks it to
      // refresh.
      25 -> {
        val adapter = (target as ZenModeListFragment).adapter
        adapter.playState = value as ZenModePlayStateDTO?
        adapter.refresh()
      }
      // Kind 27 passes the inverted value to updateState with STATE_DELAY. True becomes isLocked
      // false, and false becomes isLocked true.
      27 -> {
        val isLocked = !(value as Boolean)
        val screenStateRepository =
          target as ScreenStateRepository
        screenStateRepository.updateState(ScreenStateRepository.STATE_DELAY, "ScreenStateRepository", isLocked)
      }
      // Kind 26 needs a non-null whitelist. It replaces whitelistCache and clears configCache
      // under its lock, so configs cached from the previous whitelist are dropped.
      26 -> {
        val whitelistContent = value as WhitelistContentDO
        val repository = target as WhitelistRepositoryImpl
        repository.whitelistCache = whitelistContent.whiteList
        synchronized(repository.configCache) { repository.configCache.clear() }
        if (LogUtil2.isDebugEnabled()) {
          val whiteList = repository.whitelistCache
          LogUtil2.debug(
            "WhitelistRepository",
            "mClientWhitelistContentLiveData.onChanged size=${whiteList?.size ?: 0} ver=${whitelistContent.versionCode}",
          )
        }
      }

      // Kind 28 marks game mode as closed for any status other than 1. For example, status 0 or 2
      // gives gameModeClosed true.
      28 -> {
        val gameMode = value as GameModeVO
        val customEqFragment = target as CustomEqFragment
        customEqFragment.gameModeClosed = gameMode.status != 1
        LogUtil2.debug("CustomEqFragment", "onGameModeChanged closed=${customEqFragment.gameModeClosed}")
      }
    }
  }
}
