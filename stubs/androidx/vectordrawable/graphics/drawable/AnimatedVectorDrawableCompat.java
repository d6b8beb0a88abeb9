// Stand-in for androidx.vectordrawable's AnimatedVectorDrawableCompat (an AAR that can't be had
// here): only its type, which the app checks before starting an animation.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class AnimatedVectorDrawableCompat extends Drawable implements Animatable {
}
