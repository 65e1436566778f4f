/*
 * Displays one school notice that arrives as a serialized Message extra. The notice's content
 * string is parsed as JSON, and its title, content and senderName fields fill three views. The
 * detail view is read-only, and the back button closes the screen.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNofityActivity extends BaseActivity {
	private TextView title;
	private ImageButton leftBtn;
	private Message message;
	private TextView msgTitle;
	private TextView msgSender;
	private EditText detail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notify_view);
		message = (Message) this.getIntent().getSerializableExtra("message");
		initUI();
	}
	
	/**
	 * The detail field is made non-clickable and non-focusable so its text cannot be edited. When
	 * there is no message extra, the three fields keep whatever the layout gives them.
	 */
	private void initUI(){
		title = (TextView) findViewById(R.id.title);
		title.setText("学校通知");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SchoolNofityActivity.this.finish();
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
		msgTitle = (TextView) findViewById(R.id.msgTitle);
		msgSender = (TextView) findViewById(R.id.msgSender);
		detail = (EditText) findViewById(R.id.detail);
		detail.setClickable(false);
		detail.setFocusable(false);
		
		if(message != null){
			String content = message.getContent();
			String msgT = getKeyValue(content, "title");
			String msgC = getKeyValue(content, "content");
			String msgN = getKeyValue(content, "senderName");
			msgTitle.setText(msgT);
			msgSender.setText(msgN);
			detail.setText(msgC);
			detail.setClickable(false);
			detail.setFocusable(false);
		}
		
	}

	/**
	 * Parses params as a JSON object and returns the string for key, where a missing or empty
	 * value gives "". An empty params is returned unchanged. Text that is not valid JSON prints
	 * the exception and returns the raw string, so plain-text content appears in all three fields.
	 */
	private String getKeyValue(String params, String key) {
		String returnStr = params;
		if (!TextUtils.isEmpty(params)) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					String contentStr = jsonObject.optString(key);
					if (TextUtils.isEmpty(contentStr)) {
						contentStr = "";
					}
					returnStr = contentStr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnStr;
	}

}
