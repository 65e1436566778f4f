// Stand-in for the Tencent IM SDK (old TIM* API): receives new messages; returning true stops later listeners.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
