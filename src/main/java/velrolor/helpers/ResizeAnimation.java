package velrolor.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Special animation effect for resizing the height of a view.
 */
public class ResizeAnimation extends Animation {
    
    View view;
    int targetHeight;
    int originalHeight;
    int offsetHeight;


    /**
     * @param view The view that will be resized
     * @param originalHeight Starting height
     * @param targetHeight Target height
     */
    public ResizeAnimation(View view, int originalHeight, int targetHeight){
        this.view = view;
        this.originalHeight = originalHeight;
        this.targetHeight = targetHeight;
        // Signed difference, so the same class both grows and shrinks a view; e.g. 100 to 40 gives
        // -60.
        this.offsetHeight = targetHeight - originalHeight;
    }

    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At interpolatedTime 0.5 going from 100 to 40: 100 + (int)(-30.0) = 70. The cast
        // truncates toward zero.
        int newHeight = originalHeight + (int)(offsetHeight * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    
    @Override    
    public boolean willChangeBounds(){
        // Tells the framework that the view's bounds change while the animation runs.
        return true;
    }
}
