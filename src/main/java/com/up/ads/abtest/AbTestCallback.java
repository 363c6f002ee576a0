package com.up.ads.abtest;

import com.up.ads.abtest.callback.Callback;

/**
 * The A/B config's callback: it gets the raw response text as an Object.
 */
@SuppressWarnings("rawtypes")
public interface AbTestCallback extends Callback {
}
