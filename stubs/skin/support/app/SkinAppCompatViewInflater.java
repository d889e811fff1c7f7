/*
 * Stand-in for Android-skin-support (skin.support): the inflater that makes skinnable views; here
 * the skin widgets of skin.support.widget take the skin themselves.
 */
package skin.support.app;

public class SkinAppCompatViewInflater {
}
