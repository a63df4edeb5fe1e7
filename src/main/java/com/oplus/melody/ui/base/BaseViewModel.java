/*
 * Abstract base for the app's view models; it adds nothing to ViewModel.
 */
package com.oplus.melody.ui.base;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
