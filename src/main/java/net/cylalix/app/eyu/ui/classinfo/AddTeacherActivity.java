package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 添加教师
 */
public class AddTeacherActivity extends BaseActivity {

    public static void enterIn(Context context, Contact contact, ClassEntity classEntity) {
        Intent intent = new Intent(context, AddTeacherActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("classBean", classEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
    }
}
