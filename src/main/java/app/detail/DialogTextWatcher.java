/*
 * Watches the rename field of DetailMainFragment. Once the dialog nears its maximum height, it
 * caps the field's line count. It marks the fragment as renamed and enables the center button only
 * while the text is non-empty; BackPressCallback reads the renamed flag.
 */
package app.detail;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public final class DialogTextWatcher implements TextWatcher {
   public final DetailMainFragment fragment;
   /**
    * Set when the cap is applied and never cleared, so the cap is applied at most once per
    * watcher.
    */
   public boolean hasExpanded;

   public DialogTextWatcher(DetailMainFragment fragment) {
      this.fragment = fragment;
      this.hasExpanded = false;
   }

   @Override
   public void afterTextChanged(Editable s) {
      // Near-maximum test: with maximum height 800, height 790 and line height 48, the difference
      // 10 is under one line, so the cap applies.
      if (Math.abs(this.fragment.renameDialog.getDialogHeight() - this.fragment.renameDialog.getDialogMaxHeight()) < this.fragment.renameEditText.getLineHeight()
              && !this.hasExpanded) {
         // Once the dialog has reached its maximum height, stop the text field from growing further
         this.fragment.renameEditText.setMaxLines(this.fragment.renameEditText.getLineCount());
         this.hasExpanded = true;
      }
      // renamed is only ever set to true here; clearing the text disables the button but leaves
      // renamed true.
      if (this.fragment.renameEditText.getText() != null && !TextUtils.isEmpty(this.fragment.renameEditText.getText().toString())) {
         this.fragment.renamed = true;
         if (this.fragment.centerButton != null) {
            this.fragment.centerButton.setEnabled(true);
             return;
         }
      } else if (this.fragment.centerButton != null) {
         this.fragment.centerButton.setEnabled(false);
         return;
      }
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }
}
