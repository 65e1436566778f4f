package android.databinding;

/**
 * The app's binding component. The data binding compiler generates this interface with one getter
 * per instance binding adapter class; every adapter the layouts of this app use is static
 * (TextViewBindingAdapter, DataBindingAdapter …), so it declares no getters.
 */
public interface DataBindingComponent {
}
