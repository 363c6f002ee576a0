// Test fixture: makes the support library present, so that its exact-match dex name can be checked.
package android.support.v4.app;

/**
 * Empty: only its name has to resolve for Class.forName.
 */
public class FragmentActivity {
}
