/*
 * Routes a dialog button click to one of several screen actions, chosen by the integer given at
 * construction, so one listener class serves dialogs on different screens. Types 0 and 1 forward
 * the click and a string array to the mic and volume diagnosis fragments. Type 2 deletes a list of
 * custom EQ preferences from a CustomEqFragment. Any other value starts a SendEarphoneCommandTask
 * on the common fork-join pool. The fragment and handler fields must hold the types the chosen
 * branch casts to, or the click throws ClassCastException.
 */
package com.oplus.melody.diagnosis.manual.miccheck;

import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.async.MelodyThreads;
import app.devicecard3.ActionRunnable;
import app.equalizer.EqData;
import app.equalizer.EqRepository;
import app.equalizer2.CustomEqFragment;
import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.SendEarphoneCommandTask;

import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class ClickDispatchListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Fragment fragment;
    /**
     * Holds the data for the chosen branch: a String[] for types 0 and 1, an ArrayList of
     * CustomEqPreference for type 2, and an EarphoneDTO otherwise.
     */
    public final Object handler;

    public ClickDispatchListener(Fragment fragment, Object cloneable, int type) {
        this.type = type;
        this.fragment = fragment;
        this.handler = cloneable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                DiagnosisMicFragment.invokeNegativeDialogClick((DiagnosisMicFragment) this.fragment, (String[]) this.handler, dialogInterface, which);
                return;
            case 1:
                DiagnosisVolumeFragment.onNegativeDialogClick((DiagnosisVolumeFragment) this.fragment, (String[]) this.handler, dialogInterface, which);
                return;
            case 2:
                CustomEqFragment customEqFragment = (CustomEqFragment) this.fragment;
                ArrayList arrayList = (ArrayList) this.handler;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    CustomEqPreference customEqPreference = (CustomEqPreference) it.next();
                    // Each preference is removed from the group first. A preference whose eqData
                    // is null leaves the view, but it is neither recorded nor passed to the
                    // repository.
                    customEqFragment.customEqGroup.removePreference(customEqPreference);
                    EqData eqData = customEqPreference.eqData;
                    if (eqData != null) {
                        // If the deleted entry was the selected one, the selection resets to -1 so
                        // that no removed id stays selected.
                        if (customEqFragment.selectedEqId == eqData.getEqId()) {
                            customEqFragment.selectedEqId = -1;
                        }
                        // Passes 3 with the entry and the fragment's device address. The same
                        // entry is also kept in deletedEqList.
                        EqRepository.getInstance().setEqInfo(3, eqData, customEqFragment.macAddress);
                        customEqFragment.deletedEqList.add(eqData);
                    }
                }
                MenuItem menuItem = customEqFragment.deleteMenuItem;
                if (menuItem != null) {
                    menuItem.setEnabled(false);
                }
                // Once the chosen entries are gone, nothing is checked any more. So the delete
                // item is disabled and the select-all box is reset to state 0 before the views are
                // redrawn.
                customEqFragment.selectAllCheckBox.setState(0);
                customEqFragment.updateViews();
                // One second later, an ActionRunnable of kind 2 runs against the same fragment on
                // the shared scheduler.
                MelodyThreads.SchedulerHolder.scheduler.schedule(new ActionRunnable(2, customEqFragment), 1L, TimeUnit.SECONDS);
                return;
            default:
                float[] frequencies = HearingEnhanceDetectFragment.frequencyArray;
                // Any type other than 0, 1 or 2 lands here. The task runs off the calling thread
                // on the common pool and gets the fragment, the EarphoneDTO and 0.
                ForkJoinPool.commonPool().execute(new SendEarphoneCommandTask((HearingEnhanceDetectFragment) this.fragment, (EarphoneDTO) this.handler, 0));
                return;
        }
    }
}
