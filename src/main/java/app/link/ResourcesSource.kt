package app.link

/**
 * Gives the link screens access to the app's resources, for the texts and addresses of their links.
 */
interface ResourcesSource
