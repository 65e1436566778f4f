// Stand-in for the Tencent IM SDK (old TIM* API): group tips as they arrive.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
