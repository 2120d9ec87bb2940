// Stand-in for CouponView (com.github.dongjunkun:CouponView), which no registry serves.
// Only the members the app uses, written from its callers. No attrs: code defaults.
package yyydjk.com.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn as a coupon: a row of white half circles is cut along its top and bottom
 * edges.
 */
public class CouponView extends LinearLayout {

    private final Paint semicirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 4 * density;
        semicirclePaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = (int) ((getWidth() - gap) / (2 * radius + gap));
        if (count <= 0) {
            return;
        }
        // Spread the rest so the row is centered
        float start = (getWidth() - count * 2 * radius - (count - 1) * gap) / 2 + radius;
        for (int i = 0; i < count; i++) {
            float x = start + i * (2 * radius + gap);
            canvas.drawCircle(x, 0, radius, semicirclePaint);
            canvas.drawCircle(x, getHeight(), radius, semicirclePaint);
        }
    }
}
