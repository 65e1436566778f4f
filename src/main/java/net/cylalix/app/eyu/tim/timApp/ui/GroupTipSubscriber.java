/*
 * Handles an HTTP response on behalf of ChatActivity: it reads the body as JSON and, when the
 * result code is not "000000" or the data object is missing, appends one GroupTipMessage with
 * viewType 1 to the activity's list, refreshes the adapter and scrolls to the end. The activity's
 * init flag limits this to once and is cleared afterward. Read or parse errors are printed and
 * swallowed.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.Message;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class GroupTipSubscriber extends BaseSubscriber<ResponseBody> {

    /**
     * The activity's list, adapter, list view and init flag are read and changed directly.
     */
    private final ChatActivity chatActivity;


    GroupTipSubscriber(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void doOnNext(ResponseBody responseBody) {
        try {
            // The body can be read only once.
            String res = responseBody.string();
            JSONObject jsonObject = new JSONObject(res);
            String result = jsonObject.optString("result");
            if ("000000".equals(result)) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A success with a data object adds nothing and leaves init set.
                if (data == null) {
                    if (chatActivity.init) {
                        Message message = new GroupTipMessage(null);
                        message.viewType = 1;
                        chatActivity.messageList.add(message);
                        chatActivity.adapter.notifyDataSetChanged();
                        // A position past the last item scrolls the list to its bottom.
                        chatActivity.listView.setSelection(chatActivity.adapter.getCount()+1);
                        chatActivity.init = false;
                    }
                }
            } else {
                if (chatActivity.init) {
                    Message message = new GroupTipMessage(null);
                    message.viewType = 1;
                    chatActivity.messageList.add(message);
                    chatActivity.adapter.notifyDataSetChanged();
                    chatActivity.listView.setSelection(chatActivity.adapter.getCount()+1);
                    chatActivity.init = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
    }
}
