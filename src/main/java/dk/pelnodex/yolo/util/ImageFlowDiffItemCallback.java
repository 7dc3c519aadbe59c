package dk.pelnodex.yolo.util;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import dk.pelnodex.yolo.nearMe.FrgSelfie;

/**
 * Shots in the camera's strip are the same item when they have the same file name.
 */
public class ImageFlowDiffItemCallback extends DiffUtil.ItemCallback<FrgSelfie.ThumbToFullImage> {

    @Override
    public boolean areItemsTheSame(@NonNull FrgSelfie.ThumbToFullImage oldItem, @NonNull FrgSelfie.ThumbToFullImage newItem) {
        return oldItem.getName().equals(newItem.getName());
    }

    @Override
    public boolean areContentsTheSame(@NonNull FrgSelfie.ThumbToFullImage oldItem, @NonNull FrgSelfie.ThumbToFullImage newItem) {
        return oldItem.equals(newItem);
    }
}
