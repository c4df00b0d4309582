/*
 * Animates a sprite sheet inside a View by drawing one grid cell of a bitmap at a time, where the
 * bitmap holds frameNrCol columns and frameNrRow rows of frames. setBitmap decodes a resource at
 * reduced size. initialize then derives the frame size and the first source rectangle, so it must
 * follow setBitmap; setBitmapRes does both for a list of resources. playSprite posts delayed ticks
 * that advance the column, then the row, then optionally the next resource, and calls invalidate
 * so that onDraw copies sourceRect into a rectangle at x,y of the display size. The listener is
 * told each time the last row of a sheet finishes.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.torvono.earlylearningacademy.utils.Logger;

public class SpriteFactory extends View {

    public interface SpriteFactoryListener {
        public void onCurrentSpriteEnded();
    }

	/**
	 * Animation Fields
	 */
    private Bitmap bitmap;
	/**
	 * Drawable resource ids played in turn when isUsingBitmapRes is set; bitmapResIndex points at
	 * the one currently decoded.
	 */
	private int[] bitmapRes;
	private boolean isUsingBitmapRes;
	private int bitmapResIndex;
	
	/**
	 * Top-left corner of the destination rectangle in onDraw; setX(int) and setY(int) overload
	 * View's float setters and do not move the view itself.
	 */
	private int x;
	private int y;

    /**
     * Requested size, kept for reloading the next bitmap resource.
     */
    private int reqWidth;
    private int reqHeight;
	
	/**
	 * OnSpriteFactoryListener
	 */
	private SpriteFactoryListener spriteFactoryListener;

	/**
	 * Delay in milliseconds passed to postDelayed between two frames.
	 */
	private long animationSpeed = 5;
	private int frameNrRow = 1;
	private Rect sourceRect;
	private int frameNrCol;
	/**
	 * Zero-based column of the frame shown, from 0 to frameNrCol - 1.
	 */
	private int currentFrame;

	private int framePeriod;

	private int spriteWidth;
	private int spriteHeight;
	private final int fps = 30;
	private long frameTicker;

	/**
	 * Size of the destination rectangle each frame is stretched onto; while it is 0 the rectangle
	 * is empty and nothing visible is drawn.
	 */
	private int displayWidth;
	private int displayHeight;
	/**
	 * One-based row: row r spans spriteHeight*(r-1) to spriteHeight*r, so row 1 starts at the top.
	 */
	private int pickerRow;
	/**
	 * Set by destroyBitmap so that further playSprite calls return without scheduling anything.
	 */
	private boolean isDestroy;

	private final Context context;
	/**
	 * Set true on every tick and cleared only when the resource list wraps around, which ends the
	 * tick loop.
	 */
	private boolean isPlaying;
	private Rect destRect;
	
	public SpriteFactory(Context context) {
		super(context);
		this.context = context;
		this.isUsingBitmapRes = false;
		this.x = 0;
		this.y = 0;

		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	/**
	 * Needs a decoded bitmap and a non-zero frameNrCol and frameNrRow, or the division fails.
	 * Example: a 600x400 bitmap with 6 columns and 2 rows gives 100x200 frames and a first
	 * sourceRect of (0,0,100,200).
	 */
	public void initialize() {
		currentFrame = 0;
		spriteWidth = bitmap.getWidth() / frameNrCol;
		spriteHeight = bitmap.getHeight() / frameNrRow;
		
		pickerRow = 1;
		sourceRect = new Rect(0, spriteHeight * (pickerRow - 1), spriteWidth, spriteHeight * pickerRow);
		framePeriod = 33;// 1000 / fps

		frameTicker = 0l;
		isDestroy = false;
	}

	/**
	 * bitmapRes must hold at least one id, because element 0 is decoded at once.
	 */
	public void setBitmapRes(int[] bitmapRes, int reqWidth, int reqHeight,
			int frameNrCol, int frameNrRow) {
		isUsingBitmapRes = true;
		bitmapResIndex = 0;
		this.bitmapRes = bitmapRes;
		setBitmap(bitmapRes[0], reqWidth, reqHeight, frameNrCol, frameNrRow);
		initialize();
	}

	/**
	 * With the given resId, decode the bitmap bounds, then decode it
	 * downsampled to reduce the size of the bitmap.
	 */
	public void setBitmap(int resId, int reqWidth, int reqHeight,
			int frameNrCol, int frameNrRow) {
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.frameNrCol = frameNrCol;
		this.frameNrRow = frameNrRow;

		final Resources res = this.context.getResources();

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
		// allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// A sample size of 2 halves each side, so a 1200x800 sheet decodes to 600x400 at a quarter
		// of the memory.
		options.inSampleSize = 2;
		
		Logger.d("SpriteFactory", "options.inSampleSize=" + options.inSampleSize);

		options.inJustDecodeBounds = false;

        // The old pixels are freed before the new decode; onDraw skips drawing a bitmap that has
        // been recycled.
        if (bitmap != null) {
            bitmap.recycle();
        }
		bitmap = null;
		bitmap = BitmapFactory.decodeResource(res, resId, options);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getBitmapIndex() {
		return bitmapResIndex;
	}
	
	/**
	 * Doubles the sample size while both halved sides, divided by it, still exceed the request.
	 * Example: 2000x1000 with a request of 400x300 halves to 1000x500; at size 1, 1000>300 and
	 * 500>400 both hold, so it doubles to 2; at size 2, 500>300 holds but 250>400 fails, so it
	 * returns 2. Returns 1 when neither side exceeds the request.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * A tick already posted still runs once, but the playSprite call it makes returns because
	 * isDestroy is set.
	 */
	public void destroyBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
		isDestroy= true;
		bitmapRes = null;
	}

	/**
	 * Replaces the bitmap with a scaled copy; spriteWidth and spriteHeight are only recomputed by
	 * initialize.
	 */
	public void setBitmapSize(int width, int height) {
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
	}

	/**
	 * Example: a 400x300 bitmap set to width 200 gives scale 2.0 and a height of round(300 / 2.0)
	 * = 150.
	 */
	public void setBitmapWidth(int width) {
		// The height keeps the aspect ratio, also when width is larger than the current width.
		float scale = (float) bitmap.getWidth() / width;
		bitmap = Bitmap.createScaledBitmap(bitmap, width, Math.round(bitmap.getHeight() / scale), false);
	}

	/**
	 * Example: a 400x300 bitmap set to height 600 gives scale 0.5 and a width of round(400 / 0.5)
	 * = 800.
	 */
	public void setBitmapHeight(int height) {
		float scale = (float) bitmap.getHeight() / height;
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / scale), height, false);
	}

	public Rect getSourceRect() {
		return sourceRect;
	}

	public void setSourceRect(Rect sourceRect) {
		this.sourceRect = sourceRect;
	}

	public int getFrameNrRow() {
		return frameNrRow;
	}

	public void setFrameNrRow(int frameNr) {
		this.frameNrRow = frameNr;
	}

	public int getFrameNrCol() {
		return frameNrCol;
	}

	public void setFrameNrCol(int frameNr) {
		this.frameNrCol = frameNr;
	}

	public int getPickerRow() {
		return pickerRow;
	}

	/**
	 * Rebuilds sourceRect for the new row at column 0, using the frame size from initialize.
	 */
	public void setPickerRow(int pickerRow) {
		this.pickerRow = pickerRow;
		sourceRect = new Rect(0, spriteHeight * (pickerRow - 1), spriteWidth,
				spriteHeight * pickerRow);
	}

	public void updateSourceRect() {
		sourceRect = new Rect(0, spriteHeight * (pickerRow - 1), spriteWidth,
				spriteHeight * pickerRow);
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
	}

	public int getFramePeriod() {
		return framePeriod;
	}

	public void setFramePeriod(int framePeriod) {
		this.framePeriod = framePeriod;
	}

	public int getSpriteWidth() {
		return spriteWidth;
	}

	public void setSpriteWidth(int spriteWidth) {
		this.spriteWidth = spriteWidth;
	}

	public int getSpriteHeight() {
		return spriteHeight;
	}

	public void setSpriteHeight(int spriteHeight) {
		this.spriteHeight = spriteHeight;
	}

	public int getViewX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getViewY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * Display View size.
	 */
	public void setDisplaySize(int displayWidth, int displayHeight) {
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}
	
	public long getAnimationSpeed() {
		return animationSpeed;
	}

	/**
	 * Set the animation speed (delay between frames).
	 */
	public void setAnimationSpeed(long animationSpeed) {
		this.animationSpeed = animationSpeed;
	}

	/**
	 * Restores the frame position, grid size and resource index without decoding the bitmap for
	 * that index, then restarts the ticks.
	 */
	public void resumeSprite(int frame, int col, int row, int index) {
		
		this.currentFrame = frame;
		this.frameNrRow = row;
		this.frameNrCol = col;
		this.bitmapResIndex = index;
		
		playSprite();
	}
	
	/**
	 * Each call posts one tick, and the tick posts the next while isPlaying stays true. Example
	 * with 4 columns and 2 rows: currentFrame goes 1, 2, 3; at 4 it wraps to 0 and the row goes
	 * from 1 to 2; at the next wrap the last row is done, so the listener fires, the next resource
	 * loads and the row resets to 1. Without a resource list isPlaying is never cleared, so one
	 * sheet loops until destroyBitmap is called.
	 */
	public void playSprite() {
		if (this.isDestroy) {
			return;
		}

        postDelayed(new Runnable() {
            @Override
            public void run() {
                currentFrame++;
                isPlaying = true;
                if (currentFrame >= frameNrCol) {

                    currentFrame = 0;
                    if (pickerRow < frameNrRow) {
                        pickerRow++;
                    } else {

                        if (spriteFactoryListener != null) {
                            spriteFactoryListener.onCurrentSpriteEnded();
                        }

                        // This runs after the listener, so a listener that calls destroyBitmap
                        // prevents the next resource from loading.
                        if (!isDestroy && isUsingBitmapRes) {

                            // With 3 resources the index goes 0, 1, 2 and then back to 0; sheet 0
                            // is decoded again and this tick is the last.
                            if (bitmapResIndex < bitmapRes.length - 1) {
                                bitmapResIndex++;
                            } else {
                                bitmapResIndex = 0;
                                isPlaying = false;
                            }

                            bitmap.recycle();
                            // Keeps the frame size that initialize computed for the first sheet.
                            setBitmap(bitmapRes[bitmapResIndex], reqWidth, reqHeight, frameNrCol, frameNrRow);
                        }

                        pickerRow = 1;
                    }
                    // Resets the rectangle's rows to pickerRow; the lines below then set its
                    // columns.
                    updateSourceRect();
                }

                // Example: with frame 2 and spriteWidth 100, the source spans x from 200 to 300.
                sourceRect.left = currentFrame * spriteWidth;
                sourceRect.right = sourceRect.left + spriteWidth;
                invalidate();
                if (isPlaying) {
                    playSprite();
                }
            }
        }, animationSpeed);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        if (bitmap != null) {

            if (!bitmap.isRecycled()) {
                // The frame is stretched from sourceRect onto a rectangle of displayWidth by
                // displayHeight placed at x,y.
                destRect = new Rect(getViewX(), getViewY(), getViewX()
                        + displayWidth, getViewY() + displayHeight);

                canvas.drawBitmap(bitmap, sourceRect, destRect, null);
            } else {
                // A recycled bitmap is not drawn.
                bitmap.recycle();
            }
        }
	}
	
	public void setSpriteFactoryListener(SpriteFactoryListener spriteFactoryListener) {
		this.spriteFactoryListener = spriteFactoryListener;
	}

}
