// Stand-in for vivo push SDK (com.vivo.push): IPushActionListener.
package com.vivo.push;

public interface IPushActionListener {

    /** state 0 is success; anything else is an error code. */
    void onStateChanged(int state);
}
