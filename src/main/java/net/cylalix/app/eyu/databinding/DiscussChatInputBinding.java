/*
 * Connects the seven buttons of the discuss_chat_input layout to a DiscussChatInput held in mVm.
 * Each button gets one View.OnClickListener built with a source id from 1 to 7. A click calls
 * _internalCallbackOnClick, which reads mVm at that moment and calls its matching handler. The
 * listeners are attached in an executeBindings pass that finds the 0x2 bit set by invalidateAll;
 * setVm only swaps the reference the listeners read. The vm is not observed, so the binding never
 * reacts to changes inside it.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput;

/**
 * Binding for discuss_chat_input, the input bar of the discussion room. Every button calls the
 * matching btn…Click method of the DiscussChatInput that hosts it (the vm variable).
 */
public class DiscussChatInputBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 8 to 11 are views with ids that mapBindings finds by id: the text input, the
        // resource list, the more panel and the emoticon panel. They get no click handler and keep
        // their tags.
        sViewsWithIds.put(R.id.input, 8);
        sViewsWithIds.put(R.id.res_rv, 9);
        sViewsWithIds.put(R.id.more_panel, 10);
        sViewsWithIds.put(R.id.emoticonPanel, 11);
    }
    // views
    @NonNull
    public final android.widget.ImageView btnAdd;
    @NonNull
    public final android.widget.ImageView btnEmoticon;
    @NonNull
    public final android.widget.TextView btnFile;
    @NonNull
    public final android.widget.TextView btnImage;
    @NonNull
    public final android.widget.TextView btnSend;
    @NonNull
    public final android.widget.TextView btnVideo;
    @NonNull
    public final android.widget.TextView btnVoice;
    @NonNull
    public final net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView emoticonPanel;
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiEditText input;
    /**
     * The root LinearLayout, kept private because the root view is already reachable through
     * getRoot.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout morePanel;
    @NonNull
    public final android.support.v7.widget.RecyclerView resRv;
    // variables
    @Nullable
    private DiscussChatInput mVm;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * mCallback1 to mCallback7 are final and created once in the constructor, so a rebind never
     * swaps a button's handler object.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // Inverse Binding Event Handlers

    public DiscussChatInputBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed-object slots: nothing is registered, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        // 12 entries: slots 0 to 7 are the root and the seven buttons, and 8 to 11 are the views
        // listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.btnAdd = (android.widget.ImageView) bindings[2];
        this.btnAdd.setTag(null);
        this.btnEmoticon = (android.widget.ImageView) bindings[3];
        this.btnEmoticon.setTag(null);
        this.btnFile = (android.widget.TextView) bindings[6];
        this.btnFile.setTag(null);
        this.btnImage = (android.widget.TextView) bindings[4];
        this.btnImage.setTag(null);
        this.btnSend = (android.widget.TextView) bindings[1];
        this.btnSend.setTag(null);
        this.btnVideo = (android.widget.TextView) bindings[5];
        this.btnVideo.setTag(null);
        this.btnVoice = (android.widget.TextView) bindings[7];
        this.btnVoice.setTag(null);
        this.emoticonPanel = (net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView) bindings[11];
        this.input = (net.cylalix.app.eyu.widget.EmojiEditText) bindings[8];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.morePanel = (android.widget.LinearLayout) bindings[10];
        this.resRv = (android.support.v7.widget.RecyclerView) bindings[9];
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // As with mCallback1, the second argument is the source id passed back to
        // _internalCallbackOnClick: 1 send, 2 add, 3 emoticon, 4 image, 5 video, 6 file, 7 voice.
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 4);
        mCallback5 = new OnClickListener(this, 5);
        mCallback6 = new OnClickListener(this, 6);
        mCallback7 = new OnClickListener(this, 7);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so this assignment is what makes the
                // next pass attach the listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 47 is the variable id for vm, the same id setVm notifies; any other id returns false.
        if (47 == variableId) {
            setVm((DiscussChatInput) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable DiscussChatInput Vm) {
        // There is no updateRegistration call: the vm is only read when a button is clicked, so
        // changes inside it need no rebind.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 marks the vm, but executeBindings acts only on 0x2, so the rebind this
            // requests changes no view. Clicks still reach the new vm because the listeners read
            // mVm each time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Nullable
    public DiscussChatInput getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed slots, there are no field notices to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DiscussChatInput vm = mVm;
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            // api target 1

            this.btnSend.setOnClickListener(mCallback1);
            // These calls run only under bit 0x2, which invalidateAll sets. The listener objects
            // stay the same, so nothing needs reattaching when vm changes.
            this.btnAdd.setOnClickListener(mCallback2);
            this.btnEmoticon.setOnClickListener(mCallback3);
            this.btnImage.setOnClickListener(mCallback4);
            this.btnVideo.setOnClickListener(mCallback5);
            this.btnFile.setOnClickListener(mCallback6);
            this.btnVoice.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each OnClickListener in the constructor, so case n
        // handles mCallbackn. For example, case 1 is btnSend in slot 1.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm
                net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                // With no vm set, the click is dropped. Reading mVm once into a local keeps the
                // null check and the call on the same object, even if setVm runs in between.
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.btnSendClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm
                net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Case 2 is btnAdd, the image view in slot 2.
                    vm.btnAddClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm
                net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Case 3 is btnEmoticon.
                    vm.btnEmoticonClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // vm
                net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Case 4 is btnImage.
                    vm.btnImageClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // vm
                net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Case 5 is btnVideo.
                    vm.btnVideoClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // vm
                net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Case 6 is btnFile.
                    vm.btnFileClick(callbackArg_0);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // vm
                net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Case 7 is btnVoice, whose handler on the vm is btnAudioClick.
                    vm.btnAudioClick(callbackArg_0);
                }
                break;
            }
        }
    }

    @NonNull
    public static DiscussChatInputBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The overloads without a component use DataBindingUtil's default one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatInputBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DiscussChatInputBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_input, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatInputBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatInputBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no parent layout params, then checks the tag
        // through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_input, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatInputBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatInputBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's root tag is refused with a RuntimeException.
        if (!"layout/discuss_chat_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatInputBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
