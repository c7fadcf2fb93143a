/*
 * Creates one t_2 when the class loads and shares it through a static field.
 */
package app.shared;

import e1.t_2;

public abstract class SharedInstances {
    public static final t_2 instance = new t_2();
}
