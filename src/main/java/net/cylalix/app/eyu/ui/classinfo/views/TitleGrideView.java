/*
 * Shows a titled grid of contacts: a header with a name and a count, and a RecyclerView grid
 * filled from a list cut to a set number of cells. An extra "add" cell can follow, made from a
 * Contact flagged as tips. Both constructors inflate the layout, bind views with ButterKnife and
 * attach a RecyclerItemClickListener that routes taps to the OnGridViewClickListener. The tips
 * cell goes to onAddClick, other cells to onItemChildClick, and the no-position callback to
 * onMoreClick. Header taps on the more and name views go to onMoreClick and the icon goes to
 * onOpenClick; setDatas must run before any item tap, since the touch handler reads the adapter.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HttpActions;

public class TitleGrideView extends FrameLayout {
    Context mContext;
    @BindView(R.id.tv_name) TextView tv_name;
    @BindView(R.id.tv_count) TextView tv_count;
    @BindView(R.id.v_space) View v_space;
    /**
     * The icon view bound as tv_open stays as the layout sets it until showOpen makes it visible.
     */
    @BindView(R.id.iv) ImageView tv_open;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    LayoutInflater inflater;
    Unbinder unbinder;
    /**
     * Replaced by every setDatas call. The item tap handler always reads the current one.
     */
    Adapter adapter;
    OnGridViewClickListener listener;

    public void setListener(OnGridViewClickListener listener) {
        this.listener = listener;
    }

    public TitleGrideView(@NonNull Context context) {
        super(context);
        mContext = context;
        initViews();
        // onItemClick looks up the tapped row in the current adapter and calls the listener
        // directly, so both setDatas and setListener must have run before an item is tapped.
        RecyclerItemClickListener touch = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                Contact item = adapter.getData().get(posotion);
                if (item.getIsTips()) {
                    listener.onAddClick(recyclerView);
                } else {
                    listener.onItemChildClick(view, posotion, adapter.getData().get(posotion));
                }

            }

            @Override
            public void onNOPositionClick() {
                if (listener != null) {
                    listener.onMoreClick(recyclerView);
                }
            }

            @Override
            public void onLongClick(View view, int posotion) {

            }
        });
        // The touch handler is also stored as the list's tag, so other code can get it from the
        // view.
        recyclerView.setTag(touch);
        recyclerView.addOnItemTouchListener(touch);

    }

    public TitleGrideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        // Same tap routing as the one-argument constructor. This constructor is the one used when
        // the view is inflated from XML.
        RecyclerItemClickListener touch = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                Contact item = adapter.getData().get(posotion);
                if (item.getIsTips()) {
                    listener.onAddClick(recyclerView);
                } else {
                    listener.onItemChildClick(view, posotion, adapter.getData().get(posotion));
                }

            }

            @Override
            public void onNOPositionClick() {
                if (listener != null) {
                    listener.onMoreClick(recyclerView);
                }
            }

            @Override
            public void onLongClick(View view, int posotion) {

            }
        });
        recyclerView.setTag(touch);
        recyclerView.addOnItemTouchListener(touch);
    }

    private void initViews() {
        inflater = LayoutInflater.from(mContext);
        // Inflating with this as the root attaches the layout to the FrameLayout. It must happen
        // before ButterKnife.bind, which looks up the child views.
        inflater.inflate(R.layout.title_gride_view, this);
        unbinder = ButterKnife.bind(this);
    }

    public void setTextAndCount(String name, String count) {
        tv_name.setText(name);
        tv_count.setText(count);
    }

    /**
     * Fills a single five-column row. With the add cell, at most four contacts are kept plus the
     * add cell; without it, five. Example: 7 contacts with showAdd gives the first 4 plus the add
     * cell.
     */
    public void setDatas(List<Contact> datas, boolean showAdd) {
        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(manager);
        List<Contact> items;
        if (showAdd) {
            if (datas.size() > 4) {
                // The data is copied into a new list, so adding the tips cell never changes the
                // caller's list.
                items = new ArrayList<>(datas.subList(0, 4));
            } else {
                items = new ArrayList<>(datas);
            }
            Contact contact = new Contact();
            contact.setIsTips(true);
            items.add(contact);
        } else {
            if (datas.size() > 5) {
                items = new ArrayList<>(datas.subList(0, 5));
            } else {
                items = new ArrayList<>(datas);
            }
        }
        adapter = new Adapter(items);
        recyclerView.setAdapter(adapter);
    }

    public void setDatas(List<Contact> datas, int lines, boolean showAdd) {
        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(manager);
        List<Contact> items;
        int count = lines * 5;
        if (showAdd) {
            if (datas.size() > count) {
                items = new ArrayList<>(datas.subList(0, count));
            } else {
                items = new ArrayList<>(datas);
            }
            Contact contact = new Contact();
            contact.setIsTips(true);
            items.add(contact);
        } else {
            if (datas.size() > count) {
                items = new ArrayList<>(datas.subList(0, count));
            } else {
                items = new ArrayList<>(datas);
            }
        }
        adapter = new Adapter(items);
        recyclerView.setAdapter(adapter);
    }
    public void setDatas(List<Contact> datas, int lines, int spanCount ,boolean showSpace, boolean showAdd) {
        GridLayoutManager manager = new GridLayoutManager(mContext, spanCount);
        // showSpace only ever makes the spacer visible. A later call with false does not hide it
        // again.
        if (showSpace){
            v_space.setVisibility(VISIBLE);
        }
        recyclerView.setLayoutManager(manager);
        List<Contact> items;
        int count = spanCount * lines;
        if (showAdd) {
            if (datas.size() > count) {
                items = new ArrayList<>(datas.subList(0, count));
            } else {
                items = new ArrayList<>(datas);
            }
            Contact contact = new Contact();
            contact.setIsTips(true);
            items.add(contact);
        } else {
            if (datas.size() > count) {
                items = new ArrayList<>(datas.subList(0, count));
            } else {
                items = new ArrayList<>(datas);
            }
        }
        adapter = new Adapter(items);
        recyclerView.setAdapter(adapter);
    }

    public interface OnGridViewClickListener {
        void onItemChildClick(View view, int posotion, Object data);

        void onMoreClick(View view);

        void onAddClick(View view);

        void onOpenClick(View view);
    }

    @OnClick({R.id.tv_more, R.id.tv_name, R.id.iv})
    public void onViewClick(View view) {
        if (view.getId() == R.id.iv) {
            if (listener != null) {
                listener.onOpenClick(view);
            }
        } else {
            if (listener != null) {
                listener.onMoreClick(view);
            }
        }
    }

     public void showOpen() {
        tv_open.setVisibility(VISIBLE);
    }

     class Adapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        public Adapter(List<Contact> datas) {
            super(R.layout.title_gride_item_view, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            // The tips cell hides the name and avatar and shows the add layout in their place.
            if (item.getIsTips()) {
                helper.getView(R.id.tv_name).setVisibility(View.GONE);
                helper.getView(R.id.iv_icon).setVisibility(View.GONE);
                helper.getView(R.id.ll_add).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
                // Prefixing with an empty string turns a null name into the text "null" rather
                // than failing.
                helper.setText(R.id.tv_name, "" + item.getName());
                // The avatar URL is the query base plus the person id. The default icon shows
                // while loading and on error, and disk caching is off.
                Glide.with(mContext)
                        .load(HttpActions.QUERYHEADBYID + item.getPersonId()).asBitmap()
                        .error(R.drawable.ico_user_default_small)
                        .placeholder(R.drawable.ico_user_default_small)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into((ImageView) helper.getView(R.id.iv_icon));
            }
        }
    }
}
