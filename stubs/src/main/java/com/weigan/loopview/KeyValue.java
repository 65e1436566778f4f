// Stand-in for LoopView (com.weigan.loopview): KeyValue, one wheel item (the value is shown).
package com.weigan.loopview;

public class KeyValue {

    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
