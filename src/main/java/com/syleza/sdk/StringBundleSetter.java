/*
 * Stores the value with putString. A value that is not a String throws ClassCastException.
 */
package com.syleza.sdk;

import android.os.Bundle;

final class StringBundleSetter implements BundlePutter {
    @Override public void put(Bundle bundle, String key, Object value) {
        bundle.putString(key, (String) value);
    }
}
