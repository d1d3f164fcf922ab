// Stands in for AndroidX data binding's runtime (not served): the component generated bindings receive.
package androidx.databinding;

public interface DataBindingComponent {
}
