/*
 * Wraps a received TIMMessage in the app's Message subclass, chosen only by the type of its first
 * element.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

public class MessageFactory {

    /**
     * Only the static getMessage is offered, so no instances are created.
     */
    private MessageFactory() {

    }

    /**
     * getElement(0) needs at least one element, and any later elements play no part in the choice.
     * Text and Face both become TextMessage.
     */
    public static Message getMessage(TIMMessage message) {
        TIMElemType elemType = message.getElement(0).getType();
        Message mMessage = null;

        switch (elemType) {
            case Text:
            case Face:
                mMessage = new TextMessage(message);
                break;
            case Image:
                mMessage = new ImageMessage(message);
                break;
            case Sound:

                mMessage = new VoiceMessage(message);
                break;
            case GroupTips:
                mMessage = new GroupTipMessage(message);
                break;
            case Custom:
                mMessage = new CustomMessage(message);
                break;
            default:
                // Any other element type drops the incoming message. It is replaced by a new
                // custom message whose payload reads {"userAction":-999,"actionParam":"{}"} with
                // an empty description, so this method never returns null.
                String data = "{\"userAction\":"
                        + -999 + ",\"actionParam\":\"" + ("{}") + "\"}";

                TIMMessage timMessage = new TIMMessage();
                TIMCustomElem elem = new TIMCustomElem();
                elem.setData(data.getBytes());
                elem.setDesc("");
                timMessage.addElement(elem);
                mMessage = new CustomMessage(timMessage);
                break;
        }
        return mMessage;
    }
}
