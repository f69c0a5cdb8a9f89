// Stand-in for NameValuePairs of the Xiaomi push server SDK (com.xiaomi.xmpush.server), which no
// registry serves: the ordered name/value list (headers or form fields) that AbstractClient passes
// to its subclasses' requests.
package com.xiaomi.xmpush.server;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NameValuePairs {
    private final List<Map.Entry<String, String>> pairs = new ArrayList<>();

    /** Appends one pair, keeping the order of the calls; returns this for chaining. */
    public NameValuePairs nameAndValue(String name, String value) {
        pairs.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
        return this;
    }

    public List<Map.Entry<String, String>> getPairs() {
        return Collections.unmodifiableList(pairs);
    }
}
