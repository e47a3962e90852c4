// Stand-in for the support library's DefaultItemAnimator (android.support.v7.widget), which is not
// served: the RecyclerView stand-in keeps it and animates nothing.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
