package androidx.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.databinding.ActivityMainBindingImpl;
import se.peltalia.hastighetsmatare.databinding.FragmentMakePurchaseBindingLandImpl;
import se.peltalia.hastighetsmatare.databinding.InventoryHeaderBindingImpl;
import se.peltalia.hastighetsmatare.databinding.InventoryItemBindingImpl;

/**
 * The mapper that a data binding build generates and DataBindingUtil creates by name: it gives
 * each layout used through a binding its binding class, found by the tag of the layout's root.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /** Variable ids of the bindings (BR), in their order. */
    private static final String[] BR = {"_all", "makePurchaseFragment", "mpvm", "sku", "skuDetails", "vm"};

    private static final Map<String, Integer> LAYOUTS = new HashMap<>();

    static {
        LAYOUTS.put("layout/activity_main_0", R.layout.activity_main);
        LAYOUTS.put("layout/fragment_make_purchase_0", R.layout.fragment_make_purchase);
        LAYOUTS.put("layout-land/fragment_make_purchase_0", R.layout.fragment_make_purchase);
        LAYOUTS.put("layout/inventory_header_0", R.layout.inventory_header);
        LAYOUTS.put("layout/inventory_item_0", R.layout.inventory_item);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Integer taggedLayoutId = LAYOUTS.get(view.getTag());
        if (taggedLayoutId == null || taggedLayoutId != layoutId) {
            return null;
        }
        switch (layoutId) {
            case R.layout.activity_main:
                return new ActivityMainBindingImpl(component, view);
            case R.layout.fragment_make_purchase:
                return new FragmentMakePurchaseBindingLandImpl(component, view);
            case R.layout.inventory_header:
                return new InventoryHeaderBindingImpl(component, view);
            default:
                return new InventoryItemBindingImpl(component, view);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No bound layout has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = LAYOUTS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR.length ? BR[id] : null;
    }
}
