// Plain stand-in: an empty class that only makes this ad network SDK class name present.
package com.google.android.gms.ads;

public class AdView {
}
