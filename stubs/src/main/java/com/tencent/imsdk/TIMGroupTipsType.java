// Stand-in for the Tencent IM SDK (old TIM* API): kind of group tips (as the app's GroupEvent switches on them).
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit, Kick, ModifyGroupInfo, AaddGroup, DelGroup
}
