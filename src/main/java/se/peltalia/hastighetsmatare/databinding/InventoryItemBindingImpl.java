/*
 * Keeps the views of one shop row in step with three variables and four LiveData values, using a
 * bit mask of dirty flags. Setters and onFieldChange set bits under the lock and request a rebind.
 * executeBindings takes and clears the mask, fetches the LiveData again when a variable changed,
 * and writes only the views whose bits are set. The click listener calls makePurchase on the bound
 * fragment with the bound SKU.
 */
package se.peltalia.hastighetsmatare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the inventory_item layout: the row of one SKU in the shop. The title comes from
 * makePurchaseFragment.skuTitle(sku), description, price, icon and snapshot from skuDetails, and
 * the row is enabled, and its click makes the purchase, while the SKU can be bought.
 */
public class InventoryItemBindingImpl extends InventoryItemBinding implements se.peltalia.hastighetsmatare.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id map, mapBindings finds the views only by their tags.
        sIncludes = null;
        // All views are tagged: slot 0 is the root, 1 to 5 the image, title, price, description
        // and snapshot.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Created once here and installed only on a full rebind.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    // LiveData read by the bindings, fetched again when a variable changes
    @Nullable
    private androidx.lifecycle.LiveData<java.lang.CharSequence> mTitle;
    @Nullable
    private androidx.lifecycle.LiveData<java.lang.String> mDescription;
    @Nullable
    private androidx.lifecycle.LiveData<java.lang.String> mPrice;
    @Nullable
    private androidx.lifecycle.LiveData<java.lang.Boolean> mCanBuySku;

    public InventoryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the number of tagged view slots that mapBindings fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InventoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed fields: title, description, price and canBuySku.
        super(bindingComponent, root, 4
            , (se.peltalia.stylelibrary.views.TextViewStyled) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (se.peltalia.stylelibrary.views.TextViewStyled) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (se.peltalia.stylelibrary.views.TextViewStyled) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The tags were needed only to find the views. They are cleared here, and setRootTag then
        // gives the root the binding's own tag.
        this.rootLayout.setTag(null);
        this.skuDescription.setTag(null);
        this.skuImage.setTag(null);
        this.skuPrice.setTag(null);
        this.skuSnapshot.setTag(null);
        this.skuTitle.setTag(null);
        setRootTag(root);
        mCallback1 = new se.peltalia.hastighetsmatare.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x80, so the first pass fetches everything again and installs the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning drops any other bits, which is harmless: 0x80 lies inside every mask
                // that executeBindings tests (0xf0, 0xf1, 0xf2, 0xf4, 0xf8, 0xc0, 0x80), so it
                // alone redoes every step.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is makePurchaseFragment, 3 sku and 4 skuDetails
        if (1 == variableId) {
            setMakePurchaseFragment((se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment) variable);
        }
        else if (3 == variableId) {
            setSku((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setSkuDetails((se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel.SkuDetails) variable);
        }
        else {
            // Other ids, such as 2 (mpvm) or 5 (vm), are not used by this layout, so the caller
            // learns that nothing was set.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMakePurchaseFragment(@Nullable se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment MakePurchaseFragment) {
        this.mMakePurchaseFragment = MakePurchaseFragment;
        synchronized(this) {
            // Because 0x10 lies in 0xf0, a new fragment makes the title and canBuySku LiveData be
            // fetched again on the next pass.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSku(@Nullable java.lang.String Sku) {
        this.mSku = Sku;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSkuDetails(@Nullable se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel.SkuDetails SkuDetails) {
        this.mSkuDetails = SkuDetails;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 means every field of the observed object changed
        if (localFieldId >= 0 && localFieldId < 4 && fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            // Returning true tells the base class that the change matters, so a rebind is
            // scheduled.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and cleared under the lock, so changes that arrive during binding set
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment makePurchaseFragment = mMakePurchaseFragment;
        java.lang.String sku = mSku;
        se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel.SkuDetails skuDetails = mSkuDetails;

        // 0xf0 covers the three variables and the whole binding: the LiveData are fetched again.
        if ((dirtyFlags & 0xf0L) != 0) {
            // A null fragment or null details gives a null LiveData, and the matching text becomes
            // null.
            mTitle = makePurchaseFragment != null ? makePurchaseFragment.skuTitle(sku) : null;
            mCanBuySku = makePurchaseFragment != null ? makePurchaseFragment.canBuySku(sku) : null;
            mDescription = skuDetails != null ? skuDetails.description : null;
            mPrice = skuDetails != null ? skuDetails.price : null;
            // Registering slot by slot replaces the LiveData observed before, so a row rebound to
            // another SKU stops following the old one.
            updateLiveDataRegistration(0, mTitle);
            updateLiveDataRegistration(1, mDescription);
            updateLiveDataRegistration(2, mPrice);
            updateLiveDataRegistration(3, mCanBuySku);
        }
        if ((dirtyFlags & 0xf1L) != 0) {
            // getValue is read at bind time; a LiveData with no value yet gives null text.
            this.skuTitle.setText(mTitle != null ? mTitle.getValue() : null);
        }
        if ((dirtyFlags & 0xf2L) != 0) {
            this.skuDescription.setText(mDescription != null ? mDescription.getValue() : null);
        }
        if ((dirtyFlags & 0xf4L) != 0) {
            this.skuPrice.setText(mPrice != null ? mPrice.getValue() : null);
        }
        if ((dirtyFlags & 0xf8L) != 0) {
            // The row takes clicks only while the SKU can be bought.
            this.rootLayout.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(mCanBuySku != null ? mCanBuySku.getValue() : null));
        }
        // The images change only with skuDetails (0x40) or a full rebind (0x80). When skuDetails
        // is null, the images shown before stay.
        if ((dirtyFlags & 0xc0L) != 0 && skuDetails != null) {
            this.skuImage.setImageResource(skuDetails.iconDrawableId);
            this.skuSnapshot.setImageResource(skuDetails.snapshotDrawableId);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The variables are read at click time, so the click goes to the fragment and SKU bound
        // now. Without a fragment the click does nothing, and sku may be null.
        se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment makePurchaseFragment = mMakePurchaseFragment;
        java.lang.String sku = mSku;
        if (makePurchaseFragment != null) {
            makePurchaseFragment.makePurchase(sku);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): makePurchaseFragment.skuTitle(sku)
        flag 1 (0x2L): skuDetails.description
        flag 2 (0x4L): skuDetails.price
        flag 3 (0x8L): makePurchaseFragment.canBuySku(sku)
        flag 4 (0x10L): makePurchaseFragment
        flag 5 (0x20L): sku
        flag 6 (0x40L): skuDetails
        flag 7 (0x80L): null
    flag mapping end*/
}
