/*
 * Checks that GoogleSurfaces clips logos, styles the voice pill, menus and dialogs, and draws
 * glass backgrounds. Each test builds its own views on a fresh activity and then checks sizes,
 * colours, typefaces, drawables and window flags. Two tests use native graphics so that drawn
 * pixels can be read back.
 */
package com.bralenex.voiceassist.ui22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GoogleSurfacesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Sizes in dp are turned into pixels by multiplying by this density and rounding, as the code
     * under test does.
     */
    private final float d = activity.getResources().getDisplayMetrics().density;

    /**
     * Glass is not visible to the test, so the drawable is identified by its simple class name.
     */
    private static void assertGlass(Drawable drawable) {
        assertEquals("Glass", drawable.getClass().getSimpleName());
    }

    @Test public void logoClipsToFittedDrawableOrWholeView() {
        ImageView image = new ImageView(activity);
        ShapeDrawable logo = new ShapeDrawable();
        logo.setIntrinsicWidth(200);
        logo.setIntrinsicHeight(100);
        image.setImageDrawable(logo);
        image.layout(0, 0, 120, 120);
        // With the ImageView's default fit-center scaling, the 200 x 100 logo shrinks by 120 / 200
        // = 0.6 to 120 x 60 and sits centred. That leaves 30 px above and below it, so the outline
        // is expected at (0, 30, 120, 90).
        GoogleSurfaces.logo(image);
        Outline outline = new Outline();
        Rect rect = new Rect();
        image.getOutlineProvider().getOutline(image, outline);
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, 30, 120, 90), rect);
        assertEquals(Math.round(8 * d), outline.getRadius(), 0f);
        assertTrue(image.getClipToOutline());

        // With no drawable left, the outline falls back to the whole 120 x 120 view.
        image.setImageDrawable(null);
        image.getOutlineProvider().getOutline(image, outline);
        outline.getRect(rect);
        assertEquals(new Rect(0, 0, 120, 120), rect);
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void voiceStylesPillAndLabelsStablyOnRepeat() {
        LinearLayout pill = new LinearLayout(activity);
        TextView bold = new TextView(activity);
        bold.setTypeface(Typeface.DEFAULT_BOLD);
        TextView live = new TextView(activity);
        live.setText("LIVE");
        TextClock clock = new TextClock(activity);
        Typeface clockFace = Typeface.MONOSPACE;
        clock.setTypeface(clockFace);
        pill.addView(bold);
        pill.addView(live);
        pill.addView(clock);
        GoogleSurfaces.voice(pill);
        assertGlass(pill.getBackground());
        assertEquals(0xFFFFFFFF, bold.getCurrentTextColor());
        assertEquals(0.01f, bold.getLetterSpacing(), 0f);
        assertEquals(Math.round(2 * d), bold.getShadowRadius(), 0f);
        // The clock must keep its own monospace face, so the restyling leaves its typeface alone.
        assertEquals(clockFace, clock.getTypeface());
        // Pass 0 checks the first call. Pass 1 runs after a second call and must see the same
        // values, so the LIVE marker is not added twice and the weights do not drift.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals(500, bold.getTypeface().getWeight());
            assertEquals(400, live.getTypeface().getWeight());
            assertEquals("● LIVE", live.getText().toString());
            assertEquals(0xFFFF5B65, live.getCurrentTextColor());
            assertGlass(live.getBackground());
            GoogleSurfaces.voice(pill);
        }
    }

    @Test public void showMenuAddsStyledCloseButton() {
        AlertDialog dialog = GoogleSurfaces.showMenu(new AlertDialog.Builder(activity)
                .setItems(new String[]{"Một", "Hai"}, null));
        // Idling lets the dialog finish showing and lay out its button before its size is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        Button close = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Đóng", close.getText().toString());
        // The close button must be at least 112 x 48 dp.
        assertTrue(close.getWidth() >= 112 * d && close.getHeight() >= 48 * d);
        assertFalse(close.isAllCaps());
        assertNull(close.getBackgroundTintList());
        assertNull(close.getStateListAnimator());
        assertGlass(((StateListDrawable) close.getBackground()).getStateDrawable(0));
        // Clearing the dim flag keeps the screen behind the menu undimmed.
        assertEquals(0, dialog.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        assertGlass(((StateListDrawable) dialog.getListView().getSelector()).getStateDrawable(3));
    }

    @Test public void dialogWithoutButtonsGetsGlassWindowAndLabels() {
        Dialog dialog = new Dialog(activity);
        TextView label = new TextView(activity);
        dialog.setContentView(label);
        dialog.show();
        // A plain Dialog has no AlertDialog buttons, so this call must style the window and its
        // labels without them.
        GoogleSurfaces.dialog(dialog);
        assertGlass(dialog.getWindow().getDecorView().getBackground());
        assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void glassClipsToCapsuleOrCappedRadius() {
        View pill = new View(activity);
        // The pill here is a bare View with no children, so only its background is set.
        GoogleSurfaces.voice(pill);
        Dialog dialog = new Dialog(activity);
        GoogleSurfaces.dialog(dialog);
        Bitmap capsule = draw(pill.getBackground());
        Bitmap panel = draw(dialog.getWindow().getDecorView().getBackground());
        // 30 dp in from the top-left corner lies outside a capsule's rounded end in a 300 x 400 dp
        // box. The capsule radius is half the 300 dp width, 150 dp, and the point is about 170 dp
        // from the corner circle's centre. The panel's corner radius is capped far lower, so the
        // same point falls inside the panel.
        int in = Math.round(30 * d);
        assertEquals(0, Color.alpha(capsule.getPixel(0, 0)));
        assertTrue(Color.alpha(capsule.getPixel(capsule.getWidth() / 2, capsule.getHeight() / 2)) > 0);
        assertEquals(0, Color.alpha(capsule.getPixel(in, in)));
        assertTrue(Color.alpha(panel.getPixel(in, in)) > 0);
        pill.getBackground().setAlpha(0);
        // At 60 dp in, the point is about 127 dp from the capsule's corner centre, which is inside
        // its 150 dp radius, so it would be painted. After setAlpha(0) it has to stay transparent.
        assertEquals(0, Color.alpha(draw(pill.getBackground()).getPixel(in * 2, in * 2)));
    }

    /** Draws into a tall 300 x 400 dp panel. */
    private Bitmap draw(Drawable glass) {
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel with non-zero alpha was
        // painted by the drawable.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(300 * d), Math.round(400 * d),
                Bitmap.Config.ARGB_8888);
        // The glass is sized to the whole bitmap, so its shape depends on the full 300 x 400 dp
        // box.
        glass.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        glass.draw(new Canvas(bitmap));
        return bitmap;
    }
}
