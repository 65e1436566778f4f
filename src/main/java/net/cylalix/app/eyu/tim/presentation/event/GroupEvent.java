/*
 * Singleton observable that relays group tip events from the IM SDK to app observers. init must be
 * applied to the TIMUserConfig the SDK uses, so that the custom group tags are requested and this
 * instance is registered as the group event listener. Afterwards each tip of a handled type
 * becomes a NotifyCmd carrying the group id and is pushed to every observer.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Arrays;
import java.util.Observable;

/**
 * 群组事件
 */

public class GroupEvent extends Observable implements TIMGroupEventListener {
    private static GroupEvent instance = new GroupEvent();

    /**
     * Custom group info keys handed to the SDK in init, so these fields are requested along with
     * group info.
     */
    public static final String[] TAGS =
            {   "field1","field2","field3","field4","field5",
                    "field6","field7","field8","field9",
                    "field10","field11","field12","field13","field14",
                    "field15","isOpenDiscussion","groupStatus","scheduledEndTime"
            };

    private GroupEvent() {

    }

    public static GroupEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        TIMGroupSettings settings = new TIMGroupSettings();
        TIMGroupSettings.Options opts = new TIMGroupSettings.Options();
        opts.setCustomTags(Arrays.asList(TAGS));
        settings.setGroupInfoOptions(opts);
        config.setGroupSettings(settings);
        config.setGroupEventListener(this);
        return config;
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
        // Marks the observable changed up front; tip types without a case below notify no one.
        setChanged();
        String groupId = timGroupTipsElem.getGroupId();
        switch (timGroupTipsElem.getTipsType()) {
            case Join:
                notifyObservers(new NotifyCmd(NotifyType.JOIN, groupId));
                break;
            case Kick:
                notifyObservers(new NotifyCmd(NotifyType.KICK, groupId));
                break;
            case Quit:
                notifyObservers(new NotifyCmd(NotifyType.QUIT, groupId));
                break;
            case ModifyGroupInfo:
                notifyObservers(new NotifyCmd(NotifyType.UPDATE, groupId));
                break;
            case AaddGroup:
                notifyObservers(new NotifyCmd(NotifyType.ADD, groupId));
                break;
            case DelGroup:
                notifyObservers(new NotifyCmd(NotifyType.DEL, groupId));
                break;
            default:
                break;
        }
    }


    /**
     * Payload delivered to observers; data holds the group id as a String for every command built
     * here.
     */
    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public enum NotifyType {
        /**
         * REFRESH is never produced by onGroupTipsEvent.
         */
        REFRESH,
        ADD,
        DEL,
        UPDATE, QUIT, JOIN, KICK,
    }
}
