/*
 * Stores a Double value in a Bundle under the given key, unboxing it first.
 */
package com.syleza.sdk;

import android.os.Bundle;

final class DoubleBundler implements BundlePutter {

    @Override
    public void put(Bundle bundle, String key, Object value) {
        bundle.putDouble(key, (Double) value);
    }

}
