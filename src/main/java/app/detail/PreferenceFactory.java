/*
 * Builds one detail-page preference item from a ClassRef, passing typed constructor arguments: the
 * owning fragment's activity, its view model and the fragment itself. The result can still be null
 * when neither attempt yields an item.
 */
package app.detail;

import android.content.Context;

import app.async.ClassRef;
import app.async.TypedValue2;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.base.DetailBaseViewModel;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;

import java.util.List;
import java.util.function.Function;

/**
 * Creates a preference item through param. It first tries (Context, DetailMainViewModel,
 * androidx.lifecycle.LifecycleOwner) and, if that returns null, retries with DetailBaseViewModel as the
 * second type.
 */
public final class PreferenceFactory implements Function<ClassRef, Object> {
   public final DetailMainPreferenceFragment owner;
   /**
    * The activity supplied as the Context argument in both constructor attempts.
    */
   public final androidx.fragment.app.FragmentActivity fragmentManager;
   public final String preferenceKey;
   public final Class itemClass;

   public PreferenceFactory(DetailMainPreferenceFragment owner, androidx.fragment.app.FragmentActivity fragmentManager, String preferenceKey, Class itemClass) {
      this.owner = owner;
      this.fragmentManager = fragmentManager;
      this.preferenceKey = preferenceKey;
      this.itemClass = itemClass;
   }

   @Override
   public Object apply(ClassRef param) {
      List<String> tabKeys = DetailMainPreferenceFragment.tabKeys;
      TypedValue2[] typedValues = new TypedValue2[3];
      DetailMainPreferenceFragment owner = this.owner;
      // Argument order is Context, then view model, then the fragment as LifecycleOwner.
      // owner.viewModel is read at call time, so its current value is used.
      typedValues[0] = new TypedValue2(Context.class, this.fragmentManager);
      Object object = DetailMainViewModel.class;
      DetailMainViewModel viewModel = owner.viewModel;
      typedValues[1] = new TypedValue2((Class)object, viewModel);
      Object object2 = androidx.lifecycle.LifecycleOwner.class;
      typedValues[2] = new TypedValue2((Class)object2, (Object)owner);
      Object instance = param.newInstance(typedValues);
      // The fallback offers the same view model under the type DetailBaseViewModel, for items
      // whose constructor declares that type.
      if (instance == null) {
         TypedValue2[] params = new TypedValue2[3];
         androidx.fragment.app.FragmentActivity context = this.fragmentManager;
         object = DetailBaseViewModel.class;
         viewModel = owner.viewModel;
         params[0] = new TypedValue2(Context.class, context);
         object2 = androidx.lifecycle.LifecycleOwner.class;
         params[1] = new TypedValue2((Class)object, viewModel);
         params[2] = new TypedValue2((Class)object2, (Object)owner);
         instance = param.newInstance(params);
         // The warning is logged whenever the fallback runs, whether it produced an item or null,
         // and names the key and the item class.
         LogUtil2.warn("DetailMainPreferenceFragment", "newInstance, preferenceKey=" + this.preferenceKey + ", preference=" + instance + ", itemClass= " + this.itemClass);
         return instance;
      }

      return instance;
   }
}
