package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 编辑文章的一段文字（extras：type、content、pos、link、article）
 */
public class EditTextActivity extends BaseActivity {

    /**
     * 从本页打开图片选择时的来源标记
     */
    public static final String COME_FROM = "EditTextActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
    }
}
