package se.peltalia.hastighetsmatare;

import androidx.lifecycle.ViewModel;

/**
 * The view model of MainActivity, the vm variable of its binding.
 */
public class MainActivityViewModel extends ViewModel {
}
