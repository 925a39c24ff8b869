/*
 * Restyles an already inflated player screen, its dialogs and the voice pill in place by swapping
 * backgrounds, selectors, outlines and label styling. Every surface background and every pressed
 * or focused state is a Glass drawable: a translucent rounded shape with a gradient fill and
 * borders, drawn into its own bounds. player finds views by resource-name strings and skips any it
 * cannot find. It then walks the whole window through labels. dialog does the same for a dialog's
 * window and buttons, so it runs after show, which is the order showMenu uses.
 */
package com.bralenex.voiceassist.ui22;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextClock;
import android.widget.TextView;

/** Layered glass backgrounds for the player surfaces. */
public final class GoogleSurfaces {
    /**
     * Colour at both ends of a focused Glass border gradient.
     */
    private static final int ACCENT = 0xFFFFD2A6;

    /**
     * Converts dp to pixels with the display density, rounding to the nearest pixel; at density
     * 2.75, 8 dp becomes 22 px.
     */
    private static int dp(Context c, int value) {
        return Math.round(value * c.getResources().getDisplayMetrics().density);
    }

    /**
     * Resolves the id from its resource name at run time; callers check the result with instanceof
     * or null before using it.
     */
    private static View named(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    /**
     * Pressed, focused and selected each get a highlighted Glass, and all entries are
     * capsule-shaped. StateListDrawable uses the first entry that matches, so the empty state set
     * must stay last as the fallback.
     */
    private static StateListDrawable controls(View v) {
        StateListDrawable s = new StateListDrawable();
        s.addState(new int[]{android.R.attr.state_pressed}, new Glass(v, true, true));
        s.addState(new int[]{android.R.attr.state_focused}, new Glass(v, true, true));
        s.addState(new int[]{android.R.attr.state_selected}, new Glass(v, true, true));
        s.addState(new int[0], new Glass(v, false, true));
        return s;
    }


    /** Player logo inherits its shape from the actual loaded drawable, never the ImageView box. */
    public static void logo(final ImageView image) {
        // The 8 dp corner radius is captured once by the provider.
        final float radius = dp(image.getContext(), 8);
        image.setOutlineProvider(new ViewOutlineProvider() {
            @Override public void getOutline(View view, Outline outline) {
                Drawable source = ((ImageView) view).getDrawable();
                RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
                // Without a drawable, or with one that has no intrinsic size, the outline falls
                // back to the whole view box.
                if (source != null && source.getIntrinsicWidth() > 0
                        && source.getIntrinsicHeight() > 0) {
                    // Fit-centre math keeps the image inside the view. A 200x100 logo in a 120x120
                    // view gives scale min(0.6, 1.2) = 0.6, so the rect is 120x60, running from
                    // top 30 to bottom 90.
                    float scale = Math.min(bounds.width() / source.getIntrinsicWidth(),
                            bounds.height() / source.getIntrinsicHeight());
                    float width = source.getIntrinsicWidth() * scale;
                    float height = source.getIntrinsicHeight() * scale;
                    bounds.set((view.getWidth() - width) / 2f, (view.getHeight() - height) / 2f,
                            (view.getWidth() + width) / 2f, (view.getHeight() + height) / 2f);
                }
                outline.setRoundRect(Math.round(bounds.left), Math.round(bounds.top),
                        Math.round(bounds.right), Math.round(bounds.bottom), radius);
            }
        });
        // Clipping makes the rounded outline actually cut the pixels, and invalidateOutline makes
        // getOutline run now.
        image.setClipToOutline(true);
        image.invalidateOutline();
    }

    /** Sizes each list to the whole number of rows that fit the panel's remaining height. */
    public static void player(Activity a) {
        for (String id : new String[]{"listChannels", "listGroups"}) {
            View raw = named(a, id);
            if (!(raw instanceof ListView)) continue;
            final ListView list = (ListView) raw;
            // Runs after every layout pass, because row height is known only once a child has been
            // laid out; it stops early while the list is empty or not visible.
            list.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (list.getChildCount() == 0 || list.getVisibility() != View.VISIBLE) return;
                // A row is the first child's height plus one divider, so all rows are treated as
                // equal in height.
                int rowHeight = list.getChildAt(0).getHeight() + list.getDividerHeight();
                if (rowHeight <= 0) return;
                ViewGroup panel = (ViewGroup) list.getParent();
                // Space from the list's top down to the panel's bottom padding, less a 16 dp
                // margin, with one divider added back because the last row has none below it.
                // Example: panel 600, padding 20, top 80, margin 40, divider 2 gives 462; rows of
                // 100 give 4 rows and a height of 398.
                int available = panel.getHeight() - panel.getPaddingBottom() - list.getTop()
                        - dp(list.getContext(), 16) + list.getDividerHeight();
                int rows = available / rowHeight;
                if (rows < 1) return;
                int height = rows * rowHeight - list.getDividerHeight();
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) list.getLayoutParams();
                // Writing params only when they differ stops setLayoutParams, which requests a
                // layout, from retriggering this listener without end. Zero weight lets the fixed
                // height win.
                if (params.height != height || params.weight != 0f) {
                    params.height = height;
                    params.weight = 0f;
                    list.setLayoutParams(params);
                }
            });
            // Row highlights use the capsule selector. The panel gets rounded Glass, and its first
            // child is styled as a capsule header.
            list.setSelector(controls(list));
            ViewGroup panel = (ViewGroup) list.getParent();
            panel.setBackground(new Glass(panel, false, false));
            if (panel.getChildCount() > 0) {
                View header = panel.getChildAt(0);
                header.setBackground(new Glass(header, false, true));
            }
        }
        // The info panel and logo are optional, and each is styled only if found.
        View info = named(a, "channelInfoPanel");
        if (info != null) info.setBackground(new Glass(info, false, false));
        ImageView infoLogo = (ImageView) named(a, "channelInfoLogo");
        if (infoLogo != null) logo(infoLogo);
        // Starting at the decor view reaches every TextView in the window.
        labels(a.getWindow().getDecorView());
    }
    /**
     * Recursively makes every TextView white with a slight letter spacing and a drop shadow. It
     * picks a medium or regular sans-serif face depending on whether the old face was bold or
     * already medium, so repeat passes keep it, and TextClock keeps its typeface.
     */
    private static void labels(View view) {
        if (view instanceof TextView) {
            TextView label = (TextView) view;
            label.setTextColor(Color.WHITE);
            if (!(label instanceof TextClock)) {
                Typeface face = label.getTypeface();
                label.setTypeface(Typeface.create(face != null && (face.isBold()
                        || face.equals(Typeface.create("sans-serif-medium", Typeface.NORMAL)))
                                ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
            }
            label.setLetterSpacing(0.01f);
            // Text reading LIVE, with or without the dot, is changed to the dotted form with its
            // own colour and capsule; matching the dotted form as well keeps repeat passes stable.
            if ("LIVE".contentEquals(label.getText()) || "● LIVE".contentEquals(label.getText())) {
                label.setText("● LIVE"); label.setTextColor(0xFFFF5B65);
                label.setBackground(new Glass(label, false, true));
            }
            label.setShadowLayer(dp(view.getContext(), 2), 0, 1, 0xDD000000);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) labels(group.getChildAt(i));
        }
    }

    /** Gives the voice pill a capsule glass background and styles its labels. */
    public static void voice(final View pill) {
        pill.setBackground(new Glass(pill, false, true));
        labels(pill);
    }

    public static AlertDialog showMenu(AlertDialog.Builder builder) {
        // The negative button is added before show so that it exists when dialog styles it.
        AlertDialog dialog = builder.setNegativeButton("Đóng", null).show();
        dialog(dialog);
        return dialog;
    }

    public static void dialog(Dialog dialog) {
        // Dimming behind the window is cleared, and the window background becomes non-capsule
        // Glass.
        Window window = dialog.getWindow(); if (window == null) return;
        View decor = window.getDecorView(); window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); window.setBackgroundDrawable(new Glass(decor, false, false));
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            Button close = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Clearing the tint keeps the button tint from recolouring the Glass selector, and
            // removing the animator stops press animations. Padding and minimum sizes give at
            // least a 112 x 48 dp target.
            if (close != null) { close.setBackgroundTintList(null); close.setBackground(controls(close)); close.setAllCaps(false); close.setText("Đóng"); close.setPadding(dp(close.getContext(), 28), 0, dp(close.getContext(), 28), 0); close.setMinWidth(dp(close.getContext(), 112)); close.setMinHeight(dp(close.getContext(), 48)); close.setStateListAnimator(null); }
            ListView list = alert.getListView(); if (list != null) list.setSelector(controls(list));
        }
        labels(decor);
    }
    /**
     * Rebuilds its geometry from the bounds on every draw: a dark fill and a vertical sheen
     * clipped to the shape, then a diagonal gradient border and an inner highlight stroke. focused
     * selects the warm sheen and the thicker accent border.
     */
    private static final class Glass extends Drawable {
        final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        final RectF r = new RectF(); final Path clip = new Path();
        final float d; final boolean capsule, focused; int alpha = 255;
        /**
         * Only the density is kept from the view.
         */
        Glass(View view, boolean focused, boolean capsule) { this.focused = focused; this.capsule = capsule; d = view.getResources().getDisplayMetrics().density; }
        @Override public void draw(Canvas canvas) {
            // The 1.5 dp inset keeps the centred stroke inside the bounds.
            r.set(getBounds()); r.inset(1.5f * d, 1.5f * d);
            // The radius never exceeds half the height, so 1000 only acts as a cap that yields
            // round ends. At density 1, a 48 px tall capsule insets to 45 px and gets a radius of
            // 22.5; a 300 px panel gets 26.
            float radius = Math.min(r.height() / 2f, capsule ? 1000f : 26f * d); clip.reset(); clip.addRoundRect(r, radius, radius, Path.Direction.CW);
            // Clipping applies only to the fills; restoring the canvas before the strokes keeps
            // the borders from being cut by their own path.
            int save = canvas.save(); canvas.clipPath(clip);
            p.setStyle(Paint.Style.FILL); p.setColor(Color.argb(100 * alpha / 255, 12, 18, 26)); canvas.drawRect(r, p);
            p.setColor(Color.WHITE); p.setAlpha(alpha); p.setShader(new LinearGradient(0, r.top, 0, r.bottom, focused ? 0x50FFC995 : 0x24FFFFFF, 0x03000000, Shader.TileMode.CLAMP)); canvas.drawRect(r, p); p.setShader(null); canvas.restoreToCount(save);
            p.setStyle(Paint.Style.STROKE); p.setColor(Color.WHITE); p.setAlpha(alpha); p.setStrokeWidth((focused ? 2f : 1f) * d);
            p.setShader(new LinearGradient(r.left, r.top, r.right, r.bottom, focused ? new int[]{ACCENT,0xFFDB9E69,ACCENT} : new int[]{0xDFFFFFFF,0x307C9AB4,0x9FE1EFFF}, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(r, radius, radius, p);
            // The inner highlight sits 2 dp further in, with its radius reduced by the same amount
            // and floored at zero so it stays concentric.
            r.inset(2f * d, 2f * d); p.setStrokeWidth(d); p.setShader(new LinearGradient(0, r.top, 0, r.bottom, 0x60FFFFFF, 0x00101824, Shader.TileMode.CLAMP)); canvas.drawRoundRect(r, Math.max(0, radius - 2f * d), Math.max(0, radius - 2f * d), p); p.setShader(null);
        }
        @Override public void setAlpha(int alpha) { this.alpha = alpha; invalidateSelf(); }
        @Override public void setColorFilter(ColorFilter filter) { p.setColorFilter(filter); }
        /**
         * Reported translucent because the fill and the gradients are partly transparent.
         */
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
