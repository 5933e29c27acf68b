// Stands in for androidx.databinding.DataBindingComponent, which the data binding compiler
// generates for each app and no library ships; the generated DataBinderMapperImpl uses it.
package androidx.databinding;

public interface DataBindingComponent {
}
