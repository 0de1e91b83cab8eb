// Stand-in for a share SDK platform (a share target); the app reads nothing from it.
package cn.sharesdk.framework;

/**
 * Empty here, while the SDK's Platform has methods such as getName().
 */
public class Platform {
}
