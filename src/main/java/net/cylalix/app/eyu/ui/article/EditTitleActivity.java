/*
 * Edits an article title. It is seeded from the "title" extra, and "done" returns the trimmed text
 * under "title" with RESULT_OK; cancel finishes with no result.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 编辑文章标题（extra：title）：“完成”把标题放在 title 里交回。
 */
public class EditTitleActivity extends BaseActivity implements View.OnClickListener {

    private EditText title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_title);
        title = (EditText) findViewById(R.id.edit_title);
        CharSequence old = getIntent().getCharSequenceExtra("title");
        title.setText(old);
        // Places the cursor after the existing title so typing appends to it.
        title.setSelection(title.length());
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done) {
            Intent data = new Intent();
            // The title is trimmed; an empty string is still returned, and the caller decides what
            // to do with it.
            data.putExtra("title", title.getText().toString().trim());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
