// Stand-in for com.amap.api.col.sl3.li, an obfuscated AMap SDK type that is not served; ll.java
// takes its URL from a().
package com.amap.api.col.sl3;

public abstract class li {

    public abstract String a();
}
