/*
 * Supplies the intro pages, one for each ModelObject constant in declaration order, each inflated
 * from that constant's layout. A page may carry an EULA view, which opens a web page in a browser,
 * and a got-it button, which calls the IntroPageAdapterCallback given at construction.
 */
package dk.pelnodex.yolo.intro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.pelnodex.yolo.ModelObject;
import dk.pelnodex.yolo.R;

import velrolor.views.IDTextView;

public class IntroPagerAdapter extends PagerAdapter {

    private Context mContext;
    private IntroPageAdapterCallback mCallback;

    public IntroPagerAdapter(Context context, IntroPageAdapterCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        // Safe because getCount returns the same values() length; for example, position 0 gives
        // the first constant.
        ModelObject modelObject = ModelObject.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false and then added by hand, because a PagerAdapter must add
        // its page to the container itself; the layout root must be a ViewGroup or the cast fails.
        ViewGroup layout = (ViewGroup) inflater.inflate(modelObject.getLayoutResId(), collection, false);
        collection.addView(layout);

        // A page without either id simply gets no handler for it.
        View btGotIt = layout.findViewById(R.id.got_it_button);
        IDTextView eulaView = layout.findViewById(R.id.eula_view);
        if (eulaView != null) {
            eulaView.setOnClickListener(v -> {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://app-site.example/eula.html"));
                mContext.startActivity(i);
            });
        }

        if (btGotIt != null) {
            btGotIt.setOnClickListener(v -> mCallback.gotIt());
        }
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ModelObject.values().length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public interface IntroPageAdapterCallback {
        void gotIt();
    }
}
