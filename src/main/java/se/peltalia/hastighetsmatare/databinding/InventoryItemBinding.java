/*
 * Declares the base binding for the inventory_item layout. It holds five view references for an
 * item's title, description, price, image and snapshot, plus three bindable variables: a fragment,
 * a sku string and its SkuDetails. The getters read the protected fields directly, so they return
 * a value only after a subclass setter has stored it there. The static inflate and bind overloads
 * pass the default component on and use R.layout.inventory_item, in the same pattern as the header
 * binding.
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

/**
 * Binding for the inventory_item layout.
 */
public abstract class InventoryItemBinding extends ViewDataBinding {

    @NonNull
    public final se.peltalia.stylelibrary.views.TextViewStyled skuDescription;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView skuImage;
    @NonNull
    public final se.peltalia.stylelibrary.views.TextViewStyled skuPrice;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView skuSnapshot;
    @NonNull
    public final se.peltalia.stylelibrary.views.TextViewStyled skuTitle;
    // variables
    @Bindable
    protected se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment mMakePurchaseFragment;
    @Bindable
    protected String mSku;
    @Bindable
    protected se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel.SkuDetails mSkuDetails;


    /**
     * Views arrive already located and cast by the subclass constructor. The fields are final, so
     * each reference stays fixed for the life of the binding.
     */
    protected InventoryItemBinding(Object bindingComponent, View root, int localFieldCount
        , se.peltalia.stylelibrary.views.TextViewStyled skuDescription
        , androidx.appcompat.widget.AppCompatImageView skuImage
        , se.peltalia.stylelibrary.views.TextViewStyled skuPrice
        , androidx.appcompat.widget.AppCompatImageView skuSnapshot
        , se.peltalia.stylelibrary.views.TextViewStyled skuTitle
        ) {
        super(bindingComponent, root, localFieldCount);
        this.skuDescription = skuDescription;
        this.skuImage = skuImage;
        this.skuPrice = skuPrice;
        this.skuSnapshot = skuSnapshot;
        this.skuTitle = skuTitle;
    }
    /**
     * The setters are abstract so the implementing binding can record a dirty bit and request a
     * rebind as well as store the value, as setMpvm does in the purchase binding.
     */
    public abstract void setMakePurchaseFragment(@Nullable se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment MakePurchaseFragment);
    public abstract void setSku(@Nullable String Sku);
    public abstract void setSkuDetails(@Nullable se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel.SkuDetails SkuDetails);
    @Nullable
    public String getSku() {
        return mSku;
    }
    @Nullable
    public se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel.SkuDetails getSkuDetails() {
        return mSkuDetails;
    }
    @Nullable
    public se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment getMakePurchaseFragment() {
        return mMakePurchaseFragment;
    }

    public static InventoryItemBinding inflate(@NonNull LayoutInflater inflater,
          @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; passing attachToRoot true adds the inflated item
        // to root immediately.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @SuppressWarnings("unused")
    public static InventoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                          boolean attachToRoot, Object bindingComponent) {
        return ((InventoryItemBinding)ViewDataBinding.inflateInternal(inflater, se.peltalia.hastighetsmatare.R.layout.inventory_item, root, attachToRoot, bindingComponent));
    }
    @NonNull
    public static InventoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @SuppressWarnings("unused")
    @NonNull
    public static InventoryItemBinding inflate(@NonNull LayoutInflater inflater, Object bindingComponent) {
        // Inflates without a parent, so the caller adds the returned root view, for example when
        // creating a list row holder.
        return ((InventoryItemBinding)ViewDataBinding.inflateInternal(inflater, se.peltalia.hastighetsmatare.R.layout.inventory_item, null, false, bindingComponent));
    }
    public static InventoryItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @SuppressWarnings("unused")
    public static InventoryItemBinding bind(@NonNull View view, Object bindingComponent) {
        // The cast relies on the view having been inflated from inventory_item.
        return (InventoryItemBinding)bind(bindingComponent, view, se.peltalia.hastighetsmatare.R.layout.inventory_item);
    }

}
