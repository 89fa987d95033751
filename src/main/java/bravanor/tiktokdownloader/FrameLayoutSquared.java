/*
 * Keeps the layout square by passing the width spec for both dimensions, so the height always
 * follows the width the parent offers.
 */
package bravanor.tiktokdownloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutSquared extends FrameLayout {
    public FrameLayoutSquared(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
