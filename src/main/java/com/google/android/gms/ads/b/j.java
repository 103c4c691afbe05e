/*
 * Base class for native ad data, holding two boolean flags that are set through av and aw and read
 * through Cu and Cv, plus an extras Bundle.
 */
package com.google.android.gms.ads.b;

import android.os.Bundle;
import android.view.View;

public abstract class j {
    private boolean aTX;
    private boolean aTY;
    /**
     * Created once per instance. getExtras returns this same Bundle, so callers add their entries
     * to it directly.
     */
    private Bundle ms = new Bundle();

    public final boolean Cu() {
        return this.aTX;
    }

    public final boolean Cv() {
        return this.aTY;
    }

    public final void av(boolean overridesClickHandling) {
        this.aTX = overridesClickHandling;
    }

    public final void aw(boolean overridesImages) {
        this.aTY = overridesImages;
    }

    public final Bundle getExtras() {
        return this.ms;
    }

    // Does nothing by default; subclasses may override.
    public void r(View view) {
    }
}
