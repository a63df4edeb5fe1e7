/*
 * Hosts one diagnosis fragment chosen at runtime. openFragment reads a class name from the
 * route_class extra, instantiates it through the fragment manager's factory, hands it all intent
 * extras as arguments and adds it under FRAGMENT_TAG. The activity registers with
 * CheckCategoryManager in onCreate and unregisters in onDestroy, so onCheckFinished can close the
 * task only while this screen is alive.
 */
package com.oplus.melody.diagnosis.manual;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import com.oplus.melody.R;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.checkitem.ICheckFinished;
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil;
import com.oplus.melody.ui.base.BaseActivity;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

public final class BaseManualActivity extends BaseActivity implements ICheckFinished {
    private static final String TAG = "BaseManualActivity";
    public static final String FRAGMENT_TAG = "fragmentTag";

    private void openFragment(Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment restored by the fragment manager after recreation already carries this tag,
        // so the lookup keeps it from being added a second time.
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            String fType = IntentExtras.getStringExtra(intent, "route_class");
            // A missing or empty route_class leaves the container empty; only the caller is
            // logged.
            if (TextUtils.isEmpty(fType)) {
                LogUtil2.e(TAG, "openFragment failed from " + getCallingActivity());
                return;
            }
            FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
            Fragment fragment = fragmentFactory.instantiate(getClassLoader(), fType);
            fragment.setArguments(intent.getExtras());
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved, instead of throwing.
            fragmentManager.beginTransaction()
                    .add(R.id.content_container, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnosis_layout_activity_base_manual);
        setContainerViewMargin(R.id.appbar_layout);
        setSupportActionBar((MelodyCompatToolbar) findViewById(R.id.toolbar));
        openFragment(getIntent());
        CheckCategoryManager.getInstance().registerCheckFinishListener(this);
    }

    @Override
    public void onDestroy() {
        DiagnosisDialogUtil.INSTANCE.reset();
        super.onDestroy();
        CheckCategoryManager.getInstance().unregisterCheckFinishListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is routed to the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckFinished(boolean removed) {
        // Only a true flag closes the activity and removes its task; false leaves the screen open.
        if (removed) {
            finishAndRemoveTask();
        }
    }
}
