// Stand-in for the support library's DefaultItemAnimator (android.support.v7.widget), which is not
// served: the stand-in RecyclerView shows item changes at once, so there is nothing to animate.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
