package app.ui.animation;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one Typeface, either loaded from an asset file or given ready-made, and sets it on the
 * TextViews of a view tree.
 */
public class FontApplier {

    private Typeface typeface;

    public FontApplier(AssetManager assets, String fontName) {
        typeface = Typeface.createFromAsset(assets, fontName);
    }

    public FontApplier(Typeface font) {
        typeface = font;
    }

    /**
     * Walks nested ViewGroups depth-first by recursion. The root is not styled itself, only its
     * descendants. TextView subclasses such as Button and EditText match too.
     */
    public void applyTypeface(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyTypeface((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
