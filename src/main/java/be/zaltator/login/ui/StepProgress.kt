/*
 * Draws a password-strength bar of five equal segments separated by gaps. onMeasure fixes the
 * height, onLayout derives segment width, gap and bar height from the laid-out width, and onDraw
 * reads those fields, so drawing depends on a layout pass having run first. The first `progress`
 * segments are coloured by position and the rest use the background paint. Assigning progress
 * clamps the value and triggers a redraw.
 */
package be.zaltator.login.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.footer.ColorIds
import extensions.toPx

class StepProgress @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): View(context, attributeSet, defStyleAttr) {

    companion object {
        /**
         * A null color leaves the Paint at its default color.
         */
        private fun createPaint(c: Context, color: Int?): Paint = Paint().apply {
            if(color != null)
                setColor(ResourcesCompat.getColor(c.resources, color, null))
        }
    }
    
    var progress = 0
        set(value) {
            // For example, 7 is stored as 5 and -1 as 0, so onDraw never paints more than five
            // segments.
            field = value.coerceIn(0, 5)
            invalidate()
        }

    private val backgroundPaint = createPaint(context, ColorIds.vrtlogin_strength_background)
    private val badPaint = createPaint(context, ColorIds.vrtlogin_strength_bad)
    private val poorPaint = createPaint(context, ColorIds.vrtlogin_strength_poor)
    private val okayPaint = createPaint(context, ColorIds.vrtlogin_strength_okay)
    private val greatPaint = createPaint(context, ColorIds.vrtlogin_strength_great)
    
    private var stepWidth: Float = 0f
    private var barHeight: Float = 0f
    private var stepGap: Float = 0f

    init {
        // isScreenReaderFocusable exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= 28) isScreenReaderFocusable = true
        contentDescription = "tijdens het invoeren van uw wachtwoord krijgt u een score voor veiligheid"
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    override fun onDraw(canvas: Canvas) {
        var xPos = 0f
        
        for (i in 0 until 5) {
            val paint = when {
                // Segments at or past progress stay background. With progress 3, segments 0 and 1
                // are bad, 2 is poor, and 3 and 4 are background.
                i > progress - 1 -> backgroundPaint
                i == 4 -> greatPaint
                i == 3 -> okayPaint
                i == 2 -> poorPaint
                else -> badPaint
            }
            
            canvas.drawRect(xPos, 0f, xPos + stepWidth, barHeight, paint)
            xPos += stepWidth + stepGap
        }
    }

    /**
     * super is not called. The sizes are recomputed on every layout pass from the current width.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        stepGap = 5.toPx().toFloat()
        val totalGapWidth = stepGap * 4
        // Four gaps sit between five segments. A width of 300 px with a 10 px gap gives (300 - 40)
        // / 5 = 52 px per segment.
        stepWidth = (width - totalGapWidth) / 5f
        barHeight = 3.toPx().toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = suggestedMinimumWidth
        val width = View.getDefaultSize(desiredWidth, widthMeasureSpec)
        // The height ignores heightMeasureSpec and always matches the bar height drawn in onDraw.
        val height = 3.toPx()

        setMeasuredDimension(width, height)
    }
}
