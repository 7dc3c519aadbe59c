/*
 * Plays the video track of a content Uri inside a TextureView on a separate player thread:
 * MediaExtractor reads samples, and MediaCodec decodes them onto a Surface made from the view's
 * SurfaceTexture. The public controls (play, pause, seek, speed, source) only set fields. The
 * player thread polls those fields on each loop pass. Decoding starts only once both a source Uri
 * and the surface texture exist, through controlStart. controlStop clears the run flag, and the
 * thread then releases the codec and extractor on its way out. Frame pacing comes from the gap
 * between sample timestamps divided by the speed.
 */
package velrolor.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 独立线程实现视频播放，控制播放开始，结束，收集显示画面。
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Called on the player thread, not the UI thread, after each frame step, even when that step
     * produced no output frame.
     */
    public interface VideoCallback {
        void FrameRendered();
    }

    VideoCallback mCallback;
    /**
     * Set when the surface texture becomes available and cleared when it is destroyed; play() only
     * starts the player while it is true.
     */
    boolean mSurfaceHolderReady = false;
    MoviePlayer mPlayer;

    float mSpeed = 1f;//播放速度
    boolean mPlaying = false;//播放状态
    /**
     * Target position in microseconds; -1 means no seek is pending. The player thread reads it and
     * resets it to -1.
     */
    long mSeekTo = -1;//待跳转位置

    /**
     * Duration of the video track in microseconds, read in controlStart; while it is still 0,
     * seekTo clamps every position to 0.
     */
    long mTotalLength = 0;
    /**
     * Timestamp of the next sample the extractor will read, in microseconds, or -1 once the stream
     * is used up.
     */
    long mCurrentPosition = 0;
    /**
     * 播放线程控制
     */
    Thread mControlThread;
    /**
     * Set by controlStart after the codec has started, and cleared by controlStop and at the end
     * of run(); the player loop runs while it is true.
     */
    boolean mControlRun;

    /**
     * Makes the loop render one frame even while paused; it is cleared once an output buffer has
     * come out.
     */
    boolean showFirstFrame;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * In the layout editor it returns before the player is created, so mPlayer stays null there.
     */
    void init() {
        if (isInEditMode())
            return;
        setSurfaceTextureListener(this);
        mPlayer = new MoviePlayer(null);
    }

    public void setCallback(VideoCallback callback) {
        mCallback = callback;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public boolean isPlaying() {
        return mPlaying && mSurfaceHolderReady;
    }

    /**
     * If the surface is not ready, only the flag is set; onSurfaceTextureAvailable starts the
     * player later. While the player is already running, controlStart returns at once, and the
     * thread picks up the flag change.
     */
    public void play() {
        mPlaying = true;
        if (mSurfaceHolderReady)
            mPlayer.controlStart();
    }

    /**
     * The last rendered frame stays on screen; the player thread keeps polling every 200 ms.
     */
    public void pause() {
        mPlaying = false;
    }

    /**
     * The seek to 0 stays pending and is taken up by the next run of the player thread, so the
     * next start begins at the first frame.
     */
    public void stop() {
        mPlaying = false;
        mSeekTo = 0;
        mPlayer.controlStop();
    }

    /**
     * Clamps the target to the range 0 to the track length; for example, with a length of
     * 10_000_000 a request for 12_000_000 becomes 10_000_000. The seek also applies while paused,
     * because a pending seek forces a frame step.
     */
    public void seekTo(long position) {
        if (position < 0) {
            position = 0;
        } else if (position > mTotalLength) {
            position = mTotalLength;
        }
        mSeekTo = position;
    }

    public long getVideoLength() {
        return mTotalLength;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Only stores the Uri. A running player loop sees the changed source and returns, ending its
     * thread; the new source is opened on the next controlStart.
     */
    public void setVideoURI(Uri uri) {
        mPlayer.setSource(uri);
    }

    /**
     * Filled in from the track format when controlStart calls adjustAspectRatio; both are 0 before
     * that.
     */
    private int videoWidth, videoHeight;

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Starts decoding even when not playing, so showFirstFrame puts the first frame on screen
     * while paused.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceHolderReady = true;
        if (isInEditMode())
            return;
        mPlayer.controlStart();
    }

    /**
     * Only clears the run flag, so the player thread stops on its own a little later; returning
     * true lets the view release the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurfaceHolderReady = false;
        if (isInEditMode())
            return true;
        mPlayer.controlStop();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // ignore
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    class MoviePlayer implements Runnable {
        /**
         * Dequeue timeout for MediaCodec, which counts in microseconds, so each wait lasts at most
         * 2.5 ms.
         */
        final int TIMEOUT = 2500;
        MediaCodec decoder;
        Surface surface;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        Uri mSourceFile;

        public MoviePlayer(Uri sourceFile) {
            mSourceFile = sourceFile;
        }

        /**
         * Opens the source, selects its first video/ track, sizes the view, creates and starts a
         * decoder that draws onto the view's surface, and then starts the player thread. Any
         * failure before the decoder starts returns without setting mControlRun.
         */
        void controlStart() {
            if (mControlRun)
                return;
            if (mSourceFile == null)
                return;
            // A stopped thread may still be finishing; it is waited for, so its cleanup cannot
            // touch the decoder made below.
            Thread finishing = mControlThread;
            if (finishing != null && finishing != Thread.currentThread()) {
                try {
                    finishing.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // The descriptor is closed in finally whether setup worked or not; if closing fails,
            // the start is abandoned as well.
            AssetFileDescriptor fd = null;
            try {
                fd = getContext().getContentResolver()
                        .openAssetFileDescriptor(mSourceFile, "r");
                if (fd == null)
                    return;
                extractor = new MediaExtractor();
                // A negative declared length means the descriptor covers the whole file; otherwise
                // only the given offset and length range is read.
                if (fd.getDeclaredLength() < 0) {
                    extractor.setDataSource(fd.getFileDescriptor());
                } else {
                    extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
                            fd.getDeclaredLength());
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
            }

            int trackCount = extractor.getTrackCount();
            MediaFormat format = null;
            // Stops at the first track whose MIME type starts with video/; if there is none,
            // format ends up null and nothing starts.
            for (int i = 0; i < trackCount; i++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    format = extractor.getTrackFormat(i);
                    break;
                } else {
                    format = null;
                }
            }

            if (format == null)
                return;

            String mime = format.getString(MediaFormat.KEY_MIME);
            mTotalLength = format.getLong(MediaFormat.KEY_DURATION);

            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            adjustAspectRatio(width, height);

            try {
                decoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The decoder renders straight into the view's SurfaceTexture through this Surface.
            surface = new Surface(getSurfaceTexture());
            decoder.configure(format, surface, null, 0);
            decoder.start();

            // Set only after the decoder has started, so the loop in run() never sees a codec that
            // is not set up.
            mControlRun = true;
            showFirstFrame = true;
            // The thread field is cleared only when run() ends. A finishing thread was waited for
            // above, unless this call comes from that thread, which then carries on.
            if (mControlThread == null) {
                mControlThread = new Thread(this);
                mControlThread.start();
            }
        }

        void controlStop() {
            mControlRun = false;
        }

        /**
         * Letterboxes the video inside the view with a scale and an offset. Example: a 1080x1920
         * view and a 1920x1080 video give a ratio of 0.5625 and a target height of 607, which is
         * less than 1920. The result is a 1080x607 picture, scaled by 1 by 607/1920, moved down by
         * 656.
         */
        private void adjustAspectRatio(int videoWidth, int videoHeight) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            VideoView.this.videoWidth = videoWidth;
            VideoView.this.videoHeight = videoHeight;

            double aspectRatio = (double) videoHeight / videoWidth;

            int newWidth, newHeight;
            if (viewHeight > (int) (viewWidth * aspectRatio)) {
                // limited by narrow width; restrict height
                newWidth = viewWidth;
                newHeight = (int) (viewWidth * aspectRatio);
            } else {
                // limited by short height; restrict width
                newHeight = viewHeight;
                newWidth = (int) (viewHeight / aspectRatio);
            }
            int xoff = (viewWidth - newWidth) / 2;
            int yoff = (viewHeight - newHeight) / 2;

            Matrix txform = new Matrix();
            getTransform(txform);
            txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
            txform.postTranslate(xoff, yoff);
            setTransform(txform);

        }

        @Override
        public void run() {
            try {
                // Captured so the loop can notice that setVideoURI changed the source.
                Uri source = mSourceFile;

                // Wall-clock time in milliseconds at which the next frame is due; speed and
                // playing are local copies kept to detect changes.
                long nextFrameTime = System.currentTimeMillis();
                float speed = mSpeed;
                boolean playing = mPlaying;
                long currentPTS = 0, lastPTS = 0;
                // start with a pending seek so the first frame gets positioned
                long seekTo = 1;

                // Lists every sync frame time by seeking again and again to the next sync frame
                // 100 µs past the last one found, until no later one turns up. Example: sync
                // frames at 0, 2 s and 4 s give [0, 2000000, 4000000]. The stream is then rewound
                // to 0.
                List<Long> keyframes = new ArrayList<Long>();
                keyframes.add(0l);
                currentPTS = 0;
                while (true) {
                    extractor.seekTo(currentPTS + 100, MediaExtractor.SEEK_TO_NEXT_SYNC);
                    if (extractor.getSampleTime() > currentPTS) {
                        currentPTS = extractor.getSampleTime();
                        keyframes.add(currentPTS);
                    } else
                        break;
                }
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                // Feeds and renders one sample before the loop; with the short timeout, the codec
                // may not yet have output to give.
                decodeInput();
                decodeOutput(true);
                while (mControlRun) {
                    if (mSourceFile == source) {

                        long now = System.currentTimeMillis();
                        // Toggling play, or changing the speed, resets the clock so the next frame
                        // is due at once.
                        if (playing != mPlaying) {
                            playing = mPlaying;
                            nextFrameTime = now;
                        }
                        if (mSeekTo >= 0) {
                            seekTo = mSeekTo;
                            mSeekTo = -1;
                        }
                        if (speed != mSpeed) {
                            speed = mSpeed;
                            nextFrameTime = now;
                        }
                        if (showFirstFrame || seekTo >= 0 || (nextFrameTime <= now && playing)) {
                            now = System.currentTimeMillis();

                            //先 seek
                            if (seekTo >= 0) {
                                // A forward seek jumps only if a sync frame lies between the
                                // current sample and the target. Otherwise it decodes forward from
                                // where it is. Example: with sync frames [0, 2M, 4M] and the
                                // current sample at 500k, a target of 3M jumps back to 2M, but
                                // 1.5M does not jump. A backward seek always goes to the sync
                                // frame before the target.
                                if (seekTo > extractor.getSampleTime()) {
                                    boolean seekMode = false;
                                    for (Long k : keyframes) {
                                        if (k > extractor.getSampleTime()) {
                                            if (k < seekTo) {
                                                seekMode = true;
                                            }
                                            break;
                                        }
                                    }
                                    if (seekMode) {
                                        extractor.seekTo(seekTo, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                    }
                                } else {
                                    extractor.seekTo(seekTo, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                }
                                // Frames before the target are decoded but not rendered. A target
                                // past the last sample stops at the end of the stream (-1).
                                while (extractor.getSampleTime() >= 0 && extractor.getSampleTime() < seekTo && mControlRun) {
                                    decodeInput();
                                    decodeOutput(false);
                                }
                                seekTo = -1;
                            }

                            // Returning here still runs the finally block, which releases the
                            // codec.
                            if (!mControlRun)
                                return;

                            decodeInput();
                            boolean sendToUI = decodeOutput(true);
                            if(sendToUI){
                                showFirstFrame = false;
                            }

                            // Records the next sample's time, not the time of the frame just
                            // shown.
                            mCurrentPosition = extractor.getSampleTime();
                            if (mCallback != null) {
                                mCallback.FrameRendered();
                            }

                            // The gap between positions is turned into milliseconds, but only if
                            // the position moved forward by at most one second. A seek, a jump or
                            // the end of the stream gives 0, so the next frame is due at once.
                            // Example: a 33_366 µs step at speed 2 gives 33 ms, then 16 ms.
                            long deltaPTS = 0;
                            if (mCurrentPosition > lastPTS && mCurrentPosition <= lastPTS + 1_000_000) {
                                deltaPTS = (mCurrentPosition - lastPTS) / 1000;
                            }
                            nextFrameTime = now + (int) (deltaPTS / speed);
                            lastPTS = mCurrentPosition;
                        } else {
                            // When paused it polls every 200 ms; when playing it waits until the
                            // next frame is due, capped at 200 ms so changes are picked up
                            // quickly.
                            long sleepTime = 200;
                            if (playing) {
                                sleepTime = Math.min(nextFrameTime - now, 200);
                            }
                            sleep(sleepTime);
                        }
                    } else {
                        return;
                    }
                }
            } finally {
                // The codec, its surface and the extractor are released; controlStart makes new
                // ones for the next run.
                if (decoder != null) {
                    extractor.release();
                    decoder.release();
                    surface.release();
                }

                // Cleared here too, so that after the thread ends by itself, for example on a
                // source change, controlStart does not return early.
                mControlRun = false;
                mControlThread = null;
            }
        }

        /**
         * A negative wait, meaning the frame is already late, returns at once; an interrupt is
         * logged and the wait is cut short.
         */
        void sleep(long sleepTime) {
            if (sleepTime < 0) {
                return;
            }
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * From API 21 the codec hands out one input buffer by index; before that, the index points
         * into the array of all input buffers.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        ByteBuffer getInputBuffer(MediaCodec codec, int index) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return codec.getInputBuffer(index);
            } else {
                ByteBuffer[] buffers = codec.getInputBuffers();
                return buffers[index];
            }
        }

        /**
         * If no input buffer frees up within the timeout, nothing is read, and the extractor stays
         * on the same sample for the next call.
         */
        void decodeInput() {
            int inIndex = decoder.dequeueInputBuffer(TIMEOUT);
            if (inIndex >= 0) {
                ByteBuffer buffer = getInputBuffer(decoder, inIndex);
                int sampleSize = extractor.readSampleData(buffer, 0);
                // At the end of the stream it queues the end flag. The codec then gives out its
                // pending frames and the end-of-stream buffer, which decodeOutput handles.
                if (sampleSize < 0) {
                    decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }
        }

        /**
         * Returns true for any dequeued buffer, including an empty end-of-stream one. The negative
         * info codes, such as try-again or format change, return false. A frame is drawn only when
         * it has data and display is true. At the end of the stream, pause() clears mPlaying, and
         * the loop then stops advancing.
         */
        boolean decodeOutput(boolean display) {
            int oIndex = decoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT);
            if (oIndex >= 0) {
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    pause();
                }
                decoder.releaseOutputBuffer(oIndex, mBufferInfo.size != 0 && display);
                // After the last frame it rewinds to the start and flushes the codec, so playing
                // again starts from the beginning.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    decoder.flush();
                }
                return true;
            }
            return false;
        }

        public void setSource(Uri sourceFile) {
            mSourceFile = sourceFile;
        }
    }

}
