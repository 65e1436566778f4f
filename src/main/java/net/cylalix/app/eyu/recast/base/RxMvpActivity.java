/*
 * Activity base that hands each lifecycle callback to a Mosby activity delegate, which runs the
 * presenter's life. The delegate is created lazily on first use. It reads back through the
 * callback methods here: createPresenter, the presenter getter and setter, getMvpView and the
 * retain flags. Each forward runs after the matching super call, so the base activity's own work
 * is done before the delegate reacts.
 */
package net.cylalix.app.eyu.recast.base;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateImpl;

/**
 * 带 Presenter 的界面基类（Mosby MVP）：onCreate 时由 createPresenter 创建 Presenter 并绑定本界面，
 * onDestroy 时解绑。其余与 RxBaseActivity 相同。
 */
public abstract class RxMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends RxBaseActivity
        implements ActivityMvpDelegateCallback<V, P>, MvpView {

    /**
     * Raw-typed and created on first use by getMvpDelegate, so read it only through that method.
     */
    protected ActivityMvpDelegate mvpDelegate;
    protected P presenter;
    /**
     * False unless a subclass calls setRetainInstance(true).
     */
    protected boolean retainInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so mJyUser from RxBaseActivity is already set when the delegate
        // creates the presenter and attaches this view.
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getMvpDelegate().onRestart();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getMvpDelegate().onContentChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getMvpDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public abstract P createPresenter();

    protected ActivityMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegateImpl<V, P>(this);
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

    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        // Because of erasure the cast is not checked here. A subclass that does not implement V
        // fails later, at the point where the view is used as V.
        return (V) this;
    }

    @Override
    public boolean isRetainInstance() {
        return retainInstance;
    }

    @Override
    public boolean shouldInstanceBeRetained() {
        // True only when retaining was requested and the activity is being rebuilt for a
        // configuration change, such as a rotation; a plain finish gives false.
        return retainInstance && isChangingConfigurations();
    }

    @Override
    public void setRetainInstance(boolean retainInstance) {
        this.retainInstance = retainInstance;
    }

    @Override
    public Object onRetainNonMosbyCustomNonConfigurationInstance() {
        // No extra non-configuration object is kept alongside the presenter.
        return null;
    }

    @Override
    public Object getNonMosbyLastCustomNonConfigurationInstance() {
        return getMvpDelegate().getNonMosbyLastCustomNonConfigurationInstance();
    }
}
