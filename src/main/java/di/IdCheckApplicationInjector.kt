package di

/**
 * Injector of IdCheckApplication: the application component implements it, and the application
 * takes its crash logger and logger from that component.
 */
interface IdCheckApplicationInjector
