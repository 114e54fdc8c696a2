/*
 * Callback that stores one value in a Bundle under a given key.
 */
package com.syleza.sdk;

import android.os.Bundle;

public interface BundlePutter {
    void put(Bundle bundle, String key, Object value);
}
