// Stand-in for the support library's DefaultItemAnimator (android.support.v7.widget), which is not
// served: the RecyclerView stand-in does not animate its changes, so this is only the animator's type.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
