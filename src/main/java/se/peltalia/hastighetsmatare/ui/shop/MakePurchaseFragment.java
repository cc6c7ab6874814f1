/*
 * Shop screen that lists a header and a fixed set of SKUs in a RecyclerView and starts purchases
 * through the view model. The item list is built while the view is created; the view model is then
 * built with a factory and the application's repository, and the list is handed to the adapter.
 * The adapter gets this fragment, whose public methods forward availability, title and purchase
 * requests to the view model. The layout manager is chosen by orientation and screen width.
 */
package se.peltalia.hastighetsmatare.ui.shop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.SpeedometerApplication;
import se.peltalia.hastighetsmatare.databinding.FragmentMakePurchaseBinding;
import se.peltalia.hastighetsmatare.purchasing.MakePurchaseViewModel;
import se.peltalia.hastighetsmatare.ui.shop.MakePurchaseAdapter.Item;

/**
 * Fragment that use MakePurchaseViewModel to access billing and make the purchase
 */
public class MakePurchaseFragment extends Fragment {
    private static final String TAG = MakePurchaseFragment.class.getSimpleName();
    /**
     * Format string that takes the SKU first and then the package name.
     */
    private static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    /**
     * Filled in onCreateView and passed to the adapter in onViewCreated, so it must already hold
     * its entries by then.
     */
    private final List<Item> inventoryList = new ArrayList<>();
    private MakePurchaseViewModel makePurchaseViewModel;
    private FragmentMakePurchaseBinding binding;

    /**
     * The header goes in first, so it sits at index 0 ahead of the SKU entries.
     */
    void makeInventoryList() {
        // Item type 0 is the header, 1 a purchasable SKU
        inventoryList.add(new Item(getResources().getString(R.string.shop_description), 0));

        inventoryList.add(new Item("hast004", 1));
        inventoryList.add(new Item("hast005", 1));
        inventoryList.add(new Item("hast006", 1));
        inventoryList.add(new Item("hast001", 1));
        inventoryList.add(new Item("hast003", 1));
        inventoryList.add(new Item("hast002", 1));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_make_purchase, container, false);
        // Setting a lifecycle owner lets the layout's binding expressions observe LiveData and
        // refresh on changes.
        binding.setLifecycleOwner(this);

        makeInventoryList();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The factory needs the application's repository, so the hosting activity's Application
        // must be a SpeedometerApplication.
        MakePurchaseViewModel.MakePurchaseViewModelFactory factory =
                new MakePurchaseViewModel.MakePurchaseViewModelFactory(
                        ((SpeedometerApplication) getActivity().getApplication()).getSpeedometerRepository());

        makePurchaseViewModel =
                new ViewModelProvider(this, factory).get(MakePurchaseViewModel.class);

        // Sets the layout's mpvm variable, so binding expressions can read the view model.
        binding.setMpvm(makePurchaseViewModel);

        // Landscape always uses two staggered columns; in portrait two columns are used only on
        // wide screens and a single list on the rest.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.inappInventory.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Uses the physical horizontal dpi; for example 1080 px at an xdpi of 420 gives 1080 /
            // (420 / 160), about 411 dp, which is under 600 and picks the linear list.
            float dpWidth = metrics.widthPixels / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
            Log.e("DEBUG", "CALCULATED DP: " + dpWidth);
            if (dpWidth >= 600) {
                binding.inappInventory.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            } else {
                binding.inappInventory.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
        binding.inappInventory.setAdapter(new MakePurchaseAdapter(inventoryList, makePurchaseViewModel, this));
    }

    /**
     * The hosting activity is passed to buySku together with the SKU.
     */
    public void makePurchase(final String sku) {
        Log.e("Billing: " + TAG, "makePurchase: " + sku);
        makePurchaseViewModel.buySku(getActivity(), sku);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The binding holds references to views, so it is cleared once the view is gone and is
        // rebuilt in the next onCreateView.
        binding = null;
    }

    public LiveData<Boolean> canBuySku(final String sku) {
        return makePurchaseViewModel.canBuySku(sku);
    }

    /**
     * Emits only after both the title and the purchased flag have a value, so the merged LiveData
     * stays empty until both sources have reported. The emitted value is the title wrapped in a
     * SpannableString with no spans.
     */
    private void combineTitleSkuAndIsPurchasedData(final MediatorLiveData<CharSequence> titleData, final LiveData<String> titleSource, final LiveData<Boolean> isPurchasedSource,
                                                   final String sku) {
        String title = titleSource.getValue();
        Boolean isPurchased = isPurchasedSource.getValue();

        if (title != null && isPurchased != null) {
            SpannableString purchaseTitle = new SpannableString(title);
            titleData.setValue(purchaseTitle);
        }
    }

    /**
     * Each call builds a new MediatorLiveData, and a change in either source runs the combine step
     * again. The mediator only listens to its sources while it has an active observer.
     */
    public LiveData<CharSequence> skuTitle(final String sku) {
        LiveData<String> titleSource = makePurchaseViewModel.getSkuDetails(sku).title;
        LiveData<Boolean> isPurchasedSource = makePurchaseViewModel.isPurchased(sku);
        MediatorLiveData<CharSequence> skuTitleWithPurchasedStyle = new MediatorLiveData<>();

        skuTitleWithPurchasedStyle.addSource(titleSource,
                value -> combineTitleSkuAndIsPurchasedData(skuTitleWithPurchasedStyle, titleSource, isPurchasedSource, sku));

        skuTitleWithPurchasedStyle.addSource(isPurchasedSource,
                value -> combineTitleSkuAndIsPurchasedData(skuTitleWithPurchasedStyle, titleSource, isPurchasedSource, sku));

        return skuTitleWithPurchasedStyle;
    }

    /**
     * Cuts at the last opening parenthesis and keeps what comes before it, so "Pack (App)" becomes
     * "Pack " with its trailing space. A title with no parenthesis is returned unchanged.
     */
    private String getSkuTitleWithoutParenthesis(final String title) {
        int openingParenthesisIdx = title.lastIndexOf("(");
        if (openingParenthesisIdx != -1) {
            return title.substring(0, openingParenthesisIdx);
        }
        return title;
    }
}
