package androidx.databinding;

/**
 * The binding component that a data binding build generates. The app's layouts use no binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
