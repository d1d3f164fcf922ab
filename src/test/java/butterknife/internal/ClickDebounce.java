package butterknife.internal;

/**
 * Test helper. ButterKnife's click debounce is one static flag that a main-looper post turns back on
 * after each click; a test that ends before that post runs leaves every later bound click dead, so
 * tests that click bound views call {@link #enable()} in their @Before.
 */
public final class ClickDebounce {

    public static void enable() {
        DebouncingOnClickListener.enabled = true;
    }
}
