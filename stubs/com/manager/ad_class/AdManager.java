// Stand-in for the app's ad pacing rules. An ad may be shown only when one is loaded, which
// never happens without an ad service.
package com.manager.ad_class;

import android.content.Context;

public class AdManager {

    public boolean Show_AD(Context context) {
        return ADMOB_Manager.Is_Loaded;
    }

    public boolean IS_CREATE(Context context) {
        return ADMOB_Manager.Is_Loaded;
    }

    // Nothing is shown, so there is no count to keep.
    public void CAP_LIMIT_UPDATE(Context context) {
    }
}
