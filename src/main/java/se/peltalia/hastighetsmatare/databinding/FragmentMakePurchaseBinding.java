/*
 * Binds the fragment_make_purchase layout, exposing a floating action button, a RecyclerView and a
 * styled text view as fields together with a MakePurchaseViewModel layout variable. Each inflate
 * and bind overload ends in ViewDataBinding's inflateInternal or bind with the
 * fragment_make_purchase layout id, using the default binding component unless one is given.
 * setMpvm is abstract, so the view model is stored by a concrete subclass and read back through
 * getMpvm.
 */
package se.peltalia.hastighetsmatare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel;
import se.peltalia.stylelibrary.views.TextViewStyled;

public abstract class FragmentMakePurchaseBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabPadding;

  @NonNull
  public final RecyclerView inappInventory;

  @NonNull
  public final TextViewStyled textHome;

  /**
   * This layout variable may be null until setMpvm has been called.
   */
  @Bindable
  protected MakePurchaseViewModel mMpvm;

  /**
   * The views are resolved before construction, so each field is final and set once.
   */
  protected FragmentMakePurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabPadding, RecyclerView inappInventory, TextViewStyled textHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabPadding = fabPadding;
    this.inappInventory = inappInventory;
    this.textHome = textHome;
  }

  public abstract void setMpvm(@Nullable MakePurchaseViewModel mpvm);

  @Nullable
  public MakePurchaseViewModel getMpvm() {
    return mMpvm;
  }

  @NonNull
  public static FragmentMakePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This delegates with the default component; with attachToRoot true, the inflated view is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMakePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is what ties this binding to fragment_make_purchase.
    return ViewDataBinding.<FragmentMakePurchaseBinding>inflateInternal(inflater, R.layout.fragment_make_purchase, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMakePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout is inflated detached, with no root and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMakePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMakePurchaseBinding>inflateInternal(inflater, R.layout.fragment_make_purchase, null, false, component);
  }

  /**
   * This binds an existing view from fragment_make_purchase instead of inflating a new one.
   */
  public static FragmentMakePurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMakePurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a plain ViewDataBinding, hence the cast.
    return (FragmentMakePurchaseBinding)bind(component, view, R.layout.fragment_make_purchase);
  }
}
