package com.talnora.core.tools;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for reading Google's advertising id through Play services. There are no Play services
 * here and nothing in the app reads the id, so there is nothing to fetch.
 */
public class GoogleAdUtil {

    public static void initialAdvertisingId(FragmentActivity activity) {
    }
}
