/*
 * Stores a Long value in a Bundle under the given key, unboxing it.
 */
package com.syleza.sdk;

import android.os.Bundle;

final class LongBundler implements BundlePutter {

    @Override
    public void put(Bundle bundle, String key, Object value) {
        bundle.putLong(key, (Long) value);
    }

}
