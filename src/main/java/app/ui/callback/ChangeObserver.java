package app.ui.callback;

import app.devicecard.LogMessageSupplier;

import app.listeners.ClickDispatcher;

import app.device.sync.ZenStatusSupplier;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.CompactnessDetectionInfoDTO;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem;
import com.oplus.melody.ui.component.detail.gamemode.GameModeItem;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference;

import app.util.SharedUtils;

import java.util.List;
import java.util.Map;

import app.async.IntStateLogMessage;

import app.fitdetection.DeviceParams;

import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.DetectionLogSupplier2;
import app.hearing3.HearingEnhancementDetectingFragment2;
import app.hearing3.HearingEnhancementAdapter;
import app.hearing3.HearingEnhancementListFragment;

import app.hearing2.SessionCallbacks;
import app.obveto.AutoSwitchLinkVO;
import app.obveto.MultipleConnectionFragment;
import app.gamemode.GameModeVO;
import guide.GuideFragment;
import meltetec.DeviceInfo2;

/**
 * A single Observer that dispatches on kind. target must be the type that kind casts to, and obj
 * must be that kind's payload type, or the cast throws ClassCastException.
 */
public final class ChangeObserver implements Observer {

    public final int kind;
    public final Object target;

    public ChangeObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Activity activity;
        int failCode = 0;
        switch (this.kind) {
            case 0:
                // Unboxing fails with NullPointerException if the emitted value is null.
                int intValue = ((Integer) obj).intValue();
                SparseArray sparseArray = FindDevicePreference.STATE_ARRAY;
                FindDevicePreference findDevicePreference = (FindDevicePreference) this.target;
                LogUtil2.debugLazy("FindDevicePreference", new IntStateLogMessage(intValue, 3));
                // updateState runs only when the value differs from the stored state, so a
                // repeated emission causes no redraw. The stored state is updated first.
                if (findDevicePreference.currentState != intValue) {
                    findDevicePreference.currentState = intValue;
                    findDevicePreference.updateState(intValue, findDevicePreference.connectState == 2);
                    return;
                }
                return;
            case 1:
                List list = (List) obj;
                DeviceParams deviceParams = (DeviceParams) this.target;
                // Results count only while a detection is running, meaning a nonzero state and a
                // positive start time. Any other emission is only logged.
                if (deviceParams.detectionState != 0 && deviceParams.detectionStartTime > 0) {
                    LogUtil2.debugLazy("FitDetectionFragment", new LogMessageSupplier(9, list));
                    // A null list skips both branches but still reaches stopFitDetection below. An
                    // empty list counts as a failed detection.
                    if (list == null || list.isEmpty()) {
                        if (list != null) {
                            LogUtil2.debug("FitDetectionFragment", "earphone return empty detectionList when onDetectionStatusInfo, detectionFail.");
                            deviceParams.onDetectionFailed(null);
                        }
                    } else {
                        // The timeout is cancelled only when a non-empty list arrives. A null or
                        // empty list leaves the timer running.
                        deviceParams.timeoutTimer.cancel();
                        CompactnessDetectionInfoDTO leftInfo = null;
                        CompactnessDetectionInfoDTO rightInfo = null;
                        // Device type 1 fills the left side and type 2 the right. Other types are
                        // ignored, and a later entry of the same type replaces an earlier one.
                        for (CompactnessDetectionInfoDTO info : (List<CompactnessDetectionInfoDTO>) list) {
                            if (info.getDeviceType() == 1) {
                                leftInfo = info;
                            } else if (info.getDeviceType() == 2) {
                                rightInfo = info;
                            }
                        }
                        if (leftInfo == null || rightInfo == null || leftInfo.isDetectError() || rightInfo.isDetectError()) {
                            if (LogUtil2.isDebugEnabled()) {
                                LogUtil2.debug("FitDetectionFragment", "detectionComplete， leftInfo or rightInfo is null or detectError, detectionFail. leftInfo： " + leftInfo);
                            }
                            deviceParams.onDetectionFailed(null);
                            // The fail code is -1 when neither side reported. Otherwise it is the
                            // left status if the left side errored, else the right status if the
                            // right side errored. It stays 0 when one side is missing and the
                            // other has no error, so it is tracked as "0".
                            if (leftInfo == null && rightInfo == null) {
                                failCode = -1;
                            } else if (leftInfo != null && leftInfo.isDetectError()) {
                                failCode = leftInfo.getCompactStatus();
                            } else if (rightInfo != null && rightInfo.isDetectError()) {
                                failCode = rightInfo.getCompactStatus();
                            }
                            String productId = deviceParams.productId;
                            String address = deviceParams.address;
                            SharedUtils.trackFunFitDetect(productId, address, EarphoneUtils.getTrackInfo(EarphoneRepository2.getInstance().getEarphoneByAddress(address)), Integer.toString(failCode));
                        } else {
                            String productId = deviceParams.productId;
                            String address = deviceParams.address;
                            // The tracked result joins both statuses as "left|right", for example
                            // "1|0" when only the left ear fits.
                            SharedUtils.trackFunFitDetect(productId, address, EarphoneUtils.getTrackInfo(EarphoneRepository2.getInstance().getEarphoneByAddress(address)), leftInfo.getCompactStatus() + "|" + rightInfo.getCompactStatus());
                            // A status of 1 marks that ear as fitting. Only both sides at 1 count
                            // as a full fit.
                            boolean bothFit = leftInfo.getCompactStatus() == 1 && rightInfo.getCompactStatus() == 1;
                            LogUtil2.debugLazy("FitDetectionFragment", new ZenStatusSupplier(2, bothFit, list));
                            deviceParams.leftResultText.setVisibility(0);
                            deviceParams.rightResultText.setVisibility(0);
                            deviceParams.setResultVisible(true);
                            if (bothFit) {
                                deviceParams.leftResultText.setText(R.string.melody_ui_fit_detection_result_message);
                                deviceParams.rightResultText.setText(R.string.melody_ui_fit_detection_result_message);
                                deviceParams.leftEarImage.setImageResource(R.drawable.melody_ui_fit_detection_result_ear_image_balance);
                                deviceParams.rightEarImage.setImageResource(R.drawable.melody_ui_fit_detection_result_ear_image_balance_big);
                                deviceParams.resultTitleText.setText(R.string.melody_ui_fit_detection_result_end_title);
                                deviceParams.toolbar.setTitle(R.string.melody_ui_fit_detection_result_yes_title);
                                // 4 is View.INVISIBLE, so the title and detail keep their layout
                                // space. 0 is VISIBLE and 8 is GONE.
                                deviceParams.resultTitleText.setVisibility(4);
                                deviceParams.resultDetailText.setVisibility(4);
                            } else {
                                deviceParams.resultTitleText.setVisibility(0);
                                deviceParams.resultTitleText.setText(R.string.melody_ui_fit_detection_result_start_title);
                                deviceParams.leftResultText.setText(leftInfo.getCompactStatus() == 1 ? R.string.melody_ui_fit_detection_result_message : R.string.melody_ui_fit_detection_result_message_unknow);
                                deviceParams.rightResultText.setText(rightInfo.getCompactStatus() == 1 ? R.string.melody_ui_fit_detection_result_message : R.string.melody_ui_fit_detection_result_message_unknow);
                                deviceParams.toolbar.setTitle(R.string.melody_ui_fit_detection_result_detail_title);
                                deviceParams.resultDetailText.setVisibility(0);
                                // The detail line names the ear that did not fit: the left when
                                // only the right fits, the right when only the left fits, both
                                // when neither fits.
                                if (leftInfo.getCompactStatus() == 1 || rightInfo.getCompactStatus() == 1) {
                                    if (leftInfo.getCompactStatus() != 1) {
                                        deviceParams.resultDetailText.setText(String.format(deviceParams.getString(R.string.melody_ui_fit_detection_result_detail_sub_title), deviceParams.getString(R.string.melody_ui_fit_detection_left_ear)));
                                        deviceParams.leftEarImage.setImageResource(R.drawable.melody_ui_fit_detection_result_ear_image_unknow);
                                        deviceParams.rightEarImage.setImageResource(R.drawable.melody_ui_fit_detection_result_ear_image_balance_big);
                                    } else if (rightInfo.getCompactStatus() != 1) {
                                        deviceParams.resultDetailText.setText(String.format(deviceParams.getString(R.string.melody_ui_fit_detection_result_detail_sub_title), deviceParams.getString(R.string.melody_ui_fit_detection_right_ear)));
                                        deviceParams.leftEarImage.setImageResource(R.drawable.melody_ui_fit_detection_result_ear_image_balance);
                                        deviceParams.rightEarImage.setImageResource(R.drawable.melody_ui_fit_detection_result_ear_image_right_big);
                                    }
                                } else {
                                    deviceParams.resultDetailText.setText(String.format(deviceParams.getString(R.string.melody_ui_fit_detection_result_detail_sub_title), deviceParams.getString(R.string.melody_ui_fit_detection_left_right_ear)));
                                    deviceParams.leftEarImage.setImageResource(R.drawable.melody_ui_fit_detection_result_ear_image_unknow);
                                    deviceParams.rightEarImage.setImageResource(R.drawable.melody_ui_fit_detection_result_ear_image_right_big);
                                }
                                // These per-ear texts override the ones set just above for
                                // statuses 1, 0 and 6. Any other status keeps the unknown text.
                                if (leftInfo.getCompactStatus() == 1) {
                                    deviceParams.leftResultText.setText(R.string.melody_ui_fit_detection_result_message);
                                } else if (leftInfo.getCompactStatus() == 0) {
                                    deviceParams.leftResultText.setText(R.string.melody_ui_fit_detection_result_message_unknow);
                                } else if (leftInfo.getCompactStatus() == 6) {
                                    deviceParams.leftResultText.setText(R.string.melody_ui_fit_detection_result_message_dis_connected);
                                }
                                if (rightInfo.getCompactStatus() == 1) {
                                    deviceParams.rightResultText.setText(R.string.melody_ui_fit_detection_result_message);
                                } else if (rightInfo.getCompactStatus() == 0) {
                                    deviceParams.rightResultText.setText(R.string.melody_ui_fit_detection_result_message_unknow);
                                } else if (rightInfo.getCompactStatus() == 6) {
                                    deviceParams.rightResultText.setText(R.string.melody_ui_fit_detection_result_message_dis_connected);
                                }
                            }
                        }
                    }
                    // Reached for every emission during a running detection: null list, failure or
                    // result. Each one stops detection on the earphone.
                    EarphoneRepository2.getInstance().stopFitDetection();
                    return;
                }
                LogUtil2.debugLazy("FitDetectionFragment", new com.oplus.melody.diagnosis.manual.volumecheck.LogMessageSupplier(29, deviceParams));
                return;
            case 2:
                MyDeviceProvider.notifyBluetoothPermissionChange((MyDeviceProvider) this.target, (Boolean) obj);
                return;
            case 3:
                Integer num = (Integer) obj;
                GuideFragment guideFragment = (GuideFragment) this.target;
                // Every emission cancels the guide timer before the views are switched.
                guideFragment.timer.cancel();
                int intValue2 = num.intValue();
                // 1 shows the hint, 2 plays the animation, and 3 plays it with a callback. Any
                // other value hides both views.
                if (intValue2 == 1) {
                    guideFragment.animationView.setVisibility(8);
                    guideFragment.hintView.setVisibility(0);
                    return;
                } else if (intValue2 == 2) {
                    guideFragment.hintView.setVisibility(8);
                    guideFragment.animationView.setVisibility(0);
                    guideFragment.animationView.play();
                    return;
                } else if (intValue2 != 3) {
                    guideFragment.animationView.setVisibility(8);
                    guideFragment.hintView.setVisibility(8);
                    return;
                } else {
                    guideFragment.hintView.setVisibility(8);
                    guideFragment.animationView.setVisibility(0);
                    guideFragment.animationView.playWithCallback(new ClickDispatcher(19, guideFragment));
                    return;
                }
            case 4:
                FitDetectionItem.onDeviceInfoChanged((FitDetectionItem) this.target, (DeviceInfo2) obj);
                return;
            case 5:
                EarStatusDTO earStatusDTO = (EarStatusDTO) obj;
                float[] frequencies = HearingEnhanceDetectFragment.frequencyArray;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = (HearingEnhanceDetectFragment) this.target;
                // A null status is logged and ignored, so canAudition keeps its previous value.
                if (earStatusDTO == null) {
                    LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "onEarStatusChanged, statusInfo is null");
                    return;
                }
                boolean leastOneInEar = earStatusDTO.leastOneInEar();
                // The flag is stored before stopping. Audition stops as soon as no ear is in, and
                // when one is in, nothing is started here.
                hearingEnhanceDetectFragment.canAudition = leastOneInEar;
                if (!leastOneInEar) {
                    hearingEnhanceDetectFragment.stopAudition();
                    return;
                }
                return;
            case 6:
                Map<String, HearingEnhanceDataDTO> map = (Map) obj;
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) this.target;
                // A null map is only logged. The curve and the stored data stay unchanged.
                if (map == null) {
                    List<Integer> list2 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged enhanceDataDTOMap is null");
                    return;
                }
                Context context2 = hearingEnhancementDetectingFragment2.hostContext;
                // Walk the wrapper chain to find the hosting activity
                while (true) {
                    // A context that is not a ContextWrapper, including null, ends the walk with
                    // no activity.
                    if (!(context2 instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    } else if (Activity.class.isInstance(context2)) {
                        activity = (Activity) context2;
                        break;
                    } else {
                        context2 = ((ContextWrapper) context2).getBaseContext();
                    }
                }
                // Updates are dropped unless a live, non-finishing activity hosts the fragment.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Only the entry keyed by this fragment's detectionId is used. Other entries in
                // the map are ignored.
                HearingEnhanceDataDTO hearingEnhanceDataDTO = map.get(hearingEnhancementDetectingFragment2.detectionId);
                if (hearingEnhanceDataDTO == null) {
                    LogUtil2.error("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged dataDTO is null, mDetectionId: " + hearingEnhancementDetectingFragment2.detectionId);
                    return;
                } else if (hearingEnhancementDetectingFragment2.hearingEnhanceInfo == null) {
                    hearingEnhancementDetectingFragment2.updateCurve(hearingEnhanceDataDTO.getFreqType(), hearingEnhanceDataDTO.getFrequencyLeftCurveData(), hearingEnhanceDataDTO.getFrequencyRightCurveData(), hearingEnhanceDataDTO.getEnhanceType(), hearingEnhancementDetectingFragment2.curveStyle);
                    LogUtil2.debugLazy("HearingEnhancementDetectingFragmentV2", new DetectionLogSupplier2(hearingEnhancementDetectingFragment2, 0));
                    return;
                } else {
                    LogUtil2.info("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged , mHearingEnhanceInfo addr: " + hearingEnhancementDetectingFragment2.hearingEnhanceInfo.getAddress() + ", name: " + hearingEnhancementDetectingFragment2.hearingEnhanceInfo.getName() + ", index: " + hearingEnhancementDetectingFragment2.hearingEnhanceInfo.getLocalIndex() + ", enhanceDataDTOMap: " + map);
                    HearingEnhanceDataDTO data = hearingEnhancementDetectingFragment2.hearingEnhanceInfo.getData();
                    // When the info has no data yet, the incoming entry is stored as it is,
                    // without copying fields.
                    if (data == null) {
                        data = hearingEnhanceDataDTO;
                    } else {
                        data.setEnhanceType(hearingEnhanceDataDTO.getEnhanceType());
                        data.setFreqType(hearingEnhanceDataDTO.getFreqType());
                        data.setFrequencyLeftCurveData(hearingEnhanceDataDTO.getFrequencyLeftCurveData());
                        data.setFrequencyRightCurveData(hearingEnhanceDataDTO.getFrequencyRightCurveData());
                        int samplingFrequency = hearingEnhanceDataDTO.getSamplingFrequency();
                        // The sampling frequency is replaced only by a positive value. Zero or a
                        // negative value keeps the stored one.
                        if (samplingFrequency > 0) {
                            data.setSamplingFrequency(samplingFrequency);
                        }
                    }
                    // The fragment's enhancement list is attached in both the new-data and the
                    // merged-data path.
                    data.setHearingEnhancementList(hearingEnhancementDetectingFragment2.hearingEnhancementList);
                    hearingEnhancementDetectingFragment2.hearingEnhanceInfo.setData(data);
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged left--->" + hearingEnhanceDataDTO.getFrequencyLeftCurveData());
                        LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged right--->" + hearingEnhanceDataDTO.getFrequencyRightCurveData());
                        return;
                    }
                    return;
                }
            case 7:
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.target;
                // An entity is applied only when it is non-null and its address matches the view
                // model's. TextUtils.equals treats two null addresses as equal.
                if (hearingEnhancementEntity != null && TextUtils.equals(hearingEnhancementListFragment.viewModel.address, hearingEnhancementEntity.getAddress())) {
                    LogUtil2.info("HearingEnhancementListFragment", "onCurrentEnhanceDataChanged mSwitchStatus: " + hearingEnhancementListFragment.switchStatus + ", entity addr: " + hearingEnhancementEntity.getAddress() + ", uid: " + hearingEnhancementEntity.getUid() + ", name: " + hearingEnhancementEntity.getName() + ", index: " + hearingEnhancementEntity.getLocalIndex());
                    // The fragment's entity is set before refreshViews. The adapter then copies
                    // the entity and switch status from the fragment, so both show the same
                    // values.
                    hearingEnhancementListFragment.currentEntity = hearingEnhancementEntity;
                    hearingEnhancementListFragment.refreshViews();
                    HearingEnhancementAdapter hearingEnhancementAdapter = hearingEnhancementListFragment.adapter;
                    hearingEnhancementAdapter.currentEntity = hearingEnhancementListFragment.currentEntity;
                    hearingEnhancementAdapter.switchStatus = hearingEnhancementListFragment.switchStatus;
                    hearingEnhancementAdapter.notifyDataSetChanged();
                    return;
                }
                StringBuilder sb = new StringBuilder("onCurrentEnhanceDataChanged entity is null or not equal, mSwitchStatus: ");
                sb.append(hearingEnhancementListFragment.switchStatus);
                sb.append(", mViewModel.addr: ");
                SessionCallbacks.appendAndLog(sb, hearingEnhancementListFragment.viewModel.address, "HearingEnhancementListFragment");
                return;
            case 8:
                AutoSwitchLinkSwitchPreference.onAutoSwitchLinkChanged((AutoSwitchLinkSwitchPreference) this.target, (AutoSwitchLinkVO) obj);
                return;
            case 9:
                ((MultipleConnectionFragment) this.target).onObveToInformationChanged((List) obj);
                return;
            // Every kind not listed above, not only the game mode case, is cast to GameModeItem
            // and GameModeVO.
            default:
                GameModeItem.onGameModeChanged((GameModeItem) this.target, (GameModeVO) obj);
                return;
        }
    }
}
