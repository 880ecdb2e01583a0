package browser.scanner.ui;

import com.valmevik.browser.reader.scan.ScannerFragment;

/**
 * Holds no state, so the shared instance can be run any number of times.
 */
public final class ScannerFieldReader implements Runnable {
    public static final ScannerFieldReader instance = new ScannerFieldReader();

    @Override
    public final void run() {
        // Only reads the fragment's static value; it is not used further
        int defaultValue = ScannerFragment.DEFAULT_VALUE;
    }
}
