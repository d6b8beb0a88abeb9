// Stand-in for the Gemius SDK's AudienceEvent (an analytics service that can't be had here).
package com.gemius.sdk.audience;

import android.content.Context;

public class AudienceEvent extends BaseEvent {
    public AudienceEvent(Context context) {
        super(context);
    }
}
