package link;

/**
 * Injector of GenericLink: the view component (ScreenModule) implements it, and the view checks
 * its component against it before it takes its fields. Nothing calls a member of it, so it has
 * none.
 */
public interface GenericLinkComponentHost {
}
