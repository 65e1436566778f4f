// Stand-in for the Tencent IM SDK (old TIM* API): which group info the client asks for.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupSettings {
    private Options groupInfoOptions = new Options();

    public void setGroupInfoOptions(Options options) {
        this.groupInfoOptions = options;
    }

    public Options getGroupInfoOptions() {
        return groupInfoOptions;
    }

    public static class Options {
        private List<String> customTags = new ArrayList<>();

        /** Keys of the custom group fields that group info carries. */
        public void setCustomTags(List<String> tags) {
            this.customTags = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
        }

        public List<String> getCustomTags() {
            return customTags;
        }
    }
}
