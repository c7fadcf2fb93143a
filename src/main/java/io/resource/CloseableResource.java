/*
 * Abstract base joining Releasable and AutoCloseable, adding no members of its own.
 */
package io.resource;

import app.vision.scan.Releasable;

public abstract class CloseableResource 
	implements Releasable, AutoCloseable
{ 
}
