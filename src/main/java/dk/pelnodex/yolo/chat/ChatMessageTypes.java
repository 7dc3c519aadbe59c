/*
 * Limits int message types to TEXT, IMAGE or LOCATION. With source retention, lint and the IDE
 * enforce this, not the runtime.
 */
package dk.pelnodex.yolo.chat;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ChatMessageTypes.TEXT, ChatMessageTypes.IMAGE, ChatMessageTypes.LOCATION})
@Retention(RetentionPolicy.SOURCE)
public @interface ChatMessageTypes {
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int LOCATION = 2;
}
