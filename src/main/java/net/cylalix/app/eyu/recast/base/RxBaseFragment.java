package net.cylalix.app.eyu.recast.base;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 重构后 Fragment 的基类：带生命周期绑定（bindUntilEvent(FragmentEvent)）的 support Fragment。
 */
public class RxBaseFragment extends RxFragment {
}
