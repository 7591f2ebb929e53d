// Stand-in for the tracking configuration of an analytics SDK that no registry serves: while
// enabled is false, analytics.Analytics records nothing.
package tracking.config;

public class TrackingConfig {
    public static boolean enabled = true;
}
