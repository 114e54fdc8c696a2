/*
 * Stores a Boolean value in a Bundle under the given key, unboxing it first.
 */
package com.syleza.sdk;

import android.os.Bundle;

final class BooleanBundler implements BundlePutter {

    @Override
    public void put(Bundle bundle, String key, Object value) {
        bundle.putBoolean(key, (Boolean) value);
    }

}
