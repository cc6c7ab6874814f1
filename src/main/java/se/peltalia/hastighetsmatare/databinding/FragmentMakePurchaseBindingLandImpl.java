/*
 * Links a purchase screen layout to a MakePurchaseViewModel so that the inventory RecyclerView is
 * enabled only while the model's billingFlowInProcess LiveData does not hold true. Setting the
 * model, a change in that LiveData, or invalidateAll each set a bit in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the lock, re-reads the LiveData
 * and updates the view.
 */
package se.peltalia.hastighetsmatare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import se.peltalia.hastighetsmatare.R;

public class FragmentMakePurchaseBindingLandImpl extends FragmentMakePurchaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only slots 2 and 3 are found by view id here; slot 0 (the root) and slot 1 (the
        // inventory list) are not listed, yet mapBindings is asked for four slots so all of them
        // are filled.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fab_padding, 2);
        sViewsWithIds.put(R.id.text_home, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentMakePurchaseBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentMakePurchaseBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; that one slot, 0, holds the
        // billingFlowInProcess LiveData used by executeBindings and onFieldChange.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (se.peltalia.stylelibrary.views.TextViewStyled) bindings[3]
            );
        this.inappInventory.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starting with flag 0x4 set makes the first pass set the list's enabled state even if no
        // model is ever supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Only variable id 2 is recognised; for any other id nothing is stored and false is
        // returned.
        boolean variableSet = true;
        // 2 is the id of the "mpvm" variable
        if (2 == variableId) {
            setMpvm((se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMpvm(@Nullable se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel Mpvm) {
        this.mMpvm = Mpvm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        // Flag 0x2 makes the next pass move the LiveData observation onto the new model's
        // billingFlowInProcess.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the LiveData registered by updateLiveDataRegistration in executeBindings;
            // a true result tells the base class that a rebind is needed.
            case 0 :
                return onChangeMpvmBillingFlowInProcess((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMpvmBillingFlowInProcess(androidx.lifecycle.LiveData<java.lang.Boolean> MpvmBillingFlowInProcess, int fieldId) {
        // 0 means every field of the observed object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a change arriving during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean mpvmBillingFlowInProcessGetValue = null;
        java.lang.Boolean androidXDatabindingViewDataBindingSafeUnboxMpvmBillingFlowInProcessGetValue = false;
        boolean viewModelBillingFlowInProcess = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> mpvmBillingFlowInProcess = null;
        se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel mpvm = mMpvm;

        if ((dirtyFlags & 0x7L) != 0) {



                if (mpvm != null) {
                    // read mpvm.billingFlowInProcess
                    mpvmBillingFlowInProcess = mpvm.getBillingFlowInProcess();
                }
                // This is called even with null, so replacing or clearing the model also changes
                // what slot 0 observes.
                updateLiveDataRegistration(0, mpvmBillingFlowInProcess);


                // A null model, null LiveData or null value all reach safeUnbox as null, which
                // gives false, so the list ends up enabled. A value of true gives
                // setEnabled(false).
                if (mpvmBillingFlowInProcess != null) {
                    // read mpvm.billingFlowInProcess.getValue()
                    mpvmBillingFlowInProcessGetValue = mpvmBillingFlowInProcess.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(mpvm.billingFlowInProcess.getValue())
                androidXDatabindingViewDataBindingSafeUnboxMpvmBillingFlowInProcessGetValue = androidx.databinding.ViewDataBinding.safeUnbox(mpvmBillingFlowInProcessGetValue);
                // read !androidx.databinding.ViewDataBinding.safeUnbox(mpvm.billingFlowInProcess.getValue())
                viewModelBillingFlowInProcess = !androidXDatabindingViewDataBindingSafeUnboxMpvmBillingFlowInProcessGetValue;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.inappInventory.setEnabled(viewModelBillingFlowInProcess);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mpvm.billingFlowInProcess
        flag 1 (0x2L): mpvm
        flag 2 (0x4L): null
    flag mapping end*/
}
