/*
 * Builds view animations: slides of one full parent width and plain fades are chained through
 * IDAnimation. Other helpers start an AlphaAnimation directly on a view and use its end callback
 * to fix the final alpha or visibility. A view animation alone does not keep those properties
 * after it finishes.
 */
package velrolor.helpers;

import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper {


    /**
     * Durations in milliseconds. They are public and non-final, so changing one affects every
     * later animation built from it.
     */
    static public int mediumAnimTime=400;
    static public int shortAnimTime=200;
    static public int longAnimTime=500;


    static public Animation inFromRight(){
        // RELATIVE_TO_PARENT 1f starts the view one parent width to the right, and 0f ends it at
        // its own position; Y never moves.
        return new IDAnimation().addTranslate(
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f)
                .setSharedDuration(shortAnimTime)
                .setSharedInterpolator(new AccelerateInterpolator())
                .getAnimation();
    }

    static public Animation moveToAnimation(float fXDestination, float tXDestation,float fYDestination, float tYDestation ){
        // The 200 ms duration is hard-coded; it equals shortAnimTime's initial value but does not
        // follow later changes to it.
        return new IDAnimation().addTranslate(fXDestination, tXDestation, fYDestination, tYDestation)
                .setSharedDuration(200L)
                .setSharedInterpolator(new AccelerateInterpolator())
                .getAnimation();

    }

    static public Animation outToRightAnimation(){

        // Mirrors inFromRight, moving from the view's own position to one parent width right.
        return new IDAnimation().addTranslate(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f)
                .setSharedDuration(AnimationHelper.shortAnimTime)
                .setSharedInterpolator(new AccelerateInterpolator())
                .getAnimation();
    }

    static public Animation inFromLeftAnimation(){
        // -1.0f starts the view one parent width to the left of its place.
        return new IDAnimation().addTranslate(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f)
                .setSharedDuration(AnimationHelper.shortAnimTime)
                .setSharedInterpolator(new AccelerateInterpolator())
                .getAnimation();




    }

    static public Animation outToLeftAnimation(){
        return new IDAnimation().addTranslate(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f)
                .setSharedDuration(AnimationHelper.shortAnimTime)
                .setSharedInterpolator(new AccelerateInterpolator())
                .getAnimation();

    }


    /**
     * No listener is attached, so the view shows its own alpha again once the fade ends.
     */
    static public Animation fadeTo(float start, float end){
        return new IDAnimation().addAlpha(start, end)
                .setSharedDuration(AnimationHelper.shortAnimTime)
                .getAnimation();
    }

    static public void fadeTo(final View v, float start, final float end){

        Animation fade =new AlphaAnimation(start, end);
        fade.setDuration(AnimationHelper.shortAnimTime);
        fade.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }
            public void onAnimationRepeat(Animation a) {

            }
            public void onAnimationEnd(Animation animation) {
                // Keeps the end alpha after the fade; without this the view would jump back to its
                // earlier alpha.
                v.setAlpha(end);
            }
        });
        v.startAnimation(fade);
    }
    static public void fadeOut(final View v, float start, float end,int duration){
        Animation fade = new AlphaAnimation(start, end);
        fade.setDuration(duration);
        fade.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }
            public void onAnimationRepeat(Animation a) {

            }
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE hides the view but keeps its layout space.
                v.setVisibility(View.INVISIBLE);
            }
        });
        // Stops any running animation on the view so the new fade starts from start rather than
        // from a half-finished state.
        v.clearAnimation();
        v.startAnimation(fade);
    }

    static public void fadeIn(View v, float start, float end, int duration,int offSet, Animation.AnimationListener a){
        Animation fade;
        Log.d("FadeIn",""+v);
        fade=new AlphaAnimation(start, end);
        fade.setDuration(duration);
        // Delays the fade's start by offSet milliseconds.
        fade.setStartOffset(offSet);
        fade.setAnimationListener(a);
        v.clearAnimation();
        v.startAnimation(fade);


    }
    static public void fadeIn(final View v, float start, float end, int duration,int offSet){
        fadeIn(v,start,end,duration,offSet,new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }
            public void onAnimationRepeat(Animation a) {

            }
            public void onAnimationEnd(Animation animation) {


                // Visibility is set only when the fade ends, which undoes the INVISIBLE state
                // fadeOut leaves.
                v.setVisibility(View.VISIBLE);
            }
        });

    }

}
