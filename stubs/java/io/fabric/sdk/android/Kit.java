// Stand-in for the Fabric SDK (crash reporting service, not served here): the base type of the
// kits that Fabric.with(...) takes.
package io.fabric.sdk.android;

/**
 * A kit handed to {@link Fabric#with}. Here it only names itself in the log line.
 */
public abstract class Kit {
}
