package app.activity;

/**
 * Injector of OnboardingActivity: its activity component implements it. The activity has no
 * injected fields, so it has no members.
 */
public interface ActivityCallback {
}
