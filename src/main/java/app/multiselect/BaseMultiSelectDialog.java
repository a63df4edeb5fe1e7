/*
 * Holds the settings for a multi-select list: label, value and summary arrays, title, summary
 * text, button listeners and an action listener. It never displays itself. show() builds and
 * displays a separate AlertDialog through the alertBuilder field, and dismiss() acts only on that
 * alert. Because these fields are read at show() time, callers set them first. show() also casts
 * this to MultiSelectDialog and creates a fresh MultiSelectAdapter linked to it, so that subclass
 * is the only working one.
 */
package app.multiselect;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import androidx.fragment.app.FragmentActivity;

import app.adapter.MidEndView;

import app.control.DialogClickListener;

import app.dispatch.MultiActionListener;

import app.dispatch4.DismissDispatcher;

import app.dispatch4.NegativeDialogClickListener;

public abstract class BaseMultiSelectDialog extends AppCompatDialog {
    public FragmentActivity activity;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public CharSequence[] entrySummaries;
    public String summary;
    public int titleResId;
    public androidx.appcompat.app.AlertDialog alertDialog;
    public MidEndView alertBuilder;
    public NegativeDialogClickListener positiveListener;
    public DialogClickListener negativeListener;
    public boolean cancelable;
    public MultiActionListener listener;

    public BaseMultiSelectDialog(Context context) {
        super(context);
    }

    public abstract void applyChanges();

    @Override // androidx.appcompat.app.AppCompatDialog
    public final void create() {
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public final void dismiss() {
        Dialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            this.alertDialog.dismiss();
        }
    }

    @Override
    public final void setTitle(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public final void show() {
        Dialog dialog = this.alertDialog;
        // While the alert is showing, repeated show() calls do nothing. Once it is hidden, the
        // alert is rebuilt from the builder.
        if (dialog == null || !dialog.isShowing()) {
            if (TextUtils.isEmpty(null)) {
                int resId = this.titleResId;
                // A titleResId of 0 leaves the builder's title unset.
                if (resId != 0) {
                    this.alertBuilder.setTitle(resId);
                }
            } else {
                this.alertBuilder.setTitle((CharSequence) null);
            }
            // An empty or null summary leaves the message unset.
            if (!TextUtils.isEmpty(this.summary)) {
                this.alertBuilder.setMessage(this.summary);
            }
            this.alertBuilder.setPositiveButton(2131821788, this.positiveListener);
            this.alertBuilder.setNegativeButton(2131821787, this.negativeListener);
            this.alertBuilder.setOnDismissListener(new DismissDispatcher(1, this));
            // Requires this to be a MultiSelectDialog; any other subclass throws
            // ClassCastException here.
            MultiSelectDialog multiSelectDialog = (MultiSelectDialog) this;
            // A new adapter is made on every show() from the dialog's current arrays and
            // selectedValues, stored on the dialog and pointed back at it.
            MultiSelectAdapter multiSelectAdapter = new MultiSelectAdapter(multiSelectDialog.activity, multiSelectDialog.entries, multiSelectDialog.entryValues, multiSelectDialog.entrySummaries, multiSelectDialog.selectedValues);
            multiSelectDialog.adapter = multiSelectAdapter;
            multiSelectAdapter.dialog = multiSelectDialog;
            this.alertBuilder.setAdapter(multiSelectAdapter, null);
            androidx.appcompat.app.AlertDialog shownDialog = this.alertBuilder.show();
            // Keeping the shown alert here is what the isShowing checks in show() and dismiss()
            // rely on.
            this.alertDialog = shownDialog;
            shownDialog.setCanceledOnTouchOutside(true);
        }
    }
}
