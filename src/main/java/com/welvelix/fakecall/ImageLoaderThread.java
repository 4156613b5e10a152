/*
 * Background thread that loads queued photos for ImageLoader and reports back to its UI handler.
 * requestLoad posts a message to this thread. handleMessage moves each requested entry still in
 * state 0 to the queued state and fetches those ids in one call to the loader's callback. Each
 * returned photo is cached under its id, ids the callback did not return are cached with null, and
 * then the loader's handler is signalled.
 */
package com.welvelix.fakecall;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvelix.fakecall.model.CallPlanPhoto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ImageLoaderThread extends HandlerThread implements Handler.Callback {

    private Handler handler;
    final ImageLoader cache;
    private final ArrayList pendingIds = new ArrayList();

    public ImageLoaderThread(ImageLoader cache) {
        super("ContactPhotoLoader");
        this.cache = cache;
    }

    public final void requestLoad() {
        if (handler == null) {
            // requestLoad must come after start(), since getLooper returns null while the thread
            // is not running.
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    public final boolean handleMessage(Message message) {
        // pendingIds is reused across messages, so it is emptied first.
        pendingIds.clear();
        Iterator iterator = cache.viewRequests.values().iterator();
        while (iterator.hasNext()) {
            Long id = (Long) iterator.next();
            CacheEntry entry = (CacheEntry) cache.cache.get(id);
            // Entries already queued or loaded are skipped, so repeated requests for one id fetch
            // it only once.
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                pendingIds.add(id);
            }
        }
        if (pendingIds.size() != 0) {
            List list = null;
            if (cache.loadCallback != null) {
                list = cache.loadCallback.loadPhotos(pendingIds);
            }
            if (list != null) {
                for (Iterator photos = list.iterator(); photos.hasNext(); ) {
                    CallPlanPhoto photo = (CallPlanPhoto) photos.next();
                    ImageLoader.cacheImage(cache, photo.id, photo.photoData);
                    // Removing each returned id leaves only the ids that got no photo.
                    pendingIds.remove(Long.valueOf(photo.id));
                }

            }
            // The ids still listed got no photo from the callback, so they are cached with null.
            for (int i = 0, size = pendingIds.size(); i < size; i++) {
                Long id = (Long) pendingIds.get(i);
                ImageLoader.cacheImage(cache, id, null);
            }

        }
        // The loaded message is sent even when nothing was pending.
        cache.handler.sendEmptyMessage(ImageLoader.MSG_MEDIA_LOADED);
        return true;
    }
}
