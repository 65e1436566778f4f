/*
 * Displays one page of the image preview. The URL and an optional fallback drawable id arrive in
 * the arguments bundle; they are read in onActivityCreated, after onViewCreated has looked up the
 * views. Paths ending in .gif load as animated GIFs with plain click and long-click listeners. All
 * other paths go through a zoomable attacher and load as a bitmap. A long press opens a three-item
 * sheet; savePicture then fetches the file through Glide on a background thread, copies it under
 * FileUtil.BASEPATH, and either scans it into the gallery, queues it for upload, or hands it to
 * the contact picker.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.LoadImageUrl;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.CostomPhtoViewAttacher;
import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

public class SpatialImagePreviewFragment extends Fragment
{

  private ImageView mImageView;
  private ProgressBar mProgressBar;
  /**
   * Created only on the non-GIF path, so it stays null for GIF pages; setUserVisibleHint checks
   * for that.
   */
  private PhotoViewAttacher mAttacher;
  /**
   * The url argument, either a remote http address or a local path; the load methods branch on the
   * http prefix.
   */
  private String filePath;
  private View root;
  private MediaScannerConnection msc = null;
  /**
   * Set when the fallback drawable is shown; long presses then open no save sheet.
   */
  boolean useDefault;

  public static Fragment newInstance(String url)
  {
    SpatialImagePreviewFragment fragment = new SpatialImagePreviewFragment();
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * getInt returns 0 when newInstance(String) built the fragment, and loadImageByImageLoader
   * treats 0 as no fallback.
   */
  private int defaultPic;

  public static Fragment newInstance(String url, int pic)
  {
    SpatialImagePreviewFragment fragment = new SpatialImagePreviewFragment();
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putInt("defaultPic", pic);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.spatial_image_preview_fragment, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    mImageView = (ImageView) view.findViewById(R.id.imgView);
    mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    root = view.findViewById(R.id.FrameLayout1);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // initData must run first, because initUI reads filePath and defaultPic.
    initData();
    initUI();

  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    // Leaving the page resets zoom and pan. The null checks cover calls made before the view
    // exists and GIF pages, which have no attacher.
    if (!isVisibleToUser)
    {
      if (mImageView != null && mAttacher != null)
      {
        mAttacher.reset();
      }
    }
  }

  private void initData()
  {
    Bundle bundle = getArguments();
    filePath = bundle.getString("url");
    defaultPic = bundle.getInt("defaultPic");
  }

  private void initUI()
  {
    // Only a lowercase .gif suffix picks the animated path; a path ending in .GIF goes through the
    // bitmap path.
    if (filePath.endsWith(".gif"))
    {
      mImageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          getActivity().finish();
        }
      });
      mImageView.setOnLongClickListener(new View.OnLongClickListener()
      {

        @Override
        public boolean onLongClick(View v)
        {
          showSaveDialog(filePath);
          return true;
        }
      });
      loadImageByGlide();
    }
    else
    {
      // On this path the attacher's tap and long-click listeners take the place of listeners set
      // directly on the view.
      mAttacher = new CostomPhtoViewAttacher(mImageView, getActivity());
      mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
      {

        @Override
        public void onPhotoTap(View arg0, float arg1, float arg2)
        {
          if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
          }

        }
      });
      mAttacher.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public boolean onLongClick(View v)
        {
          if (!useDefault)
          {
            showSaveDialog(filePath);
          }
          return true;
        }
      });
      loadImageByImageLoader();
    }

  }

  private void loadImageByGlide()
  {
    mProgressBar.setVisibility(View.VISIBLE);
    // http addresses are wrapped in LoadImageUrl, while other strings go to Glide as given; SOURCE
    // caching keeps the original bytes on disk.
    if (!TextUtils.isEmpty(filePath) && filePath.startsWith("http"))
    {
      Glide.with(getActivity()).load(new LoadImageUrl(filePath)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(hideProgressListener()).into(mImageView);
    }
    else
    {
      Glide.with(getActivity()).load(filePath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(hideProgressListener()).into(mImageView);
    }
  }

  /**
   * Both callbacks return false, so Glide still sets the GIF or the error drawable on the target
   * itself; the listener only hides the spinner.
   */
  private RequestListener<Object, GifDrawable> hideProgressListener()
  {
    return new RequestListener<Object, GifDrawable>()
    {
      @Override
      public boolean onException(Exception e, Object model, Target<GifDrawable> target, boolean isFirstResource)
      {
        mProgressBar.setVisibility(View.GONE);
        return false;
      }

      @Override
      public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
          boolean isFromMemoryCache, boolean isFirstResource)
      {
        mProgressBar.setVisibility(View.GONE);
        return false;
      }
    };
  }

  /**
   * 加载图片
   */
  private void loadImageByImageLoader()
  {
    // A path of four characters or fewer counts as no image only when a positive fallback id
    // exists; in that case the resource is shown and useDefault blocks saving.
    if (filePath.length() <= 4 && defaultPic > 0)
    {
      useDefault = true;
      mImageView.setImageResource(defaultPic);
    }
    else
    {
      DrawableTypeRequest request;
      if (!TextUtils.isEmpty(filePath) && filePath.startsWith("http"))
      {
        request = Glide.with(getActivity()).load(new LoadImageUrl(filePath));
      }
      else
      {
        request = Glide.with(getActivity()).load(filePath);
      }
      // Loads as a Bitmap, skipping the memory cache and keeping the source on disk.
      request.asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
        {
          mProgressBar.setVisibility(View.GONE);
          // The activity may have finished while loading, so the bitmap is applied only while it
          // is still alive; update() makes the attacher recompute its display for the new
          // drawable.
          if (getActivity() != null && !getActivity().isFinishing())
          {
            mImageView.setImageBitmap(bitmap);
            mAttacher.update();
          }
        }

        @Override
        public void onLoadStarted(Drawable placeholder)
        {
          super.onLoadStarted(placeholder);
          mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable)
        {
          super.onLoadFailed(e, errorDrawable);
          mProgressBar.setVisibility(View.GONE);
          // Only a toast is shown on failure; the page keeps whatever drawable it had.
          Toast.makeText(getActivity(), "图片无法显示", Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  /**
   * 保存图片弹出框
   * 
   * @param url
   */
  private void showSaveDialog(final String url)
  {
    // The item order sets the index passed to morepopupwindows: 0 is contact, 1 is local and 2 is
    // netdisk.
    String[] item = new String[]
    { "发送给联系人", "保存到手机", "收藏" };
    ActionSheet.showCustomListDialog(getActivity(), item,
        new ActionSheet.OnActionSheetSelected()
        {

          @Override
          public void onClick(int whichButton)
          {
            morepopupwindows(whichButton, url);
          }
        });
  }

  private void morepopupwindows(int which, String resInfo)
  {
    // Any other index does nothing.
    switch (which)
    {
    case 0:
      savePicture(resInfo, "contact");
      break;
    case 1:
      savePicture(resInfo, "local");
      break;
    case 2:
      savePicture(resInfo, "netdisk");
      break;
    }

  }

  /**
   * 保存图片，再按方式发送给联系人、保存到相册或收藏
   * 
   * @param url
   * @param way
   */
  private void savePicture(final String url, final String way)
  {
    // The current drawable decides the extension: a GifDrawable gives .gif and anything else gives
    // .png. The name is the MD5 of the URL, so saving the same URL again writes to the same file.
    Drawable drawable = mImageView.getDrawable();
    final String photo_name_path;
    if (drawable instanceof GifDrawable)
    {
      photo_name_path = FileUtil.BASEPATH + "/" + MD5.getMD5String(url) + ".gif";
    }
    else
    {
      photo_name_path = FileUtil.BASEPATH + "/" + MD5.getMD5String(url) + ".png";
    }

    // Runs off the main thread because getImagePath blocks on future.get() until Glide has the
    // file.
    new Thread(new Runnable()
    {
      public void run()
      {
        // getImagePath returns null after an interrupted or failed download, and nothing is saved
        // then.
        String path = getImagePath(url);
        if (path == null)
        {
          return;
        }
        FileUtil.copyfile(new File(path), new File(photo_name_path), true);
        File locafile = new File(photo_name_path);
        // If the copy left no file, it is attempted exactly once more. The action below runs
        // only if the file then exists.
        boolean isFileExit = locafile.exists();
        // If the first copy left no file, the copy is attempted once more, and the code returns if
        // the file is still missing.
        if (!isFileExit)
        {
          FileUtil.copyfile(new File(path), new File(photo_name_path), true);
          if (!locafile.exists())
          {
            return;
          }
        }

        try
        {
          // way is one of the three strings set in morepopupwindows.
          if (way.equals("local"))
          {
            ToastUtil.showToast("已保存到手机");
            scanPhoto(getActivity(), photo_name_path);
          }
          else if (way.equals("netdisk"))
          {
            NetdiskUploadManager.instance().addUploadFile(new File(photo_name_path));
            ToastUtil.showToast("正在收藏...");
          }
          else if (way.equals("contact"))
          {
            Intent intent = new Intent(getActivity(), ChooseContactActivity.class);
            intent.putExtra("imageUri", photo_name_path);
            startActivity(intent);
          }
        }
        catch (Exception e)
        {
          // Any exception from the three actions is only logged.
          Log.i("eee", e.toString());
        }
      }
    }).start();
  }

  /**
   * Blocks the calling thread and is called only from the save thread. It returns the absolute
   * path of Glide's cached original-size file, or null on interruption or execution failure.
   */
  private String getImagePath(String imgUrl)
  {
    String path = null;
    FutureTarget<File> future = Glide.with(this).load(imgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    try
    {
      File cacheFile = future.get();
      path = cacheFile.getAbsolutePath();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }
    return path;
  }

  /**  
       * 更新相册  
       */
  private static void scanPhoto(Context ctx, String imgFileName)
  {
    // Broadcasts the file's URI so that the media scanner adds it to the gallery.
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    File file = new File(imgFileName);
    Uri contentUri = Uri.fromFile(file);
    mediaScanIntent.setData(contentUri);
    ctx.sendBroadcast(mediaScanIntent);
  }

  /**
   * The activity calls this for the current page; root is set in onViewCreated, so the view must
   * already exist.
   */
  public void setBackgroundColor(int color)
  {
    root.setBackgroundColor(color);
    Log.d("preview", "root======" + color);
  }

}
