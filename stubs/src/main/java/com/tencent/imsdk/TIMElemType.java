// Stand-in for the Tencent IM SDK (old TIM* API): kind of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, GroupTips, Face, GroupSystem
}
