/*
 * Declares the base binding for the inventory_header layout, exposing its styled header title
 * view. Static factories either inflate that layout or attach to an existing view. The overloads
 * without a component pass the default binding component to the ones that call
 * ViewDataBinding.inflateInternal or bind with R.layout.inventory_header.
 */
package se.peltalia.hastighetsmatare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the inventory_header layout.
 */
public abstract class InventoryHeaderBinding extends ViewDataBinding {

    @NonNull
    public final se.peltalia.stylelibrary.views.TextViewStyled headerTitle;


    protected InventoryHeaderBinding(Object bindingComponent, View root, int localFieldCount
        , se.peltalia.stylelibrary.views.TextViewStyled headerTitle
        ) {
        // localFieldCount is how many observable fields the subclass tracks; the header
        // implementation passes 0.
        super(bindingComponent, root, localFieldCount);
        this.headerTitle = headerTitle;
    }

    public static InventoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
          @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @SuppressWarnings("unused")
    public static InventoryHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                          boolean attachToRoot, Object bindingComponent) {
        return ((InventoryHeaderBinding)ViewDataBinding.inflateInternal(inflater, se.peltalia.hastighetsmatare.R.layout.inventory_header, root, attachToRoot, bindingComponent));
    }
    @NonNull
    public static InventoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @SuppressWarnings("unused")
    @NonNull
    public static InventoryHeaderBinding inflate(@NonNull LayoutInflater inflater, Object bindingComponent) {
        // This overload always inflates with no parent and without attaching, so the caller must
        // add the returned root view to a hierarchy itself.
        return ((InventoryHeaderBinding)ViewDataBinding.inflateInternal(inflater, se.peltalia.hastighetsmatare.R.layout.inventory_header, null, false, bindingComponent));
    }
    public static InventoryHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @SuppressWarnings("unused")
    public static InventoryHeaderBinding bind(@NonNull View view, Object bindingComponent) {
        // The view is expected to carry the inventory_header layout, since the result is cast to
        // this binding type.
        return (InventoryHeaderBinding)bind(bindingComponent, view, se.peltalia.hastighetsmatare.R.layout.inventory_header);
    }

}
