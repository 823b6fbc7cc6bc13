/*
 * A ConstraintLayout row that shows a left image, a title, a description, a content line and a
 * right icon. XML attributes are first read into fields, then init inflates the layout, builds
 * three ConstraintSets shared by all instances and pushes the fields through the setters. The
 * setters only record text and visibility state. On each measure, updateContentLineCount and
 * updateUI pick one of the shared sets from whether content is visible and how many lines title
 * and content took, then config applies the recorded state to a copy of that set and the row's
 * height and padding are adjusted.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.utils.DensityUtils;
import com.android.volley.toolbox.NetworkImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TableCell extends ConstraintLayout {
    /**
     * Limits setImageSize arguments to SMALL, MIDDLE or LARGE for lint checks only; with SOURCE
     * retention nothing is kept at runtime.
     */
    @IntDef({SMALL, MIDDLE, LARGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageSize {}
    public static final int SMALL = 0;
    public static final int MIDDLE = 1;
    public static final int LARGE = 2;

    private static final String TAG = "TableCell";

    /**
     * Starts as 44 dp and becomes pixels in the static block; it is the fixed row height used for
     * single-line rows.
     */
    private static float mDefaultHeight = 44;
    /**
     * Captured from the inflated layout in init, before updateUI can zero the vertical padding,
     * and restored whenever the row wraps its content.
     */
    private int mPaddingTopAndBottom = 0;
    private static int mImageSizeSmall = 29;
    private static int mImageSizeMiddle = 40;
    private static int mImageSizeLarge = 50;

    private int mLeftImageVisibility = View.VISIBLE;
    private int mRightIconVisibility = View.VISIBLE;
    private String mTitle;
    private String mTitleHint;
    private String mDescription;
    private String mDescriptionHint;
    private String mContent;
    private String mContentHint;
    /**
     * GONE when both the content text and hint are blank; this picks the main branch in updateUI.
     */
    private int mContentVisibility;
    private int mDescriptionVisibility;

    private TextView mTvContent;

    private ConstraintLayout mConstraintLayout;
    private NetworkImageView mIvLeft;
    private NetworkImageView mIvRight;
    private TextView mTvTitle;
    private TextView mTvDescription;

    private int mLeftImageResourceId;
    private int mRightIconResourceId;
    /**
     * The inflated layout's own margins for tv_content, read in init; config writes them back
     * because the single-line and center-vertical sets come from other layouts.
     */
    private int mContentMarginLeft = 0;
    private int mContentMarginTop = 0;
    private int mContentMarginRight = 0;

    /**
     * When true and the description is non-blank, the description fills the width left over and
     * the title wraps; otherwise the title fills it.
     */
    private boolean mDescriptionMatchConstraint = true;
    private int mCurrentImageSize = 0;

    /**
     * Static and shared by every instance, built once by the first init; updateUI always copies
     * them into a new set, so the shared sets are never changed.
     */
    private static ConstraintSet mSingleLineConstraintSet;
    private static ConstraintSet mMultiLineCenterVerticalConstraintSet;
    private static ConstraintSet mDefaultConstrainSet;

    static {
        // Runs once when the class loads, so these values are already pixels before any instance
        // is built.
        mDefaultHeight = DensityUtils.dp2px(TaltevoApp.getContext(), mDefaultHeight);
        mImageSizeSmall = DensityUtils.dp2px(TaltevoApp.getContext(), mImageSizeSmall);
        mImageSizeMiddle = DensityUtils.dp2px(TaltevoApp.getContext(), mImageSizeMiddle);
        mImageSizeLarge = DensityUtils.dp2px(TaltevoApp.getContext(), mImageSizeLarge);
    }

    /**
     * Code-only constructor: initAttributes is skipped, so the field defaults apply (both images
     * visible, no resources, SMALL size, description match on).
     */
    public TableCell(Context context) {
        super(context);
        init();
    }

    public TableCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
        init();
    }

    public TableCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
        init();
    }

    /**
     * Must run before init, which pushes these fields to the views. Each text attribute tries a
     * resource id first, so a string reference resolves through Resources, and a literal falls
     * back to getString.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Indices follow the attribute order of R.styleable.TableCell
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TableCell, defStyleAttr, 0);
        mLeftImageVisibility = ta.getInt(10, View.VISIBLE);
        mRightIconVisibility = ta.getInt(11, View.VISIBLE);
        mLeftImageResourceId = ta.getResourceId(9, 0);
        mRightIconResourceId = ta.getResourceId(7, 0);
        int resId = ta.getResourceId(5, 0);
        mTitle = resId > 0 ? getResources().getText(resId).toString() : ta.getString(5);
        resId = ta.getResourceId(6, 0);
        mTitleHint = resId > 0 ? getResources().getText(resId).toString() : ta.getString(6);
        resId = ta.getResourceId(2, 0);
        mDescription = resId > 0 ? getResources().getText(resId).toString() : ta.getString(2);
        resId = ta.getResourceId(3, 0);
        mDescriptionHint = resId > 0 ? getResources().getText(resId).toString() : ta.getString(3);
        resId = ta.getResourceId(0, 0);
        mContent = resId > 0 ? getResources().getText(resId).toString() : ta.getString(0);
        resId = ta.getResourceId(1, 0);
        mContentHint = resId > 0 ? getResources().getText(resId).toString() : ta.getString(1);
        // Raw int from the attribute; values outside 0..2 end up at the small size in
        // setImageSize.
        mCurrentImageSize = ta.getInt(8, 0);
        mDescriptionMatchConstraint = ta.getBoolean(4, true);
        ta.recycle();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.table_cell, this);
        mConstraintLayout = findViewById(R.id.constraint_layout);
        // Cloned from this instance's freshly inflated layout, so later instances reuse
        // constraints taken from the first one.
        if(null == mDefaultConstrainSet) {
            mDefaultConstrainSet = new ConstraintSet();
            mDefaultConstrainSet.clone(mConstraintLayout);
        }
        if(null == mSingleLineConstraintSet) {
            mSingleLineConstraintSet = new ConstraintSet();
            mSingleLineConstraintSet.clone(TaltevoApp.getContext(), R.layout.table_cell_single_line);
        }
        if(null == mMultiLineCenterVerticalConstraintSet) {
            mMultiLineCenterVerticalConstraintSet = new ConstraintSet();
            mMultiLineCenterVerticalConstraintSet.clone(TaltevoApp.getContext(), R.layout.table_cell_center_vertical);
        }
        mIvLeft = (NetworkImageView)findViewById(R.id.iv_left);
        mIvRight = (NetworkImageView)findViewById(R.id.iv_right);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        mIvLeft.setVisibility(mLeftImageVisibility);
        mIvRight.setVisibility(mRightIconVisibility);
        if(0 != mLeftImageResourceId) mIvLeft.setBackgroundResource(mLeftImageResourceId);
        if(0 != mRightIconResourceId) mIvRight.setBackgroundResource(mRightIconResourceId);
        // Setters are used instead of setText so the visibility fields are computed; each hint
        // setter runs after its text setter, so visibility reflects both.
        setTitle(mTitle);
        setTitleHint(mTitleHint);
        setDescription(mDescription);
        setDescriptionHint(mDescriptionHint);
        setContent(mContent);
        setContentHint(mContentHint);
        setImageSize(mCurrentImageSize);
        // Read after setImageSize and before any measure, so these are the layout file's values
        // and not ones changed by updateUI.
        mPaddingTopAndBottom = mConstraintLayout.getPaddingTop();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTvContent.getLayoutParams();
        mContentMarginLeft = lp.leftMargin;
        mContentMarginTop = lp.topMargin;
        mContentMarginRight = lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateContentLineCount();
        updateUI();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //TableCell 可能因为 position 变化重用，内容已经变化，所以这里需要重新设置 Visibility
        mTvContent.setVisibility(mContentVisibility);
    }

    /**
     * Unlike the other text setters, this stores nothing and leaves every visibility field
     * unchanged.
     */
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setTitleHint(CharSequence titleHint) {
        mTvTitle.setHint(titleHint);
    }

    /**
     * Any CharSequence or null may be passed. The stored field keeps its plain string form. The
     * same applies to the other text and hint setters.
     */
    public void setDescription(CharSequence description) {
        mDescription = description == null ? null : description.toString();
        mTvDescription.setText(description);
        // Only recorded here; config applies it to the view during the next measure.
        mDescriptionVisibility = isTextAndHintEmpty(mTvDescription) ? View.GONE : View.VISIBLE;
    }

    public void setDescriptionHint(CharSequence descriptionHint) {
        mDescriptionHint = descriptionHint == null ? null : descriptionHint.toString();
        mTvDescription.setHint(descriptionHint);
        mDescriptionVisibility = isTextAndHintEmpty(mTvDescription) ? View.GONE : View.VISIBLE;
    }

    public void setContent(CharSequence content) {
        mContent = content == null ? null : content.toString();
        mTvContent.setText(content);
        // Recorded for updateUI; onMeasure also sets it directly on tv_content after measuring.
        mContentVisibility = isTextAndHintEmpty(mTvContent) ? View.GONE : View.VISIBLE;
    }

    public void setContentHint(CharSequence contentHint) {
        mContentHint = contentHint == null ? null : contentHint.toString();
        mTvContent.setHint(contentHint);
        mContentVisibility = isTextAndHintEmpty(mTvContent) ? View.GONE : View.VISIBLE;
    }

    /**
     * Returns the live view; a visibility set on it directly is overwritten by config on the next
     * measure, so use setLeftImageVisibility instead.
     */
    public NetworkImageView getLeftImageView() {
        return mIvLeft;
    }

    public NetworkImageView getRightIconView() {
        return mIvRight;
    }

    /**
     *
     * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}
     */
    public void setLeftImageVisibility(int visibility) {
        // Kept in the field because config reapplies it to the constraint set on every measure.
        mLeftImageVisibility = visibility;
        mIvLeft.setVisibility(visibility);
    }

    public void setRightIconVisibility(int visibility) {
        mRightIconVisibility = visibility;
        mIvRight.setVisibility(visibility);
    }

    public void setImageSize(@ImageSize int size) {
        this.mCurrentImageSize = size;

        // Only the left image is resized; the right icon keeps its layout size.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mIvLeft.getLayoutParams();
        int imageSize = 0;
        switch (mCurrentImageSize) {
            case SMALL:
                imageSize = mImageSizeSmall;
                break;
            case MIDDLE:
                imageSize = mImageSizeMiddle;
                break;
            case LARGE:
                imageSize = mImageSizeLarge;
                break;
            default:
                imageSize = mImageSizeSmall;
                break;
        }
        // Square: width and height get the same pixel value, e.g. LARGE gives the 50 dp value
        // converted to px.
        lp.width = imageSize;
        lp.height = imageSize;
        mIvLeft.setLayoutParams(lp);
    }

    /**
     * Sum of title and content lines from the last layout; updateUI picks the center-vertical set
     * when it is at most 2.
     */
    private int mTitleAndContentLineCount = 0;
    private void updateContentLineCount() {
        // A title under two lines allows two content lines, a longer title allows one. Example:
        // title 1 + content 1 = 2 picks center-vertical; title 1 + content 2 = 3 picks the default
        // set.
        if (mTvTitle.getLineCount() < 2) {
            mTvContent.setMaxLines(2);
        } else {
            mTvContent.setMaxLines(1);
        }
        mTitleAndContentLineCount = mTvTitle.getLineCount() + mTvContent.getLineCount();
    }

    private synchronized void updateUI() {
        ViewGroup.LayoutParams lp = mConstraintLayout.getLayoutParams();
        // No visible content: the single-line set is used whatever the line counts are.
        if(mContentVisibility == View.GONE) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mSingleLineConstraintSet);
            config(constraintSet);
            constraintSet.applyTo(mConstraintLayout);
            // True when the size is SMALL or the left image is GONE; then the title is
            // single-line, the height is fixed and there is no vertical padding. A visible MIDDLE
            // or LARGE image instead wraps content with a two-line title.
            if (mCurrentImageSize == SMALL
                    || (mCurrentImageSize != SMALL && mIvLeft.getVisibility() == View.GONE)) {
                mTvTitle.setSingleLine();
                // The float pixel height is truncated to int here.
                lp.height = (int) mDefaultHeight;
                mConstraintLayout.setLayoutParams(lp);
                mConstraintLayout.setPadding(mConstraintLayout.getPaddingLeft(), 0, mConstraintLayout.getPaddingRight(), 0);
            } else {
                mTvTitle.setMaxLines(2);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mConstraintLayout.setLayoutParams(lp);
                mConstraintLayout.setPadding(mConstraintLayout.getPaddingLeft(), mPaddingTopAndBottom, mConstraintLayout.getPaddingRight(), mPaddingTopAndBottom);
            }
        } else {
            // With content shown, the title may take two lines in either layout.
            mTvTitle.setMaxLines(2);
            if (mTitleAndContentLineCount <= 2) {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(mMultiLineCenterVerticalConstraintSet);
                config(constraintSet);
                constraintSet.applyTo(mConstraintLayout);
            } else {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(mDefaultConstrainSet);
                config(constraintSet);
                constraintSet.applyTo(mConstraintLayout);
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mConstraintLayout.setLayoutParams(lp);
            mConstraintLayout.setPadding(mConstraintLayout.getPaddingLeft(), mPaddingTopAndBottom, mConstraintLayout.getPaddingRight(), mPaddingTopAndBottom);
        }
        // Applying a set writes its own width and height into the children's layout params, so the
        // left image size is set again afterwards.
        setImageSize(mCurrentImageSize);
    }

    /**
     * Writes the recorded state into a copied set; it is never called on the shared ones.
     */
    private void config(ConstraintSet c) {
        c.setVisibility(R.id.iv_left, mLeftImageVisibility);
        c.setVisibility(R.id.iv_right, mRightIconVisibility);
        c.setVisibility(R.id.tv_description, mDescriptionVisibility);
        c.setVisibility(R.id.tv_content, mContentVisibility);
        // Example: match on but description "  " trims to empty, so the title gets width 0 (fills
        // its constraints) and the description wraps.
        if (!mDescriptionMatchConstraint
                || mDescription == null
                || mDescription.trim().length() <= 0) {
            c.constrainWidth(R.id.tv_title, 0);
            c.constrainWidth(R.id.tv_description, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            c.constrainWidth(R.id.tv_title, ViewGroup.LayoutParams.WRAP_CONTENT);
            c.constrainWidth(R.id.tv_description, 0);
        }
        // Both START/END and LEFT/RIGHT are set so the margins hold in either layout direction;
        // the zero gone margins let content sit flush when the view it is anchored to is GONE.
        c.setMargin(R.id.tv_content, ConstraintSet.START, mContentMarginLeft);
        c.setGoneMargin(R.id.tv_content, ConstraintSet.START, 0);
        c.setMargin(R.id.tv_content, ConstraintSet.LEFT, mContentMarginLeft);
        c.setGoneMargin(R.id.tv_content, ConstraintSet.LEFT, 0);
        c.setMargin(R.id.tv_content, ConstraintSet.TOP, mContentMarginTop);
        c.setGoneMargin(R.id.tv_content, ConstraintSet.TOP, 0);
        c.setMargin(R.id.tv_content, ConstraintSet.END, mContentMarginRight);
        c.setGoneMargin(R.id.tv_content, ConstraintSet.END, 0);
        c.setMargin(R.id.tv_content, ConstraintSet.RIGHT, mContentMarginRight);
        c.setGoneMargin(R.id.tv_content, ConstraintSet.RIGHT, 0);
        // With no description the title's end is tied to the right icon so it can use that space.
        if (mDescriptionVisibility == View.GONE) {
            c.connect(R.id.tv_title, ConstraintSet.END, R.id.iv_right, ConstraintSet.START);
        } else {
            c.connect(R.id.tv_title, ConstraintSet.END, R.id.tv_description, ConstraintSet.START);
        }
        c.connect(R.id.tv_description, ConstraintSet.END, R.id.iv_right, ConstraintSet.START);
        c.connect(R.id.tv_description, ConstraintSet.START, R.id.tv_title, ConstraintSet.END);
    }

    /**
     * A null view counts as empty, and so does text or hint that is only whitespace; e.g. text "
     * " with a null hint returns true.
     */
    private boolean isTextAndHintEmpty(TextView tv) {
        if(null == tv) {
            return true;
        }

        // Text and hint are read in their plain string form, whatever CharSequence the TextView
        // holds.
        String text = tv.getText() == null ? null : tv.getText().toString();
        String hint = tv.getHint() == null ? null : tv.getHint().toString();
        if ((null == text || text.trim().length() <= 0)
                && (null == hint || hint.trim().length() <= 0)) {
            return true;
        }
        return false;
    }
}
