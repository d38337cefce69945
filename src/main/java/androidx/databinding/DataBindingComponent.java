package androidx.databinding;

/**
 * What the data-binding compiler generates into each app: the app declares no binding adapters
 * on instances, so it has no members.
 */
public interface DataBindingComponent {
}
