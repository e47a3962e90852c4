// Stand-in for the support library's DefaultItemAnimator (android.support.v7.widget), which is not
// served: the RecyclerView stand-in does not animate its items' changes, so it only keeps one.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
