/*
 * Static helpers that start Glide loads into image views or targets, each adding a fixed mix of
 * placeholder, transformations, thumbnail and result listener. Every public entry point first
 * checks that the view or context still belongs to a live activity and does nothing otherwise, and
 * most turn off Glide's animation with dontAnimate. Requests go through GlideHelper, so they
 * follow the view's or context's lifecycle. Spinner placeholders are started before the load and
 * stopped by stopWhenDone, and optional OnLoadResultListener callbacks come from small
 * RequestListener adapters that always return false, which leaves Glide to set the image itself.
 */
package com.dorvarex.callme.framework.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dorvarex.callme.framework.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {

    /**
     * Callbacks from loads that report their result. onThunmbSuccess fires only for the thumbnail
     * requests in loadWithThumbnail and loadWithListener.
     */
    public interface OnLoadResultListener {
        void onFailed();

        void onSuccess();

        void onThunmbSuccess();
    }

    /**
     * A view counts as alive when it has a context that passes isContextAlive; a null view stops
     * the load.
     */
    private static boolean isViewAlive(@Nullable View view) {
        if (view == null)
            return false;
        return isContextAlive(view.getContext());
    }

    /**
     * Only an Activity can fail this check, when it is destroyed or finishing; application
     * contexts, and contexts that merely wrap an activity without being an Activity instance,
     * always pass. Glide refuses to start loads for a destroyed activity, so such calls return
     * early instead.
     */
    private static boolean isContextAlive(@Nullable Context context) {
        if (context == null)
            return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !(activity.isDestroyed() || activity.isFinishing());
        }
        return true;
    }

    /**
     * Stops the spinner placeholder once the request has finished.
     */
    private static RequestListener<Drawable> stopWhenDone(final CircularProgressDrawable progress) {
        // Both outcomes stop the spinner so its animation does not run on after the request ends;
        // returning false still lets Glide place the result.
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.stop();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.stop();
                return false;
            }
        };
    }

    /**
     * Tells the listener, which may be null, that the thumbnail request has its image.
     */
    private static RequestListener<Drawable> reportThumbnail(@Nullable final OnLoadResultListener listener) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed thumbnail is not reported; only the main request's own listener calls
                // onFailed.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null)
                    listener.onThunmbSuccess();
                return false;
            }
        };
    }

    /**
     * 异步线程加载图片，显示加载进度
     *
     * @param imgIV
     * @param url
     */
    public static void loadWithProgress(ImageView imgIV, String url) {
        if (!isViewAlive(imgIV))
            return;

        // Creates a fresh spinner on each call and starts it now so that it animates while it
        // serves as the placeholder. stopWhenDone stops it on either success or failure.
        final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(imgIV.getContext());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.setColorSchemeColors(imgIV.getResources().getColor(R.color.progress_color));
        circularProgressDrawable.start();
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(circularProgressDrawable)
                .listener(stopWhenDone(circularProgressDrawable))
                .into(imgIV);
    }

    /**
     * 异步线程加载一般图片
     *
     * @param imgIV 目标
     * @param url   地址
     */
    public static void load(ImageView imgIV, String url) {
        if (!isViewAlive(imgIV))
            return;

        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .into(imgIV);
    }

    /**
     * 异步线程加载一般图片
     *
     * @param imgIV
     * @param url
     * @param defRes
     */
    public static void loadWithPlaceholder(ImageView imgIV, String url, int defRes) {

        if (!isViewAlive(imgIV))
            return;
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(defRes)
                .into(imgIV);
    }

    /**
     * Loads url twice within one request: a thumbnail at a tenth of the target size, so 40x40 for
     * a 400x400 view, which reports onThunmbSuccess, and the full image, which reports onSuccess
     * or onFailed. Glide shows the thumbnail until the full image arrives and skips it if the full
     * image finishes first.
     */
    public static void loadWithListener(ImageView imgIV, String url, int defRes, OnLoadResultListener listener) {
        if (!isViewAlive(imgIV))
            return;
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .thumbnail(GlideHelper.with(imgIV)
                        .load(url)
                        .dontAnimate()
                        .sizeMultiplier(0.1f)
                        .listener(reportThumbnail(listener)))
                .placeholder(defRes)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener != null)
                            listener.onFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // The raw RequestListener receives the resource as an Object; the cast to
                        // Drawable holds because a request built with load produces Drawable
                        // resources.
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null)
                            listener.onSuccess();
                        return false;
                    }
                })
                .into(imgIV);
    }

    /**
     * 异步线程加载圆角头像
     *
     * @param imgIV
     * @param url
     * @param defRes
     * @param radius   弧度
     * @param vertical 竖向偏移
     */
    public static void loadRoundedWithProgress(ImageView imgIV, String url, int defRes, int radius, int vertical) {
        // Shows the same spinner as loadWithProgress, then center-crops the image to the view and
        // rounds its corners, passing vertical as the transformation's margin.
        if (!isViewAlive(imgIV))
            return;

        final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(imgIV.getContext());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.setColorSchemeColors(imgIV.getResources().getColor(R.color.progress_color));
        circularProgressDrawable.start();

        // The order matters: CenterCrop first fits the bitmap to the target size, so the corners
        // are cut on the bitmap that will actually be shown.
        MultiTransformation mRoundedTransformation = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(radius, vertical));

        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(circularProgressDrawable)
                .listener(stopWhenDone(circularProgressDrawable))
                .transform(mRoundedTransformation)
                .into(imgIV);
    }

    /**
     * Returns the configured request without a target so the caller decides where it goes. It
     * returns null when the context is a dead activity, so callers have to check for null before
     * using it.
     */
    public static RequestBuilder<Drawable> buildRoundedRequest(Context context, String url, final int defRes, int radius, int vertical) {
        if (!isContextAlive(context))
            return null;

        MultiTransformation mRoundedTransformation = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(radius, vertical));

        return GlideHelper.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(defRes)
                .transform(mRoundedTransformation);
    }

    /**
     * 加载圆角图片
     *
     * @param imgIV
     * @param url
     * @param defRes
     * @param radius   弧度
     * @param vertical 竖向偏移
     */
    public static void loadRounded(ImageView imgIV, String url, // 图片链接
                                   int defRes,
                                   int radius, int vertical) {
        loadRoundedWithCorner(imgIV,
                url,
                defRes,
                radius,
                vertical,
                RoundedCornersTransformation.CornerType.ALL);
    }

    /**
     * 加载圆角图片
     *
     * @param imgIV
     * @param url
     * @param defRes
     * @param radius   弧度
     * @param vertical 竖向偏移
     * @param listener 加载结果的回掉
     */
    public static void loadRoundedWithListener(ImageView imgIV, String url, // 图片链接
                                               int defRes, int radius, int vertical, OnLoadResultListener listener) {
        if (!isViewAlive(imgIV))
            return;

        MultiTransformation mRoundedTransformation = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(radius, vertical));
        // The image is center-cropped and its corners rounded, and the outcome goes to listener as
        // onSuccess or onFailed; onThunmbSuccess never fires because this request has no
        // thumbnail.
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .listener((RequestListener<Drawable>) new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener != null)
                            listener.onFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null)
                            listener.onSuccess();
                        return false;
                    }
                })
                .placeholder(defRes)
                .transform(mRoundedTransformation)
                .into(imgIV);
    }

    /**
     * 加载圆角图片
     *
     * @param imgIV
     * @param url
     * @param defRes
     * @param radius
     * @param vertical
     * @param cornerType
     */
    public static void loadRoundedWithCorner(ImageView imgIV, String url, // 图片链接
                                             int defRes, int radius, int vertical, RoundedCornersTransformation.CornerType cornerType) {
        if (!isViewAlive(imgIV))
            return;

        // Unlike the other rounded helpers, this one lets cornerType choose which corners are cut.
        MultiTransformation mRoundedTransformation = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(radius, vertical, cornerType));
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(defRes)
                .transform(mRoundedTransformation)
                .into(imgIV);
    }

    /**
     * 加载圆角图片 带缩略图
     *
     * @param imgIV        显示图片
     * @param thumurl      缩略图地址
     * @param url          图片链接
     * @param defRes       正常情况图片
     * @param radius       弧度
     * @param vertical     竖向偏移
     * @param listener     加载结果的回调
     */
    public static void loadWithThumbnail(ImageView imgIV, String thumurl, String url,
                                         int defRes, int radius, int vertical, OnLoadResultListener listener) {
        // CenterInside scales the image down to fit whole inside the view, never enlarging or
        // cropping it, before the corners are rounded.
        if (!isViewAlive(imgIV))
            return;

        MultiTransformation mRoundedTransformation = new MultiTransformation(new CenterInside(), new RoundedCornersTransformation(radius, vertical));
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .listener((RequestListener<Drawable>) new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener != null)
                            listener.onFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null)
                            listener.onSuccess();
                        return false;
                    }
                })
                .placeholder(defRes)
                .transform(mRoundedTransformation)
                .thumbnail(GlideHelper.with(imgIV)
                        .load(thumurl)
                        .listener(reportThumbnail(listener)))
                .into(imgIV);
    }

    /**
     * 异步线程加载圆形图片
     *
     * @param imgIV
     * @param url
     * @param defRes
     */
    public static void loadCircle(ImageView imgIV, String url, int defRes) {
        // The result is cut to a circle with transparent area outside it, and defRes shows until
        // then.
        if (!isViewAlive(imgIV))
            return;
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(defRes)
                .centerCrop()
                .circleCrop()
                .into(imgIV);
    }

    /**
     * 异步加载圆形带缺省图的图片
     *
     * @param imgIV
     * @param url
     * @param defDrawable
     */
    public static void loadResourceCircle(ImageView imgIV, int resId, int defDrawable) {
        if (!isViewAlive(imgIV))
            return;

        // Loads a drawable resource rather than a URL and rounds the corners by 100 px with no
        // margin. The result is a full circle only when the cropped image is at most 200 px
        // across: a 120 px crop becomes a circle, while a 400 px crop becomes a square with 100 px
        // corners.
        MultiTransformation mRoundedTransformation = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(100, 0));
        GlideHelper.with(imgIV)
                .load(Integer.valueOf(resId))
                .dontAnimate()
                .placeholder(defDrawable)
                .centerCrop()
                .transform(mRoundedTransformation)
                .into(imgIV);
    }

    /**
     * 异步线程加载圆形图片
     *
     * @param imgIV
     * @param url
     * @param defDrawable 默认图片,占位图
     */
    public static void loadCircleWithPlaceholder(ImageView imgIV, String url, Drawable defDrawable) {
        // Same as loadCircle, except the placeholder is a Drawable object rather than a resource
        // id.
        if (!isViewAlive(imgIV))
            return;
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(defDrawable)
                .centerCrop()
                .circleCrop()
                .into(imgIV);
    }

    /**
     * 加载圆形图片并添加边框
     *
     * @param imgIV
     * @param url
     * @param defRes      默认图片,占位图
     * @param borderWidth 边框宽度,单位dp
     * @param colorId     边框颜色
     */
    public static void loadCircleWithBorder(ImageView imgIV, String url, int defRes, float borderWidth, @ColorInt int colorId) {
        if (!isViewAlive(imgIV))
            return;
        // Steps run in order: CenterCrop fills the view size, CircleCrop cuts the result to a
        // circle, and CircleBorderTransformation trims it by half the border and strokes the ring.
        // borderWidth is in dp, and colorId is a colour value, not a resource id.
        MultiTransformation mBorderCircle = new MultiTransformation(new CenterCrop(), new CircleCrop(), new CircleBorderTransformation(borderWidth, colorId));
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(defRes)
                .transform(mBorderCircle)
                .into(imgIV);
    }

    /**
     * 加载带有高斯模糊效果的圆角图片
     *
     * @param imgIV
     * @param url
     * @param defRes     默认图片，占位图
     * @param blurRadius 模糊系数
     * @param sampling   采样
     * @param radius     弧度
     * @param margin     边距
     * @param listener
     */
    public static void loadBlurredRoundedWithListener(ImageView imgIV, String url, int defRes, int blurRadius, int sampling, int radius, int margin, OnLoadResultListener listener) {
        if (!isViewAlive(imgIV))
            return;
        // CenterInside first fits the image whole, the blur then runs on that result, and the
        // corners are rounded last with margin as the inset. sampling shrinks the bitmap before
        // blurring, so 4 blurs a copy a quarter as wide and high.
        MultiTransformation mBlurRound = new MultiTransformation(new CenterInside(), new jp.wasabeef.glide.transformations.BlurTransformation(blurRadius, sampling), new RoundedCornersTransformation(radius, margin));
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(defRes)
                .listener((RequestListener<Drawable>) new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener != null)
                            listener.onFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null)
                            listener.onSuccess();
                        return false;
                    }
                })
                .transform(mBlurRound)
                .into(imgIV);
    }

    /**
     * 加载带有高斯模糊效果的圆角图片
     *
     * @param imgIV
     * @param url
     * @param defRes     默认图片，占位图
     * @param blurRadius 模糊系数
     * @param sampling   采样
     * @param radius     弧度
     * @param margin     边距
     */
    public static void loadBlurredRounded(ImageView imgIV, String url, int defRes,
                                          int blurRadius, int sampling, int radius, int margin) {
        if (!isViewAlive(imgIV))
            return;
        // Blurs first and center-crops afterwards, the reverse of loadBlurredRoundedWithListener,
        // so the blur runs on the decoded image before it is cropped to the view.
        MultiTransformation mBlurRound = new MultiTransformation(new jp.wasabeef.glide.transformations.BlurTransformation(blurRadius, sampling), new CenterCrop(), new RoundedCornersTransformation(radius, margin));
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .placeholder(defRes)
                .transform(mBlurRound)
                .into(imgIV);
    }

    /**
     * 加载一般的图片并做高斯模糊
     *
     * @param imgIV
     * @param url
     * @param blurRadius
     * @param sampling
     */
    public static void loadBlurred(ImageView imgIV, String url, int blurRadius, int sampling) {
        if (!isViewAlive(imgIV))
            return;
        // Applies only the blur; because a transform is set, Glide adds no crop of its own and the
        // ImageView's scaleType sizes the result.
        GlideHelper.with(imgIV)
                .load(url)
                .dontAnimate()
                .transform(new jp.wasabeef.glide.transformations.BlurTransformation(blurRadius, sampling))
                .into(imgIV);
    }

    /**
     * 本地图片加载
     *
     * @param imgIV
     * @param res
     */
    public static void loadResource(ImageView imgIV, int res) {
        if (!isViewAlive(imgIV))
            return;
        // Integer.valueOf makes Glide treat the int as a resource id; there is no placeholder and
        // no dontAnimate.
        GlideHelper.with(imgIV)
                .load(Integer.valueOf(res))
                .into(imgIV);
    }

    /**
     * 加载本地图片到内存中
     *
     * @param imgIV
     * @param imgUri 图片地址
     * @param defRes
     */
    public static void loadUri(ImageView imgIV, Uri imgUri, int defRes) {
        if (!isViewAlive(imgIV))
            return;
        // Takes a Uri directly and applies a placeholder but no transform.
        GlideHelper.with(imgIV)
                .load(imgUri)
                .placeholder(defRes)
                .into(imgIV);
    }

    /**
     * Delivers the drawable to target instead of a view; the view only decides liveness and the
     * lifecycle that the request follows.
     */
    public static void loadIntoTarget(ImageView view, String url, SimpleTarget<Drawable> target) {
        if (!isViewAlive(view))
            return;
        GlideHelper.with(view)
                .load(url)
                .into(target);
    }

    /**
     * Overload for a plain View; calls whose static type is ImageView resolve to the overload
     * above.
     */
    public static void loadIntoTarget(View view, String url, SimpleTarget<Drawable> target) {
        if (!isViewAlive(view))
            return;
        GlideHelper.with(view)
                .load(url)
                .into(target);
    }
    /** Same as load: the image at url, no placeholder. */
    public static void loadImage(ImageView imgIV, String url) {
        load(imgIV, url);
    }

    /** Same as loadWithPlaceholder. */
    public static void loadImage(ImageView imgIV, String url, int defRes) {
        loadWithPlaceholder(imgIV, url, defRes);
    }

    /** A round avatar (loadCircle without placeholder). */
    public static void loadAvatar(ImageView imgIV, String url) {
        loadCircle(imgIV, url, 0);
    }
}
