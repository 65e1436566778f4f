package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择文章背景音乐（extras：musicId、musicName）
 */
public class AddMusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
    }
}
