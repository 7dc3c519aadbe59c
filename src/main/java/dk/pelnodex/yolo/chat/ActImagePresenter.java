/*
 * Shows one image full screen. Callers build the intent with createImagePresenter, and onCreate
 * loads the URL from that intent into the image view. A tap on the image closes the screen.
 */
package dk.pelnodex.yolo.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.shared.BaseActivity;

public class ActImagePresenter extends BaseActivity {
    public static String ARG_IMAGE_URL = "ARG_IMAGE_URL";

    /**
     * getImageUrl reads back the extra set here. An intent without it makes the viewer load null.
     */
    public static Intent createImagePresenter(Context context, String imageUrl) {
        Intent intent = new Intent(context, ActImagePresenter.class);
        intent.putExtra(ARG_IMAGE_URL, imageUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar color call exists only from Lollipop on, so older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        // findViewById relies on the layout from getLayoutViewResId being in place once
        // super.onCreate returns.
        ImageView imageView = findViewById(R.id.image);

        // Tapping anywhere on the image acts like the back button.
        imageView.setOnClickListener(view -> onBackPressed());

        // Caching both source and result on disk means a reopened image need not be downloaded
        // again. dontTransform and dontAnimate show the picture as it is, with no fade.
        Glide.with(this)
                .load(getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .dontAnimate()
                .into(imageView);
    }

    private String getImageUrl() {
        Intent intent = getIntent();

        if (intent.hasExtra(ARG_IMAGE_URL)) {
            return intent.getStringExtra(ARG_IMAGE_URL);
        }
        return null;
    }

    @Override
    protected int getLayoutViewResId() {
        return R.layout.act_image_presenter;
    }
}
