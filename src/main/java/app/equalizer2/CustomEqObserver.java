/*
 * Receives LiveData updates for CustomEqFragment and writes them into the fragment's shared
 * fields, so its behaviour depends on state that the fragment and its dialogs set. The type chosen
 * at construction picks how the value is read: 0 is a game mode state, 1 a custom equalizer list,
 * 2 a bass engine range and any other value recommend data. The list and recommend branches both
 * honour the fragment's pending click id, clickRecommendType, where -1 means no click is pending.
 * They ask EqRepository for fresh data when the selection and the mode disagree, and then rebuild
 * the fragment's preferences.
 */
package app.equalizer2;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.coui.appcompat.seekbar.COUISectionSeekBar;
import com.coui.appcompat.seekbar.COUISeekBar;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.volumecheck.SwitchSupplier;
import com.oplus.melody.ui.widget.MelodyBassEngineSeekBarPreference;
import com.oplus.melody.ui.widget.MelodyMarkSeekBar;

import app.dress.DispatchSupplier;
import app.callbacks3.DiagnosticMessageSupplier;
import app.callbacks3.EarphonePredicate;
import app.control.PredicateFilter;
import app.devicecard3.CustomEqLogMessage;
import app.equalizer.BassValue;
import app.equalizer.EqData;
import app.equalizer.EqRepository;
import app.gamemode.GameModeMainVO;
import equalizer.RecommendEqData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one CustomEqFragment and a type code, so a single class can serve as several observers of
 * different value types.
 */
public final class CustomEqObserver implements Observer {
    public final int type;
    public final CustomEqFragment fragment;
    public CustomEqObserver(CustomEqFragment customEqFragment, int type) {
        this.type = type;
        this.fragment = customEqFragment;
    }
    @Override
    public final void onChanged(Object obj) {
        // Each case casts the value to the type its LiveData carries; registering this observer
        // with the wrong type code throws ClassCastException.
        switch (this.type) {
            case 0: {
                GameModeMainVO gameModeMainVO = (GameModeMainVO) obj;
                CustomEqFragment customEqFragment = this.fragment;
                // Only the flag is stored here; later logic in the fragment reads
                // gameModeMainEnabled.
                customEqFragment.gameModeMainEnabled = gameModeMainVO.gameModeMainEnabled();
                LogUtil2.logLazy("CustomEqFragment", new SwitchSupplier(27, customEqFragment));
                return;
            }
            case 1: {
                List list = (List) obj;
                CustomEqFragment customEqFragment = this.fragment;
                LogUtil2.logLazy("CustomEqFragment", new DiagnosticMessageSupplier(6, list));
                // A null list skips all list handling but still reaches the edit-state check and
                // hides the menu.
                if (list != null) {
                    if (!customEqFragment.deletedEqList.isEmpty()) {
                        // Iterates over a copy because entries are removed from the observed list
                        // itself; removing while iterating it directly would throw
                        // ConcurrentModificationException.
                        for (EqData equalizeInfo : new ArrayList<EqData>(list)) {
                            // Entries the user deleted locally are filtered out, so a stale update
                            // arriving before the deletion is applied does not bring them back.
                            if (customEqFragment.deletedEqList.contains(equalizeInfo)) {
                                list.remove(equalizeInfo);
                                LogUtil2.info("CustomEqFragment", "onCustomDataChanged remove from delete list, info: " + LogUtil2.describe(equalizeInfo));
                            }
                        }
                    }
                    // The eq id of the first entry matching EarphonePredicate(9) is compared with
                    // the pending click; -1 stands for no such entry.
                    EqData selectedInfo = (EqData) list.stream().filter(new EarphonePredicate(9)).findFirst().orElse(null);
                    int eqId = selectedInfo != null ? selectedInfo.getEqId() : -1;
                    int clickType = customEqFragment.clickRecommendType;
                    // When a click is pending for a different id, the update is dropped and only
                    // logged, so customEqList, the menu and the preferences keep their current
                    // state until the matching update arrives.
                    if (clickType == -1 || clickType == eqId) {
                        // Clearing the pending click means the next update is accepted whatever
                        // its selection.
                        customEqFragment.clickRecommendType = -1;
                        customEqFragment.customEqList = list;
                        boolean hasSelected = false;
                        for (EqData eqData : (List<EqData>) list) {
                            if (eqData.getIsSelected() == 1) {
                                // While the edit or rename dialog is open, the selected entry is
                                // captured once and kept; EqDismissListener clears it again when
                                // the dialogs close.
                                if ((customEqFragment.editDialogShowing || customEqFragment.renameDialogShowing) && customEqFragment.selectedEq == null) {
                                    customEqFragment.selectedEq = eqData;
                                    LogUtil2.logLazy("CustomEqFragment", new CustomEqLogMessage(3, eqData));
                                }
                                hasSelected = true;
                            }
                        }
                        // A settings request is made whenever the presence of a selected custom
                        // entry disagrees with eqModeType being 0: a selection while in mode 1
                        // requests, and no selection while in mode 0 requests too.
                        if (hasSelected && customEqFragment.eqModeType != 0) {
                            LogUtil2.debug("CustomEqFragment", "onCustomDataChanged getRecommendEq");
                            EqRepository.getInstance().requestEqSettings(customEqFragment.macAddress);
                        }
                        if (!hasSelected && customEqFragment.eqModeType == 0) {
                            LogUtil2.debug("CustomEqFragment", "onCustomDataChanged getRecommendEq2");
                            EqRepository.getInstance().requestEqSettings(customEqFragment.macAddress);
                        }
                        // Rebuilds the list UI only after customEqList has been replaced above.
                        customEqFragment.refreshCustomEqList();
                    } else {
                        LogUtil2.logLazy("CustomEqFragment", new EqLogSupplier(customEqFragment, eqId, 0));
                        return;
                    }
                }
                // The edit state 2 branch reacts to the list becoming empty, for example after the
                // last entry is deleted.
                if (customEqFragment.getEditState() == 2 && AppContext.isEmpty(list)) {
                    customEqFragment.onCustomEqEmpty();
                }
                // The menu is shown only while at least one entry exists.
                customEqFragment.setMenuVisibility(list != null && list.size() > 0);
                return;
            }
            case 2: {
                BassValue bassValue = (BassValue) obj;
                CustomEqFragment customEqFragment = this.fragment;
                LogUtil2.logLazy("CustomEqFragment", new DispatchSupplier(9, customEqFragment, bassValue));
                // While a bass engine change is pending, incoming values are ignored so they do
                // not move the bar under the user's finger.
                if (customEqFragment.pendingBassEngineTask == null) {
                    MelodyBassEngineSeekBarPreference melodyBassEngineSeekBarPreference = customEqFragment.bassEnginePreference;
                    int minValue = bassValue.getMinValue();
                    int maxValue = bassValue.getMaxValue();
                    int currentValue = bassValue.getCurrentValue();
                    melodyBassEngineSeekBarPreference.maxValue = maxValue;
                    melodyBassEngineSeekBarPreference.minValue = minValue;
                    melodyBassEngineSeekBarPreference.currentValue = currentValue;
                    COUISectionSeekBar sectionSeekBar = melodyBassEngineSeekBarPreference.seekBar;
                    if (sectionSeekBar != null) {
                        // The seek bar works from zero, so its maximum is the width of the range;
                        // for min -3 and max 3 it is 6, and a current value of 1 gives progress 1
                        // - (-3) = 4.
                        sectionSeekBar.setMax(maxValue - minValue);
                    }
                    COUISeekBar seekBar = melodyBassEngineSeekBarPreference.seekBar;
                    if (seekBar != null) {
                        seekBar.setProgress(melodyBassEngineSeekBarPreference.currentValue - melodyBassEngineSeekBarPreference.minValue);
                    }
                    // The same seek bar field is updated through each of its types; the mark view
                    // stores the minimum and the offset progress and redraws itself.
                    MelodyMarkSeekBar melodyMarkSeekBar = melodyBassEngineSeekBarPreference.seekBar;
                    if (melodyMarkSeekBar != null) {
                        int min = melodyBassEngineSeekBarPreference.minValue;
                        int progress = melodyBassEngineSeekBarPreference.currentValue - min;
                        melodyMarkSeekBar.minValue = min;
                        melodyMarkSeekBar.markProgress = progress;
                        melodyMarkSeekBar.invalidate();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                RecommendEqData connectionVO = (RecommendEqData) obj;
                CustomEqFragment customEqFragment = this.fragment;
                // Only connection state 2 counts as connected; any other state disables the
                // embedded group or calls onDisconnected on a standalone page.
                if (connectionVO.getConnectionState() != 2) {
                    if (customEqFragment.isEmbedded) {
                        customEqFragment.customEqGroup.setEnabled(false);
                    } else {
                        customEqFragment.onDisconnected();
                    }
                } else {
                    if (customEqFragment.isEmbedded) {
                        customEqFragment.customEqGroup.setEnabled(true);
                    }
                    // Without a mode list from the fragment, recommend data is not applied.
                    List<WhitelistConfigDTO.EqualizerMode> equalizerModeList = customEqFragment.getEqualizerModes();
                    if (equalizerModeList != null) {
                        int modeType = ClickThrottle.findModeType(connectionVO.getType(), equalizerModeList);
                        LogUtil2.logLazy("CustomEqFragment", new app.bluetooth.leaudio.DispatchSupplier(customEqFragment, connectionVO, modeType, 10));
                        int clickType = customEqFragment.clickRecommendType;
                        // Like the list branch, a pending click for another type makes this update
                        // do nothing.
                        if (clickType == -1 || clickType == connectionVO.getType()) {
                            customEqFragment.clickRecommendType = -1;
                            boolean changed = false;
                            List<WhitelistConfigDTO.EqualizerMode> currentModes = customEqFragment.equalizerModes;
                            // Mode lists are compared by their string form, so a list that prints
                            // the same counts as unchanged and does not trigger a refresh.
                            if (currentModes == null || !TextUtils.equals(equalizerModeList.toString(), currentModes.toString())) {
                                customEqFragment.equalizerModes = equalizerModeList;
                                changed = true;
                            }
                            // In a non-zero mode, when a custom entry matches PredicateFilter(5),
                            // the full equalizer list is requested again so the custom side can
                            // catch up.
                            if (modeType != 0 && ((EqData) customEqFragment.customEqList.stream().filter(new PredicateFilter(5)).findFirst().orElse(null)) != null) {
                                LogUtil2.debug("CustomEqFragment", "onRecommendDataChanged getCustomEq");
                                EqRepository.getInstance().requestAllEqInfo(customEqFragment.macAddress);
                            }
                            if (customEqFragment.eqModeType != modeType) {
                                customEqFragment.eqModeType = modeType;
                                changed = true;
                            }
                            // refreshRecommendEq runs only when the mode list or the mode type
                            // actually changed.
                            if (changed) {
                                customEqFragment.refreshRecommendEq();
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
