// Stand-in for the Tencent IM SDK (old TIM* API): told when the conversation list has been synced.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
