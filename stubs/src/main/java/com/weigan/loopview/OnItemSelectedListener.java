// Stand-in for LoopView (com.weigan.loopview): OnItemSelectedListener.
package com.weigan.loopview;

/** Called with the index of the item that settled in the middle of the wheel. */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
