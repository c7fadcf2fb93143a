/*
 * Single shared instance of a type implementing f_2, reached through INSTANCE.
 */
package app.coroutines;

import kotlin.coroutines.f_2;

public final class EmptyContextHolder implements f_2 {
    public static final EmptyContextHolder INSTANCE = new EmptyContextHolder();
}
