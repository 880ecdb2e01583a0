package androidx.databinding;

/**
 * What the data-binding compiler generates for an app with no binding adapters of its own: an
 * empty interface that androidx.databinding's runtime refers to. There is no data-binding compiler
 * in this build, so it is written by hand.
 */
public interface DataBindingComponent {
}
