/*
 * Supplies a Gallery with one image view per file path, decoding each file from disk whenever that
 * position's view is requested; the height and scale type given at construction apply to every
 * view.
 */
package velrolor.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    int mGalleryItemBackground;
    private Context mContext;
    ArrayList<String> mImages = new ArrayList<>();
    int mLayoutHeight;//dimensions
    ImageView.ScaleType mScaleType;

    public GalleryAdapter(Context context, int layoutHeight, ImageView.ScaleType scaleType) {
        mContext = context;
        mLayoutHeight = layoutHeight;
        mScaleType = scaleType;
    }

    /**
     * Keeps the given list itself and does not call notifyDataSetChanged, so a Gallery already
     * using this adapter is not told of the change here.
     */
    public void setImages(ArrayList<String> images) {
        mImages = images;
    }

    public int getCount() {
        return mImages.size();
    }

    /**
     * Returns null for any id outside 0 to size minus 1, e.g. id 3 when there are three paths.
     */
    public String getUrlById(int id) {
        if ((id >= 0) && (id < mImages.size())) {
            return mImages.get(id);
        }
        return null;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to ImageView, which is the only kind this method
        // returns.
        ImageView imageView = (convertView != null) ? (ImageView) convertView : new ImageView(mContext);

        // decode the image file with a purgeable bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        imageView.setImageBitmap(BitmapFactory.decodeFile(mImages.get(position), options));
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, mLayoutHeight));
        imageView.setScaleType(mScaleType);
        return imageView;
    }

}
