// Stand-in for Pangle's code-protection marker annotation (not served here): marks methods, does nothing.
package com.bytedance;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
public @interface JProtect {
}
