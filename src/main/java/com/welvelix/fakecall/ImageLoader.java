/*
 * Shows images by numeric ID in ImageViews, with the default_head drawable until a bitmap is
 * ready. display checks the cache; on a miss it records the view in viewRequests and posts
 * MSG_REQUEST_MEDIA, whose handling starts or wakes an ImageLoaderThread. Loaded bytes enter the
 * cache through cacheImage, and MSG_MEDIA_LOADED makes handleMessage retry every waiting view from
 * the cache, asking for another round while any remain. The shared paused flag gates all of this:
 * pause and destroy stop new work, resume restarts pending requests, and destroy also stops the
 * thread and empties both maps.
 */
package com.welvelix.fakecall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.welvelix.fakecallfree.R;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader implements Handler.Callback {

  private final Context context;
  private final int defaultImageRes = R.drawable.default_head;

  private ImageLoaderThread loaderThread;
  /**
   * Collapses repeated requests into one pending MSG_REQUEST_MEDIA message until handleMessage
   * clears it.
   */
  private boolean handlerScheduled;
  /**
   * While set, cacheImage drops results and no loading is requested.
   */
  boolean paused;
  ImageLoadCallback loadCallback;

  /**
   * Cache entries keyed by image ID.
   */
  final ConcurrentHashMap cache = 
    new ConcurrentHashMap();

  /**
   * Image views still waiting for their image, mapped to the requested image ID.
   */
  final ConcurrentHashMap viewRequests = 
    new ConcurrentHashMap();

  /**
   * Handler that delivers messages to this callback.
   */
  final Handler handler;
  
  public ImageLoader (Context context, ImageLoadCallback callback) {
    this.handler = new Handler(this);
    this.context = context;
    this.loadCallback = callback;
  }

  // Stores a loaded image; an entry without a bitmap shows the default image
  static void cacheImage (ImageLoader loader, long id, byte[] bytes) {
    if (!loader.paused) {
      CacheEntry entry = new CacheEntry();
      // Marked finished even when bytes is null or decoding runs out of memory, so
      // displayFromCache shows the default image instead of requesting the ID again.
      entry.state = 2;
      if (bytes != null) {
        try {
          Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
          // A soft reference lets the VM reclaim the bitmap under memory pressure;
          // displayFromCache then resets the entry so it is loaded again.
          entry.bitmapRef = new SoftReference<Bitmap>(bitmap);
        } catch (OutOfMemoryError e) {
          // leave the entry without a bitmap
        }
      }
      loader.cache.put(Long.valueOf(id), entry);
    }
  }
  
  private void requestLoad() {
    if (!handlerScheduled) {
      handlerScheduled = true;
      handler.sendEmptyMessage(MSG_REQUEST_MEDIA);
    }
  }
  
  public final void destroy() {
    paused = true;

    if (loaderThread != null) {
      loaderThread.quit();
      loaderThread = null;
    }

    viewRequests.clear();
    cache.clear();
  }
  
  public final void display(ImageView view, long id) {
    
    // IDs of zero or below have no image; dropping the view's pending request keeps a later
    // MSG_MEDIA_LOADED from overwriting the default with an older ID.
    if (id <= 0) {
      view.setImageResource(defaultImageRes);
      viewRequests.remove(view);
    } else if (displayFromCache(view, id)) {
      viewRequests.remove(view);
    } else {
      // put replaces any earlier ID for the same view, so only the latest request for a reused
      // view is honored.
      viewRequests.put(view, Long.valueOf(id));
      if (!paused) requestLoad();
    }
  }
  
  public final void pause() {
    paused = true;
  }

  public final void resume() {
    paused = false;
    // Requests queued while paused are acted on only here.
    if (!viewRequests.isEmpty()) requestLoad();
  }
  
  private boolean displayFromCache (ImageView view, 
      long id) {
    boolean found = false;
    CacheEntry entry = 
      (CacheEntry)cache.get(Long.valueOf(id));
    if (entry == null) {
      // A miss inserts an empty entry, which the block below sets to state 0.
      entry = new CacheEntry();
      cache.put(Long.valueOf(id), entry);
    } else if (entry.state == 2) {
      // state 2: loading finished
      if (entry.bitmapRef == null) {
        view.setImageResource(defaultImageRes);
        found = true;
      } else {
        Bitmap bitmap = 
          (Bitmap)entry.bitmapRef.get();
        if (bitmap != null) {
          view.setImageBitmap(bitmap);
          found = true;
        }
        else {
          // The soft reference was cleared, so the entry falls through to state 0 and is loaded
          // again.
          entry.bitmapRef = null;
        }
      }
    }
    if (!found) {
      view.setImageResource(defaultImageRes);
      // state 0: image still has to be loaded
      entry.state = 0;
    }
    return found;
  }
  
  //UI message handler callback
  private static final int MSG_REQUEST_MEDIA = 1;
  static final int MSG_MEDIA_LOADED = 2;
  
  @Override
  public final boolean handleMessage (Message msg) {
    switch (msg.what) {
    case MSG_REQUEST_MEDIA:
      // Cleared first so that any later display call can schedule a new request.
      handlerScheduled = false;
      if (!paused) {
        if (loaderThread == null) {
          loaderThread = new ImageLoaderThread(this);
          loaderThread.start();
        }
        loaderThread.requestLoad();
      }
      return true;

    case MSG_MEDIA_LOADED:
      if (!paused) {
        // ConcurrentHashMap iterators are weakly consistent, so removals here and concurrent puts
        // do not throw.
        Iterator iterator = ((AbstractMap) viewRequests).keySet().iterator();
        while (iterator.hasNext()) {
          ImageView view = (ImageView)iterator.next();
          if (displayFromCache(view, 
              ((Long) viewRequests.get(view)).longValue()))
            iterator.remove();
        }
        // Views still unresolved, such as those whose bitmap was collected, trigger another load
        // round.
        if (!viewRequests.isEmpty()) {
          requestLoad();
        }
      }
      return true;
    }
    return false;
  }
  
  public final void clearCache (){
    // Unlike destroy, this leaves the loader thread running and paused unchanged.
    viewRequests.clear();
    cache.clear();
  }
}
