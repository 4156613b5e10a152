/*
 * Photo source for the plans list's image loader, reading the photos of the given call plan ids
 * through the call plan DAO.
 */
package com.welvelix.fakecall;

import java.util.List;

final class PlansPhotoSource implements ImageLoadCallback {
    final PlansActivity activity;
    PlansPhotoSource(PlansActivity activity) {
        this.activity = activity;
    }

    public final List loadPhotos(List ids) {

        return activity.planScheduler.callPlanDao.getCallPlanPhotos(ids);
    }
}
