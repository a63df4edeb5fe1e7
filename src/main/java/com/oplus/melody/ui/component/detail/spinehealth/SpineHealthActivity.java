/*
 * Shows the spine health screen: it shifts the fragment container down by a top margin from
 * DbUtils, then places one SpineHealthFragment, tagged by its class name, that carries the
 * launching intent's extras.
 */
package com.oplus.melody.ui.component.detail.spinehealth;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import spinehealth.SpineHealthFragment;

import com.oplus.melody.R;
import com.oplus.melody.model.db.DbUtils;
import com.oplus.melody.ui.base.BaseActivity;
public class SpineHealthActivity extends BaseActivity {
    /** The screen's own container: a frame that the fragment fills below the top margin. */
    @Override
    public int getContentViewLayoutId() {
        // The layout must contain the melody_ui_fragment_container frame, which onCreate looks up
        // and casts.
        return R.layout.melody_ui_spine_health_activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((FrameLayout.LayoutParams) ((FrameLayout) findViewById(R.id.melody_ui_fragment_container)).getLayoutParams()).topMargin = DbUtils.getTopMargin(this);
        // Reuse the fragment if it was already added, otherwise create a new one
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SpineHealthFragment");
        if (fragment == null) {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), SpineHealthFragment.class.getName());
        }
        // getExtras() may be null, which leaves the fragment without arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Using the same tag on replace lets the findFragmentByTag lookup above find this instance
        // again.
        transaction.replace(R.id.melody_ui_fragment_container, fragment, "SpineHealthFragment");
        // commit() is asynchronous, so the fragment attaches after onCreate returns.
        transaction.commit();
    }
}
