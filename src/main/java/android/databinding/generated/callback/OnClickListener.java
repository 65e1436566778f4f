package android.databinding.generated.callback;

/**
 * Click listener that the generated binding classes attach to their views. Each instance carries
 * the id of its source expression and hands the click to the binding's
 * _internalCallbackOnClick, which runs the expression written in the layout.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId , callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
