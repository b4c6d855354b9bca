package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import kotlin.math.abs

/**
 * A RecyclerView whose smooth scroll takes its speed from the caller.
 */
class SpeedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Scrolls smoothly by dx, dy with interpolator; speedX and speedY are the milliseconds that
     * each 100 px take on their axis. The scroll ends in SCROLL_STATE_IDLE.
     */
    fun smoothScrollBy(dx: Int, dy: Int, speedX: Int, speedY: Int, interpolator: Interpolator) {
        val duration = maxOf(abs(dx) * speedX, abs(dy) * speedY) / 100
        smoothScrollBy(dx, dy, interpolator, duration)
    }
}
