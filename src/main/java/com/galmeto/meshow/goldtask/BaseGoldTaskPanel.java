/*
 * Base for a gold-task panel that builds its view lazily and passes selection and lifecycle calls
 * on to a presenter page. The view holder is made in the constructor, while the view and presenter
 * are made on the first getView call. Until then, selection is only stored, and resume, pause and
 * presenter release are skipped. Once the presenter exists, the stored selection is applied to it.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseGoldTaskPanel<T extends GoldTaskViewHolder, K extends BaseGoldTaskPage>
        implements GoldTaskPanel {

    public Context context;

    public LayoutInflater inflater;

    public View rootView;

    public T viewHolder;

    public K presenter;

    private boolean paused; //是否处于暂停状态

    private boolean selected;

    public BaseGoldTaskPanel(Context context) {
        this.context = context;
        // createViewHolder runs inside this superclass constructor, so a subclass's own field
        // initializers have not run yet when it is called.
        this.inflater = LayoutInflater.from(context);
        viewHolder = createViewHolder();
    }

    protected abstract View createView(LayoutInflater inflater);

    protected abstract T createViewHolder();

    protected abstract K createPresenter(View view);

    public void onInitialize() {

    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = createView(inflater);
            presenter = createPresenter(rootView);
            // Applies a selection that was set before the view existed.
            presenter.setSelected(selected);
        }
        return rootView;
    }

    @Override
    public void setPanelState(boolean shown, boolean show) {
        // Only the first flag is used; it is stored so that a presenter created later picks it up.
        selected = shown;
        if (presenter != null) {
            presenter.setSelected(selected);
        }
    }

    public void initialize() {
        onInitialize();
    }

    @Override
    public void onResume() {
        paused = false;
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        // The view holder exists from construction, while the presenter exists only if getView was
        // called.
        if (viewHolder != null) {
            viewHolder.release();
        }
        if (presenter != null) {
            presenter.release();
        }
    }
}
