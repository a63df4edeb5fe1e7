/*
 * Routes a click to one of three actions chosen by mode, with owner and target cast to different
 * types per mode. Mode 0 removes the clicked row of a draggable list preference and notifies its
 * adapter and callbacks. Mode 1 starts a zen mode scene download unless one for the same resource
 * is already tracked. Any other mode commits the name typed into the custom EQ rename dialog. Each
 * branch reads and writes state on the owner object, such as the item list, the progress map or
 * the selected EQ.
 */
package app.callbacks3;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.async.MelodyThreads;
import app.ai.helpers.OperatorUtils;
import app.di.modules.CoreModuleDefinitions;
import app.dress.SwitchedUiCallback;
import app.equalizer.EqRepository;
import app.equalizer2.CustomEqFragment;
import app.equalizer2.SameNamePredicate;
import kotlin.collections.CollectionsKt;
import com.coui.appcompat.edittext.COUIEditText;
import com.oplus.melody.R;
import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.DownloadResultConsumer;
import com.oplus.melody.model.repository.earphone.LogMessageSupplier;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.ui.widget.MelodyDraggableListPreference;
import zenmode.scene.ZenModeItem2;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment.Adapter.RequestCallback2;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public final class SwitchingClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final int mode;

    public SwitchingClickListener(int mode, Object owner, Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int which = mode;
        Object first = owner;
        Object second = target;
        switch (which) {
            case 0:
                MelodyDraggableListPreference.ItemViewHolder holder = (MelodyDraggableListPreference.ItemViewHolder) first;
                MelodyDraggableListPreference melodyDraggableListPreference = (MelodyDraggableListPreference) second;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                // -1 is RecyclerView's no-position value, seen when the row is no longer bound, so
                // such clicks are ignored.
                if (bindingAdapterPosition != -1) {
                    ArrayList<MelodyDraggableListPreference.Item> list = melodyDraggableListPreference.items;
                    if (bindingAdapterPosition >= 0 && bindingAdapterPosition < list.size()) {
                        MelodyDraggableListPreference.Item item = list.get(bindingAdapterPosition);
                        final CoreModuleDefinitions coreModuleDefinitions = melodyDraggableListPreference.itemRemovedCallback;
                        if (coreModuleDefinitions != null) {
                            // The removal callback runs before the list changes, so it receives
                            // the item and its old position.
                            coreModuleDefinitions.invoke(item, Integer.valueOf(bindingAdapterPosition));
                        }
                    } else {
                        return;
                    }
                    // Bounds are checked again after the callback, and if the list no longer holds
                    // the position, nothing is removed.
                    if (bindingAdapterPosition < 0 || bindingAdapterPosition >= list.size()) {
                        return;
                    }
                    list.remove(bindingAdapterPosition);
                    if (melodyDraggableListPreference.adapter != null) {
                        melodyDraggableListPreference.adapter.notifyItemRemoved(bindingAdapterPosition);
                    }
                    if (melodyDraggableListPreference.adapter != null) {
                        // Rows after the removed one shift up and must be rebound. With 5 items
                        // and position 1 removed, 4 remain and positions 1 to 3 are marked changed
                        // (count 3).
                        melodyDraggableListPreference.adapter.notifyItemRangeChanged(bindingAdapterPosition, list.size() - bindingAdapterPosition);
                    }
                    melodyDraggableListPreference.onItemsChanged();
                    final SwitchedUiCallback switchedUiCallback = melodyDraggableListPreference.itemsChangedCallback;
                    if (switchedUiCallback != null) {
                        // The callback gets a copy made by toList, not the live list.
                        switchedUiCallback.invoke(CollectionsKt.toList(list));
                    }
                    return;
                }
                return;
            case 1:
                ZenModeSceneFragment.Adapter adapter = (ZenModeSceneFragment.Adapter) first;
                int id = view.getId();
                // Repeated taps on the same view id are dropped.
                if (OperatorUtils.isRepeatedOperation(id)) {
                    return;
                }
                final ZenModeItem2 zenModeItem2 = (ZenModeItem2) second;
                final String resId = zenModeItem2.getData().getResId();
                final ConcurrentHashMap concurrentHashMap = adapter.progressMap;
                // An existing key in progressMap means a download for this resource is already
                // tracked, so a second tap only logs.
                if (concurrentHashMap.containsKey(resId)) {
                    LogUtil2.warn("ZenModeSceneFragmentV2", DataMapper.buildMessage("onDownloadClick IGNORE ", resId, " progress=").append(concurrentHashMap.get(resId)).toString());
                    return;
                }
                LogUtil2.debugLazy("ZenModeSceneFragmentV2", new LogMessageSupplier(resId, 16));
                // Adding the key with progress 0 before submitting the list shows the row as
                // started and blocks duplicate starts.
                concurrentHashMap.put(resId, 0);
                adapter.submitList();
                // The callbacks reach the context only through a weak reference, so the pending
                // download does not keep it reachable.
                WeakReference weakReference = new WeakReference(view.getContext());
                ZenModeRepository zenModeRepository = ZenModeRepository.getInstance();
                // Both the request callback and the completion consumer get the adapter, the
                // context reference and the resource id, and completion is handled on the main
                // thread executor.
                zenModeRepository.download(zenModeItem2.getData(), "melody-model-zen2", new RequestCallback2(adapter, weakReference, resId))
                        .whenCompleteAsync(new DownloadResultConsumer(1, adapter, weakReference, resId), MelodyThreads.MainThread.mainExecutor);
                return;
            default:
                CustomEqFragment customEqFragment = (CustomEqFragment) first;
                // Without a rename dialog there is nothing to confirm, so only the selection is
                // cleared.
                if (customEqFragment.renameDialog == null) {
                    customEqFragment.selectedEq = null;
                    return;
                }
                AppCompatEditText editText = (COUIEditText) second;
                if (editText != null && editText.getText() != null) {
                    String strTrim = editText.getText().toString().trim();
                    // An empty trimmed name or no selected EQ skips saving, but the dialog is
                    // still dismissed below.
                    if (customEqFragment.selectedEq != null && !TextUtils.isEmpty(strTrim)) {
                        int eqId = customEqFragment.selectedEq.getEqId();
                        Collection collection = customEqFragment.customEqList;
                        // A null customEqList counts as no duplicate. Otherwise, any entry
                        // matching the predicate built from the EQ id and trimmed name blocks the
                        // rename.
                        if (collection != null ? collection.stream().anyMatch(new SameNamePredicate(eqId, strTrim)) : false) {
                            // Keep the dialog open so the user can pick another name
                            AppContext.showToast(customEqFragment.getActivity(), R.string.melody_ui_eq_name_dup_error);
                            return;
                        } else {
                            customEqFragment.selectedEq.setName(strTrim);
                            // The stored length counts UTF-8 bytes, not characters, so a
                            // four-letter ASCII name gives 4 and a name of two CJK characters
                            // gives 6.
                            customEqFragment.selectedEq.setNameLength(strTrim.getBytes(StandardCharsets.UTF_8).length);
                            EqRepository.getInstance().setEqInfo(2, customEqFragment.selectedEq, customEqFragment.macAddress);
                        }
                    }
                }
                customEqFragment.renameDialog.dismiss();
                customEqFragment.selectedEq = null;
                return;
        }
    }
}
