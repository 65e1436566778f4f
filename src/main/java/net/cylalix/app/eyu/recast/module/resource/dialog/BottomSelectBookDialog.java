/*
 * Shows a bottom sheet listing textbooks, highlights the current one, and reports the tapped
 * position to a listener. The constructor pins the window to the bottom at full width. onCreate
 * then inflates the layout and binds views, and initView builds the list. Picking a book or
 * tapping close dismisses the sheet; the add button dismisses it and opens the add-book screen.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class BottomSelectBookDialog extends Dialog {

    @BindView(R.id.listView)
    ListView listView;

    List<WorkBookBean> mBookList;
    /**
     * Position drawn in the app color; a value that matches no position, such as a negative one,
     * highlights nothing.
     */
    int mBookIndex ; // 当前书籍index
    /**
     * Optional; while it is null, a tap on a book only dismisses the sheet.
     */
    OnItemClickListener mItemClickListener;



    public BottomSelectBookDialog(@NonNull Context context, List<WorkBookBean> datas,int index) {
        super(context, R.style.ActionSheet);
        mBookList = datas;
        mBookIndex = index;

        // Dialog creates its window in its constructor, so the layout attributes can be set here,
        // before the dialog is shown.
        Window window = BottomSelectBookDialog.this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_select_book_layout);
        setCanceledOnTouchOutside(true);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout; initView relies on listView being bound.
        ButterKnife.bind(this);

        initView();   // 初始化界面

    }

    public BottomSelectBookDialog setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
        return this;
    }


    private void initView(){

        // The list is fixed at half the screen height whatever the number of books, so longer
        // lists scroll inside it.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.getScreenHeight(getContext())/2 ));

        listView.setAdapter(new CommonAdapter<WorkBookBean>(getContext(),R.layout.work_select_book_listview_item,mBookList) {
            @Override
            protected void convert(ViewHolder viewHolder, WorkBookBean item, int position) {
                viewHolder.setText(R.id.tv_book_name,item.getTextbookName());
                // The row at mBookIndex gets the app color and every other row a fixed color
                // literal.
                viewHolder.setTextColor(R.id.tv_book_name,position == mBookIndex ? mContext.getResources().getColor(R.color.app_color): 0xFF212121 );
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, then passes the clicked position, which indexes into mBookList,
                // to the listener if one is set.
                dismiss();
                // 销毁
                if(mItemClickListener != null ){
                    mItemClickListener.onItemClick(position);
                }
                // Forwards the click to the analytics SDK's list-view tracking.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    @OnClick({R.id.iv_close, R.id.btn_add_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_add_book:
                dismiss();
                Intent intent = new Intent(getContext(), WorkAddBookActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }


    /**
     * Callback for this sheet; onItemClick receives the list position that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
        void delBook(int index);
    }

}
