/*
 * Maps layout resource ids and layout tag strings to the matching binding classes, and numeric
 * binding ids to their variable names. A caller that starts from a root view's tag can pass it to
 * getLayoutId and then hand the returned id, with the same view, to getDataBinder(…, View, int),
 * which calls the static bind method of the binding class for that layout. Both lookups return a
 * neutral value (null or 0) for anything they don't recognise, so callers must check the result.
 * convertBrIdToString reads a fixed name table held in a nested class, indexed by the numeric id.
 */
package android.databinding;

import android.view.View;

import net.cylalix.app.eyu.R;

/**
 * Holds no instance state: every method works only from its arguments, the layout constants in R
 * and the static name table below, so one instance can serve any number of lookups.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Picks the binding class by matching layoutId against the R.layout constants and passes both
     * the view and the binding component to that class's static bind method, returning whatever it
     * builds. An id with no case returns null, so a caller must be ready for null when the layout
     * has no binding class here.
     */
    public android.databinding.ViewDataBinding getDataBinder(
            android.databinding.DataBindingComponent bindingComponent,
            android.view.View view, int layoutId) {
        // Each case pairs one layout constant with the binding class of the matching name, so
        // adding a layout means adding a case here and a matching tag case in getLayoutId.
        switch(layoutId) {
                case R.layout.activity_chat_discuss:
                    return net.cylalix.app.eyu.databinding.ActivityChatDiscussBinding.bind(view, bindingComponent);
                case R.layout.activity_discuss_remind:
                    return net.cylalix.app.eyu.databinding.ActivityDiscussRemindBinding.bind(view, bindingComponent);
                case R.layout.activity_group_activity:
                    return net.cylalix.app.eyu.databinding.ActivityGroupActivityBinding.bind(view, bindingComponent);
                case R.layout.activity_notice_center_classify:
                    return net.cylalix.app.eyu.databinding.ActivityNoticeCenterClassifyBinding.bind(view, bindingComponent);
                case R.layout.adapter_attachment_item:
                    return net.cylalix.app.eyu.databinding.AdapterAttachmentItemBinding.bind(view, bindingComponent);
                case R.layout.adapter_group_item:
                    return net.cylalix.app.eyu.databinding.AdapterGroupItemBinding.bind(view, bindingComponent);
                case R.layout.adapter_look_reply_item_one:
                    return net.cylalix.app.eyu.databinding.AdapterLookReplyItemOneBinding.bind(view, bindingComponent);
                case R.layout.adapter_look_reply_item_two:
                    return net.cylalix.app.eyu.databinding.AdapterLookReplyItemTwoBinding.bind(view, bindingComponent);
                case R.layout.attach_item:
                    return net.cylalix.app.eyu.databinding.AttachItemBinding.bind(view, bindingComponent);
                case R.layout.chat_item_history_tip:
                    return net.cylalix.app.eyu.databinding.ChatItemHistoryTipBinding.bind(view, bindingComponent);
                case R.layout.chat_item_img:
                    return net.cylalix.app.eyu.databinding.ChatItemImgBinding.bind(view, bindingComponent);
                case R.layout.chat_item_modify:
                    return net.cylalix.app.eyu.databinding.ChatItemModifyBinding.bind(view, bindingComponent);
                case R.layout.chat_item_msg:
                    return net.cylalix.app.eyu.databinding.ChatItemMsgBinding.bind(view, bindingComponent);
                case R.layout.chat_item_msg_self:
                    return net.cylalix.app.eyu.databinding.ChatItemMsgSelfBinding.bind(view, bindingComponent);
                case R.layout.chat_item_recommend:
                    return net.cylalix.app.eyu.databinding.ChatItemRecommendBinding.bind(view, bindingComponent);
                case R.layout.chat_item_resource:
                    return net.cylalix.app.eyu.databinding.ChatItemResourceBinding.bind(view, bindingComponent);
                case R.layout.chat_item_set_time:
                    return net.cylalix.app.eyu.databinding.ChatItemSetTimeBinding.bind(view, bindingComponent);
                case R.layout.chat_item_text:
                    return net.cylalix.app.eyu.databinding.ChatItemTextBinding.bind(view, bindingComponent);
                case R.layout.chat_item_tip:
                    return net.cylalix.app.eyu.databinding.ChatItemTipBinding.bind(view, bindingComponent);
                case R.layout.chat_item_voice:
                    return net.cylalix.app.eyu.databinding.ChatItemVoiceBinding.bind(view, bindingComponent);
                case R.layout.chat_item_voice_self:
                    return net.cylalix.app.eyu.databinding.ChatItemVoiceSelfBinding.bind(view, bindingComponent);
                // The binding class here does not follow the layout's own name: the
                // dialog_bottom_confirm_tip layout is bound by BottomTipDialogBinding, so
                // searching for a class named after the layout will not find it.
                case R.layout.dialog_bottom_confirm_tip:
                    return net.cylalix.app.eyu.databinding.BottomTipDialogBinding.bind(view, bindingComponent);
                case R.layout.discuss_chat_input:
                    return net.cylalix.app.eyu.databinding.DiscussChatInputBinding.bind(view, bindingComponent);
                case R.layout.discuss_chat_item_main_left:
                    return net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding.bind(view, bindingComponent);
                case R.layout.discuss_chat_item_main_message:
                    return net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding.bind(view, bindingComponent);
                case R.layout.discuss_chat_item_main_right:
                    return net.cylalix.app.eyu.databinding.DiscussChatItemMainRightBinding.bind(view, bindingComponent);
                case R.layout.discuss_chat_item_reply_audio:
                    return net.cylalix.app.eyu.databinding.DiscussChatItemReplyAudioBinding.bind(view, bindingComponent);
                case R.layout.discuss_chat_item_reply_text:
                    return net.cylalix.app.eyu.databinding.DiscussChatItemReplyTextBinding.bind(view, bindingComponent);
                case R.layout.discuss_chat_item_system:
                    return net.cylalix.app.eyu.databinding.DiscussChatItemSystemBinding.bind(view, bindingComponent);
                case R.layout.discuss_operate_item:
                    return net.cylalix.app.eyu.databinding.DiscussOperateItemBinding.bind(view, bindingComponent);
                case R.layout.discuss_remind_item:
                    return net.cylalix.app.eyu.databinding.DiscussRemindItemBinding.bind(view, bindingComponent);
                case R.layout.discuss_topic_layout:
                    return net.cylalix.app.eyu.databinding.DiscussTopicLayoutBinding.bind(view, bindingComponent);
                case R.layout.discuss_topic_link_item:
                    return net.cylalix.app.eyu.databinding.DiscussTopicLinkItemBinding.bind(view, bindingComponent);
                case R.layout.menu_item:
                    return net.cylalix.app.eyu.databinding.MenuItemBinding.bind(view, bindingComponent);
                case R.layout.reply_detail_comment:
                    return net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding.bind(view, bindingComponent);
                case R.layout.reply_detail_main:
                    return net.cylalix.app.eyu.databinding.ReplyDetailMainBinding.bind(view, bindingComponent);
                case R.layout.video_list_item:
                    return net.cylalix.app.eyu.databinding.VideoListItemBinding.bind(view, bindingComponent);
        }
        // Reached only when no case matched; for example, an id for a layout that has no binding
        // class listed above returns null here instead of throwing.
        return null;
    }

    /**
     * Overload for a layout split across several root views; as written it ignores all three
     * arguments and returns null for every input, so a caller reaching it must treat the result as
     * absent.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        //do nothing
        return null;
    }

    /**
     * Turns a root view tag such as "layout/menu_item_0" back into its R.layout id, returning 0
     * when the tag is null or not one of the listed tags. The tag text is the literal "layout/"
     * prefix, the layout name, then "_0"; only that exact string matches, and 0 is what the caller
     * sees for an unknown tag.
     */
    int getLayoutId(String tag) {
        // Checked first because the hashCode call below would throw a NullPointerException on a
        // null tag; a view with no tag therefore yields 0 rather than a crash.
        if (tag == null) {
            return 0;
        }
        // Switching on the tag's String.hashCode lets one int comparison pick the single candidate
        // case, so only that one string comparison runs.
        final int code = tag.hashCode();
        // Each case label is the hash of the one tag string compared inside it. Two different
        // strings can share a hash, so the equals check inside each case decides the match; the
        // hash alone never does. If the check fails, break leaves the switch and the method ends
        // at return 0.
        switch(code) {
            // Worked path for one case: a tag equal to "layout/discuss_operate_item_0" hashes to
            // this label, passes the equals check and returns R.layout.discuss_operate_item. A
            // different tag that happens to hash to this value fails the check, breaks out and
            // gets 0. When adding a layout, the new label must be the real hashCode of its exact
            // tag string, or that tag will never be found.
            case -1910694941: {
                // The equals comparison is case-sensitive and exact, so a tag with another suffix
                // such as "_1" or another prefix does not match here even if its hash were equal.
                if(tag.equals("layout/discuss_operate_item_0")) {
                    return R.layout.discuss_operate_item;
                }
                break;
            }
            case -1745312999: {
                if(tag.equals("layout/attach_item_0")) {
                    return R.layout.attach_item;
                }
                break;
            }
            case -1611664503: {
                if(tag.equals("layout/discuss_chat_item_reply_audio_0")) {
                    return R.layout.discuss_chat_item_reply_audio;
                }
                break;
            }
            case -1600415780: {
                if(tag.equals("layout/discuss_chat_item_reply_text_0")) {
                    return R.layout.discuss_chat_item_reply_text;
                }
                break;
            }
            case -1590575765: {
                if(tag.equals("layout/adapter_look_reply_item_one_0")) {
                    return R.layout.adapter_look_reply_item_one;
                }
                break;
            }
            case -1585680431: {
                if(tag.equals("layout/adapter_look_reply_item_two_0")) {
                    return R.layout.adapter_look_reply_item_two;
                }
                break;
            }
            case -1463608651: {
                if(tag.equals("layout/activity_chat_discuss_0")) {
                    return R.layout.activity_chat_discuss;
                }
                break;
            }
            case -1288167896: {
                if(tag.equals("layout/chat_item_text_0")) {
                    return R.layout.chat_item_text;
                }
                break;
            }
            case -927272232: {
                if(tag.equals("layout/discuss_chat_input_0")) {
                    return R.layout.discuss_chat_input;
                }
                break;
            }
            case -910126085: {
                if(tag.equals("layout/discuss_chat_item_main_message_0")) {
                    return R.layout.discuss_chat_item_main_message;
                }
                break;
            }
            case -678336676: {
                if(tag.equals("layout/video_list_item_0")) {
                    return R.layout.video_list_item;
                }
                break;
            }
            case -590895115: {
                if(tag.equals("layout/chat_item_modify_0")) {
                    return R.layout.chat_item_modify;
                }
                break;
            }
            case -537574016: {
                if(tag.equals("layout/activity_discuss_remind_0")) {
                    return R.layout.activity_discuss_remind;
                }
                break;
            }
            case -291583600: {
                if(tag.equals("layout/discuss_chat_item_main_right_0")) {
                    return R.layout.discuss_chat_item_main_right;
                }
                break;
            }
            case -110334645: {
                if(tag.equals("layout/activity_group_activity_0")) {
                    return R.layout.activity_group_activity;
                }
                break;
            }
            case -49168605: {
                if(tag.equals("layout/chat_item_recommend_0")) {
                    return R.layout.chat_item_recommend;
                }
                break;
            }
            case -46346539: {
                if(tag.equals("layout/discuss_chat_item_main_left_0")) {
                    return R.layout.discuss_chat_item_main_left;
                }
                break;
            }
            case -26460194: {
                if(tag.equals("layout/reply_detail_main_0")) {
                    return R.layout.reply_detail_main;
                }
                break;
            }
            case 368765417: {
                if(tag.equals("layout/discuss_chat_item_system_0")) {
                    return R.layout.discuss_chat_item_system;
                }
                break;
            }
            case 439412095: {
                if(tag.equals("layout/menu_item_0")) {
                    return R.layout.menu_item;
                }
                break;
            }
            case 440067671: {
                if(tag.equals("layout/chat_item_history_tip_0")) {
                    return R.layout.chat_item_history_tip;
                }
                break;
            }
            case 641245418: {
                if(tag.equals("layout/chat_item_img_0")) {
                    return R.layout.chat_item_img;
                }
                break;
            }
            case 645118248: {
                if(tag.equals("layout/chat_item_msg_0")) {
                    return R.layout.chat_item_msg;
                }
                break;
            }
            case 651293634: {
                if(tag.equals("layout/chat_item_tip_0")) {
                    return R.layout.chat_item_tip;
                }
                break;
            }
            case 660610411: {
                if(tag.equals("layout/dialog_bottom_confirm_tip_0")) {
                    return R.layout.dialog_bottom_confirm_tip;
                }
                break;
            }
            case 756480284: {
                if(tag.equals("layout/reply_detail_comment_0")) {
                    return R.layout.reply_detail_comment;
                }
                break;
            }
            case 768447769: {
                if(tag.equals("layout/chat_item_voice_0")) {
                    return R.layout.chat_item_voice;
                }
                break;
            }
            case 803531578: {
                if(tag.equals("layout/discuss_remind_item_0")) {
                    return R.layout.discuss_remind_item;
                }
                break;
            }
            case 823137225: {
                if(tag.equals("layout/chat_item_resource_0")) {
                    return R.layout.chat_item_resource;
                }
                break;
            }
            case 1015006255: {
                if(tag.equals("layout/discuss_topic_layout_0")) {
                    return R.layout.discuss_topic_layout;
                }
                break;
            }
            case 1017634117: {
                if(tag.equals("layout/chat_item_set_time_0")) {
                    return R.layout.chat_item_set_time;
                }
                break;
            }
            case 1304515395: {
                if(tag.equals("layout/activity_notice_center_classify_0")) {
                    return R.layout.activity_notice_center_classify;
                }
                break;
            }
            case 1327975604: {
                if(tag.equals("layout/chat_item_voice_self_0")) {
                    return R.layout.chat_item_voice_self;
                }
                break;
            }
            case 1393364089: {
                if(tag.equals("layout/adapter_group_item_0")) {
                    return R.layout.adapter_group_item;
                }
                break;
            }
            case 1448106501: {
                if(tag.equals("layout/chat_item_msg_self_0")) {
                    return R.layout.chat_item_msg_self;
                }
                break;
            }
            case 1591242133: {
                if(tag.equals("layout/discuss_topic_link_item_0")) {
                    return R.layout.discuss_topic_link_item;
                }
                break;
            }
            case 1914038539: {
                if(tag.equals("layout/adapter_attachment_item_0")) {
                    return R.layout.adapter_attachment_item;
                }
                break;
            }
        }
        // The one exit for a non-null tag that found no match. It is also reached when a hash
        // matched but the string did not, so 0 here means "no known layout", not an error.
        return 0;
    }

    /**
     * Looks up the variable name for a numeric binding id by using the id directly as an index
     * into sKeys. For example, 0 gives "_all", 1 gives "adapter" and 49 gives "voicePlaying", the
     * last entry. An id outside the table gives null.
     */
    String convertBrIdToString(int localId) {
        String tmpVal = null;
        // The bounds check keeps out negative ids and ids past the end: with the table's fifty
        // entries, both -1 and 50 skip the read and return null rather than throwing
        // ArrayIndexOutOfBoundsException.
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            tmpVal = InnerBrLookup.sKeys[localId];
        }
        return tmpVal;
    }

    /**
     * Nested class holding the id-to-name table, so the array is built when InnerBrLookup is first
     * used, through convertBrIdToString, and not when DataBinderMapper itself loads.
     */
    private static class InnerBrLookup {
        /**
         * Position in this array is the numeric binding id, so entries must stay in this order:
         * inserting or removing a name shifts every id after it, and convertBrIdToString would
         * then return the wrong name for those ids. The names run in ascending order with "_all"
         * first at index 0. The array is a non-final static field, so any code inside this class
         * could replace or change it.
         */
        static String[] sKeys = new String[] {
            "_all"
            ,"adapter"
            ,"attach"
            ,"attachUrl"
            ,"attach_tag"
            ,"attachment"
            ,"bean"
            ,"chatListener"
            ,"chatMessage"
            ,"commentList"
            ,"commentMsg"
            ,"commentNum"
            ,"count"
            ,"current"
            ,"data"
            ,"discussChatMsg"
            ,"expand"
            ,"guidanceExtraBean"
            ,"hasPraise"
            ,"isRead"
            ,"item"
            ,"itemHandler"
            ,"lastIndex"
            ,"likeCount"
            ,"likeList"
            ,"linkBean"
            ,"listener"
            ,"lookNumber"
            ,"menu"
            ,"msg"
            ,"mychannel"
            ,"name"
            ,"plus"
            ,"position"
            ,"presenter"
            ,"readNumber"
            ,"recommendAppBean"
            ,"replyMenu"
            ,"replyMsg"
            ,"resId"
            ,"selected"
            ,"showAdd"
            ,"state"
            ,"tipDialog"
            ,"tipInfo"
            ,"tipText"
            ,"topicData"
            ,"vm"
            ,"voiceClick"
            ,"voicePlaying"
        };
    }
}
