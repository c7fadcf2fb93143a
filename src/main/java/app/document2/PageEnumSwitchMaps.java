/*
 * An empty abstract class that declares no fields or methods.
 */
package app.document2;

public abstract class PageEnumSwitchMaps {
}
