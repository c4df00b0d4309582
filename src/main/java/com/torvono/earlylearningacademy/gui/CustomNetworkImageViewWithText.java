/*
 * Builds a pressable image tile with a caption drawn over it. The XML constructors read attributes
 * into the fields, and the plain constructor keeps the field defaults. init then inflates a layout
 * only to borrow its AutoResizeTextView, configures it from those fields, and adds the image and
 * the caption as this frame's children, image first so the caption draws above it. Most public
 * setters store a new value in its field and re-apply it to the image or caption child. The
 * CustomViewScaler methods act on the whole frame through DisplayHelper, and pressing scales the
 * frame by mScale.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.utils.CustomViewScaler;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Utils;

/**
 * Custom FrameLayout that shows an image with a text view on top of it.
 *
 */
public class CustomNetworkImageViewWithText extends FrameLayout implements CustomViewScaler {

    /**
     * text alignment
     */
    public static final int ALIGN_CENTER = 0;
    /**
     * Read from the textAlign attribute; init treats any value other than ALIGN_LEFT or
     * ALIGN_RIGHT as ALIGN_CENTER.
     */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;


    // view variables
    private Context mContext;
    /**
     * These are the fallbacks when an attribute is absent or the plain constructor runs. A width
     * of -1 sets no caption width, because init only applies widths above 0. A max-line count of 1
     * likewise leaves the caption's maxLines untouched.
     */
    private final int DEFAULT_HEIGHT =  24;
    private final int DEFAULT_WIDTH = -1;
    private final int DEFAULT_MARGIN = 0;
    private final int DEFAULT_PADDING = 0;
    private final int DEFAULT_TEXT_MAX_LINES = 1;
    /**
     * Scale used while pressed: 1.025 draws the frame 2.5% larger, so a 200 px wide tile shows
     * about 205 px wide around its pivot.
     */
    private final float DEFAULT_SCALE = 1.025f;
    private final boolean DEFAULT_AUTO_RESIZE = true;
    /**
     * -1 is the ARGB int of opaque white, the caption colour when imageTextColor is unset.
     */
    private int mTextColor=-1;
    /**
     * Kept unscaled; it is passed through DisplayHelper.getScaledSize each time it is applied to
     * the image.
     */
    private int mImagePaddingBottom=0;
    private boolean mTextAutoResize= DEFAULT_AUTO_RESIZE;

    // xml attrs
    private int mTextHeight= DEFAULT_HEIGHT;
    private int mTextWidth= DEFAULT_WIDTH;
    /**
     * Margins and paddings are stored unscaled. The caption has no top margin, so every margin
     * call passes 0 for top.
     */
    private int mTextMarginLeft=DEFAULT_MARGIN;
    private int mTextMarginRight=DEFAULT_MARGIN;
    private int mTextMarginBottom=DEFAULT_MARGIN;
    private float mScale =DEFAULT_SCALE;
    private int mTextMaxLines = DEFAULT_TEXT_MAX_LINES;
    private int mTextPaddingBottom=DEFAULT_PADDING;
    private int mTextPaddingRight=DEFAULT_PADDING;
    private int mTextPaddingTop=DEFAULT_PADDING;
    private int mTextPaddingLeft=DEFAULT_PADDING;
    private int mTextAlignment=ALIGN_CENTER;
    /**
     * The caption as given, without the spaces setText adds on older Android versions.
     */
    private String mText;
    /**
     * Drawable from imageSrc; 0 when the attribute is absent or the plain constructor is used.
     */
    private int mImageResId;


    // views
    private ImageView mImage;
    private AutoResizeTextView mTextView;
    /**
     * Ideographic space (U+3000) that setText wraps around the caption on Ice Cream Sandwich MR1
     * and older.
     */
    public static String DOUBLE_BYTE_SPACE = "\u3000";

    /**
     * constructors
     *
     * @param context
     */
    public CustomNetworkImageViewWithText(Context context) {
        super(context);

        // Only this constructor assigns an id; the XML constructors get theirs from the layout
        // through super.
        setId(Utils.generateViewId());
        // mImage is still null here, so init builds a default image that fills the frame.
        init(context);
    }

    public CustomNetworkImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two attribute sets are read: this view's own styleable, and ABCImageView, which supplies
        // only pressedScale.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomNetworkImageViewWithText,
                0, 0);

        TypedArray b = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ABCImageView,
                0, 0);


        // Each read falls back to its field default when the attribute is missing, and the finally
        // block recycles both arrays even if a read throws.
        try {
            mTextAutoResize = a.getBoolean(R.styleable.CustomNetworkImageViewWithText_textAutoResize, DEFAULT_AUTO_RESIZE);
            mTextColor = a.getColor(R.styleable.CustomNetworkImageViewWithText_imageTextColor,-1);
            mTextHeight= a.getInt(R.styleable.CustomNetworkImageViewWithText_textHeight, DEFAULT_HEIGHT);
            mTextWidth= a.getInt(R.styleable.CustomNetworkImageViewWithText_textWidth, DEFAULT_WIDTH);
            mTextMarginBottom=a.getInt(R.styleable.CustomNetworkImageViewWithText_textMarginBottom, DEFAULT_MARGIN);
            mTextMarginRight=a.getInt(R.styleable.CustomNetworkImageViewWithText_textMarginRight, DEFAULT_MARGIN);
            mTextMarginLeft=a.getInt(R.styleable.CustomNetworkImageViewWithText_textMarginLeft, DEFAULT_MARGIN);
            mText=a.getString(R.styleable.CustomNetworkImageViewWithText_imageText);
            mImageResId=a.getResourceId(R.styleable.CustomNetworkImageViewWithText_imageSrc, 0);
            mImagePaddingBottom=a.getInt(R.styleable.CustomNetworkImageViewWithText_imagePaddingBottom, 0);
            mScale=b.getFloat(R.styleable.ABCImageView_pressedScale, DEFAULT_SCALE);
            // maxLines is read raw from the android namespace rather than through a styleable, so
            // only an integer written in the XML is picked up.
            mTextMaxLines=attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                    "maxLines", DEFAULT_TEXT_MAX_LINES);
            mTextPaddingLeft=a.getInt(R.styleable.CustomNetworkImageViewWithText_textPaddingLeft, DEFAULT_PADDING);
            mTextPaddingTop=a.getInt(R.styleable.CustomNetworkImageViewWithText_textPaddingTop, DEFAULT_PADDING);
            mTextPaddingRight=a.getInt(R.styleable.CustomNetworkImageViewWithText_textPaddingRight, DEFAULT_PADDING);
            mTextPaddingBottom=a.getInt(R.styleable.CustomNetworkImageViewWithText_textPaddingBottom, DEFAULT_PADDING);
            mTextAlignment = a.getInt(R.styleable.CustomNetworkImageViewWithText_textAlign, ALIGN_CENTER);

        } finally {
            a.recycle();
            b.recycle();
        }

        // The image is built from the same attributes, so it picks up XML settings such as padding
        // and scale type; init then clears the background it copied.
        mImage=new ImageView(context, attrs);
        init(context);
    }

    /**
     * Same steps as the two-argument constructor, except that the style default also reaches both
     * the frame and the image.
     */
    public CustomNetworkImageViewWithText(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomNetworkImageViewWithText,
                0, 0);
        TypedArray b = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ABCImageView,
                0, 0);

        try {
            mTextAutoResize = a.getBoolean(R.styleable.CustomNetworkImageViewWithText_textAutoResize, DEFAULT_AUTO_RESIZE);
            mTextColor = a.getColor(R.styleable.CustomNetworkImageViewWithText_imageTextColor,-1);
            mTextHeight= a.getInt(R.styleable.CustomNetworkImageViewWithText_textHeight, DEFAULT_HEIGHT);
            mTextWidth= a.getInt(R.styleable.CustomNetworkImageViewWithText_textWidth, DEFAULT_WIDTH);
            mTextMarginBottom=a.getInt(R.styleable.CustomNetworkImageViewWithText_textMarginBottom, DEFAULT_MARGIN);
            mTextMarginRight=a.getInt(R.styleable.CustomNetworkImageViewWithText_textMarginRight, DEFAULT_MARGIN);
            mTextMarginLeft=a.getInt(R.styleable.CustomNetworkImageViewWithText_textMarginLeft, DEFAULT_MARGIN);
            mText=a.getString(R.styleable.CustomNetworkImageViewWithText_imageText);
            mImageResId=a.getResourceId(R.styleable.CustomNetworkImageViewWithText_imageSrc, 0);
            mImagePaddingBottom=a.getInt(R.styleable.CustomNetworkImageViewWithText_imagePaddingBottom, 0);
            mScale=b.getFloat(R.styleable.ABCImageView_pressedScale, DEFAULT_SCALE);
            mTextMaxLines=attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                    "maxLines", DEFAULT_TEXT_MAX_LINES);
            mTextPaddingLeft=a.getInt(R.styleable.CustomNetworkImageViewWithText_textPaddingLeft, DEFAULT_PADDING);
            mTextPaddingTop=a.getInt(R.styleable.CustomNetworkImageViewWithText_textPaddingTop, DEFAULT_PADDING);
            mTextPaddingRight=a.getInt(R.styleable.CustomNetworkImageViewWithText_textPaddingRight, DEFAULT_PADDING);
            mTextPaddingBottom=a.getInt(R.styleable.CustomNetworkImageViewWithText_textPaddingBottom, DEFAULT_PADDING);
            mTextAlignment = a.getInt(R.styleable.CustomNetworkImageViewWithText_textAlign, ALIGN_CENTER);

        } finally {
            a.recycle();
            b.recycle();
        }

        mImage=new ImageView(context, attrs, defStyle);
        init(context);
    }

    /**
     * initialize the view
     *
     * @param context
     */
    private void init(Context context) {

        mContext=context;

        // Inflating with a null parent returns the layout's own root. It is used only as a source
        // for the caption view and is never attached.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.custom_network_image_view_with_text, null, true);

        // Marks the code-built image, whose gravity can only be set after it has been added.
        boolean requiresGravity = false;
        if (mImage==null) {
            // create a default image filling the parent
            mImage = new ImageView(mContext);
            mImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImage.setScaleType(ImageView.ScaleType.FIT_START);
            requiresGravity = true;
        }
        else{
            // The attribute-built image took the frame's background attributes too; clearing them
            // leaves only the frame drawing that background.
            mImage.setBackgroundResource(0);
        }
        mImage.setImageResource(mImageResId);
        // Only the bottom padding is replaced; the other sides keep what the attributes or
        // defaults gave.
        mImage.setPadding(mImage.getPaddingLeft(), mImage.getPaddingTop(), mImage.getPaddingRight(),
                DisplayHelper.getInstance().getScaledSize(mImagePaddingBottom));


        // take the text view from the inflated layout and re-attach it to this view
        mTextView=(AutoResizeTextView) root.findViewById(R.id.cnivwt_text);
        mTextView.setAutoResize(mTextAutoResize);
        mTextView.setTextColor(mTextColor);
        mTextView.setScaledHeight(mTextHeight);
        // Width is only forced for positive values, so the default -1 keeps the width the caption
        // was inflated with.
        if (mTextWidth>0) {
            mTextView.setScaledWidth(mTextWidth);
        }
        // Only counts above 1 are applied here, unlike setTextMaxLines.
        if (mTextMaxLines>1) {
            mTextView.setMaxLines(mTextMaxLines);
        }

        // Left and right alignments still centre vertically; unknown values take the centred
        // default.
        switch (mTextAlignment)
        {
            case ALIGN_LEFT:
                mTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                break;
            case ALIGN_RIGHT:
                mTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                break;
            default:
                mTextView.setGravity(Gravity.CENTER);
                break;
        }

        // The initial caption is shown without the spaces setText adds on older versions.
        mTextView.setText(mText);
        mTextView.setScaledMargin(mTextMarginLeft, 0, mTextMarginRight, mTextMarginBottom);
        mTextView.setScaledPadding(mTextPaddingLeft, mTextPaddingTop, mTextPaddingRight, mTextPaddingBottom);

        // Bold is a resource flag, so it can differ per configuration. Passing the current
        // typeface keeps its family and only adds the bold style.
        if (mContext.getResources().getBoolean(R.bool.bold_text_on_images))
        {
            mTextView.setTypeface(mTextView.getTypeface(), Typeface.BOLD);
        }

        // The caption must leave the inflated root first, because addView throws for a view that
        // already has a parent. The image is added before the caption so the caption draws on top.
        root.removeAllViews();
        addView(mImage);
        addView(mTextView);

        // Before addView the image held plain ViewGroup.LayoutParams; addView replaced them with
        // FrameLayout.LayoutParams, which is why the cast below only works after it.
        if (requiresGravity) {
            // center via layout params
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mImage.getLayoutParams();
            flp.gravity=Gravity.CENTER_HORIZONTAL;
        }
    }


    /**
     * @param defaultImage  resource id of the drawable
     */
    public void setDefaultImageResId(int defaultImage) {
        // Replaces the shown drawable; mImageResId is not updated.
        mImage.setImageResource(defaultImage);
    }


    public void setImageBitmap(Bitmap bm) {
        mImage.setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    /**
     * Stores the unscaled value and re-applies it through getScaledSize, leaving the other image
     * paddings as they are.
     */
    public void setImagePaddingBottom(int imagePaddingBottom) {
        mImagePaddingBottom = imagePaddingBottom;
        mImage.setPadding(mImage.getPaddingLeft(), mImage.getPaddingTop(), mImage.getPaddingRight(),
                DisplayHelper.getInstance().getScaledSize(mImagePaddingBottom));

    }

    public void setText(String text) {
        mText =text;
        if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mTextView.setText(DOUBLE_BYTE_SPACE + mText + DOUBLE_BYTE_SPACE);
        }
        else {
            mTextView.setText(mText);
        }
    }

    /**
     * Reads the caption view, not mText, so on older versions the spaces are included: after
     * setText("Cat") it returns a five-character string.
     */
    public String getText() {
        return mTextView.getText().toString();
    }

    /**
     * Changes made directly on this view bypass the stored fields, so setters that re-apply stored
     * values, such as the margin setters, may undo them.
     */
    public AutoResizeTextView getTextView()
    {
        return mTextView;
    }

    /**
     *
     * @param resId  the text resource id
     * @see TextView#setText(int)
     */
    public void setText(int resId) {
        // Resolves the string resource first, then applies the same version-dependent spacing as
        // setText(String).
        mText =mContext.getString(resId);
        if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            mTextView.setText(DOUBLE_BYTE_SPACE + mText + DOUBLE_BYTE_SPACE);
        }
        else
        {
            mTextView.setText(mText);
        }
    }

    public void setmTextColor(int color) {
        mTextColor = color;
        mTextView.setTextColor(color);
    }

    /**
     * Re-sets the stored caption after the height change so the text is laid out again at the new
     * height. On older versions the view is also invalidated first. In both branches the caption
     * is the bare mText, without the added spaces.
     */
    public void setTextHeight(int textHeight) {
        mTextHeight = textHeight;
        mTextView.setScaledHeight(mTextHeight);
        // force text onto view on older devices
        if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            mTextView.invalidate();
            mTextView.setText(mText);
        }
        else {
            mTextView.setText(mText);
        }
    }

    /**
     * Sets this frame's width directly, without the scaling the other setters apply.
     * getLayoutParams returns null until the view has layout params, usually from being added to a
     * parent, so call this only after that.
     */
    public void setWidth(int width) {
        // Set layout parameters to the view
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    public int getTextWidth() {
        return mTextView.getCurrentTextWidth();
    }


    /**
     * Set margins in scaled units
     * @param textMarginBottom
     */
    public void setTextMarginBottom(int textMarginBottom) {
        // Each margin setter re-applies all three stored margins, so changing one keeps the
        // others.
        mTextMarginBottom = textMarginBottom;
        mTextView.setScaledMargin(mTextMarginLeft, 0, mTextMarginRight, mTextMarginBottom);
    }

    /**
     * Set margins in scaled units
     * @param textMarginLeft
     */
    public void setTextMarginLeft(int textMarginLeft) {
        mTextMarginLeft = textMarginLeft;
        mTextView.setScaledMargin(mTextMarginLeft, 0, mTextMarginRight, mTextMarginBottom);
    }

    /**
     * Set margins in scaled units
     * @param texMarginRight
     */
    public void setTexMarginRight(int texMarginRight) {
        mTextMarginRight = texMarginRight;
        mTextView.setScaledMargin(mTextMarginLeft, 0, mTextMarginRight, mTextMarginBottom);
    }

    /**
     * Any count is applied here, including 1, unlike in init.
     */
    public void setTextMaxLines(int textMaxLines) {
        mTextMaxLines = textMaxLines;
        mTextView.setMaxLines(mTextMaxLines);
    }

    /**
     * Set text padding unit and scaled
     * @param paddingLeft
     */
    public void setTextPaddingLeft(int paddingLeft, boolean scaled) {
        // With scaled true the value is applied as given and not stored. With false it is stored
        // in mTextPaddingLeft and converted through getScaledSize. The other three paddings keep
        // the caption's current values.
        if (scaled) {
            mTextView.setPadding(paddingLeft, mTextView.getPaddingTop(), mTextView.getPaddingRight(), mTextView.getPaddingBottom());
        }
        else {
            mTextPaddingLeft=paddingLeft;
            mTextView.setPadding(DisplayHelper.getInstance().getScaledSize(mTextPaddingLeft), mTextView.getPaddingTop(), mTextView.getPaddingRight(), mTextView.getPaddingBottom());
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType){
        mImage.setScaleType(scaleType);
    }


    /**
     * scale the view on touch
     */
    @Override
    protected void drawableStateChanged() {
        // Runs on each drawable state change, including press and release. Scaling works around
        // the view's pivot, the centre by default, so the tile grows in place by mScale and
        // returns to 1 when released.
        super.drawableStateChanged();
        if (isPressed()) {
            setScaleX(mScale);
            setScaleY(mScale);

        } else if (!isPressed()) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }


    /**
     * Handed straight to the caption view; it is not stored here.
     */
    public void setOnTextResizedListener(AutoResizeTextView.OnTextResizeListener mTextResizedListener) {
        mTextView.setOnResizeListener(mTextResizedListener);
    }


    /**
     * In edit mode all scaled setters do nothing, so layout editor previews show the XML sizes.
     * Otherwise DisplayHelper applies the size to the whole frame, not just the caption.
     */
    @Override
    public void setScaledSize(int width, int height) {
        if (!isInEditMode()) {
            DisplayHelper.getInstance().setScaledSize(width, height, this);
        }
    }

    @Override
    public void setScaledWidth(int width)
    {
        if (!isInEditMode()) {
            DisplayHelper.getInstance().setScaledWidth(this, width);
        }
    }

    @Override
    public void setScaledHeight(int height)
    {
        if (!isInEditMode()) {
            DisplayHelper.getInstance().setScaledHeight(this, height);
        }
    }

    @Override
    public void setScaledMargin(int margin)
    {
        setScaledMargin(margin,margin,margin,margin);
    }

    /**
     * Arguments are vertical then horizontal, passed on as left, top, right, bottom:
     * setScaledMargin(4, 8) gives left 8, top 4, right 8, bottom 4.
     */
    @Override
    public void setScaledMargin(int vertical, int horizontal)
    {
        setScaledMargin(horizontal,vertical,horizontal,vertical);
    }


    @Override
    public void setScaledMargin(int left, int top, int right, int bottom)
    {
        if (!isInEditMode()) {
            DisplayHelper.getInstance().setScaledMargin(left, top, right, bottom, this);
        }
    }

    @Override
    public void setScaledPadding(int padding)
    {
        setScaledPadding(padding,padding,padding,padding);
    }

    /**
     * Same mapping as the two-value margin: setScaledPadding(2, 6) gives 6 left and right, 2 top
     * and bottom.
     */
    @Override
    public void setScaledPadding(int vertical, int horizontal)
    {
        setScaledPadding(horizontal,vertical,horizontal,vertical);
    }


    @Override
    public void setScaledPadding(int left, int top, int right, int bottom)
    {
        if (!isInEditMode()) {
            DisplayHelper.getInstance().setScaledPadding(this, left, top, right, bottom);
        }
    }


}
