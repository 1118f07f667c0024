// Stand-in for com.amap.api.col.sl3.me, an obfuscated request base of an AMap SDK that is not
// served (the served AMap jars have no package com.amap.api.col.sl3). Just the members ll.java
// overrides.
package com.amap.api.col.sl3;

import java.util.Map;

public abstract class me {

    public abstract Map<String, String> getRequestHead();

    public abstract Map<String, String> getParams();

    public abstract String getURL();
}
