/*
 * Produces log text, or runs a deferred load, chosen by the integer code in index and applied to
 * the single untyped target given at construction. Each get call casts target to the type its code
 * expects, so a code paired with the wrong target throws ClassCastException. Most codes return a
 * String. Code 17 instead loads a custom dress configuration into a CustomDressViewModel and
 * returns true, or returns null when no configuration is parsed. Any code not listed, such as 7,
 * 9, 12, 15, 24 or 0, falls to the onServiceConnected message.
 */
package com.oplus.melody.diagnosis.manual.volumecheck

import com.oplus.melody.common.data.DiagnosisConfigDTO
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.wearcheck.EarWearControlItem
import com.oplus.melody.model.db.MelodyEquipmentEntity
import com.oplus.melody.model.db.SpineHistoryEntity
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.model.zipdata.MelodyResourceDO
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel
import com.oplus.melody.ui.component.detail.dress.custom.DressConstants
import com.oplus.melody.ui.component.detail.personalnoise.PersonalizedNoiseExistDialogFragment
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneActivity
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager
import com.oplus.melody.ui.component.detail.zenmode.v2.ZenModeMainActivityV2
import app.dress.create.UiModel
import app.qualifier.AcLog
import androidx.media3.common.Rating
import app.equalizer2.CustomEqFragment
import app.finddevice.EarphoneSafeRemind
import ui.fragment.ZenModeFragment
import prefs.repository.SharedPreferencesRepositoryImpl
import app.events2.LatestValueLiveData
import java.util.function.Supplier

/**
 * Shared supplier for log messages and lazy loads, selected by [index] and working on [target].
 */
class SwitchSupplier(val index: Int, val target: Any?) : Supplier<Any?> {

   /**
    * Nothing is cast or built until get runs, so this supplier can be handed to a logger and the
    * work happens only when the value is read.
    */
   override fun get(): Any? {
      return when (index) {
         1 -> EarVolumeItem.describeTitle(target as EarVolumeItem)
         2 -> EarWearControlItem.buildTitleLog(target as EarWearControlItem)
         // After the cast inside this expression, target is smart-cast, which is why colorId needs
         // no second cast.
         3 -> "pick_equipment_image pid:" + (target as MelodyEquipmentEntity).productId + " color:" + target.colorId
         // Codes 4, 5, 16, 19 and 22 accept any target, including null, which appears as "null" in
         // the text.
         4 -> "checkTriplePinch getSummaryStatus=" + target
         5 -> "checkTriplePinch callGlobalSummary=" + target
         6 -> "request spine data " + (target as SpineHistoryEntity).utc
         8 -> "PersonalNoiseItem: mBothInEar:" + (target as PersonalizedNoiseExistDialogFragment).mBothInEar
         10 -> "no remote data, set raw name: " + (target as ZenModeSceneManager).rawName
         11 -> {
            // The boolean is appended with no separator, so a missing fragment gives
            // "switchFragment: mZenModeSceneFragment == nulltrue".
            StringBuilder().append("switchFragment: mZenModeSceneFragment == null").append((target as ZenModeSceneActivity).mZenModeSceneFragment == null).toString()
         }

         13 -> {
            // Each DTO becomes one entry, for example "productId:A1 color:2 dress:[5 1, 7 0]".
            // When personalDressData is null, the entry ends with "dress:null".
            val list = (target as PersonalDressRepository2).dtoList.map { dto ->
               val productId = dto.productId
               val color = dto.color
               val dressList = dto.personalDressData?.map { data -> "${data.themeId} ${data.priority}" }
               "productId:$productId color:$color dress:$dressList"
            }

            "personalDressDtoList db:$list"
         }

         14 -> {
            val model = target as PersonalDressDetailViewModel
            "onCleared mApplyFuture==null:" + (model.mApplyFuture == null) + " mTransferToneFuture==null:" + (model.mTransferToneFuture == null)
         }

         16 -> "handleScreenStateChange $target"
         17 -> {
            val viewModel = target as CustomDressViewModel
            // If parsing yields no config, get returns null at once and no view model field is
            // touched. The same three ids resolve the directory again on the next line.
            val folder = AcLog.parseDressConfig(AcLog.getDressDir(viewModel.productId, viewModel.colorId, viewModel.dressId)) ?: return null
            val rawDir = AcLog.getDressDir(viewModel.productId, viewModel.colorId, viewModel.dressId)
            val bgType = folder.bgType ?: ""
            // The mime type derived from bgType picks the video or image resource of the connected
            // state. Any other type is logged as an error and leaves desiredRes null, so the child
            // path passed for bgResFile is empty.
            val desiredRes: MelodyResourceDO? = when (DressConstants.getMimeType(bgType)) {
               "video" -> folder.getDiscoveryStates()?.connectedState?.bgVideoRes
               "image" -> folder.getDiscoveryStates()?.connectedState?.bgImageRes
               else -> {
                  LogUtil.error("CustomDressViewModel", "loadCurrentDress mimeType:$bgType error")
                  null
               }
            }
            viewModel.bgResFile = AcLog.getChildFile(rawDir, desiredRes?.path ?: "")
            // An existing cover file on disk is kept. Otherwise the dress's srcFile is preferred
            // if it exists, then bgResFile if it is non-null.
            if (viewModel.coverFile?.exists() != true) {
               val srcFile = AcLog.getChildFile(rawDir, folder.srcFile)
               if (srcFile.exists()) {
                  viewModel.coverFile = srcFile
               } else {
                  val file = viewModel.bgResFile
                  if (file != null) {
                     viewModel.coverFile = file
                  }
               }
            }
            viewModel.dressVersion = folder.dressVersion
            viewModel.maskColor.update(folder.getDiscoveryStates()?.connectedState?.maskColor)
            viewModel.dressName.update(folder.name)
            viewModel.closeDelay.update(folder.getDiscoveryStates()?.connectedState?.closeDelay)
            viewModel.infoFadeInDelay.update(folder.getDiscoveryStates()?.connectedState?.infoFadeInDelay)
            viewModel.blurProgress.update(folder.blurProgress)
            // Luminance defaults to 1.0 when the image resource or its luminance value is absent.
            viewModel.updateLuminance(folder.getDiscoveryStates()?.connectedState?.bgImageRes?.luminance ?: 1.0)
            viewModel.titleText.update(folder.getDiscoveryStates()?.connectedState?.titleRes?.text)
            viewModel.showTitleRes.update(folder.getDiscoveryStates()?.connectedState?.showTitleRes)
            viewModel.showEarphoneImageRes.update(folder.getDiscoveryStates()?.connectedState?.showEarphoneImageRes)
            viewModel.showBatteryRes.update(folder.getDiscoveryStates()?.connectedState?.showBatteryRes)
            (viewModel.batteryGroupStyle as LatestValueLiveData<Any?>).update(folder.getDiscoveryStates()?.connectedState?.batteryGroupStyle)
            // currentDress is assigned only after every field has been updated. Posting the
            // UiModel with bgType and false comes last.
            viewModel.currentDress = folder
            viewModel.uiModel.postValue(UiModel(bgType, false))
            // Returning true tells the caller that the configuration was found and applied.
            true
         }

         // This message combines an instance flag of the fragment with a flag read from the
         // ZenModeFragment type itself.
         18 -> "checkPhoneStatePermission mReadPhoneStateRationaleBeforeReq = " + (target as ZenModeFragment).shouldShowRationale + ", mReadPhoneStateRationaleAfterReq = " + ZenModeFragment.mReadPhoneStateRationaleAfterReq
         19 -> "onWearDetectChangeEvent earphone is null, " + target
         20 -> "onInactive " + (target as SharedPreferencesRepositoryImpl.SharedPreferencesLiveData).spName
         21 -> "onSetRating:" + (target as Rating).isRated
         22 -> "onAddMediaItems：" + target
         23 -> {
            StringBuilder().append("switchFragment: mZenModeMainFragment == null is ").append((target as ZenModeMainActivityV2).mZenModeMainFragment == null).toString()
         }

         25 -> "<init> use second " + (target as WhitelistContentDO).versionCode
         26 -> {
            // The config name goes through LogUtil.mask before it is logged, while the id is
            // logged unchanged.
            val config = target as DiagnosisConfigDTO
            "processWhitelistContent: diagnosis filter ${config.id}(${LogUtil.mask(config.name)})"
         }

         27 -> "mGameModeMainEnable changed:" + (target as CustomEqFragment).gameModeMainEnabled
         28 -> {
            // As in code 11, the boolean follows the text directly, giving for example "safe
            // remind changed true".
            StringBuilder().append("safe remind changed ").append((target as EarphoneSafeRemind).mSafeRemindEnable).toString()
         }

         else -> "onServiceConnected " + target
      }
   }
}
