/*
 * Keeps a cursor over the frames of an animation loaded from a JSON asset through Gson, stepping
 * forward with optional wrap-around. The cursor starts at -1, meaning no frame yet; the index
 * methods are synchronized so stepping stays consistent across threads.
 */
package com.torvono.earlylearningacademy.gui;

import com.torvono.earlylearningacademy.utils.Utils;
import com.google.gson.Gson;

public class ABCAnimation {

    private static final String TAG = ABCAnimation.class.getSimpleName();

    private ABCAnimationDTO mAnimationDTO;
    private int mCurrentIndex;

    public ABCAnimation(String jsonMapFileInAssets) {
        Gson gson = new Gson();
        mAnimationDTO = gson.fromJson(Utils.getStringFromAsset(jsonMapFileInAssets), ABCAnimationDTO.class);
        // configure fills defaults and resolves resource ids before any frame is read.
        mAnimationDTO.configure();
        mCurrentIndex = -1;
    }

    public void setLooping(boolean isLooping) {
        mAnimationDTO.isLooping = isLooping;
    }

    public void setTag(String tag) {
        mAnimationDTO.tag = tag;
    }

    public String getTag() {
        return mAnimationDTO.tag;
    }

    /**
     * With 4 frames and looping, index 4 becomes 0 and 6 becomes 2; without looping, any
     * out-of-range index resets to -1.
     */
    public synchronized void setCurrentIndex(int index) {
        if (index < 0) {
            mCurrentIndex = -1;
        } else if (index >= mAnimationDTO.frames.size()) {
            if (mAnimationDTO.isLooping) {
                mCurrentIndex = index % mAnimationDTO.frames.size();
            } else {
                mCurrentIndex = -1;
            }
        } else {
            mCurrentIndex = index;
        }
    }

    public synchronized int getCurrentIndex() {
        return mCurrentIndex;
    }

    public synchronized ABCAnimationDTO.AnimationFrame getCurrentFrame() {
        if (mCurrentIndex == -1) {
            return null;
        } else {
            return mAnimationDTO.frames.get(mCurrentIndex);
        }
    }

    public synchronized ABCAnimationDTO.AnimationFrame getNextFrame() {
        ABCAnimationDTO.AnimationFrame nextFrame = null;
        if (hasNextFrame()) {
            setCurrentIndex(mCurrentIndex + 1);
            nextFrame = getCurrentFrame();
        }
        return nextFrame;
    }

    public synchronized boolean hasNextFrame() {
        // Looping always reports another frame; otherwise, with 3 frames, a cursor at 2 has none
        // left.
        return mAnimationDTO.isLooping || mCurrentIndex + 1 < mAnimationDTO.frames.size();
    }
}
