// Plain stand-in: an empty class that only makes this ad network SDK class name present.
package com.ironsource.mediationsdk;

public class IronSource {
}
