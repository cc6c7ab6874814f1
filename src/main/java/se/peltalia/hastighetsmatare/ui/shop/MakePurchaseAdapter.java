/*
 * Feeds the shop's RecyclerView from a fixed list of items, each a text and a view type.
 * getItemViewType hands the item's type to onCreateViewHolder, which inflates a header or an SKU
 * row binding. onBindViewHolder then fills that binding with the header text, or with the SKU, its
 * details from the view model and the fragment. Every row's binding is tied to the fragment's view
 * lifecycle.
 */
package se.peltalia.hastighetsmatare.ui.shop;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.peltalia.hastighetsmatare.databinding.InventoryHeaderBinding;
import se.peltalia.hastighetsmatare.databinding.InventoryItemBinding;
import se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel;

/**
 * The shop list: a header row (type 0) with its text, and a row for each SKU (type 1) bound to its
 * details and to the fragment, which makes the purchase.
 */
public class MakePurchaseAdapter extends RecyclerView.Adapter<MakePurchaseAdapter.ViewHolder> {

    /**
     * One row: for type 0 the data is the header's text, and for any other type it is an SKU.
     */
    public static class Item {
        final String data;
        final int viewType;

        public Item(String data, int viewType) {
            this.data = data;
            this.viewType = viewType;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final List<Item> inventoryList;
    private final MakePurchaseViewModel makePurchaseViewModel;
    private final MakePurchaseFragment makePurchaseFragment;

    public MakePurchaseAdapter(List<Item> inventoryList, MakePurchaseViewModel makePurchaseViewModel, MakePurchaseFragment makePurchaseFragment) {
        this.inventoryList = inventoryList;
        this.makePurchaseViewModel = makePurchaseViewModel;
        this.makePurchaseFragment = makePurchaseFragment;
    }

    @Override
    public int getItemViewType(int position) {
        return inventoryList.get(position).viewType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 0 gets an SKU row, so the cast in onBindViewHolder holds only while
        // both methods test the same value.
        ViewDataBinding binding = viewType == 0
                ? InventoryHeaderBinding.inflate(inflater, parent, false)
                : InventoryItemBinding.inflate(inflater, parent, false);
        // The rows observe the billing LiveData while the shop's view lives.
        binding.setLifecycleOwner(makePurchaseFragment.getViewLifecycleOwner());
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = inventoryList.get(position);
        if (item.viewType == 0) {
            ((InventoryHeaderBinding) holder.binding).headerTitle.setText(item.data);
        } else {
            InventoryItemBinding binding = (InventoryItemBinding) holder.binding;
            binding.setSku(item.data);
            // The details are asked of the view model again on every bind, including when a
            // recycled holder gets a new SKU.
            binding.setSkuDetails(makePurchaseViewModel.getSkuDetails(item.data));
            binding.setMakePurchaseFragment(makePurchaseFragment);
        }
        // Binds at once rather than on the next frame, so the row is measured with this item's
        // values and not those of the item it held before.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return inventoryList.size();
    }
}
