/*
 * Backs a grid of local videos in which the first cell is a record-video entry and the rest show a
 * thumbnail, the file size and duration, and a numbered selection badge. addAll loads the items
 * behind a placeholder at index 0, and getView binds each cell and attaches a click handler that
 * toggles selection. The badge number comes from the order of paths in the caller-supplied
 * mapList, which clicks append to and remove from, so the caller sees the same list. When
 * VideoChooseActivity.mLimit is 1, a new selection replaces the previous one; otherwise new
 * selections are capped by the size of VideoUtils.sImageItems.
 */
package net.cylalix.app.eyu.ui.loacl.media.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.photo.GalleryImageViewAware;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

public class VideoChooseAdatper extends BaseAdapter {
	/**
	 * After addAll, index 0 holds an empty ImageItem placeholder, so each video's position is one
	 * more than its index in the list passed to addAll.
	 */
	private ArrayList<ImageItem> data = new ArrayList<ImageItem>();
	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_VIDEO = 1;
	/**
	 * Used only when mLimit is 1: remembers the last selected item and its holder so that
	 * selecting another item can unmark it.
	 */
	ViewHolder selectHolder;
	ImageItem selectItem;
	/**
	 * In multi-select mode, maps each selected item to the holder that showed it, so that removing
	 * one selection can renumber the badges of the others.
	 */
	HashMap<ImageItem, ViewHolder> chooseMap = new HashMap<ImageItem, ViewHolder>();
	private LayoutInflater infalter;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Shared with the caller; each entry maps "key" to a video path, and an entry's index plus one
	 * is that video's badge number.
	 */
	private List<Map<String, Object>> mapList;
	private OnItemCheckListener mOnItemCheckListener;

	public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
		this.mOnItemCheckListener = onItemCheckListener;
	}

	/**
	 * Clears the loader's memory cache at creation; data stays empty, with no camera cell, until
	 * addAll is called.
	 */
	public VideoChooseAdatper(Context c, ImageLoader imageLoader, List<Map<String, Object>> mapList) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		mImageLoader = imageLoader;
		clearCache();
		this.mapList = mapList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回选中的图片集
	 * @return
	 */
	public ArrayList<ImageItem> getSelected() {
		// Scans every position including index 0 and returns items in list order, whereas mapList
		// keeps them in click order.
		ArrayList<ImageItem> dataT = new ArrayList<ImageItem>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSelected()) {
				dataT.add(data.get(i));
			}
		}
		return dataT;
	}

	public void addAll(ArrayList<ImageItem> files) {
		try {
			// Rebuilding always starts with the placeholder so that position 0 stays the camera
			// cell; null files leave only that cell.
			clearCache();
			data.clear();
			data.add(new ImageItem());
			if (files != null) {
				data.addAll(files);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the try block failed, so the view reflects whatever data holds at that
		// point.
		notifyDataSetChanged();
	}

	/**
	 * 返回ItemViewType的总数
	 */
	@Override
	public int getViewTypeCount(){
		// Must match the two values getItemViewType returns, so that the list recycles camera
		// views only into position 0 and video views only elsewhere.
		return 2;
	}

	/**
	 * 用于判断当前位置上的条目属于哪个ItemViewType
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_CAMERA : TYPE_VIDEO;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// 显示拍照
		if (type == TYPE_CAMERA) {
			final SimpleViewHolder viewHolder = SimpleViewHolder.get(mContext, convertView, parent, R.layout.gallery_item_camera);
			ImageView icon = viewHolder.getView(R.id.icon);
			TextView text = viewHolder.getView(R.id.text);
			icon.setImageResource(R.drawable.ico_gallery_video);
			text.setText("点击录像");
			return viewHolder.getConvertView();
		}
		// 显示视频列表
		else {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = infalter
						.inflate(R.layout.layout_video_choose_item, null);
				holder = new ViewHolder();
				holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
				holder.textChoose = (TextView) convertView.findViewById(R.id.image_checked);
				holder.tvFilesize = (TextView) convertView.findViewById(R.id.tv_filesize);
				holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
				holder.layoutBottom = (FrameLayout) convertView.findViewById(R.id.layout_bottom);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ImageItem videoItem = getItem(position);
			File file = new File(videoItem.getPath());
			// The size and duration bar appears only for an existing file with a positive
			// duration; otherwise it is set to GONE, which also hides values left over from a
			// recycled view.
			if(file.exists() && videoItem.getDuration() > 0){
				holder.layoutBottom.setVisibility(FrameLayout.VISIBLE);
				holder.tvFilesize.setText(ResourcesClassficationChooseActivity.getDataSize(file.length()));
				holder.tvDuration.setText(ResourcesClassficationChooseActivity.getDataTime(videoItem.getDuration()));
			}else{
				holder.layoutBottom.setVisibility(FrameLayout.GONE);
			}
			
			final ViewHolder itemHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without a listener, a click changes nothing beyond the tracking call. The
					// listener runs before the toggle, so it sees the item's previous selected
					// state.
					if(mOnItemCheckListener != null){
						mOnItemCheckListener.onCheck(position, data.get(position));
						if (VideoChooseActivity.mLimit == 1) {
							final ImageItem item = data.get(position);
							item.setSelected(!item.isSelected()); 	
							// In single-select mode, mapList is emptied before the new path is
							// added, so the badge computed below is always 1.
							mapList.clear();
							if (data.get(position).isSelected()) {
								holder.imgQueue.setColorFilter(Color.parseColor("#77000000"));
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("key", item.getPath());
								mapList.add(map);
								holder.imgQueue.setColorFilter(Color.parseColor("#77000000"));
								holder.textChoose.setBackgroundResource(R.drawable.bg_image_selector_checked);
								holder.textChoose
										.setText(String.valueOf(isExist(data.get(position).getPath()) + 1));
								// Clears the earlier item's flag and resets its saved cell, so
								// only one item stays selected.
								if(selectItem != null && selectItem != item){
									selectHolder.imgQueue.setColorFilter(null);
									selectHolder.textChoose.setText("");
									selectItem.setSelected(false);
									selectHolder.imgQueue.setColorFilter(null);
									selectHolder.textChoose.setBackgroundResource(R.drawable.image_unchecked);
								}
								selectHolder = itemHolder;
								selectItem = item;
							} else {
								holder.imgQueue.setColorFilter(null);
								holder.textChoose.setText("");
								holder.imgQueue.setColorFilter(null);
								holder.textChoose.setBackgroundResource(R.drawable.image_unchecked);
							}							
						}else {
							// For example, with mLimit 3 and three items already in
							// VideoUtils.sImageItems, a click on a fourth, unlisted item is
							// ignored, while a listed item can still be toggled.
							if (!VideoUtils.sImageItems.contains(data.get(position)) && VideoUtils.sImageItems.size() >= VideoChooseActivity.mLimit) {
								SensorsDataAutoTrackHelper.trackViewOnClick(view);
								return;
							}
							final ImageItem item = data.get(position);
							item.setSelected(!item.isSelected()); // 设置成相反的状态
							if (data.get(position).isSelected()) {
								holder.imgQueue.setColorFilter(Color.parseColor("#77000000"));
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("key", item.getPath());
								mapList.add(map);
								chooseMap.put(item, itemHolder);
								holder.imgQueue.setColorFilter(Color.parseColor("#77000000"));
								holder.textChoose.setBackgroundResource(R.drawable.bg_image_selector_checked);
								holder.textChoose
										.setText(String.valueOf(isExist(data.get(position).getPath()) + 1));
							} else {
								holder.imgQueue.setColorFilter(null);
								holder.textChoose.setText("");
								holder.imgQueue.setColorFilter(null);
								holder.textChoose.setBackgroundResource(R.drawable.image_unchecked);
								// For example, if mapList holds paths A, B and C, deselecting B
								// removes index 1, and the loop then relabels C from 3 to 2.
								int index = isExist(item.getPath());
								chooseMap.remove(item);
								if (index > -1) {
									mapList.remove(index);
								}
								// 刷新所有选中项的标号
								for(Map.Entry<ImageItem, ViewHolder> entry : chooseMap.entrySet()){
									entry.getValue().textChoose
											.setText(String.valueOf(isExist(entry.getKey().getPath()) + 1));
								}
								// Redraws the list so that cells not held in chooseMap also get
								// badges recomputed from mapList.
								notifyDataSetChanged();
							}
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			// Rebinds the selection look from the item's flag, because a recycled view may still
			// show another item's state.
			if (!data.get(position).isSelected()) {
				holder.textChoose.setText("");
				holder.imgQueue.setColorFilter(null);
				holder.textChoose.setBackgroundResource(R.drawable.image_unchecked);
			} else {
				holder.imgQueue.setColorFilter(Color.parseColor("#77000000"));
				holder.textChoose.setBackgroundResource(R.drawable.bg_image_selector_checked);
				holder.textChoose
						.setText(String.valueOf(isExist(data.get(position).getPath()) + 1));
			}
			try {
				// Prefers the thumbnail path, loaded as a file URI; otherwise the loader gets the
				// video's absolute path with the display options from VideoUtils. Exceptions are
				// only printed, so one bad item does not stop the list from drawing.
				holder.imgQueue.setTag(position);
				GalleryImageViewAware imageViewAware = new GalleryImageViewAware(holder.imgQueue);
				if (data.get(position).getmThumbPath() != null && !TextUtils.isEmpty(data.get(position).getmThumbPath())) {
					ImageLoader.getInstance().displayImage(
							"file:///" + data.get(position).getmThumbPath(), imageViewAware);
				} else {
					File videoFile = new File(data.get(position).getPath());
					ImageLoader.getInstance().displayImage(videoFile.getAbsolutePath(), imageViewAware, VideoUtils.displayOptions());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	public void clearCache() {
		mImageLoader.clearMemoryCache();
	}

	public void clear() {
		// Also removes the placeholder, so the camera cell is gone until addAll runs again.
		data.clear();
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView imgQueue;
		TextView tvFilesize;
		TextView tvDuration;
		TextView textChoose;
		FrameLayout layoutBottom;
	}

	public interface OnItemCheckListener{
		/**
		 * Receives the clicked position, counting the camera cell as 0, together with that
		 * position's item.
		 */
		void onCheck(int pos, ImageItem item);
	}

	/**
	 * Linear search that returns the first index whose "key" equals str, or -1 if none does; str
	 * must be non-null and every entry needs a "key" value, or this throws.
	 */
	private int isExist(String str) {
		int result = -1;
		for (int i = 0; i < mapList.size(); i++) {
			if (str.equals(mapList.get(i).get("key").toString())) {
				result = i;
				break;
			}
		}
		return result;
	}
}
