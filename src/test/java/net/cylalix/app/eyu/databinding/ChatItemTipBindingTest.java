/*
 * Inflates chat_item_tip through DataBindingUtil and checks that the binding returned is a
 * ChatItemTipBinding. It then sets the tipText variable by its BR id, runs the pending bindings
 * and reads tip_tv to confirm the text was bound.
 */
package net.cylalix.app.eyu.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatItemTipBindingTest {

    @Test
    public void tipLayoutIsMappedAndShowsTipText() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.application);
        // With a null parent and attachToRoot false, the binding's root view is not attached to
        // anything.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.chat_item_tip, null, false);

        assertTrue(binding instanceof ChatItemTipBinding);
        binding.setVariable(BR.tipText, "张三撤回了一条消息");
        // Binding changes are otherwise applied later; executePendingBindings applies them now, so
        // the TextView holds the value when it is read.
        binding.executePendingBindings();

        TextView tip = binding.getRoot().findViewById(R.id.tip_tv);
        assertEquals("张三撤回了一条消息", tip.getText().toString());
    }
}
