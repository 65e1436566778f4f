// Stand-in for vivo push SDK (com.vivo.push): the obfuscated base class of the SDK's commands (what com/vivo/push/c/b.java uses).
package com.vivo.push;

public abstract class y {
}
