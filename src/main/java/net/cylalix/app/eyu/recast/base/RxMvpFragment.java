/*
 * Support fragment base that forwards its lifecycle callbacks to a Mosby fragment delegate. The
 * delegate asks createPresenter for the presenter and reads the view and the retain state back
 * through the methods here. Retention follows the fragment's own setRetainInstance flag rather
 * than a separate field. Every forward runs after the matching super call.
 */
package net.cylalix.app.eyu.recast.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.BaseMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegateImpl;

/**
 * 带 Presenter 的 Fragment 基类（Mosby MVP）：onViewCreated 时绑定 Presenter，onDestroyView 时解绑。
 */
public abstract class RxMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends RxBaseFragment
        implements BaseMvpDelegateCallback<V, P>, MvpView {

    protected FragmentMvpDelegate<V, P> mvpDelegate;
    protected P presenter;

    @Override
    public abstract P createPresenter();

    /**
     * Created on the first call. Each lifecycle method goes through this getter, so the delegate
     * exists before it is first used.
     */
    protected FragmentMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new FragmentMvpDelegateImpl<V, P>(this);
        }
        return mvpDelegate;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isRetainInstance() {
        // Uses the Fragment's own retain flag, which is set with setRetainInstance(true); no
        // separate field is kept.
        return getRetainInstance();
    }

    @Override
    public boolean shouldInstanceBeRetained() {
        // getActivity is null once the fragment is detached, and then nothing is retained.
        // Otherwise retaining needs both the flag and a configuration change in progress.
        Activity activity = getActivity();
        boolean changingConfig = activity != null && activity.isChangingConfigurations();
        return getRetainInstance() && changingConfig;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        // Unchecked cast: a subclass must implement V itself.
        return (V) this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate receives the newly created view here, after super.onViewCreated has run.
        getMvpDelegate().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fragment can keep living while its view is destroyed and rebuilt, so onViewCreated and
        // this call may come in pairs more than once for one fragment.
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMvpDelegate().onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity overload is the one overridden here, and the delegate is handed the same
        // activity.
        getMvpDelegate().onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getMvpDelegate().onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }
}
